/*
 * Builds and plays the battle figure of one monster from a single 1024x1024 image, as a shadow, a
 * three-frame standby loop and six still poses that are swapped in and out. LoadToScene must run
 * first: it creates the sprites, attaches them, hides them and places them around the relX/relY
 * anchor. Each animation that is not empty begins with ClearSprite, shows the shadow plus one
 * pose, and chains AndEngine modifiers whose listeners set _animate true while a sequence runs and
 * false when it ends. Attacks report a hit or a dodge to the target through setAttackType, using
 * the shared _dodged flag, before calling the matching effect. Every position getter reads the
 * standby sprite, whichever pose is on screen.
 */
package com.galvotro.asylon.view.monster;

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
import org.anddev.andengine.entity.modifier.SequenceEntityModifier;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.util.modifier.IModifier;

public class Monster8 extends BaseCreatureView{

	/**
	 * Values 0 to 6 also index _sprites, matching the order in which LoadToScene adds them;
	 * SHADOW's region is fetched for the scene rather than for this creature.
	 */
	private static final int SHADOW = 0;
	private static final int ATTACK_1 = 1;
	private static final int ATTACK_2 = 2;
	private static final int ATTACK_EFFECT = 3;
	private static final int MAGIC = 4;
	private static final int MAGIC_EFFECT = 5;
	private static final int DAMAGED = 6;
	/**
	 * STANDBY_TX is only a texture index, while STANDBY indexes the separate _animatedSprites
	 * list, so its value 0 does not clash with SHADOW.
	 */
	private static final int STANDBY_TX = 7;
	private static final int STANDBY = 0;
	/**
	 * Skill handed to the effects for the water cast animation and its casting time in
	 * AnimateMagic.
	 */
	private Skills _ice;
	
	public Monster8(AsylonWorld base, BaseScene baseScene) {
		super(base, baseScene, 8, "maskman2");
		
		AddFileData("monster/maskman2.png", 1024, 1024, 0, 0, 0);
		AddTextureData(172, 399, 607, 0, 0);
		AddTextureData(270, 350, 0, 338, 0);
		AddTextureData(166, 342, 780, 0, 0);
		AddTextureData(217, 339, 271, 338, 0);
		AddTextureData(102, 102, 489, 338, 0);
		AddTextureData(187, 337, 837, 343, 0);
		AddTextureData(606, 337, 0, 0, 0);
		
		_ice = new Skills("Water", Skills.SkillType.Magical);
		// Both counts are read from the list sizes after every Add call, so they include each
		// entry added above.
		_fileCount = _fileNames.size();
		_textureCount = _textureWidth.size();
	}

	@Override
	public void LoadToScene() {
		// This is the shadow's anchor; ResetPosition places the other poses relative to it.
		relX= 319f;
		relY= 346f;
		
		_shadowSprite = new Sprite(relX, relY, _base.getResourceManager().getTextureRegion(_baseScene, SHADOW));
		_sprites.add(_shadowSprite);
		
		// Poses start at (0,0); ResetPosition sets their real places once all are attached.
		_sprites.add(new Sprite(0, 0, _base.getResourceManager().getTextureRegion(this, ATTACK_1)));
		_sprites.add(new Sprite(0, 0, _base.getResourceManager().getTextureRegion(this, ATTACK_2)));
		_sprites.add(new Sprite(0, 0, _base.getResourceManager().getTextureRegion(this, ATTACK_EFFECT)));
		_sprites.add(new Sprite(0, 0, _base.getResourceManager().getTextureRegion(this, MAGIC)));
		_sprites.add(new Sprite(0, 0, _base.getResourceManager().getTextureRegion(this, MAGIC_EFFECT)));
		
		_sprites.add(new Sprite(0, 0, _base.getResourceManager().getTextureRegion(this, DAMAGED)));
		
		_animatedSprites.add(new AnimatedSprite(0, 0, _base.getResourceManager().getTiledTextureRegion(this, STANDBY_TX, 3, 1)));
		
		// Children are drawn in attach order, so the shadow lies under the figure and the later
		// poses draw over the standby loop.
		_baseScene.attachChild(_sprites.get(SHADOW));
		_baseScene.attachChild(_animatedSprites.get(STANDBY));
		_baseScene.attachChild(_sprites.get(ATTACK_1));
		_baseScene.attachChild(_sprites.get(ATTACK_2));
		_baseScene.attachChild(_sprites.get(ATTACK_EFFECT));
		_baseScene.attachChild(_sprites.get(MAGIC));
		_baseScene.attachChild(_sprites.get(MAGIC_EFFECT));
		_baseScene.attachChild(_sprites.get(DAMAGED));
		// Hiding everything here means nothing appears until an animate method shows a pose.
		ClearSprite();
		ResetPosition();
		super.LoadToScene();
	}

