// Stand-in for the AndEngine game engine (no OpenGL, nothing drawn): a touch in scene coordinates, with the view's MotionEvent.
package org.anddev.andengine.input.touch;

import android.view.MotionEvent;

public class TouchEvent {
	public static final int ACTION_DOWN = 0;
	public static final int ACTION_UP = 1;
	public static final int ACTION_MOVE = 2;

	private final int mAction;
	private final float mX, mY;
	private final MotionEvent mMotionEvent;

	public TouchEvent(int action, float x, float y, MotionEvent m) {
		mAction = action;
		mX = x;
		mY = y;
		mMotionEvent = m;
	}

	public int getAction() {
		return mAction;
	}

	public MotionEvent getMotionEvent() {
		return mMotionEvent;
	}

	// ---- used by the other engine pieces ----

	public float engineX() {
		return mX;
	}

	public float engineY() {
		return mY;
	}
}
