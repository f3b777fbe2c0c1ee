// Stand-in for the AndEngine game engine (no OpenGL, nothing drawn): the engine's sound manager (holds nothing).
package org.anddev.andengine.audio.sound;

public class SoundManager {
}
