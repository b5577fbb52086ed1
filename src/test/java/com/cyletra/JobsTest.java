/*
 * Tests the image maps end to end on a MinecraftServer driven by text lines, with images served
 * from test resources by a local HTTP server. run sends a line and ticks until a message starts
 * with the expected answer, restart reopens the same temporary world to check what persists, and
 * give downloads an image as pic, gives it at a size and sends "use 0 64 0 north"; the last three
 * tests call the detector, colour matcher and GIF reader directly.
 */
package com.cyletra;

import static org.junit.jupiter.api.Assertions.*;

import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

import net.fabricmc.loader.Launcher;
import net.minecraft.*;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class JobsTest {
	static String url;
	@TempDir
	Path world;
	MinecraftServer server;

	@BeforeAll
	static void start() throws Exception {
		Launcher.load(false);
		// Port 0 lets the system pick a free port, read back for url.
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", exchange -> {
			// The request path names a classpath resource, so /pic.png serves pic.png; a missing
			// one gets 404 and an empty body.
			var file = JobsTest.class.getResourceAsStream(exchange.getRequestURI().getPath());
			exchange.sendResponseHeaders(file == null ? 404 : 200, 0);
			if (file != null) file.transferTo(exchange.getResponseBody());
			exchange.close();
		});
		http.start();
		// The leading space separates the image name from the URL when a test appends url to
		// "download pic".
		url = " http://127.0.0.1:" + http.getAddress().getPort() + "/";
	}

	void run(String line, String answer) throws Exception {
		// Made here, not in a field initializer, because JUnit sets the @TempDir field only after
		// constructing the instance; each test gets a new instance and so a new server.
		if (server == null) server = new MinecraftServer(world);
		server.line(line);
		// Up to 400 ticks with 5 ms sleeps, giving asynchronous work such as downloads time to
		// answer.
		for (int i = 0; i < 400 && !said(answer); i++, Thread.sleep(5)) tick(1);
		assertTrue(said(answer), server.said::toString);
		server.said.clear();
	}

	boolean said(String answer) {
		return server.said.stream().anyMatch(s -> s.startsWith(answer));
	}

	void restart() throws Exception {
		server.line("stop");
		server = new MinecraftServer(world);
	}

	void tick(int ticks) {
		for (int i = 0; i < ticks; i++) server.tick();
	}

	void give(String file, String size, String answer) throws Exception {
		run("/cyletra download pic" + url + file, "Image 'pic' downloaded");
		run("/cyletra give pic " + size, answer);
		server.line("use 0 64 0 north");
	}

	byte color(int mapId) {
		return server.levels.get(0).method_17891(new class_9209(mapId)).field_122[0];
	}

	class_1533 frame(int index) {
		return (class_1533) server.levels.get(0).entities.get(index);
	}

	List<String> frames() {
		// Each entry reads "x y z id group", with group null when none is attached.
		return server.levels.get(0).entities.stream().map(e -> (class_1533) e).map(f -> f.pos.x() + " " + f.pos.y() + " " + f.pos.z() + " "
				+ f.method_6940().method_58694(class_9334.field_49646).comp_2315() + " " + f.getAttachedOrElse(CyletraAttachments.FRAME_GROUP, null)).toList();
	}

	@Test
	void downloadKeepsSupportedImagesOnly() throws Exception {
		run("/cyletra download page" + url + "page.html", "Unsupported format: HTML.");
		run("/cyletra download gone" + url + "gone.png", "Download failed: java.io.IOException: HTTP status 404");
		assertTrue(Files.isDirectory(world.resolve("data/cyletra")) && Files.isDirectory(world.resolve("DIM-1/data/cyletra")));
		give("pic.png", "1 1", "Image 'pic' generated");
		restart();
		// Works after restart without a new download, so the bytes were kept on disk; page never
		// was.
		run("/cyletra give pic 1 1", "Image 'pic' generated");
		run("/cyletra give page 1 1", "No downloaded image named 'page'.");
	}

	@Test
	void giveListAndDelete() throws Exception {
		give("pic.png", "2 1", "Image 'pic' generated as 2x1!");
		class_1799 item = server.player.method_31548().items.get(0);
		int[] ids = GridItemData.CODEC.parse(class_2509.field_11560, item.method_58694(class_9334.field_49628).method_57461()).getOrThrow().mapIds();
		assertEquals("pic (2x1) 18 102 true", item.method_58694(class_9334.field_50239) + " " + color(ids[0]) + " " + color(ids[1])
				+ " " + server.levels.get(0).method_17891(new class_9209(ids[1])).field_17403);
		restart();
		run("/cyletra list", "- pic (2x1)");
		run("/cyletra delete pic", "Image 'pic' deleted.");
		run("/cyletra list", "No images saved.");
		run("/cyletra delete pic", "No image named 'pic'");
		// 11 fails the size argument's range check before the missing image matters.
		run("/cyletra give pic 11 1", "Integer must not be more than 10");
		server.player.permissionLevel = 0; // not an operator
		// At permission 0 the requirement hides the command, so the dispatcher finds no matching
		// child.
		run("/cyletra download pic" + url + "pic.png", "Unknown or incomplete command");
		run("/cyletra give pic 1 1", "Unknown or incomplete command");
	}

	@Test
	void gifMapsAnimateUntilDeletedAndAgainAfterRestart() throws Exception {
		give("anim.gif", "1 1", "GIF 'pic' generated as 1x1 (2 frames)");
		byte first = color(0);
		tick(1); // frame 0 lasts 2 ticks, this one included, frame 1 lasts 4
		// So this reads frame 1's colour.
		byte second = color(0);
		tick(3);
		assertNotEquals(first, color(0));
		// The fourth tick after the switch takes ticksLeft from 1 to 0, so show wraps to frame 0.
		tick(1);
		assertEquals(first, color(0));
		run("/cyletra delete pic", "Image 'pic' deleted.");
		tick(10);
		assertEquals(first, color(0));
		run("/cyletra give pic 2 1", "GIF 'pic' generated as 2x1 (2 frames)!");
		restart();
		// Waits for map 2 to leave the first colour, showing animations resume after restart,
		// while map 0 stays on the frame it had when deleted.
		for (int i = 0; i < 400 && color(2) == first; i++, Thread.sleep(5)) tick(1);
		assertEquals(List.of(first, second, second), List.of(color(0), color(1), color(2)));
	}

	@Test
	void gridItemHangsOneGroupThatAPlayerHitRemoves() throws Exception {
		give("pic.png", "2 2", "Image 'pic' generated");
		// All four share g; in id order the top row comes first at y 65, and column 1 sits at x
		// -1.
		Object g = frame(0).getAttachedOrElse(CyletraAttachments.FRAME_GROUP, null);
		assertEquals(List.of("0 65 -1 0 " + g, "-1 65 -1 1 " + g, "0 64 -1 2 " + g, "-1 64 -1 3 " + g), frames());
		assertTrue(server.player.method_5998(class_1268.field_5808).method_7960());
		// Hitting one frame removes its whole group.
		server.line("hit " + frame(3).method_5628());
		assertEquals(List.of(), frames());
	}

	@Test
	void placedMapHangsAloneWhileGroupedFramesStay() throws Exception {
		give("pic.png", "2 2", "Image 'pic' generated");
		assertFalse(frame(0).method_64397(server.levels.get(0), new class_1282(null), 1));
		server.line("pick " + frame(1).method_5628());
		// The picked map keeps tile 1,0 of a 2 by 2, so it hangs one column over and one row up at
		// 11 65 9, with no group since MultiMapPlacer sets none.
		server.line("use 10 64 10 east");
		assertEquals("11 65 9 1 null", frames().get(4));
		// 10 65 9 backs the lone frame and 0 64 0 was the grid's clicked block; after 100 ticks
		// only the four grouped frames remain.
		server.line("break 10 65 9");
		server.line("break 0 64 0");
		tick(100);
		assertEquals(4, frames().size());
	}

	@Test
	void detectTellsFormatsByTheirLeadingBytes() {
		assertEquals("[GIF, PNG, JPEG, BMP, WEBP, UNKNOWN, HTML, UNKNOWN]", Stream.of("GIF89a", "\u0089PNG\r\n\u001a\n", "\u00ff\u00d8\u00ff\u00e0", "BM6",
				"RIFF\0\0\0\0WEBPVP8 ", "RIFF\0\0\0\0WAVEfmt ", "\n <!DOCTYPE HTML>", "").map(head -> ImageFormatDetector.detect(head.getBytes(
				java.nio.charset.StandardCharsets.ISO_8859_1))).toList().toString());
		assertTrue(ImageFormatDetector.Format.BMP.supported && !ImageFormatDetector.Format.WEBP.supported);
	}

	@Test
	void mapColorsAreTheNearestShadeOrTransparent() {
		BufferedImage tile = new BufferedImage(128, 128, BufferedImage.TYPE_INT_ARGB);
		tile.setRGB(0, 0, 0xFF7FB238); // grass, base 1, at full brightness
		tile.setRGB(1, 0, 0xFF5A7E28); // near grass at 180/255
		tile.setRGB(2, 0, 0x7FFFFFFF);
		tile.setRGB(127, 127, 0x80FFFFFF); // snow, base 8
		byte[] colors = ImageToMap.toMapColors(tile);
		assertEquals(List.of(6, 4, 0, 0, 34), Stream.of(0, 1, 2, 3, 128 * 128 - 1).map(i -> (int) colors[i]).toList());
	}

	@Test
	void gifFramesAreComposedAtTheirOffsetsWithDelaysInTicks() throws Exception {
		// 4x4: red; then blue on the bottom-right 2x2, cleared after; then green on the top-left pixel
		var frames = GifReader.readGif(getClass().getResourceAsStream("/compose.gif").readAllBytes(), 8, 8);
		// 2.0 and 1.4 ticks come from delayTime 10 and 7 divided by 5.
		assertEquals(List.of(2.0, 1.4, 0.0), frames.stream().map(f -> f.delayTicks).toList());
		// Pixel (7,7) of the 8 by 8 output lies in the 4 by 4 canvas's bottom-right 2 by 2: blue
		// in frame 1, cleared to 0 by its disposal in frame 2, while (2,5) keeps frame 0's red.
		assertEquals(List.of(0xFFFF0000, 0xFF0000FF, 0xFFFF0000, 0xFF00FF00, 0, 0xFFFF0000), List.of(frames.get(0).image.getRGB(7, 7),
				frames.get(1).image.getRGB(7, 7), frames.get(1).image.getRGB(0, 0), frames.get(2).image.getRGB(0, 0), frames.get(2).image.getRGB(7, 7),
				frames.get(2).image.getRGB(2, 5)));
	}
}
