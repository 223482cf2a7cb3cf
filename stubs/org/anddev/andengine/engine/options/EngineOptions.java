// Stand-in for AndEngine (GLES1): the settings an engine is made with.
package org.anddev.andengine.engine.options;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.options.resolutionpolicy.IResolutionPolicy;

public class EngineOptions
{
	private final boolean _fullscreen;
	private final ScreenOrientation _screenOrientation;
	private final IResolutionPolicy _resolutionPolicy;
	private final Camera _camera;
	private boolean _needsSound;
	private boolean _needsMusic;

	public EngineOptions(boolean pFullscreen, ScreenOrientation pScreenOrientation, IResolutionPolicy pResolutionPolicy, Camera pCamera)
	{
		_fullscreen = pFullscreen;
		_screenOrientation = pScreenOrientation;
		_resolutionPolicy = pResolutionPolicy;
		_camera = pCamera;
	}

	public Camera getCamera()
	{
		return _camera;
	}

	/**
	 * This stub only stores the flag and nothing reads it, unlike AndEngine, whose engine throws
	 * on getSoundManager unless it was set.
	 */
	public EngineOptions setNeedsSound(boolean pNeedsSound)
	{
		_needsSound = pNeedsSound;
		return this;
	}

	public EngineOptions setNeedsMusic(boolean pNeedsMusic)
	{
		_needsMusic = pNeedsMusic;
		return this;
	}

	public enum ScreenOrientation
	{
		LANDSCAPE,
		PORTRAIT
	}
}
