/*
 * Builds a layered battle character out of many sprites and plays its poses. The constructor
 * records one image file and its texture regions. LoadToScene turns each region into a plain or
 * tiled sprite, attaches all of them to the scene, hides them and places them around a shadow
 * anchor at relX, relY. Each Animate method first calls ClearSprite, then shows the parts it needs
 * and chains AndEngine entity modifiers. The listeners on those modifiers swap parts, call Effects
 * on the target and at the end set _animate back to false. LoadToScene must run before the pose,
 * position and bounds methods, because they index the sprite lists it fills.
 */
package com.galvotro.asylon.view.character;

import com.galvotro.asylon.AsylonWorld;
import com.galvotro.asylon.model.Skills;
import com.galvotro.asylon.view.BaseCreatureView;
import com.galvotro.asylon.view.scenes.BaseScene;
import com.galvotro.asylon.view.scenes.Effects;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.AlphaModifier;
import org.anddev.andengine.entity.modifier.DelayModifier;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.modifier.LoopEntityModifier;
import org.anddev.andengine.entity.modifier.MoveXModifier;
import org.anddev.andengine.entity.modifier.MoveYModifier;
import org.anddev.andengine.entity.modifier.RotationAtModifier;
import org.anddev.andengine.entity.modifier.SequenceEntityModifier;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.util.modifier.IModifier;

/**
 * _animate is true while an attack, a Normal hit or the win sequence is running. It goes false at
 * that sequence's last step or in ClearSprite. Standby and a dodge never set it.
 */
public class CharacterView1 extends BaseCreatureView
{

	// ===========================================================
	// Constants
	// ===========================================================
	private final static int SHADOW = 0;
	/**
	 * Each value from STANDBY_BASE through DAMAGED is both the region number passed to
	 * getTextureRegion and the sprite's position in _sprites. With SHADOW at 0 they cover 0 to 22
	 * with no gaps. LoadToScene adds the sprites in exactly this numeric order, for example
	 * HEAVY_EFFECT (9) before HEAVY_1 (10). Changing a value or the add order makes _sprites.get
	 * return the wrong part.
	 */
	private final static int STANDBY_BASE = 1;
	private final static int STANDBY_BODY = 2;
	private final static int RANGED_HAND = 3;
	private final static int RANGED_GUN = 4;
	private final static int RANGED_FINGERS = 5;
	private final static int RANGED_POINT_FINGER = 6;
	private final static int RANGED_SHOOTING = 7;
	/**
	 * MAGIC_HAND, WINNING_HAND_CLAP, SLASH_ATTACK and WINNING_HEAD index _animatedSprites instead,
	 * so their values 0 to 3 can repeat sprite values without clashing. They match the add order
	 * MAGIC_HAND, SLASH_ATTACK, WINNING_HEAD, WINNING_HAND_CLAP.
	 */
	private final static int MAGIC_HAND = 0;
	private final static int HEAVY_1 = 10;
	private final static int HEAVY_2 = 11;
	private final static int HEAVY_EFFECT = 9;
	private final static int ATTACK_BASE = 8;
	private final static int QUICK_1 = 12;
	private final static int QUICK_2 = 13;
	private final static int QUICK_EFFECT = 14;
	private final static int NORMAL_1 = 15;
	private final static int NORMAL_2 = 16;
	private final static int NORMAL_3 = 17;
	private final static int NORMAL_EFFECT = 18;
	private final static int SLASH_BASE = 19;
	private final static int WINNING_BASE = 20;
	private final static int WINNING_HAND = 21;
	private final static int WINNING_HAND_CLAP = 3;
	private final static int DAMAGED = 22;
	
	/**
	 * The values ending in _TX are region numbers for getTiledTextureRegion and run on after
	 * DAMAGED's 22, from 23 to 26.
	 */
	private final static int MAGIC_HAND_TX = 23;
	private final static int SLASH_ATTACK = 1;
	private final static int SLASH_ATTACK_TX = 24;
	private final static int WINNING_HEAD = 2;
	private final static int WINNING_HEAD_TX = 25;
	private final static int WINNING_HAND_CLAP_TX = 26;

	// ===========================================================
	// Constructors
	// ===========================================================

	public CharacterView1(AsylonWorld base, BaseScene baseScene)
	{
		super(base, baseScene, 1, "red");

		AddFileData("player/CharRed.png", 1024, 1024, 0, 0, 0);
		
		AddTextureData(143, 285, 551, 0, 0);
		AddTextureData(73, 155, 417, 145, 0);
		AddTextureData(71, 53, 940, 209, 0);
		AddTextureData(62, 44, 940, 164, 0);
		AddTextureData(19, 15, 940, 263, 0);
		AddTextureData(10, 9, 960, 264, 0);
		AddTextureData(59, 46, 940, 117, 0);
		
		AddTextureData(143, 285, 0, 0, 0);
		
		AddTextureData(136, 178, 888, 638, 0);
		AddTextureData(157, 284, 730, 638, 0);
		AddTextureData(167, 294, 772, 0, 0);
		
		AddTextureData(144, 286, 438, 638, 0);
		
		AddTextureData(146, 281, 583, 638, 0);
		AddTextureData(129, 51, 127, 925, 0);
		AddTextureData(145, 260, 0, 638, 0);
		
		AddTextureData(146, 278, 146, 638, 0);
		AddTextureData(144, 277, 293, 638, 0);
		AddTextureData(136, 178, 0, 925, 0);
		AddTextureData(147, 264, 144, 0, 0);
		
		AddTextureData(76, 254, 695, 0, 0);
		AddTextureData(67, 116, 940, 0, 0);
		AddTextureData(124, 284, 292, 0, 0);
		
		AddTextureData(133, 144, 417, 0, 0);
		AddTextureData(921, 336, 0, 301, 0);
		
		AddTextureData(122, 68, 438, 925, 0);
		
		AddTextureData(180, 87, 257, 925, 0);
		
		// Both counts are read from the lists the Add calls above fill, so these lines must stay
		// after the last of those calls; any Add call placed below here would not be counted.
		_fileCount = _fileNames.size();
		_textureCount = _textureWidth.size();
	}

	/**
	 * Every scene touch is reported as not handled here; this view reacts to no input.
	 */
	@Override
	public boolean onSceneTouchEvent(final Scene pScene, final TouchEvent pSceneTouchEvent)
	{
		return false;
	}

