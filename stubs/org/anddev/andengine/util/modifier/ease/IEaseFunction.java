// Stand-in for the AndEngine game engine (no OpenGL, nothing drawn): maps elapsed fraction 0..1 onto progress (0 at the start, 1 at the end).
package org.anddev.andengine.util.modifier.ease;

public interface IEaseFunction {
	/**
	 * AndEngine's IEaseFunction takes seconds elapsed and a duration instead of this single
	 * fraction.
	 */
	float ease(float t);
}
