/*
 * Builds the player status menu: a background, the player's character portrait and name, four menu
 * buttons and a back button, and sends taps on the buttons to other scenes. The constructor
 * registers the texture areas, LoadToScene creates the sprites in index order and attaches them,
 * StartAnimation slides the buttons, portrait and name in from the right, and UpdateScene
 * refreshes the name and portrait from game data. A button is armed when pressed and fires only
 * when the touch is released over that same button.
 */
package com.galvotro.asylon.view.scenes;

import com.galvotro.asylon.AsylonWorld;
import com.galvotro.asylon.GameSystem;

import org.anddev.andengine.entity.modifier.MoveXModifier;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.input.touch.TouchEvent;

public class StatusScene extends BaseScene {

	/**
	 * Indexes into _sprites and _texts; LoadToScene adds sprites in ascending index order, so each
	 * add(index, ...) lands at the end of the list and these constants stay valid.
	 */
	private static final int BACKGROUND = 1, CHARACTER = 0, TEXT_NAME = 0;
	private static final int BACK_BUTTON = 6, ACHIEVEMENT_BUTTON = 2,
			ARCHIVE_BUTTON = 3, FRIENDS_BUTTON = 4, SKILLS_BUTTON = 5;

	/**
	 * Left edge of the button column, set in LoadToScene and reused by StartAnimation as the slide
	 * target; it stays 0 until LoadToScene runs.
	 */
	private float _positionX;

	public StatusScene(AsylonWorld base) {
		super(base);
		AddFileData("menu/status.png", 1024, 512, 0, 0, 0);
		AddTextureData(800, 480, 0, 0, 0);
		// buttons
		AddTextureData(223, 89, 801, 0, 0);
		AddTextureData(223, 89, 801, 90, 0);
		AddTextureData(223, 89, 801, 180, 0);
		AddTextureData(223, 89, 801, 270, 0);
		AddTextureData(151, 58, 801, 360, 0);

		// Counts are taken after every Add call so that they cover all registered files and
		// texture areas.
		_fileCount = _fileNames.size();
		_textureCount = _textureWidth.size();

		setOnSceneTouchListener(this);
	}

	public void LoadToScene() {
		// load character
		int charidx = _base.getGameData().getPlayer().getViewType() + CharacterSelectionScene.CHARACTER_EOS - 1;
		_sprites.add(new Sprite(430, 70, 
				_base.getResourceManager().getTextureRegion(_base.getScene(7),
						charidx)));
		
		_sprites.add(BACKGROUND, new Sprite(0, 0, _base.getResourceManager()
				.getTextureRegion(this, BACKGROUND)));
		// position x for the buttons
		_positionX = 80f;
		_sprites.add(ACHIEVEMENT_BUTTON, new Sprite(_positionX, 390,
				_base.getResourceManager().getTextureRegion(this,
						ACHIEVEMENT_BUTTON)));
		_sprites.add(ARCHIVE_BUTTON, new Sprite(_positionX - 50, 290,
				_base.getResourceManager().getTextureRegion(this,
						ARCHIVE_BUTTON)));
		_sprites.add(FRIENDS_BUTTON, new Sprite(_positionX - 50, 190,
				_base.getResourceManager()
						.getTextureRegion(this, FRIENDS_BUTTON)));
		_sprites.add(SKILLS_BUTTON, new Sprite(_positionX, 90, _base
				.getResourceManager().getTextureRegion(this, SKILLS_BUTTON)));
		// back button
		_sprites.add(BACK_BUTTON, new Sprite(645, 420, 
				_base.getResourceManager().getTextureRegion(this, BACK_BUTTON)));
		// load character name
		_texts.add(new ChangeableText(610, 20,
				_base.getResourceManager().getFont(2), "",
				10));



		// Attach order sets drawing order: the background first, then the portrait, the buttons
		// and the name on top.
		attachChild(_sprites.get(BACKGROUND));
		attachChild(_sprites.get(CHARACTER));
		attachChild(_sprites.get(SKILLS_BUTTON));
		attachChild(_sprites.get(FRIENDS_BUTTON));
		attachChild(_sprites.get(ARCHIVE_BUTTON));
		attachChild(_sprites.get(ACHIEVEMENT_BUTTON));
		attachChild(_sprites.get(BACK_BUTTON));
		attachChild(_texts.get(TEXT_NAME));
		


		super.LoadToScene();

	}

	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {

		// A press on a button shrinks it to 0.9 and plays sound 0; that reduced scale marks the
		// button as armed for the release check below. Presses anywhere else return false.
		if (pSceneTouchEvent.isActionDown()) {
			if (GameSystem.isPointInPosition(pSceneTouchEvent.getX(),
					pSceneTouchEvent.getY(), _sprites.get(BACK_BUTTON))) {
				_sprites.get(BACK_BUTTON).setScale(0.9f);
				_base.PlaySound(0);
				return true;
			} else if (GameSystem.isPointInPosition(pSceneTouchEvent.getX(),
					pSceneTouchEvent.getY(), _sprites.get(ACHIEVEMENT_BUTTON))) {
				_sprites.get(ACHIEVEMENT_BUTTON).setScale(
						0.9f);
				_base.PlaySound(0);
				return true;
			} else if (GameSystem.isPointInPosition(pSceneTouchEvent.getX(),
					pSceneTouchEvent.getY(), _sprites.get(ARCHIVE_BUTTON))) {
				_sprites.get(ARCHIVE_BUTTON).setScale(
						0.9f);
				_base.PlaySound(0);
				return true;
			} else if (GameSystem.isPointInPosition(pSceneTouchEvent.getX(),
					pSceneTouchEvent.getY(), _sprites.get(FRIENDS_BUTTON))) {
				_sprites.get(FRIENDS_BUTTON).setScale(
						0.9f);
				_base.PlaySound(0);
				return true;
			} else if (GameSystem.isPointInPosition(pSceneTouchEvent.getX(),
					pSceneTouchEvent.getY(), _sprites.get(SKILLS_BUTTON))) {
				_sprites.get(SKILLS_BUTTON).setScale(
						0.9f);
				_base.PlaySound(0);
				return true;
			}
		}

		else if (!pSceneTouchEvent.isActionMove()) {

			if (pSceneTouchEvent.isActionUp()) {
				// A release fires a button only while it is still armed (scale below 1), so
				// sliding from one button and releasing over another switches no scene; each
				// branch restores full size before switching.
				if (GameSystem.isPointInPosition(pSceneTouchEvent.getX(),
						pSceneTouchEvent.getY(), _sprites.get(BACK_BUTTON))
						&& _sprites.get(BACK_BUTTON).getScaleX() < 
							1.0f) {
					_sprites.get(BACK_BUTTON).setScale(1.0f);
					_base.setScene(1);
					return true;

				} else if (GameSystem.isPointInPosition(
						pSceneTouchEvent.getX(), pSceneTouchEvent.getY(),
						_sprites.get(ACHIEVEMENT_BUTTON))
						&& _sprites.get(ACHIEVEMENT_BUTTON).getScaleX() < 
							1.0f) {
					_sprites.get(ACHIEVEMENT_BUTTON).setScale(
							1.0f);
					_base.setScene(4);
					return true;
					
				} else if (GameSystem.isPointInPosition(
						pSceneTouchEvent.getX(), pSceneTouchEvent.getY(),
						_sprites.get(ARCHIVE_BUTTON))
						&& _sprites.get(ARCHIVE_BUTTON).getScaleX() < 
							1.0f) {
					_sprites.get(ARCHIVE_BUTTON).setScale(
							1.0f);
					_base.setScene(11);
					return true;
					
				} else if (GameSystem.isPointInPosition(
						pSceneTouchEvent.getX(), pSceneTouchEvent.getY(),
						_sprites.get(FRIENDS_BUTTON))
						&& _sprites.get(FRIENDS_BUTTON).getScaleX() < 
							1.0f) {
					_sprites.get(FRIENDS_BUTTON).setScale(
							1.0f);
					_base.setScene(10);
					return true;
					
				} else if (GameSystem.isPointInPosition(
						pSceneTouchEvent.getX(), pSceneTouchEvent.getY(),
						_sprites.get(SKILLS_BUTTON))
						&& _sprites.get(SKILLS_BUTTON).getScaleX() < 
							1.0f) {
					_sprites.get(SKILLS_BUTTON).setScale(
							1.0f);
					_base.setScene(8);
					return true;
					
				} else {
					// A release away from any armed button disarms all of them.
					SetScaleButton(1.0f);
				}
			}

			else {
				// Neither down, move nor up, for example a cancel: disarm every button. Move
				// events skip both branches, so a button stays armed while the finger drags.
				SetScaleButton(1.0f);
			}
		}

		return false;
	}

