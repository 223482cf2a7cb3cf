// Stand-in for AndEngine (GLES1): the game's view. Nothing is drawn; it maps touches from view
// pixels to the camera (1:1 while the view has no size yet) and hands them to the engine's
// scene at once, on the main thread.
package org.anddev.andengine.opengl.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.input.touch.TouchEvent;

public class RenderSurfaceView extends View
{
	private Engine _engine;

	public RenderSurfaceView(Context pContext)
	{
		super(pContext);
	}

	public void setRenderer(Engine pEngine)
	{
		_engine = pEngine;
	}

	/**
	 * Only down, move, up, cancel and outside are handed on.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent pEvent)
	{
		int action = pEvent.getActionMasked();
		if (_engine == null || action > MotionEvent.ACTION_OUTSIDE)
		{
			return false;
		}
		Camera camera = _engine.getCamera();
		float x = pEvent.getX();
		float y = pEvent.getY();
		if (getWidth() > 0 && getHeight() > 0)
		{
			x = x * camera.getWidth() / getWidth();
			y = y * camera.getHeight() / getHeight();
		}
		_engine.onTouchEvent(new TouchEvent(x, y, action));
		return true;
	}
}
