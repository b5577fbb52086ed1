/*
 * Guesses a format from at most the first 64 bytes, read as ISO-8859-1 so each byte becomes the
 * char of equal value, by checking fixed prefixes in order; HTML is matched ignoring case and
 * leading whitespace, and anything else, empty data included, is UNKNOWN.
 */
package com.cyletra;

import java.nio.charset.StandardCharsets;
import java.util.Locale;

public class ImageFormatDetector {
	public enum Format {
		GIF, PNG, JPEG, BMP, WEBP, HTML, UNKNOWN;

		/**
		 * Follows declaration order: the first four, GIF to BMP, are supported, so reordering the
		 * constants changes it.
		 */
		public final boolean supported = ordinal() < 4;
	}

	public static Format detect(byte[] data) {
		String head = new String(data, 0, Math.min(data.length, 64), StandardCharsets.ISO_8859_1);
		String text = head.stripLeading().toLowerCase(Locale.ROOT);
		if (head.startsWith("GIF8")) return Format.GIF;
		if (head.startsWith("\u0089PNG\r\n\u001a\n")) return Format.PNG;
		if (head.startsWith("\u00ff\u00d8\u00ff")) return Format.JPEG;
		if (head.startsWith("BM")) return Format.BMP;
		if (head.startsWith("RIFF") && head.startsWith("WEBP", 8)) return Format.WEBP;
		if (text.startsWith("<!doctype html") || text.startsWith("<html")) return Format.HTML;
		return Format.UNKNOWN;
	}

	public static String describe(Format format) {
		return format.name();
	}
}
