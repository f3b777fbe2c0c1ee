// Stand-in for the AndEngine game engine (no OpenGL, nothing drawn): a plain rectangle of a given size.
package org.anddev.andengine.entity.primitive;

import org.anddev.andengine.entity.Entity;

public class Rectangle extends Entity {
	private final float mWidth, mHeight;

	public Rectangle(float x, float y, float w, float h) {
		super(x, y);
		mWidth = w;
		mHeight = h;
	}

	@Override
	public float getWidth() {
		return mWidth;
	}

	@Override
	public float getHeight() {
		return mHeight;
	}
}
