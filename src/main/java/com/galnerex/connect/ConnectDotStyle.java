/*
 * Each style pairs a gradient mode with a white or black shade, set once by the constructor;
 * isBlack tests only the shade, so BLACK and BLACK2 both return true.
 */
package com.galnerex.connect;

public enum ConnectDotStyle {
	NORMAL(Gradient.NORMAL, Shade.WHITE),
	WHITE(Gradient.GRADIENT_PER_LINE, Shade.WHITE),
	WHITE2(Gradient.GRADIENT_UNIVERSAL, Shade.WHITE),
	BLACK(Gradient.GRADIENT_PER_LINE, Shade.BLACK),
	BLACK2(Gradient.GRADIENT_UNIVERSAL, Shade.BLACK);

	ConnectDotStyle(Gradient gradient, Shade shade) {
		this.gradient = gradient;
		this.shade = shade;
	}

	enum Gradient {
		NORMAL, GRADIENT_PER_LINE, GRADIENT_UNIVERSAL
	}
	enum Shade {
		WHITE, BLACK
	}

	Gradient gradient;
	Shade shade;
	public boolean isBlack() {
		return shade == Shade.BLACK;
	}
}
