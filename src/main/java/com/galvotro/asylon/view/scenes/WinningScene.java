/*
 * Shows the level-complete overlay on top of a battle: a dimmed backdrop, a framed panel with the
 * stage name, a score that counts up, up to three star tokens, navigation buttons and two share
 * buttons. The constructor lists the textures, LoadResources loads them, and LoadToScene builds
 * and lays out the entities. Show must come after LoadToScene, because it indexes the sprites and
 * texts that LoadToScene creates; it fills in the text and starts the animations. A repeating 0.1
 * s timer drives the score count-up through DisplayScore. Touches arrive in onSceneTouchEvent,
 * which hands button actions to the parent BattleScene.
 */
package com.galvotro.asylon.view.scenes;

import com.galvotro.asylon.AsylonWorld;
import com.galvotro.asylon.GameSystem;

import org.anddev.andengine.engine.handler.timer.ITimerCallback;
import org.anddev.andengine.engine.handler.timer.TimerHandler;
import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.DelayModifier;
import org.anddev.andengine.entity.modifier.FadeInModifier;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.modifier.LoopEntityModifier;
import org.anddev.andengine.entity.modifier.MoveXModifier;
import org.anddev.andengine.entity.modifier.MoveYModifier;
import org.anddev.andengine.entity.modifier.ParallelEntityModifier;
import org.anddev.andengine.entity.modifier.RotationModifier;
import org.anddev.andengine.entity.modifier.ScaleModifier;
import org.anddev.andengine.entity.modifier.SequenceEntityModifier;
import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.util.HorizontalAlign;
import org.anddev.andengine.util.modifier.IModifier;

public class WinningScene extends BaseScene implements ITimerCallback {
	/**
	 * Each of these values is both a texture index (the order of the AddFileData calls) and a
	 * sprite index (the order of _sprites.add in LoadToScene), so the two orders must stay in
	 * step.
	 */
	private static final int BUTTON_FACEBOOK = 5;
	private static final int BUTTON_NEXT = 2;
	private static final int BUTTON_REPLAY = 4;
	private static final int BUTTON_TO_MENU = 3;
	private static final int BUTTON_TWITTER = 6;
	private static final int TEXT_SCORE = 1;

	/**
	 * TEXT_STAGE and TEXT_SCORE index _texts, a separate list, so sharing the values 0 and 1 with
	 * the sprite constants does not clash.
	 */
	private static final int TEXT_STAGE = 0;
	private static final int WINNING_FRAME = 0;
	private static final int WINNING_LABEL = 1;

	/**
	 * Only WINNING_TOKEN_1 is also a texture index; 8 and 9 are sprite indices alone, and all
	 * three token sprites use texture 7.
	 */
	private static final int WINNING_TOKEN_1 = 7;
	private static final int WINNING_TOKEN_2 = 8;
	private static final int WINNING_TOKEN_3 = 9;

	/**
	 * Set by Show and cleared only when the label's slide-in modifier finishes, 1.5 s later.
	 */
	private boolean _animate;
	private boolean _gotoMenuButtonPressed;
	private boolean _nextButtonPressed;
	/**
	 * Count-up state: the target score, the step per timer tick, and the value currently shown.
	 */
	private float _scoreMaxPrint;
	private float _scorePrintAdd;
	private float _scoreToPrint;
	private boolean _replayButtonPressed;
	private BattleScene _parent;

