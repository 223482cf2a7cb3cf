// Stand-in for AndEngine (GLES1): a modifier that runs for a number of seconds and sets values on
// its entity from how far along it is (0 at the first update's start, 1 at the end).
package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.IEntity;

public abstract class DurationEntityModifier extends EntityModifier
{
	protected final float _duration;
	private float _secondsElapsed;

	protected DurationEntityModifier(float pDuration, IEntityModifierListener pListener)
	{
		super(pListener);
		_duration = pDuration;
	}

	/**
	 * pPercentage runs from 0 to 1.
	 */
	protected abstract void onSetValues(IEntity pItem, float pPercentage);

	@Override
	protected float onStep(float pSecondsElapsed, IEntity pItem)
	{
		float remaining = _duration - _secondsElapsed;
		float used;
		if (pSecondsElapsed >= remaining)
		{
			used = remaining;
			_secondsElapsed = _duration;
		}
		else
		{
			used = pSecondsElapsed;
			_secondsElapsed += pSecondsElapsed;
		}
		onSetValues(pItem, _duration > 0 ? _secondsElapsed / _duration : 1);
		return used;
	}

	@Override
	protected boolean isStepDone()
	{
		return _secondsElapsed >= _duration;
	}

	@Override
	public void reset()
	{
		super.reset();
		_secondsElapsed = 0;
	}
}
