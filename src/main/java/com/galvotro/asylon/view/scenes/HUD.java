/*
 * Builds and drives the battle HUD overlay. The constructor registers image entries in a fixed
 * order, and LoadToScene turns them into sprites and texts stored in BaseScene's lists at indices
 * that match the constants, attaching them in draw order. Later calls toggle groups of these
 * sprites, slide the health-bar texture windows, and step a dialogue or hint box through its
 * entries. Finger drags become rotations of a skill carousel that pivots around the screen's
 * bottom-left corner, and AutoRotateAttackSymbol supplies coasting and snapping between touches;
 * touch strokes become Line segments in 800x480 scene units. LoadToScene must run before any other
 * method, since each of them reads the lists it fills.
 */
package com.galvotro.asylon.view.scenes;

import android.util.DisplayMetrics;
import android.view.MotionEvent;

import com.galvotro.asylon.AsylonWorld;
import com.galvotro.asylon.GameSystem;
import com.galvotro.asylon.model.Conversation;

import java.util.ArrayList;
import java.util.Iterator;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.ColorModifier;
import org.anddev.andengine.entity.modifier.FadeOutModifier;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.modifier.LoopEntityModifier;
import org.anddev.andengine.entity.modifier.MoveYModifier;
import org.anddev.andengine.entity.modifier.RotationModifier;
import org.anddev.andengine.entity.modifier.SequenceEntityModifier;
import org.anddev.andengine.entity.primitive.Line;
import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.util.HorizontalAlign;
import org.anddev.andengine.util.modifier.IModifier;

/**
 * Battle HUD: frames, timer, health bars, skill carousel, conversation and hint boxes, and the
 * drawn input lines. Most constants index both the file list and _sprites. TEXT_* constants index
 * _texts and PORTRAIT_P1 indexes _animatedSprites, so equal values such as PORTRAIT_TEXTURE and
 * TEXT_TITLE don't clash.
 */
public class HUD extends BaseScene {

	private static final int BATTLE_FRAME_1 = 26;
	private static final int BATTLE_FRAME_2 = 27;
	/**
	 * The ten symbol images take file indices 6 to 15 and their name labels 16 to 25. A skill's
	 * tree index is added to these bases, so the symbol and label of one skill are always 10
	 * apart.
	 */
	private static final int SYMBOL_ATTACK = 6; // 6 - 15
	private static final int LABEL_ATTACK = 16; // 16 - 25
	private static final int TIMER_1 = 35;
	/**
	 * Angle in degrees at which the direct neighbours of the centered symbol sit, while ROTATE2 is
	 * where every farther symbol is parked. It equals TIMER_1 only in value: TIMER_1 is a file and
	 * sprite index.
	 */
	private static final int ROTATE1 = 35;
	private static final int ROTATE2 = 70;
	private static final int BATTLE_FRAME = 0;
	private static final int HP_P1 = 31;
	private static final int HP_ENEMY = 33;
	private static final int TIMER_FRAME = 34;
	private static final int HP_BAR_P1 = 28;
	private static final int HP_BAR_ENEMY = 30;
	private static final int CIRCLE_ATTACK = 1;
	private static final int CONVERSATION_PLAYER = 3;
	private static final int CONVERSATION_ENEMY = 4;
	private static final int SHOUT_HAND = 40;
	private static final int SHOUT_BOX = 38;
	private static final int PAUSE_BUTTON = 37;
	private static final int SHOUT_BUTTON = 39;
	private static final int ENGAGE = 5;
	/**
	 * File index of the portrait strip, which is cut into three tiles. It also equals TEXT_TITLE,
	 * but that constant indexes _texts instead.
	 */
	private static final int PORTRAIT_TEXTURE = 2;
	private static final int TEXT_TITLE = 2;
	private static final int TEXT_SHOUTBOX = 3;
	/**
	 * Hint text is split into pages of at most 100 characters, and each shown entry is wrapped
	 * into rows of at most 36 characters.
	 */
	private static final int MAX_CHAR_SHOUTBOX = 100;
	private static final int MAX_CHAR_SHOUTBOX_ROW = 36;
	private static final int TEXT_TIMER = 4;
	private static final int PORTRAIT_P1 = 0;
	/**
	 * Largest rotation in degrees applied per move event. MAXIMUM_ROTATE - 3 = 17 is also the
	 * distance from 0 at which a neighbour takes over as center, and the limit the end symbols
	 * can't turn past.
	 */
	private static final int MAXIMUM_ROTATE = 20;
	private static final int TEXT_PLAYER_NAME = 0;
	/**
	 * Scale of every symbol except the settled center, which is drawn at 1.
	 */
	private static final float SCALING = (float) 0.5;
	private static final String HINT_TITLE = "HINT";
	/**
	 * True from a down event until the next up or other non-move action on the carousel; while it
	 * is true, AutoRotateAttackSymbol does nothing.
	 */
	private boolean _isAttackTouched;
	private boolean _isPauseTouch;
	/**
	 * Holds the finger X of the last down or move event, so each move turns the carousel only by
	 * the change since then.
	 */
	private float _pos; // To follow finger
	/**
	 * False while the carousel is dragged or coasting. Only a snapping step sets it back to true,
	 * and that step restores the center's full scale and label.
	 */
	private boolean _isCentered;
	/**
	 * Index into _attack and _listAttack of the symbol currently nearest rotation 0.
	 */
	private int _attackCenter;
	/**
	 * Signed degrees per AutoRotateAttackSymbol call, taken from the last drag step and decayed
	 * toward zero.
	 */
	private int _speedAfter;
	/**
	 * Holds one symbol sprite per skill, in skill order, while _listAttack holds the matching name
	 * label at the same index, so both lists must grow together.
	 */
	private ArrayList<Sprite> _attack;
	private ArrayList<Sprite> _listAttack; // need this (sync with the
											// _attack)
	private int _timerAnimate;

	/**
	 * Segments drawn by AddLine and FinishDrawLine, kept so that ClearLines can detach them and
	 * StartInputToBattleAnimation can recolor them.
	 */
	private ArrayList<Line> _lines;
	/**
	 * Null start coordinates mean no stroke is in progress, and AddLine then records a start
	 * instead of drawing.
	 */
	private Float _startLineX;
	private Float _startLineY;
	private Float _endLineX;
	private Float _endLineY;
	/**
	 * These two lines are never attached. They only hold the white and yellow colors that drawn
	 * segments start from and fade toward.
	 */
	private Line _lineColor1;
	private Line _lineColor2;

	private Conversation _conversation;
	/**
	 * Index of the next entry NextConversation will show, not of the entry currently on screen.
	 */
	private int _conversationCount;
	private Rectangle _convbg;
	/**
	 * True for a dialogue with portraits that closes after its last entry; false for a hint, which
	 * cycles back to its first entry.
	 */
	private boolean _isConversation;

	/**
	 * The same region objects are passed to the HP sprites, so moving their texture position in
	 * the SetHealthBar methods changes what those sprites draw.
	 */
	private TextureRegion _tr_hp_p1;
	private TextureRegion _tr_hp_enemy;
	/**
	 * Texture X of each HP region at full health, read once while loading and used as the base for
	 * every later shift.
	 */
	private int _Default_Health1;
	private int _Default_HealthEnemy;

	private int _timer;
	/**
	 * Display size in physical pixels, used to map raw touch coordinates onto the 800x480 scene.
	 */
	private int _phoneWidth;
	private int _phoneHeight;

