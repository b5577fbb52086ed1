/*
 * Declares one persistent attachment, FRAME_GROUP, that holds a UUID. UUID_CODEC saves the UUID as
 * its string form and parses it back.
 */
package com.cyletra;

import com.mojang.serialization.Codec;

import java.util.UUID;

import net.fabricmc.fabric.api.attachment.v1.AttachmentRegistry;
import net.fabricmc.fabric.api.attachment.v1.AttachmentType;

public class CyletraAttachments {
    private static final Codec<UUID> UUID_CODEC = Codec.STRING.xmap(UUID::fromString, UUID::toString);

    public static final AttachmentType<UUID> FRAME_GROUP = AttachmentRegistry.create(
            Cyletra.id("frame_group"),
            builder -> builder.persistent(UUID_CODEC)
    );
}