	public WinningScene(AsylonWorld base, BattleScene parent) {
		super(base);
		_parent = parent;

		// Each entry gives a texture's size and its place in the 1024x512 atlas loaded in
		// LoadResources; the order of the calls fixes the indices used by the constants.
		AddFileData("winning/victory_frame.png", 534, 417, 0, 0, 0); // 0
		AddFileData("winning/level_completed.png", 213, 36, 535, 0, 0); // 1
		AddFileData("winning/next_button.png", 53, 53, 718, 145, 0);// 2
		AddFileData("winning/gotomenu_button.png", 53, 53, 718, 37, 0);// 3
		AddFileData("winning/replay_button.png", 53, 53, 718, 91, 0);// 4
		AddFileData("winning/facebook.png", 63, 64, 718, 199, 0);// 5
		AddFileData("winning/twitter.png", 63, 64, 718, 264, 0);// 6

		AddFileData("winning/token.png", 182, 182, 535, 37, 0);// 7

		// Both counts are taken from the lists the AddFileData calls just filled, so they must
		// come after those calls.
		_fileCount = _fileNames.size();
		_textureCount = _textureWidth.size();

		// Repeats every 0.1 s for the scene's whole life and calls onTimePassed, even while no
		// count-up is running.
		TimerHandler timer = new TimerHandler(0.1f, true, this);
		registerUpdateHandler(timer);
		setOnSceneTouchListener(this);
	}

	public boolean isAnimating() {
		return _animate;
	}

	@Override
	public void LoadResources() {
		_base.getResourceManager().LoadResources(this, 1024, 512);
	}

