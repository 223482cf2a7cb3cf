/*
 * Builds and runs the pause overlay shown over a battle: a translucent full-screen shade, a dark
 * side panel, a sliding title, a level label and five buttons (resume, menu, replay, help, mute).
 * The constructor registers the texture files, and LoadToScene creates the sprites, lays them out
 * against the panel and attaches them. Show plays the slide-in animation. Each touch goes through
 * onSceneTouchEvent, which asks the per-button handlers in turn and forwards a completed tap to
 * the owning BattleScene. Resume and replay are also sent over Bluetooth in multiplayer.
 */
package com.galvotro.asylon.view.scenes;

import com.galvotro.asylon.AsylonWorld;
import com.galvotro.asylon.GameSystem;

import org.anddev.andengine.entity.modifier.FadeInModifier;
import org.anddev.andengine.entity.modifier.MoveXModifier;
import org.anddev.andengine.entity.modifier.ParallelEntityModifier;
import org.anddev.andengine.entity.modifier.SequenceEntityModifier;
import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.input.touch.TouchEvent;

public class PauseMenuScene extends BaseScene {

	/**
	 * TITLE, BUTTON_MUTE and TEXT_LEVEL are all 0 but index different lists (_sprites,
	 * _animatedSprites, _texts). The other BUTTON_ values serve both as texture indices, matching
	 * the AddFileData order, and as positions in _sprites, matching the add order in LoadToScene.
	 */
	private static final int TITLE = 0;
	private static final int BUTTON_MUTE = 0;
	private static final int BUTTON_RESUME = 1;
	private static final int BUTTON_TO_MENU = 2;
	private static final int BUTTON_REPLAY = 3;
	private static final int BUTTON_HELP = 4;
	private static final int BUTTON_MUTE_TEXTURE = 5;
	private static final int TEXT_LEVEL = 0;
	
	/**
	 * Each flag is set when a touch goes down on its button and is cleared on release, on a move
	 * off the button, or on any other action. A tap counts only when the flag is still set at
	 * release.
	 */
	private boolean _resumeButtonPressed;
	private boolean _gotoMenuButtonPressed;
	private boolean _replayButtonPressed;
	private boolean _muteButtonPressed;
	private boolean _helpButtonPressed;
	
	private Rectangle _pauseFrame;
	
	/**
	 * Battle scene that carries out resume, menu, replay and help requests from this menu.
	 */
	private BattleScene _parent;
	
	
	public PauseMenuScene(AsylonWorld base, BattleScene parent) {
		super(base);
		_parent = parent;
		
		// The call order fixes each file's texture index: title 0, resume 1, menu 2, replay 3,
		// help 4, mute 5. Reordering these calls breaks every lookup by constant.
		AddFileData("pause/title.png", 332, 98, 0, 0, 0);
		AddFileData("pause/resume_button.png", 55, 55, 89, 99, 0);
		AddFileData("pause/gotomenu_button.png", 77, 77, 0, 177, 0);
		AddFileData("pause/replay_button.png", 77, 77, 0, 99, 0);
		AddFileData("pause/help_button.png", 44, 44, 0, 300, 0);
		AddFileData("pause/mute_button.png", 88, 44, 0, 255, 0);
		// Counts are taken after all AddFileData calls so they cover every registered file.
		_fileCount = _fileNames.size();
		_textureCount = _textureWidth.size();
		
		this.setOnSceneTouchListener(this);
	}

	@Override
	public void LoadResources() {
		_base.getResourceManager().LoadResources(this, 512, 512);
	}
	