	// ===========================================================
	// Methods
	// ===========================================================
	@Override
	public void LoadToScene()
	{
		// Every part is placed relative to this shadow anchor in ResetPosition.
		relX = 180;
		relY = 420;
		
		// Unlike every other part, the shadow's region is fetched against _baseScene rather than
		// this view. It is still added first, so that SHADOW (0) indexes it in _sprites.
		_shadowSprite = new Sprite(relX,relY,_base.getResourceManager().getTextureRegion(_baseScene, SHADOW));
		_sprites.add(_shadowSprite);
		
		_sprites.add(new Sprite(0, 0,_base.getResourceManager().getTextureRegion(this, STANDBY_BASE)));
		_sprites.add(new Sprite(0, 0,_base.getResourceManager().getTextureRegion(this, STANDBY_BODY)));

		_sprites.add(new Sprite(0, 0,_base.getResourceManager().getTextureRegion(this, RANGED_HAND)));
		_sprites.add(new Sprite(0, 0,_base.getResourceManager().getTextureRegion(this, RANGED_GUN)));
		_sprites.add(new Sprite(0, 0,_base.getResourceManager().getTextureRegion(this, RANGED_FINGERS)));
		_sprites.add(new Sprite(0, 0,_base.getResourceManager().getTextureRegion(this, RANGED_POINT_FINGER)));
		_sprites.add(new Sprite(0, 0,_base.getResourceManager().getTextureRegion(this, RANGED_SHOOTING)));
		_sprites.add(new Sprite(0, 0,_base.getResourceManager().getTextureRegion(this, ATTACK_BASE)));
		_sprites.add(new Sprite(0, 0,_base.getResourceManager().getTextureRegion(this, HEAVY_EFFECT)));
		_sprites.add(new Sprite(0, 0,_base.getResourceManager().getTextureRegion(this, HEAVY_1)));
		_sprites.add(new Sprite(0, 0,_base.getResourceManager().getTextureRegion(this, HEAVY_2)));
		_sprites.add(new Sprite(0, 0,_base.getResourceManager().getTextureRegion(this, QUICK_1)));
		_sprites.add(new Sprite(0, 0,_base.getResourceManager().getTextureRegion(this, QUICK_2)));
		_sprites.add(new Sprite(0, 0,_base.getResourceManager().getTextureRegion(this, QUICK_EFFECT)));
		_sprites.add(new Sprite(0, 0,_base.getResourceManager().getTextureRegion(this, NORMAL_1)));
		_sprites.add(new Sprite(0, 0,_base.getResourceManager().getTextureRegion(this, NORMAL_2)));
		_sprites.add(new Sprite(0, 0,_base.getResourceManager().getTextureRegion(this, NORMAL_3)));
		_sprites.add(new Sprite(0, 0,_base.getResourceManager().getTextureRegion(this, NORMAL_EFFECT)));
		_sprites.add(new Sprite(0, 0,_base.getResourceManager().getTextureRegion(this, SLASH_BASE)));
		_sprites.add(new Sprite(0, 0,_base.getResourceManager().getTextureRegion(this, WINNING_BASE)));
		_sprites.add(new Sprite(0, 0,_base.getResourceManager().getTextureRegion(this, WINNING_HAND)));
		_sprites.add(new Sprite(0, 0,_base.getResourceManager().getTextureRegion(this, DAMAGED)));

		// The last two arguments give each tiled region's grid, so the tile counts are 2, 3, 2 and
		// 2. The tile indexes set later stay within these: MAGIC_HAND 0 to 1, SLASH_ATTACK 0 to 2,
		// WINNING_HEAD and WINNING_HAND_CLAP 0 to 1.
		_animatedSprites.add(new AnimatedSprite(0, 0,_base.getResourceManager().getTiledTextureRegion(this, MAGIC_HAND_TX, 1, 2)));
		_animatedSprites.add(new AnimatedSprite(0, 0,_base.getResourceManager().getTiledTextureRegion(this, SLASH_ATTACK_TX, 3, 1)));
		_animatedSprites.add(new AnimatedSprite(0, 0,_base.getResourceManager().getTiledTextureRegion(this, WINNING_HEAD_TX, 2, 1)));
		_animatedSprites.add(new AnimatedSprite(0, 0,_base.getResourceManager().getTiledTextureRegion(this, WINNING_HAND_CLAP_TX, 2, 1)));

		
		// Attach order sets draw order, with each child drawn over those attached before it, and
		// it differs from the add order. MAGIC_HAND goes in just before ATTACK_BASE, so the base
		// covers the hand where they overlap. WINNING_HEAD is drawn over WINNING_HAND_CLAP, and
		// DAMAGED, attached last, sits on top of every other part.
		_baseScene.attachChild(_sprites.get(SHADOW));
		_baseScene.attachChild(_sprites.get(STANDBY_BASE));
		_baseScene.attachChild(_sprites.get(STANDBY_BODY));
		_baseScene.attachChild(_sprites.get(RANGED_HAND));
		_baseScene.attachChild(_sprites.get(RANGED_GUN));
		_baseScene.attachChild(_sprites.get(RANGED_FINGERS));
		_baseScene.attachChild(_sprites.get(RANGED_POINT_FINGER));
		_baseScene.attachChild(_sprites.get(RANGED_SHOOTING));
		_baseScene.attachChild(_animatedSprites.get(MAGIC_HAND));
		_baseScene.attachChild(_sprites.get(ATTACK_BASE));
		_baseScene.attachChild(_sprites.get(HEAVY_EFFECT));
		_baseScene.attachChild(_sprites.get(HEAVY_1));
		_baseScene.attachChild(_sprites.get(HEAVY_2));
		_baseScene.attachChild(_sprites.get(QUICK_1));
		_baseScene.attachChild(_sprites.get(QUICK_2));
		_baseScene.attachChild(_sprites.get(QUICK_EFFECT));
		_baseScene.attachChild(_sprites.get(NORMAL_1));
		_baseScene.attachChild(_sprites.get(NORMAL_2));
		_baseScene.attachChild(_sprites.get(NORMAL_3));
		_baseScene.attachChild(_sprites.get(NORMAL_EFFECT));
		_baseScene.attachChild(_sprites.get(SLASH_BASE));
		_baseScene.attachChild(_animatedSprites.get(SLASH_ATTACK));
		_baseScene.attachChild(_sprites.get(WINNING_BASE));
		_baseScene.attachChild(_sprites.get(WINNING_HAND));
		_baseScene.attachChild(_animatedSprites.get(WINNING_HAND_CLAP));
		_baseScene.attachChild(_animatedSprites.get(WINNING_HEAD));
		_baseScene.attachChild(_sprites.get(DAMAGED));

		// New sprites are visible by default, so ClearSprite hides them all first. ResetPosition
		// then moves each one from (0, 0) to its place around the shadow before the base class
		// finishes loading.
		ClearSprite();
		ResetPosition();
		super.LoadToScene();
	}