	@Override
	public void LoadToScene() {
		// Clears the press flags so that a press left over from an earlier showing cannot count as
		// a click.
		_nextButtonPressed = false;
		_gotoMenuButtonPressed = false;
		_replayButtonPressed = false;
		this.setBackgroundEnabled(false);

		// Covers the full 800x480 screen in black at 60% alpha to dim the battle behind the panel.
		Rectangle rect = new Rectangle(0, 0, 800, 480);
		rect.setColor(0, 0, 0, 0.6f);

		// Creating Frame
		_sprites.add(new Sprite(0, 0, _base.getResourceManager().getTextureRegion(this, WINNING_FRAME)));
		GameSystem.SetPositionCenter(_sprites.get(WINNING_FRAME));

		// An empty stage label with room for 30 characters; Show sets its text and position.
		ChangeableText stageText = new ChangeableText(0, 0, _base.getResourceManager().getFont(0), "", 30);
		_texts.add(stageText);

		// Starts as the seven-digit "1000000" with a capacity of 7; its first centring uses that
		// width, and the first DisplayScore call from the timer centres it again.
		ChangeableText scoreText = new ChangeableText(0, 0, _base.getResourceManager().getFont(6), "1000000",
				HorizontalAlign.CENTER, 7);
		scoreText.setColor(1, 1, 0);
		float posX = _sprites.get(WINNING_FRAME).getX() + (_sprites.get(WINNING_FRAME).getWidth() / 2 - scoreText.getWidth() / 2);
		float posY = _sprites.get(WINNING_FRAME).getY();
		scoreText.setPosition(posX, posY + ((_sprites.get(WINNING_FRAME).getHeight() / 4) * 3) + 40);
		_texts.add(scoreText);

		// Creating Text
		_sprites.add(new Sprite(0, 0, _base.getResourceManager().getTextureRegion(this, WINNING_LABEL)));
		// An x of 800 puts the label just past the right edge of the 800-wide screen; Show slides
		// it in from there.
		_sprites.get(WINNING_LABEL).setPosition(800, _sprites.get(WINNING_FRAME).getY() + (_sprites.get(WINNING_FRAME).getHeight() / 4) - 25);

		// Creating Buttons
		_sprites.add(new Sprite(0, 0, _base.getResourceManager().getTextureRegion(this, BUTTON_NEXT)));
		_sprites.add(new Sprite(0, 0, _base.getResourceManager().getTextureRegion(this, BUTTON_TO_MENU)));
		_sprites.add(new Sprite(0, 0, _base.getResourceManager().getTextureRegion(this, BUTTON_REPLAY)));
		_sprites.add(new Sprite(0, 0, _base.getResourceManager().getTextureRegion(this, BUTTON_FACEBOOK)));
		_sprites.add(new Sprite(0, 0, _base.getResourceManager().getTextureRegion(this, BUTTON_TWITTER)));

		// Bottom-aligns the buttons inside the frame: frame top plus frame height minus button
		// height.
		float posbuttons = _sprites.get(WINNING_FRAME).getY() + (_sprites.get(WINNING_FRAME).getHeight() - _sprites.get(BUTTON_NEXT).getHeight());
		_sprites.get(BUTTON_NEXT).setPosition(
				_sprites.get(WINNING_FRAME).getWidth() - (_sprites.get(BUTTON_NEXT).getWidth() + 27) + _sprites.get(WINNING_FRAME).getX(),
				posbuttons);

		_sprites.get(BUTTON_TO_MENU).setPosition(_sprites.get(WINNING_FRAME).getX() + 27, posbuttons);
		// Replay sits one button width plus 40 px from the frame's left edge, so 93 px for a 53 px
		// button, just right of the menu button at 27 px.
		_sprites.get(BUTTON_REPLAY).setPosition(_sprites.get(WINNING_FRAME).getX() + _sprites.get(BUTTON_REPLAY).getWidth() + 40, posbuttons);

		// Facebook goes 20 px left of Next and Twitter 20 px left of Facebook; both sit 5 px
		// higher, the same y that Show resets before starting the bounce.
		_sprites.get(BUTTON_FACEBOOK).setPosition(_sprites.get(BUTTON_NEXT).getX() - (_sprites.get(BUTTON_FACEBOOK).getWidth() + 20),
				posbuttons - 5);
		_sprites
				.get(BUTTON_TWITTER)
				.setPosition(_sprites.get(BUTTON_FACEBOOK).getX() - (_sprites.get(BUTTON_TWITTER).getWidth() + 20), posbuttons - 5);

		// Creating Tokens
		_sprites.add(new Sprite(0, 0, _base.getResourceManager().getTextureRegion(this, WINNING_TOKEN_1)));
		_sprites.add(new Sprite(0, 0, _base.getResourceManager().getTextureRegion(this, WINNING_TOKEN_1)));
		_sprites.add(new Sprite(0, 0, _base.getResourceManager().getTextureRegion(this, WINNING_TOKEN_1)));

		float posX1 = _sprites.get(WINNING_FRAME).getX() + (_sprites.get(WINNING_FRAME).getWidth() / 2 - _sprites.get(WINNING_TOKEN_1).getWidth() / 2);
		float posY1 = _sprites.get(WINNING_FRAME).getY();
		// Centres the middle token vertically in the frame, then shifts it 17 px down.
		float posY2 = _sprites.get(WINNING_FRAME).getHeight() / 2 - _sprites.get(WINNING_TOKEN_1).getHeight() / 2 + posY1 + 17;
		_sprites.get(WINNING_TOKEN_1).setPosition(posX1, posY2);
		// The side tokens sit half a token width plus 10 px to either side, 101 px for the 182 px
		// token, and 182/10 - 3 = 15.2 px lower than the middle one.
		_sprites.get(WINNING_TOKEN_2)
				.setPosition(posX1 - (_sprites.get(WINNING_TOKEN_1).getWidth() / 2 + 10),
						_sprites.get(WINNING_TOKEN_1).getHeight() / 10 - 3 + posY2);
		_sprites.get(WINNING_TOKEN_3)
				.setPosition(posX1 + (_sprites.get(WINNING_TOKEN_1).getWidth() / 2 + 10),
						_sprites.get(WINNING_TOKEN_1).getHeight() / 10 - 3 + posY2);
		_sprites.get(WINNING_TOKEN_2).setScale(0.7f);
		_sprites.get(WINNING_TOKEN_3).setScale(0.7f);

		// The tokens stay hidden until Show decides from the star count which ones to reveal.
		_sprites.get(WINNING_TOKEN_1).setVisible(false);
		_sprites.get(WINNING_TOKEN_2).setVisible(false);
		_sprites.get(WINNING_TOKEN_3).setVisible(false);

		// Adding all Entities to the Scene
		this.attachChild(rect);
		this.attachChild(_sprites.get(WINNING_FRAME));
		this.attachChild(_texts.get(TEXT_STAGE));
		this.attachChild(_texts.get(TEXT_SCORE));
		int i;
		// Attaches sprites 1 to 9 in one pass; this depends on those indices being contiguous.
		for (i = WINNING_LABEL; i <= WINNING_TOKEN_3; i++) {
			this.attachChild(_sprites.get(i));
		}

		super.LoadToScene();
	}

