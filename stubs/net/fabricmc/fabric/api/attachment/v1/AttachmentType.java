// Stand-in.
package net.fabricmc.fabric.api.attachment.v1;

public final class AttachmentType<A> {}
