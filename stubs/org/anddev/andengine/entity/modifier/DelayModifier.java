// Stand-in for the AndEngine game engine (no OpenGL, nothing drawn): waits for its duration and changes nothing.
package org.anddev.andengine.entity.modifier;

public class DelayModifier extends BaseMod {
	public DelayModifier(float d) {
		super(d, null, null);
	}
}
