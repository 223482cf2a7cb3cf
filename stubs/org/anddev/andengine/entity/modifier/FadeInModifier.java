// Stand-in for AndEngine (GLES1): fades an entity's alpha from 0 to 1.
package org.anddev.andengine.entity.modifier;

public class FadeInModifier extends AlphaModifier
{
	public FadeInModifier(float pDuration)
	{
		this(pDuration, null);
	}

	public FadeInModifier(float pDuration, IEntityModifierListener pListener)
	{
		super(pDuration, 0, 1, pListener);
	}
}
