// Stand-in for AndEngine (GLES1): turns an entity from one angle (degrees) to another.
package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.IEntity;

public class RotationModifier extends DurationEntityModifier
{
	private final float _fromRotation;
	private final float _toRotation;

	public RotationModifier(float pDuration, float pFromRotation, float pToRotation)
	{
		this(pDuration, pFromRotation, pToRotation, null);
	}

	public RotationModifier(float pDuration, float pFromRotation, float pToRotation, IEntityModifierListener pListener)
	{
		super(pDuration, pListener);
		_fromRotation = pFromRotation;
		_toRotation = pToRotation;
	}

	@Override
	protected void onSetValues(IEntity pItem, float pPercentage)
	{
		pItem.setRotation(_fromRotation + (_toRotation - _fromRotation) * pPercentage);
	}
}
