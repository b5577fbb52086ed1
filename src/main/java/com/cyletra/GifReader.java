/*
 * Turns GIF bytes into frames ready for maps: each image is drawn at its offset onto one canvas
 * sized to the GIF's logical screen, and a resized copy of the canvas becomes that frame, with its
 * delay in ticks. The canvas persists across the loop, so a frame shows what earlier ones left
 * until a restoreToBackgroundColor disposal clears it.
 */
package com.cyletra;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;

public class GifReader {
	public static class GifFrame {
		public final BufferedImage image;
		public final double delayTicks;

		GifFrame(BufferedImage image, double delayTicks) {
			this.image = image;
			this.delayTicks = delayTicks;
		}
	}

	public static List<GifFrame> readGif(String path, int width, int height) throws IOException {
		return readGif(Files.readAllBytes(Path.of(path)), width, height);
	}

	// Each frame drawn at its offset over what the ones before left, as a viewer shows it; delays in ticks
	public static List<GifFrame> readGif(byte[] data, int width, int height) throws IOException {
		ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
		reader.setInput(ImageIO.createImageInputStream(new ByteArrayInputStream(data)));
		IIOMetadataNode screen = node(reader.getStreamMetadata(), "LogicalScreenDescriptor");
		BufferedImage canvas = new BufferedImage(number(screen, "logicalScreenWidth"), number(screen, "logicalScreenHeight"),
				BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = canvas.createGraphics();
		List<GifFrame> frames = new ArrayList<>();
		for (int i = 0; i < reader.getNumImages(true); i++) {
			BufferedImage image = reader.read(i);
			IIOMetadata meta = reader.getImageMetadata(i);
			IIOMetadataNode place = node(meta, "ImageDescriptor");
			IIOMetadataNode control = node(meta, "GraphicControlExtension");
			int x = number(place, "imageLeftPosition");
			int y = number(place, "imageTopPosition");
			// The default SrcOver composite lets this image's transparent pixels keep the canvas
			// beneath.
			g.drawImage(image, x, y, null);
			// resize builds a new image, so later drawing on the canvas leaves this frame
			// unchanged; delayTime counts hundredths of a second and a tick is a twentieth, so 7
			// gives 1.4.
			frames.add(new GifFrame(ImageToMap.resize(canvas, width, height), number(control, "delayTime") / 5.0));
			// Disposal runs after the snapshot, so the cleared rectangle is transparent only from
			// the next frame on; other disposal methods leave the drawing, and with no control
			// node the delay is 0 and nothing is cleared.
			if (control != null && control.getAttribute("disposalMethod").equals("restoreToBackgroundColor")) {
				g.setComposite(AlphaComposite.Clear);
				g.fillRect(x, y, image.getWidth(), image.getHeight());
				g.setComposite(AlphaComposite.SrcOver);
			}
		}
		return frames;
	}

	private static IIOMetadataNode node(IIOMetadata meta, String name) {
		// First element with that tag in the native-format tree, or null when there is none.
		return (IIOMetadataNode) ((IIOMetadataNode) meta.getAsTree(meta.getNativeMetadataFormatName())).getElementsByTagName(name).item(0);
	}

	// 0 for a missing node
	private static int number(IIOMetadataNode node, String attribute) {
		return node == null ? 0 : Integer.parseInt(node.getAttribute(attribute));
	}
}
