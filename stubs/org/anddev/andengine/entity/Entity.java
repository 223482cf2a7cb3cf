// Stand-in for AndEngine (GLES1): a node of the scene graph. It holds position, rotation, scale,
// colour, visibility and children, and on each tick runs its update handlers, its modifiers and
// then its children. Nothing is drawn.
package org.anddev.andengine.entity;

import java.util.ArrayList;

import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.entity.modifier.IEntityModifier;

public class Entity implements IEntity
{
	private float _x;
	private float _y;
	private float _rotation;
	private float _rotationCenterX;
	private float _rotationCenterY;
	private float _scaleX = 1;
	private float _scaleY = 1;
	private float _scaleCenterX;
	private float _scaleCenterY;
	private float _red = 1;
	private float _green = 1;
	private float _blue = 1;
	private float _alpha = 1;
	private boolean _visible = true;

	private IEntity _parent;
	private final ArrayList<IEntity> _children = new ArrayList<IEntity>();
	private final ArrayList<IEntityModifier> _modifiers = new ArrayList<IEntityModifier>();
	private final ArrayList<IUpdateHandler> _updateHandlers = new ArrayList<IUpdateHandler>();

	public Entity()
	{
		this(0, 0);
	}

	public Entity(float pX, float pY)
	{
		_x = pX;
		_y = pY;
	}

	public float getX()
	{
		return _x;
	}

	public float getY()
	{
		return _y;
	}

	public void setPosition(float pX, float pY)
	{
		_x = pX;
		_y = pY;
	}

	public float getRotation()
	{
		return _rotation;
	}

	public void setRotation(float pRotation)
	{
		_rotation = pRotation;
	}

	public float getRotationCenterX()
	{
		return _rotationCenterX;
	}

	public void setRotationCenter(float pRotationCenterX, float pRotationCenterY)
	{
		_rotationCenterX = pRotationCenterX;
		_rotationCenterY = pRotationCenterY;
	}

	public float getScaleX()
	{
		return _scaleX;
	}

	public float getScaleY()
	{
		return _scaleY;
	}

	public void setScale(float pScale)
	{
		setScale(pScale, pScale);
	}

	public void setScale(float pScaleX, float pScaleY)
	{
		_scaleX = pScaleX;
		_scaleY = pScaleY;
	}

	public void setScaleY(float pScaleY)
	{
		_scaleY = pScaleY;
	}

	public void setScaleCenter(float pScaleCenterX, float pScaleCenterY)
	{
		_scaleCenterX = pScaleCenterX;
		_scaleCenterY = pScaleCenterY;
	}

	public void setScaleCenterY(float pScaleCenterY)
	{
		_scaleCenterY = pScaleCenterY;
	}

	public float getRed()
	{
		return _red;
	}

	public float getGreen()
	{
		return _green;
	}

	public float getBlue()
	{
		return _blue;
	}

	public float getAlpha()
	{
		return _alpha;
	}

	public void setColor(float pRed, float pGreen, float pBlue)
	{
		_red = pRed;
		_green = pGreen;
		_blue = pBlue;
	}

	public void setColor(float pRed, float pGreen, float pBlue, float pAlpha)
	{
		setColor(pRed, pGreen, pBlue);
		_alpha = pAlpha;
	}

	public void setAlpha(float pAlpha)
	{
		_alpha = pAlpha;
	}

	public boolean isVisible()
	{
		return _visible;
	}

	public void setVisible(boolean pVisible)
	{
		_visible = pVisible;
	}

	public IEntity getParent()
	{
		return _parent;
	}

	public void setParent(IEntity pParent)
	{
		_parent = pParent;
	}

	/**
	 * An entity that already has a parent is moved here.
	 */
	public void attachChild(IEntity pEntity)
	{
		pEntity.detachSelf();
		_children.add(pEntity);
		pEntity.setParent(this);
	}

	public void attachChild(IEntity pEntity, int pIndex)
	{
		pEntity.detachSelf();
		_children.add(pIndex, pEntity);
		pEntity.setParent(this);
	}

	public boolean detachChild(IEntity pEntity)
	{
		if (!_children.remove(pEntity))
		{
			return false;
		}
		pEntity.setParent(null);
		return true;
	}

	public boolean detachSelf()
	{
		return _parent != null && _parent.detachChild(this);
	}

	/**
	 * Returns -1 when the entity is not a child of this one.
	 */
	public int getChildIndex(IEntity pEntity)
	{
		return _children.indexOf(pEntity);
	}

	public void registerEntityModifier(IEntityModifier pEntityModifier)
	{
		_modifiers.add(pEntityModifier);
	}

	public void clearEntityModifiers()
	{
		_modifiers.clear();
	}

	public void registerUpdateHandler(IUpdateHandler pUpdateHandler)
	{
		_updateHandlers.add(pUpdateHandler);
	}

	public void onUpdate(float pSecondsElapsed)
	{
		onManagedUpdate(pSecondsElapsed);
	}

	/**
	 * Runs handlers, then modifiers, then children. Each list is copied first, since callbacks
	 * attach, detach and register; whatever a callback removes is skipped for the rest of the
	 * tick, and whatever it adds runs from the next tick.
	 */
	protected void onManagedUpdate(float pSecondsElapsed)
	{
		for (IUpdateHandler handler : new ArrayList<IUpdateHandler>(_updateHandlers))
		{
			if (_updateHandlers.contains(handler))
			{
				handler.onUpdate(pSecondsElapsed);
			}
		}
		for (IEntityModifier modifier : new ArrayList<IEntityModifier>(_modifiers))
		{
			if (_modifiers.contains(modifier))
			{
				modifier.onUpdate(pSecondsElapsed, this);
				if (modifier.isFinished() && modifier.isRemoveWhenFinished())
				{
					_modifiers.remove(modifier);
				}
			}
		}
		for (IEntity child : new ArrayList<IEntity>(_children))
		{
			if (child.getParent() == this)
			{
				child.onUpdate(pSecondsElapsed);
			}
		}
	}
}
