/*
 * Draws and animates a two-mode boss creature built from many separate sprites and three
 * frame-animated parts, all placed at fixed offsets from one anchor point (relX, relY). Every
 * animation first calls ClearSprite to hide everything and drop running modifiers, then positions
 * the parts for mode 1 or mode 2, shows the parts it needs, and chains timed modifiers whose
 * listeners run the next step. _state picks the mode for standby and damage, and ChangeState plays
 * the swap between modes. _animate is set while a sequence runs and cleared by the last listener
 * in the chain. Attacks end by calling the target's AnimateDamaged after setting its attack type
 * from _dodged.
 */
package com.galvotro.asylon.view.monster;

import com.galvotro.asylon.AsylonWorld;
import com.galvotro.asylon.model.Skills;
import com.galvotro.asylon.view.BaseCreatureView;
import com.galvotro.asylon.view.scenes.BaseScene;
import com.galvotro.asylon.view.scenes.BattleScene;
import com.galvotro.asylon.view.scenes.Effects;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.AlphaModifier;
import org.anddev.andengine.entity.modifier.DelayModifier;
import org.anddev.andengine.entity.modifier.IEntityModifier.IEntityModifierListener;
import org.anddev.andengine.entity.modifier.LoopEntityModifier;
import org.anddev.andengine.entity.modifier.MoveModifier;
import org.anddev.andengine.entity.modifier.MoveXModifier;
import org.anddev.andengine.entity.modifier.MoveYModifier;
import org.anddev.andengine.entity.modifier.SequenceEntityModifier;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.util.modifier.IModifier;

/**
 * Boss view whose parts share one anchor; LoadToScene must run before any other method, because
 * every method reads the sprite lists it fills.
 */
public class Monster5 extends BaseCreatureView {

	/**
	 * Indices into _sprites. They work only because LoadToScene adds the sprites in exactly this
	 * order, 0 to 18, so moving or inserting a sprite there breaks every get call that uses these
	 * values.
	 */
	private final static int SHADOW = 0;
	private final static int BODY = 1;
	private final static int BODY_2 = 2;
	private final static int CEWE_ATTACK = 3;
	private final static int CEWE_DAMAGED = 4;
	private final static int CEWE_IDLE = 5;
	private final static int MASK_TOP = 6;
	private final static int MASK_BOTTOM = 7;
	
	private final static int DEMON_ATTACK = 8;
	private final static int DEMON_DAMAGED = 9;
	private final static int SYMBIOTIC_BACK = 10;
	private final static int SYMBIOTIC_FRONT = 11;
	private final static int MODE_1_DAMAGED = 12;
	
	private final static int ICE_1 = 13;
	private final static int ICE_2 = 14;
	private final static int ICE_3 = 15;
	private final static int ICE_4 = 16;
	private final static int ICE_5 = 17;
	
	private final static int SHIELD = 18;
	
	/**
	 * Indices into _animatedSprites, a separate list, so they start again at 0.
	 */
	private final static int HAND_LEFT = 0;
	private final static int HAND_RIGHT = 1;
	private final static int HEAD_EFFECT = 2;	
	
	/**
	 * Region ids for the tiled textures, continuing after SHIELD's 18. These are not list indices.
	 */
	private final static int HAND_LEFT_TX = 19;
	private final static int HAND_RIGHT_TX = 20;
	private final static int HEAD_EFFECT_TX = 21;
	
	
	/**
	 * Registers the atlas and its region rectangles. Nothing here creates sprites; LoadToScene
	 * does that later.
	 */
	public Monster5(AsylonWorld base, BaseScene baseScene) {
		super(base, baseScene, 5, "Crystal");
		
		AddFileData("monster/boss1.png", 1024, 1024, 0, 0, 0);		
		// There are 21 region entries, the same count as the ids from BODY (1) to HEAD_EFFECT_TX
		// (21), so keep this list in step with the ids that LoadToScene requests.
		AddTextureData(176, 175, 319, 323, 0);
		AddTextureData(176, 177, 502, 61, 0);
		AddTextureData(97, 235, 679, 0, 0);
		AddTextureData(92, 235, 679, 472, 0);
		AddTextureData(93, 235, 679, 236, 0);
		
		AddTextureData(84, 59, 468, 713, 0);
		AddTextureData(59, 38, 163, 755, 0);
		AddTextureData(182, 261, 319, 61, 0);
		
		
		AddTextureData(156, 248, 163, 506, 0);
		AddTextureData(162, 118, 0, 506, 0);
		AddTextureData(158, 166, 0, 625, 0);
		AddTextureData(167, 325, 502, 239, 0);
		
		AddTextureData(141, 75, 319, 723, 0);
		AddTextureData(144, 91, 319, 631, 0);
		AddTextureData(149, 131, 319, 499, 0);
		AddTextureData(136, 147, 468, 565, 0);
		AddTextureData(59, 189, 605, 564, 0);
		
		AddTextureData(247, 233, 777, 0, 0);
		AddTextureData(318, 252, 0, 0, 0);
		AddTextureData(318, 252, 0, 253, 0);
		AddTextureData(306, 60, 319, 0, 0);
					
		// These counts are read from the lists after all the Add calls, so any new entry must be
		// added above this point.
		_fileCount = _fileNames.size();
		_textureCount = _textureWidth.size();
	}
	
