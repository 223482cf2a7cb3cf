// Stand-in for AndEngine (GLES1): keeps the set of loaded textures (nothing goes to a GPU).
package org.anddev.andengine.opengl.texture;

import java.util.HashSet;

import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;

public class TextureManager
{
	private final HashSet<BitmapTextureAtlas> _texturesLoaded = new HashSet<BitmapTextureAtlas>();

	public boolean loadTexture(BitmapTextureAtlas pTexture)
	{
		return _texturesLoaded.add(pTexture);
	}

	public boolean unloadTexture(BitmapTextureAtlas pTexture)
	{
		return _texturesLoaded.remove(pTexture);
	}
}
