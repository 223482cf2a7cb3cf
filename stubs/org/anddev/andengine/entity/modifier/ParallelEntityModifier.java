// Stand-in for AndEngine (GLES1): runs its modifiers together on the same entity; it ends when
// the longest one does.
package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.IEntity;

public class ParallelEntityModifier extends EntityModifier
{
	private final IEntityModifier[] _modifiers;

	public ParallelEntityModifier(IEntityModifier... pModifiers)
	{
		this(null, pModifiers);
	}

	public ParallelEntityModifier(IEntityModifierListener pListener, IEntityModifier... pModifiers)
	{
		super(pListener);
		// An empty array is accepted and finishes on the first update, whereas AndEngine's
		// constructor throws IllegalArgumentException.
		_modifiers = pModifiers;
	}

	@Override
	protected float onStep(float pSecondsElapsed, IEntity pItem)
	{
		float used = 0;
		for (IEntityModifier modifier : _modifiers)
		{
			if (!modifier.isFinished())
			{
				used = Math.max(used, modifier.onUpdate(pSecondsElapsed, pItem));
			}
		}
		return used;
	}

	@Override
	protected boolean isStepDone()
	{
		for (IEntityModifier modifier : _modifiers)
		{
			if (!modifier.isFinished())
			{
				return false;
			}
		}
		return true;
	}

	@Override
	public void reset()
	{
		super.reset();
		for (IEntityModifier modifier : _modifiers)
		{
			modifier.reset();
		}
	}
}
