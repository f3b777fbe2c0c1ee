// Stand-in for the AndEngine game engine (no OpenGL, nothing drawn): a node of the scene tree.
package org.anddev.andengine.entity;

import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.entity.modifier.IEntityModifier;

/**
 * Declares the scene-tree node contract: children, position, rotation, scale, colour and alpha,
 * user data, modifiers and update handlers.
 */
public interface IEntity {
	void attachChild(IEntity e);

	boolean detachSelf();

	int getChildCount();

	IEntity getChild(int i);

	IEntity getLastChild();

	void detachChildren();

	float getInitialX();

	float getInitialY();

	float getX();

	float getY();

	boolean isVisible();

	void setVisible(boolean b);

	void setPosition(float x, float y);

	void setRotation(float r);

	void setScale(float s);

	float getScaleX();

	void setAlpha(float a);

	void setColor(float r, float g, float b);

	void setColor(float r, float g, float b, float a);

	float getRed();

	float getGreen();

	float getBlue();

	Object getUserData();

	void setUserData(Object o);

	void registerEntityModifier(IEntityModifier m);

	void registerUpdateHandler(IUpdateHandler h);

	void clearUpdateHandlers();

	boolean detachChild(IEntity e);

	void setRotationCenter(float x, float y);
}
