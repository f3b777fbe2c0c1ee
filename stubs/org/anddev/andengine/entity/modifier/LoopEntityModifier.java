// Stand-in for the AndEngine game engine (no OpenGL, nothing drawn): repeats a modifier n times, or forever without a count.
package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.IEntity;

public class LoopEntityModifier extends BaseMod {
	private final IEntityModifier mModifier;
	private final int mCount;
	private int mRuns;

	public LoopEntityModifier(IEntityModifier m) {
		this(null, -1, m);
	}

	public LoopEntityModifier(int n, IEntityModifier m) {
		this(null, n, m);
	}

	public LoopEntityModifier(IEntityModifier.IEntityModifierListener l, int n, IEntityModifier m) {
		super(0, l, null);
		mCount = n;
		mModifier = m;
	}

	@Override
	float step(float seconds, IEntity item) {
		BaseMod mod = of(mModifier);
		float used = 0;
		while (true) {
			float run = mod.engineTick(seconds - used, item);
			used += run;
			if (!mod.engineDone())
				return used;
			mRuns++;
			if (mCount >= 0 && mRuns >= mCount) {
				finish();
				return used;
			}
			mod.restart();
			if (run <= 0)
				return used; // a run that takes no time goes once per tick
		}
	}

	@Override
	void restart() {
		super.restart();
		mRuns = 0;
		of(mModifier).restart();
	}
}
