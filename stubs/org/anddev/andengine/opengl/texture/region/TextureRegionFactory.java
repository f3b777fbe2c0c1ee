// Stand-in for the AndEngine game engine (no OpenGL, nothing drawn): makes regions the size of their image asset (bounds decoded only).
package org.anddev.andengine.opengl.texture.region;

import android.content.Context;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

import org.anddev.andengine.opengl.texture.BuildableTexture;
import org.anddev.andengine.opengl.texture.Texture;
import org.anddev.andengine.opengl.texture.source.ITextureSource;

public class TextureRegionFactory {
	private static String sBasePath = "";

	public static void setAssetBasePath(String s) {
		sBasePath = s;
	}

	public static TextureRegion createFromAsset(Texture t, Context c, String p, int x, int y) {
		int[] size = imageSize(c, p);
		return new TextureRegion(size[0], size[1]);
	}

	public static TextureRegion createFromAsset(BuildableTexture t, Context c, String p) {
		int[] size = imageSize(c, p);
		TextureRegion r = new TextureRegion(size[0], size[1]);
		t.engineAdd(r);
		return r;
	}

	public static TextureRegion createFromSource(Texture t, ITextureSource s, int x, int y) {
		return new TextureRegion(s.getWidth(), s.getHeight());
	}

	public static TiledTextureRegion createTiledFromAsset(Texture t, Context c, String p, int x, int y, int cols, int rows) {
		int[] size = imageSize(c, p);
		// The region's own width and height are one tile's. AndEngine's TiledTextureRegion keeps
		// the whole image's size and gives a tile's through getTileWidth and getTileHeight.
		return new TiledTextureRegion(size[0] / cols, size[1] / rows);
	}

	public static TextureRegion extractFromTexture(Texture t, int x, int y, int w, int h) {
		return new TextureRegion(w, h);
	}

	private static int[] imageSize(Context c, String p) {
		String path = sBasePath + p;
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		try (InputStream in = c.getAssets().open(path)) {
			BitmapFactory.decodeStream(in, null, o);
		} catch (IOException e) {
			throw new IllegalArgumentException("Missing image asset: " + path, e);
		}
		if (o.outWidth <= 0 || o.outHeight <= 0)
			throw new IllegalArgumentException("Not a readable image: " + path);
		return new int[] { o.outWidth, o.outHeight };
	}
}
