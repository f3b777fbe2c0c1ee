// Stand-in for the AndEngine game engine (no OpenGL, nothing drawn): the engine's view; it draws nothing and turns touches into scene touches.
package org.anddev.andengine.opengl.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.input.touch.TouchEvent;

/**
 * The camera rectangle is stretched over the whole view: sceneX = camX + viewX * camWidth /
 * viewWidth, the same for y. A view not laid out (0 wide or high) counts as camera-sized, so then
 * sceneX = camX + viewX. A touch nothing took returns false (the Activity's onTouchEvent gets it).
 */
public class RenderSurfaceView extends View {
	private Engine mEngine;

	public RenderSurfaceView(Context c) {
		super(c);
	}

	public void setRenderer(Engine e) {
		mEngine = e;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		Engine engine = mEngine;
		Scene scene = engine == null ? null : engine.getScene();
		if (scene == null)
			return false;
		Camera camera = engine.engineCamera();
		float viewWidth = getWidth(), viewHeight = getHeight();
		if (viewWidth <= 0 || viewHeight <= 0) {
			viewWidth = camera.engineWidth();
			viewHeight = camera.engineHeight();
		}
		float x = camera.engineX() + ev.getX() * camera.engineWidth() / viewWidth;
		float y = camera.engineY() + ev.getY() * camera.engineHeight() / viewHeight;
		return scene.engineTouch(new TouchEvent(ev.getActionMasked(), x, y, ev));
	}
}