	@Override
	public void ClearSprite()
	{
		// Clearing _animate here means every Animate method begins from false, even when it cuts
		// short a sequence whose own last step would have reset the flag.
		_animate = false;
		_sprites.get(SHADOW).setVisible(false);
		_sprites.get(STANDBY_BASE).setVisible(false);
		_sprites.get(STANDBY_BODY).setVisible(false);
		_sprites.get(RANGED_HAND).setVisible(false);
		_sprites.get(RANGED_GUN).setVisible(false);
		_sprites.get(RANGED_FINGERS).setVisible(false);
		_sprites.get(RANGED_POINT_FINGER).setVisible(false);
		_sprites.get(RANGED_SHOOTING).setVisible(false);
		_animatedSprites.get(MAGIC_HAND).setVisible(false);
		_sprites.get(ATTACK_BASE).setVisible(false);
		_sprites.get(HEAVY_1).setVisible(false);
		_sprites.get(HEAVY_2).setVisible(false);
		_sprites.get(HEAVY_EFFECT).setVisible(false);
		_sprites.get(QUICK_1).setVisible(false);
		_sprites.get(QUICK_2).setVisible(false);
		_sprites.get(QUICK_EFFECT).setVisible(false);
		_sprites.get(NORMAL_1).setVisible(false);
		_sprites.get(NORMAL_2).setVisible(false);
		_sprites.get(NORMAL_3).setVisible(false);
		_sprites.get(NORMAL_EFFECT).setVisible(false);
		_sprites.get(SLASH_BASE).setVisible(false);
		_animatedSprites.get(SLASH_ATTACK).setVisible(false);
		_sprites.get(WINNING_BASE).setVisible(false);
		_sprites.get(WINNING_HAND).setVisible(false);
		_animatedSprites.get(WINNING_HAND_CLAP).setVisible(false);
		_animatedSprites.get(WINNING_HEAD).setVisible(false);
		_sprites.get(DAMAGED).setVisible(false);
		
		// SHADOW is the only part missing from this list, and no code here gives it a modifier.
		// Removing the modifiers stops any sequence in progress, so its later steps, including any
		// Effects call on a target, do not run. Position, rotation and alpha stay where the
		// modifiers left them; only position is restored, by ResetPosition.
		_sprites.get(STANDBY_BODY).clearEntityModifiers();
		_sprites.get(STANDBY_BASE).clearEntityModifiers();
		_sprites.get(RANGED_HAND).clearEntityModifiers();
		_sprites.get(RANGED_GUN).clearEntityModifiers();
		_sprites.get(RANGED_FINGERS).clearEntityModifiers();
		_sprites.get(RANGED_POINT_FINGER).clearEntityModifiers();
		_sprites.get(RANGED_SHOOTING).clearEntityModifiers();
		_animatedSprites.get(MAGIC_HAND).clearEntityModifiers();
		_sprites.get(ATTACK_BASE).clearEntityModifiers();
		_sprites.get(HEAVY_1).clearEntityModifiers();
		_sprites.get(HEAVY_2).clearEntityModifiers();
		_sprites.get(HEAVY_EFFECT).clearEntityModifiers();
		_sprites.get(QUICK_1).clearEntityModifiers();
		_sprites.get(QUICK_2).clearEntityModifiers();
		_sprites.get(QUICK_EFFECT).clearEntityModifiers();
		_sprites.get(NORMAL_1).clearEntityModifiers();
		_sprites.get(NORMAL_2).clearEntityModifiers();
		_sprites.get(NORMAL_3).clearEntityModifiers();
		_sprites.get(NORMAL_EFFECT).clearEntityModifiers();
		_sprites.get(SLASH_BASE).clearEntityModifiers();
		_animatedSprites.get(SLASH_ATTACK).clearEntityModifiers();
		_sprites.get(WINNING_BASE).clearEntityModifiers();
		_sprites.get(WINNING_HAND).clearEntityModifiers();
		_animatedSprites.get(WINNING_HAND_CLAP).clearEntityModifiers();
		_animatedSprites.get(WINNING_HEAD).clearEntityModifiers();
		_sprites.get(DAMAGED).clearEntityModifiers();
		
		// The clap's frame animation is not an entity modifier, so clearEntityModifiers does not
		// end it; this call does. WINNING_HAND_CLAP is the only sprite that ever calls animate.
		_animatedSprites.get(WINNING_HAND_CLAP).stopAnimation();
	}

	@Override
	public void AnimateStandby()
	{
		ClearSprite();
		
		_sprites.get(SHADOW).setVisible(true);
		// The bob is computed from STANDBY_BASE, not from the body, so a body left mid-move by
		// ClearSprite does not drift. With relY 420 the base is at y 164, giving lowerPos 199 and
		// higherPos 197. ResetPosition puts the body at 198, so the first move jumps it to 199.
		float lowerPos = _sprites.get(STANDBY_BASE).getY() + 35;
		float higherPos = lowerPos - 2;
		
		// One cycle lasts 2.0 s: 0.4 s up 2 px, a 0.6 s hold, 0.4 s down, then another 0.6 s hold.
		// The loop has no count, so it runs until ClearSprite removes it.
		LoopEntityModifier standby = new LoopEntityModifier(
				new SequenceEntityModifier(
						new MoveYModifier(1 * 0.4f, lowerPos, higherPos),
						new DelayModifier(1 * 0.6f),
						new MoveYModifier(1 * 0.4f, higherPos, lowerPos),
						new DelayModifier(1 * 0.6f)
				)
				);
		
		_sprites.get(STANDBY_BASE).setVisible(true);
		_sprites.get(STANDBY_BODY).setVisible(true);
		
		// Only the body moves; STANDBY_BASE stays still beneath it.
		_sprites.get(STANDBY_BODY).registerEntityModifier(standby);
	}

