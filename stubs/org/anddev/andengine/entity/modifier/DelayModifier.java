// Stand-in for AndEngine (GLES1): a modifier that only waits, for its listener or inside a
// sequence.
package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.IEntity;

public class DelayModifier extends DurationEntityModifier
{
	public DelayModifier(float pDuration)
	{
		this(pDuration, null);
	}

	public DelayModifier(float pDuration, IEntityModifierListener pListener)
	{
		super(pDuration, pListener);
	}

	@Override
	protected void onSetValues(IEntity pItem, float pPercentage)
	{
	}
}
