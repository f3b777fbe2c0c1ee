// Stand-in for the AndEngine game engine (no OpenGL, nothing drawn): a scene-tree node with position, scale, rotation, colour and children.
package org.anddev.andengine.entity;

import java.util.ArrayList;

import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.entity.modifier.BaseMod;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.input.touch.TouchEvent;

/**
 * Position is the top-left corner, y down, relative to the parent. Scale (one factor for both axes)
 * and rotation (degrees, clockwise) turn about the centre unless setRotationCenter, or a
 * ScaleAtModifier for the scale, gives another point. Anonymous subclasses in the app reach their
 * activity's members unqualified, so every field and helper here is private, and the public ones the
 * engine pieces need start with "engine".
 */
public class Entity implements IEntity {
	private final float mInitialX, mInitialY;
	private float mX, mY;
	private float mRotation;
	private float mScale = 1f;
	private float mRotationCenterX = Float.NaN, mRotationCenterY = Float.NaN;
	private float mScaleCenterX = Float.NaN, mScaleCenterY = Float.NaN;
	private float mRed = 1f, mGreen = 1f, mBlue = 1f, mAlpha = 1f;
	private boolean mVisible = true;
	private Object mUserData;
	private Entity mParent;
	private final ArrayList<Entity> mChildren = new ArrayList<Entity>();
	private final ArrayList<IEntityModifier> mModifiers = new ArrayList<IEntityModifier>();
	private final ArrayList<IUpdateHandler> mUpdateHandlers = new ArrayList<IUpdateHandler>();

	public Entity() {
		this(0, 0);
	}

	public Entity(float x, float y) {
		mInitialX = mX = x;
		mInitialY = mY = y;
	}

	// No check: an entity that already has a parent stays among its old parent's children too.
	public void attachChild(IEntity e) {
		Entity child = (Entity) e;
		child.mParent = this;
		mChildren.add(child);
	}

	public boolean detachChild(IEntity e) {
		if (!mChildren.remove(e))
			return false;
		((Entity) e).mParent = null;
		return true;
	}

	public boolean detachSelf() {
		return mParent != null && mParent.detachChild(this);
	}

	public void detachChildren() {
		for (Entity child : mChildren)
			child.mParent = null;
		mChildren.clear();
	}

	public int getChildCount() {
		return mChildren.size();
	}

	public IEntity getChild(int i) {
		return mChildren.get(i);
	}

	public IEntity getLastChild() {
		return mChildren.isEmpty() ? null : mChildren.get(mChildren.size() - 1);
	}

	public float getInitialX() {
		return mInitialX;
	}

	public float getInitialY() {
		return mInitialY;
	}

	public float getX() {
		return mX;
	}

	public float getY() {
		return mY;
	}

	public void setPosition(float x, float y) {
		mX = x;
		mY = y;
	}

	public boolean isVisible() {
		return mVisible;
	}

	public void setVisible(boolean b) {
		mVisible = b;
	}

	public void setRotation(float r) {
		mRotation = r;
	}

	public void setRotationCenter(float x, float y) {
		mRotationCenterX = x;
		mRotationCenterY = y;
	}

	public void setScale(float s) {
		mScale = s;
	}

	public float getScaleX() {
		return mScale;
	}

	public void setAlpha(float a) {
		mAlpha = a;
	}

	public void setColor(float r, float g, float b) {
		mRed = r;
		mGreen = g;
		mBlue = b;
	}

	public void setColor(float r, float g, float b, float a) {
		setColor(r, g, b);
		mAlpha = a;
	}

	public float getRed() {
		return mRed;
	}

	public float getGreen() {
		return mGreen;
	}

	public float getBlue() {
		return mBlue;
	}

	public Object getUserData() {
		return mUserData;
	}

	public void setUserData(Object o) {
		mUserData = o;
	}

	public void registerEntityModifier(IEntityModifier m) {
		mModifiers.add(m);
	}

	public void registerUpdateHandler(IUpdateHandler h) {
		mUpdateHandlers.add(h);
	}

	public void clearUpdateHandlers() {
		mUpdateHandlers.clear();
	}

	public float getWidth() {
		return 0;
	}

	public float getHeight() {
		return 0;
	}

	public void setBlendFunction(int s, int d) {
	}

	public boolean onAreaTouched(TouchEvent e, float x, float y) {
		return false;
	}

	// ---- used by the other engine pieces ----

	/** One tick: update handlers, then modifiers, then children. Works on copies; removed ones are skipped. */
	public void engineUpdate(float seconds) {
		for (IUpdateHandler h : mUpdateHandlers.toArray(new IUpdateHandler[0]))
			if (mUpdateHandlers.contains(h))
				h.onUpdate(seconds);
		for (IEntityModifier m : mModifiers.toArray(new IEntityModifier[0])) {
			BaseMod mod = (BaseMod) m;
			mod.engineTick(seconds, this);
			if (mod.engineDone())
				mModifiers.remove(m);
		}
		for (Entity child : mChildren.toArray(new Entity[0]))
			if (child.mParent == this)
				child.engineUpdate(seconds);
	}

	public void engineSetScaleCenter(float x, float y) {
		mScaleCenterX = x;
		mScaleCenterY = y;
	}

	/**
	 * Turns a point given in the coordinates of the root of this entity's parent chain (the scene)
	 * into this entity's own unscaled, unrotated coordinates, in place. False if a scale is 0.
	 */
	public boolean engineToLocal(float[] p) {
		if (mParent != null && !mParent.engineToLocal(p))
			return false;
		if (mScale == 0)
			return false;
		float x = p[0] - mX, y = p[1] - mY;
		if (mRotation != 0) {
			float cx = centre(mRotationCenterX, getWidth()), cy = centre(mRotationCenterY, getHeight());
			double a = Math.toRadians(-mRotation);
			float cos = (float) Math.cos(a), sin = (float) Math.sin(a);
			float dx = x - cx, dy = y - cy;
			x = cx + dx * cos - dy * sin;
			y = cy + dx * sin + dy * cos;
		}
		if (mScale != 1f) {
			float cx = centre(mScaleCenterX, getWidth()), cy = centre(mScaleCenterY, getHeight());
			x = cx + (x - cx) / mScale;
			y = cy + (y - cy) / mScale;
		}
		p[0] = x;
		p[1] = y;
		return true;
	}

	private static float centre(float set, float size) {
		return Float.isNaN(set) ? size / 2f : set;
	}
}
