/*
 * Builds the two-phase crystal forest boss backdrop. The constructor lays out nine image files and
 * four file-less regions. LoadToSceneBack attaches the phase-one background plus the hidden
 * phase-two background and clouds, and LoadToScene attaches the foreground pieces and a
 * full-screen white rectangle. ChangeState then switches phases, and setThemes(true) restores the
 * phase-one look. LoadToSceneBack must run before LoadToScene, and both before ChangeState or
 * setThemes(true).
 */
package com.galvotro.asylon.view.battletheme;

import com.galvotro.asylon.AsylonWorld;
import com.galvotro.asylon.GameSystem;
import com.galvotro.asylon.view.scenes.BaseScene;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.AlphaModifier;
import org.anddev.andengine.entity.modifier.DelayModifier;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.modifier.LoopEntityModifier;
import org.anddev.andengine.entity.modifier.SequenceEntityModifier;
import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.util.modifier.IModifier;

/**
 * Crystal forest boss theme.
 * 
 */
public class ThemeCrystalForestBoss extends BaseBattleTheme {
	/**
	 * Each constant is both the region index passed to getTextureRegion and the slot its sprite
	 * takes in _sprites, so sprites must be added in exactly this order.
	 */
	private static final int BACKGROUND = 0;
	private static final int BACKGROUND_2 = 2;
	private static final int AWAN_1 = 3;
	private static final int AWAN_2 = 4;
	private static final int AWAN_3 = 5;
	private static final int AWAN_4 = 6;
	private static final int FG_LEFT_2 = 7;
	private static final int FG_RIGHT_2 = 8;
	private static final int FG_CENTER = 9;
	private static final int FG_TOP = 10;
	private static final int FG_RIGHT = 11;
	private static final int FG_LEFT = 12;

	/**
	 * Null until LoadToScene creates it, so ChangeState and setThemes(true) depend on that call.
	 */
	private Rectangle _white;

	/**
	 * Instantiates a new theme crystal forest boss.
	 * 
	 * @param base
	 *            the base
	 * @param scene
	 *            the scene
	 */
	public ThemeCrystalForestBoss(AsylonWorld base, BaseScene scene) {
		super(base, scene);
		
		AddFileData("background/CrystalForest/boss/phase1.jpg", 800, 480, 0, 0, 0);
		// The last argument is 0 for the phase-one files and 1 for the phase-two ones; within each
		// value the file rectangles do not overlap, e.g. the four clouds fill 0..801 by 0..481 and
		// the phase-two background starts below them at y 513.
		AddFileData("background/CrystalForest/boss/phase1-fg.png", 1024, 512, 0, 481, 0);
		AddFileData("background/CrystalForest/boss/phase2.jpg", 800, 480, 0, 513, 1);
		AddFileData("background/CrystalForest/boss/awan1.png", 400, 240, 0, 0, 1);
		AddFileData("background/CrystalForest/boss/awan2.png", 400, 240, 401, 0, 1);
		AddFileData("background/CrystalForest/boss/awan3.png", 400, 240, 0, 241, 1);
		AddFileData("background/CrystalForest/boss/awan4.png", 400, 240, 401, 241, 1);
		AddFileData("background/CrystalForest/boss/phase2-fgkiri.png", 183, 243, 801, 0, 1);
		AddFileData("background/CrystalForest/boss/phase2-fgkanan.png", 185, 246, 801, 244, 1);
		// These entries have a size and position but no file; all lie inside the 1024x512 area
		// given to phase1-fg at 0,481, e.g. the 786x113 one at y 876 ends at 989, before 993.
		AddTextureData(508, 394, 0, 481, 0);
		AddTextureData(786, 113, 0, 876, 0);
		AddTextureData(166, 373, 590, 481, 0);
		AddTextureData(183, 372, 676, 481, 0);
		_musicFile = "crystal forest boss.mp3";
		
		_fileCount = _fileNames.size();
		_textureCount = _textureWidth.size();
	}

