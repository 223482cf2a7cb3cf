// Stand-in for AndEngine (GLES1): the state of a sound or a music track (playing, looping,
// released). Nothing is heard.
package org.anddev.andengine.audio;

public abstract class BaseAudioEntity
{
	private boolean _playing;
	private boolean _looping;
	private boolean _released;

	/**
	 * Plays from where a pause left off, or from the start after a stop. Throws
	 * IllegalStateException once released.
	 */
	public void play()
	{
		if (_released)
		{
			throw new IllegalStateException("Audio already released");
		}
		_playing = true;
	}

	public void pause()
	{
		_playing = false;
	}

	public void stop()
	{
		_playing = false;
	}

	public void release()
	{
		_playing = false;
		_released = true;
	}

	public boolean isPlaying()
	{
		return _playing;
	}

	public void setLooping(boolean pLooping)
	{
		_looping = pLooping;
	}
}
