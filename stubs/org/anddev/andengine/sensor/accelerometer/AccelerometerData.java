// Stand-in for the AndEngine game engine (no OpenGL, nothing drawn): one accelerometer reading.
package org.anddev.andengine.sensor.accelerometer;

public class AccelerometerData {
	private final float mX, mY;

	public AccelerometerData(float x, float y) {
		mX = x;
		mY = y;
	}

	public float getX() {
		return mX;
	}

	public float getY() {
		return mY;
	}
}