	@Override
	public void AnimateIntro()
	{
	}

	@Override
	public void AnimateDefeat()
	{
	}

	@Override
	public void AnimateDamaged(final Effects effect)
	{
		ClearSprite();
		// _attackType comes from the base class and is read after ClearSprite. Any value other
		// than Normal or Dodged leaves every part hidden, the shadow included, with _animate
		// false.
		if ( _attackType.equals(AttackType.Normal))
		{
			_animate = true;
			_sprites.get(SHADOW).setVisible(true);
			
			// With relX 180, STANDBY_BASE is at x 192, so leftPos is 185 and rightPos 193. DAMAGED
			// starts at 179 from ResetPosition, jumps to 185 on the first move, and then swings 8
			// px right and back.
			float leftPos = _sprites.get(STANDBY_BASE).getX() - 7 ;
			float rightPos = leftPos +8;
			
			// Two loops of 0.2 s + 0.2 s, so the shake ends after 0.8 s and then clears _animate.
			// The sprite stays at leftPos until the next ResetPosition.
			LoopEntityModifier damaged = new LoopEntityModifier(
					new SequenceEntityModifier(
							new MoveXModifier(1 * 0.2f, leftPos, rightPos),
							new MoveXModifier(1 * 0.2f, rightPos, leftPos)
					)
					,2
					,new IEntityModifier.IEntityModifierListener() {
						
						@Override
						public void onModifierStarted(final IModifier<IEntity> pModifier, final IEntity pItem)
						{
							
						}
						
						@Override
						public void onModifierFinished(final IModifier<IEntity> pModifier, final IEntity pItem)
						{
							_animate = false;
						}
					});
			
			// The device vibrates for 100 ms only when the game data allows it, as the shake
			// begins.
			if(_base.getGameData().isVibrate()) _base.getEngine().vibrate(100);
			
			_sprites.get(DAMAGED).setVisible(true);
			_sprites.get(DAMAGED).registerEntityModifier(damaged);
		} 
		else if(_attackType.equals(AttackType.Dodged))
		{
			// A dodge shows the same DAMAGED pose, but still and without vibration. The block
			// effect is placed at the centre from getCenterPosX and getCenterPosY and receives
			// this view.
			_sprites.get(SHADOW).setVisible(true);
			_sprites.get(DAMAGED).setVisible(true);
			effect.AnimateBlock(getCenterPosX(),getCenterPosY(),this);
		}
	}

	@Override
	public void AnimateAttack(final Skills skill, final BaseCreatureView target, final Effects effects)
	{
		// Physical skills are matched by exact name, case and spacing included. A physical skill
		// with any other name does nothing, not even ClearSprite, so the previous pose keeps
		// playing. Every non-physical skill is drawn as magic.
		if (skill.getType().equals(Skills.SkillType.Physical))
		{
			if (skill.getName().equals("Ranged Attack"))
			{
				AnimateRanged(skill, target, effects);
			} 
			else if (skill.getName().equals("Slash Attack"))
			{
				AnimateSlashAttack(skill, target, effects);
			} else if (skill.getName().equals("Heavy Attack"))
			{
				AnimateHeavyAttack(skill, target, effects);
			} 
			else if (skill.getName().equals("Quick Attack"))
			{
				AnimateQuickAttack(skill, target, effects);
			} 
			else if (skill.getName().equals("Attack"))
			{
				AnimateNormalAttack(skill, target, effects);
			}
		} 
		else
		{
			AnimateMagic(skill, target, effects);
		}
	}

	@Override
	public void AnimateWinning()
	{
		ClearSprite();
		_animate = true;
		_sprites.get(SHADOW).setVisible(true);
		
		// At 0 s WINNING_BASE, the clap and the head appear on tile 0. During the first 1.0 s step
		// the clap cycles its frames. At 1.0 s the still WINNING_HAND replaces the clap, and at
		// 1.5 s the head turns to tile 1. A 1.0 s hold follows, so _animate goes false at 2.5 s.
		SequenceEntityModifier winning = new SequenceEntityModifier(
				new IEntityModifier.IEntityModifierListener() {
					
					@Override
					public void onModifierStarted(final IModifier<IEntity> pModifier, final IEntity pItem)
					{
						_sprites.get(WINNING_BASE).setVisible(true);
						_animatedSprites.get(WINNING_HAND_CLAP).setVisible(true);
						_animatedSprites.get(WINNING_HEAD).setVisible(true);
						// Both tiles are set back to 0 because the previous win left the clap and
						// the head on tile 1.
						_animatedSprites.get(WINNING_HAND_CLAP).setCurrentTileIndex(0);
						_animatedSprites.get(WINNING_HEAD).setCurrentTileIndex(0);
					}
					
					@Override
					public void onModifierFinished(final IModifier<IEntity> pModifier, final IEntity pItem)
					{
						_animate = false;
					}
				},
				new DelayModifier(1 * 1.0f,new IEntityModifier.IEntityModifierListener() {
					
					@Override
					public void onModifierStarted(final IModifier<IEntity> pModifier, final IEntity pItem)
					{
						
						// Each clap frame lasts 150 ms, with a loop count of 3, and when the
						// frames end the clap rests on tile 1. The clap may still be cycling when
						// it is hidden at 1.0 s; ClearSprite's stopAnimation ends it.
						_animatedSprites.get(WINNING_HAND_CLAP).animate(150, 3, new AnimatedSprite.IAnimationListener() {
							
							@Override
							public void onAnimationEnd(AnimatedSprite pAnimatedSprite)
							{
								_animatedSprites.get(WINNING_HAND_CLAP).setCurrentTileIndex(1);
								
							}
						});
						
					}
					
					@Override
					public void onModifierFinished(final IModifier<IEntity> pModifier, final IEntity pItem)
					{				
						_animatedSprites.get(WINNING_HAND_CLAP).setVisible(false);
						// From here on WINNING_HAND, a still sprite, stands in for the clap for
						// the rest of the pose.
						_sprites.get(WINNING_HAND).setVisible(true);
					}
				}),new DelayModifier(1 * 0.5f,new IEntityModifier.IEntityModifierListener() {
					
					@Override
					public void onModifierStarted(final IModifier<IEntity> pModifier, final IEntity pItem)
					{
					}
					
					@Override
					public void onModifierFinished(final IModifier<IEntity> pModifier, final IEntity pItem)
					{
						_animatedSprites.get(WINNING_HEAD).setCurrentTileIndex(1);
						
					}
				}),new DelayModifier(1 * 1.0f)
		);
		
		
		// The whole sequence is attached to WINNING_BASE, so clearing that one sprite's modifiers
		// stops every later step.
		_sprites.get(WINNING_BASE).registerEntityModifier(winning);
	}

