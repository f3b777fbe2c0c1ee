// Stand-in for the AndEngine game engine (no OpenGL, nothing drawn): packs regions, largest first, by splitting free rectangles in two.
package org.anddev.andengine.opengl.texture.builder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.anddev.andengine.opengl.texture.region.TextureRegion;

public class BlackPawnTextureBuilder implements ITextureBuilder {
	private final int mSpacing;

	public BlackPawnTextureBuilder(int spacing) {
		mSpacing = spacing;
	}

	public void pack(int width, int height, List<TextureRegion> regions) throws TextureSourcePackingException {
		List<TextureRegion> sorted = new ArrayList<TextureRegion>(regions);
		Collections.sort(sorted, new Comparator<TextureRegion>() {
			public int compare(TextureRegion a, TextureRegion b) {
				return Math.max(b.getWidth(), b.getHeight()) - Math.max(a.getWidth(), a.getHeight());
			}
		});
		Node root = new Node(width + mSpacing, height + mSpacing);
		for (TextureRegion r : sorted)
			if (!root.insert(r.getWidth() + mSpacing, r.getHeight() + mSpacing))
				throw new TextureSourcePackingException(r.getWidth() + "x" + r.getHeight() + " does not fit in " + width + "x" + height);
	}

	/**
	 * A free rectangle (only its size matters: regions get no coordinates, nothing is drawn); once
	 * used it is split into the space right of and below the placed one.
	 */
	private static final class Node {
		private final int mW, mH;
		private Node mRight, mBelow;
		private boolean mUsed;

		Node(int w, int h) {
			mW = w;
			mH = h;
		}

		boolean insert(int w, int h) {
			if (mUsed)
				return mRight.insert(w, h) || mBelow.insert(w, h);
			if (w > mW || h > mH)
				return false;
			mUsed = true;
			if (mW - w > mH - h) {
				mRight = new Node(mW - w, mH);
				mBelow = new Node(w, mH - h);
			} else {
				mRight = new Node(mW - w, h);
				mBelow = new Node(mW, mH - h);
			}
			return true;
		}
	}
}
