// Stand-in for the AndEngine game engine (no OpenGL, nothing drawn): the visible part of the scene, in scene coordinates.
package org.anddev.andengine.engine.camera;

public class Camera {
	private final float mX, mY, mWidth, mHeight;

	public Camera(float x, float y, float w, float h) {
		mX = x;
		mY = y;
		mWidth = w;
		mHeight = h;
	}

	// ---- used by the other engine pieces ----

	public float engineX() {
		return mX;
	}

	public float engineY() {
		return mY;
	}

	public float engineWidth() {
		return mWidth;
	}

	public float engineHeight() {
		return mHeight;
	}
}
