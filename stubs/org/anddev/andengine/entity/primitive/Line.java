// Stand-in for the AndEngine game engine (no OpenGL, nothing drawn): a line; its position is the first end point.
package org.anddev.andengine.entity.primitive;

import org.anddev.andengine.entity.Entity;

public class Line extends Entity {
	public Line(float x1, float y1, float x2, float y2, float w) {
		super(x1, y1);
	}

	public Line(float x1, float y1, float x2, float y2) {
		this(x1, y1, x2, y2, 1);
	}
}
