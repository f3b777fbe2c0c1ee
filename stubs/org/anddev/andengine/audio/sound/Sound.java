// Stand-in for the AndEngine game engine (no OpenGL, nothing drawn): a sound effect; play and stop make no sound.
package org.anddev.andengine.audio.sound;

public class Sound {
	Sound() {
	}

	public void play() {
	}

	public void stop() {
	}
}