	public HUD(AsylonWorld base) {
		super(base);
		// Each call appends one entry, and its place in the call order is the index the constants
		// above use. For example, P1 HP.png is the 32nd call and therefore index 31.
		AddFileData("hud/battle_frame.png", 800, 480, 0, 0, 0);
		AddFileData("hud/Magic Circle.png", 144, 144, 801, 0, 0);
		AddFileData("hud/potrait.png", 218, 64, 801, 145, 0);

		// The two conversation images are only initial ones; SetVisibilityPortrait swaps in the
		// image for the current player and monster.
		AddFileData("hud/conversation/eos.png", 217, 256, 801, 210, 0);
		AddFileData("hud/conversation/anchorman.png", 241, 256, 0, 481, 0);
		AddFileData("hud/engaged.png", 120, 120, 242, 481, 0);

		AddFileData("hud/attack/attack.png", 100, 100, 0, 738, 0);
		AddFileData("hud/attack/fire.png", 100, 100, 101, 738, 0);
		AddFileData("hud/attack/quick_attack.png", 100, 100, 202, 738, 0);
		AddFileData("hud/attack/water.png", 100, 100, 303, 738, 0);
		AddFileData("hud/attack/heavy_attack.png", 100, 100, 404, 738, 0);
		AddFileData("hud/attack/thunder.png", 100, 100, 505, 738, 0);
		AddFileData("hud/attack/slash_attack.png", 100, 100, 606, 738, 0);
		AddFileData("hud/attack/dark.png", 100, 100, 707, 738, 0);
		AddFileData("hud/attack/ranged_attack.png", 100, 100, 808, 738, 0);
		AddFileData("hud/attack/light.png", 100, 100, 909, 738, 0);

		AddFileData("hud/attackname/attack_nt.png", 100, 38, 0, 839, 0);
		AddFileData("hud/attackname/fire_nt.png", 100, 38, 101, 839, 0);
		AddFileData("hud/attackname/quickattack_nt.png", 100, 38, 202, 839, 0);
		AddFileData("hud/attackname/water_nt.png", 99, 38, 303, 839, 0);
		AddFileData("hud/attackname/heavyattack_nt.png", 100, 38, 403, 839, 0);
		AddFileData("hud/attackname/thunder_nt.png", 100, 38, 504, 839, 0);
		AddFileData("hud/attackname/slashattack_nt.png", 100, 38, 605, 839, 0);
		AddFileData("hud/attackname/dark_nt.png", 100, 38, 706, 839, 0);
		AddFileData("hud/attackname/rangedattack_nt.png", 100, 38, 807, 839, 0);
		AddFileData("hud/attackname/light_nt.png", 100, 38, 908, 839, 0);

		AddFileData("hud/Battle Frame 1.png", 435, 437, 0, 0, 1);
		AddFileData("hud/Battle Frame 2.png", 461, 461, 436, 0, 1);

		AddFileData("hud/P1 Bar.png", 241, 50, 0, 438, 1);
		// P2 Bar, P2 HP and Timer 2 still take indices 29, 32 and 36, which is why LoadToScene
		// puts null placeholders at those _sprites positions.
		AddFileData("hud/P2 Bar.png", 169, 35, 242, 438, 1);
		AddFileData("hud/Enemy HP Bar.png", 81, 5, 623, 471, 1); // Bar Enemy
		AddFileData("hud/P1 HP.png", 105, 8, 412, 462, 1);
		AddFileData("hud/P2 HP.png", 73, 5, 623, 462, 1);
		AddFileData("hud/Enemy HP.png", 81, 5, 623, 477, 1);

		AddFileData("hud/Timer Frame.png", 154, 154, 0, 489, 1);
		AddFileData("hud/Timer 1.png", 20, 20, 898, 0, 1);
		AddFileData("hud/Timer 2.png", 20, 20, 919, 0, 1);
		AddFileData("hud/Pause.png", 55, 55, 623, 483, 1);

		AddFileData("hud/shout.png", 458, 173, 0, 645, 1);
		AddFileData("hud/button.png", 31, 7, 0, 818, 1);
		AddFileData("hud/hand.png", 20, 26, 0, 826, 1);

		// Tallying of all the file names
		_fileCount = _fileNames.size();
		_textureCount = _textureWidth.size();
	}