	public void DisplayScore(int n) {
		// The score text holds at most 7 characters, as set in LoadToScene.
		_texts.get(TEXT_SCORE).setText(n + "");

		// Centres the score text again after each change, because its width depends on how many
		// digits it has.
		float posX = _sprites.get(WINNING_FRAME).getX() + (_sprites.get(WINNING_FRAME).getWidth() / 2 - _texts.get(TEXT_SCORE).getWidth() / 2);
		float posY = _sprites.get(WINNING_FRAME).getY();
		_texts.get(TEXT_SCORE).setPosition(posX, posY + ((_sprites.get(WINNING_FRAME).getHeight() / 4) * 3));
	}

	@Override
	public void onTimePassed(TimerHandler pTimerHandler) {
		// The value is drawn before the step is added, so the clamped final score appears one tick
		// after it is reached.
		DisplayScore((int) Math.floor(_scoreToPrint));
		if (_scoreToPrint < _scoreMaxPrint) {
			// Adds score / 15 per tick and clamps at the target. For a score of 1000 it shows 0,
			// 66, 133, ... and then 1000 after about 1.5 s. A score of 0 never enters this branch.
			_scoreToPrint = _scoreToPrint + _scorePrintAdd;
			if (_scoreToPrint >= _scoreMaxPrint) {
				_scoreToPrint = _scoreMaxPrint;
			}
		}
	}

	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
		// The three press checks run in order, and a later one only runs if the earlier ones
		// return false. On a touch-down all three run, because they return false on down and only
		// report a click on release.
		if (OnNextButtonPressed(pSceneTouchEvent)) {
			AsylonWorld.getGameSystem().getGoogleTracker().trackEvent("Clicks", "Button", "WinNext", 1);
			_parent.NextLevel();
			if (AsylonWorld.getGameSystem().isMultiplayer()) {
				// In multiplayer, the other device is told over Bluetooth to advance as well.
				AsylonWorld.getGameSystem().getBluetoothService().write("next".getBytes());
			}
			return true;
		} else if (OnGotoMenuButtonPressed(pSceneTouchEvent)) {
			AsylonWorld.getGameSystem().getGoogleTracker().trackEvent("Clicks", "Button", "WinGoToMenu", 1);
			_parent.GoToMenu();
			return true;
		} else if (OnReplayButtonPressed(pSceneTouchEvent)) {
			AsylonWorld.getGameSystem().getGoogleTracker().trackEvent("Clicks", "Button", "WinReplay", 1);
			// Resets the battle, leaves this overlay, and in multiplayer sends "reset" so the
			// other device follows.
			_parent.ResetAll();
			this.back();
			if (AsylonWorld.getGameSystem().isMultiplayer()) {
				AsylonWorld.getGameSystem().getBluetoothService().write("reset".getBytes());
			}
			return true;
		} else if (pSceneTouchEvent.isActionDown()) {
			if (GameSystem.isPointInPosition(pSceneTouchEvent.getX(), pSceneTouchEvent.getY(),
					_sprites.get(BUTTON_FACEBOOK))) {
				_base.ShareFacebook();
				return true;
			} else if (GameSystem.isPointInPosition(pSceneTouchEvent.getX(), pSceneTouchEvent.getY(),
					_sprites.get(BUTTON_TWITTER))) {
				_base.ShareTwitter();
				return true;
			}
		}

