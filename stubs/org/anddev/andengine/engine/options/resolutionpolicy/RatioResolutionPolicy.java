// Stand-in for AndEngine (GLES1): keeps the game view at a width to height ratio. Nothing is
// drawn, so the ratio is only kept.
package org.anddev.andengine.engine.options.resolutionpolicy;

public class RatioResolutionPolicy implements IResolutionPolicy
{
	private final float _ratio;

	public RatioResolutionPolicy(float pWidthRatio, float pHeightRatio)
	{
		_ratio = pWidthRatio / pHeightRatio;
	}
}
