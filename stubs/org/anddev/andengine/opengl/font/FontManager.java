// Stand-in for the AndEngine game engine (no OpenGL, nothing drawn): loads fonts (there is no GPU to load them onto).
package org.anddev.andengine.opengl.font;

public class FontManager {
	public void loadFont(Font f) {
	}
}