	@Override
	public void LoadToScene() {
		// Clears any press left over from an earlier showing so a stale flag cannot fire on the
		// first release.
		_resumeButtonPressed = false;
		_gotoMenuButtonPressed = false;
		_replayButtonPressed = false;
		_muteButtonPressed = false;
		_helpButtonPressed = false;
		
		this.setBackgroundEnabled(false);
		//BG
		Rectangle bg = new Rectangle(0, 0, 800, 480);
		bg.setColor(0, 0, 0, 0.6f);
		
		//Pause Board Image
		_pauseFrame = new Rectangle(0, 0, 139, 426);
		// Anchors the panel 61 px from the right edge and flush with the bottom of the 800x480
		// screen: x = 800 - (139 + 61) = 600, y = 480 - 426 = 54.
		_pauseFrame.setPosition(800 - (_pauseFrame.getWidth() + 61), 
				480 - _pauseFrame.getHeight());
		_pauseFrame.setColor(0, 0, 0, 0.8f);
		
		//PAUSED!
		_sprites.add(new Sprite(0, _pauseFrame.getY() + 10, _base.getResourceManager().getTextureRegion(this, TITLE)));
		
		//RESUME
		_sprites.add(new Sprite(0, 0, _base.getResourceManager().getTextureRegion(this, BUTTON_RESUME)));
		
		//GO TO MENU
		_sprites.add(new Sprite(0, 0, _base.getResourceManager().getTextureRegion(this, BUTTON_TO_MENU)));
		
		//REPLAY
		_sprites.add(new Sprite(0, 0, _base.getResourceManager().getTextureRegion(this, BUTTON_REPLAY)));
		
		//? HELP
		_sprites.add(new Sprite(0, 0, _base.getResourceManager().getTextureRegion(this, BUTTON_HELP)));
		
		//MUTE ON OFF
		_animatedSprites.add(new AnimatedSprite(0, 0, _base.getResourceManager().getTiledTextureRegion(this, BUTTON_MUTE_TEXTURE, 2, 1)));
		
		//Setting position for buttons
		//RESUME
		_sprites.get(BUTTON_RESUME).setPosition(800 - (_sprites.get(BUTTON_RESUME).getWidth() + 10), 10);
		
		//GO TO MENU
		_sprites.get(BUTTON_TO_MENU).setPosition((_pauseFrame.getWidth() / 2)-(_sprites.get(BUTTON_TO_MENU).getWidth() / 2) + _pauseFrame.getX(), _pauseFrame.getY() + 150);
		
		//REPLAY
		_sprites.get(BUTTON_REPLAY).setPosition((_pauseFrame.getWidth() / 2)-(_sprites.get(BUTTON_REPLAY).getWidth() / 2) + _pauseFrame.getX(), _pauseFrame.getY() + 240);
		
		//? HELP
		_sprites.get(BUTTON_HELP).setPosition((3*(_pauseFrame.getWidth() / 4)-(_sprites.get(BUTTON_HELP).getWidth() / 2)) +_pauseFrame.getX(),
				_pauseFrame.getHeight() - (_sprites.get(BUTTON_HELP).getHeight() + 40) + _pauseFrame.getY());
		
		//MUTE ON OFF
		_animatedSprites.get(BUTTON_MUTE).setPosition((_pauseFrame.getWidth() / 4)-(_animatedSprites.get(BUTTON_MUTE).getWidth() / 2) + _pauseFrame.getX(),
				_pauseFrame.getHeight() - (_animatedSprites.get(BUTTON_MUTE).getHeight() + 40) + _pauseFrame.getY());
		
		//--Text--//
		_texts.add(new ChangeableText(0, _sprites.get(TITLE).getY() + _sprites.get(TITLE).getHeight() - 10, _base.getResourceManager().getFont(3),
				"Level - " + _base.getGameData().getLevelID(), 11));
		
		// Show reads the title and label created above, so it must run after they are added.
		Show();
		
		//Show the muted state on the mute button
		if(_base.getGameData().isMute()) {
			// Tile 1 is the muted face. When not muted, the default first tile is left in place.
			_animatedSprites.get(BUTTON_MUTE).setCurrentTileIndex(1);
		}
		
		//--ATTACH--//
		this.attachChild(bg);
		this.attachChild(_pauseFrame);
		
		AttachAll();
		
		super.LoadToScene();
	}
	
