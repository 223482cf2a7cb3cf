// Stand-in for AndEngine (GLES1): keeps the loaded fonts.
package org.anddev.andengine.opengl.font;

import java.util.ArrayList;

public class FontManager
{
	private final ArrayList<Font> _fontsLoaded = new ArrayList<Font>();

	public void loadFont(Font pFont)
	{
		_fontsLoaded.add(pFont);
	}
}
