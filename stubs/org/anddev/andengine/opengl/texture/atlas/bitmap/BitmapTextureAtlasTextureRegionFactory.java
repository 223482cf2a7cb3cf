// Stand-in for AndEngine (GLES1): places an image from the app's assets on an atlas and returns
// its region, sized as the image. The asset is opened, so a missing file fails here.
package org.anddev.andengine.opengl.texture.atlas.bitmap;

import android.content.Context;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

import org.anddev.andengine.opengl.texture.region.TextureRegion;

public class BitmapTextureAtlasTextureRegionFactory
{
	private static String _assetBasePath = "";

	public static void setAssetBasePath(String pAssetBasePath)
	{
		_assetBasePath = pAssetBasePath;
	}

	/**
	 * Throws IllegalArgumentException when the asset cannot be read.
	 */
	public static TextureRegion createFromAsset(BitmapTextureAtlas pBitmapTextureAtlas, Context pContext, String pAssetPath,
			int pTexturePositionX, int pTexturePositionY)
	{
		String path = _assetBasePath + pAssetPath;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		try
		{
			InputStream in = pContext.getAssets().open(path);
			try
			{
				BitmapFactory.decodeStream(in, null, options);
			}
			finally
			{
				in.close();
			}
		}
		catch (IOException e)
		{
			throw new IllegalArgumentException("Cannot load texture asset " + path, e);
		}
		pBitmapTextureAtlas.addTextureAtlasSource(path);
		return new TextureRegion(pBitmapTextureAtlas, pTexturePositionX, pTexturePositionY, options.outWidth, options.outHeight);
	}
}
