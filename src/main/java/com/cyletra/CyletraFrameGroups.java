/*
 * Removes every class_1533 inside the source's box enlarged by method_1014(32.0) whose FRAME_GROUP
 * equals the given UUID, the source included. Frames without the attachment read null and never
 * match.
 */
package com.cyletra;

import java.util.List;
import java.util.UUID;

import net.minecraft.class_1533;
import net.minecraft.class_238;
import net.minecraft.class_3218;

public class CyletraFrameGroups {
    public static void destroyGroup(class_3218 level, class_1533 source, UUID group) {
        class_238 searchBox = source.method_5829().method_1014(32.0);

        List<class_1533> frames = level.method_8390(class_1533.class, searchBox,
                f -> group.equals(f.getAttachedOrElse(CyletraAttachments.FRAME_GROUP, null)));

        for (class_1533 f : frames) {
            f.method_31472();
        }
    }
}
