// Stand-in for AndEngine (GLES1): runs its modifiers one after another on the same entity. Time
// left over when one ends goes to the next in the same tick.
package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.IEntity;

public class SequenceEntityModifier extends EntityModifier
{
	private final IEntityModifier[] _modifiers;
	private int _current;

	public SequenceEntityModifier(IEntityModifier... pModifiers)
	{
		this(null, pModifiers);
	}

	public SequenceEntityModifier(IEntityModifierListener pListener, IEntityModifier... pModifiers)
	{
		super(pListener);
		_modifiers = pModifiers;
	}

	@Override
	protected float onStep(float pSecondsElapsed, IEntity pItem)
	{
		float used = 0;
		while (_current < _modifiers.length)
		{
			used += _modifiers[_current].onUpdate(pSecondsElapsed - used, pItem);
			if (!_modifiers[_current].isFinished())
			{
				break;
			}
			_current++;
		}
		return used;
	}

	@Override
	protected boolean isStepDone()
	{
		return _current == _modifiers.length;
	}

	@Override
	public void reset()
	{
		super.reset();
		_current = 0;
		for (IEntityModifier modifier : _modifiers)
		{
			modifier.reset();
		}
	}
}
