// Stand-in for the AndEngine game engine (no OpenGL, nothing drawn): engine settings; only the camera is used.
package org.anddev.andengine.engine.options;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;

public class EngineOptions {
	public enum ScreenOrientation { LANDSCAPE, PORTRAIT }

	private final Camera mCamera;

	public EngineOptions(boolean fs, ScreenOrientation o, RatioResolutionPolicy p, Camera c) {
		mCamera = c;
	}

	/**
	 * Ignored, so music and sound work here without it, unlike AndEngine, whose managers throw
	 * when they are not enabled.
	 */
	public EngineOptions setNeedsMusic(boolean b) {
		return this;
	}

	public EngineOptions setNeedsSound(boolean b) {
		return this;
	}

	// ---- used by the other engine pieces ----

	public Camera engineCamera() {
		return mCamera;
	}
}
