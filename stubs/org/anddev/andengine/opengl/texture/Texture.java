// Stand-in for the AndEngine game engine (no OpenGL, nothing drawn): a texture of a given size; no pixels are kept.
package org.anddev.andengine.opengl.texture;

public class Texture {
	private final int mWidth, mHeight;

	public Texture(int w, int h, TextureOptions o) {
		mWidth = w;
		mHeight = h;
	}

	// ---- used by the other engine pieces ----

	public int engineWidth() {
		return mWidth;
	}

	public int engineHeight() {
		return mHeight;
	}
}
