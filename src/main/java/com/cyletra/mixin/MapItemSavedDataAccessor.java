/*
 * Mixin accessor exposing class_22's field_17403 flag and field_122 byte array for reading and
 * writing, plus an invoker for its method_103.
 */
package com.cyletra.mixin;

import net.minecraft.class_22;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.gen.Accessor;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(class_22.class)
public interface MapItemSavedDataAccessor {

    @Accessor("field_17403")
    @Mutable
    void setLocked(boolean locked);

    @Accessor("field_17403")
    boolean getLocked();

    /**
     * Returns the field's array reference, so writes into it change the object's data directly.
     */
    @Accessor("field_122")
    byte[] getColors();

    @Accessor("field_122")
    void setColors(byte[] colors);

    @Invoker("method_103")
    void invokeSetColorsDirty(int x, int y);
}
