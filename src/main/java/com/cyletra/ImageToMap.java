/*
 * Turns pictures into map colour bytes: loadAndResizeExact decodes and stretches an image, and
 * toMapColors gives each of a tile's 128 by 128 pixels the palette id whose shaded colour is
 * nearest.
 */
package com.cyletra;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

public class ImageToMap {
	// Base colours of the map palette of Minecraft 1.21.5; base 0 is transparent
	private static final int[] BASE_COLORS = {
			0x000000, 0x7FB238, 0xF7E9A3, 0xC7C7C7, 0xFF0000, 0xA0A0FF, 0xA7A7A7, 0x007C00,
			0xFFFFFF, 0xA4A8B8, 0x976D4D, 0x707070, 0x4040FF, 0x8F7748, 0xFFFCF5, 0xD87F33,
			0xB24CD8, 0x6699D8, 0xE5E533, 0x7FCC19, 0xF27FA5, 0x4C4C4C, 0x999999, 0x4C7F99,
			0x7F3FB2, 0x334CB2, 0x664C33, 0x667F33, 0x993333, 0x191919, 0xFAEE4D, 0x5CDBD5,
			0x4A80FF, 0x00D93A, 0x815631, 0x700200, 0xD1B1A1, 0x9F5224, 0x95576C, 0x706C8A,
			0xBA8524, 0x677535, 0xA04D4E, 0x392923, 0x876B62, 0x575C5C, 0x7A4958, 0x4C3E5C,
			0x4C3223, 0x4C522A, 0x8E3C2E, 0x251610, 0xBD3031, 0x943F61, 0x5C191D, 0x167E86,
			0x3A8E8C, 0x562C3E, 0x14B485, 0x646464, 0xD8AF93, 0x7FA796
	};

	// The four shades, over 255
	private static final int[] SHADES = {180, 220, 255, 135};

	public static BufferedImage loadAndResizeExact(byte[] data, int width, int height) throws IOException {
		return resize(ImageIO.read(new ByteArrayInputStream(data)), width, height);
	}

	/**
	 * Bilinear stretch to exactly width by height, ignoring aspect ratio, into a new ARGB image on
	 * each call, which GifReader relies on.
	 */
	static BufferedImage resize(BufferedImage image, int width, int height) {
		BufferedImage resized = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = resized.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g.drawImage(image, 0, 0, width, height, null);
		g.dispose();
		return resized;
	}

	// Each pixel's nearest palette colour, id base * 4 + shade, or 0 where it is transparent
	public static byte[] toMapColors(BufferedImage tile) {
		// Only x and y 0 to 127 are read, so tile must be at least 128 by 128; pixels with alpha
		// under 128 keep the byte 0.
		byte[] colors = new byte[128 * 128];
		for (int y = 0; y < 128; y++) {
			for (int x = 0; x < 128; x++) {
				int argb = tile.getRGB(x, y);
				if ((argb >>> 24) >= 128) colors[x + y * 128] = nearest(argb);
			}
		}
		return colors;
	}

	private static byte nearest(int rgb) {
		int best = 0;
		int bestDistance = Integer.MAX_VALUE;
		// Starting at 4 skips base 0, so no visible pixel becomes transparent; with 62 base
		// colours, ids run 4 to 247.
		for (int id = 4; id < BASE_COLORS.length * 4; id++) {
			int base = BASE_COLORS[id / 4];
			int shade = SHADES[id % 4];
			// Integer division scales each channel: base 0x7FB238 at shade 180 gives 89, 125, 39,
			// at distance 3 from 0x5A7E28, which maps to id 4.
			int dr = (base >> 16 & 255) * shade / 255 - (rgb >> 16 & 255);
			int dg = (base >> 8 & 255) * shade / 255 - (rgb >> 8 & 255);
			int db = (base & 255) * shade / 255 - (rgb & 255);
			int distance = dr * dr + dg * dg + db * db;
			if (distance < bestDistance) {
				bestDistance = distance;
				best = id;
			}
		}
		// Ids above 127 come out negative, 200 as -56; & 255 recovers them.
		return (byte) best;
	}
}
