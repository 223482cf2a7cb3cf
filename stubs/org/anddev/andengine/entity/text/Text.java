// Stand-in for AndEngine (GLES1): a shape showing a string in a font. Its width is that of the
// widest line and its height the line count times the font's line height.
package org.anddev.andengine.entity.text;

import org.anddev.andengine.entity.shape.Shape;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.util.HorizontalAlign;

public class Text extends Shape
{
	private final Font _font;
	private final HorizontalAlign _horizontalAlign;
	private String _text;

	public Text(float pX, float pY, Font pFont, String pText, HorizontalAlign pHorizontalAlign)
	{
		super(pX, pY, 0, 0);
		_font = pFont;
		_horizontalAlign = pHorizontalAlign;
		updateText(pText);
		setRotationCenter(getWidth() / 2, getHeight() / 2);
		setScaleCenter(getWidth() / 2, getHeight() / 2);
	}

	public String getText()
	{
		return _text;
	}

	/**
	 * Takes the new string and measures it.
	 */
	protected void updateText(String pText)
	{
		_text = pText;
		String[] lines = pText.split("\n", -1);
		_width = 0;
		for (String line : lines)
		{
			_width = Math.max(_width, _font.getStringWidth(line));
		}
		_height = lines.length * _font.getLineHeight();
	}
}