	@Override
	public void ClearSprite() {
		
		_sprites.get(SHADOW).setVisible(false);
		_animatedSprites.get(STANDBY).setVisible(false);
		_sprites.get(ATTACK_1).setVisible(false);
		_sprites.get(ATTACK_2).setVisible(false);
		_sprites.get(ATTACK_EFFECT).setVisible(false);
		_sprites.get(MAGIC).setVisible(false);
		_sprites.get(MAGIC_EFFECT).setVisible(false);
		
		_sprites.get(DAMAGED).setVisible(false);
		
		// Dropping the modifiers stops any earlier chain, so its listeners no longer run once a
		// new animation has begun.
		_animatedSprites.get(STANDBY).clearEntityModifiers();
		_sprites.get(ATTACK_1).clearEntityModifiers();
		_sprites.get(ATTACK_2).clearEntityModifiers();
		_sprites.get(ATTACK_EFFECT).clearEntityModifiers();
		_sprites.get(MAGIC).clearEntityModifiers();
		_sprites.get(MAGIC_EFFECT).clearEntityModifiers();
		_sprites.get(DAMAGED).clearEntityModifiers();
		
		_animatedSprites.get(STANDBY).stopAnimation();
	}

	@Override
	public void AnimateStandby() {
		ClearSprite();
		_sprites.get(SHADOW).setVisible(true);
		_animatedSprites.get(STANDBY).setVisible(true);
		// Frames 0,1,2,1 at 500 ms each make a 2-second back-and-forth breathing cycle, repeated
		// 9999 times.
		_animatedSprites.get(STANDBY).animate(new long[]{500, 500,500, 500}, new int[]{0,1,2,1}, 9999);
	}

