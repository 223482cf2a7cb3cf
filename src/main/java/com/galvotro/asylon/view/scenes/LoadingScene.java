/*
 * Shows an optional splash logo and then a loading screen while a range of scenes is loaded, and
 * hands control to the next scene when loading is done. The constructor registers two image files,
 * LoadToScene builds and attaches the loading sprite, and LoadScenes drives everything with timed
 * entity modifiers. The `_splash` flag makes the logo run only on the first LoadScenes call; its
 * fade-out listener clears the flag.
 */
package com.galvotro.asylon.view.scenes;

import com.galvotro.asylon.AsylonWorld;
import com.galvotro.asylon.GameSystem;

import java.util.ArrayList;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.AlphaModifier;
import org.anddev.andengine.entity.modifier.DelayModifier;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.modifier.SequenceEntityModifier;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.util.modifier.IModifier;

public class LoadingScene extends BaseScene
{
	private boolean _splash;
	/**
	 * Indices into both the registered files and `_sprites`, which LoadToScene fills in the same
	 * order.
	 */
	private static final int LOADING = 0, SPLASH = 1;
	
	public LoadingScene(AsylonWorld base)
	{
		super(base);
		_splash = true;
		
		//loading screen resources
		AddFileData("loading/loading.jpg", 800, 480, 0, 0, 0); //0
		AddFileData("loading/logo.png", 223, 356, 801, 0, 0); //1
		_fileCount = _fileNames.size();
		_textureCount = _textureWidth.size();
		
	}
	@Override
	public void LoadToScene()
	{
		_sprites.add(new Sprite(0, 0, _base.getResourceManager().getTextureRegion(this, LOADING))); //0
		_sprites.add(new Sprite(0, 0, _base.getResourceManager().getTextureRegion(this, SPLASH))); //1
		
		// Only the loading image is attached here; the splash sprite is attached by LoadScenes
		// when it runs.
		this.attachChild(_sprites.get(LOADING));
		super.LoadToScene();
	}
	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent)
	{
		// Touches are never consumed, so this screen ignores input.
		return false;
	}
	/**
	 * Scene ranges are inclusive and index `scenes` directly, so each bound must be a valid index;
	 * null entries are skipped. Unloading runs only when both unload bounds are non-negative.
	 */
	public void LoadScenes(final ArrayList< BaseScene > scenes, final int loadIdStart, final int loadIdEnd, 
						   final int unloadIdStart, final int unloadIdEnd, final int nextSceneID)
	{
		// The first one-second delay lets the loading image be seen before the heavy work. That
		// work then runs in a single step when the second delay starts, and the switch happens one
		// second later.
		SequenceEntityModifier loadingModifier = new SequenceEntityModifier(new DelayModifier(1), new DelayModifier(1, new IEntityModifier.IEntityModifierListener() {
			
			@Override
			public void onModifierStarted(final IModifier<IEntity> pModifier, final IEntity pItem)
			{
				_base.setAdMobVisibility(false);
				if(unloadIdStart >= 0 && unloadIdEnd >= 0)
				{
					for(int i = unloadIdStart; i <= unloadIdEnd; ++i)
					{
						if(scenes.get(i) != null && scenes.get(i).isLoaded())
						{
							scenes.get(i).UnloadResources();
						}
					}
				}
				for(int i = loadIdStart; i <= loadIdEnd; ++i)
				{
					if(scenes.get(i) != null)
					{
						// A scene that is not yet loaded gets its sprites built. One that already
						// is has its resources reloaded and its existing sprites refreshed with
						// UpdateScene.
						if(!scenes.get(i).isLoaded())
						{
							scenes.get(i).LoadResources();
							scenes.get(i).LoadToScene();
						}
						else
						{
							scenes.get(i).LoadResources();
							scenes.get(i).UpdateScene();
						}
					}
				}
			}
			
			@Override
			public void onModifierFinished(final IModifier<IEntity> pModifier, final IEntity pItem)
			{
				_base.setScene(nextSceneID);
				// A start index of 0 is treated as the first load. If saved game data loads, the
				// menus are refreshed; otherwise a partner name is asked for.
				if(loadIdStart == 0)
				{
					if(_base.getGameData().LoadGame())
						_base.UpdateMenus();
					else _base.EditPartnerName();
				}
				else _base.UpdateMenus();
				_base.setLoaded(true);
				
			}
		}));
		
		if(_splash)
		{
			GameSystem.SetPositionCenter(_sprites.get(SPLASH));
			_sprites.get(SPLASH).setAlpha(0);
			_sprites.get(LOADING).setVisible(false);
			// Timeline: 0.5 s wait, 0.5 s fade-in, 3 s hold, 0.5 s fade-out, then the loading
			// sequence. Scene loading therefore starts 5.5 s after the call with the splash and 1
			// s after without it.
			SequenceEntityModifier splashModifier = new SequenceEntityModifier(new DelayModifier(0.5f), new AlphaModifier(0.5f, 0, 1), 
																			   new DelayModifier(3),
																			   new AlphaModifier(0.5f, 1, 0,  new IEntityModifier.IEntityModifierListener() {
				
				@Override
				public void onModifierStarted(final IModifier<IEntity> pModifier, final IEntity pItem)
				{
					
				}
				
				@Override
				public void onModifierFinished(final IModifier<IEntity> pModifier, final IEntity pItem)
				{
					_sprites.get(SPLASH).setVisible(false);
					_sprites.get(LOADING).setVisible(true);
					_splash = false;
					
				}
			}), loadingModifier);
			
			splashModifier.setRemoveWhenFinished(true);
			
			_sprites.get(SPLASH).registerEntityModifier(splashModifier);
			this.attachChild(_sprites.get(SPLASH));
		}
		else
		{
			// Without the splash, the loading sequence runs on the loading sprite, which stays
			// visible.
			_sprites.get(LOADING).registerEntityModifier(loadingModifier);
		}
		

	}
	
	/**
	 * Loads without unloading anything (-1 bounds) and then shows the first scene of the loaded
	 * range.
	 */
	public void LoadScenes(final ArrayList< BaseScene > scenes, final int loadIdStart, final int loadIdEnd)
	{
		LoadScenes(scenes, loadIdStart, loadIdEnd, -1, -1, loadIdStart);
	}

}
