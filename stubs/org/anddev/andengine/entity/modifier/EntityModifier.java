// Stand-in for AndEngine (GLES1): the common part of the entity modifiers. It tells the listener
// when the modifier starts (its first update) and when it ends.
package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.IEntity;

public abstract class EntityModifier implements IEntityModifier
{
	protected final IEntityModifierListener _listener;
	private boolean _started;
	private boolean _finished;
	private boolean _removeWhenFinished = true;

	protected EntityModifier(IEntityModifierListener pListener)
	{
		_listener = pListener;
	}

	/**
	 * Advances the modifier's own work by up to pSecondsElapsed and returns the seconds used.
	 */
	protected abstract float onStep(float pSecondsElapsed, IEntity pItem);

	/**
	 * True once the modifier's own work is done.
	 */
	protected abstract boolean isStepDone();

	public final float onUpdate(float pSecondsElapsed, IEntity pItem)
	{
		if (_finished)
		{
			return 0;
		}
		if (!_started)
		{
			_started = true;
			if (_listener != null)
			{
				_listener.onModifierStarted(this, pItem);
			}
		}
		float used = onStep(pSecondsElapsed, pItem);
		if (isStepDone())
		{
			_finished = true;
			if (_listener != null)
			{
				_listener.onModifierFinished(this, pItem);
			}
		}
		return used;
	}

	public boolean isFinished()
	{
		return _finished;
	}

	public void reset()
	{
		_started = false;
		_finished = false;
	}

	public boolean isRemoveWhenFinished()
	{
		return _removeWhenFinished;
	}

	public void setRemoveWhenFinished(boolean pRemoveWhenFinished)
	{
		_removeWhenFinished = pRemoveWhenFinished;
	}
}
