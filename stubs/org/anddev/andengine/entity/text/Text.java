// Stand-in for the AndEngine game engine (no OpenGL, nothing drawn): a text entity measured with android.graphics.Paint for its Font.
package org.anddev.andengine.entity.text;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.opengl.font.Font;

/** Width: widest line of the text split on '\n'; height: lines times the font's line height. */
public class Text extends Entity {
	private final Font mFont;
	private String mText;
	private float mWidth, mHeight;

	public Text(float x, float y, Font f, String s) {
		super(x, y);
		mFont = f;
		engineSetText(s);
	}

	@Override
	public float getWidth() {
		return mWidth;
	}

	@Override
	public float getHeight() {
		return mHeight;
	}

	// Package access for ChangeableText; not inherited by the app's subclasses.
	void engineSetText(String s) {
		mText = s;
		String[] lines = (s == null ? "" : s).split("\n", -1);
		float w = 0;
		for (String line : lines)
			w = Math.max(w, mFont.engineMeasure(line));
		mWidth = w;
		mHeight = lines.length * mFont.engineLineHeight();
	}

	public String getText() {
		return mText;
	}
}
