// Stand-in for AndEngine (GLES1): a touch in scene coordinates, with a MotionEvent action.
package org.anddev.andengine.input.touch;

import android.view.MotionEvent;

public class TouchEvent
{
	private final float _x;
	private final float _y;
	private final int _action;

	public TouchEvent(float pX, float pY, int pAction)
	{
		_x = pX;
		_y = pY;
		_action = pAction;
	}

	public float getX()
	{
		return _x;
	}

	public float getY()
	{
		return _y;
	}

	public boolean isActionDown()
	{
		return _action == MotionEvent.ACTION_DOWN;
	}

	public boolean isActionUp()
	{
		return _action == MotionEvent.ACTION_UP;
	}

	public boolean isActionMove()
	{
		return _action == MotionEvent.ACTION_MOVE;
	}

	public boolean isActionCancel()
	{
		return _action == MotionEvent.ACTION_CANCEL;
	}

	public boolean isActionOutside()
	{
		return _action == MotionEvent.ACTION_OUTSIDE;
	}
}
