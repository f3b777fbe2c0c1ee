// Stand-in for the AndEngine game engine (no OpenGL, nothing drawn): an Activity that builds and runs an Engine.
package org.anddev.andengine.ui.activity;

import android.app.Activity;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.opengl.view.RenderSurfaceView;
import org.anddev.andengine.sensor.accelerometer.AccelerometerData;
import org.anddev.andengine.sensor.accelerometer.IAccelerometerListener;

/**
 * onCreate: fullscreen, onLoadEngine, the content view (a RenderSurfaceView bound to the engine; set
 * before onLoadResources and never again, as onLoadScene may install its own), onLoadResources,
 * onLoadScene (installed in the engine), onLoadComplete. onResume starts the engine's loop, then
 * onResumeGame; onPause calls onPauseGame, then stops the loop; onDestroy stops it for good.
 */
public abstract class BaseGameActivity extends Activity {
	protected Engine mEngine;
	protected RenderSurfaceView mRenderSurfaceView;

	private IAccelerometerListener mAccelerometerListener;
	private boolean mAccelerometerRegistered;
	private final SensorEventListener mSensorListener = new SensorEventListener() {
		@Override
		public void onSensorChanged(SensorEvent e) {
			IAccelerometerListener l = mAccelerometerListener;
			if (l != null)
				l.onAccelerometerChanged(new AccelerometerData(e.values[0], e.values[1]));
		}

		@Override
		public void onAccuracyChanged(Sensor s, int accuracy) {
		}
	};

	abstract public Engine onLoadEngine();

	abstract public void onLoadResources();

	abstract public Scene onLoadScene();

	abstract public void onLoadComplete();

	@Override
	protected void onCreate(Bundle b) {
		super.onCreate(b);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		mEngine = onLoadEngine();
		mRenderSurfaceView = new RenderSurfaceView(this);
		mRenderSurfaceView.setRenderer(mEngine);
		setContentView(mRenderSurfaceView);
		onLoadResources();
		mEngine.engineSetScene(onLoadScene());
		onLoadComplete();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mEngine.engineStart();
		onResumeGame();
	}

	@Override
	protected void onPause() {
		super.onPause();
		onPauseGame();
		mEngine.engineStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mEngine != null)
			mEngine.engineStop();
		disableAccelerometerSensor();
	}

	public void onPauseGame() {
	}

	public void onResumeGame() {
	}

	public Engine getEngine() {
		return mEngine;
	}

	/** Runs r on the engine's loop, after the scene update of the next tick. */
	public void runOnUpdateThread(Runnable r) {
		mEngine.engineQueue(r);
	}

	/** Registers once with the SensorManager; false if there is no accelerometer. */
	protected boolean enableAccelerometerSensor(IAccelerometerListener l) {
		SensorManager sm = (SensorManager) getSystemService(SENSOR_SERVICE);
		Sensor sensor = sm == null ? null : sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (sensor == null)
			return false;
		mAccelerometerListener = l;
		if (!mAccelerometerRegistered)
			mAccelerometerRegistered = sm.registerListener(mSensorListener, sensor, SensorManager.SENSOR_DELAY_GAME);
		return mAccelerometerRegistered;
	}

	/** False if it was not enabled. */
	protected boolean disableAccelerometerSensor() {
		if (!mAccelerometerRegistered)
			return false;
		((SensorManager) getSystemService(SENSOR_SERVICE)).unregisterListener(mSensorListener);
		mAccelerometerRegistered = false;
		mAccelerometerListener = null;
		return true;
	}
}
