// Stand-in for AndEngine (GLES1): a modifier that runs on an entity, and its listener.
package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.util.modifier.IModifier;

public interface IEntityModifier extends IModifier<IEntity>
{
	public interface IEntityModifierListener
	{
		/**
		 * Called on the modifier's first update.
		 */
		public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem);
		public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem);
	}
}
