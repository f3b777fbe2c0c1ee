// Stand-in for the AndEngine game engine (no OpenGL, nothing drawn): a sound effect that counts its plays; no sound is made.
package org.anddev.andengine.audio.sound;

public class Sound {
	private int mPlays;

	Sound() {
	}

	public void play() {
		mPlays++;
	}

	/**
	 * Does nothing, since play makes no sound.
	 */
	public void stop() {
	}

	// ---- read by tests (nothing is heard) ----

	/** How many times play was called. */
	public int enginePlays() {
		return mPlays;
	}
}