	@Override
	public void LoadToScene() {
		
		// The anchor for every offset in SetPositionMode1 and SetPositionMode2. For example, BODY
		// in mode 1 sits at (319 - 8, 366 - 262) = (311, 104).
		relX = 319;
		relY = 366;
		
		// The shadow region is requested with the scene as owner rather than this view, unlike
		// every other part.
		_shadowSprite = new Sprite(relX, relY, _base.getResourceManager()
				.getTextureRegion(_baseScene, SHADOW));
		_sprites.add(_shadowSprite);
		
		_sprites.add(new Sprite(0, 0, _base.getResourceManager()
				.getTextureRegion(this, BODY)));
		_sprites.add(new Sprite(0, 0, _base.getResourceManager()
				.getTextureRegion(this, BODY_2)));
		
		_sprites.add(new Sprite(0, 0, _base.getResourceManager()
				.getTextureRegion(this, CEWE_ATTACK)));
		_sprites.add(new Sprite(0, 0, _base.getResourceManager()
				.getTextureRegion(this, CEWE_DAMAGED)));
		_sprites.add(new Sprite(0, 0, _base.getResourceManager()
				.getTextureRegion(this, CEWE_IDLE)));
		_sprites.add(new Sprite(0, 0, _base.getResourceManager()
				.getTextureRegion(this, MASK_TOP)));
		_sprites.add(new Sprite(0, 0, _base.getResourceManager()
				.getTextureRegion(this, MASK_BOTTOM)));
		
		_sprites.add(new Sprite(0, 0, _base.getResourceManager()
				.getTextureRegion(this, DEMON_ATTACK)));
		_sprites.add(new Sprite(0, 0, _base.getResourceManager()
				.getTextureRegion(this, DEMON_DAMAGED)));
		
		_sprites.add(new Sprite(0, 0, _base.getResourceManager()
				.getTextureRegion(this, SYMBIOTIC_BACK)));
		_sprites.add(new Sprite(0, 0, _base.getResourceManager()
				.getTextureRegion(this, SYMBIOTIC_FRONT)));
		_sprites.add(new Sprite(0, 0, _base.getResourceManager()
				.getTextureRegion(this, MODE_1_DAMAGED)));
		
		_sprites.add(new Sprite(0, 0, _base.getResourceManager()
				.getTextureRegion(this, ICE_1)));
		_sprites.add(new Sprite(0, 0, _base.getResourceManager()
				.getTextureRegion(this, ICE_2)));
		_sprites.add(new Sprite(0, 0, _base.getResourceManager()
				.getTextureRegion(this, ICE_3)));
		_sprites.add(new Sprite(0, 0, _base.getResourceManager()
				.getTextureRegion(this, ICE_4)));
		_sprites.add(new Sprite(0, 0, _base.getResourceManager()
				.getTextureRegion(this, ICE_5)));
		_sprites.add(new Sprite(0, 0, _base.getResourceManager()
				.getTextureRegion(this, SHIELD)));
		
		// The hands are cut into 3 by 2 tiles (six frames, of which standby plays 0 to 4). The
		// head effect is cut into 3 by 1 tiles.
		_animatedSprites.add(new AnimatedSprite(0, 0, _base.getResourceManager()
				.getTiledTextureRegion(this, HAND_LEFT_TX, 3, 2)));
		_animatedSprites.add(new AnimatedSprite(0, 0, _base.getResourceManager()
				.getTiledTextureRegion(this, HAND_RIGHT_TX, 3, 2)));
		_animatedSprites.add(new AnimatedSprite(0, 0, _base.getResourceManager()
				.getTiledTextureRegion(this, HEAD_EFFECT_TX, 3, 1)));
		
		// Children are drawn in attach order, so this order is the layering. Shadow is lowest,
		// then symbiotic back and head effect, the bodies, demon damaged and hands, masks, the
		// CEWE sprites, symbiotic front, the mode 1 damaged sprite, and shield on top.
		_baseScene.attachChild(_sprites.get(SHADOW));
		
		// Attaching the shadow first is what puts it under every other part.
		_baseScene.attachChild(_sprites.get(SYMBIOTIC_BACK));
		_baseScene.attachChild(_animatedSprites.get(HEAD_EFFECT));
		
		_baseScene.attachChild(_sprites.get(BODY));
		_baseScene.attachChild(_sprites.get(BODY_2));
		
		_baseScene.attachChild(_sprites.get(DEMON_DAMAGED));
		_baseScene.attachChild(_animatedSprites.get(HAND_LEFT));
		_baseScene.attachChild(_animatedSprites.get(HAND_RIGHT));
		
		_baseScene.attachChild(_sprites.get(MASK_TOP));
		_baseScene.attachChild(_sprites.get(MASK_BOTTOM));
		
		_baseScene.attachChild(_sprites.get(CEWE_ATTACK));
		_baseScene.attachChild(_sprites.get(CEWE_DAMAGED));
		_baseScene.attachChild(_sprites.get(CEWE_IDLE));
		
		_baseScene.attachChild(_sprites.get(SYMBIOTIC_FRONT));
		_baseScene.attachChild(_sprites.get(MODE_1_DAMAGED));
		
		_baseScene.attachChild(_sprites.get(SHIELD));
		
		// Positions are set before hiding, so each part, including those used only in one mode,
		// has a valid place before the first animation. The parts then start hidden until an
		// Animate method shows them.
		ResetPosition();
		ClearSprite();		
		
		super.LoadToScene();		
	}
	
	@Override
	public void LoadEffect(Scene scene) {
		
		// Attached after everything from LoadToScene, so the ice shards and the flying demon draw
		// above the boss. Among the shards, ICE_5 is lowest and ICE_3 highest. They start hidden
		// through the ClearSprite call below.
		_baseScene.attachChild(_sprites.get(ICE_5));
		_baseScene.attachChild(_sprites.get(ICE_1));
		_baseScene.attachChild(_sprites.get(ICE_2));
		_baseScene.attachChild(_sprites.get(ICE_4));
		_baseScene.attachChild(_sprites.get(ICE_3));
		_baseScene.attachChild(_sprites.get(DEMON_ATTACK));
		
		ClearSprite();
	}
	
