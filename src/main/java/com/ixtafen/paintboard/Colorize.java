/*
 * Recolors an ARGB color by its grey level, which indexes a 256-entry table of HSV colors that
 * share the stored hue and saturation. Brightness in the table spans a window set by value. The
 * table is built lazily on the first lookup. Only the four floats go through a Parcel, so a
 * restored instance rebuilds its table on demand.
 */
package com.ixtafen.paintboard;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

public class Colorize implements Parcelable {
	private float hue;
	private float saturation;
	private float value;
	private float pressure;
	private float[] hsvBuffer = new float[3];
	private int[] colorTable;
	private boolean tableReady;

	// Weighted grey level (2R + 5G + B) / 8, in the range 0..255
	private int toTableIndex(int color) {
		// Alpha is masked off; for example, white gives (510 + 1275 + 255) >> 3 = 255, the top
		// index.
		int b = color & 0x000000ff;
		int g = (color & 0x0000ff00) >> 8;
		int r = (color & 0x00ff0000) >> 16;
		return (b + (g << 2) + g + (r << 1)) >> 3;
	}

	private int colorAt(int index) {
		// The table is built once per instance; the fields it depends on are only set in the
		// constructor.
		if (!tableReady) {
			if (colorTable == null) {
				colorTable = new int[256];
			}
			hsvBuffer[0] = hue;
			hsvBuffer[1] = saturation;
			float minBritness;
			float maxBritness;
			// The window is [0, value + 0.5] below 0.5 and [value - 0.5, 1] above it, so value 0.3
			// gives 0..0.8 and value 0.7 gives 0.2..1.0.
			if (value < 0.5f) {
				minBritness = 0.0f;
				maxBritness = value * 1.0f + 0.5f;
			} else {
				minBritness = (value - 0.5f) * 1.0f;
				maxBritness = 1.0f;
			}
			float britnessLength = maxBritness - minBritness;
			for (int i = 0; i < 256; i++) {
				// Index 0 maps to the minimum brightness and index 255 to the maximum exactly.
				float britness = (i * britnessLength / 255f) + minBritness;
				hsvBuffer[2] = britness;
				colorTable[i] = Color.HSVToColor(hsvBuffer);
			}
			tableReady = true;
		}
		// Any pressure other than exactly 1 returns 0, a fully transparent color, though the table
		// is still built.
		if (pressure == 1f) {
			return colorTable[index];
		}
		return 0;
	}

	public int colorize(int targetColor) {
		int index = toTableIndex(targetColor);
		return colorAt(index);
	}

	/**
	 * Reads the floats in the same order writeToParcel writes them.
	 */
	Colorize(Parcel in) {
		hue = in.readFloat();
		saturation = in.readFloat();
		value = in.readFloat();
		pressure = in.readFloat();
	}

	@Override
	public String toString() {
		return "Colorize HSVP:" + hue + ", " + saturation + ", " + value + ", " + pressure;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeFloat(hue);
		dest.writeFloat(saturation);
		dest.writeFloat(value);
		dest.writeFloat(pressure);
	}

	public static final Parcelable.Creator<Colorize> CREATOR = new Parcelable.Creator<Colorize>() {
		@Override
		public Colorize createFromParcel(Parcel source) {
			return new Colorize(source);
		}

		@Override
		public Colorize[] newArray(int size) {
			return new Colorize[size];
		}
	};
}
