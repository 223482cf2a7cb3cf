/*
 * Draws one combat character from regions of a single sprite sheet and plays its poses. The
 * constructor registers the regions, and LoadToScene turns them into 20 still sprites and 4 frame
 * strips, attaches them in draw order, hides them and places them around the shadow corner (relX,
 * relY). Each Animate method starts from ClearSprite, shows one combination of pieces, and chains
 * its later steps through entity modifiers or strip callbacks. The attack, winning and
 * normal-damage poses set _animate and clear it in their final step. setHost, ResetPosition and
 * MovePosition move every piece together, and the position getters all measure one sprite,
 * _sprites index 1.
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
import org.anddev.andengine.entity.modifier.RotationModifier;
import org.anddev.andengine.entity.modifier.SequenceEntityModifier;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.util.modifier.IModifier;

public class CharacterView3 extends BaseCreatureView {
	
	
	/**
	 * Indexes into _sprites, which LoadToScene fills in exactly this order, so each constant is
	 * both the region index passed to getTextureRegion and the list position. Index 0 is the
	 * shadow, whose region is looked up on the scene rather than on this view.
	 */
	private static final int SHADOW 			= 0;
	private static final int SLASH_BASE_1 		= 1;
	private static final int MAGIC_BASE_1 		= 2;
	private static final int STANDBY_1			= 3;
	private static final int ATTACK_BASE_1		= 4;
	private static final int ATTACK_BASE_2		= 5;
	private static final int ATTACK_BASE_3		= 6;
	private static final int RANGED_1			= 7;
	private static final int RANGED_2			= 8;
	private static final int SLASH_EFFECT		= 9;
	private static final int MAGIC_RIGHT_3		= 10;
	private static final int MAGIC_RIGHT_1		= 11;
	private static final int MAGIC_RIGHT_2		= 12;
	private static final int QUICK_1			= 13;
	private static final int NORMAL_1			= 14;
	private static final int HEAVY_1			= 15;
	private static final int ATTACK_EFFECT		= 16;
	private static final int HEAVY_2			= 17;
	private static final int NORMAL_2			= 18;
	private static final int QUICK_2			= 19;
	
	/**
	 * Region indices for the four frame strips; they are used only when building _animatedSprites.
	 */
	private static final int WINNING_TX			= 20;
	private static final int SLASH_BASE_TX		= 21;
	private static final int STANDBY_CAPE_TX 	= 22;	
	private static final int MAGIC_CAPE_TX 		= 23;
	
	
	/**
	 * Positions in _animatedSprites, in the order LoadToScene adds the strips. DAMAGED shares the
	 * value 1 but is only used with _sprites, where index 1 is the sprite built from SLASH_BASE_1,
	 * so the hurt pose and every position getter read that sprite. The slash strip also sits at
	 * position 1 and is reached through SLASH_BASE_1.
	 */
	private static final int DAMAGED			= 1;
	private static final int WINNING			= 0;
	private static final int STANDBY_CAPE		= 2;
	private static final int MAGIC_CAPE			= 3;
	
	
		
	public CharacterView3(AsylonWorld base, BaseScene baseScene){		
		super(base, baseScene, 3, "yellow");
		
		// Add texture file sources		
		AddFileData("player/CharYellow.png", 1024, 1024, 0, 0, 0);
		
		
		
		
		// One region per still sprite, listed in the same order as SLASH_BASE_1 through QUICK_2,
		// which is also the order of the trailing labels; moving a call changes which picture a
		// constant loads.
		AddTextureData(152, 302, 497, 0, 0); //Base
		AddTextureData(103, 283, 650, 0, 0); //Magic base
		AddTextureData(97,	296, 754, 0, 0); //Standby
		AddTextureData(131, 290, 852, 0, 0); //Attack
		AddTextureData(123, 304, 565, 308, 0);//Attack
		AddTextureData(100, 294, 689, 308, 0);//Attack
		AddTextureData(207, 300, 790, 308, 0);//Ranged
		AddTextureData(101, 262, 0, 613, 0);	//Ranged
		AddTextureData(238, 91, 102, 785, 0);	//Slash effect
		AddTextureData(56, 73, 341, 785, 0);	//Magic left
		AddTextureData(19, 68, 398, 785, 0);	//Magic right
		AddTextureData(30, 77, 418, 785, 0);	//Magic right
		AddTextureData(246, 136, 463, 613, 0);	//Quick Attack
		AddTextureData(267, 119, 710, 613, 0);	//Normal Attack
		AddTextureData(244, 107, 463, 750, 0);	//Heavy Attack
		AddTextureData(226, 224, 710, 733, 0);	//Attack Effect
		AddTextureData(36, 98, 357, 876, 0);	//Heavy Attack
		AddTextureData(21, 126, 394, 876, 0);	//Normal Attack
		AddTextureData(47, 127, 416, 876, 0);	//Quick Attack
		
		// Animation Frame
		AddTextureData(496, 307, 0, 0, 0); //Animated Winning
		AddTextureData(564, 288, 0, 308, 0); //Animated Slash
		AddTextureData(360, 171, 102, 613, 0); //Animated Standby Cape
		AddTextureData(356, 148, 0, 876, 0); //Animated Magic Cape
		
		
		
		// Counts are taken from the lists only after every Add call above, so a region added below
		// this point would be left out of them.
		_fileCount = _fileNames.size();
		_textureCount = _textureWidth.size();
		
	}
	
	
	/**
	 * Sets the host-side shadow corner, builds every sprite from the regions registered in the
	 * constructor, and attaches them. ClearSprite and ResetPosition index all 24 sprites, so they
	 * can only run once both lists are full.
	 */
	@Override
	public void LoadToScene(){	
		
		// Default Position
		relX = 180f;
		relY = 420f;
		
		
		// The shadow is the only piece placed at its real spot here; ResetPosition puts it there
		// again, together with the rest.
		_shadowSprite = new Sprite(relX, relY,_base.getResourceManager().getTextureRegion(_baseScene, SHADOW));	
		_sprites.add(_shadowSprite);	
		// Every other sprite starts at (0, 0) and gets its place from ResetPosition at the end of
		// this method.
		_sprites.add(new Sprite(0, 0, _base.getResourceManager().getTextureRegion(this, SLASH_BASE_1)));
		_sprites.add(new Sprite(0, 0, _base.getResourceManager().getTextureRegion(this, MAGIC_BASE_1)));
		_sprites.add(new Sprite(0, 0, _base.getResourceManager().getTextureRegion(this, STANDBY_1)));
		_sprites.add(new Sprite(0, 0, _base.getResourceManager().getTextureRegion(this, ATTACK_BASE_1)));
		_sprites.add(new Sprite(0, 0, _base.getResourceManager().getTextureRegion(this, ATTACK_BASE_2)));
		_sprites.add(new Sprite(0, 0, _base.getResourceManager().getTextureRegion(this, ATTACK_BASE_3)));
		_sprites.add(new Sprite(0, 0, _base.getResourceManager().getTextureRegion(this, RANGED_1)));
		_sprites.add(new Sprite(0, 0, _base.getResourceManager().getTextureRegion(this, RANGED_2)));
		_sprites.add(new Sprite(0, 0, _base.getResourceManager().getTextureRegion(this, SLASH_EFFECT)));
		_sprites.add(new Sprite(0, 0, _base.getResourceManager().getTextureRegion(this, MAGIC_RIGHT_3)));
		_sprites.add(new Sprite(0, 0, _base.getResourceManager().getTextureRegion(this, MAGIC_RIGHT_1)));
		_sprites.add(new Sprite(0, 0, _base.getResourceManager().getTextureRegion(this, MAGIC_RIGHT_2)));
		_sprites.add(new Sprite(0, 0, _base.getResourceManager().getTextureRegion(this, QUICK_1)));
		_sprites.add(new Sprite(0, 0, _base.getResourceManager().getTextureRegion(this, NORMAL_1)));
		_sprites.add(new Sprite(0, 0, _base.getResourceManager().getTextureRegion(this, HEAVY_1)));
		_sprites.add(new Sprite(0, 0, _base.getResourceManager().getTextureRegion(this, ATTACK_EFFECT)));
		_sprites.add(new Sprite(0, 0, _base.getResourceManager().getTextureRegion(this, HEAVY_2)));
		_sprites.add(new Sprite(0, 0, _base.getResourceManager().getTextureRegion(this, NORMAL_2)));
		_sprites.add(new Sprite(0, 0, _base.getResourceManager().getTextureRegion(this, QUICK_2)));
		
		
		// Each strip is sliced into equal columns in one row: 4 for the winning and both cape
		// strips and 3 for the slash strip. These counts must match the frame lists passed to
		// animate, which use frames 0 to 3 and three durations respectively.
		_animatedSprites.add(new AnimatedSprite(0, 0, _base.getResourceManager().getTiledTextureRegion(this, WINNING_TX, 4, 1)));
		_animatedSprites.add(new AnimatedSprite(0, 0, _base.getResourceManager().getTiledTextureRegion(this, SLASH_BASE_TX, 3, 1)));
		_animatedSprites.add(new AnimatedSprite(0, 0, _base.getResourceManager().getTiledTextureRegion(this, STANDBY_CAPE_TX, 4, 1)));
		_animatedSprites.add(new AnimatedSprite(0, 0, _base.getResourceManager().getTiledTextureRegion(this, MAGIC_CAPE_TX, 4, 1)));
		
		
		// Enlarges the second ranged pose only. MovePosition and ResetPosition do not touch scale,
		// so it persists.
		_sprites.get(RANGED_2).setScale(1.2f);
		
		
		// In AndEngine, children are drawn in attach order, with later ones over earlier ones. The
		// shadow goes under everything, MAGIC_RIGHT_1 and MAGIC_RIGHT_2 sit behind the magic body
		// while MAGIC_RIGHT_3 and the cape sit in front, and each attack arm piece is attached
		// right after its body so that it covers it.
		_baseScene.attachChild(_sprites.get(SHADOW));		
		_baseScene.attachChild(_sprites.get(MAGIC_RIGHT_1));
		_baseScene.attachChild(_sprites.get(MAGIC_RIGHT_2));
		_baseScene.attachChild(_sprites.get(MAGIC_BASE_1));
		_baseScene.attachChild(_sprites.get(MAGIC_RIGHT_3));
		_baseScene.attachChild(_animatedSprites.get(MAGIC_CAPE));
		_baseScene.attachChild(_sprites.get(ATTACK_BASE_1));
		_baseScene.attachChild(_sprites.get(QUICK_1));
		_baseScene.attachChild(_sprites.get(NORMAL_1));
		_baseScene.attachChild(_sprites.get(HEAVY_1));
		_baseScene.attachChild(_sprites.get(ATTACK_BASE_2));
		_baseScene.attachChild(_sprites.get(QUICK_2));
		_baseScene.attachChild(_sprites.get(NORMAL_2));
		_baseScene.attachChild(_sprites.get(HEAVY_2));
		_baseScene.attachChild(_sprites.get(ATTACK_EFFECT));
		_baseScene.attachChild(_sprites.get(ATTACK_BASE_3));
		_baseScene.attachChild(_animatedSprites.get(WINNING));
		_baseScene.attachChild(_sprites.get(SLASH_BASE_1));
		_baseScene.attachChild(_sprites.get(STANDBY_1));
		_baseScene.attachChild(_animatedSprites.get(STANDBY_CAPE));
		_baseScene.attachChild(_sprites.get(SLASH_EFFECT));
		_baseScene.attachChild(_animatedSprites.get(SLASH_BASE_1));
		_baseScene.attachChild(_sprites.get(RANGED_1));
		_baseScene.attachChild(_sprites.get(RANGED_2));
				
		// Hides everything first, so nothing shows until an Animate method picks its pose.
		ClearSprite();
		ResetPosition();
		super.LoadToScene();
	}
	
	
	
	/**
	 * Returns the view to a blank state before each pose by hiding all 24 sprites, removing their
	 * pending modifiers and stopping the four strips. Removing modifiers matters because the
	 * attacks chain their later steps through DelayModifier callbacks. Otherwise a callback from
	 * an interrupted attack could reveal its sprites or fire a target effect over the new pose.
	 */
	@Override
	public void ClearSprite(){
		
		_sprites.get(SHADOW).setVisible(false);
		_animatedSprites.get(WINNING).setVisible(false);
		_sprites.get(SLASH_BASE_1).setVisible(false);
		_sprites.get(MAGIC_BASE_1).setVisible(false);
		_sprites.get(STANDBY_1).setVisible(false);
		_sprites.get(ATTACK_BASE_1).setVisible(false);
		_animatedSprites.get(SLASH_BASE_1).setVisible(false);
		_sprites.get(ATTACK_BASE_2).setVisible(false);
		_sprites.get(ATTACK_BASE_3).setVisible(false);
		_sprites.get(RANGED_1).setVisible(false);
		_sprites.get(RANGED_2).setVisible(false);
		_animatedSprites.get(STANDBY_CAPE).setVisible(false);
		_animatedSprites.get(MAGIC_CAPE).setVisible(false);
		_sprites.get(SLASH_EFFECT).setVisible(false);
		_sprites.get(MAGIC_RIGHT_3).setVisible(false);
		_sprites.get(MAGIC_RIGHT_1).setVisible(false);
		_sprites.get(MAGIC_RIGHT_2).setVisible(false);
		_sprites.get(QUICK_1).setVisible(false);
		_sprites.get(NORMAL_1).setVisible(false);
		_sprites.get(HEAVY_1).setVisible(false);
		_sprites.get(ATTACK_EFFECT).setVisible(false);
		_sprites.get(HEAVY_2).setVisible(false);
		_sprites.get(NORMAL_2).setVisible(false);
		_sprites.get(QUICK_2).setVisible(false);
		
		// The shadow's modifier list is left alone; nothing in this class registers a modifier on
		// it.
		_animatedSprites.get(WINNING).clearEntityModifiers();
		_sprites.get(SLASH_BASE_1).clearEntityModifiers();
		_sprites.get(MAGIC_BASE_1).clearEntityModifiers();
		_sprites.get(STANDBY_1).clearEntityModifiers();
		_sprites.get(ATTACK_BASE_1).clearEntityModifiers();
		_animatedSprites.get(SLASH_BASE_1).clearEntityModifiers();
		_sprites.get(ATTACK_BASE_2).clearEntityModifiers();
		_sprites.get(ATTACK_BASE_3).clearEntityModifiers();
		_sprites.get(RANGED_1).clearEntityModifiers();
		_sprites.get(RANGED_2).clearEntityModifiers();
		_animatedSprites.get(STANDBY_CAPE).clearEntityModifiers();
		_animatedSprites.get(MAGIC_CAPE).clearEntityModifiers();
		_sprites.get(SLASH_EFFECT).clearEntityModifiers();
		_sprites.get(MAGIC_RIGHT_3).clearEntityModifiers();
		_sprites.get(MAGIC_RIGHT_1).clearEntityModifiers();
		_sprites.get(MAGIC_RIGHT_2).clearEntityModifiers();
		_sprites.get(QUICK_1).clearEntityModifiers();
		_sprites.get(NORMAL_1).clearEntityModifiers();
		_sprites.get(HEAVY_1).clearEntityModifiers();
		_sprites.get(ATTACK_EFFECT).clearEntityModifiers();
		_sprites.get(HEAVY_2).clearEntityModifiers();
		_sprites.get(NORMAL_2).clearEntityModifiers();
		_sprites.get(QUICK_2).clearEntityModifiers();
		
		
		// Stopping the strips keeps a hidden strip from cycling frames until its next animate
		// call.
		_animatedSprites.get(WINNING).stopAnimation();		
		_animatedSprites.get(SLASH_BASE_1).stopAnimation();
		_animatedSprites.get(MAGIC_CAPE).stopAnimation();
		_animatedSprites.get(STANDBY_CAPE).stopAnimation();
			
	}
		
	/**
	 * Idle pose: the standby body plus a cape strip that plays frames 0,1,2,3,2,1,0, so it swings
	 * out and back without a jump. One pass takes 250+200+200+500+200+200+250 = 1800 ms, holds the
	 * outermost frame for 500 ms, and repeats 9999 times. It leaves _animate untouched.
	 */
	@Override
	public void AnimateStandby() {
		ClearSprite();
		
				
		_sprites.get(SHADOW).setVisible(true);
		_sprites.get(STANDBY_1).setVisible(true);
		
		// Cape Animation
		_animatedSprites.get(STANDBY_CAPE).setVisible(true);
		_animatedSprites.get(STANDBY_CAPE).animate(new long[]{250, 200, 200, 500, 200, 200, 250},
				new int[] {0,1,2,3,2,1, 0}, 9999);
		
		
	}
	
	/**
	 * Chooses the routine by skill type, then by exact, case-sensitive name. Physical skills named
	 * "Ranged Attack" or "Slash Attack" get their own routine, every other physical name goes to
	 * AnimateAttacks, and any non-physical skill is drawn as a spell.
	 */
	@Override
	public void AnimateAttack(Skills skill, BaseCreatureView target, Effects effects){
		if (skill.getType().equals(Skills.SkillType.Physical)){
			
			if (skill.getName().equals("Ranged Attack")){
				
				AnimateRanged(skill, target, effects);	
				
			}else if (skill.getName().equals("Slash Attack")){
				
				AnimateSlash(skill, target, effects);
								
			
			}else { // used for Heavy, Quick and Normal attacks			
						
				AnimateAttacks(skill, target, effects);
				
			}
			
		}else{
			
			AnimateMagic(skill, target, effects);
			
		}
			
		
		
		
		
	}
	
	
		
	/**
	 * Spell pose run as one SequenceEntityModifier hosted on MAGIC_BASE_1, so a ClearSprite call
	 * cancels the whole sequence. Its start shows the body, cape and front hand pieces. The first
	 * delay lasts the skill's casting time and starts the cape and the cast effect; the second
	 * lasts 1 s, swaps the hand pieces and hits the target. Example: with a 2 s casting time, the
	 * cast effect plays at 0 s, the target effect at 2 s, and _animate goes false at 3 s.
	 */
	private void AnimateMagic(final Skills skill, final BaseCreatureView target, final Effects effects){		
		ClearSprite();
		
		_animate = true;
		
		_sprites.get(SHADOW).setVisible(true);		
		
		SequenceEntityModifier magic = new SequenceEntityModifier(				
				
				new IEntityModifier.IEntityModifierListener() {					
					@Override
					public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
						
						_sprites.get(MAGIC_BASE_1).setVisible(true);
						_animatedSprites.get(MAGIC_CAPE).setVisible(true);
						_sprites.get(MAGIC_RIGHT_3).setVisible(true);
						_sprites.get(MAGIC_RIGHT_1).setVisible(true);
					}			
					@Override
					public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
						_animate = false;						
					}
				}, 
				
				new DelayModifier(effects.getCastingTime(skill), new IEntityModifier.IEntityModifierListener() {
					@Override
					public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
						
						
						// Six 200 ms frames ping-pong 0-1-2-3-2-1 for a 1200 ms cycle. The cape
						// keeps going after the sequence ends until ClearSprite stops it.
						_animatedSprites.get(MAGIC_CAPE).animate(new long[]{200, 200, 200, 200, 200, 200},
								new int[] {0,1,2,3,2,1}, 9999);
						
						// Effect for casting spell, spawn on _sprites.get(MAGIC_RIGHT_1)
						effects.AnimateEffectCast(skill, _sprites.get(MAGIC_RIGHT_1).getX(), _sprites.get(MAGIC_RIGHT_1).getY());
						
					}									
					@Override
					public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {												
					}					
				}),
				
				new DelayModifier(1f, new IEntityModifier.IEntityModifierListener() {
					
					@Override
					public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
						
						// Swapping MAGIC_RIGHT_1 for MAGIC_RIGHT_2 shows the release. The effect
						// is centred on the point the target reports through its own getCenterPosX
						// and getCenterPosY.
						_sprites.get(MAGIC_RIGHT_1).setVisible(false);
						_sprites.get(MAGIC_RIGHT_2).setVisible(true);
						
						effects.AnimateEffectSkillOnTarget(
								skill, 
								target.getCenterPosX(),
								target.getCenterPosY(),
								target);
					}
					
					@Override
					public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {												
					}
				})
				
		
		);
		
		
		_sprites.get(MAGIC_BASE_1).registerEntityModifier(magic);
		
	}
	
	/**
	 * Draw-and-release: RANGED_1 shows for 1 s, then RANGED_2 replaces it, the target effect fires
	 * and _animate drops, all at once. The release pose stays on screen until the next
	 * ClearSprite.
	 */
	private void AnimateRanged(final Skills skill, final BaseCreatureView target,  final Effects effects){
		
		ClearSprite();
		
		_animate = true;
		
		_sprites.get(SHADOW).setVisible(true);		
		_sprites.get(RANGED_1).setVisible(true);
		
		// The delay lives on RANGED_1, the sprite it later hides, so ClearSprite cancels it
		// together with the pose.
		_sprites.get(RANGED_1).registerEntityModifier(new DelayModifier(1f, new IEntityModifier.IEntityModifierListener() {
			
			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
				
			}
			
			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
				_sprites.get(RANGED_1).setVisible(false);
				_sprites.get(RANGED_2).setVisible(true);
				
				effects.AnimateEffectSkillOnTarget(
						skill, 
						target.getCenterPosX(),
						target.getCenterPosY(),
						target);
				
				
				_animate = false;
			}
		}));
		
			
		
	}
	
	/**
	 * The slash strip plays its three frames once, for 1000, 500 and 500 ms (2 s in all), and its
	 * end clears _animate. Separately, a 1.5 s delay, timed to the start of the third frame, shows
	 * the streak and fires the target effect. The streak then fades over 0.5 s, so the fade ends
	 * together with the strip.
	 */
	private void AnimateSlash(final Skills skill, final BaseCreatureView target,  final Effects effects){
		
		ClearSprite();
		
		_animate = true;
		
		_sprites.get(SHADOW).setVisible(true);		
		
		_animatedSprites.get(SLASH_BASE_1).setVisible(true);
		_animatedSprites.get(SLASH_BASE_1).animate(new long[]{1000, 500, 500},				
				false, new AnimatedSprite.IAnimationListener() {
				@Override
				public void onAnimationEnd(AnimatedSprite pAnimatedSprite) {
					_animate = false;				
				}
		});
					
		
				
		// The delay runs on SLASH_EFFECT while it is still hidden, so ClearSprite cancels it like
		// the others.
		_sprites.get(SLASH_EFFECT).registerEntityModifier(new DelayModifier(1.5f, new IEntityModifier.IEntityModifierListener() {
			
			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) { }
			
			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
				_sprites.get(SLASH_EFFECT).setVisible(true);
				// AlphaModifier sets alpha 1 when it starts, so a streak left at 0 by an earlier
				// fade shows again.
				_sprites.get(SLASH_EFFECT).registerEntityModifier(new AlphaModifier(0.5f, 1, 0));
				
				effects.AnimateEffectSkillOnTarget(
						skill, 
						target.getCenterPosX(),
						target.getCenterPosY(),
						target);
				
			}
		}));
			
		
		
	}
	
	/**
	 * Three-step swing shared by heavy, quick and normal attacks, built as nested DelayModifiers,
	 * each hosted on the body it is about to hide. Body 1 shows for 1.0 s, body 2 for 0.5 s, then
	 * body 3 with the spinning effect for 0.5 s, 2.0 s in all. Each skill has two arm pieces, and
	 * the name test is repeated at each step with the same mapping: any name other than "Heavy
	 * Attack" or "Quick Attack" uses the NORMAL pieces.
	 */
	private void AnimateAttacks(final Skills skill, final BaseCreatureView target,  final Effects effects){
		ClearSprite();
		
		_animate = true;
		
		_sprites.get(SHADOW).setVisible(true);
		_sprites.get(ATTACK_BASE_1).setVisible(true);
		
		
		if (skill.getName().equals("Heavy Attack")){
			_sprites.get(HEAVY_1).setVisible(true);
		}else if (skill.getName().equals("Quick Attack")){
			_sprites.get(QUICK_1).setVisible(true);
		}else{
			_sprites.get(NORMAL_1).setVisible(true);
		}
		
		_sprites.get(ATTACK_BASE_1).registerEntityModifier(new DelayModifier(1.0f, new IEntityModifier.IEntityModifierListener() {
			
			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) { }
			
			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
				
				
				_sprites.get(ATTACK_BASE_1).setVisible(false);
				_sprites.get(ATTACK_BASE_2).setVisible(true);
				
				if (skill.getName().equals("Heavy Attack")){
					_sprites.get(HEAVY_1).setVisible(false);
					_sprites.get(HEAVY_2).setVisible(true);
				}else if (skill.getName().equals("Quick Attack")){
					_sprites.get(QUICK_1).setVisible(false);
					_sprites.get(QUICK_2).setVisible(true);
				}else{
					_sprites.get(NORMAL_1).setVisible(false);
					_sprites.get(NORMAL_2).setVisible(true);
				}
				
				// Registered from inside the first callback, so this step exists only after the
				// first 1.0 s has passed.
				_sprites.get(ATTACK_BASE_2).registerEntityModifier(new DelayModifier(0.5f, new IEntityModifier.IEntityModifierListener() {
					
					@Override
					public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {	}
					
					@Override
					public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
						_sprites.get(ATTACK_BASE_2).setVisible(false);
						// Body 3 stays shown after the chain ends; only the effect is hidden
						// again.
						_sprites.get(ATTACK_BASE_3).setVisible(true);
						
						if (skill.getName().equals("Heavy Attack")){
							_sprites.get(HEAVY_2).setVisible(false);						
						}else if (skill.getName().equals("Quick Attack")){
							_sprites.get(QUICK_2).setVisible(false);
						}else{
							_sprites.get(NORMAL_2).setVisible(false);
						}
						
						_sprites.get(ATTACK_EFFECT).setVisible(true);
						// Alpha and rotation run side by side for 0.5 s, fading from 1 to 0 while
						// turning from 0 to 180 degrees. Both set their start values, so a run cut
						// short does not carry over.
						_sprites.get(ATTACK_EFFECT).registerEntityModifier(new AlphaModifier(0.5f, 1, 0));
						_sprites.get(ATTACK_EFFECT).registerEntityModifier(new RotationModifier(0.5f, 0, 180, new IEntityModifier.IEntityModifierListener() {
							
							@Override
							public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
								// The target effect fires as the spin starts, 1.5 s into the
								// attack; the spin's end hides the effect and clears _animate.
								effects.AnimateEffectSkillOnTarget(
										skill, 
										target.getCenterPosX(),
										target.getCenterPosY(),
										target);	
							}
							
							@Override
							public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
								_sprites.get(ATTACK_EFFECT).setVisible(false);
								_animate = false;
							}
						}));
						
					}
					
				}));
				
				
			}
		}));
	
	}
		
	
		
	
	
	
	/**
	 * Reacts to _attackType, which this method only reads. Normal shakes the hurt pose and may
	 * vibrate. Dodged shows the same pose standing still and plays the block effect at this view's
	 * centre, without touching _animate. Any other value leaves only the shadow visible.
	 */
	@Override
	public void AnimateDamaged(Effects effect){
		
		ClearSprite();
		
		_sprites.get(SHADOW).setVisible(true);
		
		if (_attackType.equals(AttackType.Normal)){
			
			_animate = true;
				
			
			_sprites.get(DAMAGED).setVisible(true);
			
			// The start X is DAMAGED's rest spot, 14 px right of the shadow, so a shake cut short
			// never shifts the next one. The sprite moves +5 px and back in 0.2 s steps, twice, for
			// 0.8 s in total.
			float posX = _sprites.get(SHADOW).getX() + 14f;
			float movedX = posX + 5f;
			
			LoopEntityModifier damaged = new LoopEntityModifier(new SequenceEntityModifier(		
					
					new MoveXModifier(0.2f, posX, movedX),
					new MoveXModifier(0.2f, movedX, posX)					
					
			), 2, new IEntityModifier.IEntityModifierListener() {
			
			@Override
				public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {}
				
				@Override
				public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
					_animate = false;
					
				}
			});
				
			
			// The vibration depends on the game data's vibrate flag and lasts 100 ms, well short
			// of the 0.8 s shake.
			if (_base.getGameData().isVibrate())
				_base.getEngine().vibrate(100);
			
		
			_sprites.get(DAMAGED).setVisible(true);
			_sprites.get(DAMAGED).registerEntityModifier(damaged);
			
		}else if (_attackType.equals(AttackType.Dodged)){
			
			_sprites.get(DAMAGED).setVisible(true);
			// The block effect is centred with this view's own getters, so it lands on the hurt
			// pose.
			effect.AnimateBlock(this.getCenterPosX(), this.getCenterPosY(), this);
						
		}
		
		
		
	}
	
	/**
	 * Plays the four winning frames once, 500 + 200 + 200 + 200 = 1100 ms, and clears _animate
	 * when they end. The strip is not hidden afterwards, so its last frame stays up until the next
	 * ClearSprite.
	 */
	@Override
	public void AnimateWinning() {
		ClearSprite();
		
		_animate = true;
		
		_sprites.get(SHADOW).setVisible(true);
		
		_animatedSprites.get(WINNING).setVisible(true);
		
		_animatedSprites.get(WINNING).animate(new long[]{500, 200, 200,200}, false, new AnimatedSprite.IAnimationListener() {
			
			@Override
			public void onAnimationEnd(AnimatedSprite pAnimatedSprite) {
				_animate = false;
				
			}
		});
			
		
		
		
	}
	
	@Override
	public void AnimateIntro() {
		
	}

	@Override
	public void AnimateDefeat() {
		
	}

	
	
	/**
	 * Centre of the hurt-pose sprite, x + width / 2; for example, a 100 px wide sprite at x 194
	 * gives 244. The position is read live, so during the damage shake it moves by up to 5 px, and
	 * for a non-host view it includes the 350 px shift.
	 */
	@Override
	public float getCenterPosX(){
		float posX = _sprites.get(DAMAGED).getX();		
		return (posX + (_sprites.get(DAMAGED).getWidth()/2));					
	}
		
	/**
	 * Same rule on the vertical axis: y + height / 2.
	 */
	@Override
	public float getCenterPosY(){
		float posY = _sprites.get(DAMAGED).getY();		
		return (posY + (_sprites.get(DAMAGED).getHeight()/2));
	}
	
	/**
	 * Left and top edges are the hurt-pose sprite's corner, which shares the shake and host shift
	 * described above.
	 */
	@Override
	public float getLeftPosX()
	{
		return _sprites.get(DAMAGED).getX();
	}
	
	@Override
	public float getTopPosY()
	{
		return _sprites.get(DAMAGED).getY();
	}
	
	/**
	 * The right and bottom edges add the full width or height to that corner.
	 */
	@Override
	public float getRightPosX(){
		float posX = _sprites.get(DAMAGED).getX();		
		return (posX + (_sprites.get(DAMAGED).getWidth()));
	}
		
		
	@Override
	public float getBottomPosY(){
		float posY = _sprites.get(DAMAGED).getY();		
		return (posY + (_sprites.get(DAMAGED).getHeight()));		
	}

	
	/**
	 * Resetting before the move keeps the shift from stacking: calling setHost(false) twice still
	 * leaves the shadow at 180 + 350 = 530, not 880. LoadToScene resets to the host spot, so a
	 * non-host view keeps its shift only if this runs after LoadToScene.
	 */
	@Override
	public void setHost(boolean host){
		super.setHost(host);
		ResetPosition();
		if (!host){		
			
			MovePosition(350f, 0);
		
		}
	}
	
	
	/**
	 * Places every sprite at a fixed offset from the shadow corner (relX, relY), most of them
	 * above it. With the default 180, 420, the magic body lands at 216, 159 and the hurt pose at
	 * 194, 147. Only positions change: scale, alpha and rotation keep their values, and relX and
	 * relY stay the same, so any MovePosition shift is undone.
	 */
	@Override
	public void ResetPosition() {
		
		_sprites.get(SHADOW).setPosition(relX, relY);
		_sprites.get(MAGIC_RIGHT_1).setPosition(relX + 102f, relY - 237f);
		_sprites.get(MAGIC_RIGHT_2).setPosition(relX + 106f, relY - 247f);
		_sprites.get(MAGIC_BASE_1).setPosition(relX + 36, relY - 261);
		_sprites.get(MAGIC_RIGHT_3).setPosition(relX + 34f, relY - 213f);
		_animatedSprites.get(MAGIC_CAPE).setPosition(relX + 47f, relY - 214f);
		_sprites.get(ATTACK_BASE_1).setPosition(relX + 39f, relY - 262f);	
		_sprites.get(QUICK_1).setPosition(relX - 54f, relY - 305f);
		_sprites.get(NORMAL_1).setPosition(relX - 66f, relY - 289f);
		_sprites.get(HEAVY_1).setPosition(relX - 35, relY - 277);
		_sprites.get(ATTACK_BASE_2).setPosition(relX + 26f, relY - 266f);
		_sprites.get(QUICK_2).setPosition(relX + 106f, relY - 198f);
		_sprites.get(NORMAL_2).setPosition(relX + 121f, relY - 190f);
		_sprites.get(HEAVY_2).setPosition(relX + 119f, relY - 187f);
		_sprites.get(ATTACK_EFFECT).setPosition(relX - 44f, relY - 300f);
		_sprites.get(ATTACK_BASE_3).setPosition(relX + 43f, relY - 272f);
		_animatedSprites.get(WINNING).setPosition(relX + 22f, relY - 273f);
		_sprites.get(SLASH_BASE_1).setPosition(relX + 14f, relY - 273f);
		_sprites.get(STANDBY_1).setPosition(relX + 42f, relY - 261f);
		_animatedSprites.get(STANDBY_CAPE).setPosition(relX + 59f, relY - 210f);
		_sprites.get(SLASH_EFFECT).setPosition(relX - 15f, relY - 241f);
		_animatedSprites.get(SLASH_BASE_1).setPosition(relX + 5f, relY - 261f);
		_sprites.get(RANGED_1).setPosition(relX - 11f, relY - 262f);
		_sprites.get(RANGED_2).setPosition(relX + 18f, relY - 252f);
		
		
		
	}
	
	/**
	 * Shifts all 24 sprites by the same amount from wherever they are now, so calls add up. relX
	 * and relY are left as they are, which is why ResetPosition can undo the shift.
	 */
	@Override
	public void MovePosition(float moveX, float moveY){
		
		_sprites.get(SHADOW).setPosition(_sprites.get(SHADOW).getX() + moveX, _sprites.get(SHADOW).getY() + moveY);
		_sprites.get(MAGIC_RIGHT_1).setPosition(_sprites.get(MAGIC_RIGHT_1).getX() + moveX, _sprites.get(MAGIC_RIGHT_1).getY() + moveY);
		_sprites.get(MAGIC_RIGHT_2).setPosition(_sprites.get(MAGIC_RIGHT_2).getX() + moveX, _sprites.get(MAGIC_RIGHT_2).getY() + moveY);
		_sprites.get(MAGIC_BASE_1).setPosition(_sprites.get(MAGIC_BASE_1).getX() + moveX, _sprites.get(MAGIC_BASE_1).getY() + moveY);
		_sprites.get(MAGIC_RIGHT_3).setPosition(_sprites.get(MAGIC_RIGHT_3).getX() + moveX, _sprites.get(MAGIC_RIGHT_3).getY() + moveY);
		_animatedSprites.get(MAGIC_CAPE).setPosition(_animatedSprites.get(MAGIC_CAPE).getX() + moveX, _animatedSprites.get(MAGIC_CAPE).getY() + moveY);
		_sprites.get(ATTACK_BASE_1).setPosition(_sprites.get(ATTACK_BASE_1).getX() + moveX, _sprites.get(ATTACK_BASE_1).getY() + moveY);
		_sprites.get(QUICK_1).setPosition(_sprites.get(QUICK_1).getX() + moveX, _sprites.get(QUICK_1).getY() + moveY);
		_sprites.get(NORMAL_1).setPosition(_sprites.get(NORMAL_1).getX() + moveX, _sprites.get(NORMAL_1).getY() + moveY);
		_sprites.get(HEAVY_1).setPosition(_sprites.get(HEAVY_1).getX() + moveX, _sprites.get(HEAVY_1).getY() + moveY);
		_sprites.get(ATTACK_BASE_2).setPosition(_sprites.get(ATTACK_BASE_2).getX() + moveX, _sprites.get(ATTACK_BASE_2).getY() + moveY);
		_sprites.get(QUICK_2).setPosition(_sprites.get(QUICK_2).getX() + moveX, _sprites.get(QUICK_2).getY() + moveY);
		_sprites.get(NORMAL_2).setPosition(_sprites.get(NORMAL_2).getX() + moveX, _sprites.get(NORMAL_2).getY() + moveY);
		_sprites.get(HEAVY_2).setPosition(_sprites.get(HEAVY_2).getX() + moveX, _sprites.get(HEAVY_2).getY() + moveY);
		_sprites.get(ATTACK_EFFECT).setPosition(_sprites.get(ATTACK_EFFECT).getX() + moveX, _sprites.get(ATTACK_EFFECT).getY() + moveY);
		_sprites.get(ATTACK_BASE_3).setPosition(_sprites.get(ATTACK_BASE_3).getX() + moveX, _sprites.get(ATTACK_BASE_3).getY() + moveY);
		_animatedSprites.get(WINNING).setPosition(_animatedSprites.get(WINNING).getX() + moveX, _animatedSprites.get(WINNING).getY() + moveY);
		_sprites.get(SLASH_BASE_1).setPosition(_sprites.get(SLASH_BASE_1).getX() + moveX, _sprites.get(SLASH_BASE_1).getY() + moveY);
		_sprites.get(STANDBY_1).setPosition(_sprites.get(STANDBY_1).getX() + moveX, _sprites.get(STANDBY_1).getY() + moveY);
		_animatedSprites.get(STANDBY_CAPE).setPosition(_animatedSprites.get(STANDBY_CAPE).getX() + moveX, _animatedSprites.get(STANDBY_CAPE).getY() + moveY);
		_sprites.get(SLASH_EFFECT).setPosition(_sprites.get(SLASH_EFFECT).getX() + moveX, _sprites.get(SLASH_EFFECT).getY() + moveY);
		_animatedSprites.get(SLASH_BASE_1).setPosition(_animatedSprites.get(SLASH_BASE_1).getX() + moveX, _animatedSprites.get(SLASH_BASE_1).getY() + moveY);
		_sprites.get(RANGED_1).setPosition(_sprites.get(RANGED_1).getX() + moveX, _sprites.get(RANGED_1).getY() + moveY);
		_sprites.get(RANGED_2).setPosition(_sprites.get(RANGED_2).getX() + moveX, _sprites.get(RANGED_2).getY() + moveY);
		
	}

	/**
	 * Returns false, so this view never consumes scene touches.
	 */
	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {		
		return false;
	}
	
	
	


}
