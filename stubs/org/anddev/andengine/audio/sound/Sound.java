// Stand-in for AndEngine (GLES1): a sound loaded from an asset; it keeps its play state but makes
// no sound.
package org.anddev.andengine.audio.sound;

import org.anddev.andengine.audio.BaseAudioEntity;

public class Sound extends BaseAudioEntity
{
	Sound()
	{
	}
}
