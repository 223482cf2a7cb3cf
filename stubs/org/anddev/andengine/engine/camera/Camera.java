// Stand-in for AndEngine (GLES1): the part of the scene that is shown; its size is the scene's
// coordinate space for touches.
package org.anddev.andengine.engine.camera;

public class Camera
{
	private final float _x;
	private final float _y;
	private final float _width;
	private final float _height;

	public Camera(float pX, float pY, float pWidth, float pHeight)
	{
		_x = pX;
		_y = pY;
		_width = pWidth;
		_height = pHeight;
	}

	public float getWidth()
	{
		return _width;
	}

	public float getHeight()
	{
		return _height;
	}
}
