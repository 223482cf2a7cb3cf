// Stand-in for AndEngine (GLES1): the modifier type that modifier listeners receive.
package org.anddev.andengine.util.modifier;

public interface IModifier<T>
{
	/**
	 * Advances by up to pSecondsElapsed and returns the seconds used; a modifier that ends within
	 * them leaves the rest over.
	 */
	public float onUpdate(float pSecondsElapsed, T pItem);
	public boolean isFinished();
	/**
	 * Makes the modifier run again from the start, listeners included.
	 */
	public void reset();
	public boolean isRemoveWhenFinished();
	/**
	 * True by default: the entity drops a finished modifier.
	 */
	public void setRemoveWhenFinished(boolean pRemoveWhenFinished);
}
