// Stand-in for the AndEngine game engine (no OpenGL, nothing drawn): makes Fonts.
package org.anddev.andengine.opengl.font;

import android.graphics.Typeface;

import org.anddev.andengine.opengl.texture.Texture;

public class FontFactory {
	public static Font create(Texture t, Typeface tf, float size, boolean aa, int color) {
		return new Font(tf, size, aa, color);
	}

	// The stroke is drawn outside the glyphs, so it does not change the measured size.
	public static Font createStroke(Texture t, Typeface tf, float size, boolean aa, int color, int sw, int sc) {
		return new Font(tf, size, aa, color);
	}
}
