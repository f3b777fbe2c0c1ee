// Stand-in for the AndEngine game engine (no OpenGL, nothing drawn): the entity's y moves from one value to another.
package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.util.modifier.ease.IEaseFunction;

public class MoveYModifier extends BaseMod {
	private final float mFrom, mTo;

	public MoveYModifier(float d, float f, float t) {
		this(d, f, t, null, null);
	}

	public MoveYModifier(float d, float f, float t, IEaseFunction e) {
		this(d, f, t, null, e);
	}

	public MoveYModifier(float d, float f, float t, IEntityModifier.IEntityModifierListener l) {
		this(d, f, t, l, null);
	}

	public MoveYModifier(float d, float f, float t, IEntityModifier.IEntityModifierListener l, IEaseFunction e) {
		super(d, l, e);
		mFrom = f;
		mTo = t;
	}

	@Override
	void apply(IEntity item, float p) {
		item.setPosition(item.getX(), between(mFrom, mTo, p));
	}
}
