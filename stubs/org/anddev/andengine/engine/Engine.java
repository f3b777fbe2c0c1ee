// Stand-in for the AndEngine game engine (no OpenGL, nothing drawn): one update loop on the main looper.
package org.anddev.andengine.engine;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.ArrayList;

import org.anddev.andengine.audio.music.MusicManager;
import org.anddev.andengine.audio.sound.SoundManager;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.opengl.font.FontManager;
import org.anddev.andengine.opengl.texture.TextureManager;

/**
 * While running, a main-looper Handler ticks every 33 ms: the runOnUpdateThread queue runs, then the
 * scene tree is updated with the seconds elapsed on SystemClock.uptimeMillis. A Robolectric paused
 * looper drives it (ShadowLooper.idleFor advances the clock and runs the ticks that fall due).
 */
public class Engine {
	/**
	 * There is a fixed tick on the main looper, whereas AndEngine updates on its own update thread
	 * once per frame.
	 */
	private static final long TICK_MS = 33;

	private final EngineOptions mOptions;
	private final TextureManager mTextureManager = new TextureManager();
	private final FontManager mFontManager = new FontManager();
	private final MusicManager mMusicManager = new MusicManager();
	private final SoundManager mSoundManager = new SoundManager();
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final ArrayList<Runnable> mQueue = new ArrayList<Runnable>();
	private final Runnable mTick = new Runnable() {
		@Override
		public void run() {
			tick();
		}
	};
	private Scene mScene;
	private boolean mRunning;
	private long mLastTick;

	public Engine(EngineOptions o) {
		mOptions = o;
	}

	public Scene getScene() {
		return mScene;
	}

	public TextureManager getTextureManager() {
		return mTextureManager;
	}

	public FontManager getFontManager() {
		return mFontManager;
	}

	public MusicManager getMusicManager() {
		return mMusicManager;
	}

	public SoundManager getSoundManager() {
		return mSoundManager;
	}

	// ---- used by the other engine pieces ----

	public Camera engineCamera() {
		return mOptions.engineCamera();
	}

	public void engineSetScene(Scene s) {
		mScene = s;
	}

	public void engineStart() {
		if (mRunning)
			return;
		mRunning = true;
		mLastTick = SystemClock.uptimeMillis();
		mHandler.postDelayed(mTick, TICK_MS);
	}

	public void engineStop() {
		mRunning = false;
		mHandler.removeCallbacks(mTick);
	}

	public void engineQueue(Runnable r) {
		synchronized (mQueue) {
			mQueue.add(r);
		}
	}

	private void tick() {
		long now = SystemClock.uptimeMillis();
		float seconds = (now - mLastTick) / 1000f;
		mLastTick = now;
		Runnable[] queued;
		synchronized (mQueue) {
			// Runnables queued while these run wait for the next tick, because the list is copied
			// and cleared first.
			queued = mQueue.toArray(new Runnable[0]);
			mQueue.clear();
		}
		for (Runnable r : queued)
			r.run();
		Scene scene = mScene;
		if (scene != null)
			scene.engineUpdate(seconds);
		// Removing first keeps a single tick pending, even if engineStop then engineStart posted
		// another one while the queued runnables ran.
		mHandler.removeCallbacks(mTick);
		if (mRunning)
			mHandler.postDelayed(mTick, TICK_MS);
	}
}
