// Stand-in for AndEngine (GLES1): scales an entity from one value to another (both axes, or each
// axis apart).
package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.IEntity;

public class ScaleModifier extends DurationEntityModifier
{
	private final float _fromScaleX;
	private final float _toScaleX;
	private final float _fromScaleY;
	private final float _toScaleY;

	public ScaleModifier(float pDuration, float pFromScale, float pToScale)
	{
		this(pDuration, pFromScale, pToScale, pFromScale, pToScale, null);
	}

	public ScaleModifier(float pDuration, float pFromScale, float pToScale, IEntityModifierListener pListener)
	{
		this(pDuration, pFromScale, pToScale, pFromScale, pToScale, pListener);
	}

	public ScaleModifier(float pDuration, float pFromScaleX, float pToScaleX, float pFromScaleY, float pToScaleY,
			IEntityModifierListener pListener)
	{
		super(pDuration, pListener);
		_fromScaleX = pFromScaleX;
		_toScaleX = pToScaleX;
		_fromScaleY = pFromScaleY;
		_toScaleY = pToScaleY;
	}

	@Override
	protected void onSetValues(IEntity pItem, float pPercentage)
	{
		pItem.setScale(_fromScaleX + (_toScaleX - _fromScaleX) * pPercentage, _fromScaleY + (_toScaleY - _fromScaleY) * pPercentage);
	}
}
