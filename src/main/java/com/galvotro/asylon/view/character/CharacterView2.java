/*
 * Builds a layered, multi-part player character in an AndEngine scene and plays its poses. The
 * constructor registers three image files and the regions cut from them. LoadToScene creates one
 * sprite per part, stores them in two lists at the index constants below, attaches them in drawing
 * order and anchors all parts to the standing sprite's start point. Each pose method first hides
 * everything through ClearSprite, then shows only its own parts and drives them with entity
 * modifiers and frame animations; most set the shared _animate flag while running and clear it
 * from a finishing callback. ResetPosition, MovePosition and setHost place the whole set of parts
 * on one side of the scene.
 */
package com.galvotro.asylon.view.character;

import com.galvotro.asylon.AsylonWorld;
import com.galvotro.asylon.model.Skills;
import com.galvotro.asylon.view.BaseCreatureView;
import com.galvotro.asylon.view.scenes.BaseScene;
import com.galvotro.asylon.view.scenes.Effects;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.DelayModifier;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.modifier.IEntityModifier.IEntityModifierListener;
import org.anddev.andengine.entity.modifier.LoopEntityModifier;
import org.anddev.andengine.entity.modifier.MoveXModifier;
import org.anddev.andengine.entity.modifier.MoveYModifier;
import org.anddev.andengine.entity.modifier.SequenceEntityModifier;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.entity.sprite.AnimatedSprite.IAnimationListener;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.util.modifier.IModifier;

public class CharacterView2 extends BaseCreatureView{
	// Character sprite indices in the _sprites ArrayList
	private static final int SHADOW = 0;
	/**
	 * These values hold only because LoadToScene adds to _sprites in exactly this order: shadow
	 * first, then damaged, magic body, ranged body, slash effect, attack body, heavy, normal and
	 * quick. Reordering an add call or a value makes every lookup pick the wrong sprite.
	 */
	private static final int DAMAGED = 1;
	private static final int MAGIC_BODY = 2;
	private static final int RANGED_BODY = 3;
	private static final int SLASH_EFFECT = 4;
	private static final int ATTACK_BODY = 5;
	private static final int ATTACK_HEAVY = 6;
	private static final int ATTACK_NORMAL = 7;
	private static final int ATTACK_QUICK = 8;
	
	// Character sprite indices in the _animatedSprites ArrayList
	private static final int STANDING = 0;
	/**
	 * The same rule holds for _animatedSprites: the values follow the order of its add calls in
	 * LoadToScene, from the standing body at 0 to the winning pose at 8.
	 */
	private static final int MAGIC_HAIR = 1;
	private static final int MAGIC_HAND = 2;
	private static final int MAGIC_SARUNG = 3;
	private static final int RANGED_KETAPEL = 4;
	private static final int RANGED_TANGAN= 5;
	private static final int SLASH_BODY = 6;
	private static final int ATTACK_SPIN = 7;
	private static final int WINNING = 8;
	
	
	// Texture region indices
	private static final int STANDING_BODY_TX = 12;
	/**
	 * These values select regions through the resource manager and are separate from the list
	 * indices above. For example, the ranged body is region 8 but list entry 3.
	 */
	private static final int RANGED_BODY_TX = 8;
	private static final int SLASH_BODY_TX = 13;
	private static final int ATTACK_BODY_TX = 7;
	
	private static final int DAMAGED_TX = 15;
	private static final int MAGIC_BODY_TX = 11;
	
	// Texture region indices for the animated parts
	private static final int RANGED_KETAPEL_TX = 10;
	/**
	 * LoadToScene loads these as tiled regions and gives each one a column and row count, for
	 * example 4 by 1 for the ranged hand and 3 by 3 for the spin attack. Its frame arrays must
	 * stay within that tile count.
	 */
	private static final int RANGED_TANGAN_TX = 9;
	private static final int MAGIC_HAIR_TX = 19;
	private static final int MAGIC_HAND_TX = 17;
	private static final int MAGIC_SARUNG_TX = 18;
	private static final int SLASH_EFFECT_TX = 6;
	private static final int ATTACK_SPIN_TX = 3;
	private static final int ATTACK_HEAVY_TX = 4;
	private static final int ATTACK_NORMAL_TX = 5;
	private static final int ATTACK_QUICK_TX = 16;
	private static final int WINNING_TX = 14;
	
	
	/**
	 * Registers this character's files and regions but creates no sprites; LoadToScene must run
	 * before any pose, position or center method, because those read the sprite lists.
	 */
	public CharacterView2(AsylonWorld base, BaseScene baseScene) {
		super(base, baseScene, 2,"green"); // super constructor have to put in first line
		this.AddFileData("player/CharGreen1.png", 1024, 1024, 0, 0, 0);
		this.AddFileData("player/CharGreen2.png", 1024, 1024, 0, 0, 1);
		this.AddFileData("player/CharGreen3.png", 1024, 512, 0, 0, 2);
		// The last argument groups the regions by the same 0 to 2 values that end the AddFileData
		// calls above.
		this.AddTextureData(944, 945, 0, 0, 0);
		this.AddTextureData(185, 64, 0, 964, 0);
		this.AddTextureData(167, 46, 186, 946, 0);
		this.AddTextureData(150, 49, 354, 946, 0);
		this.AddTextureData(183, 229, 0, 0, 1);
		this.AddTextureData(108, 225, 184, 0, 1);
		this.AddTextureData(982, 309, 0, 372, 1);
		this.AddTextureData(501, 260, 0, 682, 1);
		this.AddTextureData(107, 263, 293, 0, 1);
		this.AddTextureData(510, 255, 502, 682, 1);
		this.AddTextureData(565, 267, 401, 0, 1);
		this.AddTextureData(639, 358, 0, 0, 2);
		this.AddTextureData(198, 227, 640, 109, 2);
		this.AddTextureData(177, 108, 640, 0, 2);
		this.AddTextureData(506, 78, 0, 359, 2);
		this.AddTextureData(520, 64, 0, 438, 2);
		this.AddTextureData(193, 45, 818, 0, 2);
		// Both counts are read from the lists that the Add calls fill, so they must come after the
		// last Add call. Regions added later would not be counted.
		_fileCount = _fileNames.size();
		_textureCount	= _textureWidth.size();
	}
	
