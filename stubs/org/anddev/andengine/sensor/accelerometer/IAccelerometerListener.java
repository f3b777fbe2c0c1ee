// Stand-in for the AndEngine game engine (no OpenGL, nothing drawn): receives accelerometer readings.
package org.anddev.andengine.sensor.accelerometer;

public interface IAccelerometerListener {
	void onAccelerometerChanged(AccelerometerData d);
}
