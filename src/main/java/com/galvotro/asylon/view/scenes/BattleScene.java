/*
 * Runs one battle as a state machine driven by a repeating 0.1 s timer. onTimePassed advances the
 * BattleState once per tick, and touch, key and gesture callbacks feed it input or switch the
 * state directly. A single counter, _actionTimer, is reloaded and counted down in ticks, and it
 * means something different in each state. In multiplayer, progress waits on messages written to
 * the Bluetooth service and on the game system's sync flag and partner action. ResetAll, SoftReset
 * and UpdateScene rebuild the battle for a new level or the next monster, and the session counters
 * become a score and stars when a level's last monster falls.
 */
package com.galvotro.asylon.view.scenes;

import android.gesture.Gesture;
import android.gesture.GestureOverlayView;
import android.gesture.Prediction;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.galvotro.asylon.AsylonWorld;
import com.galvotro.asylon.GameSystem;
import com.galvotro.asylon.data.xmlparser.ConversationList;
import com.galvotro.asylon.model.Skills;
import com.galvotro.asylon.view.BaseCreatureView;
import com.galvotro.asylon.view.battletheme.BaseBattleTheme;
import com.galvotro.asylon.view.battletheme.ThemeCrystalForest1;
import com.galvotro.asylon.view.battletheme.ThemeCrystalForest2;
import com.galvotro.asylon.view.battletheme.ThemeCrystalForest3;
import com.galvotro.asylon.view.battletheme.ThemeCrystalForestBoss;
import com.galvotro.asylon.view.character.CharacterView1;
import com.galvotro.asylon.view.character.CharacterView2;
import com.galvotro.asylon.view.character.CharacterView3;
import com.galvotro.asylon.view.monster.Monster1;
import com.galvotro.asylon.view.monster.Monster2;
import com.galvotro.asylon.view.monster.Monster3;
import com.galvotro.asylon.view.monster.Monster4;
import com.galvotro.asylon.view.monster.Monster5;
import com.galvotro.asylon.view.monster.Monster6;
import com.galvotro.asylon.view.monster.Monster7;
import com.galvotro.asylon.view.monster.Monster8;

import java.util.ArrayList;

import org.anddev.andengine.engine.handler.timer.ITimerCallback;
import org.anddev.andengine.engine.handler.timer.TimerHandler;
import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.DelayModifier;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.modifier.MoveXModifier;
import org.anddev.andengine.entity.modifier.SequenceEntityModifier;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.util.modifier.IModifier;

// battle state machine:
// Loading -> Intro -> (Conversation) -> Standby -> Input -> Action -> Enemy -> Block -> End -> (Win, Lose, ChangeState) -> Standby (loop)
// Win or Lose -> Overlay

public class BattleScene extends BaseScene implements ITimerCallback {
	//sound constants
	public static final int SOUND_NORMAL_ATTACK = 0;
	public static final int SOUND_HEAVY_ATTACK = 1;
	public static final int SOUND_QUICK_ATTACK = 2;
	public static final int SOUND_SLASH_ATTACK = 3;
	public static final int SOUND_RANGED_ATTACK = 4;
	public static final int SOUND_FIRE = 5;
	public static final int SOUND_WATER = 6;
	public static final int SOUND_THUNDER = 7;
	public static final int SOUND_LIGHT = 8;
	public static final int SOUND_DARK = 9;
	public static final int SOUND_CAST_MAGIC = 10;
	public static final int SOUND_PILLAR = 11;
	public static final int SOUND_BLOCK = 12;
	public static final int SOUND_MAGICIAN = 13;
	public static final int SOUND_WIN = 14;
	public static final int SOUND_LOSE_MAN = 15;
	public static final int SOUND_LOSE_WOMAN = 16;
	public static final int SOUND_BOSS1 = 17;
	public static final int SOUND_BOSS2 = 18;
	public static final int SOUND_BOSS4 = 19;
	public static final int SOUND_RUN = 20;

	//texture constants
	public static final int SHADOW_TEXTURE = 0;
	public static final int DODGE_BUTTON = 1;
	public static final int DODGE_FRAME = 2;
	
	//battle theme constants
	public static final int THEME_CRYSTAL_FOREST_1 = 0;
	public static final int THEME_CRYSTAL_FOREST_2 = 1;
	public static final int THEME_CRYSTAL_FOREST_3 = 2;
	public static final int THEME_CRYSTAL_FOREST_BOSS = 3;
	
	//states constants
	public enum BattleState {
		/**
		 * Load is entered only from NextLevel, with _actionTimer set to 1 so the loading slide is
		 * built on the next tick; UpdateScene later leaves it for Intro through ResetAll and
		 * SoftReset.
		 */
		Load,
		Intro,
		Conversation,
		Standby,
		Input,
		Action,
		Enemy,
		Block,
		End,
		Win,
		Lose,
		ChangeState,
		NewSkill, //not available
		/**
		 * End-of-turn wait for the partner's sync, entered from End in multiplayer only.
		 */
		Multiplayer
	};
	
	private static final int NEXT_LEVEL = 3;
	private static final float INTRO_TIMER = 3.0f;
	private static final float ACTION_TIMER_LIMIT = 3.0f;
	
	private StoryboardScene _story;
	/**
	 * Set while this device has sent its choice or its turn end over Bluetooth and waits for the
	 * partner; Standby, Input and Multiplayer all test it.
	 */
	private boolean _wait = false;
	private boolean _showStory = false;
	/**
	 * Set when this battle's intro unlocked the monster for the first time, and reported through
	 * isMonsterUnlocked.
	 */
	private boolean _unlockMonster = false;
	
	//overlay scenes
	private HUD _hud = new HUD(_base);
	private PauseMenuScene _pause = new PauseMenuScene(_base, this);
	private WinningScene _win = new WinningScene(_base, this);
	private LoseScene _lose = new LoseScene(_base, this);
	private TutorialHelpScene _help = new TutorialHelpScene(_base);
	private LearnSkillScene _newSkill = new LearnSkillScene(_base);
	
	//play session variables
	private int _turnPassed = 1;
	/**
	 * Session counters for CalculateScore; ResetAll zeroes them, while SoftReset keeps them across
	 * the monsters of one level.
	 */
	private int _criticalHit = 0;
	private int _missingHit = 0; // when player failed to exploit monster weakness
	/**
	 * Number of the level's monsters already taken by NextMonster, the current one included, so it
	 * is also the next index into the monster IDs. For example, with three IDs it runs 1, 2, 3,
	 * and the level is won at 3.
	 */
	private int _monsterCount = 0;
	/**
	 * Sum of the max HP of the monsters fought this level. Divided by 20, it sets the turn par and
	 * the critical and penalty limits of the score.
	 */
	private int _totalHP = 0;
	/**
	 * Tutorial progress: 0 until the intro talk ends, 1 until the first engage, 2 until the first
	 * attack resolves, and 3 after the block talk.
	 */
	private int _tutorialStep;
	private BaseCreatureView _playerView;
	private ArrayList<BaseCreatureView> _monsterViews;
	private BaseCreatureView _partnerView;
	private Effects _effects;
	private Effects _effectsEnemy;
	private BattleState _state;
	private String _action;
	/**
	 * Counted in 0.1 s ticks and reused by each state: 30 for the intro and input windows, 1 as a
	 * one-shot trigger in Load and Standby, 10 for the multiplayer standby round, and the dodge
	 * window in Block.
	 */
	private float _actionTimer;
	private Dodge _dodge;
	/**
	 * Splits Enemy into two passes: the first starts the monster attack and opens Block, and the
	 * second applies damage once the dodge result is known.
	 */
	private boolean _enemyHasAttacked;
	private ArrayList<BaseBattleTheme> _theme;
	