	/**
	 * Resets every button to scale 1.0, which clears any armed state.
	 */
	public void SetScaleButton(float scale) {
		_sprites.get(ACHIEVEMENT_BUTTON).setScale(1.0f);
		_sprites.get(ARCHIVE_BUTTON).setScale(1.0f);
		_sprites.get(BACK_BUTTON).setScale(1.0f);
		_sprites.get(FRIENDS_BUTTON).setScale(1.0f);
		_sprites.get(SKILLS_BUTTON).setScale(1.0f);
	}

	/**
	 * Each modifier runs for 0.5 s, from 800 px right of the resting x to that x: skills and
	 * achievements go 880 to 80, friends and archive 830 to 30, the portrait 1230 to 430 and the
	 * name 1410 to 610. These targets match the positions set in LoadToScene, which must run
	 * first. The back button and the background do not move.
	 */
	public void StartAnimation() {
		_sprites.get(SKILLS_BUTTON).registerEntityModifier(
				new MoveXModifier(0.5f, _positionX + 800, _positionX));
		_sprites.get(FRIENDS_BUTTON).registerEntityModifier(
				new MoveXModifier(0.5f, _positionX + 800 - 50, _positionX - 50));
		_sprites.get(ARCHIVE_BUTTON).registerEntityModifier(
				new MoveXModifier(0.5f, _positionX + 800 - 50, _positionX - 50));
		_sprites.get(ACHIEVEMENT_BUTTON).registerEntityModifier(
				new MoveXModifier(0.5f, _positionX + 800, _positionX));
		_sprites.get(CHARACTER).registerEntityModifier(
				new MoveXModifier(0.5f, _positionX + 800 + 350, _positionX + 350));
		_texts.get(TEXT_NAME).registerEntityModifier(
				new MoveXModifier(0.5f, _positionX + 800 + 530, _positionX + 530));
	}
	
	public void UpdateScene() {
		_texts.get(TEXT_NAME).setText(_base.getGameData().getPlayer().getName());
		// The old portrait's child index is read before detaching, so the new portrait goes back
		// in at the same depth, above the background and under the buttons.
		int idx = this.getChildIndex(_sprites.get(CHARACTER));
		_sprites.get(CHARACTER).detachSelf();
		int charidx = _base.getGameData().getPlayer().getViewType() + CharacterSelectionScene.CHARACTER_EOS - 1;
		_sprites.set(CHARACTER, new Sprite(430, 70, 
				_base.getResourceManager().getTextureRegion(_base.getScene(7),
					charidx)));
		this.attachChild(_sprites.get(CHARACTER), idx);
	}

}
