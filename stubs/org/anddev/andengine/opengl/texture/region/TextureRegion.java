// Stand-in for the AndEngine game engine (no OpenGL, nothing drawn): a part of a texture; only its size is kept.
package org.anddev.andengine.opengl.texture.region;

public class TextureRegion {
	private final int mWidth, mHeight;

	TextureRegion(int w, int h) {
		mWidth = w;
		mHeight = h;
	}

	public int getWidth() {
		return mWidth;
	}

	public int getHeight() {
		return mHeight;
	}
}
