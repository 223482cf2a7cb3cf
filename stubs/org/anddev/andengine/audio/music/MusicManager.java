// Stand-in for AndEngine (GLES1): keeps the musics made through MusicFactory.
package org.anddev.andengine.audio.music;

import java.util.ArrayList;

public class MusicManager
{
	private final ArrayList<Music> _musics = new ArrayList<Music>();

	void add(Music pMusic)
	{
		_musics.add(pMusic);
	}
}