	@Override
	public void LoadToSceneBack() {
		// Background
		_sprites.add(new Sprite(0, 0, _base.getResourceManager().getTextureRegion(this, BACKGROUND)));
		// Keeps slot 1 empty so BACKGROUND_2 lands at slot 2; region 1, the phase1-fg file, gets
		// no sprite, and the base setThemes skips this null.
		_sprites.add(null);
		_sprites.add(new Sprite(0, 0, _base.getResourceManager().getTextureRegion(this, BACKGROUND_2)));
		_sprites.add(new Sprite(200, 120, _base.getResourceManager().getTextureRegion(this, AWAN_1)));
		_sprites.add(new Sprite(200, 120, _base.getResourceManager().getTextureRegion(this, AWAN_2)));
		_sprites.add(new Sprite(200, 120, _base.getResourceManager().getTextureRegion(this, AWAN_3)));
		_sprites.add(new Sprite(200, 120, _base.getResourceManager().getTextureRegion(this, AWAN_4)));
		// AndEngine scales a sprite about its centre, so a 400x240 cloud at 200,120 doubled spans
		// 0..800 by 0..480.
		_sprites.get(AWAN_1).setScale(2.f);
		_sprites.get(AWAN_2).setScale(2.f);
		_sprites.get(AWAN_3).setScale(2.f);
		_sprites.get(AWAN_4).setScale(2.f);
		_sprites.get(BACKGROUND_2).setVisible(false);
		_sprites.get(AWAN_1).setVisible(false);
		_sprites.get(AWAN_2).setVisible(false);
		_sprites.get(AWAN_3).setVisible(false);
		_sprites.get(AWAN_4).setVisible(false);
		_scene.attachChild(_sprites.get(BACKGROUND));
		_scene.attachChild(_sprites.get(BACKGROUND_2));
		_scene.attachChild(_sprites.get(AWAN_1));
		_scene.attachChild(_sprites.get(AWAN_2));
		_scene.attachChild(_sprites.get(AWAN_3));
		_scene.attachChild(_sprites.get(AWAN_4));
	}

	@Override
	public void LoadToSceneMiddle() {
	}

	@Override
	public void LoadToScene() {
		_sprites.add(new Sprite(0, 217, _base.getResourceManager().getTextureRegion(this, FG_LEFT_2)));
		_sprites.add(new Sprite(615, 214, _base.getResourceManager().getTextureRegion(this, FG_RIGHT_2)));
		_sprites.add(new Sprite(150, 77, _base.getResourceManager().getTextureRegion(this, FG_CENTER)));
		_sprites.add(new Sprite(14, 0, _base.getResourceManager().getTextureRegion(this, FG_TOP)));
		_sprites.add(new Sprite(624, 90, _base.getResourceManager().getTextureRegion(this, FG_RIGHT)));
		_sprites.add(new Sprite(9, 90, _base.getResourceManager().getTextureRegion(this, FG_LEFT)));
		_sprites.get(FG_LEFT_2).setVisible(false);
		_sprites.get(FG_RIGHT_2).setVisible(false);
		// Attached last, the rectangle draws over every earlier layer, so the flash covers the
		// whole scene; it starts hidden at alpha 0.
		_white = new Rectangle(0, 0, GameSystem.CAMERA_WIDTH, GameSystem.CAMERA_HEIGHT);
		_white.setVisible(false);
		_white.setAlpha(0.f);
		_scene.attachChild(_sprites.get(FG_TOP));
		_scene.attachChild(_sprites.get(FG_LEFT));
		_scene.attachChild(_sprites.get(FG_RIGHT));
		_scene.attachChild(_sprites.get(FG_CENTER));
		// A one-shot fade from full to 0.76 opacity over 3 s; ChangeState clears it and
		// setThemes(true) starts it again.
		_sprites.get(FG_CENTER).registerEntityModifier(new AlphaModifier(3.f, 1.f, 0.76f));
		_scene.attachChild(_sprites.get(FG_LEFT_2));
		_scene.attachChild(_sprites.get(FG_RIGHT_2));
		_scene.attachChild(_white);
		super.LoadToScene();
	}

