// Stand-in for AndEngine (GLES1): makes a font from a font file in the app's assets. The asset is
// opened, so a missing file fails here.
package org.anddev.andengine.opengl.font;

import android.content.Context;

import java.io.IOException;

import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;

public class FontFactory
{
	private static String _assetBasePath = "";

	public static void setAssetBasePath(String pAssetBasePath)
	{
		_assetBasePath = pAssetBasePath;
	}

	/**
	 * Throws IllegalArgumentException when the asset cannot be read.
	 */
	public static Font createFromAsset(BitmapTextureAtlas pTexture, Context pContext, String pAssetPath, float pSize,
			boolean pAntiAlias, int pColor)
	{
		String path = _assetBasePath + pAssetPath;
		try
		{
			pContext.getAssets().open(path).close();
		}
		catch (IOException e)
		{
			throw new IllegalArgumentException("Cannot load font asset " + path, e);
		}
		return new Font(pTexture, pSize, pAntiAlias, pColor);
	}
}
