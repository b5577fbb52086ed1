/*
 * Mod entry point. On initialization it registers the command and placement handlers and hooks two
 * server-start callbacks. The first creates a data/cyletra folder for each level. The second
 * rebuilds GIF animations from each level's ImageRegistryData records: it re-reads each GIF in a
 * background stage, slices every frame into 128x128 tiles, converts them with
 * ImageToMap.toMapColors, and then passes the per-tile frames to AnimatedMapManager on the server
 * thread. Records keep the raw map IDs created when the image was given, so reloading points at
 * those existing maps.
 */
package com.cyletra;

import com.cyletra.data.ImageRegistryData;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.minecraft.class_2874;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_5218;
import net.minecraft.class_9209;
import net.minecraft.server.MinecraftServer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Cyletra implements ModInitializer {
    public static final String MOD_ID = "cyletra";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    @Override
    public void onInitialize() {
        LOGGER.info("Hello Fabric world!");
        TestMapCommand.register();
        MultiMapPlacer.register();
        AnimatedMapManager.register();
        GridPlacementHandler.register();

        // Au démarrage du serveur
        ServerLifecycleEvents.SERVER_STARTED.register(Cyletra::ensureDataFolders);
        // Recharger les animations GIF persistées
        ServerLifecycleEvents.SERVER_STARTED.register(Cyletra::reloadAnimations);
    }

    /**
     * Pour chaque monde, s’assure que le dossier de sauvegarde du mod existe.
     */
    private static void ensureDataFolders(MinecraftServer server) {
        Path saveRoot = server.method_27050(class_5218.field_24188); // racine du monde

        for (class_3218 level : server.method_3738()) {
            // Derives a separate folder for each level from its key and the world root, so every
            // dimension gets its own data/cyletra directory.
            Path dimFolder = class_2874.method_12488(level.method_27983(), saveRoot);
            Path cyletraData = dimFolder.resolve("data").resolve("cyletra");
            try {
                // createDirectories also creates missing parents and does nothing if the folder
                // already exists, so repeated server starts do not fail here.
                Files.createDirectories(cyletraData);
                LOGGER.info("Dossier de données Cyletra prêt : {}", cyletraData);
            } catch (IOException e) {
                // A failure for one level is only logged, and the loop goes on with the remaining
                // levels.
                LOGGER.error("Impossible de créer le dossier cyletra pour " + level.method_27983(), e);
            }
        }
    }

    /**
     * Recharge les animations des GIF persistées au démarrage du serveur.
     */
    private static void reloadAnimations(MinecraftServer server) {
        for (class_3218 level : server.method_3738()) {
            // Each level has its own registry, so a record is reloaded only into the level where
            // it was stored.
            ImageRegistryData registry = level.method_17983().method_17924(ImageRegistryData.TYPE);
            for (var entry : registry.getAll().entrySet()) {
                ImageRegistryData.ImageRecord record = entry.getValue();
                // On ne s'occupe que des records avec un chemin de GIF et marqués animés
                if (!record.animated() || record.sourcePath().isEmpty()) continue;

                String imageName = entry.getKey();
                // Relancer le chargement du GIF en asynchrone
                CompletableFuture.supplyAsync(() -> {
                    try {
                        // Record width and height count maps, not pixels, and each map is 128
                        // pixels square, so a 3x2 record asks GifReader for a 384x256 image.
                        int mapsWide = record.width();
                        int mapsHigh = record.height();

                        // Charger les frames du GIF
                        List<GifReader.GifFrame> gifFrames = GifReader.readGif(
                                record.sourcePath(),
                                mapsWide * 128,
                                mapsHigh * 128);
                        // An empty GIF yields null, which the follow-up stage treats as nothing to
                        // register.
                        if (gifFrames.isEmpty()) return null;

                        int tileCount = mapsWide * mapsHigh;
                        // Indexed by tile, then by frame. The tile index is tx + ty * mapsWide, so
                        // in a 3-wide grid the tile at column 1, row 1 is index 4. The inner frame
                        // arrays are filled below.
                        byte[][][] perTileFrames = new byte[tileCount][gifFrames.size()][];
                        double[] delays = new double[gifFrames.size()];

                        for (int f = 0; f < gifFrames.size(); f++) {
                            delays[f] = gifFrames.get(f).delayTicks;
                            BufferedImage frameImg = gifFrames.get(f).image;
                            for (int ty = 0; ty < mapsHigh; ty++) {
                                for (int tx = 0; tx < mapsWide; tx++) {
                                    // getSubimage throws if the frame is smaller than mapsWide*128
                                    // by mapsHigh*128. That exception is caught below and logged
                                    // for this image only.
                                    BufferedImage tile = frameImg.getSubimage(tx * 128, ty * 128, 128, 128);
                                    perTileFrames[tx + ty * mapsWide][f] = ImageToMap.toMapColors(tile);
                                }
                            }
                        }
                        // Both arrays travel in an untyped Object[] and are cast back in the next
                        // stage, in this same order.
                        return new Object[]{perTileFrames, delays};
                    } catch (Exception e) {
                        // The failure is logged with the image name and turned into null. Each
                        // record has its own future, so one bad GIF does not stop the others from
                        // reloading.
                        LOGGER.error("Impossible de recharger l'animation '" + imageName + "'", e);
                        return null;
                    }
                }).thenAcceptAsync(result -> {
                    // This stage runs on the server, which is passed as the executor below, so the
                    // animations are registered on the server thread rather than in the loader
                    // pool.
                    if (result == null) return;
                    byte[][][] perTileFrames = (byte[][][]) result[0];
                    double[] delays = (double[]) result[1];

                    // Enregistrer l'animation pour chaque tuile de la grille,
                    // en utilisant les IDs de cartes existantes stockées dans le record
                    for (int i = 0; i < record.mapIds().length; i++) {
                        // mapIds is expected to hold one entry per tile, in the same tx + ty *
                        // mapsWide order in which TestMapCommand.finalizeGifGrid stored them, so
                        // mapIds[i] receives perTileFrames[i].
                        class_9209 mapId = new class_9209(record.mapIds()[i]);
                        AnimatedMapManager.addAnimation(level, mapId, perTileFrames[i], delays);
                    }
                    LOGGER.info("Animation rechargée pour '" + imageName + "'");
                }, server);
            }
        }
    }

    /**
     * Builds a class_2960 under the mod's namespace; for example, id("frame_group") gives the key
     * of the attachment.
     */
    public static class_2960 id(String path) {
        return class_2960.method_60655(MOD_ID, path);
    }
}
