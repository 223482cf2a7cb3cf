// Stand-in for AndEngine (GLES1): a scene's plain background colour.
package org.anddev.andengine.entity.scene.background;

public class ColorBackground
{
	private final float _red;
	private final float _green;
	private final float _blue;

	public ColorBackground(float pRed, float pGreen, float pBlue)
	{
		_red = pRed;
		_green = pGreen;
		_blue = pBlue;
	}
}
