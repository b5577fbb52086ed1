/*
 * Registers the /cyletra command tree. download fetches an image URL, checks its format, and
 * stores the bytes on disk with a GIF flag in DownloadedImageMeta. give reads those bytes back and
 * cuts them into map tiles in a background stage. Then, on the server thread, it creates locked
 * map data for each tile, records the grid in ImageRegistryData, and hands the player one grid
 * item. list and delete read and edit that registry. A give needs an earlier download under the
 * same name.
 */
package com.cyletra;

import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.cyletra.data.DownloadedImageMeta;
import com.cyletra.data.ImageRegistryData;
import com.cyletra.mixin.MapItemSavedDataAccessor;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_22;
import net.minecraft.class_2487;
import net.minecraft.class_2509;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_9209;
import net.minecraft.class_9279;
import net.minecraft.class_9334;
import net.minecraft.server.MinecraftServer;

public class TestMapCommand {

    public static void register() {
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {

            // /cyletra download <nom> <url>
            LiteralArgumentBuilder<class_2168> downloadCommand =
                    class_2170.method_9247("download")
                            .requires(source -> source.method_9259(2))
                            .then(class_2170.method_9244("name", StringArgumentType.word())
                                    .then(class_2170.method_9244("url", StringArgumentType.greedyString())
                                            .executes(TestMapCommand::downloadImage)));

            // /cyletra give <nom> <largeur> <hauteur>
            LiteralArgumentBuilder<class_2168> giveCommand =
                    class_2170.method_9247("give")
                            .requires(source -> source.method_9259(2))
                            .then(class_2170.method_9244("name", StringArgumentType.word())
                                    .then(class_2170.method_9244("mapsWide", IntegerArgumentType.integer(1, 10))
                                            .then(class_2170.method_9244("mapsHigh", IntegerArgumentType.integer(1, 10))
                                                    .executes(TestMapCommand::giveWithSize))));

            // /cyletra delete <nom>
            LiteralArgumentBuilder<class_2168> deleteCommand =
                    class_2170.method_9247("delete")
                            .then(class_2170.method_9244("name", StringArgumentType.word())
                                    .executes(TestMapCommand::deleteImage));

            // /cyletra list
            LiteralArgumentBuilder<class_2168> listCommand =
                    class_2170.method_9247("list")
                            .executes(TestMapCommand::listImages);

            // Assembler
            dispatcher.register(class_2170.method_9247("cyletra")
                    .then(downloadCommand)
                    .then(giveCommand)
                    .then(deleteCommand)
                    .then(listCommand));
        });
    }

    // ---------------------- download ----------------------
    private static int downloadImage(CommandContext<class_2168> ctx) {
        String name = StringArgumentType.getString(ctx, "name");
        String url  = StringArgumentType.getString(ctx, "url");
        class_2168 source = ctx.getSource();
        MinecraftServer server = source.method_9211();

        // This reply is sent before the download starts, and the command returns 1 at once. The
        // results arrive later as separate messages.
        source.method_9226(() -> class_2561.method_43470("Downloading..."), false);

        // The handler runs on the server thread because server is the executor, so the disk save
        // and the world data access happen there. ex is non-null when the download failed.
        ImageDownloader.download(url).whenCompleteAsync((data, ex) -> {
            if (ex != null) {
                source.method_9213(class_2561.method_43470("Download failed: " + ex.getMessage()));
                Cyletra.LOGGER.error("Error downloading image", ex);
                return;
            }

            // The format is decided from the downloaded bytes, not from the extension in the URL.
            ImageFormatDetector.Format format = ImageFormatDetector.detect(data);
            if (!format.supported) {
                source.method_9213(class_2561.method_43470("Unsupported format: " + ImageFormatDetector.describe(format) +
                        ". Use a direct link to a .gif, .png, .jpg or .bmp file."));
                return;
            }

            // Only GIF is flagged; every other supported format is later processed as a static
            // image.
            boolean isGif = (format == ImageFormatDetector.Format.GIF);

            try {
                // The file is written before the flag is set. For a new name, an IOException
                // therefore leaves no meta entry, and give reports the name as not downloaded.
                DownloadedImageFiles.save(server, name, data);
                DownloadedImageMeta meta = source.method_9225().method_17983().method_17924(DownloadedImageMeta.TYPE);
                meta.markGif(name, isGif);

                source.method_9226(() -> class_2561.method_43470("Image '" + name + "' downloaded and stored on disk (" +
                        (isGif ? "animated GIF" : "static image") + ", " + (data.length / 1024) + " KB)"), false);
            } catch (IOException e) {
                source.method_9213(class_2561.method_43470("Disk write error: " + e.getMessage()));
                Cyletra.LOGGER.error("Error saving downloaded image", e);
            } catch (Exception e) {
                // Other exceptions are only logged; the player gets no message for them.
                Cyletra.LOGGER.error("Unexpected error in callback", e);
            }
        }, server);

        return 1;
    }

    // ---------------------- give ----------------------
    private static int giveWithSize(CommandContext<class_2168> ctx) throws CommandSyntaxException {
        String name = StringArgumentType.getString(ctx, "name");
        int mapsWide = IntegerArgumentType.getInteger(ctx, "mapsWide");
        int mapsHigh = IntegerArgumentType.getInteger(ctx, "mapsHigh");
        class_3222 player = ctx.getSource().method_9207();
        class_3218 level  = ctx.getSource().method_9225();
        MinecraftServer server = ctx.getSource().method_9211();
        class_2168 source = ctx.getSource();

        DownloadedImageMeta meta = level.method_17983().method_17924(DownloadedImageMeta.TYPE);
        // An empty Optional means nothing was downloaded under this name. The stored flag chooses
        // the decoder below.
        Optional<Boolean> isGifOpt = meta.isGif(name);
        if (isGifOpt.isEmpty()) {
            source.method_9213(class_2561.method_43470("No downloaded image named '" + name + "'. Use /cyletra download first."));
            return 0;
        }
        // Captured before the async work, so both stages agree on the type of the result.
        boolean isGif = isGifOpt.get();

        source.method_9226(() -> class_2561.method_43470("Processing image..."), false);

        // Tâche lourde en async
        CompletableFuture.supplyAsync(() -> {
            try {
                byte[] data = DownloadedImageFiles.load(server, name);
                if (isGif) {
                    return buildGifTiles(data, mapsWide, mapsHigh);
                } else {
                    return buildStaticTiles(data, mapsWide, mapsHigh);
                }
            } catch (Exception e) {
                // Checked exceptions are wrapped so the stage completes exceptionally. The handler
                // then receives a CompletionException, whose message contains the wrapped
                // exception class names.
                throw new RuntimeException(e);
            }
        }).whenCompleteAsync((result, ex) -> {
            if (ex != null) {
                source.method_9213(class_2561.method_43470("Error: " + ex.getMessage()));
                Cyletra.LOGGER.error("Error generating grid from downloaded image", ex);
                return;
            }
            try {
                // result is an Object; the isGif flag captured earlier picks the cast that matches
                // the builder that produced it.
                if (isGif) {
                    finalizeGifGrid(ctx, level, player, (GifTilesResult) result, mapsWide, mapsHigh, name);
                } else {
                    finalizeStaticGrid(ctx, level, player, (byte[][]) result, mapsWide, mapsHigh, name);
                }
            } catch (Exception e) {
                // Errors raised while creating maps are reported here. The future returned by
                // whenCompleteAsync is not kept, so nothing else would surface them.
                source.method_9213(class_2561.method_43470("Error: " + e.getMessage()));
                Cyletra.LOGGER.error("Error finalizing grid", e);
            }
        }, server);

        return 1;
    }

    // ---- helpers de génération asynchrone ----
    private record GifTilesResult(byte[][][] perTileFrames, double[] delays) {}

    /**
     * Same slicing as Cyletra.reloadAnimations, except that an empty GIF throws here, so give
     * reports an error instead of doing nothing.
     */
    private static GifTilesResult buildGifTiles(byte[] data, int mapsWide, int mapsHigh) throws Exception {
        List<GifReader.GifFrame> gifFrames = GifReader.readGif(data, mapsWide*128, mapsHigh*128);
        if (gifFrames.isEmpty()) throw new IOException("The GIF contains no frames.");

        int tileCount = mapsWide * mapsHigh;
        // perTileFrames[tile][frame] with row-major tile index tx + ty*mapsWide; finalizeGifGrid
        // and the stored mapIds follow this same order.
        byte[][][] perTileFrames = new byte[tileCount][gifFrames.size()][];
        double[] delays = new double[gifFrames.size()];

        for (int f = 0; f < gifFrames.size(); f++) {
            delays[f] = gifFrames.get(f).delayTicks;
            BufferedImage frameImg = gifFrames.get(f).image;
            for (int ty = 0; ty < mapsHigh; ty++) {
                for (int tx = 0; tx < mapsWide; tx++) {
                    // In a 3x2 grid, tile (2,1) is cut from pixels x 256..383 and y 128..255 and
                    // stored at index 5.
                    BufferedImage tile = frameImg.getSubimage(tx*128, ty*128, 128, 128);
                    perTileFrames[tx + ty*mapsWide][f] = ImageToMap.toMapColors(tile);
                }
            }
        }
        return new GifTilesResult(perTileFrames, delays);
    }

    private static byte[][] buildStaticTiles(byte[] data, int mapsWide, int mapsHigh) throws Exception {
        // The full grid size is requested, so every 128x128 getSubimage below stays inside the
        // image if that exact size is returned.
        BufferedImage full = ImageToMap.loadAndResizeExact(data, mapsWide*128, mapsHigh*128);
        int tileCount = mapsWide * mapsHigh;
        byte[][] tiles = new byte[tileCount][];
        for (int ty = 0; ty < mapsHigh; ty++) {
            for (int tx = 0; tx < mapsWide; tx++) {
                BufferedImage tile = full.getSubimage(tx*128, ty*128, 128, 128);
                // One toMapColors byte array per tile, in the same row-major order used for GIF
                // tiles.
                tiles[tx + ty*mapsWide] = ImageToMap.toMapColors(tile);
            }
        }
        return tiles;
    }

    // ---- finalisation sur le thread serveur ----
    private static void finalizeGifGrid(CommandContext<class_2168> ctx, class_3218 level, class_3222 player,
                                        GifTilesResult tiles, int mapsWide, int mapsHigh, String name) throws Exception {
        int tileCount = mapsWide * mapsHigh;
        int[] mapIds = new int[tileCount];

        for (int ty = 0; ty < mapsHigh; ty++) {
            for (int tx = 0; tx < mapsWide; tx++) {
                int tileIndex = tx + ty * mapsWide;
                // The map data is created with frame 0 of its tile, which becomes its initial
                // content.
                class_1799 mapStack = buildPlacedMapItem(level, player, tiles.perTileFrames()[tileIndex][0], tx, ty, mapsWide, mapsHigh);
                // Reads back the ID that buildPlacedMapItem set on the stack.
                class_9209 mapId = mapStack.method_58694(class_9334.field_49646);

                AnimatedMapManager.addAnimation(level, mapId, tiles.perTileFrames()[tileIndex], tiles.delays());
                // The raw integer ID is kept at the tile's index so that class_9209 values can be
                // rebuilt later, as Cyletra.reloadAnimations does.
                mapIds[tileIndex] = mapId.comp_2315();
            }
        }

        // This path is what reloadAnimations later passes to GifReader, so reloading after a
        // restart needs the downloaded file to stay there.
        String sourcePath = DownloadedImageFiles.getPath(ctx.getSource().method_9211(), name).toString();
        ImageRegistryData registry = level.method_17983().method_17924(ImageRegistryData.TYPE);
        // animated=true is what makes reloadAnimations pick this record up at server start.
        registry.addImage(name, mapIds, mapsWide, mapsHigh, true, sourcePath);

        class_1799 gridItem = buildGridFrameItem(mapIds, mapsWide, mapsHigh, name);
        // Only the grid item is handed over. The per-tile map stacks serve only to create IDs and
        // are not kept; their IDs travel inside the grid item.
        player.method_31548().method_7398(gridItem);

        // delays().length equals the number of frames.
        ctx.getSource().method_9226(() -> class_2561.method_43470("GIF '" + name + "' generated as " + mapsWide + "x" + mapsHigh + " (" + tiles.delays().length + " frames)!"), false);
    }

    private static void finalizeStaticGrid(CommandContext<class_2168> ctx, class_3218 level, class_3222 player,
                                           byte[][] tiles, int mapsWide, int mapsHigh, String name) throws Exception {
        // Mirrors finalizeGifGrid but registers no animations.
        int[] mapIds = new int[mapsWide * mapsHigh];

        for (int ty = 0; ty < mapsHigh; ty++) {
            for (int tx = 0; tx < mapsWide; tx++) {
                int tileIndex = tx + ty * mapsWide;
                class_1799 mapStack = buildPlacedMapItem(level, player, tiles[tileIndex], tx, ty, mapsWide, mapsHigh);
                class_9209 mapId = mapStack.method_58694(class_9334.field_49646);
                mapIds[tileIndex] = mapId.comp_2315();
            }
        }

        String sourcePath = DownloadedImageFiles.getPath(ctx.getSource().method_9211(), name).toString();
        ImageRegistryData registry = level.method_17983().method_17924(ImageRegistryData.TYPE);
        // animated=false makes reloadAnimations skip this record.
        registry.addImage(name, mapIds, mapsWide, mapsHigh, false, sourcePath);

        class_1799 gridItem = buildGridFrameItem(mapIds, mapsWide, mapsHigh, name);
        player.method_31548().method_7398(gridItem);

        ctx.getSource().method_9226(() -> class_2561.method_43470("Image '" + name + "' generated as " + mapsWide + "x" + mapsHigh + "!"), false);
    }

    // ---------------------- list ----------------------
    private static int listImages(CommandContext<class_2168> ctx) {
        class_3218 level = ctx.getSource().method_9225();
        ImageRegistryData registry = level.method_17983().method_17924(ImageRegistryData.TYPE);

        // Reads only the registry of the command's level. Each entry is sent as a separate
        // message, with its size counted in maps.
        if (registry.getAll().isEmpty()) {
            ctx.getSource().method_9226(() -> class_2561.method_43470("No images saved."), false);
        } else {
            for (var entry : registry.getAll().entrySet()) {
                ImageRegistryData.ImageRecord rec = entry.getValue();
                ctx.getSource().method_9226(() ->
                        class_2561.method_43470("- " + entry.getKey() + " (" + rec.width() + "x" + rec.height() + ")"),
                        false);
            }
        }
        return 1;
    }

    // ---------------------- delete ----------------------
    private static int deleteImage(CommandContext<class_2168> ctx) {
        String name = StringArgumentType.getString(ctx, "name");
        class_3218 level = ctx.getSource().method_9225();
        ImageRegistryData registry = level.method_17983().method_17924(ImageRegistryData.TYPE);

        Optional<ImageRegistryData.ImageRecord> recordOpt = registry.getImage(name);
        if (recordOpt.isEmpty()) {
            ctx.getSource().method_9213(class_2561.method_43470("No image named '" + name + "' found."));
            return 0;
        }

        ImageRegistryData.ImageRecord record = recordOpt.get();

        // Animations are stopped for every stored ID. For a static image these IDs never got an
        // animation, and removeAnimation is called anyway.
        for (int rawId : record.mapIds()) {
            AnimatedMapManager.removeAnimation(new class_9209(rawId));
        }

        // Only the registry entry and the animations are removed. The downloaded file, the
        // DownloadedImageMeta flag and the map data remain, so give with the same name still
        // works.
        registry.removeImage(name);

        ctx.getSource().method_9226(() -> class_2561.method_43470("Image '" + name + "' deleted."), false);
        return 1;
    }

    // ---------------------- helpers ----------------------
    private static class_1799 buildPlacedMapItem(class_3218 level, class_3222 player, byte[] colors,
                                                 int tx, int ty, int mapsWide, int mapsHigh) {
        // The ID from level.method_17889() is both the key the data is stored under and the value
        // set on the stack, so all three refer to the same map.
        class_9209 mapId = level.method_17889();
        class_22 mapData = class_22.method_32363(player.method_23317(), player.method_23321(),
                (byte) 0, false, false, level.method_27983());

        MapItemSavedDataAccessor accessor = (MapItemSavedDataAccessor) mapData;
        // The tile's toMapColors bytes replace the data's colors through the mixin accessor. The
        // lock is set before method_17890 stores the data under mapId.
        accessor.setColors(colors);
        accessor.setLocked(true);
        level.method_17890(mapId, mapData);

        class_1799 mapStack = new class_1799(class_1802.field_8204);
        mapStack.method_57379(class_9334.field_49646, mapId);

        // Each map stack carries its tile position and the grid size, encoded by
        // ImagePlacementData.CODEC into the stack's custom data.
        ImagePlacementData placement = new ImagePlacementData(tx, ty, mapsWide, mapsHigh);
        // The cast requires the codec to encode into a class_2487; getOrThrow throws if encoding
        // fails.
        class_2487 tag = (class_2487) ImagePlacementData.CODEC.encodeStart(class_2509.field_11560, placement).getOrThrow();
        mapStack.method_57379(class_9334.field_49628, class_9279.method_57456(tag));

        return mapStack;
    }

    /**
     * Packs all map IDs and the grid size into one stack through GridItemData.CODEC, and names the
     * stack after the image and its size, e.g. "sunset (3x2)".
     */
    private static class_1799 buildGridFrameItem(int[] mapIds, int width, int height, String name) {
        class_1799 stack = new class_1799(class_1802.field_8407);
        GridItemData data = new GridItemData(mapIds, width, height);
        class_2487 tag = (class_2487) GridItemData.CODEC.encodeStart(class_2509.field_11560, data).getOrThrow();
        stack.method_57379(class_9334.field_49628, class_9279.method_57456(tag));
        stack.method_57379(class_9334.field_50239, class_2561.method_43470(name + " (" + width + "x" + height + ")"));
        return stack;
    }
}
