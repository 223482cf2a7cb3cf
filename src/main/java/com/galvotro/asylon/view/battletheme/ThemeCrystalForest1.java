/*
 * Sets up the first crystal forest battle backdrop. The constructor registers one 800x480
 * background image and the music name, LoadResources loads that image, and LoadToSceneBack wraps
 * it in the single sprite this theme attaches to the owning scene.
 */
package com.galvotro.asylon.view.battletheme;

import com.galvotro.asylon.AsylonWorld;
import com.galvotro.asylon.view.scenes.BaseScene;

import org.anddev.andengine.entity.sprite.Sprite;

/**
 * Crystal forest theme 1.
 * 
 */
public class ThemeCrystalForest1 extends BaseBattleTheme {
	private static final int BACKGROUND = 0;

	/**
	 * Instantiates a new theme crystal forest1.
	 * 
	 * @param base
	 *            the base
	 * @param scene
	 *            the scene
	 */
	public ThemeCrystalForest1(AsylonWorld base, BaseScene scene) {
		super(base, scene);
		
		AddFileData("background/CrystalForest/1.jpg", 800, 480, 0, 0, 0);
		_musicFile = "crystal forest.mp3";
		
		_fileCount = _fileNames.size();
		_textureCount = _textureWidth.size();
	}

	@Override
	public void LoadResources() {
		// 1024 by 512 are the smallest powers of two that hold the 800x480 image placed at 0,0,
		// since 512 < 800 and 256 < 480.
		_base.getResourceManager().LoadResources(this, 1024, 512);
	}

	@Override
	public void LoadToSceneBack() {
		// Background
		_sprites.add(new Sprite(0, 0, _base.getResourceManager().getTextureRegion(this, BACKGROUND)));
		_scene.attachChild(_sprites.get(BACKGROUND));
	}
	
	@Override
	public void LoadToSceneMiddle() {
	}

	@Override
	public void ChangeState(int state) {
	}
}
