/*
 * An immutable color value whose component constructors clamp each value to 0..255; it can also be
 * built from a packed Android color int or parsed from "r,g,b" text. toArgb packs all four
 * components, while toRgbInt and toCsv leave out alpha.
 */
package com.dorvetia.tzt.android.net;

import android.graphics.Color;

public class RgbColor {
	private final int red;
	private final int green;
	private final int blue;
	private final int alpha;

	public RgbColor() {
		blue = green = red = alpha = 0;
	}

	public RgbColor(int aRgb) {
		red = Color.red(aRgb);
		green = Color.green(aRgb);
		blue = Color.blue(aRgb);
		alpha = Color.alpha(aRgb);
	}

	/**
	 * Alpha is 0 here, not 255.
	 */
	public RgbColor(int aRed, int aGreen, int aBlue) {
		red = clamp(aRed);
		green = clamp(aGreen);
		blue = clamp(aBlue);
		alpha = 0;
	}

	public RgbColor(int aRed, int aGreen, int aBlue, int o) {
		red = clamp(aRed);
		green = clamp(aGreen);
		blue = clamp(aBlue);
		alpha = clamp(o);
	}

	private int clamp(int value) {
		if (value < 0) {
			return 0;
		} else if (value > 255) {
			return 255;
		}
		return value;
	}

	/**
	 * Missing components default to 0 and values are clamped, so "300,-5" gives 255, 0, 0; empty
	 * text splits into nothing and gives black.
	 */
	public static RgbColor parseRgb(String values) {
		RgbColor result = null;
		int r = 0;
		int g = 0;
		int b = 0;
		String[] buf = AppConfig.splitString(values, ",");
		if ((buf != null) && (buf.length > 0)) {
			if (buf.length >= 1) {
				r = AppConfig.parseIntOrDefault(buf[0], 0);
			}
			if (buf.length >= 2) {
				g = AppConfig.parseIntOrDefault(buf[1], 0);
			}
			if (buf.length >= 3) {
				b = AppConfig.parseIntOrDefault(buf[2], 0);
			}
			result = new RgbColor(r, g, b);
		} else {
			result = new RgbColor(0, 0, 0);
		}
		return result;
	}

	/**
	 * Always packs alpha as 0, whatever the stored alpha is.
	 */
	public final int toRgbInt() {
		return Color.argb(0, red, green, blue);
	}

	public final int toArgb() {
		return Color.argb(alpha, red, green, blue);
	}

	public final String toCsv() {
		return new StringBuilder(String.valueOf(red)).append(",")
				.append(green).append(",").append(blue).toString();
	}
}
