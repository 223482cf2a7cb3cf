// Stand-in for AndEngine (GLES1): a tiled sprite that steps through tiles on each tick. Frame
// durations are in milliseconds. A loop count of 0 plays the frames once, n plays them n + 1
// times, and LOOP_CONTINUOUS never ends. When a finite animation ends, the last frame stays and
// the listener's onAnimationEnd is called.
package org.anddev.andengine.entity.sprite;

import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

public class AnimatedSprite extends TiledSprite
{
	public static final int LOOP_CONTINUOUS = -1;

	private final int _tileCount;
	private boolean _running;
	private long[] _frameDurations;
	private int[] _frames;
	private int _loopsLeft;
	private int _frame;
	private float _frameMillis;
	private IAnimationListener _listener;

	public AnimatedSprite(float pX, float pY, TiledTextureRegion pTiledTextureRegion)
	{
		super(pX, pY, pTiledTextureRegion);
		_tileCount = pTiledTextureRegion.getTileCount();
	}

	public boolean isAnimationRunning()
	{
		return _running;
	}

	public void animate(long pFrameDuration)
	{
		animate(pFrameDuration, true);
	}

	public void animate(long pFrameDuration, boolean pLoop)
	{
		animate(pFrameDuration, pLoop, null);
	}

	public void animate(long pFrameDuration, boolean pLoop, IAnimationListener pAnimationListener)
	{
		animate(pFrameDuration, pLoop ? LOOP_CONTINUOUS : 0, pAnimationListener);
	}

	public void animate(long pFrameDuration, int pLoopCount)
	{
		animate(pFrameDuration, pLoopCount, null);
	}

	/**
	 * Plays every tile in order, each for pFrameDuration.
	 */
	public void animate(long pFrameDuration, int pLoopCount, IAnimationListener pAnimationListener)
	{
		long[] durations = new long[_tileCount];
		int[] frames = new int[_tileCount];
		for (int i = 0; i < _tileCount; i++)
		{
			durations[i] = pFrameDuration;
			frames[i] = i;
		}
		animate(durations, frames, pLoopCount, pAnimationListener);
	}

	/**
	 * Plays tiles 0 to pFrameDurations.length - 1.
	 */
	public void animate(long[] pFrameDurations, boolean pLoop, IAnimationListener pAnimationListener)
	{
		animate(pFrameDurations, 0, pFrameDurations.length - 1, pLoop, pAnimationListener);
	}

	/**
	 * Plays tiles pFirstTileIndex to pLastTileIndex.
	 */
	public void animate(long[] pFrameDurations, int pFirstTileIndex, int pLastTileIndex, boolean pLoop)
	{
		animate(pFrameDurations, pFirstTileIndex, pLastTileIndex, pLoop, null);
	}

	private void animate(long[] pFrameDurations, int pFirstTileIndex, int pLastTileIndex, boolean pLoop, IAnimationListener pAnimationListener)
	{
		int[] frames = new int[pLastTileIndex - pFirstTileIndex + 1];
		for (int i = 0; i < frames.length; i++)
		{
			frames[i] = pFirstTileIndex + i;
		}
		animate(pFrameDurations, frames, pLoop ? LOOP_CONTINUOUS : 0, pAnimationListener);
	}

	public void animate(long[] pFrameDurations, int[] pFrames, int pLoopCount)
	{
		animate(pFrameDurations, pFrames, pLoopCount, null);
	}

	/**
	 * pFrames[i] is shown for pFrameDurations[i] milliseconds.
	 */
	public void animate(long[] pFrameDurations, int[] pFrames, int pLoopCount, IAnimationListener pAnimationListener)
	{
		_frameDurations = pFrameDurations;
		_frames = pFrames;
		_loopsLeft = pLoopCount;
		_listener = pAnimationListener;
		_frame = 0;
		_frameMillis = 0;
		_running = true;
		setCurrentTileIndex(_frames[0]);
	}

	/**
	 * Stops on the current tile without calling the listener.
	 */
	public void stopAnimation()
	{
		_running = false;
	}

	@Override
	protected void onManagedUpdate(float pSecondsElapsed)
	{
		if (_running)
		{
			_frameMillis += pSecondsElapsed * 1000;
			while (_running && _frameMillis >= _frameDurations[_frame])
			{
				_frameMillis -= _frameDurations[_frame];
				if (_frame + 1 < _frames.length)
				{
					_frame++;
				}
				else if (_loopsLeft != 0)
				{
					if (_loopsLeft > 0)
					{
						_loopsLeft--;
					}
					_frame = 0;
				}
				else
				{
					_running = false;
					if (_listener != null)
					{
						_listener.onAnimationEnd(this);
					}
					break;
				}
				setCurrentTileIndex(_frames[_frame]);
			}
		}
		super.onManagedUpdate(pSecondsElapsed);
	}

	public interface IAnimationListener
	{
		public void onAnimationEnd(AnimatedSprite pAnimatedSprite);
	}
}
