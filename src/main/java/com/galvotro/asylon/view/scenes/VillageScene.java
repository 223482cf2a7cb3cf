/*
 * Village menu: a full-screen background, three sliding buttons (battle, skills, monsters), a
 * title, the player's character art and name. A button press shrinks it and plays a sound;
 * releasing over that same button resets the scale and switches to scene 2, 8 or 11. The positions
 * of _sprites follow the order they are added in LoadToScene and must match the index constants.
 * StartAnimation slides the buttons, character and name in from off screen, and UpdateScene
 * refreshes the name and swaps the character sprite for the player's current view type.
 */
package com.galvotro.asylon.view.scenes;

import com.galvotro.asylon.AsylonWorld;
import com.galvotro.asylon.GameSystem;

import org.anddev.andengine.entity.modifier.MoveXModifier;
import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.input.touch.TouchEvent;

public class VillageScene extends BaseScene {
	/**
	 * Indices 0 to 5 are positions in _sprites, and 0 to 4 are also texture slots passed to
	 * getTextureRegion.
	 */
	public static final int BACKGROUND = 0;
	private static final int BATTLE = 1;
	private static final int SKILLS = 2;
	private static final int MONSTERS = 3;
	private static final int TITLE = 4;
	private static final int CHARACTER = 5;
	
	private static final int TEXT_NAME = 0;
	
	/**
	 * Left x of the skills button; battle and monsters sit 40 pixels further right, and the
	 * slide-in targets are measured from it.
	 */
	private float _positionX;
	
	public VillageScene(AsylonWorld base) {
		super(base);
		AddFileData("menu/village/village.jpg", 800, 480, 0, 0, 0);
		// The button images are stacked beside the 800-wide background at y 0, 79, 158 and 237,
		// each 78 tall with a one-pixel gap.
		AddFileData("menu/village/battle.png", 216, 78, 801, 0, 0);
		AddFileData("menu/village/skills.png", 216, 78, 801, 79, 0);
		AddFileData("menu/village/monsters.png", 216, 78, 801, 158, 0);
		AddFileData("menu/village/village title.png", 222, 99, 801, 237, 0);
		_fileCount = _fileNames.size();
		_textureCount = _textureWidth.size();
		
		_musicFile = "village.mp3";
		
		setOnSceneTouchListener(this);
	}
	
	@Override 
	public void LoadToScene() {
		_positionX = 80;
		
		_sprites.add(new Sprite(0, 0, _base.getResourceManager().getTextureRegion(this, BACKGROUND)));
		_sprites.add(new Sprite(_positionX+40, 160, _base.getResourceManager().getTextureRegion(this, BATTLE)));
		_sprites.add(new Sprite(_positionX, 240, _base.getResourceManager().getTextureRegion(this, SKILLS)));
		_sprites.add(new Sprite(_positionX+40, 320, _base.getResourceManager().getTextureRegion(this, MONSTERS)));
		_sprites.add(new Sprite(0, 0, _base.getResourceManager().getTextureRegion(this, TITLE)));
		_sprites.get(TITLE).setPosition(800 - _sprites.get(TITLE).getWidth(), 10);
		
		// The character texture comes from scene 7's resources, offset by CHARACTER_EOS minus one,
		// so a view type of 1 picks slot CHARACTER_EOS.
		int charidx = _base.getGameData().getPlayer().getViewType() + CharacterSelectionScene.CHARACTER_EOS - 1;
		_sprites.add(new Sprite(0, 0, _base.getResourceManager().getTextureRegion(_base.getScene(7), charidx)));
		_sprites.get(CHARACTER).setPosition(430, 0);
		
		// The name holds at most 10 characters and starts empty, so the centring on x 600 uses the
		// empty text's width.
		_texts.add(new ChangeableText(0, 0, _base.getResourceManager().getFont(6), "", 10));
		_texts.get(TEXT_NAME).setPosition(600 - _texts.get(TEXT_NAME).getWidth()/2, 430);
		
		for(Sprite s : _sprites) {
			attachChild(s);
		}
		
		// Dark band across the lower right, added after every sprite and before the name so the
		// text reads over the art.
		Rectangle rect = new Rectangle(400, 420, 400, 60);
		rect.setColor(0, 0, 0, 0.6f);
		attachChild(rect);
		attachChild(_texts.get(TEXT_NAME));
		
		super.LoadToScene();
	}
	