	@Override
	public boolean onSceneTouchEvent(final Scene pScene, final TouchEvent pSceneTouchEvent) {
		// The else-if chain stops at the first handler that reports a completed tap, so later
		// handlers skip that event. On a down or move, every handler returns false, so all of them
		// still update their own press state. The method returns false unless some button fired.
		boolean result  = true;
		
		if(OnResumeButtonPressed(pSceneTouchEvent)) {
			_parent.ResumeGame();
			if(AsylonWorld.getGameSystem().isMultiplayer()){
				// The same command is sent to the peer so both devices resume together.
				AsylonWorld.getGameSystem().getBluetoothService().write("resume".getBytes());
			}
		} else if(OnGotoMenuButtonPressed(pSceneTouchEvent)) {
			_parent.GoToMenu();
		} else if(OnReplayButtonPressed(pSceneTouchEvent)) {
			// Resets the battle, then leaves this menu via back().
			_parent.ResetAll();
			back();
			if(AsylonWorld.getGameSystem().isMultiplayer()){
				AsylonWorld.getGameSystem().getBluetoothService().write("reset".getBytes());
			}
		} else if(OnMuteButtonPressed(pSceneTouchEvent)) {
			// Toggles between tile 0 (sound on) and tile 1 (muted) and stores the matching flag.
			// The option is then saved and PlayMusic is called so the new setting takes effect.
			if(_animatedSprites.get(BUTTON_MUTE).getCurrentTileIndex() == 0) {
				_animatedSprites.get(BUTTON_MUTE).setCurrentTileIndex(1);
				_base.getGameData().setMute(true);
			} else {
				_animatedSprites.get(BUTTON_MUTE).setCurrentTileIndex(0);
				_base.getGameData().setMute(false);
			}
			_base.getGameData().UpdateOption();
			_base.PlayMusic();
		} else if(OnHelpButtonPressed(pSceneTouchEvent)) {
			// Help is opened only outside the tutorial.
			if(!_base.getGameData().isTutorial()){
				_parent.ShowHelp(this, TutorialHelpScene.TUTORIAL_STANDBY);
			}
		} else {
			result = false;
		}
		return result;
	}
	
	public void Show() {
		//PAUSE TEXT
		_sprites.get(TITLE).clearEntityModifiers();
		// Target x keeps the title 80 px from the right edge. Example: with a 332-wide title, posX
		// = 800 - 412 = 388.
		float posX = 800 - (_sprites.get(TITLE).getWidth() + 80);
		_sprites.get(TITLE).setPosition(800, _sprites.get(TITLE).getY());
		// The title fades in over 1 s while it slides in from x = 800 in three steps lasting 0.3,
		// 0.3 and 0.4 s. It passes 1.5·posX and 1.25·posX before resting at posX (for 388: 582,
		// 485, 388), so it slows as it arrives.
		ParallelEntityModifier em = new ParallelEntityModifier(
				new FadeInModifier(1f),
				new SequenceEntityModifier(
						new MoveXModifier(0.3f, 800, posX + (posX / 2)), 
						new MoveXModifier(0.3f, posX + (posX / 2), posX + (posX / 4)),
						new MoveXModifier(0.4f, posX + (posX / 4), posX)
				)
			);
		_sprites.get(TITLE).registerEntityModifier(em);
		
		// Level IDs are zero-based, so ID 0 shows as "Level - 1".
		String text = "Level - " + (_base.getGameData().getLevelID() + 1);
		
		// Tutorial takes priority over Final. Final is chosen when the ID equals the last index of
		// the dungeon's level list.
		if(_base.getGameData().isTutorial()) {
			text = "Tutorial";
		} else if(_base.getGameData().getLevelID() == _base.getGameData().getDungeon().getLevels().size() - 1) {
			text = "Final";
		}
		
		_texts.get(TEXT_LEVEL).setText(text);
		_texts.get(TEXT_LEVEL).clearEntityModifiers();
		// The label is centred in the panel using its width after setText, so the text must be set
		// first.
		float textX = _pauseFrame.getX() + ((_pauseFrame.getWidth() / 2) - (_texts.get(TEXT_LEVEL).getWidth() / 2));
		_texts.get(TEXT_LEVEL).setPosition(800, _texts.get(TEXT_LEVEL).getY());
		// Same fade and three-step slide as the title, aimed at the centred textX.
		ParallelEntityModifier em_text = new ParallelEntityModifier(
				new FadeInModifier(1f),
				new SequenceEntityModifier(
						new MoveXModifier(0.3f, 800, textX + (textX / 2)), 
						new MoveXModifier(0.3f, textX + (textX / 2), textX + (textX / 4)),
						new MoveXModifier(0.4f, textX + (textX / 4), textX)
				)
			);
		_texts.get(TEXT_LEVEL).registerEntityModifier(em_text);
	}
	