		return false;
	}

	public void Show(int score, int stars) {
		_scoreMaxPrint = score;
		// Fifteen equal steps at 0.1 s each give a count-up of about 1.5 s, whatever the score; a
		// score of 0 gives a step of 0 and shows 0.
		_scorePrintAdd = score / 15f;
		_scoreToPrint = 0;
		_texts.get(TEXT_STAGE).setText(
				_base.getGameData().getDungeon().getName() + " - " + (_base.getGameData().getLevelID() + 1));
		// Right-aligns the stage text with a 40 px margin, 35 px below the frame's top edge.
		_texts.get(TEXT_STAGE).setPosition(
				_sprites.get(WINNING_FRAME).getX() + (_sprites.get(WINNING_FRAME).getWidth() - (_texts.get(TEXT_STAGE).getWidth() + 40)),
				_sprites.get(WINNING_FRAME).getY() + 35);

		_animate = true;
		// Dropping earlier modifiers keeps repeated Show calls from stacking slide-ins on the
		// label.
		_sprites.get(WINNING_LABEL).clearEntityModifiers();
		float posx1 = _sprites.get(WINNING_FRAME).getX() + (_sprites.get(WINNING_FRAME).getWidth() / 2 - _sprites.get(WINNING_LABEL).getWidth() / 2);
		// The parallel modifier lasts as long as its longest child, the 1.5 s move sequence rather
		// than the 1 s fade, so _animate clears after 1.5 s.
		ParallelEntityModifier modifier1 = new ParallelEntityModifier(new IEntityModifier.IEntityModifierListener() {
			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
			}

			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
				_animate = false;
			}
		}, new FadeInModifier(1.0f), new SequenceEntityModifier(new MoveXModifier(0.3f, 800, posx1 / 2 + posx1),
				new MoveXModifier(0.3f, posx1 / 2 + posx1, posx1 / 4 + posx1), new MoveXModifier(0.4f, posx1 / 4
						+ posx1, posx1), new DelayModifier(0.5f)));
		_sprites.get(WINNING_LABEL).registerEntityModifier(modifier1);

		// Both share buttons start at the same y, and the two loops run in opposite phase so they
		// bob against each other. A bounce from an earlier Show is dropped and the y taken again
		// from 5 px above the Next button, where LoadToScene puts it.
		_sprites.get(BUTTON_FACEBOOK).clearEntityModifiers();
		_sprites.get(BUTTON_TWITTER).clearEntityModifiers();
		_sprites.get(BUTTON_FACEBOOK).setPosition(_sprites.get(BUTTON_FACEBOOK).getX(), _sprites.get(BUTTON_NEXT).getY() - 5);
		float bup = _sprites.get(BUTTON_FACEBOOK).getY() + 5;
		float bdown = _sprites.get(BUTTON_FACEBOOK).getY() - 5;
		LoopEntityModifier bounce = new LoopEntityModifier(new SequenceEntityModifier(new MoveYModifier(1, bup, bdown),
				new MoveYModifier(1, bdown, bup)));
		_sprites.get(BUTTON_FACEBOOK).registerEntityModifier(bounce);

		bounce = new LoopEntityModifier(new SequenceEntityModifier(new MoveYModifier(1, bdown, bup), new MoveYModifier(
				1, bup, bdown)));
		_sprites.get(BUTTON_TWITTER).registerEntityModifier(bounce);

		float finalScale = 1f;
		// Tokens 7, 8 and 9 start after 0, 0.5 and 1.0 s. Each grows from 0 to its final scale (1
		// for the middle token, 0.7 for the sides) while turning from -360 to 0 degrees over 0.5
		// s.
		for (int i = WINNING_TOKEN_1; i <= WINNING_TOKEN_3; i++) {
			_sprites.get(i).clearEntityModifiers();
			if (i == WINNING_TOKEN_1) {
				finalScale = 1f;
			} else {
				finalScale = 0.7f;
			}
			SequenceEntityModifier scale = new SequenceEntityModifier(new DelayModifier((i - WINNING_TOKEN_1) / 2f),
					new ParallelEntityModifier(new ScaleModifier(0.5f, 0.0f, finalScale), new RotationModifier(0.5f,
							-360, 0)));
			_sprites.get(i).registerEntityModifier(scale);
			// Scale 0 keeps a token invisible during its delay, before the scale modifier starts.
			_sprites.get(i).setScale(0);
			// Only the first `stars` tokens show. For stars = 2, tokens 7 and 8 show and 9 is
			// hidden; 0 hides all and 3 or more shows all.
			if (i < stars + WINNING_TOKEN_1) {
				_sprites.get(i).setVisible(true);
			} else {
				_sprites.get(i).setVisible(false);
			}
		}
	}

	/**
	 * Tracks one press and release. A down on the button shrinks it to 0.8 and arms the flag; a
	 * move off the button disarms it and restores the size. An up while armed restores the size
	 * and reports a click, and any other action resets. It returns true only on that up.
	 */
	public boolean OnNextButtonPressed(final TouchEvent pSceneTouchEvent) {
		if (pSceneTouchEvent.isActionDown()) {
			if (GameSystem.isPointInPosition(pSceneTouchEvent.getX(), pSceneTouchEvent.getY(),
					_sprites.get(BUTTON_NEXT))) {
				_sprites.get(BUTTON_NEXT).setScale(0.8f);
				_nextButtonPressed = true;
			}
		} else if (pSceneTouchEvent.isActionMove()) {
			if (!GameSystem.isPointInPosition(pSceneTouchEvent.getX(), pSceneTouchEvent.getY(),
					_sprites.get(BUTTON_NEXT))) {
				_nextButtonPressed = false;
				_sprites.get(BUTTON_NEXT).setScale(1f);
			}
		} else if (pSceneTouchEvent.isActionUp()) {
			if (_nextButtonPressed) {
				_nextButtonPressed = false;
				_sprites.get(BUTTON_NEXT).setScale(1f);

				return true;
			}
		} else {
			_nextButtonPressed = false;
			_sprites.get(BUTTON_NEXT).setScale(1f);
		}

		return false;
	}

	/**
	 * Same press and release tracking as the Next button, applied to the menu button and its own
	 * flag.
	 */
	public boolean OnGotoMenuButtonPressed(final TouchEvent pSceneTouchEvent) {
		if (pSceneTouchEvent.isActionDown()) {
			if (GameSystem.isPointInPosition(pSceneTouchEvent.getX(), pSceneTouchEvent.getY(),
					_sprites.get(BUTTON_TO_MENU))) {
				_sprites.get(BUTTON_TO_MENU).setScale(0.8f);
				_gotoMenuButtonPressed = true;
			}
		} else if (pSceneTouchEvent.isActionMove()) {
			if (!GameSystem.isPointInPosition(pSceneTouchEvent.getX(), pSceneTouchEvent.getY(),
					_sprites.get(BUTTON_TO_MENU))) {
				_gotoMenuButtonPressed = false;
				_sprites.get(BUTTON_TO_MENU).setScale(1f);
			}
		} else if (pSceneTouchEvent.isActionUp()) {
			if (_gotoMenuButtonPressed) {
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
	 * Same press and release tracking as the Next button, applied to the replay button and its own
	 * flag.
	 */
	public boolean OnReplayButtonPressed(final TouchEvent pSceneTouchEvent) {
		if (pSceneTouchEvent.isActionDown()) {
			if (GameSystem.isPointInPosition(pSceneTouchEvent.getX(), pSceneTouchEvent.getY(),
					_sprites.get(BUTTON_REPLAY))) {
				_sprites.get(BUTTON_REPLAY).setScale(0.8f);
				_replayButtonPressed = true;
			}
		} else if (pSceneTouchEvent.isActionMove()) {
			if (!GameSystem.isPointInPosition(pSceneTouchEvent.getX(), pSceneTouchEvent.getY(),
					_sprites.get(BUTTON_REPLAY))) {
				_replayButtonPressed = false;
				_sprites.get(BUTTON_REPLAY).setScale(1f);
			}
		} else if (pSceneTouchEvent.isActionUp()) {
			if (_replayButtonPressed) {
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
}