	@Override
	public float getCenterPosX()
	{
		// Every bound comes from NORMAL_2 whether or not it is visible, so targeting uses the same
		// box in every pose and follows MovePosition. With relX 180 and relY 420 its top-left is
		// (186, 172), and the centre adds half its width and height.
		float x = _sprites.get(NORMAL_2).getX();
		return x + (_sprites.get(NORMAL_2).getWidth() / 2);
	}

	@Override
	public float getCenterPosY()
	{
		float y = _sprites.get(NORMAL_2).getY();
		return y + (_sprites.get(NORMAL_2).getHeight() / 2);
	}
	
	@Override
	public float getLeftPosX()
	{
		return _sprites.get(NORMAL_2).getX();
	}
	@Override
	public float getTopPosY()
	{
		return _sprites.get(NORMAL_2).getY();
	}
	@Override
	public float getRightPosX()
	{
		float x = _sprites.get(NORMAL_2).getX();
		return x + (_sprites.get(NORMAL_2).getWidth());
	}
	@Override
	public float getBottomPosY()
	{
		float y = _sprites.get(NORMAL_2).getY();
		return y + (_sprites.get(NORMAL_2).getHeight());
	}

	@Override
	public void ResetPosition()
	{
		//Modify all location here relative to shadow
		_sprites.get(SHADOW).setPosition(relX,relY);
		// Each offset is measured from the shadow's top-left; with relX 180 and relY 420 the
		// standby base lands at (192, 164). These absolute positions undo any MovePosition shift
		// or position left by a modifier, but not rotation or alpha.
		_sprites.get(STANDBY_BASE).setPosition(relX + 12,relY + -256);
		_sprites.get(STANDBY_BODY).setPosition(relX + 61,relY + -222);
		
		_sprites.get(RANGED_HAND).setPosition(relX + 28,relY + -185);
		_sprites.get(RANGED_GUN).setPosition(relX + -8,relY + -177);
		_sprites.get(RANGED_FINGERS).setPosition(relX + 28,relY + -148);
		_sprites.get(RANGED_POINT_FINGER).setPosition(relX + 22,relY + -153);
		_sprites.get(RANGED_SHOOTING).setPosition(relX + 51,relY + -195);
		
		_animatedSprites.get(MAGIC_HAND).setPosition(relX + 12,relY + -237);
		
		_sprites.get(ATTACK_BASE).setPosition(relX + 12,relY + -256);
		_sprites.get(HEAVY_EFFECT).setPosition(relX + 9,relY + -273);
		_sprites.get(HEAVY_1).setPosition(relX + -12,relY + -253);
		_sprites.get(HEAVY_2).setPosition(relX + -3,relY + -265);
		_sprites.get(QUICK_1).setPosition(relX + 7,relY + -253);
		_sprites.get(QUICK_2).setPosition(relX + 4,relY + -248);
		_sprites.get(QUICK_EFFECT).setPosition(relX + -50,relY + -206);
		_sprites.get(NORMAL_1).setPosition(relX + 6,relY + -227);
		_sprites.get(NORMAL_2).setPosition(relX + 6,relY + -248);
		_sprites.get(NORMAL_3).setPosition(relX + 7,relY + -248);
		_sprites.get(NORMAL_EFFECT).setPosition(relX + 57,relY + -217);
		_sprites.get(SLASH_BASE).setPosition(relX + 0,relY + -234);
		
		_animatedSprites.get(SLASH_ATTACK).setPosition(relX + -11,relY + -309);
		
		_sprites.get(WINNING_BASE).setPosition(relX + 40 ,relY + -217);
		_sprites.get(WINNING_HAND).setPosition(relX + 32 ,relY + -198);
		_animatedSprites.get(WINNING_HAND_CLAP).setPosition(relX + 38 ,relY + -202);
		_animatedSprites.get(WINNING_HEAD).setPosition(relX + 48 ,relY + -267);
		
		_sprites.get(DAMAGED).setPosition(relX + -1 ,relY + -264);
	}

