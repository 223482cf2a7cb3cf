// Stand-in for AndEngine (GLES1): a music loaded from an asset; it keeps its play state but makes
// no sound.
package org.anddev.andengine.audio.music;

import org.anddev.andengine.audio.BaseAudioEntity;

public class Music extends BaseAudioEntity
{
	Music()
	{
	}
}
