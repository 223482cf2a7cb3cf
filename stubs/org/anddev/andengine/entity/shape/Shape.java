// Stand-in for AndEngine (GLES1): an entity with a size that can be a scene's touch area.
// Rotation and scale turn about its centre unless told otherwise.
package org.anddev.andengine.entity.shape;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.input.touch.TouchEvent;

public abstract class Shape extends Entity implements Scene.ITouchArea
{
	protected float _width;
	protected float _height;

	public Shape(float pX, float pY, float pWidth, float pHeight)
	{
		super(pX, pY);
		_width = pWidth;
		_height = pHeight;
		setRotationCenter(pWidth / 2, pHeight / 2);
		setScaleCenter(pWidth / 2, pHeight / 2);
	}

	public float getWidth()
	{
		return _width;
	}

	public float getHeight()
	{
		return _height;
	}

	public float getWidthScaled()
	{
		return _width * getScaleX();
	}

	/**
	 * Tests the unscaled, unrotated bounds in scene coordinates (the parents' positions added).
	 */
	public boolean contains(float pX, float pY)
	{
		float left = getX();
		float top = getY();
		for (IEntity parent = getParent(); parent != null; parent = parent.getParent())
		{
			left += parent.getX();
			top += parent.getY();
		}
		return pX >= left && pX <= left + _width && pY >= top && pY <= top + _height;
	}

	public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY)
	{
		return false;
	}
}
