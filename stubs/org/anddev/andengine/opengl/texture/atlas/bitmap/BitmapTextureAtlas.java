// Stand-in for AndEngine (GLES1): a texture of a given size that images (sources) are placed on;
// it keeps the asset paths placed on it.
package org.anddev.andengine.opengl.texture.atlas.bitmap;

import java.util.ArrayList;

import org.anddev.andengine.opengl.texture.TextureOptions;

public class BitmapTextureAtlas
{
	private final int _width;
	private final int _height;
	private final TextureOptions _textureOptions;
	private final ArrayList<String> _sources = new ArrayList<String>();

	public BitmapTextureAtlas(int pWidth, int pHeight, TextureOptions pTextureOptions)
	{
		_width = pWidth;
		_height = pHeight;
		_textureOptions = pTextureOptions;
	}

	public int getWidth()
	{
		return _width;
	}

	public int getHeight()
	{
		return _height;
	}

	void addTextureAtlasSource(String pAssetPath)
	{
		_sources.add(pAssetPath);
	}

	public void clearTextureAtlasSources()
	{
		_sources.clear();
	}
}
