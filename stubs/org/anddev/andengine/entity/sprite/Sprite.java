// Stand-in for AndEngine (GLES1): a shape showing a texture region, sized by that region.
package org.anddev.andengine.entity.sprite;

import org.anddev.andengine.entity.shape.Shape;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

public class Sprite extends Shape
{
	private boolean _flippedHorizontal;

	public Sprite(float pX, float pY, TextureRegion pTextureRegion)
	{
		this(pX, pY, pTextureRegion.getWidth(), pTextureRegion.getHeight());
	}

	protected Sprite(float pX, float pY, float pWidth, float pHeight)
	{
		super(pX, pY, pWidth, pHeight);
	}

	public void setFlippedHorizontal(boolean pFlippedHorizontal)
	{
		_flippedHorizontal = pFlippedHorizontal;
	}
}
