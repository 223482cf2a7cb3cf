// Stand-in for AndEngine (GLES1): runs the game's ticks on the main looper while started, about
// 60 a second, and holds the managers, the camera and the current scene. A tick runs the
// runOnUpdateThread queue, then the scene. Game time is
// SystemClock.uptimeMillis, so idling the looper (as Robolectric does) moves it on. Nothing is
// drawn.
package org.anddev.andengine.engine;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;

import java.util.ArrayList;

import org.anddev.andengine.audio.music.MusicManager;
import org.anddev.andengine.audio.sound.SoundManager;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.font.FontManager;
import org.anddev.andengine.opengl.texture.TextureManager;

public class Engine
{
	private static final long TICK_MILLIS = 16;

	private final EngineOptions _engineOptions;
	private final TextureManager _textureManager = new TextureManager();
	private final FontManager _fontManager = new FontManager();
	private final SoundManager _soundManager = new SoundManager();
	private final MusicManager _musicManager = new MusicManager();
	private final ArrayList<Runnable> _updateThreadRunnables = new ArrayList<Runnable>();
	private final Handler _handler = new Handler(Looper.getMainLooper());
	private Context _context;
	private Scene _scene;
	private boolean _running;
	private long _lastTickMillis;

	private final Runnable _tick = new Runnable()
	{
		@Override
		public void run()
		{
			long now = SystemClock.uptimeMillis();
			float secondsElapsed = (now - _lastTickMillis) / 1000f;
			_lastTickMillis = now;
			_handler.postDelayed(this, TICK_MILLIS);
			onUpdate(secondsElapsed);
		}
	};

	public Engine(EngineOptions pEngineOptions)
	{
		_engineOptions = pEngineOptions;
	}

	/**
	 * The context vibrate uses; the activity hands itself over.
	 */
	public void setContext(Context pContext)
	{
		_context = pContext;
	}

	public TextureManager getTextureManager()
	{
		return _textureManager;
	}

	public FontManager getFontManager()
	{
		return _fontManager;
	}

	public SoundManager getSoundManager()
	{
		return _soundManager;
	}

	public MusicManager getMusicManager()
	{
		return _musicManager;
	}

	public Camera getCamera()
	{
		return _engineOptions.getCamera();
	}

	public Scene getScene()
	{
		return _scene;
	}

	public void setScene(Scene pScene)
	{
		_scene = pScene;
	}

	/**
	 * Runs the runnable at the start of the next tick.
	 */
	public void runOnUpdateThread(Runnable pRunnable)
	{
		synchronized (_updateThreadRunnables)
		{
			_updateThreadRunnables.add(pRunnable);
		}
	}

	public void vibrate(long pMilliseconds)
	{
		if (_context != null)
		{
			Vibrator vibrator = (Vibrator) _context.getSystemService(Context.VIBRATOR_SERVICE);
			if (vibrator != null)
			{
				vibrator.vibrate(pMilliseconds);
			}
		}
	}

	public void start()
	{
		if (!_running)
		{
			_running = true;
			_lastTickMillis = SystemClock.uptimeMillis();
			_handler.postDelayed(_tick, TICK_MILLIS);
		}
	}

	public void stop()
	{
		_running = false;
		_handler.removeCallbacks(_tick);
	}

	/**
	 * Hands a touch in scene coordinates to the current scene.
	 */
	public boolean onTouchEvent(TouchEvent pSceneTouchEvent)
	{
		return _scene != null && _scene.onSceneTouchEvent(pSceneTouchEvent);
	}

	private void onUpdate(float pSecondsElapsed)
	{
		ArrayList<Runnable> runnables;
		synchronized (_updateThreadRunnables)
		{
			runnables = new ArrayList<Runnable>(_updateThreadRunnables);
			_updateThreadRunnables.clear();
		}
		for (Runnable runnable : runnables)
		{
			runnable.run();
		}
		if (_scene != null)
		{
			_scene.onUpdate(pSecondsElapsed);
		}
	}
}
