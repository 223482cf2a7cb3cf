// Stand-in for AndEngine (GLES1): makes a sound from a file in the app's assets. The asset is
// opened, so a missing file throws IOException.
package org.anddev.andengine.audio.sound;

import android.content.Context;

import java.io.IOException;

public class SoundFactory
{
	private static String _assetBasePath = "";

	public static void setAssetBasePath(String pAssetBasePath)
	{
		_assetBasePath = pAssetBasePath;
	}

	public static Sound createSoundFromAsset(SoundManager pSoundManager, Context pContext, String pAssetPath) throws IOException
	{
		pContext.getAssets().open(_assetBasePath + pAssetPath).close();
		Sound sound = new Sound();
		pSoundManager.add(sound);
		return sound;
	}
}