	@Override
	public boolean onSceneTouchEvent(final Scene pScene, final TouchEvent pSceneTouchEvent) {
		if(pSceneTouchEvent.isActionDown()) {
			if(GameSystem.isPointInPosition(pSceneTouchEvent.getX(), pSceneTouchEvent.getY(), _sprites.get(BATTLE))) {
				// A press only marks the button by shrinking it to 0.9; the scene change waits for
				// the release.
				_sprites.get(BATTLE).setScale(0.9f);
				_base.PlaySound(0);
			}
			else if(GameSystem.isPointInPosition(pSceneTouchEvent.getX(), pSceneTouchEvent.getY(), _sprites.get(SKILLS))) {
				_sprites.get(SKILLS).setScale(0.9f);
				_base.PlaySound(0);
			}
			else if(GameSystem.isPointInPosition(pSceneTouchEvent.getX(), pSceneTouchEvent.getY(), _sprites.get(MONSTERS))) {
				_sprites.get(MONSTERS).setScale(0.9f);
				_base.PlaySound(0);
			}
		}
		else if(pSceneTouchEvent.isActionUp()) {
			// A button fires only if it was pressed (scale below 1) and the finger is still over
			// it on release; sliding onto it from elsewhere does nothing.
			if(_sprites.get(BATTLE).getScaleX() < 1 && GameSystem.isPointInPosition(pSceneTouchEvent.getX(), pSceneTouchEvent.getY(), _sprites.get(BATTLE))) {
				// All scales are restored before leaving, so the buttons look unpressed when the
				// scene is shown again.
				SetButtonScale(1);
				_base.setScene(2);
				return true;
			}
			else if(_sprites.get(SKILLS).getScaleX() < 1 && GameSystem.isPointInPosition(pSceneTouchEvent.getX(), pSceneTouchEvent.getY(), _sprites.get(SKILLS))) {
				SetButtonScale(1);
				_base.setScene(8);
				return true;
			}
			else if(_sprites.get(MONSTERS).getScaleX() < 1 && GameSystem.isPointInPosition(pSceneTouchEvent.getX(), pSceneTouchEvent.getY(), _sprites.get(MONSTERS))) {
				SetButtonScale(1);
				_base.setScene(11);
				return true;
			}
			
			// Release away from the pressed button cancels the press.
			SetButtonScale(1);
		}
		else if(pSceneTouchEvent.isActionCancel() || pSceneTouchEvent.isActionOutside()) {
			SetButtonScale(1);
		}
		
		// Touches that do not change scene are reported as unhandled.
		return false;
	}
	
	private void SetButtonScale(float scale) {
		_sprites.get(BATTLE).setScale(scale);
		_sprites.get(SKILLS).setScale(scale);
		_sprites.get(MONSTERS).setScale(scale);
	}
	
	public void StartAnimation() {
		float duration = 0.5f;
		
		// Each element starts 800 pixels right of its resting x and slides back in 0.5 seconds,
		// for example battle moves from 920 to 120.
		_sprites.get(BATTLE).registerEntityModifier(new MoveXModifier(duration, _positionX+800+40, _positionX+40));
		_sprites.get(SKILLS).registerEntityModifier(new MoveXModifier(duration, _positionX+800, _positionX));
		_sprites.get(MONSTERS).registerEntityModifier(new MoveXModifier(duration, _positionX+800+40, _positionX+40));
		
		// Ends at 430, the same x that LoadToScene and UpdateScene give the character.
		_sprites.get(CHARACTER).registerEntityModifier(new MoveXModifier(duration, _positionX+800+350, _positionX+350));
		
		// Recomputed here because the name text may have changed width since LoadToScene.
		float posXtext = 600 - _texts.get(TEXT_NAME).getWidth()/2;
		_texts.get(TEXT_NAME).registerEntityModifier(new MoveXModifier(duration, 800 + posXtext, posXtext));
	}
	
	@Override
	public void UpdateScene() {
		_texts.get(TEXT_NAME).setText(_base.getGameData().getPlayer().getName());
		
		// The replacement sprite is reattached at the old child index so it stays behind the dark
		// band and the name.
		int idx = getChildIndex(_sprites.get(CHARACTER));
		_sprites.get(CHARACTER).detachSelf();
		int charidx = _base.getGameData().getPlayer().getViewType() + CharacterSelectionScene.CHARACTER_EOS - 1;
		_sprites.set(CHARACTER, new Sprite(430, 70, _base.getResourceManager().getTextureRegion(_base.getScene(7), charidx)));
		attachChild(_sprites.get(CHARACTER), idx);
	}
}
