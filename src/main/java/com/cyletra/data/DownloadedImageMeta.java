/*
 * Extends class_18 to keep a map from image names to a GIF flag. markGif writes one entry and then
 * calls the inherited method_80, and isGif reads entries back. TYPE pairs the
 * "cyletra/downloads_meta" id with the no-argument constructor for new data and a codec that
 * decodes a string-to-boolean map into a new instance and encodes the live map.
 */
package com.cyletra.data;

import com.mojang.serialization.Codec;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.class_10741;
import net.minecraft.class_18;
import net.minecraft.class_4284;

public class DownloadedImageMeta extends class_18 {

    private final Map<String, Boolean> isGifByName;

    public DownloadedImageMeta() {
        this.isGifByName = new HashMap<>();
    }

    /**
     * Only the codec's decoder calls this, passing a HashMap copy so later markGif calls can put
     * into it.
     */
    private DownloadedImageMeta(Map<String, Boolean> map) {
        this.isGifByName = map;
    }

    public void markGif(String name, boolean isGif) {
        isGifByName.put(name, isGif);
        method_80();
    }

    /**
     * Empty means the name was never marked, while a present false means it was marked as not a
     * GIF.
     */
    public Optional<Boolean> isGif(String name) {
        return Optional.ofNullable(isGifByName.get(name));
    }

    private static final Codec<Map<String, Boolean>> MAP_CODEC =
            Codec.unboundedMap(Codec.STRING, Codec.BOOL);

    public static final class_10741<DownloadedImageMeta> TYPE =
            new class_10741<>(
                    "cyletra/downloads_meta",
                    DownloadedImageMeta::new,
                    MAP_CODEC.xmap(
                            (map) -> new DownloadedImageMeta(new HashMap<>(map)),
                            (meta) -> meta.isGifByName
                    ),
                    class_4284.field_19212
            );
}
