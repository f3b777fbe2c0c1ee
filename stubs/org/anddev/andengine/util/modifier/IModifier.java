// Stand-in for the AndEngine game engine (no OpenGL, nothing drawn): something that changes an item over time.
package org.anddev.andengine.util.modifier;

/**
 * Declares no methods, unlike AndEngine's IModifier, which declares onUpdate, reset and
 * getDuration.
 */
public interface IModifier<T> {
}