	/**
	 * Shifts every part by the given delta relative to where it is now, so repeated calls add up.
	 * relX and relY are not changed, so a later ResetPosition returns to the unshifted spot. A new
	 * sprite must be added here, in ResetPosition, ClearSprite and LoadToScene.
	 */
	@Override
	public void MovePosition(final float moveX, final float moveY)
	{
		// Each line reads and writes only its own sprite, so the order does not matter. The same
		// 27 parts are covered as in ClearSprite's hide list.
		_sprites.get(SHADOW).setPosition(_sprites.get(SHADOW).getX()+moveX,_sprites.get(SHADOW).getY()+moveY);
		_sprites.get(STANDBY_BASE).setPosition(_sprites.get(STANDBY_BASE).getX()+moveX,_sprites.get(STANDBY_BASE).getY()+moveY);
		_sprites.get(STANDBY_BODY).setPosition(_sprites.get(STANDBY_BODY).getX()+moveX,_sprites.get(STANDBY_BODY).getY()+moveY);
		_sprites.get(DAMAGED).setPosition(_sprites.get(DAMAGED).getX()+moveX,_sprites.get(DAMAGED).getY()+moveY);
		_animatedSprites.get(SLASH_ATTACK).setPosition(_animatedSprites.get(SLASH_ATTACK).getX()+moveX,_animatedSprites.get(SLASH_ATTACK).getY()+moveY);
		_sprites.get(SLASH_BASE).setPosition(_sprites.get(SLASH_BASE).getX()+moveX,_sprites.get(SLASH_BASE).getY()+moveY);
		_sprites.get(ATTACK_BASE).setPosition(_sprites.get(ATTACK_BASE).getX()+moveX,_sprites.get(ATTACK_BASE).getY()+moveY);
		_animatedSprites.get(MAGIC_HAND).setPosition(_animatedSprites.get(MAGIC_HAND).getX()+moveX,_animatedSprites.get(MAGIC_HAND).getY()+moveY);
		_sprites.get(RANGED_HAND).setPosition(_sprites.get(RANGED_HAND).getX()+moveX,_sprites.get(RANGED_HAND).getY()+moveY);
		_sprites.get(RANGED_GUN).setPosition(_sprites.get(RANGED_GUN).getX()+moveX,_sprites.get(RANGED_GUN).getY()+moveY);
		_sprites.get(RANGED_FINGERS).setPosition(_sprites.get(RANGED_FINGERS).getX()+moveX,_sprites.get(RANGED_FINGERS).getY()+moveY);
		_sprites.get(RANGED_POINT_FINGER).setPosition(_sprites.get(RANGED_POINT_FINGER).getX()+moveX,_sprites.get(RANGED_POINT_FINGER).getY()+moveY);
		_sprites.get(RANGED_SHOOTING).setPosition(_sprites.get(RANGED_SHOOTING).getX()+moveX,_sprites.get(RANGED_SHOOTING).getY()+moveY);
		_sprites.get(WINNING_BASE).setPosition(_sprites.get(WINNING_BASE).getX()+moveX,_sprites.get(WINNING_BASE).getY()+moveY);
		_sprites.get(WINNING_HAND).setPosition(_sprites.get(WINNING_HAND).getX()+moveX,_sprites.get(WINNING_HAND).getY()+moveY);
		_animatedSprites.get(WINNING_HAND_CLAP).setPosition(_animatedSprites.get(WINNING_HAND_CLAP).getX()+moveX,_animatedSprites.get(WINNING_HAND_CLAP).getY()+moveY);
		_animatedSprites.get(WINNING_HEAD).setPosition(_animatedSprites.get(WINNING_HEAD).getX()+moveX,_animatedSprites.get(WINNING_HEAD).getY()+moveY);
		_sprites.get(NORMAL_1).setPosition(_sprites.get(NORMAL_1).getX()+moveX,_sprites.get(NORMAL_1).getY()+moveY);
		_sprites.get(NORMAL_2).setPosition(_sprites.get(NORMAL_2).getX()+moveX,_sprites.get(NORMAL_2).getY()+moveY);
		_sprites.get(NORMAL_3).setPosition(_sprites.get(NORMAL_3).getX()+moveX,_sprites.get(NORMAL_3).getY()+moveY);
		_sprites.get(NORMAL_EFFECT).setPosition(_sprites.get(NORMAL_EFFECT).getX()+moveX,_sprites.get(NORMAL_EFFECT).getY()+moveY);
		_sprites.get(QUICK_1).setPosition(_sprites.get(QUICK_1).getX()+moveX,_sprites.get(QUICK_1).getY()+moveY);
		_sprites.get(QUICK_2).setPosition(_sprites.get(QUICK_2).getX()+moveX,_sprites.get(QUICK_2).getY()+moveY);
		_sprites.get(QUICK_EFFECT).setPosition(_sprites.get(QUICK_EFFECT).getX()+moveX,_sprites.get(QUICK_EFFECT).getY()+moveY);
		_sprites.get(HEAVY_1).setPosition(_sprites.get(HEAVY_1).getX()+moveX,_sprites.get(HEAVY_1).getY()+moveY);
		_sprites.get(HEAVY_2).setPosition(_sprites.get(HEAVY_2).getX()+moveX,_sprites.get(HEAVY_2).getY()+moveY);
		_sprites.get(HEAVY_EFFECT).setPosition(_sprites.get(HEAVY_EFFECT).getX()+moveX,_sprites.get(HEAVY_EFFECT).getY()+moveY);
	}

	
	@Override
	public void setHost(final boolean host)
	{
		super.setHost(host);
		
		// ResetPosition runs first, so repeated setHost calls do not pile up shifts. The non-host
		// view ends 350 px to the right; with relX 180 its shadow sits at x 530.
		ResetPosition();
		if (host == false)
		{
			MovePosition(350, 0);
		}
	}	
	
	/**
	 * NORMAL_1 shows for 0.5 s, then NORMAL_2 for 0.5 s. At 1.0 s NORMAL_3 and NORMAL_EFFECT
	 * appear and the hit effect fires on the target; the 0.5 s fade then ends the attack at 1.5 s.
	 * NORMAL_3 stays shown afterwards until the next ClearSprite.
	 */
	public void AnimateNormalAttack(final Skills skill, final BaseCreatureView target, final Effects effects)
	{
		ClearSprite();
		_animate = true;
		_sprites.get(SHADOW).setVisible(true);

		_sprites.get(NORMAL_1).setVisible(true);
		
		// Each stage registers its next step on the sprite it has just shown, so ClearSprite
		// removes whichever stage is pending.
		_sprites.get(NORMAL_1).registerEntityModifier(new DelayModifier(1 * 0.5f,new IEntityModifier.IEntityModifierListener() {
			
			@Override
			public void onModifierStarted(final IModifier<IEntity> pModifier, final IEntity pItem)
			{
				
			}
			
			@Override
			public void onModifierFinished(final IModifier<IEntity> pModifier, final IEntity pItem)
			{
				_sprites.get(NORMAL_1).setVisible(false);
				_sprites.get(NORMAL_2).setVisible(true);
				
				_sprites.get(NORMAL_2).registerEntityModifier(new DelayModifier(1 * 0.5f,new IEntityModifier.IEntityModifierListener() {
					
					@Override
					public void onModifierStarted(final IModifier<IEntity> pModifier, final IEntity pItem)
					{
						
					}
					
					@Override
					public void onModifierFinished(final IModifier<IEntity> pModifier, final IEntity pItem)
					{
						_sprites.get(NORMAL_2).setVisible(false);
						_sprites.get(NORMAL_3).setVisible(true);
						_sprites.get(NORMAL_EFFECT).setVisible(true);
						
						// The target's centre is read at the moment of the hit, not when the
						// attack began, so a target that moved meanwhile is struck where it now
						// stands.
						effects.AnimateEffectSkillOnTarget(skill,target.getCenterPosX(),target.getCenterPosY(),target);
						
						// The fade always restarts from alpha 1.0, so the 0.0 left by the previous
						// attack does not carry over.
						_sprites.get(NORMAL_EFFECT).registerEntityModifier(new AlphaModifier(1 * 0.5f, 1.0f, 0.0f,
								new IEntityModifier.IEntityModifierListener() {
							
									@Override
									public void onModifierStarted(
											final IModifier<IEntity> pModifier,
											final IEntity pItem) {
									}

									@Override
									public void onModifierFinished(
											final IModifier<IEntity> pModifier,
											final IEntity pItem) {
										_sprites.get(NORMAL_EFFECT).setVisible(
												false);
										_animate = false;
									}
								}));
						
						
					}
				}));
				
			}
		}));
	}
	
