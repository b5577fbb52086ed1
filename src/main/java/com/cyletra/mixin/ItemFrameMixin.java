/*
 * Mixin on class_1533 that changes damage and survival for frames carrying the
 * CyletraAttachments.FRAME_GROUP attachment; frames without it keep their normal behaviour. A hit
 * whose source's method_5529 result is a class_1657 destroys the frame's whole group through
 * CyletraFrameGroups and reports the hit as handled. Any other source is cancelled with false, and
 * the survival check always passes for grouped frames.
 */
package com.cyletra.mixin;

import com.cyletra.CyletraAttachments;
import com.cyletra.CyletraFrameGroups;

import java.util.UUID;

import net.minecraft.class_1282;
import net.minecraft.class_1533;
import net.minecraft.class_1657;
import net.minecraft.class_3218;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1533.class)
public abstract class ItemFrameMixin {

    @Inject(method = "method_64397", at = @At("HEAD"), cancellable = true)
    private void cyletra$hurt(class_3218 world, class_1282 source, float amount, CallbackInfoReturnable<Boolean> cir) {
        class_1533 self = (class_1533) (Object) this;

        // A null default means frames outside any group return here and the original method runs.
        UUID groupId = self.getAttachedOrElse(CyletraAttachments.FRAME_GROUP, null);
        if (groupId == null) return;

        // Setting a return value cancels the original method, so grouped frames never take
        // ordinary damage in either branch.
        if (source.method_5529() instanceof class_1657) {
            CyletraFrameGroups.destroyGroup(world, self, groupId);
            cir.setReturnValue(true);
        } else {
            cir.setReturnValue(false);
        }
    }

    /**
     * For grouped frames the original survival check is skipped; ungrouped frames fall through to
     * it.
     */
    @Inject(method = "method_6888", at = @At("HEAD"), cancellable = true)
    private void cyletra$survives(CallbackInfoReturnable<Boolean> cir){
        class_1533 self = (class_1533) (Object) this;
        if(self.hasAttached(CyletraAttachments.FRAME_GROUP)){
            cir.setReturnValue(true);
        }
    }
}
