// Stand-in for the AndEngine game engine (no OpenGL, nothing drawn): an image entity, as large as its texture region.
package org.anddev.andengine.entity.sprite;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

public class Sprite extends Entity {
	private final TextureRegion mTextureRegion;

	public Sprite(float x, float y, TextureRegion r) {
		super(x, y);
		mTextureRegion = r;
	}

	@Override
	public float getWidth() {
		return mTextureRegion.getWidth();
	}

	@Override
	public float getHeight() {
		return mTextureRegion.getHeight();
	}
}