	/**
	 * QUICK_1 holds for 0.5 s. At 0.5 s QUICK_2, QUICK_EFFECT and the hit effect appear, and the
	 * 0.5 s fade ends the attack at 1.0 s with QUICK_2 still showing.
	 */
	public void AnimateQuickAttack(final Skills skill, final BaseCreatureView target, final Effects effects)
	{
		ClearSprite();
		_animate = true;
		_sprites.get(SHADOW).setVisible(true);

		_sprites.get(QUICK_1).setVisible(true);
		
		_sprites.get(QUICK_1).registerEntityModifier(new DelayModifier(1 * 0.5f,new IEntityModifier.IEntityModifierListener() {
			
			@Override
			public void onModifierStarted(final IModifier<IEntity> pModifier, final IEntity pItem)
			{
				
			}
			
			@Override
			public void onModifierFinished(final IModifier<IEntity> pModifier, final IEntity pItem)
			{
				_sprites.get(QUICK_1).setVisible(false);
				_sprites.get(QUICK_2).setVisible(true);
				_sprites.get(QUICK_EFFECT).setVisible(true);
				
				effects.AnimateEffectSkillOnTarget(skill,target.getCenterPosX(),target.getCenterPosY(),target);
				
				_sprites.get(QUICK_EFFECT).registerEntityModifier(new AlphaModifier(1 * 0.5f, 1.0f, 0.0f,
						new IEntityModifier.IEntityModifierListener() {
						
							@Override
							public void onModifierStarted(
									final IModifier<IEntity> pModifier,
									final IEntity pItem) {
							}

							@Override
							public void onModifierFinished(
									final IModifier<IEntity> pModifier,
									final IEntity pItem) {
								_sprites.get(QUICK_EFFECT).setVisible(
										false);
								_animate = false;
							}
						}));
				
			}
		}));
	}
	
	/**
	 * The wind-up on HEAVY_1 holds for 1.0 s, so the hit lands at 1.0 s. The 0.5 s fade of
	 * HEAVY_EFFECT then ends the attack at 1.5 s, with HEAVY_2 still showing.
	 */
	public void AnimateHeavyAttack(final Skills skill, final BaseCreatureView target, final Effects effects)
	{
		ClearSprite();
		_animate = true;
		_sprites.get(SHADOW).setVisible(true);
		
		_sprites.get(HEAVY_1).setVisible(true);
		
		_sprites.get(HEAVY_1).registerEntityModifier(new DelayModifier(1 * 1.0f,new IEntityModifier.IEntityModifierListener() {
			
			@Override
			public void onModifierStarted(final IModifier<IEntity> pModifier, final IEntity pItem)
			{
				
			}
			
			@Override
			public void onModifierFinished(final IModifier<IEntity> pModifier, final IEntity pItem)
			{
				_sprites.get(HEAVY_1).setVisible(false);
				_sprites.get(HEAVY_2).setVisible(true);
				_sprites.get(HEAVY_EFFECT).setVisible(true);
				
				effects.AnimateEffectSkillOnTarget(skill,target.getCenterPosX(),target.getCenterPosY(),target);
				
				_sprites.get(HEAVY_EFFECT).registerEntityModifier(new AlphaModifier(1 * 0.5f, 1.0f, 0.0f,
						new IEntityModifier.IEntityModifierListener() {
						
							@Override
							public void onModifierStarted(
									final IModifier<IEntity> pModifier,
									final IEntity pItem) {
							}

							@Override
							public void onModifierFinished(
									final IModifier<IEntity> pModifier,
									final IEntity pItem) {
								_sprites.get(HEAVY_EFFECT).setVisible(
										false);
								_animate = false;
							
							}
						}));
				
			}
		}));
	}
	
	public void AnimateSlashAttack(final Skills skill, final BaseCreatureView target, final Effects effects)
	{
		ClearSprite();
		_animate = true;
		_sprites.get(SHADOW).setVisible(true);
		
		// Tile 0 shows at 0 s and is held by the empty 0.4 s step; tile 1 shows from 0.4 s to 0.5
		// s. At 0.5 s tile 2 appears and the hit effect fires. A 1.0 s hold follows, so _animate
		// goes false at 1.5 s.
		SequenceEntityModifier attack = new SequenceEntityModifier(
				new IEntityModifier.IEntityModifierListener() {
					
					@Override
					public void onModifierStarted(final IModifier<IEntity> pModifier, final IEntity pItem)
					{
						_sprites.get(SLASH_BASE).setVisible(true);
						_animatedSprites.get(SLASH_ATTACK).setVisible(true);
						// Tile 0 must be set here because the previous slash left the sprite on
						// tile 2.
						_animatedSprites.get(SLASH_ATTACK).setCurrentTileIndex(0);
					}
					
					@Override
					public void onModifierFinished(final IModifier<IEntity> pModifier, final IEntity pItem)
					{
						_animate = false;
					}
				},new DelayModifier(1 * 0.4f),
				new DelayModifier(1 * 0.1f,new IEntityModifier.IEntityModifierListener() {
					
					@Override
					public void onModifierStarted(final IModifier<IEntity> pModifier, final IEntity pItem)
					{
						_animatedSprites.get(SLASH_ATTACK).setCurrentTileIndex(1);
					}
					
					@Override
					public void onModifierFinished(final IModifier<IEntity> pModifier, final IEntity pItem)
					{
						_animatedSprites.get(SLASH_ATTACK).setCurrentTileIndex(2);
						effects.AnimateEffectSkillOnTarget(skill,target.getCenterPosX(),target.getCenterPosY(),target);
					}
				}),new DelayModifier(1 * 1.0f)
				);
		// SLASH_ATTACK carries the sequence, so ClearSprite on that sprite stops a slash that has
		// not yet struck.
		_animatedSprites.get(SLASH_ATTACK).registerEntityModifier(attack);	
	}
	
