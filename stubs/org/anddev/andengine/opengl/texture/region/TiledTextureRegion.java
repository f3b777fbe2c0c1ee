// Stand-in for the AndEngine game engine (no OpenGL, nothing drawn): an image cut into equal tiles; its size is one tile's.
package org.anddev.andengine.opengl.texture.region;

public class TiledTextureRegion extends TextureRegion {
	TiledTextureRegion(int tileWidth, int tileHeight) {
		super(tileWidth, tileHeight);
	}
}
