/*
 * Shows a help page centred over a translucent white overlay and flips through three pages
 * (standby, command, block) on each tap of the page. Only one texture slot is ever loaded, and
 * changing page reloads an image into that same atlas rather than building new sprites. The page
 * index in _current is reset by LoadToScene and advanced by NextTutorial, which the touch handler
 * calls before deciding whether to close the scene.
 */
package com.galvotro.asylon.view.scenes;

import com.galvotro.asylon.AsylonWorld;
import com.galvotro.asylon.GameSystem;

import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;

public class TutorialHelpScene extends BaseScene {
	/**
	 * Index of the single page sprite in _sprites and of its texture slot in _atlasIdx.
	 */
	private static final int TUTORIAL = 0;

	public static final int TUTORIAL_STANDBY = 0;
	public static final int TUTORIAL_COMMAND = 1;
	public static final int TUTORIAL_BLOCK = 2;
	
	/**
	 * Page now shown, always one of the three public TUTORIAL_ constants.
	 */
	private int _current;
	
	public TutorialHelpScene(AsylonWorld base) {
		super(base);
		// One 510x255 slot holds every page image, which fits the 512x256 atlas requested in
		// LoadResources.
		AddFileData("tutorial/tutorial_standby.png", 510, 255, 0, 0, 0);
		
		_fileCount = _fileNames.size();
		_textureCount = _textureWidth.size();
		
		setOnSceneTouchListener(this);
	}

	@Override
	public void LoadResources() {
		_base.getResourceManager().LoadResources(this, 512, 256);
	}
	
	@Override
	public void LoadToScene() {
		
		setBackgroundEnabled(false);
		
		// Full-screen 800x480 overlay at 60% white, attached before the page so it is drawn behind
		// it.
		Rectangle rect = new Rectangle(0, 0, 800, 480);
		rect.setColor(1, 1, 1, 0.6f);
		
		
		_sprites.add(new Sprite(0, 0, _base.getResourceManager().getTextureRegion(this, TUTORIAL)));
		// Centres the page on the 800x480 screen using its unscaled size; setScale then grows it
		// about that centre.
		_sprites.get(TUTORIAL).setPosition(400 - _sprites.get(TUTORIAL).getWidth()/2, 240 - _sprites.get(TUTORIAL).getHeight()/2);
		_sprites.get(TUTORIAL).setScale(1.3f);
		_current = TutorialHelpScene.TUTORIAL_STANDBY;
		
		
		attachChild(rect);
		attachChild(_sprites.get(TUTORIAL));
	}
	
	@Override
	public boolean onSceneTouchEvent(final Scene pScene, final TouchEvent pSceneTouchEvent) {
		if(pSceneTouchEvent.isActionDown()) {
			if(GameSystem.isPointInPosition(pSceneTouchEvent.getX(), pSceneTouchEvent.getY(), _sprites.get(TUTORIAL))) {
				// advance to the next page; close after a full cycle or while in the tutorial
				NextTutorial();
				// Starting from standby, taps show command, then block, and the third tap wraps to
				// standby and closes.
				if(_current == TutorialHelpScene.TUTORIAL_STANDBY || _base.getGameData().isTutorial()) {
					back();
				}
				return true;
			}
		}
		
		return false;
	}
	
	public void SetTutorial(int idx) {
		String filename = "tutorial/tutorial_standby.png";
		switch(idx) {
		case TUTORIAL_BLOCK:
			filename = "tutorial/tutorial_block.png";
			break;
		case TUTORIAL_STANDBY:
			filename = "tutorial/tutorial_standby.png";
			break;
		case TUTORIAL_COMMAND:
			filename = "tutorial/tutorial_command.png";
			break;
		}
				
		// The page sprite keeps its region at (0,0) of this atlas, so clearing and reloading a new
		// asset there swaps the image without touching the sprite.
		_base.getResourceManager().getAtlas(_atlasIdx.get(TUTORIAL)).clearTextureAtlasSources();
		BitmapTextureAtlasTextureRegionFactory.createFromAsset(_base.getResourceManager().getAtlas(_atlasIdx.get(TUTORIAL)), _base, filename, 0, 0);
	}
	
	public void NextTutorial() {
		_current++;
		// Wraps after the last page, for example 2 goes to 3 and is reset to 0.
		if(_current > TutorialHelpScene.TUTORIAL_BLOCK) {
			_current = TutorialHelpScene.TUTORIAL_STANDBY;
		}
		SetTutorial(_current);
	}
}