	/**
	 * Resets the view between animations: hides every part, drops all modifiers, stops frame
	 * animation and unflips the demon. Alpha is restored only on CEWE_IDLE, and scale is not
	 * reset, so the Animate methods that fade or scale other parts set those values themselves.
	 */
	@Override
	public void ClearSprite() {
		
		_sprites.get(SHADOW).setVisible(false);
		
		_sprites.get(BODY).setVisible(false);
		_sprites.get(BODY_2).setVisible(false);
		_sprites.get(CEWE_ATTACK).setVisible(false);
		_sprites.get(CEWE_DAMAGED).setVisible(false);
		_sprites.get(CEWE_IDLE).setVisible(false);
		_sprites.get(MASK_TOP).setVisible(false);
		_sprites.get(MASK_BOTTOM).setVisible(false);
		
		_sprites.get(DEMON_ATTACK).setVisible(false);
		_sprites.get(DEMON_DAMAGED).setVisible(false);
		_sprites.get(SYMBIOTIC_BACK).setVisible(false);
		_sprites.get(SYMBIOTIC_FRONT).setVisible(false);
		_sprites.get(MODE_1_DAMAGED).setVisible(false);
		
		_animatedSprites.get(HAND_LEFT).setVisible(false);
		_animatedSprites.get(HAND_RIGHT).setVisible(false);
		_animatedSprites.get(HEAD_EFFECT).setVisible(false);
		
		_sprites.get(ICE_1).setVisible(false);
		_sprites.get(ICE_2).setVisible(false);
		_sprites.get(ICE_3).setVisible(false);
		_sprites.get(ICE_4).setVisible(false);
		_sprites.get(ICE_5).setVisible(false);
		
		_sprites.get(SHIELD).setVisible(false);
		
		_sprites.get(BODY).clearEntityModifiers();
		_sprites.get(BODY_2).clearEntityModifiers();
		_sprites.get(CEWE_ATTACK).clearEntityModifiers();
		_sprites.get(CEWE_DAMAGED).clearEntityModifiers();
		_sprites.get(CEWE_IDLE).clearEntityModifiers();
		// AnimateDefeat fades CEWE_IDLE to 0 and then only hides it, so without this line it would
		// stay invisible at its next showing.
		_sprites.get(CEWE_IDLE).setAlpha(1);
		_sprites.get(MASK_TOP).clearEntityModifiers();
		_sprites.get(MASK_BOTTOM).clearEntityModifiers();
		
		_sprites.get(DEMON_ATTACK).clearEntityModifiers();
		_sprites.get(DEMON_DAMAGED).clearEntityModifiers();
		_sprites.get(SYMBIOTIC_BACK).clearEntityModifiers();
		_sprites.get(SYMBIOTIC_FRONT).clearEntityModifiers();
		_sprites.get(MODE_1_DAMAGED).clearEntityModifiers();
		
		_animatedSprites.get(HAND_LEFT).clearEntityModifiers();
		_animatedSprites.get(HAND_RIGHT).clearEntityModifiers();
		_animatedSprites.get(HEAD_EFFECT).clearEntityModifiers();
		
		_sprites.get(ICE_1).clearEntityModifiers();
		_sprites.get(ICE_2).clearEntityModifiers();
		_sprites.get(ICE_3).clearEntityModifiers();
		_sprites.get(ICE_4).clearEntityModifiers();
		_sprites.get(ICE_5).clearEntityModifiers();
		
		_sprites.get(SHIELD).clearEntityModifiers();
		
		_animatedSprites.get(HAND_LEFT).stopAnimation();
		_animatedSprites.get(HAND_RIGHT).stopAnimation();
		_animatedSprites.get(HEAD_EFFECT).stopAnimation();
		
		_sprites.get(DEMON_ATTACK).setFlippedHorizontal(false);
	}
	
	@Override
	public void AnimateStandby() {
		
		// _state 0 is mode 1 and 1 is mode 2; any other value leaves the view as it was.
		if(_state == 0) {
			AnimateStandbyMode1();		
		} else
		if(_state == 1) {
			AnimateStandbyMode2();				
		}
	}
	
	@Override
	public void AnimateDamaged(Effects effect) {
		
		if(_state == 0) {
			AnimateDamagedMode1(effect);					
		} else
		if(_state == 1) {			
			AnimateDamagedMode2(effect);						
		}
	}
	
	@Override
	public void AnimateWinning() {				
	}
	
