// Stand-in for AndEngine (GLES1): moves an entity from one point to another.
package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.IEntity;

public class MoveModifier extends DurationEntityModifier
{
	private final float _fromX;
	private final float _toX;
	private final float _fromY;
	private final float _toY;

	public MoveModifier(float pDuration, float pFromX, float pToX, float pFromY, float pToY)
	{
		this(pDuration, pFromX, pToX, pFromY, pToY, null);
	}

	public MoveModifier(float pDuration, float pFromX, float pToX, float pFromY, float pToY, IEntityModifierListener pListener)
	{
		super(pDuration, pListener);
		_fromX = pFromX;
		_toX = pToX;
		_fromY = pFromY;
		_toY = pToY;
	}

	@Override
	protected void onSetValues(IEntity pItem, float pPercentage)
	{
		pItem.setPosition(_fromX + (_toX - _fromX) * pPercentage, _fromY + (_toY - _fromY) * pPercentage);
	}
}
