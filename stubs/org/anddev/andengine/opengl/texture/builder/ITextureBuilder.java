// Stand-in for the AndEngine game engine (no OpenGL, nothing drawn): packs the regions of a BuildableTexture.
package org.anddev.andengine.opengl.texture.builder;

import java.util.List;

import org.anddev.andengine.opengl.texture.region.TextureRegion;

public interface ITextureBuilder {
	/** Throws if the regions do not fit in a texture of the given size. */
	void pack(int width, int height, List<TextureRegion> regions) throws TextureSourcePackingException;

	public static class TextureSourcePackingException extends Exception {
		public TextureSourcePackingException(String message) {
			super(message);
		}
	}
}
