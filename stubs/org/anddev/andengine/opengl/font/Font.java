// Stand-in for the AndEngine game engine (no OpenGL, nothing drawn): a typeface at a size and colour, measured with android.graphics.Paint.
package org.anddev.andengine.opengl.font;

import android.graphics.Paint;
import android.graphics.Typeface;

public class Font {
	private final Paint mPaint = new Paint();
	private final int mColor;

	Font(Typeface typeface, float size, boolean antiAlias, int color) {
		mPaint.setTypeface(typeface);
		mPaint.setTextSize(size);
		mPaint.setAntiAlias(antiAlias);
		mColor = color;
	}

	// ---- used by the other engine pieces ----

	public float engineMeasure(String line) {
		return mPaint.measureText(line);
	}

	/** Ascent plus descent of the font; the text size if the metrics give nothing. */
	public float engineLineHeight() {
		Paint.FontMetrics m = mPaint.getFontMetrics();
		float h = m.descent - m.ascent;
		return h > 0 ? h : mPaint.getTextSize();
	}
}
