// Stand-in for AndEngine (GLES1): runs a modifier a number of times (pLoopCount passes), or for
// ever with LOOP_CONTINUOUS or no count. Each pass restarts the inner modifier, whose listeners
// fire again.
package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.IEntity;

public class LoopEntityModifier extends EntityModifier
{
	public static final int LOOP_CONTINUOUS = -1;

	private final IEntityModifier _modifier;
	private final int _loopCount;
	private int _loopsDone;

	public LoopEntityModifier(IEntityModifier pModifier)
	{
		this(pModifier, LOOP_CONTINUOUS);
	}

	public LoopEntityModifier(IEntityModifier pModifier, int pLoopCount)
	{
		this(pModifier, pLoopCount, null);
	}

	public LoopEntityModifier(IEntityModifier pModifier, int pLoopCount, IEntityModifierListener pListener)
	{
		super(pListener);
		_modifier = pModifier;
		_loopCount = pLoopCount;
	}

	/**
	 * Starts the next pass in the same tick while time is left; a pass that takes no time ends
	 * the tick, so a zero-length inner modifier cannot spin.
	 */
	@Override
	protected float onStep(float pSecondsElapsed, IEntity pItem)
	{
		float used = 0;
		while (!isStepDone())
		{
			float passUsed = _modifier.onUpdate(pSecondsElapsed - used, pItem);
			used += passUsed;
			if (!_modifier.isFinished())
			{
				break;
			}
			_loopsDone++;
			if (!isStepDone())
			{
				_modifier.reset();
			}
			if (passUsed <= 0 || used >= pSecondsElapsed)
			{
				break;
			}
		}
		return used;
	}

	@Override
	protected boolean isStepDone()
	{
		return _loopCount != LOOP_CONTINUOUS && _loopsDone >= _loopCount;
	}

	@Override
	public void reset()
	{
		super.reset();
		_loopsDone = 0;
		_modifier.reset();
	}
}
