// Stand-in for AndEngine (GLES1): moves an entity's x from one value to another.
package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.IEntity;

public class MoveXModifier extends DurationEntityModifier
{
	private final float _fromX;
	private final float _toX;

	public MoveXModifier(float pDuration, float pFromX, float pToX)
	{
		this(pDuration, pFromX, pToX, null);
	}

	public MoveXModifier(float pDuration, float pFromX, float pToX, IEntityModifierListener pListener)
	{
		super(pDuration, pListener);
		_fromX = pFromX;
		_toX = pToX;
	}

	@Override
	protected void onSetValues(IEntity pItem, float pPercentage)
	{
		pItem.setPosition(_fromX + (_toX - _fromX) * pPercentage, pItem.getY());
	}
}
