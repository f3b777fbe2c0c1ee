// Stand-in for the AndEngine game engine (no OpenGL, nothing drawn): the engine's music manager (holds nothing).
package org.anddev.andengine.audio.music;

public class MusicManager {
}
