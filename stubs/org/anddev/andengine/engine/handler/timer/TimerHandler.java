// Stand-in for AndEngine (GLES1): an update handler that calls back after a number of seconds,
// once or every time that span passes.
package org.anddev.andengine.engine.handler.timer;

import org.anddev.andengine.engine.handler.IUpdateHandler;

public class TimerHandler implements IUpdateHandler
{
	private float _timerSeconds;
	private float _secondsElapsed;
	private boolean _repeat;
	private boolean _triggered;
	private ITimerCallback _callback;

	public TimerHandler(float pTimerSeconds, boolean pRepeat, ITimerCallback pCallback)
	{
		_timerSeconds = pTimerSeconds;
		_repeat = pRepeat;
		_callback = pCallback;
	}

	@Override
	public void onUpdate(float pSecondsElapsed)
	{
		if (_repeat)
		{
			_secondsElapsed += pSecondsElapsed;
			while (_secondsElapsed >= _timerSeconds)
			{
				_secondsElapsed -= _timerSeconds;
				_callback.onTimePassed(this);
			}
		}
		else if (!_triggered)
		{
			_secondsElapsed += pSecondsElapsed;
			if (_secondsElapsed >= _timerSeconds)
			{
				_triggered = true;
				_callback.onTimePassed(this);
			}
		}
	}

	@Override
	public void reset()
	{
		_triggered = false;
		_secondsElapsed = 0;
	}
}