	public void AnimateMagic(final Skills skill, final BaseCreatureView target, final Effects effects)
	{
		ClearSprite();
		_animate = true;
		_sprites.get(SHADOW).setVisible(true);
		
		// Let c be the casting time from Effects. At 0 s ATTACK_BASE and MAGIC_HAND appear, the
		// hand is set to tile 0 and the cast effect starts. At c the hand turns to tile 1 and the
		// hit effect fires on the target, and _animate goes false after a further 1.0 s. With c at
		// 2.0 s, the hit lands at 2.0 s and the pose ends at 3.0 s.
		SequenceEntityModifier magic = new SequenceEntityModifier(
				new IEntityModifier.IEntityModifierListener() {
					
					@Override
					public void onModifierStarted(final IModifier<IEntity> pModifier, final IEntity pItem)
					{
						_sprites.get(ATTACK_BASE).setVisible(true);
						_animatedSprites.get(MAGIC_HAND).setVisible(true);
					}
					
					@Override
					public void onModifierFinished(final IModifier<IEntity> pModifier, final IEntity pItem)
					{
						_animate = false;
					}
				},new DelayModifier(effects.getCastingTime(skill),new IEntityModifier.IEntityModifierListener() {
					
					@Override
					public void onModifierStarted(final IModifier<IEntity> pModifier, final IEntity pItem)
					{
						// Tile 0 is set as the casting step starts, because the previous cast
						// leaves the hand on tile 1.
						_animatedSprites.get(MAGIC_HAND).setCurrentTileIndex(0);
						// The cast effect is anchored to SLASH_BASE's right edge and 35 px below
						// its top. SLASH_BASE is hidden here, but its position is still kept up to
						// date by ResetPosition and MovePosition.
						effects.AnimateEffectCast(skill,_sprites.get(SLASH_BASE).getX() + _sprites.get(SLASH_BASE).getWidth(),_sprites.get(SLASH_BASE).getY()+35);
					}
					
					@Override
					public void onModifierFinished(final IModifier<IEntity> pModifier,
							final IEntity pItem) {
						
					}
				}),
				new DelayModifier(1 * 1.0f,new IEntityModifier.IEntityModifierListener() {
					
					@Override
					public void onModifierStarted(final IModifier<IEntity> pModifier, final IEntity pItem)
					{
						_animatedSprites.get(MAGIC_HAND).setCurrentTileIndex(1);
						effects.AnimateEffectSkillOnTarget(skill,target.getCenterPosX(),target.getCenterPosY(),target);
					}
					
					@Override
					public void onModifierFinished(final IModifier<IEntity> pModifier,
							final IEntity pItem) {
						
					}
				})
				);
		
		// MAGIC_HAND carries the sequence, so a ClearSprite before time c removes the cast and no
		// hit effect fires.
		_animatedSprites.get(MAGIC_HAND).registerEntityModifier(magic);	
	}

	public void AnimateRanged(final Skills skill, final BaseCreatureView target, final Effects effects)
	{
		ClearSprite();
		_animate = true;
		_sprites.get(SHADOW).setVisible(true);
		
		// At 0 s the base, hand, gun and RANGED_POINT_FINGER appear, and the gun spins for 0.6 s.
		// At 0.6 s RANGED_FINGERS replaces RANGED_POINT_FINGER. At 1.0 s the hand, gun and fingers
		// give way to RANGED_SHOOTING and the hit effect fires. A 1.0 s hold ends the attack at
		// 2.0 s.
		SequenceEntityModifier ranged = new SequenceEntityModifier(
				new IEntityModifier.IEntityModifierListener() {
					
					@Override
					public void onModifierStarted(final IModifier<IEntity> pModifier, final IEntity pItem)
					{
						_sprites.get(ATTACK_BASE).setVisible(true);
						_sprites.get(RANGED_HAND).setVisible(true);
						_sprites.get(RANGED_GUN).setVisible(true);
						_sprites.get(RANGED_POINT_FINGER).setVisible(true);
					}
					
					@Override
					public void onModifierFinished(final IModifier<IEntity> pModifier, final IEntity pItem)
					{
						_animate = false;
					}
				},
				new RotationAtModifier(1 * 0.6f, 0.0f,-1080.0f,30,31),
				new DelayModifier(1 * 0.4f,new IEntityModifier.IEntityModifierListener() {
					
					@Override
					public void onModifierStarted(final IModifier<IEntity> pModifier, final IEntity pItem)
					{
						_sprites.get(RANGED_POINT_FINGER).setVisible(false);
						_sprites.get(RANGED_FINGERS).setVisible(true);
					}
					
					@Override
					public void onModifierFinished(final IModifier<IEntity> pModifier,
							final IEntity pItem) {
						
					}
				}),
				new DelayModifier(1 * 1.0f,new IEntityModifier.IEntityModifierListener() {
					
					@Override
					public void onModifierStarted(final IModifier<IEntity> pModifier, final IEntity pItem)
					{
						// RANGED_SHOOTING stays shown after the attack until the next ClearSprite,
						// and the target centre is read here, at the moment of the shot.
						_sprites.get(RANGED_HAND).setVisible(false);
						_sprites.get(RANGED_GUN).setVisible(false);
						_sprites.get(RANGED_FINGERS).setVisible(false);
						_sprites.get(RANGED_SHOOTING).setVisible(true);
						
						effects.AnimateEffectSkillOnTarget(skill,target.getCenterPosX(),target.getCenterPosY(),target);
					}
					
					@Override
					public void onModifierFinished(final IModifier<IEntity> pModifier,
							final IEntity pItem) {
						
					}
				})
				);
		// The spin goes from 0° to -1080° about the point (30, 31) of the gun, which is three full
		// turns. It ends at an angle that looks the same as 0°. Nothing in ClearSprite or
		// ResetPosition resets rotation, so a spin cut short leaves the gun at that angle.
		_sprites.get(RANGED_GUN).registerEntityModifier(ranged);
		
	}
	
	
}
