// Stand-in for AndEngine (GLES1): a line from (x1, y1) to (x2, y2); its position is the first
// point and its size the distance to the second.
package org.anddev.andengine.entity.primitive;

import org.anddev.andengine.entity.shape.Shape;

public class Line extends Shape
{
	private float _lineWidth = 1;

	public Line(float pX1, float pY1, float pX2, float pY2)
	{
		super(pX1, pY1, pX2 - pX1, pY2 - pY1);
	}

	public float getX1()
	{
		return getX();
	}

	public float getY1()
	{
		return getY();
	}

	public void setLineWidth(float pLineWidth)
	{
		_lineWidth = pLineWidth;
	}
}
