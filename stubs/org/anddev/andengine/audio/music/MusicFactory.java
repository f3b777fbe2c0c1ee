// Stand-in for the AndEngine game engine (no OpenGL, nothing drawn): makes Music from an asset, which must exist.
package org.anddev.andengine.audio.music;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

public class MusicFactory {
	private static String sBasePath = "";

	public static void setAssetBasePath(String s) {
		sBasePath = s;
	}

	public static Music createMusicFromAsset(MusicManager m, Context c, String p) throws IOException {
		// The asset is opened and closed only so that a missing one throws IOException; nothing is
		// loaded.
		InputStream in = c.getAssets().open(sBasePath + p);
		in.close();
		return new Music();
	}
}
