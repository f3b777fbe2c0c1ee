// Stand-in for the AndEngine game engine (no OpenGL, nothing drawn): a music track that keeps its play state; no sound is played.
package org.anddev.andengine.audio.music;

/**
 * No sound is played, and setLooping and setVolume only store their values.
 */
public class Music {
	private boolean mPlaying;
	private boolean mLooping;
	private float mVolume = 1f;

	Music() {
	}

	public boolean isPlaying() {
		return mPlaying;
	}

	public void play() {
		mPlaying = true;
	}

	public void pause() {
		mPlaying = false;
	}

	public void resume() {
		mPlaying = true;
	}

	public void stop() {
		mPlaying = false;
	}

	public void setLooping(boolean b) {
		mLooping = b;
	}

	public void setVolume(float v) {
		mVolume = v;
	}
}
