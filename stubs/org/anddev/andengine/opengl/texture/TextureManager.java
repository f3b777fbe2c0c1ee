// Stand-in for the AndEngine game engine (no OpenGL, nothing drawn): keeps the loaded textures.
package org.anddev.andengine.opengl.texture;

import java.util.HashSet;

public class TextureManager {
	private final HashSet<Texture> mLoaded = new HashSet<Texture>();

	/** False if the texture was already loaded. */
	public boolean loadTexture(Texture t) {
		return mLoaded.add(t);
	}
}
