/*
 * Builds the third crystal forest battle backdrop: a background image plus four bubble images that
 * bob up and down. The constructor lays all five out in one texture area, LoadResources loads it,
 * LoadToSceneBack attaches the background, and LoadToSceneMiddle attaches the bubbles and starts
 * their motion. Each constant is both a texture-region index and the slot its sprite takes in
 * _sprites, so LoadToSceneBack must run before LoadToSceneMiddle.
 */
package com.galvotro.asylon.view.battletheme;

import com.galvotro.asylon.AsylonWorld;
import com.galvotro.asylon.view.scenes.BaseScene;

import org.anddev.andengine.entity.modifier.LoopEntityModifier;
import org.anddev.andengine.entity.modifier.MoveYModifier;
import org.anddev.andengine.entity.modifier.SequenceEntityModifier;
import org.anddev.andengine.entity.sprite.Sprite;

/**
 * Crystal forest theme 3.
 * 
 */
public class ThemeCrystalForest3 extends BaseBattleTheme {
	private static final int BACKGROUND = 0;
	private static final int BUBBLE_1 = 1;
	private static final int BUBBLE_2 = 2;
	private static final int BUBBLE_3 = 3;
	private static final int BUBBLE_4 = 4;

	/**
	 * Instantiates a new theme crystal forest3.
	 * 
	 * @param base
	 *            the base
	 * @param scene
	 *            the scene
	 */
	public ThemeCrystalForest3(AsylonWorld base, BaseScene scene) {
		super(base, scene);
		
		AddFileData("background/CrystalForest/3/3.jpg", 800, 480, 0, 0, 0);
		// The bubbles form a column at x 801, one pixel right of the 800-wide background, with a
		// one-pixel gap between rows: 0+87 ends at 87 so the next starts at 88, 88+92 gives 181,
		// 181+88 gives 270, and the column ends at 357, inside 512.
		AddFileData("background/CrystalForest/3/bubble1.png", 99, 87, 801, 0, 0);
		AddFileData("background/CrystalForest/3/bubble2.png", 88, 92, 801, 88, 0);
		AddFileData("background/CrystalForest/3/bubble3.png", 101, 88, 801, 181, 0);
		AddFileData("background/CrystalForest/3/bubble4.png", 84, 87, 801, 270, 0);
		_musicFile = "crystal forest.mp3";
		
		_fileCount = _fileNames.size();
		_textureCount = _textureWidth.size();
	}

	@Override
	public void LoadResources() {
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
		// Added in BUBBLE_1..BUBBLE_4 order so each lands in slots 1 to 4, after the background in
		// slot 0.
		_sprites.add(new Sprite(5, 248, _base.getResourceManager().getTextureRegion(this, BUBBLE_1)));
		_sprites.add(new Sprite(219, 160, _base.getResourceManager().getTextureRegion(this, BUBBLE_2)));
		_sprites.add(new Sprite(476, 319, _base.getResourceManager().getTextureRegion(this, BUBBLE_3)));
		_sprites.add(new Sprite(699, 222, _base.getResourceManager().getTextureRegion(this, BUBBLE_4)));
		_scene.attachChild(_sprites.get(BUBBLE_1));
		_scene.attachChild(_sprites.get(BUBBLE_2));
		_scene.attachChild(_sprites.get(BUBBLE_3));
		_scene.attachChild(_sprites.get(BUBBLE_4));
		// Each bubble loops forever between its start y and 40 pixels higher, 4 s up and 4 s back,
		// an 8 s cycle; bubble 1 moves between y 248 and 208. The start y is read from the built
		// sprite, so only the constructor coordinates set the range.
		_sprites.get(BUBBLE_1).registerEntityModifier(new LoopEntityModifier(new SequenceEntityModifier(new MoveYModifier(4, _sprites.get(BUBBLE_1).getY(), _sprites.get(BUBBLE_1).getY() - 40), new SequenceEntityModifier(new MoveYModifier(4, _sprites.get(BUBBLE_1).getY() - 40, _sprites.get(BUBBLE_1).getY())))));
		_sprites.get(BUBBLE_2).registerEntityModifier(new LoopEntityModifier(new SequenceEntityModifier(new MoveYModifier(4, _sprites.get(BUBBLE_2).getY(), _sprites.get(BUBBLE_2).getY() - 40), new SequenceEntityModifier(new MoveYModifier(4, _sprites.get(BUBBLE_2).getY() - 40, _sprites.get(BUBBLE_2).getY())))));
		_sprites.get(BUBBLE_3).registerEntityModifier(new LoopEntityModifier(new SequenceEntityModifier(new MoveYModifier(4, _sprites.get(BUBBLE_3).getY(), _sprites.get(BUBBLE_3).getY() - 40), new SequenceEntityModifier(new MoveYModifier(4, _sprites.get(BUBBLE_3).getY() - 40, _sprites.get(BUBBLE_3).getY())))));
		_sprites.get(BUBBLE_4).registerEntityModifier(new LoopEntityModifier(new SequenceEntityModifier(new MoveYModifier(4, _sprites.get(BUBBLE_4).getY(), _sprites.get(BUBBLE_4).getY() - 40), new SequenceEntityModifier(new MoveYModifier(4, _sprites.get(BUBBLE_4).getY() - 40, _sprites.get(BUBBLE_4).getY())))));
	}

	@Override
	public void ChangeState(int state) {
	}
}