	public boolean OnResumeButtonPressed(final TouchEvent pSceneTouchEvent) {
		// On down, only a touch inside the button arms it and shrinks it to 0.8 scale as pressed
		// feedback.
		if(pSceneTouchEvent.isActionDown()) {
			if(GameSystem.isPointInPosition(pSceneTouchEvent.getX(), pSceneTouchEvent.getY(), _sprites.get(BUTTON_RESUME))) {
				_sprites.get(BUTTON_RESUME).setScale(0.8f);
				_resumeButtonPressed = true;
			}
		} else if(pSceneTouchEvent.isActionMove()) {
			// Dragging off the button disarms it. Dragging back on does not re-arm it; a new down
			// is needed.
			if(!GameSystem.isPointInPosition(pSceneTouchEvent.getX(), pSceneTouchEvent.getY(), _sprites.get(BUTTON_RESUME))) {
				_resumeButtonPressed = false;
				_sprites.get(BUTTON_RESUME).setScale(1f);
			}
		} else if(pSceneTouchEvent.isActionUp()) {
			// A release fires only if the press began on this button and never left it, so a
			// release that began elsewhere is ignored.
			if(_resumeButtonPressed == true) {
				_resumeButtonPressed = false;
				_sprites.get(BUTTON_RESUME).setScale(1f);
				return true;
			}
		} else {
			_resumeButtonPressed = false;
			_sprites.get(BUTTON_RESUME).setScale(1f);
		}
		
		return false;
	}

	/**
	 * Same arm, disarm and release logic as the resume handler, applied to the menu button.
	 */
	public boolean OnGotoMenuButtonPressed(final TouchEvent pSceneTouchEvent) {
		if(pSceneTouchEvent.isActionDown()) {
			if(GameSystem.isPointInPosition(pSceneTouchEvent.getX(), pSceneTouchEvent.getY(), _sprites.get(BUTTON_TO_MENU))) {
				_sprites.get(BUTTON_TO_MENU).setScale(0.8f);
				_gotoMenuButtonPressed = true;
			}
		} else if(pSceneTouchEvent.isActionMove()) {
			if(!GameSystem.isPointInPosition(pSceneTouchEvent.getX(), pSceneTouchEvent.getY(), _sprites.get(BUTTON_TO_MENU))) {
				_gotoMenuButtonPressed = false;
				_sprites.get(BUTTON_TO_MENU).setScale(1f);
			}
		} else if(pSceneTouchEvent.isActionUp()) {
			if(_gotoMenuButtonPressed == true) {
				_gotoMenuButtonPressed = false;
				_sprites.get(BUTTON_TO_MENU).setScale(1f);
				return true;
			}
		} else {
			_gotoMenuButtonPressed = false;
			_sprites.get(BUTTON_TO_MENU).setScale(1f);
		}
		
		return false;
	}
	
