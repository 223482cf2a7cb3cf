// Stand-in for AndEngine (GLES1): a text whose characters would appear over time, a given number
// per second. Nothing is drawn, so it holds the whole text from the start.
package org.anddev.andengine.entity.text;

import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.util.HorizontalAlign;

public class TickerText extends Text
{
	public TickerText(float pX, float pY, Font pFont, String pText, HorizontalAlign pHorizontalAlign, float pCharactersPerSecond)
	{
		super(pX, pY, pFont, pText, pHorizontalAlign);
	}
}