	/**
	 * Picks the first monster (index 0 in the tutorial, otherwise the level's first ID through
	 * NextMonster), creates the views and effects, and registers the file and sound tables. It
	 * then starts the timer and touch listener, with the state in Intro and a 30-tick window.
	 */
	public BattleScene(AsylonWorld base) {
		super(base);
		
		if (_base.getGameData().isTutorial()) {
			_base.getGameData().setMonster(0);
			_tutorialStep = 0;
		} else {
			NextMonster();
		}
		
		//Character and monster rendering
		_playerView = getCharacterView();
		_monsterViews = InitMonsterViews();
		if (AsylonWorld.getGameSystem().isMultiplayer()) {
			_partnerView = getPartnerView();
		}
		
		//Effects rendering
		_effects = new Effects(_base, this);
		_effectsEnemy = new Effects(_base, this);
		
		//State
		_state = BattleState.Intro;
		_action = "";
		_actionTimer = 30.0f;
		_enemyHasAttacked = false;
		
		//resources
		// untuk base attack
		AddFileData("background/shadow.png", 169,	45,		801,	0, 	 	0);
		AddFileData("hud/dodge.png",		 64,	64,		801,	46, 	0);
		AddFileData("hud/dodgeframe.png",	 64,	64,		865,	46, 	0);
		// loading
		AddFileData("loading/red.jpg",		 800,	480,	0,		481, 	0);
		
		//battle theme
		_theme = new ArrayList<BaseBattleTheme>();
		// List order must match the THEME_ constants, because getBattleThemeId indexes this list
		// directly.
		_theme.add(new ThemeCrystalForest1(_base, this));
		_theme.add(new ThemeCrystalForest2(_base, this));
		_theme.add(new ThemeCrystalForest3(_base, this));
		_theme.add(new ThemeCrystalForestBoss(_base, this));
		// LoadResources repeats this lookup, so the music follows the battle theme id current at
		// load time.
		_musicFile = _theme.get(_base.getGameData().getBattleThemeId()).getMusicFile();

		//battle sound
		_soundFiles.add("attack.mp3");
		_soundFiles.add("heavy4.mp3");
		_soundFiles.add("quick.mp3");
		_soundFiles.add("slash.mp3");
		_soundFiles.add("ranged.mp3");
		_soundFiles.add("fire.mp3");
		_soundFiles.add("water3.mp3");
		_soundFiles.add("thunder.mp3");
		_soundFiles.add("light.mp3");
		_soundFiles.add("dark3.mp3");
		_soundFiles.add("cast magic6.mp3");
		_soundFiles.add("heavy3.mp3");
		_soundFiles.add("block.mp3");
		_soundFiles.add("serangan magician2.mp3");
		_soundFiles.add("win.mp3");
		_soundFiles.add("loseMan.mp3");
		_soundFiles.add("loseWoman.mp3");
		_soundFiles.add("serangan boss1.mp3");
		_soundFiles.add("serangan boss2.mp3");
		_soundFiles.add("serangan boss4.mp3");
		_soundFiles.add("run.mp3");
		
		//loading data
		_fileCount = _fileNames.size();
		_textureCount = _textureWidth.size();
		
		//Gameplay timer
		TimerHandler timer = new TimerHandler(0.1f, true, this);
		// Every _actionTimer count in this class is in ticks of this repeating 0.1 s timer, so 30
		// ticks is 3 seconds.
		registerUpdateHandler(timer);	
		
		//Touch listener
		setOnSceneTouchListener(this);

	}
	
	public boolean isMonsterUnlocked() {
		return _unlockMonster;
	}
	
	/**
	 * Loads the base files, then each overlay, all four themes rather than only the active one,
	 * the creature views and the effects. In multiplayer the partner data is refreshed by
	 * UpdateFriend before the partner view loads from it.
	 */
	@Override
	public void LoadResources() {
		super.LoadResources();
		//overlay scenes
		_hud.LoadResources();
		_pause.LoadResources();
		_win.LoadResources();
		_lose.LoadResources();
		_help.LoadResources();
		_newSkill.LoadResources();
		
		for (BaseBattleTheme t : _theme) {
			t.LoadResources();
		}
		
		//player and monster
		_playerView.LoadResources();
		LoadMonsterViewsResources();
		
		if (AsylonWorld.getGameSystem().isMultiplayer()) {
			_base.getGameData().UpdateFriend();
			_partnerView.LoadResources();
		}
		
		_effects.LoadResources();
		_musicFile = _theme.get(_base.getGameData().getBattleThemeId()).getMusicFile();
	}
	
	/**
	 * Mirrors LoadResources, adding the storyboard once NextLevel has created one. The partner
	 * view is null-checked because it exists only in multiplayer battles, and super runs last.
	 */
	@Override
	public void UnloadResources() {
		_hud.UnloadResources();
		_pause.UnloadResources();
		_win.UnloadResources();
		_lose.UnloadResources();
		_help.UnloadResources();
		_newSkill.UnloadResources();
		
		if (_story != null) {
			_story.UnloadResources();
		}
		
		for (BaseBattleTheme t : _theme) {
			t.UnloadResources();
		}
		
		//player and monster
		_playerView.UnloadResources();
		UnloadMonsterViewsResources();
		
		if (_partnerView != null) {
			_partnerView.UnloadResources();
		}
		
		_effects.UnloadResources();
		
		super.UnloadResources();
	}
	
	/**
	 * Calls run from back to front: back themes, monsters, effects, overlays, middle themes,
	 * player and partner, monster effects and front themes, with the HUD attached last.
	 */
	@Override
	public void LoadToScene() {
		// Three null slots keep _sprites indices in step with texture indices, so the loading
		// sprite sits at index 3 like its texture region.
		_sprites.add(null); // Shadow sprite
		_sprites.add(null); // Dodge button
		_sprites.add(null);

		_sprites.add(new Sprite(0.0f, 0.0f, _base.getResourceManager().getTextureRegion(this, 3)));

		//background in back layer
		for (BaseBattleTheme t : _theme) {
			t.LoadToSceneBack();
		}
		
		//monsters
		LoadMonsterViewsToScene();
		_effects.LoadToScene();
		
		//overlay scenes
		_pause.LoadToScene();
		_win.LoadToScene();
		_lose.LoadToScene();
		_help.LoadToScene();
		_newSkill.LoadToScene();
		
		//background in mid layer
		for (BaseBattleTheme t : _theme) {
			t.LoadToSceneMiddle();
		}
		
		_playerView.LoadToScene();
		_playerView.setHost(AsylonWorld.getGameSystem().isHost());
		if (AsylonWorld.getGameSystem().isMultiplayer()) {
			_partnerView.LoadToScene();
			_partnerView.AnimateStandby();
			_partnerView.setHost(!AsylonWorld.getGameSystem().isHost());
		}
		LoadMonsterViewsEffect();
		
		//background in front layer
		for (BaseBattleTheme t : _theme) {
			t.LoadToScene();
		}

		//battle effects
		_effects.loadLight();
		_effectsEnemy.LoadToScene(_effects);
		// Dodge starts with the current monster's dodge settings; SoftReset reloads them for each
		// later monster.
		_dodge = new Dodge(_base, this, _base.getGameData().getMonster().getToDodge(), _base.getGameData().getMonster().getDodgeSpeed());

		//battle preparations
		_playerView.AnimateStandby();
		getMonsterView().AnimateStandby();
		_hud.LoadToScene();
		_hud.SetVisibilityBattleProperty(false);
		attachChild(_hud);
		_effects.loadEye();
		_effectsEnemy.loadEye();
		
		//choose theme
		for (int i = 0; i < _theme.size(); i++) {
			// Only the theme whose index equals the battle theme id is switched on; UpdateScene
			// repeats this after a level change.
			if (i == _base.getGameData().getBattleThemeId()) {
				_theme.get(i).setThemes(true);
			} else {
				_theme.get(i).setThemes(false);
			}
		}
		
		// The page path is the dungeon name, Single or Multi, then the 1-based level number; e.g.
		// level ID 0 is tracked as ".../Single/1".
		AsylonWorld.getGameSystem().getGoogleTracker().trackPageView(_base.getGameData().getDungeon().getName() + "/"
				+ (AsylonWorld.getGameSystem().isMultiplayer() ? "Multi" : "Single")
				+ "/" + (_base.getGameData().getLevelID() + 1));
		
		super.LoadToScene();
	}
	
