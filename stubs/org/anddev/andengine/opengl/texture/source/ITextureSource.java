// Stand-in for the AndEngine game engine (no OpenGL, nothing drawn): a source of a texture's bitmap.
package org.anddev.andengine.opengl.texture.source;

import android.graphics.Bitmap;

public interface ITextureSource {
	int getWidth();

	int getHeight();

	Bitmap onLoadBitmap();

	ITextureSource clone();
}