	/**
	 * Same press tracking as the resume handler, for the replay button.
	 */
	public boolean OnReplayButtonPressed(final TouchEvent pSceneTouchEvent) {
		if(pSceneTouchEvent.isActionDown()) {
			if(GameSystem.isPointInPosition(pSceneTouchEvent.getX(), pSceneTouchEvent.getY(), _sprites.get(BUTTON_REPLAY))) {
				_sprites.get(BUTTON_REPLAY).setScale(0.8f);
				_replayButtonPressed = true;
			}
		} else if(pSceneTouchEvent.isActionMove()) {
			if(!GameSystem.isPointInPosition(pSceneTouchEvent.getX(), pSceneTouchEvent.getY(), _sprites.get(BUTTON_REPLAY))) {
				_replayButtonPressed = false;
				_sprites.get(BUTTON_REPLAY).setScale(1f);
			}
		} else if(pSceneTouchEvent.isActionUp()) {
			if(_replayButtonPressed == true) {
				_replayButtonPressed = false;
				_sprites.get(BUTTON_REPLAY).setScale(1f);
				return true;
			}
		} else {
			_replayButtonPressed = false;
			_sprites.get(BUTTON_REPLAY).setScale(1f);
		}
		
		return false;
	}

	/**
	 * Same press tracking, but the button is looked up in _animatedSprites because the mute button
	 * has two tiles.
	 */
	public boolean OnMuteButtonPressed(final TouchEvent pSceneTouchEvent) {
		if(pSceneTouchEvent.isActionDown()) {
			if(GameSystem.isPointInPosition(pSceneTouchEvent.getX(), pSceneTouchEvent.getY(), _animatedSprites.get(BUTTON_MUTE))) {
				_animatedSprites.get(BUTTON_MUTE).setScale(0.8f);
				_muteButtonPressed = true;
			}
		} else if(pSceneTouchEvent.isActionMove()) {
			if(!GameSystem.isPointInPosition(pSceneTouchEvent.getX(), pSceneTouchEvent.getY(), _animatedSprites.get(BUTTON_MUTE))) {
				_muteButtonPressed = false;
				_animatedSprites.get(BUTTON_MUTE).setScale(1f);
			}
		} else if(pSceneTouchEvent.isActionUp()) {
			if(_muteButtonPressed == true) {
				_muteButtonPressed = false;
				_animatedSprites.get(BUTTON_MUTE).setScale(1f);
				return true;
			}
		} else {
			_muteButtonPressed = false;
			_animatedSprites.get(BUTTON_MUTE).setScale(1f);
		}
		
		return false;
	}
	
	/**
	 * Same press tracking as the resume handler, for the help button.
	 */
	public boolean OnHelpButtonPressed(final TouchEvent pSceneTouchEvent) {
		if(pSceneTouchEvent.isActionDown()) {
			if(GameSystem.isPointInPosition(pSceneTouchEvent.getX(), pSceneTouchEvent.getY(), _sprites.get(BUTTON_HELP))) {
				_sprites.get(BUTTON_HELP).setScale(0.8f);
				_helpButtonPressed = true;
			}
		} else if(pSceneTouchEvent.isActionMove()) {
			if(!GameSystem.isPointInPosition(pSceneTouchEvent.getX(), pSceneTouchEvent.getY(), _sprites.get(BUTTON_HELP))) {
				_helpButtonPressed = false;
				_sprites.get(BUTTON_HELP).setScale(1f);
			}
		} else if(pSceneTouchEvent.isActionUp()) {
			if(_helpButtonPressed == true) {
				_helpButtonPressed = false;
				_sprites.get(BUTTON_HELP).setScale(1f);
				return true;
			}
		} else {
			_helpButtonPressed = false;
			_sprites.get(BUTTON_HELP).setScale(1f);
		}
		
		return false;
	}
}