	// Uses the resource manager to load the texture regions and attaches the sprites to the scene
	public void LoadToScene(){
		// 0. Sprite SHADOW
				// 1. Add AnimatedSprite of STANDING
		_animatedSprites.add(new AnimatedSprite(180, 200,_base.getResourceManager().getTiledTextureRegion(this, STANDING_BODY_TX, 3, 1)));
				
				// 2. Set its relative position using current position from above line
		relX = _animatedSprites.get(STANDING).getX();
		// relX and relY come from the standing sprite's construction position (180, 200) and
		// anchor every other part in ResetPosition. They must be read before ResetPosition runs.
		relY = _animatedSprites.get(STANDING).getY();
		
		// 3. Add Shadow Sprite
		_shadowSprite = new Sprite(0, 0, _base.getResourceManager().getTextureRegion(_baseScene, SHADOW));
		// The shadow region comes from the scene's textures rather than this character's. It is
		// kept in _shadowSprite and also at index SHADOW in _sprites.
		_sprites.add(_shadowSprite);
		// Attach order sets the layering, with later children drawn on top. Here the shadow goes
		// under the standing body, and each pose below attaches its lower layer before its upper
		// ones.
		_baseScene.attachChild(_sprites.get(SHADOW));
		_baseScene.attachChild(_animatedSprites.get(STANDING));
		
		// 4. Add DAMAGED
		_sprites.add(new Sprite(0, 0, _base.getResourceManager().getTextureRegion(this, DAMAGED_TX)));
		// The damaged sprite goes in just above the standing body and below every attack pose.
		_baseScene.attachChild(_sprites.get(DAMAGED));
		
		// 5. Add MAGIC
		// MAGIC BODY
		_sprites.add(new Sprite(0, 0, _base.getResourceManager().getTextureRegion(this, MAGIC_BODY_TX)));
		// MAGIC HAIR
		_animatedSprites.add(new AnimatedSprite(0, 0, _base.getResourceManager().getTiledTextureRegion(this, MAGIC_HAIR_TX, 3, 1)));
		// MAGIC HAND
		_animatedSprites.add(new AnimatedSprite(0, 0, _base.getResourceManager().getTiledTextureRegion(this, MAGIC_HAND_TX, 2, 1)));
		// MAGIC SARUNG
		_animatedSprites.add(new AnimatedSprite(0, 0, _base.getResourceManager().getTiledTextureRegion(this, MAGIC_SARUNG_TX, 3, 1)));
	
		// Attaching MAGIC
		// MAGIC SARUNG ->below
		_baseScene.attachChild(_animatedSprites.get(MAGIC_SARUNG));
		// MAGIC BODY
		_baseScene.attachChild(_sprites.get(MAGIC_BODY));
		// MAGIC HAIR
		_baseScene.attachChild(_animatedSprites.get(MAGIC_HAIR));
		// MAGIC HAND
		_baseScene.attachChild(_animatedSprites.get(MAGIC_HAND));
		
		// 6. Add RANGED
		// KETAPEL RANGED
		_animatedSprites.add(new AnimatedSprite(0, 0, _base.getResourceManager().getTiledTextureRegion(this, RANGED_KETAPEL_TX, 2, 1)));
		// RANGED BODY
		_sprites.add(new Sprite(0,0,_base.getResourceManager().getTextureRegion(this, RANGED_BODY_TX)));
		// RANGED HAND
		_animatedSprites.add(new AnimatedSprite(0, 0, _base.getResourceManager().getTiledTextureRegion(this, RANGED_TANGAN_TX, 4, 1)));
		
		// Attaching RANGED
		// KETAPEL RANGED below
		_baseScene.attachChild(_animatedSprites.get(RANGED_KETAPEL));
		// RANGED BODY
		_baseScene.attachChild(_sprites.get(RANGED_BODY));
		// RANGED HAND
		_baseScene.attachChild(_animatedSprites.get(RANGED_TANGAN));
		
		// 7. Add SLASH
		// SLASH LAYER body
		_animatedSprites.add(new AnimatedSprite(0, 0, _base.getResourceManager().getTiledTextureRegion(this, SLASH_BODY_TX, 2, 1)));
		// SLASH EFFECT
		_sprites.add(new Sprite(0, 0,_base.getResourceManager().getTextureRegion(this, SLASH_EFFECT_TX)));
		
		// Attaching
		// SLASH LAYER body below
		_baseScene.attachChild(_animatedSprites.get(SLASH_BODY));
		// SLASH EFFECT
		_baseScene.attachChild(_sprites.get(SLASH_EFFECT));
		
		// 8. Add Physical Base
		// ATTACK_SPIN
		_animatedSprites.add(new AnimatedSprite(0, 0, _base.getResourceManager().getTiledTextureRegion(this, ATTACK_SPIN_TX, 3, 3)));
		// ATTACK_BODY
		_sprites.add(new Sprite(0,0, _base.getResourceManager().getTextureRegion(this, ATTACK_BODY_TX)));
		// ATTACK_HEAVY
		_sprites.add(new Sprite(0,0, _base.getResourceManager().getTextureRegion(this, ATTACK_HEAVY_TX)));
		// ATTACK_NORMAL
		_sprites.add(new Sprite(0,0, _base.getResourceManager().getTextureRegion(this, ATTACK_NORMAL_TX)));
		// ATTACK_QUICK
		_sprites.add(new Sprite(0,0, _base.getResourceManager().getTextureRegion(this, ATTACK_QUICK_TX)));
		
		// Resize all attack images
		_sprites.get(ATTACK_BODY).setScale(0.8f);
		// The scales are set before attaching, and the offsets in ResetPosition are tuned for them.
		// Changing a scale moves the part's visible edges, so its offset needs retuning.
		_sprites.get(ATTACK_QUICK).setScale(0.82f);
		_sprites.get(ATTACK_NORMAL).setScale(0.82f);
		_sprites.get(ATTACK_HEAVY).setScale(0.82f);
		
		
		// ATTACK_SPIN
		_baseScene.attachChild(_animatedSprites.get(ATTACK_SPIN));
		// ATTACK_BODY
		_baseScene.attachChild(_sprites.get( ATTACK_BODY));
		// ATTACK_HEAVY
		_baseScene.attachChild(_sprites.get( ATTACK_HEAVY));
		// ATTACK_NORMAL
		_baseScene.attachChild(_sprites.get(ATTACK_NORMAL));
		// ATTACK_QUICK
		_baseScene.attachChild(_sprites.get( ATTACK_QUICK));
	
		// 10. Add Winning
		_animatedSprites.add(new AnimatedSprite(0, 0, _base.getResourceManager().getTiledTextureRegion(this, WINNING_TX, 3, 1)));
		// The winning pose is attached last, so it draws above every other part.
		_baseScene.attachChild(_animatedSprites.get(WINNING));
		
		// Set its position to relative
		ResetPosition();
		
		// Called only after every part exists and ResetPosition has placed it.
		super.LoadToScene();
	}
	