	@Override
	public void ChangeState(int state) {
		_state = state;
		// Only state 1 counts as phase one; any other value, 0 included, shows phase two, flashes
		// and restarts the cloud loops.
		boolean phase1 = (state == 1);
		_sprites.get(BACKGROUND).setVisible(phase1);
		_sprites.get(FG_TOP).setVisible(phase1);
		_sprites.get(FG_LEFT).setVisible(phase1);
		_sprites.get(FG_RIGHT).setVisible(phase1);
		_sprites.get(FG_CENTER).setVisible(phase1);
		_sprites.get(FG_CENTER).clearEntityModifiers();
		
		_white.setVisible(!phase1);
		_sprites.get(BACKGROUND_2).setVisible(!phase1);
		_sprites.get(FG_LEFT_2).setVisible(!phase1);
		_sprites.get(FG_RIGHT_2).setVisible(!phase1);
		_sprites.get(AWAN_1).setVisible(!phase1);
		_sprites.get(AWAN_2).setVisible(!phase1);
		_sprites.get(AWAN_3).setVisible(!phase1);
		_sprites.get(AWAN_4).setVisible(!phase1);
		if (!phase1) {
			// Loops from an earlier phase 2 switch are dropped first so they don't stack. Cloud 3
			// starts opaque and the others transparent, matching where each loop below begins.
			_sprites.get(AWAN_1).clearEntityModifiers();
			_sprites.get(AWAN_2).clearEntityModifiers();
			_sprites.get(AWAN_3).clearEntityModifiers();
			_sprites.get(AWAN_4).clearEntityModifiers();
			// Each value matches where that loop begins: cloud 1 opens by fading out from 1, the
			// others by fading in from 0.
			_sprites.get(AWAN_1).setAlpha(1.f);
			_sprites.get(AWAN_2).setAlpha(0.f);
			_sprites.get(AWAN_3).setAlpha(0.f);
			_sprites.get(AWAN_4).setAlpha(0.f);
			
			// Rises to full white in 0.2 s and fades over 1.8 s, 2 s in all; the listener then
			// hides the rectangle.
			_white.registerEntityModifier(new SequenceEntityModifier(
					new IEntityModifier.IEntityModifierListener() {
						@Override
						public void onModifierFinished(
								IModifier<IEntity> pModifier, IEntity pItem) {
							_white.setVisible(false);
						}

						@Override
						public void onModifierStarted(
								IModifier<IEntity> pModifier, IEntity pItem) {
						}
					},
					new AlphaModifier(0.2f, 0.f, 1.f),
					new AlphaModifier(1.8f, 1.f, 0.f)));
			
			// Every cloud loop lasts 8 s (1+1+4+1+1 here, 1+1+1+1+4, 3+1+1+1+2 and 5+1+1+1 below),
			// so the four stay in step: cloud 1 fades out at 1-2 s as cloud 2 fades in, cloud 2
			// out at 3-4 s as cloud 3 in, cloud 3 out at 5-6 s as cloud 4 in, and cloud 4 out at
			// 7-8 s as cloud 1 returns.
			_sprites.get(AWAN_1).registerEntityModifier(new LoopEntityModifier(new SequenceEntityModifier(
					new DelayModifier(1.f),
					new AlphaModifier(1.f, 1.f, 0.f),
					new DelayModifier(4.f), 
					new DelayModifier(1.f),
					new AlphaModifier(1.f, 0.f, 1.f))));
			_sprites.get(AWAN_2).registerEntityModifier(new LoopEntityModifier(new SequenceEntityModifier(
					new DelayModifier(1.f),
					new AlphaModifier(1.f, 0.f, 1.f),
					new DelayModifier(1.f), 
					new AlphaModifier(1.f, 1.f, 0.f),
					new DelayModifier(4.f))));
			_sprites.get(AWAN_3).registerEntityModifier(new LoopEntityModifier(new SequenceEntityModifier(
					new DelayModifier(3.f),
					new AlphaModifier(1.f, 0.f, 1.f),
					new DelayModifier(1.f), 
					new AlphaModifier(1.f, 1.f, 0.f),
					new DelayModifier(2.f))));
			_sprites.get(AWAN_4).registerEntityModifier(new LoopEntityModifier(new SequenceEntityModifier(
					new DelayModifier(5.f),
					new AlphaModifier(1.f, 0.f, 1.f),
					new DelayModifier(1.f), 
					new AlphaModifier(1.f, 1.f, 0.f))));
		}
	}

	@Override
	public void setThemes(boolean visible) {
		// The base call sets every non-null sprite and text to the requested visibility; when
		// showing, the phase-one layout is then put back, with phase-two layers hidden, cloud
		// loops removed, the flash hidden at alpha 0 and the centre fade started afresh.
		super.setThemes(visible);

		if (visible) {
			_sprites.get(BACKGROUND).setVisible(true);
			_sprites.get(FG_TOP).setVisible(true);
			_sprites.get(FG_LEFT).setVisible(true);
			_sprites.get(FG_RIGHT).setVisible(true);
			_sprites.get(FG_CENTER).setVisible(true);
			_sprites.get(FG_CENTER).registerEntityModifier(new AlphaModifier(3.f, 1.f, 0.76f));
			
			_sprites.get(BACKGROUND_2).setVisible(false);
			_sprites.get(FG_LEFT_2).setVisible(false);
			_sprites.get(FG_RIGHT_2).setVisible(false);
			_sprites.get(AWAN_1).setVisible(false);
			_sprites.get(AWAN_2).setVisible(false);
			_sprites.get(AWAN_3).setVisible(false);
			_sprites.get(AWAN_4).setVisible(false);
			_sprites.get(AWAN_1).clearEntityModifiers();
			_sprites.get(AWAN_2).clearEntityModifiers();
			_sprites.get(AWAN_3).clearEntityModifiers();
			_sprites.get(AWAN_4).clearEntityModifiers();
			_white.setVisible(false);
			_white.setAlpha(0.f);
		}
	}
}