	@Override
	public void AnimateDamaged(Effects effects) {
		ClearSprite();
		_sprites.get(SHADOW).setVisible(true);
		// Normal and critical hits shake the damaged pose; any other type shows it still, with a
		// block effect and without touching _animate.
		if(_attackType.equals(AttackType.Normal) || _attackType.equals(AttackType.Critical)){
			_animate = true;
			
			_sprites.get(DAMAGED).setVisible(true);
			// x matches DAMAGED's resting x from ResetPosition; with relX 319 the pose moves 310
			// to 315 and back, 0.2 s each way, twice, for 0.8 s before _animate clears.
			float x = relX - 9;
			float midX = x + 5f;
			_sprites.get(DAMAGED).registerEntityModifier(new LoopEntityModifier(new SequenceEntityModifier(new MoveXModifier(0.2f, x, midX), new MoveXModifier(0.2f, midX,x)), 2, new IEntityModifier.IEntityModifierListener() {
				
				@Override
				public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
					
				}
				
				@Override
				public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
					_animate = false;
				}
			}));
			if(_attackType.equals(AttackType.Critical)){
				// Effects are centred on the hidden standby sprite, which shares the damaged
				// pose's place to within 2 pixels.
				effects.AnimateCritical(getCenterPosX(), getCenterPosY(), this);
			}
		}else{
			_sprites.get(DAMAGED).setVisible(true);
			effects.AnimateBlock(getCenterPosX(), getCenterPosY(), this);
		}
	}

	@Override
	public void AnimateDefeat() {
		ClearSprite();
		_animate = true;
		_sprites.get(SHADOW).setVisible(true);
		_sprites.get(DAMAGED).setVisible(true);
		
		// Fades the damaged pose from full to zero alpha over 1 second, then hides it and the
		// shadow so the monster is gone from the scene.
		_sprites.get(DAMAGED).registerEntityModifier(new AlphaModifier(1f, 1f, 0f, new IEntityModifier.IEntityModifierListener() {
			
			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
				
			}
			
			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
				_sprites.get(SHADOW).setVisible(false);
				_sprites.get(DAMAGED).setVisible(false);
				_animate = false;
			}
		}));
	}
	
	@Override
	public void AnimateWinning() {
		// no winning animation
		
	}

	@Override
	public void AnimateIntro() {
		AnimateStandby();
	}



	@Override
	public void AnimateAttack(Skills skill, final BaseCreatureView target, final Effects effects) {
		// Only the skill named "Maskman2" plays the melee swing; any other name plays the water
		// cast.
		if(skill.getName().equals("Maskman2")){
			Attack1(target, effects);
		}else{
			AnimateMagic(target, effects);
		}
	}

	/**
	 * Timeline on the MAGIC sprite: wait _dodgeTime, start the cast, wait the cast time, strike,
	 * then wait 1.6 s before clearing _animate. All steps sit on one sprite, so ClearSprite
	 * cancels the whole chain.
	 */
	private void AnimateMagic(final BaseCreatureView target, final Effects effects) {
		ClearSprite();
		_animate = true;
		_sprites.get(SHADOW).setVisible(true);
		_sprites.get(MAGIC).setVisible(true);
		
		_sprites.get(MAGIC).registerEntityModifier(new DelayModifier(_dodgeTime, new IEntityModifier.IEntityModifierListener(){

			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
				
			}

			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
				// Offset puts the cast near the caster's hand; with the anchor at (319,346), MAGIC
				// sits at (310,43) and the cast starts at (472,178).
				effects.AnimateEffectCast(_ice, _sprites.get(MAGIC).getX() + 162f, _sprites.get(MAGIC).getY() + 135f);
				_sprites.get(MAGIC).registerEntityModifier(new DelayModifier(effects.getCastingTime(_ice), new IEntityModifier.IEntityModifierListener(){

					@Override
					public void onModifierStarted(IModifier<IEntity> pModifier,
							IEntity pItem) {
						
					}

					@Override
					public void onModifierFinished(IModifier<IEntity> pModifier,
							IEntity pItem) {
						// _dodged is read when the strike lands, not when the attack starts.
						if(_dodged){
							// The outcome is set before the effect call, so the target holds it by
							// the time the effect starts.
							target.setAttackType(AttackType.Dodged);
							effects.AnimateWater(target.getCenterPosX(), target.getCenterPosY(), target);
						}else{
							target.setAttackType(AttackType.Normal);
							effects.AnimateWater(target.getCenterPosX(), target.getCenterPosY(), target);
						}
						_sprites.get(MAGIC).registerEntityModifier(new DelayModifier(1.6f, new IEntityModifier.IEntityModifierListener(){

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
			}
		}));
	}

	/**
	 * Timeline: wait _dodgeTime + 0.5 s, swap the wind-up pose for the strike pose, flash the
	 * slash sprite, then clear _animate 1.2 s later; with _dodgeTime 0.5 the swap comes at 1.0 s
	 * and the end at 2.2 s.
	 */
	private void Attack1(final BaseCreatureView target, final Effects effects) {
		ClearSprite();
		_animate = true;
		_sprites.get(ATTACK_1).setVisible(true);
		_sprites.get(SHADOW).setVisible(true);
		
		// The delay runs on the still hidden slash sprite, since modifiers update whether or not
		// an entity is visible.
		_sprites.get(ATTACK_EFFECT).registerEntityModifier(new DelayModifier(_dodgeTime + .5f, new IEntityModifier.IEntityModifierListener(){

			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
				
			}

			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
				_sprites.get(ATTACK_1).setVisible(false);
				_sprites.get(ATTACK_2).setVisible(true);
				
				_sprites.get(ATTACK_EFFECT).setVisible(true);
				if(_dodged){
					target.setAttackType(AttackType.Dodged);
					effects.AnimateSlash(target.getCenterPosX(), target.getCenterPosY(), target);
				}else{
					target.setAttackType(AttackType.Normal);
					effects.AnimateSlash(target.getCenterPosX(), target.getCenterPosY(), target);
				}
				
				// The slash sprite fades out over 0.2 s and is then hidden; ATTACK_2 stays shown
				// until the next ClearSprite.
				_sprites.get(ATTACK_EFFECT).registerEntityModifier(new AlphaModifier(.2f, 1f, 0f, new IEntityModifier.IEntityModifierListener(){

					@Override
					public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
						
					}

					@Override
					public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
						_sprites.get(ATTACK_EFFECT).setVisible(false);
					}
					
				}));
				
				// This timer sits on the now hidden ATTACK_1, leaving the slash sprite's own fade
				// undisturbed.
				_sprites.get(ATTACK_1).registerEntityModifier(new DelayModifier(1.2f, new IEntityModifier.IEntityModifierListener(){

					@Override
					public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
						
					}

					@Override
					public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
						_animate = false;
					}
				}));
			}
		}));
	}

	@Override
	public float getCenterPosX() {
		float x = _animatedSprites.get(STANDBY).getX();
		return x + (_animatedSprites.get(STANDBY).getWidth() / 2f);
	}

	@Override
	public float getCenterPosY() {
		float y = _animatedSprites.get(STANDBY).getY();
		return y + (_animatedSprites.get(STANDBY).getHeight() / 2f);
	}

	@Override
	public float getLeftPosX() {
		return _animatedSprites.get(STANDBY).getX();
	}

	@Override
	public float getTopPosY() {
		return _animatedSprites.get(STANDBY).getY();
	}

	@Override
	public float getRightPosX() {
		float x = _animatedSprites.get(STANDBY).getX();
		return x + _animatedSprites.get(STANDBY).getWidth();
	}

	@Override
	public float getBottomPosY() {
		float y = _animatedSprites.get(STANDBY).getY();
		return y + _animatedSprites.get(STANDBY).getHeight();
	}

	@Override
	public void ResetPosition() {
		_sprites.get(SHADOW).setPosition(relX, relY);
		_animatedSprites.get(STANDBY).setPosition(relX - 9, relY - 303);
		
		_sprites.get(ATTACK_1).setPosition(relX + 5, relY - 350);
		_sprites.get(ATTACK_2).setPosition(relX + 8, relY - 294);
		_sprites.get(ATTACK_EFFECT).setPosition(relX + 40, relY - 322);
		_sprites.get(MAGIC).setPosition(relX - 9, relY - 303);
		_sprites.get(MAGIC_EFFECT).setPosition(relX + 104, relY - 222);
		_sprites.get(DAMAGED).setPosition(relX - 9, relY - 301);
	}

	@Override
	public void MovePosition(float moveX, float moveY) {
		
	}

	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
		// Returning false reports the touch as unhandled, leaving it to other listeners.
		return false;
	}
}
