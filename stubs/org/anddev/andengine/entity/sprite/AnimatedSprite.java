// Stand-in for the AndEngine game engine (no OpenGL, nothing drawn): a sprite showing one tile of a tiled region; animate only checks its arguments.
package org.anddev.andengine.entity.sprite;

import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

public class AnimatedSprite extends Sprite {
	public AnimatedSprite(float x, float y, TiledTextureRegion r) {
		super(x, y, r);
	}

	// Nothing is drawn, so the frames are not stepped; the current tile stays.
	public void animate(long[] d, int f, int l, boolean loop) {
		if (d.length != l - f + 1)
			throw new IllegalArgumentException("animate: " + d.length + " durations for frames " + f + ".." + l);
	}
}
