// Stand-in for AndEngine (GLES1): the root of what the engine shows, with an optional child scene
// on top (menus, overlays), touch areas and a scene touch listener.
package org.anddev.andengine.entity.scene;

import java.util.ArrayList;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.scene.background.ColorBackground;
import org.anddev.andengine.input.touch.TouchEvent;

public class Scene extends Entity
{
	private Scene _parentScene;
	private Scene _childScene;
	private boolean _childSceneModalDraw;
	private boolean _childSceneModalUpdate;
	private boolean _childSceneModalTouch;

	private final ArrayList<ITouchArea> _touchAreas = new ArrayList<ITouchArea>();
	private IOnSceneTouchListener _onSceneTouchListener;
	private ColorBackground _background;
	private boolean _backgroundEnabled = true;

	public void setBackground(ColorBackground pBackground)
	{
		_background = pBackground;
	}

	public void setBackgroundEnabled(boolean pEnabled)
	{
		_backgroundEnabled = pEnabled;
	}

	/**
	 * With pModalUpdate this scene's own handlers, modifiers and children pause while the child
	 * is open; with pModalTouch touches go to the child only. Nothing is drawn, so pModalDraw is
	 * only kept.
	 */
	public void setChildScene(Scene pChildScene, boolean pModalDraw, boolean pModalUpdate, boolean pModalTouch)
	{
		pChildScene._parentScene = this;
		_childScene = pChildScene;
		_childSceneModalDraw = pModalDraw;
		_childSceneModalUpdate = pModalUpdate;
		_childSceneModalTouch = pModalTouch;
	}

	public Scene getChildScene()
	{
		return _childScene;
	}

	public boolean hasChildScene()
	{
		return _childScene != null;
	}

	private void clearChildScene()
	{
		if (_childScene != null)
		{
			_childScene._parentScene = null;
			_childScene = null;
		}
	}

	/**
	 * Closes this scene's child scene and, when this scene is itself a child, closes this one
	 * too.
	 */
	public void back()
	{
		clearChildScene();
		if (_parentScene != null)
		{
			_parentScene.clearChildScene();
		}
	}

	public void registerTouchArea(ITouchArea pTouchArea)
	{
		_touchAreas.add(pTouchArea);
	}

	public boolean unregisterTouchArea(ITouchArea pTouchArea)
	{
		return _touchAreas.remove(pTouchArea);
	}

	public void setOnSceneTouchListener(IOnSceneTouchListener pOnSceneTouchListener)
	{
		_onSceneTouchListener = pOnSceneTouchListener;
	}

	/**
	 * Runs this scene as an entity, unless a modal-update child scene is open, and then the child
	 * scene.
	 */
	@Override
	protected void onManagedUpdate(float pSecondsElapsed)
	{
		Scene childScene = _childScene;
		if (childScene == null || !_childSceneModalUpdate)
		{
			super.onManagedUpdate(pSecondsElapsed);
		}
		if (childScene != null && childScene == _childScene)
		{
			childScene.onUpdate(pSecondsElapsed);
		}
	}

	/**
	 * Hands the touch to the child scene (only to it when the child is modal for touches), then
	 * to the touch areas that contain it, whether visible or not, then to the scene touch
	 * listener. Returns whether something took it.
	 */
	public boolean onSceneTouchEvent(TouchEvent pSceneTouchEvent)
	{
		if (_childScene != null)
		{
			boolean modalTouch = _childSceneModalTouch;
			if (_childScene.onSceneTouchEvent(pSceneTouchEvent) || modalTouch)
			{
				return true;
			}
		}
		float x = pSceneTouchEvent.getX();
		float y = pSceneTouchEvent.getY();
		for (ITouchArea touchArea : new ArrayList<ITouchArea>(_touchAreas))
		{
			if (_touchAreas.contains(touchArea) && touchArea.contains(x, y)
					&& touchArea.onAreaTouched(pSceneTouchEvent, x - touchArea.getX(), y - touchArea.getY()))
			{
				return true;
			}
		}
		return _onSceneTouchListener != null && _onSceneTouchListener.onSceneTouchEvent(this, pSceneTouchEvent);
	}

	public interface ITouchArea
	{
		public float getX();
		public float getY();
		public boolean contains(float pX, float pY);
		public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY);
	}

	public interface IOnSceneTouchListener
	{
		public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent);
	}
}
