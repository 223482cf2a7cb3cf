// Stand-in for AndEngine (GLES1): a text whose characters appear over time, a given number per
// second. Its size is that of the whole text from the start.
package org.anddev.andengine.entity.text;

import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.util.HorizontalAlign;

public class TickerText extends Text
{
	private final float _charactersPerSecond;
	private float _secondsElapsed;

	public TickerText(float pX, float pY, Font pFont, String pText, HorizontalAlign pHorizontalAlign, float pCharactersPerSecond)
	{
		super(pX, pY, pFont, pText, pHorizontalAlign);
		_charactersPerSecond = pCharactersPerSecond;
	}

	public int getCharactersVisible()
	{
		return (int) Math.min(getText().length(), _secondsElapsed * _charactersPerSecond);
	}

	@Override
	protected void onManagedUpdate(float pSecondsElapsed)
	{
		_secondsElapsed += pSecondsElapsed;
		super.onManagedUpdate(pSecondsElapsed);
	}
}
