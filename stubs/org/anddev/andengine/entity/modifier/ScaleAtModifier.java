// Stand-in for the AndEngine game engine (no OpenGL, nothing drawn): the entity (e.g. a whole scene) scales about a given point.
package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.IEntity;

public class ScaleAtModifier extends BaseMod {
	private final float mFrom, mTo, mCenterX, mCenterY;

	public ScaleAtModifier(float d, float f, float t, float cx, float cy) {
		super(d, null, null);
		mFrom = f;
		mTo = t;
		mCenterX = cx;
		mCenterY = cy;
	}

	@Override
	void apply(IEntity item, float p) {
		((Entity) item).engineSetScaleCenter(mCenterX, mCenterY);
		item.setScale(between(mFrom, mTo, p));
	}
}
