// Stand-in for AndEngine (GLES1): the activity that hosts the engine. onCreate makes the engine
// and the view; the first onResume loads resources and the first scene and starts the engine;
// later resumes start it again; pause and destroy stop it.
package org.anddev.andengine.ui.activity;

import android.app.Activity;
import android.os.Bundle;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.opengl.view.RenderSurfaceView;

public abstract class BaseGameActivity extends Activity
{
	protected Engine mEngine;
	protected RenderSurfaceView mRenderSurfaceView;
	private boolean _gameLoaded;

	public abstract Engine onLoadEngine();

	public abstract void onLoadResources();

	public abstract Scene onLoadScene();

	public abstract void onLoadComplete();

	@Override
	protected void onCreate(Bundle pSavedInstanceState)
	{
		super.onCreate(pSavedInstanceState);
		mEngine = onLoadEngine();
		mEngine.setContext(this);
		onSetContentView();
	}

	/**
	 * Shows the game view; a subclass may put it in a layout of its own.
	 */
	protected void onSetContentView()
	{
		mRenderSurfaceView = new RenderSurfaceView(this);
		mRenderSurfaceView.setRenderer(mEngine);
		setContentView(mRenderSurfaceView);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		if (!_gameLoaded)
		{
			onLoadResources();
			mEngine.setScene(onLoadScene());
			onLoadComplete();
			_gameLoaded = true;
		}
		mEngine.start();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		mEngine.stop();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		mEngine.stop();
	}

	public Engine getEngine()
	{
		return mEngine;
	}

	public void runOnUpdateThread(Runnable pRunnable)
	{
		mEngine.runOnUpdateThread(pRunnable);
	}
}
