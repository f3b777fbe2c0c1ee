// Stand-in for the AndEngine game engine (no OpenGL, nothing drawn): the root of a tree, with layers, touch areas and a child scene.
package org.anddev.andengine.entity.scene;

import java.util.ArrayList;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.input.touch.TouchEvent;

/**
 * Touch: the child scene gets an event first (recursively), then, unless it was set modal, this
 * scene: its registered areas, last registered first, hit-tested through their parents' positions,
 * scales and rotations; an area answering true takes the event. What no area takes goes to the scene
 * touch listener. After an area takes DOWN, the MOVEs and the UP of that gesture go to it alone (while
 * it stays registered). Visibility does not matter for touch.
 */
public class Scene extends Entity {
	public interface IOnSceneTouchListener {
		boolean onSceneTouchEvent(Scene s, TouchEvent e);
	}

	private final ArrayList<IEntity> mTouchAreas = new ArrayList<IEntity>();
	private Scene mChildScene;
	private boolean mChildModal;
	private IOnSceneTouchListener mTouchListener;
	private IEntity mGestureArea;
	private Scene mGestureScene;

	public Scene(int layers) {
		for (int i = 0; i < layers; i++)
			attachChild(new Entity());
	}

	public void registerTouchArea(IEntity a) {
		if (!mTouchAreas.contains(a))
			mTouchAreas.add(a);
	}

	public void unregisterTouchArea(IEntity a) {
		mTouchAreas.remove(a);
	}

	// Nothing is drawn, so there is no background to switch.
	public void setBackgroundEnabled(boolean b) {
	}

	public void setChildScene(Scene s) {
		setChildScene(s, false, false, false);
	}

	/** The last flag makes the child modal for touch; this scene keeps updating either way. */
	public void setChildScene(Scene s, boolean a, boolean b, boolean c) {
		// Only the last flag is kept and a and b are ignored. In AndEngine the second flag (modal
		// update) also stops this scene's own update while the child is set.
		mChildScene = s;
		mChildModal = c;
	}

	public void clearChildScene() {
		mChildScene = null;
	}

	public boolean hasChildScene() {
		return mChildScene != null;
	}

	public void setOnSceneTouchListener(IOnSceneTouchListener l) {
		mTouchListener = l;
	}

	// ---- used by the other engine pieces ----

	@Override
	public void engineUpdate(float seconds) {
		super.engineUpdate(seconds);
		Scene child = mChildScene;
		if (child != null)
			child.engineUpdate(seconds);
	}

	/** A touch in scene coordinates, given to the engine's scene; true if something took it. */
	public boolean engineTouch(TouchEvent e) {
		int action = e.getAction();
		if (action == TouchEvent.ACTION_DOWN) {
			mGestureArea = null;
			mGestureScene = null;
		} else if (mGestureArea != null) {
			IEntity area = mGestureArea;
			Scene owner = mGestureScene;
			if (action == TouchEvent.ACTION_UP) {
				mGestureArea = null;
				mGestureScene = null;
			}
			if (owner.mTouchAreas.contains(area))
				offer(area, e, false);
			return true;
		}
		return dispatch(e, this);
	}

	private boolean dispatch(TouchEvent e, Scene root) {
		Scene child = mChildScene;
		if (child != null) {
			if (child.dispatch(e, root))
				return true;
			if (mChildModal)
				return false;
		}
		IEntity[] areas = mTouchAreas.toArray(new IEntity[0]);
		for (int i = areas.length - 1; i >= 0; i--) {
			if (!mTouchAreas.contains(areas[i]))
				continue;
			if (offer(areas[i], e, true)) {
				// Every taken DOWN binds the rest of the gesture to this area here. AndEngine
				// binds only when touch-area binding is enabled, and it is off by default;
				// otherwise each MOVE and UP is hit-tested again.
				if (e.getAction() == TouchEvent.ACTION_DOWN) {
					root.mGestureArea = areas[i];
					root.mGestureScene = this;
				}
				return true;
			}
		}
		return mTouchListener != null && mTouchListener.onSceneTouchEvent(this, e);
	}

	private static boolean offer(IEntity area, TouchEvent e, boolean hitTest) {
		Entity entity = (Entity) area;
		float[] p = { e.engineX(), e.engineY() };
		if (!entity.engineToLocal(p))
			return false;
		if (hitTest && (p[0] < 0 || p[1] < 0 || p[0] > entity.getWidth() || p[1] > entity.getHeight()))
			return false;
		return entity.onAreaTouched(e, p[0], p[1]);
	}
}
