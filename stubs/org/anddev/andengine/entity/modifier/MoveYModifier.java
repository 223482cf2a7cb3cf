// Stand-in for AndEngine (GLES1): moves an entity's y from one value to another.
package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.IEntity;

public class MoveYModifier extends DurationEntityModifier
{
	private final float _fromY;
	private final float _toY;

	public MoveYModifier(float pDuration, float pFromY, float pToY)
	{
		this(pDuration, pFromY, pToY, null);
	}

	public MoveYModifier(float pDuration, float pFromY, float pToY, IEntityModifierListener pListener)
	{
		super(pDuration, pListener);
		_fromY = pFromY;
		_toY = pToY;
	}

	@Override
	protected void onSetValues(IEntity pItem, float pPercentage)
	{
		pItem.setPosition(pItem.getX(), _fromY + (_toY - _fromY) * pPercentage);
	}
}