	@Override
	public void AnimateIntro() {
		
		// All six fades last 3 s, so BODY's listener finishing marks the whole intro done. The
		// shadow and CEWE_IDLE appear at once at full alpha.
		_animate = true;
		ClearSprite();
		
		SetPositionMode1();
		
		_sprites.get(SHADOW).setVisible(true);
		
		_sprites.get(CEWE_IDLE).setVisible(true);
		_animatedSprites.get(HEAD_EFFECT).setVisible(true);
		_animatedSprites.get(HAND_LEFT).setVisible(true);
		_animatedSprites.get(HAND_RIGHT).setVisible(true);
		_sprites.get(BODY).setVisible(true);
		_sprites.get(MASK_BOTTOM).setVisible(true);
		_sprites.get(MASK_TOP).setVisible(true);
		
		_sprites.get(MASK_BOTTOM).registerEntityModifier(new AlphaModifier(3, 0, 1));
		_sprites.get(MASK_TOP).registerEntityModifier(new AlphaModifier(3, 0, 1));
		_animatedSprites.get(HEAD_EFFECT).registerEntityModifier(new AlphaModifier(3, 0, 1));
		_animatedSprites.get(HAND_LEFT).registerEntityModifier(new AlphaModifier(3, 0, 1));
		_animatedSprites.get(HAND_RIGHT).registerEntityModifier(new AlphaModifier(3, 0, 1));		
		_sprites.get(BODY).registerEntityModifier(new AlphaModifier(3, 0, 1, new IEntityModifierListener () {
			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier,
					IEntity pItem) {				
			}
			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier,
					IEntity pItem) {										
				_animate = false;				
			}			
		}));
	}
	
	@Override
	public void AnimateDefeat() {
		
		// Plays in mode-2 layout: six parts fade from 1 to 0 over 2 s, while the shadow stays
		// shown.
		_animate = true;
		ClearSprite();
		
		SetPositionMode2();
		
		_sprites.get(SHADOW).setVisible(true);
		
		_sprites.get(CEWE_IDLE).setVisible(true);
		_animatedSprites.get(HEAD_EFFECT).setVisible(true);
		_animatedSprites.get(HAND_LEFT).setVisible(true);
		_animatedSprites.get(HAND_RIGHT).setVisible(true);
		_sprites.get(BODY_2).setVisible(true);
		_sprites.get(MASK_BOTTOM).setVisible(true);
		_sprites.get(MASK_TOP).setVisible(true);
				
		_sprites.get(MASK_BOTTOM).registerEntityModifier(new AlphaModifier(2, 1, 0));
		_sprites.get(MASK_TOP).registerEntityModifier(new AlphaModifier(2, 1, 0));		
		_animatedSprites.get(HEAD_EFFECT).registerEntityModifier(new AlphaModifier(2, 1, 0));
		_animatedSprites.get(HAND_LEFT).registerEntityModifier(new AlphaModifier(2, 1, 0));
		_animatedSprites.get(HAND_RIGHT).registerEntityModifier(new AlphaModifier(2, 1, 0));
		_sprites.get(CEWE_IDLE).registerEntityModifier(new AlphaModifier(2, 1, 0));
		_sprites.get(BODY_2).registerEntityModifier(new AlphaModifier(2, 1, 0, new IEntityModifierListener () {
			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier,
					IEntity pItem) {				
			}
			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier,
					IEntity pItem) {				
				
				// Hiding and then restoring alpha to 1 leaves these parts ready to show fully
				// opaque in a later animation, since ClearSprite does not reset their alpha.
				_animatedSprites.get(HEAD_EFFECT).setVisible(false);
				_animatedSprites.get(HAND_LEFT).setVisible(false);
				_animatedSprites.get(HAND_RIGHT).setVisible(false);
				_sprites.get(BODY_2).setVisible(false);
				
				_sprites.get(MASK_BOTTOM).setVisible(false);
				_sprites.get(MASK_TOP).setVisible(false);										
				
				_animatedSprites.get(HEAD_EFFECT).setAlpha(1);
				_animatedSprites.get(HAND_LEFT).setAlpha(1);
				_animatedSprites.get(HAND_RIGHT).setAlpha(1);
				_sprites.get(BODY_2).setAlpha(1);
				_sprites.get(MASK_BOTTOM).setAlpha(1);
				_sprites.get(MASK_TOP).setAlpha(1);	
				
				_sprites.get(CEWE_IDLE).setVisible(false);
				
				_animate = false;
			}			
		}));
	}
	
	@Override
	public void AnimateAttack(Skills skill, BaseCreatureView target, Effects effects) {
					
		// Only the skill named Crystal1-2 uses the demon swoop; every other skill, including
		// unknown names, plays the ice attack.
		if(skill.getName().equals("Crystal1-2")) {
			AnimateAttackMode2(target, effects);
		} else {
			AnimateAttackMode1(target, effects);
		}
	}
	
	@Override
	public float getCenterPosX() {
		// Uses BODY even in mode 2, where BODY is hidden. SetPositionMode2 never moves BODY, so it
		// keeps its mode-1 place and the target point stays stable across modes.
		return ((_sprites.get(BODY).getX() + _sprites.get(BODY).getWidth() / 2));
	}

	@Override
	public float getCenterPosY() {
		// Midpoint between BODY's top and CEWE_IDLE's bottom. At rest in mode 1 BODY's top is 104
		// and CEWE_IDLE's top is 154, giving 104 + (154 + h - 104) / 2 for a CEWE_IDLE height h.
		// Because it reads live positions, the value shifts while bobbing or sliding.
		return (_sprites.get(BODY).getY() + ((_sprites.get(CEWE_IDLE).getY() + _sprites.get(CEWE_IDLE).getHeight() - _sprites.get(BODY).getY()) / 2));
	}

	@Override
	public float getLeftPosX() {
		return _animatedSprites.get(HAND_LEFT).getX();
	}

	@Override
	public float getTopPosY() {
		return _sprites.get(BODY).getY();
	}

	@Override
	public float getRightPosX() {
		// The right edge of the right hand. In mode 1 that is 319 + 138 = 457 plus the hand's
		// width.
		return (_animatedSprites.get(HAND_RIGHT).getX() + _animatedSprites.get(HAND_RIGHT).getWidth());
	}

	@Override
	public float getBottomPosY() {
		return (_sprites.get(CEWE_IDLE).getY() + _sprites.get(CEWE_IDLE).getHeight());
	}

	@Override
	public void ResetPosition() {		
		// The order matters. Mode 2 runs first so the parts only it places (BODY_2, DEMON_DAMAGED,
		// CEWE_DAMAGED) get a position. Mode 1 runs last so every shared part ends in its mode-1
		// place.
		SetPositionMode2();
		SetPositionMode1();		
	}

	@Override
	public void MovePosition(float moveX, float moveY) {		
	}
	
	private void SetPositionMode1() {
		
		// Mode-1 offsets. The bob Y values in AnimateStandbyMode1 repeat these numbers, so change
		// both together or the parts jump when the loop starts.
		_sprites.get(SHADOW).setPosition(relX, relY);		
		_animatedSprites.get(HEAD_EFFECT).setPosition(relX + 30, relY - 297);		
		_sprites.get(SYMBIOTIC_BACK).setPosition(relX, relY - 251);
		_sprites.get(BODY).setPosition(relX - 8, relY - 262);
		_animatedSprites.get(HAND_LEFT).setPosition(relX - 81, relY - 202);
		_animatedSprites.get(HAND_RIGHT).setPosition(relX + 138, relY - 202);
		
		_sprites.get(MASK_TOP).setPosition(relX + 38, relY - 271);
		_sprites.get(MASK_BOTTOM).setPosition(relX + 53, relY - 223);
		_sprites.get(CEWE_IDLE).setPosition(relX + 38, relY - 212);						
		_sprites.get(SYMBIOTIC_FRONT).setPosition(relX + 2, relY - 170);
		_sprites.get(CEWE_ATTACK).setPosition(relX + 32, relY - 212);
		_sprites.get(MODE_1_DAMAGED).setPosition(relX - 4, relY - 301);
		_sprites.get(SHIELD).setPosition(relX - 42, relY - 266);
	}
	
	private void SetPositionMode2() {		
		
		// Mode 2 moves the shadow and CEWE_IDLE 50 px left. For CEWE_IDLE that is relX - 12 = 307
		// against 357 in mode 1, the same 50 px that ChangeState animates.
		_sprites.get(SHADOW).setPosition(relX - 50, relY);
		_animatedSprites.get(HEAD_EFFECT).setPosition(relX + 31, relY - 293);
		_sprites.get(BODY_2).setPosition(relX - 6, relY - 261);
		_animatedSprites.get(HAND_LEFT).setPosition(relX - 79, relY - 201);
		_animatedSprites.get(HAND_RIGHT).setPosition(relX + 138, relY - 201);
		
		_sprites.get(MASK_TOP).setPosition(relX + 39, relY - 266);
		_sprites.get(MASK_BOTTOM).setPosition(relX + 54, relY - 218);
		_sprites.get(CEWE_IDLE).setPosition(relX - 12, relY - 212);

		_sprites.get(CEWE_ATTACK).setPosition(relX - 16, relY - 210);
		_sprites.get(DEMON_DAMAGED).setPosition(relX - 4, relY - 307);
		_sprites.get(CEWE_DAMAGED).setPosition(relX - 13, relY - 212);
	}
	
	private void AnimateStandbyMode1() {
		
		// Clearing before positioning stops a leftover modifier, such as a damage shake, from
		// moving parts after they are placed.
		ClearSprite();
		SetPositionMode1();
		
		_sprites.get(SHADOW).setVisible(true);		
		_sprites.get(BODY).setVisible(true);
		
		_animatedSprites.get(HAND_LEFT).setVisible(true);
		_animatedSprites.get(HAND_RIGHT).setVisible(true);
		_animatedSprites.get(HEAD_EFFECT).setVisible(true);		
		
		_sprites.get(SYMBIOTIC_BACK).setVisible(true);
		_sprites.get(SYMBIOTIC_FRONT).setVisible(true);
		_sprites.get(MASK_TOP).setVisible(true);
		_sprites.get(MASK_BOTTOM).setVisible(true);
		_sprites.get(CEWE_IDLE).setVisible(true);
				
		// Each bob starts from the Y just set by SetPositionMode1 and rises 5 px. For the head
		// that is 366 - 297 = 69, going up to 64.
		_animatedSprites.get(HEAD_EFFECT).registerEntityModifier(getModifierUpDown(0.5f, 0.5f, relY - 297, relY - 297 - 5));
		_sprites.get(BODY).registerEntityModifier(getModifierUpDown(0.5f, 0.5f, relY - 262, relY - 262 - 5));
		_animatedSprites.get(HAND_LEFT).registerEntityModifier(getModifierUpDown(0.5f, 0.5f, relY - 202, relY - 202 - 5));
		_animatedSprites.get(HAND_RIGHT).registerEntityModifier(getModifierUpDown(0.5f, 0.5f, relY - 202, relY - 202 - 5));
		_sprites.get(MASK_BOTTOM).registerEntityModifier(getModifierUpDown(0.5f, 0.5f, relY - 223, relY - 223 - 5));
		_sprites.get(MASK_TOP).registerEntityModifier(getModifierUpDown(0.5f, 0.5f, relY - 271, relY - 271 - 5));
		
		// Frames 0 to 4 at 200 ms each, so one hand cycle takes 1 s and repeats. The head effect
		// steps through all its frames at 300 ms each.
		_animatedSprites.get(HAND_LEFT).animate(new long[] {200, 200, 200, 200, 200}, 0, 4, true);
		_animatedSprites.get(HAND_RIGHT).animate(new long[] {200, 200, 200, 200, 200}, 0, 4, true);				
		_animatedSprites.get(HEAD_EFFECT).animate(300, true);
		
	}
	
	private void AnimateStandbyMode2() {
				
		ClearSprite();
		SetPositionMode2();
		
		_sprites.get(SHADOW).setVisible(true);		
		_sprites.get(BODY_2).setVisible(true);
		
		_animatedSprites.get(HAND_LEFT).setVisible(true);
		_animatedSprites.get(HAND_RIGHT).setVisible(true);
		_animatedSprites.get(HEAD_EFFECT).setVisible(true);
		
		_sprites.get(MASK_TOP).setVisible(true);
		_sprites.get(MASK_BOTTOM).setVisible(true);
		_sprites.get(CEWE_IDLE).setVisible(true);
		
		// Standby in mode 2 drops most parts 8 px below SetPositionMode2 (BODY_2 from relY - 261
		// to relY - 253) and the head 3 px. The bob values below must match these overrides, not
		// the SetPositionMode2 numbers.
		_animatedSprites.get(HEAD_EFFECT).setPosition(relX + 31, relY - 290);
		_sprites.get(BODY_2).setPosition(relX - 6, relY - 253);
		_animatedSprites.get(HAND_LEFT).setPosition(relX - 79, relY - 193);
		_animatedSprites.get(HAND_RIGHT).setPosition(relX + 138, relY - 193);
		
		_sprites.get(MASK_TOP).setPosition(relX + 39, relY - 258);
		_sprites.get(MASK_BOTTOM).setPosition(relX + 54, relY - 210);
		_sprites.get(CEWE_IDLE).setPosition(relX - 12, relY - 204);
				
		_animatedSprites.get(HEAD_EFFECT).registerEntityModifier(getModifierUpDown(0.5f, 0.5f, relY - 290, relY - 290 - 5));
		_sprites.get(BODY_2).registerEntityModifier(getModifierUpDown(0.5f, 0.5f, relY - 253, relY - 253 - 5));
		_animatedSprites.get(HAND_LEFT).registerEntityModifier(getModifierUpDown(0.5f, 0.5f, relY - 193, relY - 193 - 5));
		_animatedSprites.get(HAND_RIGHT).registerEntityModifier(getModifierUpDown(0.5f, 0.5f, relY - 193, relY - 193 - 5));
		_sprites.get(MASK_BOTTOM).registerEntityModifier(getModifierUpDown(0.5f, 0.5f, relY - 210, relY - 210 - 5));
		_sprites.get(MASK_TOP).registerEntityModifier(getModifierUpDown(0.5f, 0.5f, relY - 258, relY - 258 - 5));
		
		_animatedSprites.get(HAND_LEFT).animate(new long[] {200, 200, 200, 200, 200}, 0, 4, true);
		_animatedSprites.get(HAND_RIGHT).animate(new long[] {200, 200, 200, 200, 200}, 0, 4, true);				
		_animatedSprites.get(HEAD_EFFECT).animate(300, true);
	}
	
	/**
	 * One cycle moves from yTop to yBottom, waits, moves back and waits again, which is 2 s with
	 * the 0.5 s values used. Callers pass a yBottom 5 less than yTop, so the part rises 5 px. It
	 * loops until cleared.
	 */
	private LoopEntityModifier getModifierUpDown(float timeMove, float timeDelay, float yTop, float yBottom) {
		
		return new LoopEntityModifier(new SequenceEntityModifier (
				new MoveYModifier(timeMove, yTop, yBottom),
				new DelayModifier(timeDelay),
				new MoveYModifier(timeMove, yBottom, yTop),
				new DelayModifier(timeDelay)));
	}
	
	/**
	 * Shows the attack pose in place of CEWE_IDLE with no bobbing, then hands off to AnimateIce.
	 * _animate stays true through the handoff, and AnimateIce clears it.
	 */
	private void AnimateAttackMode1(final BaseCreatureView target, final Effects effects) {
			
		_animate = true;
		
		ClearSprite();
		SetPositionMode1();
		
		_sprites.get(SHADOW).setVisible(true);		
		_sprites.get(BODY).setVisible(true);
		
		_animatedSprites.get(HAND_LEFT).setVisible(true);
		_animatedSprites.get(HAND_RIGHT).setVisible(true);
		_animatedSprites.get(HEAD_EFFECT).setVisible(true);
				
		_sprites.get(SYMBIOTIC_BACK).setVisible(true);
		_sprites.get(SYMBIOTIC_FRONT).setVisible(true);
		_sprites.get(MASK_TOP).setVisible(true);
		_sprites.get(MASK_BOTTOM).setVisible(true);
		
		_sprites.get(CEWE_ATTACK).setVisible(true);
		
		// The delay is _dodgeTime plus 0.5 s, so a _dodgeTime of 0.5 starts the ice after 1 s. The
		// modifier sits on CEWE_ATTACK only as a timer.
		_sprites.get(CEWE_ATTACK).registerEntityModifier(
				new DelayModifier(_dodgeTime + 0.5f, new IEntityModifierListener() {				

				@Override
				public void onModifierStarted(
						IModifier<IEntity> pModifier, IEntity pItem) {					
				}

				@Override
				public void onModifierFinished(
						IModifier<IEntity> pModifier, IEntity pItem) {					
					
					AnimateIce(target, effects);					
				}												
		}));							
	}
	
	private void AnimateAttackMode2(final BaseCreatureView target, final Effects effects) {
		
		_animate = true;
		
		ClearSprite();
		SetPositionMode2();
		
		_sprites.get(SHADOW).setVisible(true);
		// Flip and scale are set here because the second pass flips the sprite and ClearSprite
		// does not reset scale.
		_sprites.get(DEMON_ATTACK).setFlippedHorizontal(false);
		_sprites.get(DEMON_ATTACK).setScale(1.3f);
		
		_sprites.get(CEWE_ATTACK).setVisible(true);
		
		// The path is fixed around the target's center at the time of the call. For a center of
		// (100, 200), the first pass runs from (-100, 250) to (150, -50).
		final float posX1 = target.getCenterPosX() - 200;
		final float posX2 = target.getCenterPosX() + 50;
		final float posY1 = target.getCenterPosY() + 50;
		final float posY2 = target.getCenterPosY() - 250;						
		
		_sprites.get(CEWE_ATTACK).registerEntityModifier(new DelayModifier(_dodgeTime + 0.5f, new IEntityModifierListener() {				

			@Override
			public void onModifierStarted(
					IModifier<IEntity> pModifier, IEntity pItem) {					
			}

			@Override
			public void onModifierFinished(
					IModifier<IEntity> pModifier, IEntity pItem) {
												
				_sprites.get(DEMON_ATTACK).setVisible(true);
				_base.PlaySound(_baseScene, BattleScene.SOUND_BOSS2);
				
				// Each 0.5 s pass rises 300 px. The second pass goes back from posX2 to posX1 but
				// starts again at posY1, so it begins 300 px lower than where the first one ended.
				_sprites.get(DEMON_ATTACK).registerEntityModifier(new MoveModifier(0.5f, posX1, posX2, posY1, posY2, new IEntityModifierListener() {								

						@Override
						public void onModifierStarted(
								IModifier<IEntity> pModifier, IEntity pItem) {								
						}

						@Override
						public void onModifierFinished(
								IModifier<IEntity> pModifier, IEntity pItem) {																												
							
							_sprites.get(DEMON_ATTACK).registerEntityModifier(new MoveModifier(0.5f, posX2, posX1, posY1, posY2, new IEntityModifierListener() {
								
								@Override
								public void onModifierStarted(
										IModifier<IEntity> pModifier,
										IEntity pItem) {
									// Flipping when the return pass starts makes the demon face
									// its new direction of travel.
									_sprites.get(DEMON_ATTACK).setFlippedHorizontal(true);
								}
								
								@Override
								public void onModifierFinished(
										IModifier<IEntity> pModifier,
										IEntity pItem) {
									
									// Both branches play the target's damage animation; only the
									// attack type given to it differs, Dodged or Normal.
									if(_dodged) {
										target.setAttackType(AttackType.Dodged);
										target.AnimateDamaged(effects);
									}
									else
									{											
										target.setAttackType(AttackType.Normal);
										target.AnimateDamaged(effects);
									}
									
									// _animate is cleared 1 s after the hit. The demon stays
									// visible until the next ClearSprite.
									_sprites.get(DEMON_ATTACK).registerEntityModifier(new DelayModifier(1, new IEntityModifierListener() {
										
										@Override
										public void onModifierStarted(
												IModifier<IEntity> pModifier,
												IEntity pItem) {											
										}
										
										@Override
										public void onModifierFinished(
												IModifier<IEntity> pModifier,
												IEntity pItem) {											
											
											_animate = false;											
										}
									}));
								}
							}));							
						}
				}));														
			}												
		}));			
	}
	
	private void AnimateIce(final BaseCreatureView target, final Effects effects){
		
		_animate = true;
		
		// Scale is set on each call because ClearSprite leaves scale as it is.
		_sprites.get(ICE_1).setScale(2);
		_sprites.get(ICE_2).setScale(2);
		_sprites.get(ICE_3).setScale(2);
		_sprites.get(ICE_4).setScale(2);
		_sprites.get(ICE_5).setScale(2);
		
		// Centers ICE_5 on the target horizontally and puts its bottom at y = 400, using the
		// unscaled size. The other shards are placed at fixed offsets from this point.
		_sprites.get(ICE_5).setPosition(target.getCenterPosX() - _sprites.get(ICE_5).getWidth()/2, 400 - _sprites.get(ICE_5).getHeight());
		float posX = _sprites.get(ICE_5).getX();
		float posY = _sprites.get(ICE_5).getY();
		
		_sprites.get(ICE_3).setPosition(posX - 56, posY + 58);
		_sprites.get(ICE_4).setPosition(posX - 34, posY + 43);
		_sprites.get(ICE_2).setPosition(posX - 6, posY + 99);
		_sprites.get(ICE_1).setPosition(posX - 77, posY + 114);
		
		// Every shard starts transparent. ICE_2 to ICE_5 are also still hidden from ClearSprite
		// and become visible only when their delay ends.
		_sprites.get(ICE_5).setAlpha(0);
		_sprites.get(ICE_4).setAlpha(0);
		_sprites.get(ICE_3).setAlpha(0);
		_sprites.get(ICE_2).setAlpha(0);
		_sprites.get(ICE_1).setAlpha(0);
		
		_sprites.get(ICE_1).setVisible(true);
		
		// One listener serves four sprites because it acts on pItem, the sprite whose delay just
		// ended, showing it and fading it in over 0.3 s.
		IEntityModifierListener ice = new IEntityModifierListener() {
			
			@Override
			public void onModifierStarted(
					IModifier<IEntity> pModifier, IEntity pItem) {				
			}
			
			@Override
			public void onModifierFinished(
					IModifier<IEntity> pModifier, IEntity pItem) {
				pItem.setVisible(true);
				pItem.registerEntityModifier(new AlphaModifier(0.3f, 0, 1));
			}
		};
		
		
		// Staggered starts at 0, 0.3, 0.6, about 0.9 and 1.2 s, with 0.3 s fades, so the last
		// shard is fully shown at 1.5 s.
		_sprites.get(ICE_1).registerEntityModifier(new AlphaModifier(0.3f, 0, 1));
		_sprites.get(ICE_2).registerEntityModifier(new DelayModifier(0.3f, ice));
		_sprites.get(ICE_3).registerEntityModifier(new DelayModifier(0.6f, ice));
		_sprites.get(ICE_4).registerEntityModifier(new DelayModifier(0.90000004f, ice));
		_sprites.get(ICE_5).registerEntityModifier(new DelayModifier(1.2f, ice));
				
		// Runs alongside ICE_5's 1.2 s delay. The hit lands at 1.35 s, halfway through ICE_5's
		// fade, and _animate clears 1 s later, at 2.35 s.
		_sprites.get(ICE_5).registerEntityModifier(new DelayModifier(1.35f, new IEntityModifierListener() {

			@Override
			public void onModifierStarted(
					IModifier<IEntity> pModifier, IEntity pItem) {				
			}

			@Override
			public void onModifierFinished(
					IModifier<IEntity> pModifier, IEntity pItem) {
				
				if(_dodged) {					
					target.setAttackType(AttackType.Dodged);								
					target.AnimateDamaged(effects);
				}
				else
				{					
					target.setAttackType(AttackType.Normal);					
					target.AnimateDamaged(effects);
				}
				
				_sprites.get(ICE_5).registerEntityModifier(new DelayModifier(1, new IEntityModifierListener() {
					
					@Override
					public void onModifierStarted(
							IModifier<IEntity> pModifier, IEntity pItem) {						
					}
					
					@Override
					public void onModifierFinished(
							IModifier<IEntity> pModifier, IEntity pItem) {										
						
						_animate = false;
					}
				}));
			}
		}));
		
		// The sound starts at once, when the shards begin to appear, not at the hit.
		_base.PlaySound(_baseScene, BattleScene.SOUND_BOSS1);
	}		
	
	/**
	 * Mode 1 always shows a block, whatever the attack type: the block effect plus the shield.
	 */
	private void AnimateDamagedMode1(Effects effect) {
		
		_animate = true;
		ClearSprite();
		SetPositionMode1();
		
		_sprites.get(SHADOW).setVisible(true);
					
		// The shake goes 5 px right and back in 0.4 s, twice (0.8 s). When it finishes, _animate
		// is cleared.
		final float posX1 = _sprites.get(MODE_1_DAMAGED).getX();
		final float posX2 = _sprites.get(MODE_1_DAMAGED).getX() + 5;
		
		_sprites.get(MODE_1_DAMAGED).setVisible(true);
		effect.AnimateBlock(getCenterPosX(), getCenterPosY(), this);
		
		_sprites.get(MODE_1_DAMAGED).registerEntityModifier(new LoopEntityModifier
				(new SequenceEntityModifier(
						new MoveXModifier(0.2f, posX1, posX2),
						new MoveXModifier(0.2f, posX2, posX1)), 2,
				new IEntityModifierListener() {
					
					@Override
					public void onModifierStarted(IModifier<IEntity> pModifier,
							IEntity pItem) {						
					}
					
					@Override
					public void onModifierFinished(IModifier<IEntity> pModifier,
							IEntity pItem) {														
						
						_animate = false;
					}
				}));
		
		_sprites.get(SHIELD).setScale(1.5f);
		_sprites.get(SHIELD).setVisible(true);
		// A single pulse from 0.7 to 0.2 alpha in 0.2 s and back in 0.6 s. After it the shield
		// stays visible at 0.7 until the next ClearSprite.
		_sprites.get(SHIELD).registerEntityModifier(new LoopEntityModifier(new SequenceEntityModifier(new AlphaModifier(0.2f, 0.7f, 0.2f),
				new AlphaModifier(0.6f, 0.2f, 0.7f)), 1));
				
	}
	
	private void AnimateDamagedMode2(Effects effect) {
		
		ClearSprite();
		
		SetPositionMode2();		
		// Normal and Critical shake the damaged pose; Critical also plays the critical effect. Any
		// other type, such as Dodged, shows the still pose with a block effect and leaves _animate
		// unchanged.
		if(_attackType.equals(AttackType.Normal) || _attackType.equals(AttackType.Critical)) {
			
			_animate = true;
			
			_sprites.get(SHADOW).setVisible(true);
			
			// The base X is read from MODE_1_DAMAGED, which sits at relX - 4, the same X that
			// SetPositionMode2 gives DEMON_DAMAGED, so the shake starts without a jump.
			final float posX1 = _sprites.get(MODE_1_DAMAGED).getX();
			final float posX2 = _sprites.get(MODE_1_DAMAGED).getX() + 5;
			
			_sprites.get(DEMON_DAMAGED).setVisible(true);
			_sprites.get(CEWE_DAMAGED).setVisible(true);
			
			_sprites.get(DEMON_DAMAGED).registerEntityModifier(new LoopEntityModifier
					(new SequenceEntityModifier(
							new MoveXModifier(0.2f, posX1, posX2),
							new MoveXModifier(0.2f, posX2, posX1)), 2,
					new IEntityModifierListener() {
						
						@Override
						public void onModifierStarted(IModifier<IEntity> pModifier,
								IEntity pItem) {						
						}
						
						@Override
						public void onModifierFinished(IModifier<IEntity> pModifier,
								IEntity pItem) {														
							
							_animate = false;
						}
					}));
			
			if(_attackType.equals(AttackType.Critical)) {
				effect.AnimateCritical(getCenterPosX(), getCenterPosY(), this);
			}
		}
		else
		{			
			_sprites.get(DEMON_DAMAGED).setVisible(true);
			_sprites.get(CEWE_DAMAGED).setVisible(true);
			effect.AnimateBlock(getCenterPosX(), getCenterPosY(), this);			
		}
	}
		
	@Override
	public void ChangeState(final int state) {
		
		// Runs the base class's state change before the transition animation.
		super.ChangeState(state);
		
		// State 1 plays the swap into mode 2. Any other value plays the swap back to mode 1.
		if(state == 1) {
			// mode 1 -> mode 2
			ClearSprite();
			
			_animate = true;
			
			SetPositionMode1();		
					
			_sprites.get(BODY).setVisible(true);
					
			_animatedSprites.get(HAND_LEFT).setVisible(true);
			_animatedSprites.get(HAND_RIGHT).setVisible(true);
			_animatedSprites.get(HEAD_EFFECT).setVisible(true);		
			
			_sprites.get(SYMBIOTIC_BACK).setVisible(true);
			_sprites.get(SYMBIOTIC_FRONT).setVisible(true);
			_sprites.get(MASK_TOP).setVisible(true);
			_sprites.get(MASK_BOTTOM).setVisible(true);
			_sprites.get(CEWE_IDLE).setVisible(true);
			
			IEntityModifierListener alpha = new IEntityModifierListener() {				
				
				@Override
				public void onModifierStarted(
						IModifier<IEntity> pModifier, IEntity pItem) {					
				}
				
				@Override
				public void onModifierFinished(
						IModifier<IEntity> pModifier, IEntity pItem) {
					_sprites.get(SYMBIOTIC_BACK).setVisible(false);
					_sprites.get(SYMBIOTIC_FRONT).setVisible(false);									
				}
			}; 
			
			// Both symbiotic layers fade over 1.8 s, and the front one's listener hides both.
			// Their alpha stays 0 until the swap back sets it to 1.
			_sprites.get(SYMBIOTIC_BACK).registerEntityModifier(new AlphaModifier(1.8f, 1, 0));
			_sprites.get(SYMBIOTIC_FRONT).registerEntityModifier(new AlphaModifier(1.8f, 1, 0, alpha));															
			// At 2 s, just after the fade, the mode-2 parts appear. CEWE_IDLE then slides 50 px
			// left over 2 s, and the shadow returns only when the slide ends, so the whole swap
			// takes about 4 s.
			_sprites.get(SYMBIOTIC_FRONT).registerEntityModifier(
					new DelayModifier(2, new IEntityModifierListener () {												
				@Override
				public void onModifierStarted(
						IModifier<IEntity> pModifier, IEntity pItem) {					
				}

						@Override
						public void onModifierFinished(
								IModifier<IEntity> pModifier, IEntity pItem) {
							
							SetPositionMode2();
							// Keeps the mode-2 Y but restores the mode-1 X, so the slide starts
							// where the sprite stood: with relX 319 it runs from 357 to 307.
							_sprites.get(CEWE_IDLE).setPosition(relX + 38, _sprites.get(CEWE_IDLE).getY());
							_sprites.get(CEWE_IDLE).registerEntityModifier(new MoveXModifier(2, relX + 38, relX - 12, new IEntityModifierListener() {								
								@Override
								public void onModifierStarted(
										IModifier<IEntity> pModifier,
										IEntity pItem) {
									_sprites.get(CEWE_IDLE).setVisible(true);
								}
								
								@Override
								public void onModifierFinished(
										IModifier<IEntity> pModifier,
										IEntity pItem) {									
									
									_sprites.get(SHADOW).setVisible(true);
									_animate = false;
								}
							}));							
							_sprites.get(BODY_2).setVisible(true);
							_animatedSprites.get(HAND_LEFT).setVisible(true);
							_animatedSprites.get(HAND_RIGHT).setVisible(true);
							_animatedSprites.get(HEAD_EFFECT).setVisible(true);
							_sprites.get(MASK_TOP).setVisible(true);
							_sprites.get(MASK_BOTTOM).setVisible(true);
						}
			}));
		}
		else
		{
			// mode 2 -> mode 1
			ClearSprite();			
			_animate = true;
			
			SetPositionMode2();		
			_sprites.get(CEWE_IDLE).setVisible(true);
			_sprites.get(BODY_2).setVisible(true);
			_animatedSprites.get(HAND_LEFT).setVisible(true);
			_animatedSprites.get(HAND_RIGHT).setVisible(true);
			_animatedSprites.get(HEAD_EFFECT).setVisible(true);
			_sprites.get(MASK_TOP).setVisible(true);
			_sprites.get(MASK_BOTTOM).setVisible(true);
			_sprites.get(CEWE_IDLE).setVisible(true);
			
			// The reverse slide, from 307 back to 357 over 2 s. The other parts keep their mode-2
			// positions until the listener calls SetPositionMode1.
			_sprites.get(CEWE_IDLE).registerEntityModifier(new MoveXModifier(2, relX - 12, relX + 38, new IEntityModifierListener() {								
				@Override
				public void onModifierStarted(
						IModifier<IEntity> pModifier,
						IEntity pItem) {
				}
				
				@Override
				public void onModifierFinished(
						IModifier<IEntity> pModifier,
						IEntity pItem) {																			
					
					SetPositionMode1();
					// Alpha is restored because the mode-2 swap leaves both symbiotic layers faded
					// to 0.
					_sprites.get(SYMBIOTIC_BACK).setAlpha(1);
					_sprites.get(SYMBIOTIC_FRONT).setAlpha(1);
					_sprites.get(SYMBIOTIC_BACK).setVisible(true);
					_sprites.get(SYMBIOTIC_FRONT).setVisible(true);
					
					_sprites.get(SHADOW).setVisible(true);
					_animate = false;
				}
			}));
			
			
		}
	}

	@Override
	public boolean onSceneTouchEvent(final Scene pScene, final TouchEvent pSceneTouchEvent) {				
		// Returning false reports the touch as not handled by this view.
		return false;
	}
}
