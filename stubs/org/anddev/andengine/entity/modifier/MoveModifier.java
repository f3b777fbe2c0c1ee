// Stand-in for the AndEngine game engine (no OpenGL, nothing drawn): the entity moves from one point to another.
package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.IEntity;

public class MoveModifier extends BaseMod {
	private final float mFromX, mToX, mFromY, mToY;

	public MoveModifier(float d, float fx, float tx, float fy, float ty) {
		super(d, null, null);
		mFromX = fx;
		mToX = tx;
		mFromY = fy;
		mToY = ty;
	}

	@Override
	void apply(IEntity item, float p) {
		item.setPosition(between(mFromX, mToX, p), between(mFromY, mToY, p));
	}
}