	/**
	 * Called when the loading slide's delay ends. ResetAll rebuilds the battle for the current
	 * level and leaves it in Intro, ResumeGame closes any open overlay, and the level's theme is
	 * switched on while the picture still covers the screen.
	 */
	@Override
	public void UpdateScene() {
		this.ResetAll();
		this.ResumeGame();
		//choose theme
		for (int i = 0; i < _theme.size(); i++) {
			if (i == _base.getGameData().getBattleThemeId()) {
				_theme.get(i).setThemes(true);
			} else {
				_theme.get(i).setThemes(false);
			}
		}
	}
	
	/**
	 * Touch input outside gestures. The HUD pause button takes priority over everything; otherwise
	 * only Conversation and Standby react, and Input relies on the gesture callbacks.
	 */
	@Override
    public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
		boolean result = false;
		//update touch event from various objects
		if (_hud.OnPauseTouch(pSceneTouchEvent)) {
			// The pause is mirrored to the partner with a "pause" message.
			PauseGame();
			if (AsylonWorld.getGameSystem().isMultiplayer()) {
				AsylonWorld.getGameSystem().getBluetoothService().write("pause".getBytes());
			}
			result = true;
		}
		else if (_state == BattleState.Conversation) {
			if (_hud.isShoutTouched(pSceneTouchEvent)) {
				if (pSceneTouchEvent.isActionDown()) {
					// A false result means the last line has been shown, and only then is the
					// follow-up state chosen.
					if (!_hud.NextConversation()) {
						//finished conversation, go to next state
						if (_base.getGameData().isTutorial()) {
							// In the tutorial the follow-up depends on which talk ended: the intro
							// leads to standby help, a wrong command retries from Standby, the
							// block talk opens the monster's attack, and the end talk leaves for
							// the menu.
							if (_base.getGameData().getConversationList().getCurrentConversation() == ConversationList.TUTORIAL_INTRO) {
								//after intro
								ShowHelp(this, TutorialHelpScene.TUTORIAL_STANDBY);
								_state = BattleState.Standby;
								// A value of 1 makes Standby show the hint on the next tick.
								_actionTimer = 1.0f;
								_tutorialStep = 1;
							} else if (_base.getGameData().getConversationList().getCurrentConversation() == ConversationList.TUTORIAL_WRONG_COMMAND) {
								//after input help
								_state = BattleState.Standby;
								_actionTimer = 1.0f;
							} else if (_base.getGameData().getConversationList().getCurrentConversation() == ConversationList.TUTORIAL_BLOCK) {
								//after attack monster
								if (_base.getGameData().isTutorial()) {
									ShowHelp(this, TutorialHelpScene.TUTORIAL_BLOCK);
								}
								_state = BattleState.Enemy;
								_tutorialStep = 3;
							} else if (_base.getGameData().getConversationList().getCurrentConversation() == ConversationList.TUTORIAL_END) {
								//end tutorial
								GoToMenu();
							}
						} else {
							// Outside the tutorial every finished conversation returns to Standby
							// with the one-tick hint trigger.
							_state = BattleState.Standby;
							_actionTimer = 1.0f;
						}
					}
				}
			}
		}
		else if (_state == BattleState.Standby) {
			// Engage is the only touch path from Standby to Input, and it opens a 30-tick input
			// window.
			if (_hud.isEngageTouched(pSceneTouchEvent) && pSceneTouchEvent.isActionDown()) {
				//load the input menu
				if (_base.getGameData().isTutorial()) {
					if (_tutorialStep == 1) {
						ShowHelp(this, TutorialHelpScene.TUTORIAL_COMMAND);
						_tutorialStep = 2;
					}
				}
				result = true;
				_actionTimer = 30.0f;
				_hud.ClearShout();
				
				// In multiplayer this device sends "sync" and waits. The Standby block of
				// onTimePassed enters Input when the partner's sync arrives, so both windows start
				// together.
				if (AsylonWorld.getGameSystem().isMultiplayer()) {
					//multiplayer, need to sync
					AsylonWorld.getGameSystem().getBluetoothService().write("sync".getBytes());
					_wait = true;
				} else {
					_state = BattleState.Input;
					_base.setGestureListener(true);
					_hud.SetRotateBattleTimerP1(0.0f);
					_hud.SetVisibilityBattleProperty(true);
				}
			} else if (_hud.isShoutTouched(pSceneTouchEvent) && pSceneTouchEvent.isActionDown()) {
				// Advances the shout text without changing state.
				_hud.NextConversation();
			} else {
				//Rotate the rotating icon
				_hud.OnTouchAttackSymbol(pSceneTouchEvent);
				// Any other touch spins the attack symbol and is reported as handled.
				result = true;
			}
		}

