// Stand-in for the AndEngine game engine (no OpenGL, nothing drawn): texture filtering options (unused without OpenGL).
package org.anddev.andengine.opengl.texture;

public class TextureOptions {
	public static final TextureOptions BILINEAR = new TextureOptions();
	public static final TextureOptions BILINEAR_PREMULTIPLYALPHA = new TextureOptions();

	private TextureOptions() {
	}
}
