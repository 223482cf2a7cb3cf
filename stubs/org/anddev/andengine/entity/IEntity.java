// Stand-in for AndEngine (GLES1): the entity type that modifiers and their listeners work on, and
// that parents hold as children.
package org.anddev.andengine.entity;

import org.anddev.andengine.entity.modifier.IEntityModifier;

public interface IEntity
{
	public float getX();
	public float getY();
	public void setPosition(float pX, float pY);
	public void setRotation(float pRotation);
	public void setRotationCenter(float pRotationCenterX, float pRotationCenterY);
	public void setScale(float pScaleX, float pScaleY);
	public void setColor(float pRed, float pGreen, float pBlue);
	public void setAlpha(float pAlpha);
	public void setVisible(boolean pVisible);
	public void registerEntityModifier(IEntityModifier pEntityModifier);

	public IEntity getParent();
	public void setParent(IEntity pParent);
	public boolean detachChild(IEntity pEntity);
	public boolean detachSelf();
	public void onUpdate(float pSecondsElapsed);
}
