// Stand-in for AndEngine (GLES1): a text that can be changed later. It holds at most as many
// characters as it was made for (the initial text's length when no capacity is given); longer
// texts are cut.
package org.anddev.andengine.entity.text;

import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.util.HorizontalAlign;

public class ChangeableText extends Text
{
	private final int _charactersMaximum;

	public ChangeableText(float pX, float pY, Font pFont, String pText)
	{
		this(pX, pY, pFont, pText, pText.length());
	}

	public ChangeableText(float pX, float pY, Font pFont, String pText, int pCharactersMaximum)
	{
		this(pX, pY, pFont, pText, HorizontalAlign.LEFT, pCharactersMaximum);
	}

	public ChangeableText(float pX, float pY, Font pFont, String pText, HorizontalAlign pHorizontalAlign, int pCharactersMaximum)
	{
		super(pX, pY, pFont, cut(pText, pCharactersMaximum), pHorizontalAlign);
		_charactersMaximum = pCharactersMaximum;
	}

	public void setText(String pText)
	{
		updateText(cut(pText, _charactersMaximum));
	}

	private static String cut(String pText, int pCharactersMaximum)
	{
		return pText.length() > pCharactersMaximum ? pText.substring(0, pCharactersMaximum) : pText;
	}
}
