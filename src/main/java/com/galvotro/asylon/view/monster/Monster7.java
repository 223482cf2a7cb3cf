/*
 * Builds and runs the battle view for creature 7 ("owlman"). The constructor registers one image
 * file and seven texture regions. LoadToScene turns them into four still sprites and four tiled
 * animated sprites, attaches them and hides them. Every Animate method except the empty
 * AnimateWinning first resets the view through ClearSprite, then shows the sprites it needs and
 * chains entity modifiers whose listeners start the next step. The intro, damage shake, defeat
 * fade and attacks set _animate true at the start, and their last listener sets it false. Attacks
 * read the inherited _dodgeTime and _dodged to time the hit and choose the attack type given to
 * the target.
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
import org.anddev.andengine.entity.modifier.MoveYModifier;
import org.anddev.andengine.entity.modifier.SequenceEntityModifier;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.util.modifier.IModifier;

public class Monster7 extends BaseCreatureView {
	
	/**
	 * Positions in _sprites, matching the order LoadToScene adds them. They are also passed as
	 * region indexes to getTextureRegion, where SHADOW is looked up on the scene and the rest on
	 * this creature.
	 */
	private static final int SHADOW=0;
	private static final int DAMAGED=1;
	private static final int EFFECT_1=2;
	private static final int EFFECT_2=3;
	
	/**
	 * Positions in _animatedSprites, matching the order LoadToScene adds them.
	 */
	private static final int STANDBY=0;
	private	static final int ATTACK_1=1;
	private	static final int ATTACK_2=2;
	private	static final int ATTACK_3=3;
	
	/**
	 * Region indexes for the tiled standby and attack strips, passed to getTiledTextureRegion.
	 * They are separate from the list positions 0-3 that the same sprites take in
	 * _animatedSprites.
	 */
	private static final int STANDBY_TX=4;
	private static final int ATTACK_1_TX=5;
	private static final int ATTACK_2_TX=6;
	private static final int ATTACK_3_TX=7;
	
	//sfx
	private Skills _thunder;
	
	/**
	 * Chooses the next plain attack: 0 runs Attack1 and 1 runs Attack2. AnimateAttack keeps it at
	 * 0 or 1. For example, plain, plain, "Owl Thunder", plain runs Attack1, Attack2, Attack3,
	 * Attack1, because the special skill resets it to 0.
	 */
	private int _count;	

	public Monster7(AsylonWorld base,BaseScene baseScene) {
		super(base,baseScene,7,"owlman");
		
		AddFileData("monster/owlman.png",1024,1024,0,0,0);
		AddTextureData(255,323,769,0,0);
		AddTextureData(245,264,533,728,0);
		AddTextureData(245,278,779,728,0);
		AddTextureData(768,350,0,0,0);
		AddTextureData(534,359,351,534,0);
		AddTextureData(532,312,0,711,0);
		AddTextureData(430,376,535,351,0);
		
		//sfx
		_thunder=new Skills("Thunder",Skills.SkillType.Magical);
		
		_count = 0;
		
		// These counts are taken after the Add calls, so a file or region added below these lines
		// would not be counted.
		_fileCount=_fileNames.size();
		_textureCount=_textureWidth.size();
		
	}

	@Override
	public void LoadToScene() {
		
		// Every sprite's resting place is an offset from relX and relY, applied in ResetPosition.
		// The shadow sits exactly on them.
		relX=319.0f;
		relY=366.0f;
		_shadowSprite=new Sprite(relX ,relY, _base.getResourceManager().getTextureRegion(_baseScene, SHADOW));
		_sprites.add(_shadowSprite);
		_sprites.add(new Sprite(0,0, _base.getResourceManager().getTextureRegion(this, DAMAGED)));
		_sprites.add(new Sprite(0,0, _base.getResourceManager().getTextureRegion(this, EFFECT_1)));
		_sprites.add(new Sprite(0,0, _base.getResourceManager().getTextureRegion(this, EFFECT_2)));
		
		// The standby strip is cut as 3 columns by 1 row, matching the frame indexes 0-2 that
		// AnimateStandby plays.
		_animatedSprites.add(new AnimatedSprite(0, 0, 
				_base.getResourceManager().getTiledTextureRegion(this, STANDBY_TX, 3, 1)));
		// Each attack strip has 2 tiles. The attack methods switch between them with
		// setCurrentTileIndex, with 0 for the wind-up and 1 for the hit.
		_animatedSprites.add(new AnimatedSprite(0, 0, 
				_base.getResourceManager().getTiledTextureRegion(this, ATTACK_1_TX, 2, 1)));
		_animatedSprites.add(new AnimatedSprite(0, 0, 
				_base.getResourceManager().getTiledTextureRegion(this, ATTACK_2_TX, 2, 1)));
		_animatedSprites.add(new AnimatedSprite(0, 0, 
				_base.getResourceManager().getTiledTextureRegion(this, ATTACK_3_TX, 2, 1)));
		
		//attach to scene
		_baseScene.attachChild(_sprites.get(SHADOW));
		// Attach order sets drawing order, with later children drawn over earlier ones. The shadow
		// lies under the body poses, and DAMAGED and both effects draw on top.
		_baseScene.attachChild(_animatedSprites.get(STANDBY));
		_baseScene.attachChild(_animatedSprites.get(ATTACK_1));
		_baseScene.attachChild(_animatedSprites.get(ATTACK_2));
		_baseScene.attachChild(_animatedSprites.get(ATTACK_3));
		_baseScene.attachChild(_sprites.get(DAMAGED));
		_baseScene.attachChild(_sprites.get(EFFECT_1));
		_baseScene.attachChild(_sprites.get(EFFECT_2));
		// ResetPosition needs every sprite already in the lists. EFFECT_1 and EFFECT_2 read the
		// attack sprites' positions.
		ResetPosition();
		// Hides everything just attached, so nothing shows until an Animate method is called.
		ClearSprite();
		
		super.LoadToScene();
	}

	@Override
	public void ClearSprite() {
		
		_sprites.get(SHADOW).setVisible(false);	
		_animatedSprites.get(STANDBY).setVisible(false);
		_animatedSprites.get(ATTACK_1).setVisible(false);
		_animatedSprites.get(ATTACK_2).setVisible(false);
		_animatedSprites.get(ATTACK_3).setVisible(false);
		_sprites.get(DAMAGED).setVisible(false);
		_sprites.get(EFFECT_1).setVisible(false);
		_sprites.get(EFFECT_2).setVisible(false);
		
		// Clearing modifiers does not move sprites back; a sprite stays wherever its modifier left
		// it. Resting positions come only from ResetPosition.
		_animatedSprites.get(STANDBY).clearEntityModifiers();
		_animatedSprites.get(ATTACK_1).clearEntityModifiers();
		_animatedSprites.get(ATTACK_2).clearEntityModifiers();
		_animatedSprites.get(ATTACK_3).clearEntityModifiers();
		_sprites.get(DAMAGED).clearEntityModifiers();
		_sprites.get(EFFECT_1).clearEntityModifiers();
		_sprites.get(EFFECT_2).clearEntityModifiers();
			
		_animatedSprites.get(STANDBY).stopAnimation();
		_animatedSprites.get(ATTACK_1).stopAnimation();
		_animatedSprites.get(ATTACK_2).stopAnimation();
		_animatedSprites.get(ATTACK_3).stopAnimation();
		
	}

	@Override
	public void AnimateStandby() {
		
		ClearSprite();
		_sprites.get(SHADOW).setVisible(true);
		_animatedSprites.get(STANDBY).setVisible(true);		
		// Frames 0, 1, 2, 1 at 500 ms each make a 2-second back-and-forth cycle; 9999 is the loop
		// count passed to animate.
		_animatedSprites.get(STANDBY).animate(new long[] { 500, 500, 500, 500 },
				new int[] { 0, 1, 2, 1 }, 9999);
	}

	@Override
	public void AnimateDamaged(final Effects effect) {
		
		ClearSprite();	
		_sprites.get(SHADOW).setVisible(true);	
		// Any attack type other than Normal or Critical, such as Dodged, shows the still damaged
		// pose and plays the block effect without shaking. This branch leaves _animate unchanged.
		if(!_attackType.equals(AttackType.Normal ) &&
				!_attackType.equals(AttackType.Critical ))
		{			
			_sprites.get(DAMAGED).setVisible(true);
			effect.AnimateBlock(getCenterPosX(),getCenterPosY(),this);
		}else{//(Normal or Critical)			
			_animate=true;
			_sprites.get(DAMAGED).setVisible(true);
			//Shake
			float moveBy=5f;
			// relX - 50 is DAMAGED's resting x from ResetPosition. With relX 319 it shakes between
			// 269 and 274.
			float posX1=relX - 50f;
			float posX2=posX1 + moveBy;
			
			// Each pass moves right for 0.2 s and back for 0.2 s, and runs twice, so 0.8 s in all.
			// It ends at posX1, where ResetPosition left the sprite, and only then does the
			// listener clear _animate.
			_sprites.get(DAMAGED).registerEntityModifier(
					new LoopEntityModifier(
							new SequenceEntityModifier(											
									new MoveXModifier(0.2f ,  posX1, posX2),
									new MoveXModifier(0.2f ,posX2, posX1)
									),2, new IEntityModifier.IEntityModifierListener() {
										
										@Override
										public void onModifierStarted(
												IModifier<IEntity> pModifier,
												IEntity pItem) {}
										
										@Override
										public void onModifierFinished(
												IModifier<IEntity> pModifier,
												IEntity pItem) {
											_animate=false;
											
										}
									})
									);	
			
			
			// Critical adds the critical effect on top of the shake; Normal gets only the shake.
			if(_attackType.equals(AttackType.Critical))
			{
				effect.AnimateCritical(getCenterPosX(),getCenterPosY(),this);
			}
		}			
		
	}

	/**
	 * Changes nothing, so the sprites stay as the previous animation left them.
	 */
	@Override
	public void AnimateWinning() {
	}

	@Override
	public void AnimateIntro() {
		
		ClearSprite();
		_animate=true;
		_sprites.get(SHADOW).setVisible(true);
		// posY is STANDBY's resting y from ResetPosition. With relY 366, posY is 54 and the drop
		// runs -546 to -246 in 1 s, then to 54 over 2 s.
		final float posY=relY - 312f;
		// STANDBY is still hidden from ClearSprite and becomes visible only when this first drop
		// starts at its high point. No frame animation runs during the intro.
		_animatedSprites.get(STANDBY).registerEntityModifier(
				new MoveYModifier(1.0f,  posY - 600f, posY - 300f, new IEntityModifier.IEntityModifierListener() {
			
			
			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
				_animatedSprites.get(STANDBY).setVisible(true);				
			}
			
			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
				// The second, slower stage is registered from the first stage's finish listener,
				// so the two run back to back. Its listener ends the intro.
				_animatedSprites.get(STANDBY).registerEntityModifier(
						new MoveYModifier(2.0f,  posY - 300f,posY, new IEntityModifier.IEntityModifierListener() {													
							
							@Override
							public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {}
							
							@Override
							public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
								_animate=false;
							}
						}));
				
			}
		}));
		
		
	}

	@Override
	public void AnimateDefeat() {
		
		ClearSprite();
		_animate=true;
		_sprites.get(SHADOW).setVisible(true);
		_sprites.get(DAMAGED).setVisible(true);
		// Fades DAMAGED from opaque to clear over 1 s, then hides it and the shadow and clears
		// _animate.
		_sprites.get(DAMAGED).registerEntityModifier(
				new AlphaModifier(1.0f, 1.0f, 0.0f, new IEntityModifier.IEntityModifierListener() {
					
					
					@Override
					public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {}
					
					@Override
					public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
						_sprites.get(SHADOW).setVisible(false);
						_sprites.get(DAMAGED).setVisible(false);
						_animate=false;
					}
				}));
	}
	
	@Override
	public void AnimateAttack(Skills skill,BaseCreatureView target,Effects effects)
	{		
		// The skill name alone picks the special attack; any other skill goes to the plain pair.
		// _thunder is used only as the effect to cast.
		if(skill.getName().equals("Owl Thunder"))
		{
			Attack3(target,effects);
			_count=0;
		}else
		{
			// alternate between the two plain attacks
			if(_count==0)
			{
				Attack1(target, effects);
				_count++;
			}else if(_count==1){
				Attack2(target, effects);
				_count=0;
			}
		}
	}
	/**
	 * Shows ATTACK_1 on tile 0 and waits _dodgeTime plus 0.5 s. Then it switches to tile 1,
	 * flashes EFFECT_1 and plays the heavy effect on the target, and holds for 1.2 s. With
	 * _dodgeTime 1.0, the hit lands at 1.5 s and _animate clears at 2.7 s.
	 */
	private void Attack1(final BaseCreatureView target,final Effects effects)
	{
		ClearSprite();
		_animate=true;
		_animatedSprites.get(ATTACK_1).setVisible(true);
		_sprites.get(SHADOW).setVisible(true);
		_animatedSprites.get(ATTACK_1).setCurrentTileIndex(0);
			
		// The wait is hung on the EFFECT_1 sprite, so ClearSprite cancels it along with everything
		// else.
		float dodgeTime=_dodgeTime + .5f;
		_sprites.get(EFFECT_1).registerEntityModifier(
				new DelayModifier(dodgeTime, new IEntityModifier.IEntityModifierListener() {
			
			
			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {}
			
			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
				
				_animatedSprites.get(ATTACK_1).setCurrentTileIndex(1);
				_sprites.get(EFFECT_1).setVisible(true);
				// _dodged is read when the wait ends, not when the attack starts. The effect is
				// the same either way; only the attack type given to the target differs.
				if(_dodged)
				{
					target.setAttackType(AttackType.Dodged);
					effects.AnimateHeavy(target.getCenterPosX(),target.getCenterPosY(),target);
				}else{
					target.setAttackType(AttackType.Normal);
					effects.AnimateHeavy(target.getCenterPosX(),target.getCenterPosY(),target);
				}
				
				_sprites.get(EFFECT_1).registerEntityModifier(
						new AlphaModifier(.2f, 1f, 0f, new IEntityModifier.IEntityModifierListener() {											
							
							@Override
							public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {}
							
							@Override
							public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
								
								_sprites.get(EFFECT_1).setVisible(false);
								
							}
						}));
				
				// Keeps _animate true for 1.2 s after the hit while the pose stays on tile 1.
				_animatedSprites.get(ATTACK_1).registerEntityModifier(
						new DelayModifier(1.2f, new IEntityModifier.IEntityModifierListener() {
							
							@Override
							public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {}
							
							@Override
							public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
								_animate=false;
							}
						}));
			}
		}));
				
	}
	/**
	 * Same sequence as Attack1, but it uses the ATTACK_2 pose, the EFFECT_2 flash and the quick
	 * effect on the target.
	 */
	private void Attack2(final BaseCreatureView target,final Effects effects)
	{
		ClearSprite();
		_animate=true;
		_animatedSprites.get(ATTACK_2).setVisible(true);
		_sprites.get(SHADOW).setVisible(true);
		_animatedSprites.get(ATTACK_2).setCurrentTileIndex(0);
		
		float dodgeTime=_dodgeTime + .5f;
		_sprites.get(EFFECT_2).registerEntityModifier(
				new DelayModifier(dodgeTime, new IEntityModifier.IEntityModifierListener() {
			
			
			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {}
			
			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
				
				_animatedSprites.get(ATTACK_2).setCurrentTileIndex(1);
				_sprites.get(EFFECT_2).setVisible(true);
				if(_dodged)
				{
					target.setAttackType(AttackType.Dodged);
					effects.AnimateQuick(target.getCenterPosX(),target.getCenterPosY(),target);
				}else{
					target.setAttackType(AttackType.Normal);
					effects.AnimateQuick(target.getCenterPosX(),target.getCenterPosY(),target);
				}
				
				_sprites.get(EFFECT_2).registerEntityModifier(
						new AlphaModifier(.2f, 1f, 0f, new IEntityModifier.IEntityModifierListener() {											
							
							@Override
							public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {}
							
							@Override
							public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
								
								_sprites.get(EFFECT_2).setVisible(false);
								
							}
						}));
				
				_animatedSprites.get(ATTACK_2).registerEntityModifier(
						new DelayModifier(1.2f, new IEntityModifier.IEntityModifierListener() {
							
							@Override
							public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {}
							
							@Override
							public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
								_animate=false;
							}
						}));
				
				
			}
		}));
		
	}
	
	private void Attack3(final BaseCreatureView target,final Effects effects)
	{
		ClearSprite();
		_animate=true;
		_animatedSprites.get(ATTACK_3).setVisible(true);
		_sprites.get(SHADOW).setVisible(true);
		_animatedSprites.get(ATTACK_3).setCurrentTileIndex(0);
		
		// Unlike the plain attacks, no half second is added, so the cast starts as soon as
		// _dodgeTime ends.
		final float dodgeTime=_dodgeTime + 0f;
		_animatedSprites.get(ATTACK_3).registerEntityModifier(
				new DelayModifier(dodgeTime, new IEntityModifier.IEntityModifierListener() {
			
			
			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {}
			
			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
				
				//Effect Cast
				effects.AnimateEffectCast(_thunder,_animatedSprites.get(ATTACK_3).getX() + 121f ,_animatedSprites.get(ATTACK_3).getY() + 35f);
				// Waits the casting time Effects gives for _thunder, so the strike comes after the
				// cast. With _dodgeTime 1.0 and a casting time c, the strike lands at 1.0 + c and
				// _animate clears at 2.0 + c.
				_animatedSprites.get(ATTACK_3).registerEntityModifier(new DelayModifier(effects.getCastingTime(_thunder) , new IEntityModifier.IEntityModifierListener() {
					
					@Override
					public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {}
					
					@Override
					public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
						
						_animatedSprites.get(ATTACK_3).setCurrentTileIndex(1);
						
						if(_dodged)
						{
							target.setAttackType(AttackType.Dodged);
							effects.AnimateThunder(target.getCenterPosX(),target.getCenterPosY(),target);
						}else{
							target.setAttackType(AttackType.Normal);
							effects.AnimateThunder(target.getCenterPosX(),target.getCenterPosY(),target);
						}
						
						_animatedSprites.get(ATTACK_3).registerEntityModifier(
								new DelayModifier(1.0f, new IEntityModifier.IEntityModifierListener() {
									
									@Override
									public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {}
									
									@Override
									public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
										_animate=false;
									}
								}));
					}
				}));
			}
		}));	
				
		
		
	}

	/**
	 * Uses STANDBY's box even while an attack pose is showing. At rest with relX 319, STANDBY's x
	 * is 271, so the centre is 271 plus half its width.
	 */
	@Override
	public float getCenterPosX() {
		float x=_animatedSprites.get(STANDBY).getX();
		return x + _animatedSprites.get(STANDBY).getWidth() / 2f;
	}

	/**
	 * At rest with relY 366, STANDBY's y is 54, so the centre is 54 plus half its height.
	 */
	@Override
	public float getCenterPosY() {
		float y=_animatedSprites.get(STANDBY).getY();
		return y + _animatedSprites.get(STANDBY).getHeight() / 2f;
	}

	/**
	 * All four edge getters share STANDBY's box, so during the intro drop they move with it.
	 */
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
		float x=_animatedSprites.get(STANDBY).getX();
		return x + _animatedSprites.get(STANDBY).getWidth();
	}

	@Override
	public float getBottomPosY() {
		float y=_animatedSprites.get(STANDBY).getY();
		return y + _animatedSprites.get(STANDBY).getHeight();
	}

	/**
	 * Ignores both offsets; sprites move only through ResetPosition and modifiers.
	 */
	@Override
	public void MovePosition(float moveX, float moveY) {
		
	}

	/**
	 * Returning false leaves the touch unhandled by this view.
	 */
	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
		return false;
	}

	/**
	 * Places every sprite at a fixed offset from relX and relY. With 319 and 366, ATTACK_1 lands
	 * at (237, 48), ATTACK_2 at (237, 85) and ATTACK_3 at (285, 37).
	 */
	@Override
	public void ResetPosition() {
		_sprites.get(SHADOW).setPosition(relX ,relY);
		_animatedSprites.get(STANDBY).setPosition(relX - 48f, relY - 312f);
		_animatedSprites.get(ATTACK_1).setPosition(relX - 82f, relY - 318f);
		_animatedSprites.get(ATTACK_2).setPosition(relX - 82f, relY - 281f);
		_animatedSprites.get(ATTACK_3).setPosition(relX - 34f, relY - 329f);
		_sprites.get(DAMAGED).setPosition(relX - 50f, relY - 286f);
		// These two lines must stay after the ATTACK_1 and ATTACK_2 moves, or the effects would
		// follow stale positions. With the values above, EFFECT_1 lands at (232, 77) and EFFECT_2
		// at (243, 79).
		_sprites.get(EFFECT_1).setPosition(_animatedSprites.get(ATTACK_1).getX() - 5f, _animatedSprites.get(ATTACK_1).getY() + 29f);
		_sprites.get(EFFECT_2).setPosition(_animatedSprites.get(ATTACK_2).getX() + 6f, _animatedSprites.get(ATTACK_2).getY() - 6f);
		
	}
	
	
	

}
