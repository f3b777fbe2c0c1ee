// Stand-in for the AndEngine game engine (no OpenGL, nothing drawn): the render size policy; nothing is rendered, so it holds nothing.
package org.anddev.andengine.engine.options.resolutionpolicy;

public class RatioResolutionPolicy {
	public RatioResolutionPolicy(float w, float h) {
	}
}
