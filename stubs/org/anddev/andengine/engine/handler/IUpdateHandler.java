// Stand-in for the AndEngine game engine (no OpenGL, nothing drawn): called on every engine tick.
package org.anddev.andengine.engine.handler;

public interface IUpdateHandler {
	void onUpdate(float s);

	void reset();
}
