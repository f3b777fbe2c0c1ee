// Stand-in for the AndEngine game engine (no OpenGL, nothing drawn): runs its modifiers one after another.
package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.IEntity;

/**
 * Runs its modifiers in order, handing each tick's unused seconds to the next; restart rewinds
 * every child.
 */
public class SequenceEntityModifier extends BaseMod {
	private final IEntityModifier[] mModifiers;
	private int mCurrent;

	public SequenceEntityModifier(IEntityModifier... m) {
		this(null, m);
	}

	public SequenceEntityModifier(IEntityModifier.IEntityModifierListener l, IEntityModifier... m) {
		super(0, l, null);
		mModifiers = m;
	}

	@Override
	float step(float seconds, IEntity item) {
		float used = 0;
		while (mCurrent < mModifiers.length) {
			BaseMod current = of(mModifiers[mCurrent]);
			used += current.engineTick(seconds - used, item);
			if (!current.engineDone())
				break;
			mCurrent++;
		}
		if (mCurrent == mModifiers.length)
			finish();
		return used;
	}

	@Override
	void restart() {
		super.restart();
		mCurrent = 0;
		for (IEntityModifier m : mModifiers)
			of(m).restart();
	}
}
