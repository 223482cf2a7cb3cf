// Stand-in for AndEngine (GLES1): a sprite showing one tile of a tiled region, sized by a tile.
package org.anddev.andengine.entity.sprite;

import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

public class TiledSprite extends Sprite
{
	private int _currentTileIndex;

	public TiledSprite(float pX, float pY, TiledTextureRegion pTiledTextureRegion)
	{
		super(pX, pY, pTiledTextureRegion.getTileWidth(), pTiledTextureRegion.getTileHeight());
	}

	public int getCurrentTileIndex()
	{
		return _currentTileIndex;
	}

	public void setCurrentTileIndex(int pTileIndex)
	{
		_currentTileIndex = pTileIndex;
	}
}