	/**
	 * This scene consumes no touches itself. Input goes through OnTouchAttackSymbol, OnPauseTouch
	 * and the hit tests.
	 */
	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
		return false;
	}

	@Override
	public void LoadToScene() {

		// The HP regions are fetched before the sprites are built, so the HP sprites at 31 and 33
		// share these exact objects.
		_tr_hp_p1 = _base.getResourceManager().getTextureRegion(this, HP_P1);
		_tr_hp_enemy = _base.getResourceManager().getTextureRegion(this,
				HP_ENEMY);

		_Default_Health1 = _tr_hp_p1.getTexturePositionX();
		_Default_HealthEnemy = _tr_hp_enemy.getTexturePositionX();

		// Sprites are added strictly in index order, with nulls where an index has no sprite, so
		// _sprites.get(CONSTANT) finds the right object. Adding or removing an entry here shifts
		// every later index.
		_sprites.add(new Sprite(0f, 0f, _base.getResourceManager().getTextureRegion(this, BATTLE_FRAME) // 0
		));
		_sprites.add(new Sprite(0f, 0f, _base.getResourceManager()
				.getTextureRegion(this, CIRCLE_ATTACK) // 1
		));
		// Index 2 is the tiled portrait, which lives in _animatedSprites instead.
		_sprites.add(null); // 2 - portrait
		_sprites.add(new Sprite(0f, 0f, _base.getResourceManager()
				.getTextureRegion(this, CONVERSATION_PLAYER) // 3
		));
		_sprites.add(new Sprite(0f, 0f, _base.getResourceManager()
				.getTextureRegion(this, CONVERSATION_ENEMY) // 4
		));
		_sprites.add(new Sprite(0f, 0f, _base.getResourceManager()
				.getTextureRegion(this, ENGAGE) // 5
		));

		// Twenty placeholders for indices 6 to 25. The real symbol and label sprites are created
		// per skill below and appended after index 40.
		for (int i = SYMBOL_ATTACK; i <= LABEL_ATTACK + 9; i++)
			_sprites.add(null); // 6 - 25

		// 26: BATTLE_FRAME_1; 27: BATTLE_FRAME_2; 28: HP_BAR_P1;
		// 30: HP_BAR_ENEMY; 31: HP_P1; 33: HP_ENEMY

		_sprites.add(new Sprite(0f, 0f, _base.getResourceManager()
				.getTextureRegion(this, BATTLE_FRAME_1))); // 26
		_sprites.add(new Sprite(0f, 0f, _base.getResourceManager()
				.getTextureRegion(this, BATTLE_FRAME_2))); // 27
		// The P1 bar sits 20 pixels from the top. The player name, HP fill and small portrait are
		// all placed relative to it.
		_sprites.add(new Sprite(0f, 20f, _base.getResourceManager()
				.getTextureRegion(this, HP_BAR_P1))); // 28
		_sprites.add(null);
		_sprites.add(new Sprite(0f, 0f, _base.getResourceManager()
				.getTextureRegion(this, HP_BAR_ENEMY))); // 30
		_sprites.add(new Sprite(0f, 0f, _tr_hp_p1)); // 31
		_sprites.add(null); // "32"
		_sprites.add(new Sprite(0f, 0f, _tr_hp_enemy)); // 33

		_sprites.add(new Sprite(600f, 30f, _base.getResourceManager()
				.getTextureRegion(this, TIMER_FRAME) // 34
		));
		_sprites.add(new Sprite(0f, 0f, _base.getResourceManager()
				.getTextureRegion(this, TIMER_1) // 35
		));

		_sprites.add(null); // "36"
		_sprites.add(new Sprite(0f, 0f, _base.getResourceManager()
				.getTextureRegion(this, PAUSE_BUTTON) // 37
		));

		_sprites.add(new Sprite(0f, 0f, _base.getResourceManager()
				.getTextureRegion(this, SHOUT_BOX) // 38
		));
		_sprites.add(new Sprite(0f, 0f, _base.getResourceManager()
				.getTextureRegion(this, SHOUT_BUTTON) // 39
		));
		_sprites.add(new Sprite(0f, 0f, _base.getResourceManager()
				.getTextureRegion(this, SHOUT_HAND))); // 40

		// Text order matters as well: player name at 0, a null at 1, then the title, shout text
		// and timer text at 2, 3 and 4.
		ChangeableText playerName = new ChangeableText(0f, 0f, _base
				.getResourceManager().getFont(4), _base.getGameData().getPlayer()
				.getName());
		playerName.setColor(1f, 1f, 0f);
		_texts.add(playerName); // TEXT_PLAYER_NAME
		_texts.add(null);
		// The portrait strip is split into 3 columns and 1 row.
		_animatedSprites
				.add(new AnimatedSprite(0f, 0f, _base.getResourceManager()
						.getTiledTextureRegion(this, PORTRAIT_TEXTURE, 3, 1))); // PORTRAIT
																				// _P1

		GameSystem.SetPositionCenter(_sprites.get(BATTLE_FRAME_1));
		GameSystem.SetPositionCenter(_sprites.get(BATTLE_FRAME_2));
		// Anchors the magic circle to the bottom-left corner, so 480 - 144 puts it at y 336.
		_sprites.get(CIRCLE_ATTACK).setPosition(0,
				480 - _sprites.get(CIRCLE_ATTACK).getHeight());
		// Centers the enemy bar horizontally at (800 - 81) / 2 = 359.5, y 120. The enemy HP fill
		// is placed exactly over it.
		_sprites.get(HP_BAR_ENEMY).setPosition(
				(800 - _sprites.get(HP_BAR_ENEMY).getWidth()) / 2, 120);

		_texts.get(TEXT_PLAYER_NAME).setPosition(
				100 + _sprites.get(HP_BAR_P1).getX(),
				_sprites.get(HP_BAR_P1).getY() - 3);

		// The timer hand starts at the frame's top center, 2 pixels above it. With the frame at
		// (600, 30) and 154 pixels wide, that is (677, 28).
		_sprites.get(TIMER_1).setPosition(
				_sprites.get(TIMER_FRAME).getX()
						+ (_sprites.get(TIMER_FRAME).getWidth() / 2f),
				_sprites.get(TIMER_FRAME).getY() - 2);
		// The rotation center, relative to the hand, is 79 pixels down. In scene terms that is
		// (677, 107), the middle of the 154-pixel frame, so the hand sweeps around the dial.
		_sprites.get(TIMER_1).setRotationCenter(
				0f,
				_sprites.get(TIMER_FRAME).getHeight() / 2f + 2f);
		// The HP fill sits at offset (94, 30) inside the P1 bar, which gives scene position (94,
		// 50).
		_sprites.get(HP_P1).setPosition(
				_sprites.get(HP_BAR_P1).getX() + 94,
				_sprites.get(HP_BAR_P1).getY() + 30);
		_sprites.get(HP_ENEMY).setPosition(_sprites.get(HP_BAR_ENEMY).getX(),
				_sprites.get(HP_BAR_ENEMY).getY());

		// Pause button 10 pixels in from the top-right corner: 800 - (55 + 10) = 735.
		_sprites.get(PAUSE_BUTTON).setPosition(
				800 - (_sprites.get(PAUSE_BUTTON).getWidth() + 10), 10);

		// Bottom-aligns the small portrait with the P1 bar, 10 pixels in from the bar's left edge.
		_animatedSprites.get(PORTRAIT_P1).setPosition(
				_sprites.get(HP_BAR_P1).getX() + 10,
				_sprites.get(HP_BAR_P1).getY()
						+ _sprites.get(HP_BAR_P1).getHeight()
						- _animatedSprites.get(PORTRAIT_P1).getHeight());
		// The tile shown is the player's view type minus one, so view types 1 to 3 select tiles 0
		// to 2.
		_animatedSprites.get(PORTRAIT_P1).setCurrentTileIndex(
				_base.getGameData().getPlayer().getViewType() - 1);

		// Engage button 20 pixels in from the bottom-right corner, at (660, 340) for its 120-pixel
		// image.
		_sprites.get(ENGAGE).setPosition(
				800 - _sprites.get(ENGAGE).getWidth() - 20,
				480 - _sprites.get(ENGAGE).getHeight() - 20);

		ChangeableText titleText = new ChangeableText(0f, 0f, _base
				.getResourceManager().getFont(4), HINT_TITLE, 40);
		titleText.setColor(1f, 1f, 0f);
		_texts.add(titleText); // TEXT_TITLE
		_texts.add(new ChangeableText(0f, 0f, _base.getResourceManager()
				.getFont(3), "", 200)); // TEXT_SHOUTBOX
		_conversationCount = 0;
		_isConversation = false;

		// Scale centers at the bottom-left of the player image and the bottom-right of the enemy
		// image keep those corners fixed when both are enlarged by 1.3. The images therefore grow
		// upward and toward the middle while staying anchored to the screen's bottom corners.
		_sprites.get(CONVERSATION_PLAYER).setScaleCenter(0,
				_sprites.get(CONVERSATION_PLAYER).getHeight());
		_sprites.get(CONVERSATION_ENEMY).setScaleCenter(
				_sprites.get(CONVERSATION_ENEMY).getWidth(),
				_sprites.get(CONVERSATION_ENEMY).getHeight());

		_sprites.get(CONVERSATION_PLAYER).setScale((float) 1.3);
		_sprites.get(CONVERSATION_ENEMY).setScale((float) 1.3);

		_sprites.get(CONVERSATION_PLAYER).setVisible(false);
		_sprites.get(CONVERSATION_ENEMY).setVisible(false);

		// Full-screen black at 60 percent opacity, shown with the portraits to dim the HUD behind
		// a dialogue.
		_convbg = new Rectangle(0, 0, 800, 480);
		_convbg.setColor(0, 0, 0, (float) 0.6);
		_convbg.setVisible(false);

		// Must come after the title and shout texts are created, since hiding the shout box reads
		// TEXT_SHOUTBOX and TEXT_TITLE. It also leaves the hand, engage button and portraits
		// hidden with no animation running.
		ClearShout();

		_isPauseTouch = false;
		_timer = 0;
		// Timer text at index 4, centered, with room for two characters.
		_texts.add(new ChangeableText(_sprites.get(TIMER_FRAME).getX() + 60,
				_sprites.get(TIMER_FRAME).getY() + 18, _base.getResourceManager()
						.getFont(8), _timer + "", HorizontalAlign.CENTER, 2));

		_isCentered = true;
		_isAttackTouched = false;
		_attackCenter = 0;
		_speedAfter = 0;
		_attack = new ArrayList<Sprite>();
		_listAttack = new ArrayList<Sprite>();

		// Builds one symbol and one label per learned skill, in skill order. Each skill's tree
		// index, added to SYMBOL_ATTACK or LABEL_ATTACK, picks the image.
		for (int i = 0; i < _base.getGameData().getPlayer().getSkills().size(); i++) {
			// Every symbol starts at the same spot, 50 right and 2 below the circle's corner,
			// which is (50, 338); only its rotation differs.
			Sprite attacksymbol = new Sprite(50 + _sprites.get(CIRCLE_ATTACK)
					.getX(), 2 + _sprites.get(CIRCLE_ATTACK).getY(),
					_base.getResourceManager().getTextureRegion(
							this,
							SYMBOL_ATTACK
									+ _base.getGameData().getSkillTree()
											.getSkillIndexFromTree(
													_base.getGameData()
															.getPlayer()
															.getSkills()
															.get(i))));
			// The label sits to the right of the symbol: x = 50 + 100 - 47 = 103 and y = 338 + 50
			// - 28 = 360. Labels never rotate, and only the centered skill's label is shown.
			Sprite attackname = new Sprite(attacksymbol.getX()
					+ attacksymbol.getWidth() - 47, attacksymbol.getY()
					+ attacksymbol.getHeight() / 2f - 28, _base
					.getResourceManager().getTextureRegion(
							this,
							LABEL_ATTACK
									+ _base.getGameData().getSkillTree()
											.getSkillIndexFromTree(
													_base.getGameData()
															.getPlayer()
															.getSkills()
															.get(i))));
			// The rotation center is given relative to the symbol: (-50, 142) for a symbol at (50,
			// 338), which is scene point (0, 480), the bottom-left corner. All symbols swing
			// around that corner, so rotation alone moves them along the arc.
			attacksymbol.setRotationCenter(
					-attacksymbol.getX(),
					480f - attacksymbol.getY());
			_sprites.add(attacksymbol);
			_sprites.add(attackname);
			_attack.add(attacksymbol);
			_listAttack.add(attackname);

			// Initial layout: skill 0 is centered at rotation 0, at full size and with its label.
			// Skill 1 waits at 35 degrees, and every later skill is parked at 70, all of them at
			// half scale without labels.
			if (i == 0) {
				attackname.setVisible(true);
			} else {
				if (i == 1) {
					attacksymbol.setRotation(ROTATE1);
				} else {
					attacksymbol.setRotation(ROTATE2);
				}
				attacksymbol.setScale(SCALING);
				attackname.setVisible(false);
			}
		}

		// With the background off, the scene underneath stays visible through the HUD.
		this.setBackgroundEnabled(false);

		// Attach order is draw order, so later children appear on top. The dimming rectangle,
		// portraits and shout box come after the battle elements, and drawn lines, attached later
		// still, sit above everything.
		this.attachChild(_sprites.get(BATTLE_FRAME)); // battle_frame.png

		// Battle_frame1
		this.attachChild(_sprites.get(BATTLE_FRAME_1));
		this.attachChild(_sprites.get(BATTLE_FRAME_2)); // Battle_frame2
		this.attachChild(_sprites.get(HP_BAR_P1)); // P1 Bar;
		this.attachChild(_sprites.get(HP_BAR_ENEMY)); // Enemy HP Bar

		// Timer Frame
		this.attachChild(_sprites.get(TIMER_FRAME));
		this.attachChild(_sprites.get(TIMER_1));

		// HP
		this.attachChild(_sprites.get(HP_P1)); // P1 Hp
		this.attachChild(_sprites.get(HP_ENEMY)); // Enemy HP

		this.attachChild(_texts.get(TEXT_PLAYER_NAME));
		this.attachChild(_texts.get(TEXT_TIMER));

		this.attachChild(_sprites.get(PAUSE_BUTTON)); // Pause Button

		// Add Circle attack
		this.attachChild(_sprites.get(CIRCLE_ATTACK));
		this.attachChild(_animatedSprites.get(PORTRAIT_P1)); // PORTRAIT_P1;...

		for (Sprite spriteAttack : _attack) {
			this.attachChild(spriteAttack); // SYMBOL_ATTACK;
		}

		for (Sprite spriteAttack : _listAttack) {
			this.attachChild(spriteAttack); // LABEL_ATTACK;
		}
		// Add Conversation
		this.attachChild(_convbg);
		this.attachChild(_sprites.get(CONVERSATION_PLAYER));
		this.attachChild(_sprites.get(CONVERSATION_ENEMY));
		this.attachChild(_sprites.get(SHOUT_BOX));
		this.attachChild(_sprites.get(SHOUT_BUTTON));
		this.attachChild(_sprites.get(SHOUT_HAND));
		this.attachChild(_sprites.get(ENGAGE));
		this.attachChild(_texts.get(TEXT_SHOUTBOX));
		this.attachChild(_texts.get(TEXT_TITLE));

		_lines = new ArrayList<Line>();
		_startLineX = null;
		_startLineY = null;
		_endLineX = null;
		_endLineY = null;

		_lineColor1 = new Line(0, 0, 0, 0);
		_lineColor1.setColor(1f, 1f, 1f, (float) 0.7);
		_lineColor2 = new Line(0, 0, 0, 0);
		_lineColor2.setColor(1f, 0.9f, 0f);

		// The display size is read once here. AddLine and FinishDrawLine divide by it, so it must
		// be set before any stroke.
		DisplayMetrics displayMetrics = new DisplayMetrics();
		_base.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		_phoneWidth = displayMetrics.widthPixels;
		_phoneHeight = displayMetrics.heightPixels;

		super.LoadToScene();
	}

	/**
	 * Starts an endless counter-rotation of the two frame rings, each making one full turn every
	 * 18 seconds. Each call registers a new looping modifier without removing earlier ones;
	 * SetVisibilityBattleProperty(false) and StartInputToBattleAnimation clear them.
	 */
	public void RotateBattleFrame() {
		final LoopEntityModifier rotateR = new LoopEntityModifier(
				new RotationModifier(18f, 0f, 360f));
		final LoopEntityModifier rotateL = new LoopEntityModifier(
				new RotationModifier(18f, 0f, -360f));
		_sprites.get(BATTLE_FRAME_1).registerEntityModifier(rotateR);
		_sprites.get(BATTLE_FRAME_2).registerEntityModifier(rotateL);
	}

	/**
	 * Manual counterpart: turns the rings by the given degrees in opposite directions, relative to
	 * their current angles.
	 */
	public void RotateBattleFrame(int rotation) {
		_sprites.get(BATTLE_FRAME_1).setRotation(
				_sprites.get(BATTLE_FRAME_1).getRotation() + rotation);
		_sprites.get(BATTLE_FRAME_2).setRotation(
				_sprites.get(BATTLE_FRAME_2).getRotation() - rotation);
	}

	/**
	 * Loops the timer hand through one full turn each second.
	 */
	public void RotateBattleTimerP1() {
		final LoopEntityModifier rotate = new LoopEntityModifier(
				new RotationModifier(1f, 0f, 360f));
		_sprites.get(TIMER_1).registerEntityModifier(rotate);
	}

	public void RotateBattleTimerP1(float rotation) {
		_sprites.get(TIMER_1).setRotation(
				_sprites.get(TIMER_1).getRotation() + rotation);
	}

	public void SetRotateBattleTimerP1(float rotation) {
		_sprites.get(TIMER_1).setRotation(rotation);
	}

	public void StopBattleTimerP1() {
		_sprites.get(TIMER_1).clearEntityModifiers();
	}

	/**
	 * Writes the number into the timer text, which was created with room for two characters.
	 */
	public void SetTimerBattle(int second) {
		_texts.get(TEXT_TIMER).setText(second + "");
	}

	/**
	 * Switches between battle mode and skill choosing. The frame rings, timer hand, dial and timer
	 * text follow visible, while the magic circle, the carousel and the center label follow its
	 * opposite.
	 */
	public void SetVisibilityBattleProperty(boolean visible) {
		// hide/unhide the 'battle mode' objects
		_sprites.get(BATTLE_FRAME).setVisible(visible);
		_sprites.get(BATTLE_FRAME_1).setVisible(visible);
		_sprites.get(BATTLE_FRAME_2).setVisible(visible);
		_sprites.get(TIMER_1).setVisible(visible);
		_sprites.get(TIMER_FRAME).setVisible(visible);

		// !visible because I want to hide the others when the flow 'visible'
		_sprites.get(CIRCLE_ATTACK).setVisible(!visible);
		// All symbols follow !visible, but the centered one is then forced visible, so the chosen
		// skill stays on screen in both modes.
		for (int i = 0; i < _attack.size(); i++)
			_attack.get(i).setVisible(!visible);
		_listAttack.get(_attackCenter).setVisible(!visible);
		_attack.get(_attackCenter).setVisible(true);

		_texts.get(TEXT_TIMER).setVisible(visible);

		// Entering battle starts the looping animations. Leaving it stops them and resets the
		// timer hand to 0 degrees, so the next battle starts from the top.
		if (visible) {
			RotateBattleTimerP1();
			RotateBattleFrame();
		} else {
			SetRotateBattleTimerP1(0f);
			_sprites.get(BATTLE_FRAME_1).clearEntityModifiers();
			_sprites.get(BATTLE_FRAME_2).clearEntityModifiers();
			_sprites.get(BATTLE_FRAME).clearEntityModifiers();
			_sprites.get(TIMER_1).clearEntityModifiers();
		}
	}

	/**
	 * Shows a fraction of health by sliding the texture window instead of resizing the sprite: the
	 * region's X moves right from the full-health X by the lost fraction of its width. With the
	 * 105-pixel P1 fill and hp 0.6, X moves by (int)(0.4 * 105) = 42, and hp 1 returns it to the
	 * stored start.
	 */
	public void SetHealthBarP1(float hp) {
		int width = _tr_hp_p1.getWidth();
		int posY = _tr_hp_p1.getTexturePositionY();
		int posX;
		posX = _Default_Health1 + (int) ((1 - hp) * width);
		_tr_hp_p1.setTexturePosition(posX, posY);
	}

	/**
	 * Same texture shift for the enemy: with its 81-pixel fill, hp 0.5 shifts X by (int)(0.5 * 81)
	 * = 40.
	 */
	public void SetHealthBarEnemy(float hp) {
		int width = _tr_hp_enemy.getWidth();
		int posY = _tr_hp_enemy.getTexturePositionY();
		int posX;
		posX = _Default_HealthEnemy + (int) ((1 - hp) * width);
		_tr_hp_enemy.setTexturePosition(posX, posY);
	}

	public void SetVisibilityBarEnemy(boolean visible) {
		_sprites.get(HP_BAR_ENEMY).setVisible(visible);
		_sprites.get(HP_ENEMY).setVisible(visible);
	}

	/**
	 * Hides the enemy fill at once and resets its window to full health, then fades the bar frame
	 * out over one second.
	 */
	public void EnemyLoseHealthBarDisappear() {
		_sprites.get(HP_ENEMY).setVisible(false);
		SetHealthBarEnemy(1f);
		// Clears an earlier fade so that two fades never run on the frame at once.
		_sprites.get(HP_BAR_ENEMY).clearEntityModifiers();
		FadeOutModifier disappearing = new FadeOutModifier(1f,
				new IEntityModifier.IEntityModifierListener() {
					@Override
					public void onModifierStarted(
							IModifier<IEntity> pModifier, IEntity pItem) {
					}

					// Once faded, both parts are hidden and the frame's alpha is set back to 1. A
					// later SetVisibilityBarEnemy(true) therefore shows it opaque rather than
					// invisible.
					@Override
					public void onModifierFinished(
							IModifier<IEntity> pModifier, IEntity pItem) {
						SetVisibilityBarEnemy(false);
						_sprites.get(HP_BAR_ENEMY).setAlpha(1f);
					}
				});
		_sprites.get(HP_BAR_ENEMY).registerEntityModifier(disappearing);
	}

	/**
	 * Hiding also empties the shout text, so old words never reappear when the box is shown again.
	 */
	public void SetVisibilityShout(boolean visible) {
		_sprites.get(SHOUT_BOX).setVisible(visible);
		_texts.get(TEXT_SHOUTBOX).setVisible(visible);
		_texts.get(TEXT_TITLE).setVisible(visible);
		if (!visible)
			_texts.get(TEXT_SHOUTBOX).setText("");
	}

	/**
	 * The hand is placed centered just above the button on every call. Old modifiers are cleared
	 * first, so repeated calls never stack bobbing loops.
	 */
	public void SetVisibilityHand(boolean visible) {
		_sprites.get(SHOUT_BUTTON).setVisible(visible);

		_sprites.get(SHOUT_HAND).setVisible(visible);
		_sprites.get(SHOUT_HAND).clearEntityModifiers();
		_sprites.get(SHOUT_HAND).setPosition(
				_sprites.get(SHOUT_BUTTON).getX()
						+ (_sprites.get(SHOUT_BUTTON).getWidth() / 2f - _sprites
								.get(SHOUT_HAND).getWidth() / 2f),
				_sprites.get(SHOUT_BUTTON).getY()
						- _sprites.get(SHOUT_HAND).getHeight());

		// While visible, the hand bobs 5 pixels up and back, half a second each way.
		if (visible) {
			float lowerPos = _sprites.get(SHOUT_BUTTON).getY()
					- _sprites.get(SHOUT_HAND).getHeight();
			float higherPos = _sprites.get(SHOUT_BUTTON).getY()
					- _sprites.get(SHOUT_HAND).getHeight() - 5;
			final LoopEntityModifier cursor = new LoopEntityModifier(
					new SequenceEntityModifier(new MoveYModifier(0.5f,
							lowerPos, higherPos), new MoveYModifier(0.5f,
							higherPos, lowerPos)));
			_sprites.get(SHOUT_HAND).registerEntityModifier(cursor);
		}
	}

	/**
	 * Clears any running sway before deciding. Hiding therefore stops it, and showing restarts a
	 * single loop rocking between -15 and 45 degrees.
	 */
	public void SetVisibilityEngageButton(boolean visible) {
		_sprites.get(ENGAGE).setVisible(visible);
		_sprites.get(ENGAGE).clearEntityModifiers();
		if (visible) {
			final LoopEntityModifier engage = new LoopEntityModifier(
					new SequenceEntityModifier(
							new RotationModifier(0.5f, -15f, 45f),
							new RotationModifier(0.5f, 45f, -15f)));
			_sprites.get(ENGAGE).registerEntityModifier(engage);
		}
	}

	/**
	 * Shows or hides both large portraits and the dimming rectangle. When showing, it swaps in the
	 * images for the player's and the monster's view type and places each by its unscaled size in
	 * the bottom-left or bottom-right corner. Because of the scale centers set while loading, the
	 * enlarged images stay in those corners.
	 */
	public void SetVisibilityPortrait(boolean visible) {
		_sprites.get(CONVERSATION_PLAYER).setVisible(visible);
		_sprites.get(CONVERSATION_ENEMY).setVisible(visible);
		_convbg.setVisible(visible);

		if (visible) {
			/* player's portrait */
			String filename = "";
			switch (_base.getGameData().getPlayer().getViewType()) {
			case 1: {
				filename = "hud/conversation/eos.png";
				break;
			}
			case 2: {
				filename = "hud/conversation/ciel.png";
				break;
			}
			case 3: {
				filename = "hud/conversation/caca.png";
				break;
			}
			default:
				break;
			}
			// The texture is replaced on every call while visible, and NextConversation calls this
			// once for each entry.
			_base.getResourceManager().ReplaceTextureRegion(this,
					CONVERSATION_PLAYER, filename);
			_sprites.get(CONVERSATION_PLAYER).setPosition(
					0,
					480 - _sprites.get(CONVERSATION_PLAYER).getHeight());

			/* enemy's portrait */
			switch (_base.getGameData().getMonster().getViewType()) {
			case 1: {
				filename = "hud/conversation/maskman.png";
				break;
			}
			case 2: {
				filename = "hud/conversation/zipperman.png";
				break;
			}
			case 3: {
				filename = "hud/conversation/magician.png";
				break;
			}
			case 4: {
				filename = "hud/conversation/anchorman.png";
				break;
			}
			case 5: {
				filename = "hud/conversation/crystal.png";
				break;
			}
			case 6: {
				filename = "hud/conversation/crystal2.png";
				break;
			}
			default:
				break;
			}
			_base.getResourceManager().ReplaceTextureRegion(this,
					CONVERSATION_ENEMY, filename);
			_sprites.get(CONVERSATION_ENEMY).setPosition(
					800 - _sprites.get(CONVERSATION_ENEMY).getWidth(),
					480 - _sprites.get(CONVERSATION_ENEMY).getHeight());
		}
	}

	/**
	 * Hides every dialogue and hint part: text box, engage button, hand, portraits and the dimming
	 * layer.
	 */
	public void ClearShout() {
		SetVisibilityShout(false);
		SetVisibilityEngageButton(false);
		SetVisibilityHand(false);
		SetVisibilityPortrait(false);
	}

	/**
	 * Lays out the shout box and everything tied to it. isRightSide true mirrors the box and puts
	 * it against the player portrait's right edge in a dialogue, or at x = 800 - (458 + 40) = 302,
	 * y = 130 otherwise. False puts it just left of the enemy portrait, or at (40, 130). The title
	 * goes 5 pixels below the box top and the text 5 pixels below the title.
	 */
	public void SetShoutPosition(boolean isRightSide, boolean isConversation) {
		if (isRightSide) { // right side
			_sprites.get(SHOUT_BOX).setFlippedHorizontal(true);
			if (isConversation) {
				// Uses the scaled width so the box clears the enlarged portrait.
				_sprites.get(SHOUT_BOX).setPosition(
						_sprites.get(CONVERSATION_PLAYER).getX()
								+ _sprites.get(CONVERSATION_PLAYER)
										.getWidthScaled(),
						_sprites.get(CONVERSATION_PLAYER).getY());
			} else
				_sprites.get(SHOUT_BOX).setPosition(
						800 - (_sprites.get(SHOUT_BOX).getWidth() + 40), 130);
			// Button 10 pixels in from the box's right and bottom edges. For the box at (302, 130)
			// that is x = 302 + 458 - 31 - 10 = 719 and y = 130 + 173 - 7 - 10 = 286.
			_sprites.get(SHOUT_BUTTON).setPosition(
					_sprites.get(SHOUT_BOX).getX()
							+ (_sprites.get(SHOUT_BOX).getWidth()
									- _sprites.get(SHOUT_BUTTON).getWidth() - 10),
					_sprites.get(SHOUT_BOX).getY()
							+ _sprites.get(SHOUT_BOX).getHeight()
							- _sprites.get(SHOUT_BUTTON).getHeight() - 10);
			_sprites.get(SHOUT_HAND).setPosition(
					_sprites.get(SHOUT_BUTTON).getX()
							+ (_sprites.get(SHOUT_BUTTON).getWidth() / 2f - _sprites
									.get(SHOUT_HAND).getWidth() / 2f),
					_sprites.get(SHOUT_BUTTON).getY()
							- _sprites.get(SHOUT_HAND).getHeight());
			// The mirrored box uses a 30-pixel text inset; the unmirrored one uses 10.
			_texts.get(TEXT_TITLE).setPosition(
					_sprites.get(SHOUT_BOX).getX() + 30,
					_sprites.get(SHOUT_BOX).getY() + 5);
			_texts.get(TEXT_SHOUTBOX).setPosition(
					_sprites.get(SHOUT_BOX).getX() + 30,
					_texts.get(TEXT_TITLE).getY()
							+ _texts.get(TEXT_TITLE).getHeight() + 5);
		} else { // left side
			_sprites.get(SHOUT_BOX).setFlippedHorizontal(false);
			if (isConversation) {
				_sprites.get(SHOUT_BOX).setPosition(
						_sprites.get(CONVERSATION_ENEMY).getX()
								- _sprites.get(SHOUT_BOX).getWidth(),
						_sprites.get(CONVERSATION_ENEMY).getY());
			} else
				_sprites.get(SHOUT_BOX).setPosition(40, 130);
			// Unmirrored box: the button sits 30 pixels from the right edge instead of 10.
			_sprites.get(SHOUT_BUTTON).setPosition(
					_sprites.get(SHOUT_BOX).getX()
							+ (_sprites.get(SHOUT_BOX).getWidth()
									- _sprites.get(SHOUT_BUTTON).getWidth() - 30),
					_sprites.get(SHOUT_BOX).getY()
							+ _sprites.get(SHOUT_BOX).getHeight()
							- _sprites.get(SHOUT_BUTTON).getHeight() - 10);
			_sprites.get(SHOUT_HAND).setPosition(
					_sprites.get(SHOUT_BUTTON).getX()
							+ (_sprites.get(SHOUT_BUTTON).getWidth() / 2f - _sprites
									.get(SHOUT_HAND).getWidth() / 2f),
					_sprites.get(SHOUT_BUTTON).getY()
							- _sprites.get(SHOUT_HAND).getHeight());
			_texts.get(TEXT_TITLE).setPosition(
					_sprites.get(SHOUT_BOX).getX() + 10,
					_sprites.get(SHOUT_BOX).getY() + 5);
			_texts.get(TEXT_SHOUTBOX).setPosition(
					_sprites.get(SHOUT_BOX).getX() + 10,
					_texts.get(TEXT_TITLE).getY()
							+ _texts.get(TEXT_TITLE).getHeight() + 5);
		}
	}

	/**
	 * Shows help text as a looping conversation without portraits. Each page of the wrapped text
	 * becomes one entry titled HINT, and all entries sit on the side chosen by whether this device
	 * is host.
	 */
	public void ShowHint(String text) {
		ClearShout();
		// Splits the text into pages of up to 100 characters; NextConversation then wraps each
		// page into 36-character rows.
		ArrayList<String> toPrint = GameSystem.WrapTextArray(text,
				MAX_CHAR_SHOUTBOX);
		ArrayList<String> hint = new ArrayList<String>();
		boolean[] pos = new boolean[toPrint.size()];
		for (int i = 0; i < toPrint.size(); i++) { // one by one
			hint.add(HINT_TITLE);
			pos[i] = AsylonWorld.getGameSystem().isHost();
		}
		ShowConversation(new Conversation(hint, toPrint, pos), false);
		// Runs after ShowConversation, which showed the hand unconditionally, so the hand stays
		// only when there is a further page to flip to.
		SetVisibilityHand(toPrint.size() > 1);
		SetVisibilityEngageButton(true);
	}

	/**
	 * Dialogue form: portraits are shown, and the box closes after the last entry.
	 */
	public void ShowConversation(Conversation conversation) {
		ShowConversation(conversation, true);
	}

	/**
	 * Resets to the first entry and shows it before making the box and hand visible. The
	 * conversation object is kept and read by each later NextConversation.
	 */
	public void ShowConversation(Conversation conversation,
			boolean isConversation) {
		_conversation = conversation;
		_isConversation = isConversation;
		_conversationCount = 0;
		NextConversation();
		SetVisibilityShout(true);
		SetVisibilityHand(true);
	}

	/**
	 * Shows the entry at _conversationCount and advances the count, returning whether anything is
	 * on screen afterwards. Past the end, a dialogue closes and returns false, while a hint
	 * restarts at entry 0 and returns that result, so hints cycle until cleared.
	 */
	public boolean NextConversation() {
		boolean hasNext = true;
		if (_conversationCount < _conversation.getSize()) {
			String speaker = _conversation.getSpeaker(_conversationCount);

			// The speaker tokens Player and Monster are replaced with the current names; any other
			// speaker string is shown as given.
			if (speaker.equals("Player")) {
				speaker = _base.getGameData().getPlayer().getName(); // this
																		// player
			} else if (speaker.equals("Monster")) {
				speaker = _base.getGameData().getMonster().getName(); // opponent
			}

			_texts.get(TEXT_TITLE).setText(speaker);
			String toPrint = GameSystem.WrapText(
					_conversation.getText(_conversationCount),
					MAX_CHAR_SHOUTBOX_ROW);
			_texts.get(TEXT_SHOUTBOX).setText(toPrint);
			// Sets both portraits to the dialogue flag for each entry. In a dialogue both
			// reappear, so the one-side checks below must come after this call.
			SetVisibilityPortrait(_isConversation);
			// The entry's position flag picks the highlighted portrait, with the other dimmed to
			// 40 percent, and also the side of the shout box.
			if (_conversation.getPosition(_conversationCount)) {
				// TRUE highlights the player
				_sprites.get(CONVERSATION_PLAYER).setColor(1, 1, 1);
				_sprites.get(CONVERSATION_ENEMY).setColor(0.4f, 0.4f, 0.4f);
			} else {
				_sprites.get(CONVERSATION_PLAYER).setColor(0.4f, 0.4f, 0.4f);
				_sprites.get(CONVERSATION_ENEMY).setColor(1, 1, 1);
			}
			// Left-only hides the enemy portrait on the right, and right-only hides the player
			// portrait on the left.
			if (_conversation.isLeftOnly()) { // display left only
				_sprites.get(CONVERSATION_ENEMY).setVisible(false);
			}
			if (_conversation.isRightOnly()) { // display right only
				_sprites.get(CONVERSATION_PLAYER).setVisible(false);
			}
			SetShoutPosition(_conversation.getPosition(_conversationCount),
					_isConversation);
			_conversationCount++;
		} else {
			if (_isConversation) {
				_isConversation = false;
				ClearShout();
				hasNext = false;
			} else {
				_conversationCount = 0;
				hasNext = NextConversation();
			}
		}
		return hasNext;
	}

	public boolean isAttackTouched() {
		return _isAttackTouched;
	}

	/**
	 * Returns the symbol nearest rotation 0. The carousel logic relies on rotations increasing
	 * with index.
	 */
	public Sprite getAttackCenter() {
		return _attack.get(_attackCenter);
	}

	/**
	 * Turns the carousel by the given degrees. It moves the center and up to two symbols on each
	 * side, and hands the center role to a neighbour once that neighbour comes within 17 degrees
	 * of 0. The first symbol can't pass +17 and the last can't pass -17: such a request changes
	 * nothing and marks the carousel unsettled with no speed, so AutoRotateAttackSymbol snaps it
	 * back.
	 */
	public void rotateAttackSymbol(float rotation) {
		if ((_attackCenter == 0)
				&& (getAttackCenter().getRotation() + rotation > MAXIMUM_ROTATE - 3)) {
			_isCentered = false;
			_speedAfter = 0;
		} else if ((_attackCenter == _attack.size() - 1)
				&& (getAttackCenter().getRotation() + rotation < -(MAXIMUM_ROTATE - 3))) {
			_isCentered = false;
			_speedAfter = 0;
		} else {
			// While turning, the center is shown at half scale without its label; both come back
			// only on a settled step.
			getAttackCenter().setRotation(
					getAttackCenter().getRotation() + rotation);
			getAttackCenter().setScale(SCALING);
			_listAttack.get(_attackCenter).setVisible(false);
			int behind = _attackCenter - 1;
			int front = _attackCenter + 1;

			// Positive rotation brings lower-indexed symbols toward 0. Example: with center 1 at 0
			// and symbol 0 at -35, rotating by 20 moves symbol 0 to -15, which is above -17.
			// Symbol 0 becomes the center, and any symbol before it is placed 35 degrees below it.
			if (rotation > 0) {
				if (behind >= 0) {
					_attack.get(behind).setRotation(
							_attack.get(behind).getRotation() + rotation);
					if (_attack.get(behind).getRotation() > -(MAXIMUM_ROTATE - 3)) {
						_attackCenter = behind;
						behind--;
						if (behind >= 0)
							_attack.get(behind).setRotation(
									_attack.get(behind + 1).getRotation()
											- ROTATE1);
					} else if (_attack.get(behind).getRotation() > -(ROTATE1 - 0.5f)) {
						// A neighbour past -34.5 that is not yet the center pulls the symbol
						// beyond it along, keeping it 35 degrees further back.
						behind--;
						if (behind >= 0)
							_attack.get(behind).setRotation(
									_attack.get(behind + 1).getRotation()
											- ROTATE1);
					}
				}

				// Symbols ahead follow the turn, at most two of them, but are held at 70 degrees,
				// the parking angle.
				if (front < _attack.size()) {
					if (_attack.get(front).getRotation() < ROTATE2) {
						_attack.get(front).setRotation(
								_attack.get(front).getRotation() + rotation);
						front++;
						if (front < _attack.size())
							if (_attack.get(front).getRotation() < ROTATE2)
								_attack.get(front).setRotation(
										_attack.get(front).getRotation()
												+ rotation);
							else
								_attack.get(front).setRotation(ROTATE2);
					} else {
						_attack.get(front).setRotation(ROTATE2);
					}
				}
			} else if (rotation < 0) {
				// Mirror of the positive case. Example: with center 0 at 0 and symbol 1 at 35,
				// rotating by -20 takes symbol 1 to 15, which is below 17. Symbol 1 becomes the
				// center and symbol 2 is placed at 50.
				if (front < _attack.size()) {
					_attack.get(front).setRotation(
							_attack.get(front).getRotation() + rotation);
					if (_attack.get(front).getRotation() < MAXIMUM_ROTATE - 3) {
						_attackCenter = front;
						front++;
						if (front < _attack.size())
							_attack.get(front).setRotation(
									_attack.get(front - 1).getRotation()
											+ ROTATE1);
					} else if (_attack.get(front).getRotation() < ROTATE1 + 0.5f) {
						front++;
						if (front < _attack.size())
							_attack.get(front).setRotation(
									_attack.get(front - 1).getRotation()
											+ ROTATE1);
					}
				}

				// Symbols behind follow the turn down to -70 and are held there.
				if (behind >= 0) {
					if (_attack.get(behind).getRotation() > -ROTATE2) {
						_attack.get(behind).setRotation(
								_attack.get(behind).getRotation() + rotation);
						behind--;
						if (behind >= 0)
							if (_attack.get(behind).getRotation() > -ROTATE2)
								_attack.get(behind).setRotation(
										_attack.get(behind).getRotation()
												+ rotation);
							else
								_attack.get(behind).setRotation(-ROTATE2);
					} else {
						_attack.get(behind).setRotation(-ROTATE2);
					}
				}
			}

			// With _isCentered true, as on the final snapping step, whichever symbol is now the
			// center gets back its full size and its label.
			if (_isCentered) {
				_attack.get(_attackCenter).setScale(1);
				_listAttack.get(_attackCenter).setVisible(true);
			}
		}
	}

	/**
	 * Feeds carousel drags. A down records the finger X; each move turns the carousel by half the
	 * X change, clamped to ±20, and stores that as coasting speed; any other action ends the drag.
	 * A move without a preceding down is not consumed. Example: a 50-pixel move gives 25, clamped
	 * to 20, and a -7 move gives -4, since the shift rounds down.
	 */
	public boolean OnTouchAttackSymbol(TouchEvent pSceneTouchEvent) {
		boolean consumed = true;
		if (pSceneTouchEvent.isActionDown()) {
			_isAttackTouched = true;
			_pos = pSceneTouchEvent.getX();
		} else if (pSceneTouchEvent.isActionMove()) {
			if (_isAttackTouched) {
				_isCentered = false;
				int distance = (int) (pSceneTouchEvent.getX() - _pos);
				distance >>= 1;
				if (distance > MAXIMUM_ROTATE)
					distance = MAXIMUM_ROTATE;
				else if (distance < -MAXIMUM_ROTATE)
					distance = -MAXIMUM_ROTATE;
				rotateAttackSymbol(distance);
				_pos = pSceneTouchEvent.getX();
				_speedAfter = distance;
			} else {
				consumed = false;
			}
		} else {
			_isAttackTouched = false;
		}
		return consumed;
	}

	/**
	 * Button-style press for pause. A down inside the button shrinks it to 0.8, and a move outside
	 * cancels the press. The next up or other action returns true once if the press is still held;
	 * every other event returns false.
	 */
	public boolean OnPauseTouch(TouchEvent pSceneTouchEvent) {
		if (pSceneTouchEvent.isActionDown()) {
			if (GameSystem.isPointInPosition(pSceneTouchEvent.getX(),
					pSceneTouchEvent.getY(), _sprites.get(PAUSE_BUTTON))) {
				_isPauseTouch = true;
				_sprites.get(PAUSE_BUTTON).setScale(0.8f);
			}
		} else if (pSceneTouchEvent.isActionMove()) {
			if (!GameSystem.isPointInPosition(pSceneTouchEvent.getX(),
					pSceneTouchEvent.getY(), _sprites.get(PAUSE_BUTTON))) {
				_isPauseTouch = false;
				_sprites.get(PAUSE_BUTTON).setScale(1f);
			}
		} else {
			if (_isPauseTouch) {
				_isPauseTouch = false;
				_sprites.get(PAUSE_BUTTON).setScale(1f);
				return true;
			}
		}
		return false;
	}

	public boolean isEngageTouched(TouchEvent pSceneTouchEvent) {
		return (GameSystem.isPointInPosition(pSceneTouchEvent.getX(),
				pSceneTouchEvent.getY(), _sprites.get(ENGAGE)));
	}

	public boolean isShoutTouched(TouchEvent pSceneTouchEvent) {
		return (GameSystem.isPointInPosition(pSceneTouchEvent.getX(),
				pSceneTouchEvent.getY(), _sprites.get(SHOUT_BOX)));
	}

	/**
	 * Each call advances the carousel one step while no drag is active and it is unsettled. A
	 * speed above 5 in size is cut by one and applied as rotation, so a speed of 8 gives turns of
	 * 7, 6 and 5. Within ±5 the speed is zeroed and the center moves 5 degrees toward 0 per call,
	 * with an exact final step that marks it settled; a center at 12 goes to 7, then 2, then 0.
	 */
	public void AutoRotateAttackSymbol() {
		if ((!_isAttackTouched) && (!_isCentered)) {
			float rotate;
			if (_speedAfter <= 5 && _speedAfter >= -5) {
				_speedAfter = 0;
				if (getAttackCenter().getRotation() > 0) {
					if (getAttackCenter().getRotation() < 5) {
						rotate = -getAttackCenter().getRotation();
						_isCentered = true;
					} else {
						rotate = -5;
					}
				} else {
					if (getAttackCenter().getRotation() > -5) {
						rotate = -getAttackCenter().getRotation();
						_isCentered = true;
					} else {
						rotate = 5;
					}
				}
			} else {
				if (_speedAfter > 0) {
					_speedAfter--;
				} else {
					_speedAfter++;
				}
				rotate = _speedAfter;
			}
			rotateAttackSymbol(rotate);
		}
	}

	/**
	 * Detaches and forgets all drawn segments and ends any stroke. The work runs on the engine's
	 * update thread, so the scene's children aren't changed while the engine is updating or
	 * drawing them.
	 */
	public void ClearLines() {
		_base.getEngine().runOnUpdateThread(new Runnable() {
			@Override
			public void run() {
				Iterator<Line> lines = _lines.iterator();
				while (lines.hasNext()) {
					Line line = lines.next();
					line.detachSelf();
				}
				_lines.clear();
				_startLineX = null;
				_startLineY = null;
			}
		});
	}

	/**
	 * Builds a stroke from successive touch points. The first call only stores a start; each later
	 * call adds a segment from the stored point and makes the new point the start. Raw screen
	 * pixels are mapped onto the 800x480 scene, so on a 1280x720 display the point (640, 360)
	 * becomes (400, 240).
	 */
	public void AddLine(Scene scene, MotionEvent event) {
		if (_startLineX == null) {
			_startLineX = (event.getRawX() * 800) / _phoneWidth;
			_startLineY = (event.getRawY() * 480) / _phoneHeight;
		} else {
			_endLineX = (event.getRawX() * 800) / _phoneWidth;
			_endLineY = (event.getRawY() * 480) / _phoneHeight;
			Line line = new Line(_startLineX, _startLineY, _endLineX, _endLineY);
			line.setColor(_lineColor1.getRed(), _lineColor1.getGreen(),
					_lineColor1.getBlue(), _lineColor1.getAlpha());
			line.setLineWidth(10f);
			// The scale center is relative to the line's start point, so it always lies at the
			// scene center (400, 240).
			line.setScaleCenter(400 - line.getX1(), 240 - line.getY1());
			_lines.add(line);
			attachChild(line);
			_startLineX = _endLineX;
			_startLineY = _endLineY;
		}
	}

	/**
	 * Adds the segment to the release point and ends the stroke, so the next AddLine starts a new
	 * stroke instead of joining this one. Without a stored start it does nothing.
	 */
	public void FinishDrawLine(Scene scene, MotionEvent event) {
		if (_startLineX != null) {
			_endLineX = (event.getRawX() * 800) / _phoneWidth;
			_endLineY = (event.getRawY() * 480) / _phoneHeight;
			Line line = new Line(_startLineX, _startLineY, _endLineX, _endLineY);
			line.setColor(_lineColor1.getRed(), _lineColor1.getGreen(),
					_lineColor1.getBlue(), _lineColor1.getAlpha());
			line.setLineWidth(10f);
			line.setScaleCenter(400 - line.getX1(), 240 - line.getY1());
			_lines.add(line);
			attachChild(line);
			_startLineX = null;
			_startLineY = null;
		}
	}

	/**
	 * Sets the stroke start directly in scene units; null ends any stroke.
	 */
	public void SetStartPointLine(Float posx, Float posy) {
		_startLineX = posx;
		_startLineY = posy;
	}

	/**
	 * Starts the change from drawing to battle. It sets a 20-call countdown for
	 * IsAnimatingInputToBattle and replaces the rings' loop with one 1.5-second double turn in
	 * opposite directions. It also fades every drawn segment from white toward yellow over 30
	 * seconds and stops the timer hand.
	 */
	public void StartInputToBattleAnimation() {
		_timerAnimate = 20;
		_sprites.get(BATTLE_FRAME_1).clearEntityModifiers();
		_sprites.get(BATTLE_FRAME_2).clearEntityModifiers();
		RotationModifier rotateR = new RotationModifier(1.5f, 0f, 720f);
		RotationModifier rotateL = new RotationModifier(1.5f, 0f, -720f);
		_sprites.get(BATTLE_FRAME_1).registerEntityModifier(rotateR);
		_sprites.get(BATTLE_FRAME_2).registerEntityModifier(rotateL);
		// A modifier keeps its own elapsed time, so each line gets its own.
		for (Line line : _lines) {
			ColorModifier color = new ColorModifier(30f, _lineColor1.getRed(),
					_lineColor2.getRed(), _lineColor1.getGreen(),
					_lineColor2.getGreen(), _lineColor1.getBlue(),
					_lineColor2.getBlue());
			line.registerEntityModifier(color);
		}
		_sprites.get(TIMER_1).clearEntityModifiers();
	}

	/**
	 * Counts down one per call, so it reports true for the 20 calls after
	 * StartInputToBattleAnimation and false after that; the count is in calls, not seconds.
	 */
	public boolean IsAnimatingInputToBattle() {
		boolean animating = false;
		if (_timerAnimate > 0) {
			_timerAnimate--;
			animating = true;
		}
		return animating;
	}

	/**
	 * Adds carousel sprites for the skill that is last in the player's list, so it must run after
	 * that skill is added. The new symbol starts at half scale without its label, and only _attack
	 * and _listAttack track it, not _sprites.
	 */
	public void LearnSkill() {
		Sprite attacksymbol = new Sprite(
				50 + _sprites.get(CIRCLE_ATTACK).getX(), 2
						+ _sprites.get(CIRCLE_ATTACK).getY(),
				_base.getResourceManager().getTextureRegion(
						this,
						SYMBOL_ATTACK
								+ _base.getGameData().getSkillTree()
										.getSkillIndexFromTree(
												_base.getGameData()
														.getPlayer()
														.getSkills()
														.get(_base
																.getGameData()
																.getPlayer()
																.getSkills()
																.size() - 1))));
		Sprite attackname = new Sprite(attacksymbol.getX()
				+ attacksymbol.getWidth() - 47, attacksymbol.getY()
				+ attacksymbol.getHeight() / 2f - 28, _base
				.getResourceManager().getTextureRegion(
						this,
						LABEL_ATTACK
								+ _base.getGameData().getSkillTree()
										.getSkillIndexFromTree(
												_base.getGameData()
														.getPlayer()
														.getSkills()
														.get(_base
																.getGameData()
																.getPlayer()
																.getSkills()
																.size() - 1))));
		attacksymbol.setRotationCenter(-attacksymbol.getX(), 480f
				- attacksymbol.getY());
		_attack.add(attacksymbol);
		_listAttack.add(attackname);
		this.attachChild(attacksymbol);
		this.attachChild(attackname);

		// size() - 2 is the index of the former last symbol, now the new one's neighbour. If that
		// symbol is the center, the new one waits at 35 degrees; otherwise it is parked at 70.
		if (_attackCenter == _attack.size() - 2)
			attacksymbol.setRotation(ROTATE1);
		else
			attacksymbol.setRotation(ROTATE2);

		attacksymbol.setScale(SCALING);
		attackname.setVisible(false);
	}
}
