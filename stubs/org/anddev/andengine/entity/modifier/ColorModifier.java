// Stand-in for AndEngine (GLES1): changes an entity's colour from one value to another.
package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.IEntity;

/**
 * Moves red, green and blue linearly together between the values; alpha stays unchanged.
 */
public class ColorModifier extends DurationEntityModifier
{
	private final float _fromRed;
	private final float _toRed;
	private final float _fromGreen;
	private final float _toGreen;
	private final float _fromBlue;
	private final float _toBlue;

	public ColorModifier(float pDuration, float pFromRed, float pToRed, float pFromGreen, float pToGreen, float pFromBlue, float pToBlue)
	{
		super(pDuration, null);
		_fromRed = pFromRed;
		_toRed = pToRed;
		_fromGreen = pFromGreen;
		_toGreen = pToGreen;
		_fromBlue = pFromBlue;
		_toBlue = pToBlue;
	}

	@Override
	protected void onSetValues(IEntity pItem, float pPercentage)
	{
		pItem.setColor(_fromRed + (_toRed - _fromRed) * pPercentage, _fromGreen + (_toGreen - _fromGreen) * pPercentage,
				_fromBlue + (_toBlue - _fromBlue) * pPercentage);
	}
}
