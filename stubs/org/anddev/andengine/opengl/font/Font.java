// Stand-in for AndEngine (GLES1): a font of a given size. Text is measured from the size alone:
// each character is 0.6 * size wide and each line 1.2 * size high.
package org.anddev.andengine.opengl.font;

import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;

public class Font
{
	private final BitmapTextureAtlas _texture;
	private final float _size;
	private final boolean _antiAlias;
	private final int _color;

	public Font(BitmapTextureAtlas pTexture, float pSize, boolean pAntiAlias, int pColor)
	{
		_texture = pTexture;
		_size = pSize;
		_antiAlias = pAntiAlias;
		_color = pColor;
	}

	public int getStringWidth(String pText)
	{
		return Math.round(0.6f * _size * pText.length());
	}

	public int getLineHeight()
	{
		return Math.round(1.2f * _size);
	}
}