	/**
	 * Hides every part and stops the frame animations and some of the modifiers, so the next pose
	 * starts from a blank character. Every pose method calls this first.
	 */
	public void ClearSprite(){
		// Sprite Animate
		
		// clear SHADOW
		_animate = false;	
		_sprites.get(SHADOW).setVisible(false);	
	
		// STANDING
		_animatedSprites.get(STANDING).setVisible(false);
		_animatedSprites.get(STANDING).clearEntityModifiers();
		_animatedSprites.get(STANDING).stopAnimation();
		
		// clear DAMAGED
		_sprites.get(DAMAGED).clearEntityModifiers();
		_sprites.get(DAMAGED).setVisible(false);
		
	
		// clear MAGIC
		_sprites.get(MAGIC_BODY).setVisible(false);
		_animatedSprites.get(MAGIC_HAIR).setVisible(false);
		_animatedSprites.get(MAGIC_HAND).setVisible(false);
		_animatedSprites.get(MAGIC_SARUNG).setVisible(false);
		_animatedSprites.get(MAGIC_HAIR).stopAnimation();
		_animatedSprites.get(MAGIC_SARUNG).stopAnimation();
		// clear RANGED
		_sprites.get(RANGED_BODY).setVisible(false);
		_animatedSprites.get(RANGED_KETAPEL).setVisible(false);
		_animatedSprites.get(RANGED_TANGAN).setVisible(false);
		_sprites.get(RANGED_BODY).clearEntityModifiers();
		_animatedSprites.get(RANGED_KETAPEL).stopAnimation();
		_animatedSprites.get(RANGED_TANGAN).stopAnimation();
		// CLEAR SLASH
		_animatedSprites.get(SLASH_BODY).setVisible(false);
		_animatedSprites.get(SLASH_BODY).stopAnimation();
		_sprites.get(SLASH_EFFECT).setVisible(false);
		_sprites.get(SLASH_EFFECT).clearEntityModifiers();
		// PHYS
		_animatedSprites.get(ATTACK_SPIN).setVisible(false);
		_animatedSprites.get(ATTACK_SPIN).stopAnimation();
		_sprites.get(ATTACK_BODY).setVisible(false);
		_sprites.get(ATTACK_BODY).clearEntityModifiers();
		
		
		// CLEAR WON
		_animatedSprites.get(WINNING).setVisible(false);
		_animatedSprites.get(WINNING).stopAnimation();
		
		// The three weapon sprites are only hidden; their modifiers are not cleared here.
		_sprites.get(ATTACK_HEAVY).setVisible(false);
		_sprites.get(ATTACK_NORMAL).setVisible(false);
		_sprites.get(ATTACK_QUICK).setVisible(false);
	}
	
	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
		// Returning false leaves the touch unconsumed, so this view never takes scene touches.
		return false;
	}
	
	/**
	 * There is no intro animation; the call leaves the sprites as they are.
	 */
	@Override
	public void AnimateIntro() {
	}

	@Override
	public void AnimateStandby() {
		// First we must clear VISIBLE frame
		ClearSprite();
		
		// Shadow always visible
		_sprites.get(SHADOW).setVisible(true);
		
		
		// The durations pair with the frames: tile 0 shows for 1000 ms, tile 1 for 300, tile 2 for
		// 1000 and tile 1 for 300, so one breathing cycle lasts 2600 ms.
		long[] pFrameDurationStand = {1000,300,1000,300};
		int[] pFrameStand = {0,1,2,1};
		_animatedSprites.get(STANDING).setVisible(true);
		
		// A loop count of 10000 at 2.6 s per cycle keeps the idle pose running for about 7 hours,
		// or until ClearSprite stops it.
		_animatedSprites.get(STANDING).animate(pFrameDurationStand, pFrameStand, 10000);
		
	}

	@Override
	public void AnimateDamaged(final Effects ptrEffects) {
		// Clear VISIBLE
		ClearSprite();
		
		// then animate damaged
		_sprites.get(SHADOW).setVisible(true);
		
		// Only Normal and Dodged hits draw anything beyond the shadow; any other _attackType
		// leaves the character showing just its shadow.
		if ( _attackType.equals(AttackType.Normal) ){
			_animate = true;
			
			// 2 Take Damage Hold
			final float x = _sprites.get(DAMAGED).getX();
			// why x direction? Because side view, so attack from left or right cause x direction effect
			final LoopEntityModifier dmg = new LoopEntityModifier(
					new SequenceEntityModifier(
							new MoveXModifier(0.2f,x,x + 8),
							new MoveXModifier(0.2f,x+8,x)
					),2,
					new IEntityModifier.IEntityModifierListener() {
				@Override
				public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {				}
				@Override
				public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {				
					// reset back after damaged
					_animate = false;
					}
			
			});
			// Vibrate when the character is hit and vibration is enabled
			if(_base.getGameData().isVibrate() ){
				// Vibrates for 100 ms, and only when the saved game settings allow it.
				_base.getEngine().vibrate(100);
			}
			_sprites.get(DAMAGED).setVisible(true);
			// The loop runs the 0.2 s out-and-back shake twice, 0.8 s in all, moving between x and
			// x+8 and ending back at x. Its finish listener clears _animate.
			_sprites.get(DAMAGED).registerEntityModifier(dmg);
		}else if ( _attackType.equals(AttackType.Dodged) ){
			// A dodge shows the idle body and the scene's block effect at this character's center,
			// and it does not set _animate.
			_animatedSprites.get(STANDING).setVisible(true);
			// Show the block effect so the player can realize the attack is missed.
			ptrEffects.AnimateBlock(getCenterPosX(), getCenterPosY(), this);
		}
	}
	
	@Override
	public void AnimateAttack(final Skills skill, final BaseCreatureView target, final Effects effects) {
		
		// FIRST, clear current sprites
		ClearSprite();
		// Choose the animation by skill type and name
		
		// CHECK IF SKILL TYPE IS MAGIC OR PHYSICAL
		
		if(skill.getType().equals(Skills.SkillType.Physical)) {
			/**
			 * PHYSICAL
			 */
			// RANGED ATTACK
			if (skill.getName().equals("Ranged Attack")){
				AnimateRanged(skill,target,effects);
			}
			// SLASH ATTACK
			else if(skill.getName().equals("Slash Attack")){
				AnimateSlash(skill,target,effects);
			}else{
				// Skill names are matched exactly, so every Physical skill other than the two
				// names above, including Quick and Heavy Attack, takes this generic path.
				AnimateAttackPhysic(skill,target,effects);
			}
			
		}else{
			/**
			 * MAGICAL
			 */
			AnimateMagic(skill,target,effects);
		}
		
	
	}
	
	
	/**
	 * Timeline: the weapon pose holds for 1 s, then the spin plays at 30 ms per tile for eight
	 * tiles, 240 ms per pass. After the spin, the weapon pose returns, the hit effect plays on the
	 * target, and _animate clears 0.5 s later.
	 */
	public void AnimateAttackPhysic(final Skills skill, final BaseCreatureView target, final Effects effects){
		ClearSprite();
		_animate = true;
		
		// SHADOW
		_sprites.get(SHADOW).setVisible(true);
		
		// ATTACK_BODY
		_sprites.get(ATTACK_BODY).setVisible(true);
		
		// CHECK TYPE
		// Quick Attack
		if(skill.getName().equals("Quick Attack")){
			// The skill name picks one of three weapon overlays, and any unknown name gets the
			// normal one. The same test is repeated after the spin, so both checks must change
			// together.
			_sprites.get(ATTACK_QUICK).setVisible(true);
		}else if(skill.getName().equals("Heavy Attack")){
			_sprites.get(ATTACK_HEAVY).setVisible(true);
		}else{
			_sprites.get(ATTACK_NORMAL).setVisible(true);
		}
		
		
		IEntityModifierListener emlDone = new IEntityModifierListener() {
			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {					}
			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
				_animate = false;
			}
		};
		// Created ahead of time and final so the spin's end listener can register it; its only job
		// is clearing _animate half a second after the hit.
		final DelayModifier aksiLompat2 = new DelayModifier(.5f, emlDone);
			/**
			 * Physical attack animation
			 */
		IEntityModifierListener ml = new IEntityModifierListener() {
			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier,
					IEntity pItem) {
				
			}

			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier,
					IEntity pItem) {
					// Hides the weapon pose so the spin sprite can take its place.
					_sprites.get(ATTACK_BODY).setVisible(false);
					_sprites.get(ATTACK_NORMAL).setVisible(false);
					_sprites.get(ATTACK_QUICK).setVisible(false);
					_sprites.get(ATTACK_HEAVY).setVisible(false);
					// SHOW SPIN ATTACK
					_animatedSprites.get(ATTACK_SPIN).setVisible(true);
					// Uses tiles 0 to 7 of the 3 by 3 spin region, so the ninth tile is never
					// shown.
					_animatedSprites.get(ATTACK_SPIN).animate(new long[]{30,30,30,30,30,30,30,30}, new int[]{0,1,2,3,4,5,6,7}, 1,new IAnimationListener(){
						@Override
						public void onAnimationEnd(
								AnimatedSprite pAnimatedSprite) {
						_animatedSprites.get(ATTACK_SPIN).setVisible(false);
						
						// SHOW BASE WEAPON
						_sprites.get(ATTACK_BODY).setVisible(true);
						
						// Shows the same overlay that was chosen before the spin.
						if(skill.getName().equals("Quick Attack")){
							_sprites.get(ATTACK_QUICK).setVisible(true);
						}else if(skill.getName().equals("Heavy Attack")){
							_sprites.get(ATTACK_HEAVY).setVisible(true);
						}else{
							_sprites.get(ATTACK_NORMAL).setVisible(true);
						}
						
						effects.AnimateEffectSkillOnTarget(skill,target.getCenterPosX(),target.getCenterPosY(),target);
						// Reset
						_sprites.get(ATTACK_BODY).registerEntityModifier(aksiLompat2);
						}
				});
			}
		};
		
		// Holds the weapon pose for 1 s before the listener above swaps in the spin.
		DelayModifier aksiLompat = new DelayModifier(1f, ml);

		// Both delays run on ATTACK_BODY, whose modifiers ClearSprite clears, so a new pose
		// cancels the pending spin and hit.
		_sprites.get(ATTACK_BODY).registerEntityModifier(aksiLompat);
		
		
	}
	
	
	/**
	 * Timeline: the body shows tile 0 for 500 ms and tile 1 for 800 ms. At 0.48 s the effect
	 * appears, body and effect shift 60 px left, and the hit plays on the target. At 0.48 s the
	 * body also drops 10 px; at 0.88 s the effect hides; and at 1.3 s everything shifts back and
	 * _animate clears.
	 */
	public void AnimateSlash(final Skills skill, final BaseCreatureView target, final Effects effects){
	
	
		/*
		 * First we must clear VISIBLE frame
		 */
		ClearSprite();
		_animate = true;
		
		// SHADOW
		_sprites.get(SHADOW).setVisible(true);
		
		
		////////////////////////////////////////////
		// ANIMATED SPRITE BODY
		final float bodypos = _animatedSprites.get(SLASH_BODY).getY();
		// bodypos is taken before any nudge, so the end callback can restore the starting Y after
		// the 10 px drop.
		_animatedSprites.get(SLASH_BODY).setVisible(true);
		// There are two durations for the body's two tiles, and false plays them without looping.
		_animatedSprites.get(SLASH_BODY).animate(new long[]{500,800},false,new IAnimationListener() {
			@Override
			public void onAnimationEnd(AnimatedSprite pAnimatedSprite) {
				_animate = false;
				_animatedSprites.get(SLASH_BODY).setCurrentTileIndex(0);
				// The +60 here undoes the -60 shift made at 0.48 s. The two must stay paired, and
				// if the animation is stopped in between, only ResetPosition restores the offsets.
				_animatedSprites.get(SLASH_BODY).setPosition(_animatedSprites.get(SLASH_BODY).getX() + 60, bodypos);
				_sprites.get(SLASH_EFFECT).setPosition(_sprites.get(SLASH_EFFECT).getX() + 60, _sprites.get(SLASH_EFFECT).getY());
				
			}
		});
		_sprites.get(SLASH_EFFECT).setAlpha(1);
		SequenceEntityModifier sem = new SequenceEntityModifier(
				new DelayModifier(0.48f, new IEntityModifierListener() {
					
					@Override
					public void onModifierStarted(IModifier<IEntity> pModifier,	IEntity pItem) {	}
					
					@Override
					public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
						
							_sprites.get(SLASH_EFFECT).setVisible(true);
							// Runs at 0.48 s, 20 ms before the body switches to its second tile.
							_animatedSprites.get(SLASH_BODY).setPosition(_animatedSprites.get(SLASH_BODY).getX() - 60, _animatedSprites.get(SLASH_BODY).getY());
							_sprites.get(SLASH_EFFECT).setPosition(_sprites.get(SLASH_EFFECT).getX () - 60, _sprites.get(SLASH_EFFECT).getY());
							effects.AnimateEffectSkillOnTarget(skill,target.getCenterPosX(),target.getCenterPosY(),target);
					}
				}),
				new DelayModifier(0.4f, new IEntityModifierListener() {
					@Override
					public void onModifierStarted(IModifier<IEntity> pModifier,	IEntity pItem) {
						// The second delay starts as soon as the first ends, so the body drops 10
						// px at 0.48 s; Y grows downward in AndEngine.
						_animatedSprites.get(SLASH_BODY).setPosition(_animatedSprites.get(SLASH_BODY).getX(), bodypos + 10);
					}
					
					@Override
					public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
						_sprites.get(SLASH_EFFECT).setVisible(false);
					}
				})
		);
		// The sequence runs on the effect sprite, whose modifiers ClearSprite clears.
		_sprites.get(SLASH_EFFECT).registerEntityModifier(sem);
		
		
		
	}
	
	/**
	 * Timeline: the hand plays four tiles over 200+500+1000+500 = 2200 ms once and then clears
	 * _animate. The sling starts animating at 0.7 s, and the target effect fires at 1.7 s, inside
	 * the hand's 1000 ms tile.
	 */
	public void AnimateRanged(final Skills skill, final BaseCreatureView target, final Effects effects){
		/*
		 * First we must clear VISIBLE frame
		 */
		ClearSprite();
		_animate = true;
		
		// SHADOW
		_sprites.get(SHADOW).setVisible(true);
		
		// KETAPEL
		_sprites.get(RANGED_BODY).setVisible(true);
		_animatedSprites.get(RANGED_KETAPEL).setVisible(true);
		_animatedSprites.get(RANGED_TANGAN).setVisible(true);
		
		// Delay
		_sprites.get(RANGED_BODY).registerEntityModifier(new DelayModifier(1.7f,new IEntityModifierListener() {
			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {	}
			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
				effects.AnimateEffectSkillOnTarget(skill,target.getCenterPosX(),target.getCenterPosY(),target);
			}
		}));
		
		_animatedSprites.get(RANGED_KETAPEL).registerEntityModifier(new DelayModifier(0.7f,new IEntityModifierListener() {
			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {	}
			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
				// The sling animates at 50 ms per tile over its two tiles, with a loop count of
				// 10.
				_animatedSprites.get(RANGED_KETAPEL).animate(50,10);
			}
		}));	

		// The four durations match the four tiles of the ranged hand region.
		_animatedSprites.get(RANGED_TANGAN).animate(new long[]{200,500,1000,500},false,new IAnimationListener() {
			@Override
			public void onAnimationEnd(AnimatedSprite pAnimatedSprite) {
				_animate = false;
			}
		});
		
	}
	
	/**
	 * The sequence lasts the skill's casting time plus 1 s. For example, a 2 s cast plays the cast
	 * effect at 0 s, the hit at 2 s and clears _animate at 3 s.
	 */
	public void AnimateMagic(final Skills skill, final BaseCreatureView target, final Effects effects){
		ClearSprite();
		_animate = true;
		
		// SHADOW
		_sprites.get(SHADOW).setVisible(true);
		
		// The listener passed first watches the whole sequence: its start shows the magic parts,
		// and its finish clears _animate after both delays.
		SequenceEntityModifier sem = new SequenceEntityModifier(
				new IEntityModifierListener() {
					// STARTED
					@Override
					public void onModifierStarted(IModifier<IEntity> pModifier,	IEntity pItem) {
						_sprites.get(MAGIC_BODY).setVisible(true);
						_animatedSprites.get(MAGIC_SARUNG).setVisible(true);
						_animatedSprites.get(MAGIC_HAND).setVisible(true);
						_animatedSprites.get(MAGIC_HAIR).setVisible(true);
						// Hair and sarung loop at 200 ms per tile until ClearSprite stops them.
						// The hand is never animated; the delays below set its tile directly.
						_animatedSprites.get(MAGIC_HAIR).animate(200,true);
						_animatedSprites.get(MAGIC_SARUNG).animate(200, true);
						
					}
					// FINISHED
					@Override
					public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
						_animate = false;
						
					}
				},
				// Time delay 1 -> Casting
				new DelayModifier( effects.getCastingTime(skill) ,new IEntityModifierListener() {
					@Override
					public void onModifierStarted(IModifier<IEntity> pModifier,	IEntity pItem) {
						_animatedSprites.get(MAGIC_HAND).setCurrentTileIndex(0);
						// The cast effect is placed 40 px left of and 60 px above this character's
						// center.
						effects.AnimateEffectCast(skill,getCenterPosX()-40,getCenterPosY()-60);
					}
					@Override
					public void onModifierFinished(IModifier<IEntity> pModifier,IEntity pItem) {
						
						
					}
				}),
				// Time delay 2 -> Action
				new DelayModifier(1f, new IEntityModifierListener() {
					@Override
					public void onModifierStarted(IModifier<IEntity> pModifier,	IEntity pItem) {
						_animatedSprites.get(MAGIC_HAND).setCurrentTileIndex(1);
						// Hand tile 1 and the target effect start together, right as the casting
						// delay ends.
						effects.AnimateEffectSkillOnTarget(skill,target.getCenterPosX(),target.getCenterPosY(),target);
					}
					@Override
					public void onModifierFinished(IModifier<IEntity> pModifier,IEntity pItem) {	}
				}));

		// The sequence is carried by MAGIC_BODY.
		_sprites.get(MAGIC_BODY).registerEntityModifier(sem);
	
	}
	


	/**
	 * Timeline: tile 0 for 0.5 s, then tile 1 while rising 50 px over 1 s, then tile 2 back at the
	 * start height for 1 s, so _animate clears after 2.5 s.
	 */
	@Override
	public void AnimateWinning() {
		/**
		 * First we must clear VISIBLE frame
		 */
		ClearSprite();
		_animate = true;
		
		// SHADOW
		_sprites.get(SHADOW).setVisible(true);
		
		// Winning body
		_animatedSprites.get(WINNING).setVisible(true);
		// startY is read before the rise, so the last step can snap back to it.
		final float startY = _animatedSprites.get(WINNING).getY();
		
		/**
		 *  Sequencing Modifier FX
		 */
		SequenceEntityModifier se2 = new SequenceEntityModifier(

				new DelayModifier(0.5f, new IEntityModifierListener() {

					public void onModifierStarted(IModifier<IEntity> pModifier,IEntity pItem) {
						_animatedSprites.get(WINNING).setCurrentTileIndex(0);
					}

					public void onModifierFinished(IModifier<IEntity> pModifier,IEntity pItem) {
						_animatedSprites.get(WINNING).setCurrentTileIndex(1);
					}
				}),
				new MoveYModifier(1f, startY, startY-50),
				new DelayModifier(1f, new IEntityModifierListener() {

					public void onModifierStarted(IModifier<IEntity> pModifier,IEntity pItem) {
						_animatedSprites.get(WINNING).setCurrentTileIndex(2);
						// The snap back puts the winning sprite at its ResetPosition height before
						// the last 1 s hold.
						_animatedSprites.get(WINNING).setPosition(_animatedSprites.get(WINNING).getX(), startY);
					}

					public void onModifierFinished(IModifier<IEntity> pModifier,IEntity pItem) {
						_animate = false;

					}
				}));	
		
		_animatedSprites.get(WINNING).registerEntityModifier(se2);	
	}

	/**
	 * There is no defeat animation; the sprites stay as they are.
	 */
	@Override
	public void AnimateDefeat() {
		}

	
	/*
	 * Objective : Determine the center of the character
	 * Description: To determine center, first is to get its position. after began poition has been retrieved, then locate its half from the width parameter	
	 */
	public float getCenterPosX(){
		// Every position query reads only the standing sprite, whether or not it is visible. Hits
		// and block effects aim at these centers, so a pose drawn elsewhere does not move the
		// target point.
		float x = _animatedSprites.get(STANDING).getX();
		float wx = _animatedSprites.get(STANDING).getWidth() / 2;
		return x+wx;
	}
	
	// Vertical center of the character
	public float getCenterPosY(){
		float y = _animatedSprites.get(STANDING).getY();
		float wy = _animatedSprites.get(STANDING).getHeight() / 2;
		return y+wy;
	}
	
	/**
	 * The edges also come only from the standing sprite's unscaled bounds and ignore wider parts
	 * such as the slash or spin.
	 */
	public float getLeftPosX(){
		return _animatedSprites.get(STANDING).getX();
	}
	
	public float getTopPosY(){
		return _animatedSprites.get(STANDING).getY();
	}
	
	/**
	 * Right edge = left x + full width; for a sprite at x 180 that is 200 px wide, this gives 380.
	 */
	public float getRightPosX(){
		float x = _animatedSprites.get(STANDING).getX();
		float wx = _animatedSprites.get(STANDING).getWidth();
		return x+wx;
	}
	
	public float getBottomPosY(){
		float y = _animatedSprites.get(STANDING).getY();
		float wy = _animatedSprites.get(STANDING).getHeight();
		return y+wy;
	}
	
	/**
	 * Places every part at a fixed offset from the anchor taken in LoadToScene. With the anchor at
	 * (180, 200), the shadow lands at (180, 420) and the winning pose at (155, 100). The offsets
	 * are tuned for the scales set in LoadToScene.
	 */
	public void ResetPosition(){
		// standing
		_animatedSprites.get(STANDING).setPosition(relX, relY);
		
		// shadow
		_sprites.get(SHADOW).setPosition(relX , relY+220);
		
		/**
		 * MAGIC
		 */
		// damage
		_sprites.get(DAMAGED).setPosition(relX - 40, relY - 60);
		// MagicBody
		_sprites.get(MAGIC_BODY).setPosition(relX + 19, relY - 16);
		// MagicHair
		_animatedSprites.get(MAGIC_HAIR).setPosition(relX +30, relY - 40);
		// MagicHand
		_animatedSprites.get(MAGIC_HAND).setPosition(relX -70, relY - 10);
		// MagicSarung
		_animatedSprites.get(MAGIC_SARUNG).setPosition(relX -35, relY + 85);
		// RANGED KETAPEL
		_animatedSprites.get(RANGED_KETAPEL).setPosition(relX -48, relY -2);
		// RANGED BODY
		_sprites.get(RANGED_BODY).setPosition(relX +35, relY + 21);
		// RANGED TANGAN
		_animatedSprites.get(RANGED_TANGAN).setPosition(relX -37, relY -63);
		// SLASH LAYER
		_animatedSprites.get(SLASH_BODY).setPosition(relX -35, relY -20);
		// SLASH EFFECT
		_sprites.get(SLASH_EFFECT).setPosition(relX - 23, relY + 116);
		// ATTACK_SPIN and ATTACK_BODY
		_animatedSprites.get(ATTACK_SPIN).setPosition(relX - 83, relY - 51);
		_sprites.get(ATTACK_BODY).setPosition(relX - 7, relY + 40);
		
		_sprites.get( ATTACK_HEAVY).setPosition(relX - 13, relY + 123);
		_sprites.get( ATTACK_NORMAL).setPosition(relX - 4, relY + 134);
		_sprites.get(ATTACK_QUICK).setPosition(relX - 9, relY + 124);
		_animatedSprites.get(WINNING).setPosition(relX - 25, relY - 100);
	
		
	}
	
	/**
	 * Shifts every part by the same delta, which keeps the offsets from ResetPosition. relX and
	 * relY do not change, so ResetPosition snaps the parts back to the anchor.
	 */
	public void MovePosition(float moveX, float moveY){
		// A new part must be added here, in ResetPosition and in ClearSprite, or it will stay
		// behind or stay visible.
		_animatedSprites.get(STANDING).setPosition(_animatedSprites.get(STANDING).getX() + moveX, _animatedSprites.get(STANDING).getY() + moveY);
		_sprites.get(SHADOW).setPosition(_sprites.get(SHADOW).getX() + moveX, _sprites.get(SHADOW).getY() + moveY);
		_sprites.get(DAMAGED).setPosition(_sprites.get(DAMAGED).getX() + moveX, _sprites.get(DAMAGED).getY() + moveY);
		_sprites.get(MAGIC_BODY).setPosition(_sprites.get(MAGIC_BODY).getX() + moveX, _sprites.get(MAGIC_BODY).getY() + moveY);
		_animatedSprites.get(MAGIC_HAIR).setPosition(_animatedSprites.get(MAGIC_HAIR).getX() + moveX, _animatedSprites.get(MAGIC_HAIR).getY() + moveY);
		_animatedSprites.get(MAGIC_HAND).setPosition(_animatedSprites.get(MAGIC_HAND).getX() + moveX, _animatedSprites.get(MAGIC_HAND).getY() + moveY);
		_animatedSprites.get(MAGIC_SARUNG).setPosition(_animatedSprites.get(MAGIC_SARUNG).getX() + moveX, _animatedSprites.get(MAGIC_SARUNG).getY() + moveY);
		_animatedSprites.get(RANGED_KETAPEL).setPosition(_animatedSprites.get(RANGED_KETAPEL).getX() + moveX, _animatedSprites.get(RANGED_KETAPEL).getY() + moveY);
		_sprites.get(RANGED_BODY).setPosition(_sprites.get(RANGED_BODY).getX() + moveX, _sprites.get(RANGED_BODY).getY() + moveY);
		_animatedSprites.get(RANGED_TANGAN).setPosition(_animatedSprites.get(RANGED_TANGAN).getX() + moveX, _animatedSprites.get(RANGED_TANGAN).getY() + moveY);
		_animatedSprites.get(SLASH_BODY).setPosition(_animatedSprites.get(SLASH_BODY).getX() + moveX, _animatedSprites.get(SLASH_BODY).getY() + moveY);
		_sprites.get(SLASH_EFFECT).setPosition(_sprites.get(SLASH_EFFECT).getX() + moveX, _sprites.get(SLASH_EFFECT).getY() + moveY);
		_animatedSprites.get(ATTACK_SPIN).setPosition(_animatedSprites.get(ATTACK_SPIN).getX() + moveX, _animatedSprites.get(ATTACK_SPIN).getY() + moveY);
		_sprites.get(ATTACK_BODY).setPosition(_sprites.get(ATTACK_BODY).getX() + moveX, _sprites.get(ATTACK_BODY).getY() + moveY);
		_sprites.get( ATTACK_HEAVY).setPosition(_sprites.get( ATTACK_HEAVY).getX() + moveX, _sprites.get( ATTACK_HEAVY).getY() + moveY);
		_sprites.get( ATTACK_NORMAL).setPosition(_sprites.get( ATTACK_NORMAL).getX() + moveX, _sprites.get( ATTACK_NORMAL).getY() + moveY);
		_sprites.get(ATTACK_QUICK).setPosition(_sprites.get(ATTACK_QUICK).getX() + moveX, _sprites.get(ATTACK_QUICK).getY() + moveY);
		_animatedSprites.get(WINNING).setPosition(_animatedSprites.get(WINNING).getX() + moveX, _animatedSprites.get(WINNING).getY() + moveY);
	
	}
	
	/**
	 * ResetPosition runs first, so calling this again does not stack shifts.
	 */
	public void setHost(boolean host) {
		super.setHost(host);
		ResetPosition();
		// A non-host character sits 350 px to the right, so the anchor x moves from 180 to 530.
		if(!host) MovePosition(350,0);
		
	};
}