		return result;
	}
	
	/**
	 * Runs every 0.1 s and tests each state block in order. A state set by an earlier block runs
	 * its own block in the same tick (Enemy into Block, End into Multiplayer or ChangeState),
	 * while one set by a later block waits a tick (Block back into Enemy).
	 */
	@Override
	public void onTimePassed(TimerHandler pTimerHandler) {
		//timer
		_hud.AutoRotateAttackSymbol();
		
		if (_state.equals(BattleState.Load)) {
			// Fires once: NextLevel leaves the counter at 1, and the decrement below takes it to
			// 0, after which Load idles until the slide's delay calls UpdateScene.
			if (_actionTimer == 1.0f) {
				//load the correct picture
				//load image depending of player type
				String filename = "";
				// Player view types 1 to 3 select red, green or yellow; any other type leaves the
				// file name empty.
				switch (_base.getGameData().getPlayer().getViewType()) {
				case 1:
					filename = "loading/red.jpg";
					break;
				case 2:
					filename = "loading/green.jpg";
					break;
				case 3:
					filename = "loading/yellow.jpg";
					break;
				default:
					break;
				}
				_base.getResourceManager().ReplaceTextureRegion(this, 3, filename);
				
				// The sprite is detached and its old modifiers are cleared, because it is attached
				// again below on every level change.
				_sprites.get(3).detachSelf();
				_sprites.get(3).clearEntityModifiers();
				// Slides in from x 800 over 0.2 s, holds INTRO_TIMER seconds while UpdateScene
				// rebuilds the battle underneath in the level's theme, then slides out to x -800.
				_sprites.get(3).registerEntityModifier(new SequenceEntityModifier(
						new IEntityModifier.IEntityModifierListener() {
						    @Override
						    public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
						    	_sprites.get(3).setVisible(false);
						    }

						    @Override
						    public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
						    	_sprites.get(3).setVisible(true);
						    	_base.PlaySound(BattleScene.this, SOUND_RUN);
						    }
						},
						new MoveXModifier(0.2f, 800.0f, 0.0f),
						new DelayModifier(INTRO_TIMER,
								new IEntityModifier.IEntityModifierListener() {
								    @Override
								    public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
								    	BattleScene.this.UpdateScene();
								    }
	
								    @Override
								    public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {

								    }
								}),
								new MoveXModifier(0.2f, 0.0f, -800.0f)
								)
				);
				attachChild(_sprites.get(3));
					
				// Taking the counter to 0 keeps this branch from rebuilding the slide on later
				// ticks.
				_actionTimer -= 1.0f;
			}
		}
		
		if (_state.equals(BattleState.Intro)) {
			// SoftReset leaves 30, so this fires on the first Intro tick only: it fills the health
			// bars and starts the monster's intro animation.
			if (_actionTimer == 30.0f) {
				_hud.SetHealthBarP1(_base.getGameData().getPlayer().getHP() / _base.getGameData().getPlayer().getMaxHP());
				_hud.SetHealthBarEnemy(_base.getGameData().getMonster().getHP() / _base.getGameData().getMonster().getMaxHP());
				
				_playerView.AnimateStandby();
				getMonsterView().AnimateIntro();
				_hud.SetVisibilityBarEnemy(true);
			}
			// Leaves Intro once the 30 ticks are spent and nothing is animating. In multiplayer it
			// also needs this scene loaded and the partner's sync, and until both hold it re-tests
			// each tick without counting.
			if (_actionTimer <= 0.0f && !isAnimating()) {
				//when monster is done animating, next state
				if (!AsylonWorld.getGameSystem().isMultiplayer() || (_loaded && AsylonWorld.getGameSystem().isSync())) {
					AsylonWorld.getGameSystem().setSync(false);
					getMonsterView().AnimateStandby();
					//next state, if useless Intro, go directly to Standby
					//later, if any tutorial, after intro then go to conversation, after that standby
					_base.setGestureListener(false);
					if (_base.getGameData().isTutorial()) {
						_hud.ShowConversation(_base.getGameData().getConversationList().getConversation(ConversationList.TUTORIAL_INTRO));
						_state = BattleState.Conversation;
					} else if (!_base.getGameData().isMonsterUnlocked() && !AsylonWorld.getGameSystem().isMultiplayer()) {
						// In single player a still-locked monster is unlocked on first meeting,
						// and its view type, 1 to 6, chooses its introduction talk.
						_base.getGameData().UnlockMonster();
						_unlockMonster = true;
						
						switch (_base.getGameData().getMonster().getViewType()) {
						case 1:
							_hud.ShowConversation(_base.getGameData().getConversationList().getConversation(ConversationList.MASKMAN));
							break;
						case 2:
							_hud.ShowConversation(_base.getGameData().getConversationList().getConversation(ConversationList.ZIPPERMAN));
							break;
						case 3:
							_hud.ShowConversation(_base.getGameData().getConversationList().getConversation(ConversationList.MAGICIAN));
							break;
						case 4:
							_hud.ShowConversation(_base.getGameData().getConversationList().getConversation(ConversationList.ANCHORMAN));
							break;
						case 5:
							_hud.ShowConversation(_base.getGameData().getConversationList().getConversation(ConversationList.CRYSTAL_1));
							break;
						case 6:
							_hud.ShowConversation(_base.getGameData().getConversationList().getConversation(ConversationList.CRYSTAL_2));
							break;
						default:
							break;
						}

						_state = BattleState.Conversation;
					} else {
						// When no talk is needed, Standby gets the one-tick hint trigger.
						_state = BattleState.Standby;
						_actionTimer = 1.0f;
					}
				}
			} else {
				if (AsylonWorld.getGameSystem().isMultiplayer()) {
					// In multiplayer "sync" is sent on each of the last ticks, from 3 down. It is
					// also sent on any later tick while animations still run.
					if (_actionTimer <= INTRO_TIMER) {
						AsylonWorld.getGameSystem().getBluetoothService().write("sync".getBytes());
					}
				}
				_actionTimer -= 1.0f;
			}
		}

		String temp;
		if (_state.equals(BattleState.Standby)) {
			// Multiplayer standby turns the hint trigger into a 10-tick round. At 1 the counter is
			// reloaded to 10; the host then sends player HP, partner HP, monster HP and trait on
			// each tick while counting down, so from 10 it sends nine "synchp#standby#" messages
			// before reaching 1 again and showing the hint in the same tick.
			if (AsylonWorld.getGameSystem().isMultiplayer() && !_wait) {
				if (_actionTimer == 1.0f) {
					_actionTimer = 10.0f;
				} else if (_actionTimer > 0.0f) {
					if (AsylonWorld.getGameSystem().isHost()) {
						AsylonWorld.getGameSystem().setSync(false);
						temp = "synchp#standby#";
						temp += _base.getGameData().getPlayer().getHP() + "#";
						temp += _base.getGameData().getPartner().getHP() + "#";
						temp += _base.getGameData().getMonster().getHP() + "#";
						temp += _base.getGameData().getMonster().getCurrentTrait() + "#";
						AsylonWorld.getGameSystem().getBluetoothService().write(temp.getBytes());
					}
					_actionTimer -= 1.0f;
				}
			}
			
			// Set after an engage in multiplayer. The partner's sync moves this device into Input
			// and clears the shared flag for the next exchange.
			if (_wait && AsylonWorld.getGameSystem().isSync()) {
				_state = BattleState.Input;
				_base.setGestureListener(true);
				_wait = false;
				AsylonWorld.getGameSystem().setSync(false);
				_hud.SetRotateBattleTimerP1(0.0f);
				_hud.SetVisibilityBattleProperty(true);
			} else if (!_wait && _actionTimer == 1.0f) {
				//get hint
				_hud.SetHealthBarP1(_base.getGameData().getPlayer().getHP() / _base.getGameData().getPlayer().getMaxHP());
				// The host and the guest are shown different clues for the same monster. The
				// counter then drops to 0, so Standby idles until engage.
				if (AsylonWorld.getGameSystem().isHost()) {
					temp = _base.getGameData().getMonster().getCurrentClue();
				} else {
					temp = _base.getGameData().getMonster().getCurrentClue2();
				}
				_hud.ShowHint(temp);
				_actionTimer = 0.0f;
			}
		}
		
		// The HUD shows seconds left as ceil(ticks / 10); e.g. 30 shows 3, 21 shows 3 and 20 shows
		// 2. The window ends at 0 ticks, either run out or set to 0 by a gesture or by the
		// partner's action.
		if (_state == BattleState.Input) {
			//update timer
			_hud.SetTimerBattle((int)Math.ceil(_actionTimer / 10.0f));
			
			// At 0 the state waits until the input-to-battle icon animation and every creature and
			// effect animation have finished.
			if (_actionTimer == 0.0f) {
				//check input first
				if (!_hud.IsAnimatingInputToBattle() && !isAnimating()) {
					_hud.SetVisibilityBattleProperty(false);
					
					// finished
					_wait = false;
					_hud.ClearLines();
					// In the tutorial, an empty action (time ran out) or a skill the monster is
					// not weak against replays the wrong-command talk, which returns to Standby;
					// only a weakness hit goes on to Action.
					if (_base.getGameData().isTutorial()) {
						if (_action.equals("")) {
							_hud.ShowConversation(_base.getGameData().getConversationList().getConversation(ConversationList.TUTORIAL_WRONG_COMMAND));
							_state = BattleState.Conversation;
						} else {
							Skills temp1 = _base.getGameData().getSkillTree().getSkill(_action);
							if (_base.getGameData().getMonster().isWeakAgainst(temp1)) {
								_state = BattleState.Action;
							} else {
								_hud.ShowConversation(_base.getGameData().getConversationList().getConversation(ConversationList.TUTORIAL_WRONG_COMMAND));
								_state = BattleState.Conversation;
							}
						}
					} else {
						// Outside the tutorial every outcome goes to Action, even with no gesture;
						// an empty _action there goes straight to resolving the turn.
						_state = BattleState.Action;
					}
				}
			} else {
				// In multiplayer, while waiting for the partner the HUD countdown is frozen,
				// although _actionTimer keeps counting.
				_actionTimer -= 1.0f;
				
				if (AsylonWorld.getGameSystem().isMultiplayer()) {
					if (_wait) {
						//turn in sync, clocks stopped
						_hud.StopBattleTimerP1();
					}
					
					//timer not yet done, but partner attack captured
					if (!AsylonWorld.getGameSystem().getPartnerAction().equals("") && _wait) {
						// Once both choices are in, the pair is checked for the eye effect, the
						// window is closed by setting the counter to 0, and the icon animation
						// plays as in single player.
						Skills temp1 = _base.getGameData().getSkillTree().getSkill(_action);
						Skills temp2 = _base.getGameData().getSkillTree().getSkill(AsylonWorld.getGameSystem().getPartnerAction());
						if (_base.getGameData().getMonster().isWeakAgainst(temp1, temp2)) {
							_effectsEnemy.AnimateEye(_playerView.getCenterPosX(), _playerView.getTopPosY(), _playerView);
						}
						
						_actionTimer = 0.0f;
						_hud.StartInputToBattleAnimation();
					}
				}
			}
		}
		
		if (_state == BattleState.Action) {
			// Action runs in two passes. The pass with a pending choice plays the attack, applies
			// damage and clears the choice; a later pass, after the animations, finds no choice
			// and either resolves the defeat or moves on to the enemy turn.
			if (!isAnimating()) {
				// In multiplayer a choice from either player is enough. Each choice present is
				// animated against the monster view, and the partner's hit sets the attack type
				// again from the pair.
				if (AsylonWorld.getGameSystem().isMultiplayer() && (!_action.equals("") || !AsylonWorld.getGameSystem().getPartnerAction().equals(""))) {
					_hud.ClearLines();

					Skills temp1 = null;
					Skills temp2 = null;
					if (!_action.equals("")) {
						temp1 = _base.getGameData().getSkillTree().getSkill(_action);
						
						if (_base.getGameData().getMonster().isWeakAgainst(temp1)) {
							AsylonWorld.getGameSystem().getGoogleTracker().trackEvent("Attack",
									_base.getGameData().getDungeon().getName() + "/Level-" + (_base.getGameData().getLevelID() + 1) + "/" + _monsterCount,
									"Critical", 1);
							getMonsterView().setAttackType(BaseCreatureView.AttackType.Critical);
						} else if (_base.getGameData().getMonster().isStrongAgainst(temp1)) {
							AsylonWorld.getGameSystem().getGoogleTracker().trackEvent("Attack",
									_base.getGameData().getDungeon().getName() + "/Level-" + (_base.getGameData().getLevelID() + 1) + "/" + _monsterCount,
									"Block", 1);
							getMonsterView().setAttackType(BaseCreatureView.AttackType.Blocked);
						} else {
							AsylonWorld.getGameSystem().getGoogleTracker().trackEvent("Attack",
									_base.getGameData().getDungeon().getName() + "/Level-" + (_base.getGameData().getLevelID() + 1) + "/" + _monsterCount,
									"Normal", 1);
							getMonsterView().setAttackType(BaseCreatureView.AttackType.Normal);
						}
						_action = "";
						_playerView.AnimateAttack(temp1, getMonsterView(), _effects);
					}
					if (!AsylonWorld.getGameSystem().getPartnerAction().equals("")) {
						temp2 = _base.getGameData().getSkillTree().getSkill(AsylonWorld.getGameSystem().getPartnerAction());
						// Cleared so the next Action pass and the next Input start with no partner
						// choice.
						AsylonWorld.getGameSystem().setPartnerAction("");
						
						if (_base.getGameData().getMonster().isWeakAgainst(temp1, temp2)) {
							getMonsterView().setAttackType(BaseCreatureView.AttackType.Critical);
						} else if (_base.getGameData().getMonster().isStrongAgainst2(temp2)) {
							getMonsterView().setAttackType(BaseCreatureView.AttackType.Blocked);
						} else {
							getMonsterView().setAttackType(BaseCreatureView.AttackType.Normal);
						}
						_partnerView.AnimateAttack(temp2, getMonsterView(), _effects);
					}
					// One critical is counted per turn for the pair. A missed hit is counted only
					// when both players attacked and either skill is resisted.
					if (_base.getGameData().getMonster().isWeakAgainst(temp1, temp2)) {
						_criticalHit++;
					}
					if (temp1 != null && temp2 != null &&
							(_base.getGameData().getMonster().isStrongAgainst(temp1) ||
									_base.getGameData().getMonster().isStrongAgainst2(temp1) ||
									_base.getGameData().getMonster().isStrongAgainst(temp2) ||
									_base.getGameData().getMonster().isStrongAgainst2(temp2))) {
						_missingHit++;
					}
					
					// One call applies both players' damage, passing null for a player who made no
					// choice.
					_base.getGameData().getPlayer().MultiplayerAttack(_base.getGameData().getMonster(), temp1, temp2);
				} else if (!_action.equals("")) {
					_hud.ClearLines();
					
					// Single player: a weakness counts a critical, and resistance through
					// isStrongAgainst counts a missed hit. The monster view's attack type is set
					// to match before the attack animates and Attack applies the damage.
					Skills temp1 = _base.getGameData().getSkillTree().getSkill(_action);
					//check if critical or not
					if (_base.getGameData().getMonster().isWeakAgainst(temp1)) {
						AsylonWorld.getGameSystem().getGoogleTracker().trackEvent("Attack",
								_base.getGameData().getDungeon().getName() + "/Level-" + (_base.getGameData().getLevelID() + 1) + "/" + _monsterCount,
								"Critical", 1);
						_criticalHit++;
						getMonsterView().setAttackType(BaseCreatureView.AttackType.Critical);
					} else if (_base.getGameData().getMonster().isStrongAgainst(temp1)) {
						AsylonWorld.getGameSystem().getGoogleTracker().trackEvent("Attack",
								_base.getGameData().getDungeon().getName() + "/Level-" + (_base.getGameData().getLevelID() + 1) + "/" + _monsterCount,
								"Block", 1);
						_missingHit++;
						getMonsterView().setAttackType(BaseCreatureView.AttackType.Blocked);
					} else {
						AsylonWorld.getGameSystem().getGoogleTracker().trackEvent("Attack",
								_base.getGameData().getDungeon().getName() + "/Level-" + (_base.getGameData().getLevelID() + 1) + "/" + _monsterCount,
								"Normal", 1);
						getMonsterView().setAttackType(BaseCreatureView.AttackType.Normal);
					}
					
					//assign action
					_action = "";
					_playerView.AnimateAttack(temp1, getMonsterView(), _effects);
					_base.getGameData().getPlayer().Attack(_base.getGameData().getMonster(), temp1);
				} else {
					// Second pass: the enemy bar shows the HP left after the attack.
					_hud.SetHealthBarEnemy(_base.getGameData().getMonster().getHP() / _base.getGameData().getMonster().getMaxHP());

					if (_base.getGameData().getMonster().getHP() <= 0.0f) {
						//next state and play animation too
						getMonsterView().AnimateDefeat();
						
						_hud.EnemyLoseHealthBarDisappear();
						
						// The level is won when _monsterCount reaches the number of IDs (e.g. the
						// third kill of a three-monster level), or at any kill in the tutorial.
						// Only then do the victory animations, win sound and any level skill play;
						// earlier kills still go to Win, which loads the next monster.
						if (_monsterCount >= _base.getGameData().getLevel().getMonsterIDs().size() || _base.getGameData().isTutorial()) {
							_playerView.AnimateWinning();
							if (AsylonWorld.getGameSystem().isMultiplayer()) {
								_partnerView.AnimateWinning();
							}
							
							//if has new skill, present
							//in gameSystem, must give as learned first
							_base.PlaySound(this, SOUND_WIN);
							// "None" marks a level without a skill. The new-skill overlay shows
							// only when LearnSkill returns true for the level's skill.
							if (!_base.getGameData().getLevel().getLearnSkill().equals("None")) {
								if (_base.getGameData().LearnSkill(_base.getGameData().getLevel().getLearnSkill())) {
									_newSkill.ShowNewSkill(_base.getGameData().getLevel().getLearnSkill());
									setChildScene(_newSkill, false, true, true);
									_hud.LearnSkill();
								}
							}
						}
						// Every kill goes to Win, whose block chooses between the next monster,
						// the tutorial end and the level result.
						_state = BattleState.Win;
					} else {
						//continue struggle
						_playerView.AnimateStandby();
						if (AsylonWorld.getGameSystem().isMultiplayer()) {
							_partnerView.AnimateStandby();
						}
						getMonsterView().AnimateStandby();
						
						//next state is enemy attack
						if (_base.getGameData().isTutorial() && _tutorialStep == 2) {
							// At tutorial step 2 the first surviving-monster turn shows the block
							// talk; its end, handled in onSceneTouchEvent, starts the enemy
							// attack.
							_hud.ShowConversation(_base.getGameData().getConversationList().getConversation(ConversationList.TUTORIAL_BLOCK));
							_state = BattleState.Conversation;
						} else {
							_state = BattleState.Enemy;
						}
					}
				}
			}
		}

		if (_state == BattleState.Enemy) {
			if (!isAnimating()) {
				// First pass: dodge is reset, the monster attack starts, and Block gets a window
				// of getTimeToDodge times 10 ticks; e.g. a value of 1.5 gives 15 ticks.
				if (!_enemyHasAttacked) {
					_dodge.Reset();
					getMonsterView().setDodgeTime(_dodge.getTimeToDodge());
					getMonsterView().setDodged(false);
					
					getMonsterView().AnimateAttack(_base.getGameData().getMonster().getCurrentSkill(), _playerView, _effectsEnemy);
					_enemyHasAttacked = true;
					_actionTimer = _dodge.getTimeToDodge() * 10.0f;
					
					_dodge.setActiveTimer(_actionTimer);
					
					_state = BattleState.Block;
				} else {
					// Second pass, after the attack animation: damage applies unless the dodge
					// succeeded. The host's monster hits the player and a multiplayer guest's hits
					// the partner record, while a device that is neither host nor in multiplayer
					// applies none here.
					if (!getMonsterView().isDodged()) {
						//enemy attack
						if (AsylonWorld.getGameSystem().isHost()) {
							_base.getGameData().getMonster().Attack(_base.getGameData().getPlayer());
						} else {
							if (AsylonWorld.getGameSystem().isMultiplayer()) {
								_base.getGameData().getMonster().Attack(_base.getGameData().getPartner());
							}
						}
					}
					
					_hud.SetHealthBarP1(_base.getGameData().getPlayer().getHP() / _base.getGameData().getPlayer().getMaxHP());
					
					// Cleared so the next Enemy visit starts a new attack.
					_enemyHasAttacked = false;

					//check player lose or not
					if (_base.getGameData().getPlayer().getHP() <= 0.0f) {
						_state = BattleState.Lose;
					} else {
						//continue struggle
						getMonsterView().AnimateStandby();
						_playerView.AnimateStandby();
						
						//next state is End
						_state = BattleState.End;
					}
				}
			}
		}
		
		if (_state == BattleState.Block) {
			// The dodge result is read only after the window runs out, and in multiplayer it is
			// sent as "dodge#true" or "dodge#false". Enemy runs again from the next tick, because
			// its block comes before this one.
			if (_actionTimer <= 0.0f) {
				getMonsterView().setDodged(_dodge.isDodged());
				if (AsylonWorld.getGameSystem().isMultiplayer()) {
					String temp2 = "dodge#";
					if (_dodge.isDodged()) {
						temp2 += "true";
					} else {
						temp2 += "false";
					}
					AsylonWorld.getGameSystem().getBluetoothService().write(temp2.getBytes());
				}
				_state = BattleState.Enemy;
			} else {
				// Each tick lets Dodge advance before the countdown.
				_dodge.Update();
				_actionTimer -= 1.0f;
			}
		}
		
		if (_state == BattleState.End) {
			// Counts completed enemy turns from its start value of 1, for the turn term of the
			// score.
			_turnPassed++;
			_base.getGameData().getMonster().EndTurn();
			
			// Only the host appends HP and trait. A guest sends a bare synchp#end#, and both sides
			// then wait in Multiplayer for the other's.
			if (AsylonWorld.getGameSystem().isMultiplayer()) {
				_wait = true;
				String temp2 = "synchp#end#";
				
				if (AsylonWorld.getGameSystem().isHost()) {
					temp2 += _base.getGameData().getPlayer().getHP() + "#";
					temp2 += _base.getGameData().getPartner().getHP() + "#";
					temp2 += _base.getGameData().getMonster().getHP() + "#";
					temp2 += _base.getGameData().getMonster().getCurrentTrait() + "#";
				}
				AsylonWorld.getGameSystem().getBluetoothService().write(temp2.getBytes());
				
				_state = BattleState.Multiplayer;
			} else {
				// Single player only: a monster reporting isChangeState has its view switched, and
				// ChangeState waits for that animation before returning to Standby.
				if (_base.getGameData().getMonster().isChangeState()) {
					//next state is ChangeState
					_state = BattleState.ChangeState;
					getMonsterView().ChangeState(_base.getGameData().getMonster().ChangeStateView());
				} else {
					_state = BattleState.Standby;
					_actionTimer = 1.0f;
				}
			}
			
			// Gestures are disabled at the end of every turn and re-enabled when Standby enters
			// Input.
			_base.setGestureListener(false);
		}
		
		if (_state == BattleState.Multiplayer) {
			// The turn ends once the partner's synchp#end has come.
			if (AsylonWorld.getGameSystem().isSync()) {
				AsylonWorld.getGameSystem().setSync(false);
				_wait = false;
				_state = BattleState.Standby;
				_actionTimer = 1.0f;
			}
		}
		
		// Waits for the monster's change animation, then gives Standby the one-tick hint trigger.
		if (_state == BattleState.ChangeState) {
			if (!isAnimating()) {
				_state = BattleState.Standby;
				_actionTimer = 1.0f;

				getMonsterView().AnimateStandby();
			}
		}
		
		if (_state == BattleState.Win) {
			// Waits for the defeat and victory animations before acting.
			if (!isAnimating()) {
				//win the game, go to overlay
				if (_base.getGameData().isTutorial()) {
					// A tutorial win offers Slash Attack unless it is already learned, then plays
					// the closing talk. The end of that talk calls GoToMenu, which records the
					// skill.
					if (!_base.getGameData().getPlayer().isSkillLearned("Slash Attack")) {
						_newSkill.ShowNewSkill("Slash Attack");
						setChildScene(_newSkill, false, true, true);
					}
					
					_hud.ShowConversation(_base.getGameData().getConversationList().getConversation(ConversationList.TUTORIAL_END));
					_state = BattleState.Conversation;
				} else {
					// With monsters left, the next ID is loaded and SoftReset restarts at Intro,
					// keeping the score counters and player HP.
					if (_monsterCount < _base.getGameData().getLevel().getMonsterIDs().size()) {
						//move to next monster, soft reset
						NextMonster();
						SoftReset();
					} else {
						// Last monster: score and stars are stored with UpdateScore, and AddLevel
						// runs, before the win overlay shows them.
						_base.getGameData().UnlockAchievement();
						int score = CalculateScore(_turnPassed, _criticalHit, _missingHit);
						int stars = CalculateStars(score);
						_base.getGameData().UpdateScore(score, stars);
						_base.getGameData().AddLevel();
						
						_base.setAdMobVisibility(true);
						
						_base.getGameData().UnlockAchievement2();
				
						_win.Show(score, stars);
						setChildScene(_win, false, true, true);
					}
				}
			}
		}
		
		if (_state == BattleState.Lose) {
			if (!isAnimating()) {
				//show lose screen
				_base.setAdMobVisibility(true);
				

				// The boss theme plays the woman's lose sound, and every other theme plays the
				// man's.
				if (_base.getGameData().getBattleThemeId() == THEME_CRYSTAL_FOREST_BOSS) {
					_base.PlaySound(this, SOUND_LOSE_WOMAN);
				} else {
					_base.PlaySound(this, SOUND_LOSE_MAN);
				}
				
				_lose.Show();
				setChildScene(_lose, false, true, true);
			}
		}
	}
	
	/**
	 * Once loaded, Menu and Back both toggle pause outside Win and Lose, mirroring the toggle to
	 * the partner. Any open child scene counts as paused, so these keys also close help or skill
	 * overlays. Both keys are consumed once loaded, and nothing is consumed before.
	 */
	public boolean onKeyDown(int pKeyCode, KeyEvent pEvent) {
		if (_loaded) {
		    if(pKeyCode == KeyEvent.KEYCODE_MENU && pEvent.getAction() == KeyEvent.ACTION_DOWN) {
		    	if (!_state.equals(BattleState.Win) && !_state.equals(BattleState.Lose)) {
		    		if (hasChildScene()) {
		    			ResumeGame();
		    			if (AsylonWorld.getGameSystem().isMultiplayer()) {
		    				AsylonWorld.getGameSystem().getBluetoothService().write("resume".getBytes());
		    			}
		    		} else {
		    			PauseGame();
		    			if (AsylonWorld.getGameSystem().isMultiplayer()) {
		    				AsylonWorld.getGameSystem().getBluetoothService().write("pause".getBytes());
		    			}
		    		}
		    	}
		    	return true;
		    }
		    
		    if(pKeyCode == KeyEvent.KEYCODE_BACK && pEvent.getAction() == KeyEvent.ACTION_DOWN)
		    {
		    	if (!_state.equals(BattleState.Win) && !_state.equals(BattleState.Lose)) {
		    		if (hasChildScene()) {
		    			ResumeGame();
		    			if (AsylonWorld.getGameSystem().isMultiplayer()) {
		    				AsylonWorld.getGameSystem().getBluetoothService().write("resume".getBytes());
		    			}
		    		} else {
		    			PauseGame();
		    			if (AsylonWorld.getGameSystem().isMultiplayer()) {
		    				AsylonWorld.getGameSystem().getBluetoothService().write("pause".getBytes());
		    			}
		    		}
		    	}
		    	return true;

		    }
		}
	    return false;        	
	}

	//some methods
	private void NextMonster() {
		// Takes the ID at position _monsterCount, so the counter must be below the number of IDs;
		// the new monster's max HP is added to _totalHP for scoring.
		_base.getGameData().setMonster(_base.getGameData().getLevel().getMonsterIDs().get(_monsterCount));
		_totalHP += _base.getGameData().getMonster().getMaxHP();
		_monsterCount++;
	}
	
	/**
	 * Maps view types 1 to 3 to the three character views and returns null for any other type.
	 */
	private BaseCreatureView getCharacterViewByType(int viewType) {
		BaseCreatureView temp = null;
		switch (viewType) {
		case 1:
			temp = new CharacterView1(_base, this);
			break;
		case 2:
			temp = new CharacterView2(_base, this);
			break;
		case 3:
			temp = new CharacterView3(_base, this);
			break;
		default:
			break;
		}
		return temp;
	}
	
	/**
	 * View types index _monsterViews from 1, so single-player monsters need types 1 to 6 and
	 * multiplayer monsters 1 or 2, matching the list InitMonsterViews builds.
	 */
	private BaseCreatureView getMonsterViewByType(int viewType) {
		return _monsterViews.get(viewType - 1);
	}
	
	private BaseCreatureView getCharacterView() {
		return getCharacterViewByType(_base.getGameData().getPlayer().getViewType());
	}
	
	private BaseCreatureView getPartnerView() {
		return getCharacterViewByType(_base.getGameData().getPartner().getViewType());
	}
	
	/**
	 * Single-player battles get Monster1 to Monster6 and multiplayer battles only Monster7 and
	 * Monster8, so the same view type draws a different monster in each mode.
	 */
	private ArrayList<BaseCreatureView> InitMonsterViews() {
		ArrayList<BaseCreatureView> temp = new ArrayList<BaseCreatureView>();
		
		if (!AsylonWorld.getGameSystem().isMultiplayer()) {
			temp.add(new Monster1(_base, this));
			temp.add(new Monster2(_base, this));
			temp.add(new Monster3(_base, this));
			temp.add(new Monster4(_base, this));
			temp.add(new Monster5(_base, this));
			temp.add(new Monster6(_base, this));
		} else {
			temp.add(new Monster7(_base, this));
			temp.add(new Monster8(_base, this));
		}
		
		return temp;
	}
	
	private void LoadMonsterViewsResources() {
		for (BaseCreatureView m : _monsterViews) {
			m.LoadResources();
		}
	}
	
	private void UnloadMonsterViewsResources() {
		for (BaseCreatureView m : _monsterViews) {
			m.UnloadResources();
		}
	}
	
	private void LoadMonsterViewsToScene() {
		for (BaseCreatureView m : _monsterViews) {
			m.LoadToScene();
		}
	}
	
	private void LoadMonsterViewsEffect() {
		for (BaseCreatureView m : _monsterViews) {
			m.LoadEffect(this);
		}
	}
	
	public BaseCreatureView getMonsterView() {
		return getMonsterViewByType(_base.getGameData().getMonster().getViewType());
	}
	
	/**
	 * Recognises a drawn skill only during Input, with no overlay, HUD icon animation or creature
	 * animation running. The best prediction must score above 1.5 and name a skill the player has
	 * learned; otherwise the lines are cleared and the window keeps running.
	 */
	public void onGesturePerformed(GestureOverlayView overlay, Gesture gesture) {
		//gesture performed, send result to other player
		ArrayList<Prediction> predictions = _base.getGestureLibrary().recognize(gesture);
		if (predictions.size() > 0 && _state.equals(BattleState.Input) && !_hud.IsAnimatingInputToBattle()
				&& !hasChildScene() && !isAnimating()) {
			// recognize returns predictions best first, so index 0 is the closest stored gesture.
			Prediction prediction = predictions.get(0);
                
			if (prediction.score > 1.5) {
				if (_base.getGameData().getPlayer().isSkillLearned(prediction.name)) {
					//if any skill learned, then show name (if water, show ice)
					_action = prediction.name;
					// The skill "Water" is announced as "Ice".
					GameSystem.ShowToast(_base, (_action.equals("Water") ? "Ice" : _action));
					
					// Multiplayer sends "action#" plus the skill name and leaves the window open
					// until the partner's action arrives. Single player closes the window at once
					// by setting the counter to 0.
					if (AsylonWorld.getGameSystem().isMultiplayer()) {
						AsylonWorld.getGameSystem().getBluetoothService().write(("action#" + _action).getBytes());
						
						//wait for other player input
						_wait = true;
					} else {
						//arrange for proper animation	
						_actionTimer = 0.0f;
						Skills temp1 = _base.getGameData().getSkillTree().getSkill(_action);
						if (_base.getGameData().getMonster().isWeakAgainst(temp1)) {
							_effectsEnemy.AnimateEye(_playerView.getCenterPosX(), _playerView.getTopPosY(), _playerView);
						}
						//animate icon
						_hud.StartInputToBattleAnimation();
					}
				} else {
					//send a negative prompt
					_hud.ClearLines();
				}
			} else {
				//send a negative prompt
				_hud.ClearLines();
			}
		}
	}
	
	/**
	 * Stroke drawing uses the same guard as recognition, so lines appear only while a gesture can
	 * still be accepted.
	 */
	public void onGesture(GestureOverlayView overlay, MotionEvent event) {
		if (_state == BattleState.Input && !_hud.IsAnimatingInputToBattle() && !isAnimating()) {
			_hud.AddLine(_base.getEngine().getScene(), event);
		}
	}

	public void onGestureEnded(GestureOverlayView overlay, MotionEvent event) {
		if (_state == BattleState.Input && !_hud.IsAnimatingInputToBattle() && !isAnimating()) {
			_hud.FinishDrawLine(_base.getEngine().getScene(), event);
		}
	}
	
	/**
	 * Each new stroke clears the previous lines before drawing.
	 */
	public void onGestureStarted(GestureOverlayView overlay, MotionEvent event) {
		if (_state == BattleState.Input && !_hud.IsAnimatingInputToBattle() && !isAnimating()) {
			_hud.ClearLines();
			_hud.AddLine(_base.getEngine().getScene(), event);
		}
	}

	/**
	 * True while the player, the partner in multiplayer, the current monster view or the player's
	 * effects are animating; _effectsEnemy is not tested.
	 */
	private boolean isAnimating() {
		boolean partner = false;
		if (AsylonWorld.getGameSystem().isMultiplayer()) {
			partner = _partnerView.isAnimating();
		}
		
		return (_playerView.isAnimating() || partner || getMonsterView().isAnimating()  || _effects.isAnimating());
	}
	
	/**
	 * Best possible score: 3000 for the three 1000-point parts, plus 200 for each critical at one
	 * critical per 20 HP of _totalHP. E.g. 200 total HP gives 10 × 200 + 3000 = 5000.
	 */
	private int getMaximumScore() {
		int criticalScore = (_totalHP / 20 * 200);
		return criticalScore + 3000;
	}
	
	/**
	 * Score is a base of 1000, plus the HP ratio times 1000, plus the turn term, plus 200 per
	 * critical, minus 100 per miss. With _totalHP 200 the par is 10 turns, so full HP, _turnPassed
	 * 12, 5 criticals and 3 misses give 1000 + 1000 + 800 + 1000 − 300 = 3500.
	 */
	private int CalculateScore(int turnPassed, int criticalHit, int missingHit) {
		int score = 0;
		
		//main score component
		score += 1000;
		
		//HP score component
		int temp = (int)(_base.getGameData().getPlayer().getHP() / _base.getGameData().getPlayer().getMaxHP() * 1000.0f);
		score += temp;
		
		//turn passed score component
		temp = 1000 - (turnPassed - (_totalHP / 20)) * (1000 / (_totalHP / 20));
		// The turn term is floored at 0 but has no upper limit, so finishing under par scores
		// above 1000; e.g. _turnPassed 8 at par 10 gives 1200.
		if (temp < 0) temp = 0;
		score += temp;
		
		//critical score component
		temp = criticalHit * 200;
		score += temp;
		
		//missing hit score component
		int minus = missingHit * 100;
		// The penalty is capped at 100 per 20 HP of _totalHP, e.g. 1000 for 200 HP.
		if (minus > (_totalHP / 20 * 100)) {
			minus = _totalHP / 20 * 100;
		}
		score -= minus;
		
		return (int)Math.ceil(score);
	}
	
	/**
	 * Stars come from the score as an integer percent of getMaximumScore: above 90 gives 3, above
	 * 60 gives 2, else 1. The example score of 3500 out of 5000 is 70 percent, so two stars.
	 */
	private int CalculateStars(int score) {
		int stars = 1;
		int maxScore = getMaximumScore();
		int percent = (score * 100) / maxScore;
		
		if (percent > 90) {
			stars = 3;
		} else if (percent > 60) {
			stars = 2;
		}
		
		return stars;
	}
	
	//game reset
	public void SoftReset() {
		// Per-monster reset: back to Intro with a 30-tick window, the current monster's Reset
		// called, views and effects stopped, the enemy bar refilled, dodge settings taken from
		// this monster and partner state cleared. Player HP and score counters are left as they
		// are, and the active theme is told how many monsters have been reached.
		_base.setAdMobVisibility(false);
		
		_action = "";
		_actionTimer = 30.0f;
		_state = BattleState.Intro;
		_base.getGameData().getMonster().Reset();

		_playerView.setAnimate(false);
		for (BaseCreatureView monster : _monsterViews) {
			monster.ClearSprite();
			monster.setAnimate(false);
		}

		_effects.setAnimate(false);
		
		_hud.ClearShout();
		_hud.SetVisibilityBarEnemy(true);
		_hud.SetVisibilityBattleProperty(false);
		_hud.SetHealthBarEnemy(1.0f);
		
		_wait = false;
		_enemyHasAttacked = false;
		_dodge.setTimer(_base.getGameData().getMonster().getDodgeSpeed());
		_dodge.setToDodge(_base.getGameData().getMonster().getToDodge());
		if (AsylonWorld.getGameSystem().isMultiplayer()) {
			_partnerView.setAnimate(false);
			AsylonWorld.getGameSystem().setPartnerAction("");
			AsylonWorld.getGameSystem().setSync(false);
		}
		
		_theme.get(_base.getGameData().getBattleThemeId()).ChangeState(_monsterCount);
	}
	
	/**
	 * Restarts the level: counters are zeroed, the first monster is chosen as in the constructor,
	 * player HP (and partner HP in multiplayer) is refilled, then SoftReset runs.
	 */
	public void ResetAll() {
		_turnPassed = 1;
		_criticalHit = 0;
		_missingHit = 0;
		_monsterCount = 0;
		_totalHP = 0;
		
		if (_base.getGameData().isTutorial()) {
			_base.getGameData().setMonster(0);
			_tutorialStep = 0;
		} else {
			NextMonster();
		}
		_base.getGameData().getPlayer().setHP(_base.getGameData().getPlayer().getMaxHP());
		if (AsylonWorld.getGameSystem().isMultiplayer()) {
			_base.getGameData().getPartner().setHP(_base.getGameData().getPartner().getMaxHP());
		}
		
		SoftReset();
	}
	
	/**
	 * Pause shows the ad and the pause overlay as a child scene; hasChildScene then makes the keys
	 * resume.
	 */
	public void PauseGame() {
		_base.setAdMobVisibility(true);
		
		_pause.Show();
		setChildScene(_pause, false, true, true);
	}
	
	public void ResumeGame() {
		if (hasChildScene()) {
			_base.setAdMobVisibility(false);
			
			// back() on the child closes the overlay; with no overlay open, nothing changes.
			this.getChildScene().back();
		}
	}

	/**
	 * Resets the battle before leaving. Finishing the tutorial clears the tutorial flag, teaches
	 * Slash Attack and goes to scene 1; any other battle returns to scene 3, the scene that
	 * NextLevel casts to MapCrystalForest.
	 */
	public void GoToMenu() {
		ResetAll();
		if (AsylonWorld.getGameSystem().isMultiplayer()) {
			//tell partner to go to menu too
			AsylonWorld.getGameSystem().getBluetoothService().write("gotomenu".getBytes());
		}
		if (_base.getGameData().isTutorial()) {
			_base.getGameData().setTutorial(false);
			_base.getGameData().LearnSkill("Slash Attack");
			_base.setScene(1);
		} else {
			_base.setScene(3);
		}
	}
	
	/**
	 * The help overlay attaches to the given parent, so it can open over this scene or over
	 * another overlay.
	 */
	public void ShowHelp(Scene parent, int tutorial) {
		_help.SetTutorial(tutorial);
		
		parent.setChildScene(_help, false, true, true);
	}
	
	/**
	 * Continues after a level. A story ID above 0 plays the storyboard, with isShowStory true, and
	 * goes no further. Otherwise the level advances within the dungeon's single or multiplayer
	 * list, entering Load for the loading slide, or returns to the menu after the last level.
	 */
	public void NextLevel() {
		_base.setAdMobVisibility(false);
		_showStory = false;
		
		if (_base.getGameData().getLevel().getStoryID() > 0) {
			_showStory = true;
			_base.PauseMusic();
			// The storyboard is built and attached once; later stories reuse it with new story
			// data and reloaded resources.
			if (_story == null) {
				_story = new StoryboardScene(_base, this, _base.getGameData().getLevel().getStoryID());
				_story.LoadResources();
				_story.LoadToScene();
			} else {
				_story.setStory(_base.getGameData().getLevel().getStoryID());
				_story.LoadResources();
			}
			
			_story.PlayStory();
			
			setChildScene(_story, false, true, true);
		} else {
			//move to next level
			if ((!AsylonWorld.getGameSystem().isMultiplayer() && _base.getGameData().getLevelID() < _base.getGameData().getDungeon().getLevels().size() - 1) ||
					(AsylonWorld.getGameSystem().isMultiplayer() && _base.getGameData().getLevelID() < _base.getGameData().getDungeon().getMultiplayerLevels().size() - 1)) {
				_base.getGameData().setLevel(_base.getGameData().getLevelID() + 1);
				if (!AsylonWorld.getGameSystem().isMultiplayer()) {
					((MapCrystalForest) _base.getScene(3)).setBattleTheme(_base.getGameData().getLevelID());
				}
				AsylonWorld.getGameSystem().getGoogleTracker().trackPageView(_base.getGameData().getDungeon().getName() + "/"
						+ (AsylonWorld.getGameSystem().isMultiplayer() ? "Multi" : "Single")
						+ "/" + (_base.getGameData().getLevelID() + 1));
				// Picks the new level's first monster now; the ResetAll in UpdateScene picks it
				// again when the slide's delay ends.
				_monsterCount = 0;
				NextMonster();
				
				ResumeGame();
				
				// Load with the one-tick trigger starts the loading slide on the next timer tick.
				_state = BattleState.Load;
				_actionTimer = 1.0f;
			} else {
				//no more levels, back to menu
				GoToMenu();
			}
		}
	}
	
	public boolean isShowStory() {
		return _showStory;
	}
}
