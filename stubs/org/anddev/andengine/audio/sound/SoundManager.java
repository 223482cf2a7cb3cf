// Stand-in for AndEngine (GLES1): keeps the sounds made through SoundFactory.
package org.anddev.andengine.audio.sound;

import java.util.ArrayList;

public class SoundManager
{
	private final ArrayList<Sound> _sounds = new ArrayList<Sound>();

	void add(Sound pSound)
	{
		_sounds.add(pSound);
	}
}
