// Stand-in.
package net.fabricmc.fabric.api.attachment.v1;

public final class AttachmentRegistry {
	public static <A> AttachmentType<A> create(net.minecraft.class_2960 id, java.util.function.Consumer<Builder<A>> builder) {
		builder.accept(new Builder<>());
		return new AttachmentType<>();
	}

	public static final class Builder<A> {
		/**
		 * The codec is ignored, so nothing is saved, unlike Fabric's persistent attachments.
		 */
		public Builder<A> persistent(com.mojang.serialization.Codec<A> codec) { return this; }
	}
}
