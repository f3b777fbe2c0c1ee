// Stand-in for the AndEngine game engine (no OpenGL, nothing drawn): a texture whose regions a builder packs in.
package org.anddev.andengine.opengl.texture;

import java.util.ArrayList;

import org.anddev.andengine.opengl.texture.builder.ITextureBuilder;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

public class BuildableTexture extends Texture {
	private final ArrayList<TextureRegion> mRegions = new ArrayList<TextureRegion>();

	public BuildableTexture(int w, int h, TextureOptions o) {
		super(w, h, o);
	}

	public void build(ITextureBuilder b) throws ITextureBuilder.TextureSourcePackingException {
		b.pack(engineWidth(), engineHeight(), mRegions);
	}

	// ---- used by the other engine pieces ----

	public void engineAdd(TextureRegion r) {
		mRegions.add(r);
	}
}
