// Stand-in for AndEngine (GLES1): fades an entity's alpha from one value to another.
package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.IEntity;

/**
 * Sets alpha linearly between the two values as progress runs 0 to 1.
 */
public class AlphaModifier extends DurationEntityModifier
{
	private final float _fromAlpha;
	private final float _toAlpha;

	public AlphaModifier(float pDuration, float pFromAlpha, float pToAlpha)
	{
		this(pDuration, pFromAlpha, pToAlpha, null);
	}

	public AlphaModifier(float pDuration, float pFromAlpha, float pToAlpha, IEntityModifierListener pListener)
	{
		super(pDuration, pListener);
		_fromAlpha = pFromAlpha;
		_toAlpha = pToAlpha;
	}

	@Override
	protected void onSetValues(IEntity pItem, float pPercentage)
	{
		pItem.setAlpha(_fromAlpha + (_toAlpha - _fromAlpha) * pPercentage);
	}
}
