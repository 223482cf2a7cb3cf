// Stand-in for AndEngine (GLES1): makes a music track from a file in the app's assets. The asset
// is opened, so a missing file throws IOException.
package org.anddev.andengine.audio.music;

import android.content.Context;

import java.io.IOException;

public class MusicFactory
{
	private static String _assetBasePath = "";

	public static void setAssetBasePath(String pAssetBasePath)
	{
		_assetBasePath = pAssetBasePath;
	}

	public static Music createMusicFromAsset(MusicManager pMusicManager, Context pContext, String pAssetPath) throws IOException
	{
		pContext.getAssets().open(_assetBasePath + pAssetPath).close();
		Music music = new Music();
		pMusicManager.add(music);
		return music;
	}
}
