// Stand-in: SavedDataType.
package net.minecraft;

public record class_10741<T extends class_18>(String id, java.util.function.Supplier<T> constructor, com.mojang.serialization.Codec<T> codec, class_4284 dataFixType) {}
