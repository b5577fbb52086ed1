/*
 * Extends class_18 to keep a name-keyed registry of ImageRecord entries, each holding map ids, a
 * size, an animated flag and a source path. addImage and a successful removeImage call the
 * inherited method_80 after changing the map. TYPE pairs the "cyletra/images" id with the
 * no-argument constructor and a codec that decodes into a copied HashMap and encodes through
 * getAll.
 */
package com.cyletra.data;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.stream.IntStream;

import net.minecraft.class_10741;
import net.minecraft.class_18;
import net.minecraft.class_4284;

public class ImageRegistryData extends class_18 {

    public record ImageRecord(int[] mapIds, int width, int height, boolean animated, String sourcePath) {
        /**
         * mapIds go through an IntStream codec converted to and from an array; a stored record
         * missing "animated" or "sourcePath" decodes with false and "" respectively.
         */
        public static final Codec<ImageRecord> CODEC = RecordCodecBuilder.create(inst -> inst.group(
                Codec.INT_STREAM.xmap(IntStream::toArray, IntStream::of).fieldOf("mapIds").forGetter(ImageRecord::mapIds),
                Codec.INT.fieldOf("width").forGetter(ImageRecord::width),
                Codec.INT.fieldOf("height").forGetter(ImageRecord::height),
                Codec.BOOL.optionalFieldOf("animated", false).forGetter(ImageRecord::animated),
                Codec.STRING.optionalFieldOf("sourcePath", "").forGetter(ImageRecord::sourcePath)
        ).apply(inst, ImageRecord::new));
    }

    private final Map<String, ImageRecord> images;

    public ImageRegistryData() {
        this.images = new HashMap<>();
    }

    /**
     * Copies the decoded map into a HashMap so addImage and removeImage can modify it.
     */
    private ImageRegistryData(Map<String, ImageRecord> images) {
        this.images = new HashMap<>(images);
    }

    /**
     * An existing entry with the same name is replaced, not merged.
     */
    public void addImage(String name, int[] mapIds, int width, int height, boolean animated, String sourcePath) {
        images.put(name, new ImageRecord(mapIds, width, height, animated, sourcePath));
        method_80();
    }

    /**
     * method_80 is called only when a record was actually removed; an unknown name returns false
     * and changes nothing.
     */
    public boolean removeImage(String name) {
        boolean removed = images.remove(name) != null;
        if (removed) method_80();
        return removed;
    }

    public Optional<ImageRecord> getImage(String name) {
        return Optional.ofNullable(images.get(name));
    }

    /**
     * Returns the live map, which the encoder also reads; edits made through it skip method_80.
     */
    public Map<String, ImageRecord> getAll() {
        return images;
    }

    private static final Codec<Map<String, ImageRecord>> MAP_CODEC =
            Codec.unboundedMap(Codec.STRING, ImageRecord.CODEC);

    public static final class_10741<ImageRegistryData> TYPE =
            new class_10741<>(
                    "cyletra/images",
                    ImageRegistryData::new,
                    MAP_CODEC.xmap(ImageRegistryData::new, ImageRegistryData::getAll),
                    class_4284.field_19212
            );
}
