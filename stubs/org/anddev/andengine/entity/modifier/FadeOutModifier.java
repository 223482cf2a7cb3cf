// Stand-in for AndEngine (GLES1): fades an entity's alpha from 1 to 0. A clone has the same
// duration and listener and its own elapsed time.
package org.anddev.andengine.entity.modifier;

public class FadeOutModifier extends AlphaModifier
{
	public FadeOutModifier(float pDuration)
	{
		this(pDuration, null);
	}

	public FadeOutModifier(float pDuration, IEntityModifierListener pListener)
	{
		super(pDuration, 1, 0, pListener);
	}

	@Override
	public FadeOutModifier clone()
	{
		return new FadeOutModifier(_duration, _listener);
	}
}
