// Stand-in for AndEngine (GLES1): a rotation modifier that also sets the point the entity turns
// about (relative to the entity).
package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.IEntity;

public class RotationAtModifier extends RotationModifier
{
	private final float _rotationCenterX;
	private final float _rotationCenterY;

	public RotationAtModifier(float pDuration, float pFromRotation, float pToRotation, float pRotationCenterX, float pRotationCenterY)
	{
		super(pDuration, pFromRotation, pToRotation, null);
		_rotationCenterX = pRotationCenterX;
		_rotationCenterY = pRotationCenterY;
	}

	@Override
	protected void onSetValues(IEntity pItem, float pPercentage)
	{
		pItem.setRotationCenter(_rotationCenterX, _rotationCenterY);
		super.onSetValues(pItem, pPercentage);
	}
}
