// Stand-in for AndEngine (GLES1): a rectangle of a texture atlas. A sprite takes its size from
// it; moving its window (setTexturePosition) keeps the size.
package org.anddev.andengine.opengl.texture.region;

import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;

public class TextureRegion
{
	protected final BitmapTextureAtlas _texture;
	protected int _texturePositionX;
	protected int _texturePositionY;
	protected final int _width;
	protected final int _height;

	public TextureRegion(BitmapTextureAtlas pTexture, int pTexturePositionX, int pTexturePositionY, int pWidth, int pHeight)
	{
		_texture = pTexture;
		_texturePositionX = pTexturePositionX;
		_texturePositionY = pTexturePositionY;
		_width = pWidth;
		_height = pHeight;
	}

	public int getWidth()
	{
		return _width;
	}

	public int getHeight()
	{
		return _height;
	}

	public int getTexturePositionX()
	{
		return _texturePositionX;
	}

	public int getTexturePositionY()
	{
		return _texturePositionY;
	}

	public void setTexturePosition(int pTexturePositionX, int pTexturePositionY)
	{
		_texturePositionX = pTexturePositionX;
		_texturePositionY = pTexturePositionY;
	}

	@Override
	public TextureRegion clone()
	{
		return new TextureRegion(_texture, _texturePositionX, _texturePositionY, _width, _height);
	}
}
