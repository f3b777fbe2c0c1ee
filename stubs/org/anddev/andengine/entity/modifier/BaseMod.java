// Stand-in for the AndEngine game engine (no OpenGL, nothing drawn): common base of the entity modifiers.
package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.util.modifier.ease.IEaseFunction;

/**
 * A timed modifier runs for its duration and sets from + (to - from) * ease(elapsed / duration); on
 * its last tick it sets the end values exactly. The listener is told once, when it ends, with the
 * entity it was registered on. Composites (loop, sequence, parallel) override step and restart.
 */
public abstract class BaseMod implements IEntityModifier {
	private final float mDuration;
	private final IEntityModifierListener mListener;
	private final IEaseFunction mEase;
	private float mElapsed;
	private boolean mDone;

	BaseMod(float duration, IEntityModifierListener listener, IEaseFunction ease) {
		mDuration = duration;
		mListener = listener;
		mEase = ease;
	}

	// ---- used by the other engine pieces ----

	/** Advances by up to the given seconds; returns the seconds used (less if it ended sooner). */
	public float engineTick(float seconds, IEntity item) {
		if (mDone)
			return 0;
		float used = step(seconds, item);
		if (mDone && mListener != null)
			mListener.onModifierFinished(this, item);
		return used;
	}

	public boolean engineDone() {
		return mDone;
	}

	float step(float seconds, IEntity item) {
		float left = mDuration - mElapsed;
		// A duration of 0 or less ends on the first tick, even a tick of 0 seconds. For example,
		// with a duration of 1, three ticks of 0.4 each use 0.4, 0.4 and then only 0.2.
		if (seconds >= left) {
			mElapsed = mDuration;
			mDone = true;
			apply(item, 1f);
			return Math.max(left, 0);
		}
		mElapsed += seconds;
		float t = mElapsed / mDuration;
		apply(item, mEase == null ? t : mEase.ease(t));
		return seconds;
	}

	/** Sets the item for progress p; p is exactly 1 on the last tick. */
	void apply(IEntity item, float p) {
	}

	void finish() {
		mDone = true;
	}

	void restart() {
		mElapsed = 0;
		mDone = false;
	}

	static float between(float from, float to, float p) {
		return p == 1f ? to : from + (to - from) * p;
	}

	static BaseMod of(IEntityModifier m) {
		return (BaseMod) m;
	}
}
