// Stand-in for AndEngine (GLES1): a texture region cut into tilesX by tilesY equal tiles.
package org.anddev.andengine.opengl.texture.region;

import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;

public class TiledTextureRegion extends TextureRegion
{
	private final int _tileColumns;
	private final int _tileRows;

	public TiledTextureRegion(BitmapTextureAtlas pTexture, int pTexturePositionX, int pTexturePositionY, int pWidth, int pHeight,
			int pTileColumns, int pTileRows)
	{
		super(pTexture, pTexturePositionX, pTexturePositionY, pWidth, pHeight);
		_tileColumns = pTileColumns;
		_tileRows = pTileRows;
	}

	public int getTileWidth()
	{
		return _width / _tileColumns;
	}

	public int getTileHeight()
	{
		return _height / _tileRows;
	}

	public int getTileCount()
	{
		return _tileColumns * _tileRows;
	}
}
