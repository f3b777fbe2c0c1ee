// Stand-in for the AndEngine game engine (no OpenGL, nothing drawn): an elastic ease that overshoots and settles at the end.
package org.anddev.andengine.util.modifier.ease;

public class EaseElasticOut implements IEaseFunction {
	private static final EaseElasticOut INSTANCE = new EaseElasticOut();

	private EaseElasticOut() {
	}

	public static EaseElasticOut getInstance() {
		return INSTANCE;
	}

	// Decaying sine: 1 + 2^(-10t) * sin((10t - 0.75) * 2pi/3), exactly 0 and 1 at the ends.
	public float ease(float t) {
		if (t <= 0f)
			return 0f;
		if (t >= 1f)
			return 1f;
		return (float) (1 + Math.pow(2, -10 * t) * Math.sin((10 * t - 0.75) * 2 * Math.PI / 3));
	}
}
