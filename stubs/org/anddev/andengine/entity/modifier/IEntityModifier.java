// Stand-in for the AndEngine game engine (no OpenGL, nothing drawn): a modifier of an entity.
package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.util.modifier.IModifier;

public interface IEntityModifier extends IModifier<IEntity> {
	public interface IEntityModifierListener {
		void onModifierFinished(IModifier<IEntity> m, IEntity e);
	}
}
