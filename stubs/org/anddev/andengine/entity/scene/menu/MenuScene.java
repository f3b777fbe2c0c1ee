// Stand-in for the AndEngine game engine (no OpenGL, nothing drawn): a one-layer scene.
package org.anddev.andengine.entity.scene.menu;

import org.anddev.andengine.entity.scene.Scene;

public class MenuScene extends Scene {
	public MenuScene() {
		super(1);
	}
}
