// Stand-in for the AndEngine game engine (no OpenGL, nothing drawn): a Text whose string can change; the character capacity does not limit it.
package org.anddev.andengine.entity.text;

import org.anddev.andengine.opengl.font.Font;

public class ChangeableText extends Text {
	public ChangeableText(float x, float y, Font f, String s) {
		super(x, y, f, s);
	}

	public ChangeableText(float x, float y, Font f, String s, int n) {
		super(x, y, f, s);
	}

	public void setText(String s) {
		engineSetText(s);
	}
}
