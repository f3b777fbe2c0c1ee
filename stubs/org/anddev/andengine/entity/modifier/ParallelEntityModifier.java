// Stand-in for the AndEngine game engine (no OpenGL, nothing drawn): runs its modifiers together; ends with the longest.
package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.IEntity;

public class ParallelEntityModifier extends BaseMod {
	private final IEntityModifier[] mModifiers;

	public ParallelEntityModifier(IEntityModifier... m) {
		this(null, m);
	}

	public ParallelEntityModifier(IEntityModifier.IEntityModifierListener l, IEntityModifier... m) {
		super(0, l, null);
		mModifiers = m;
	}

	@Override
	float step(float seconds, IEntity item) {
		float used = 0;
		boolean all = true;
		for (IEntityModifier m : mModifiers) {
			BaseMod mod = of(m);
			used = Math.max(used, mod.engineTick(seconds, item));
			all &= mod.engineDone();
		}
		if (all)
			finish();
		return all ? used : seconds;
	}

	@Override
	void restart() {
		super.restart();
		for (IEntityModifier m : mModifiers)
			of(m).restart();
	}
}
