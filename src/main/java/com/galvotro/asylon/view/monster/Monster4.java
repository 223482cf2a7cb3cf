/*
 * Builds one creature view by registering two image files and their texture regions, then creating
 * plain and animated sprites, attaching them to the scene and driving them with entity modifiers
 * for standby, damage, intro, defeat and attack. Parts live in two lists, _sprites and
 * _animatedSprites, indexed by the constants below, and every part is placed at an offset from the
 * relX/relY anchor. The constructor only registers data; LoadToScene must run before any Animate
 * method or position getter, since those index lists it fills. Each Animate method starts with
 * ClearSprite, and _animate is raised while a timed sequence runs and cleared by its last
 * listener.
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
import org.anddev.andengine.entity.modifier.ScaleModifier;
import org.anddev.andengine.entity.modifier.SequenceEntityModifier;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.util.modifier.IModifier;

public class Monster4 extends BaseCreatureView {
	/**
	 * SHADOW and ATTACK_1 to EFFECT index _sprites, while ATTACK_CHAIN, STANDBY_CHAIN and
	 * STANDBY_MOUTH index _animatedSprites (entries 0, 1, 2 in the order LoadToScene adds them);
	 * the _TX constants are texture indices passed to getTiledTextureRegion.
	 */
	private static final int SHADOW = 0;
	private static final int ATTACK_CHAIN = 0;
	private static final int STANDBY_CHAIN = 1;
	private static final int ATTACK_1 = 2;
	private static final int ATTACK_2 = 3;
	private static final int STANDBY_BODY = 4;
	private static final int EFFECT = 5;
	private static final int ATTACK_CHAIN_TX = 6;
	private static final int STANDBY_CHAIN_TX = 7;
	private static final int STANDBY_MOUTH_TX = 8;
	/**
	 * Shares the value 2 with ATTACK_1 without conflict, because it is only used on
	 * _animatedSprites.
	 */
	private static final int STANDBY_MOUTH = 2;
	
	public Monster4(AsylonWorld base, BaseScene baseScene) {
		super(base, baseScene, 4, "Anchorman");
		AddFileData("monster/anchorman1.png", 631, 358, 0, 0, 0);
		AddFileData("monster/anchorman2.png", 1024, 1024, 0, 0, 1);
		
		AddTextureData(227, 310, 0, 691, 1);
		AddTextureData(242, 273, 228, 691, 1);
		AddTextureData(186, 238, 831, 128, 1);
		
		AddTextureData(264, 255, 376, 0, 0);
		AddTextureData(375, 378, 0, 0, 0);
		AddTextureData(830, 690, 0, 0, 1);
		AddTextureData(166, 127, 831, 0, 1);
		// Counts are read from the lists the Add calls fill, so this must stay after the last Add
		// call.
		_fileCount = _fileNames.size();
		_textureCount = _textureWidth.size();
	}
	
	@Override
	public void LoadToScene() {
		// Anchor for every part; with these values ResetPosition puts the body at (310, 76) and
		// the mouth at (361, 271).
		relX = 319f;
		relY = 346f;
		
		_shadowSprite = new Sprite(0.0f, 0.0f, _base.getResourceManager().getTextureRegion(_baseScene, SHADOW));
		_sprites.add(_shadowSprite);
		// Placeholder that keeps ATTACK_1 to EFFECT at indices 2 to 5; no method reads index 1.
		_sprites.add(null);
		_sprites.add(new Sprite(0.0f, 0.0f, _base.getResourceManager().getTextureRegion(this, ATTACK_1)));
		_sprites.add(new Sprite(0.0f, 0.0f, _base.getResourceManager().getTextureRegion(this, ATTACK_2)));
		_sprites.add(new Sprite(0.0f, 0.0f, _base.getResourceManager().getTextureRegion(this, STANDBY_BODY)));
		_sprites.add(new Sprite(0.0f, 0.0f, _base.getResourceManager().getTextureRegion(this, EFFECT)));
		
		// Tiled regions give 3 by 2 = 6 attack chain tiles (frames 0 to 5 below), 5 by 3 = 15
		// standby chain tiles and 2 by 1 = 2 mouth tiles (0 and 1).
		_animatedSprites.add(new AnimatedSprite(0.0f, 0.0f, _base.getResourceManager().getTiledTextureRegion(this, ATTACK_CHAIN_TX, 3, 2)));
		_animatedSprites.add(new AnimatedSprite(0.0f, 0.0f, _base.getResourceManager().getTiledTextureRegion(this, STANDBY_CHAIN_TX, 5, 3)));
		_animatedSprites.add(new AnimatedSprite(0.0f, 0.0f, _base.getResourceManager().getTiledTextureRegion(this, STANDBY_MOUTH_TX, 2, 1)));
		
		// Attach order is draw order, so the shadow is drawn first and the body after the chains
		// and mouth, covering them where they overlap.
		_baseScene.attachChild(_sprites.get(SHADOW));
		_baseScene.attachChild(_animatedSprites.get(ATTACK_CHAIN));
		_baseScene.attachChild(_animatedSprites.get(STANDBY_CHAIN));
		_baseScene.attachChild(_animatedSprites.get(STANDBY_MOUTH));
		_baseScene.attachChild(_sprites.get(ATTACK_1));
		_baseScene.attachChild(_sprites.get(ATTACK_2));
		_baseScene.attachChild(_sprites.get(STANDBY_BODY));
		_baseScene.attachChild(_sprites.get(EFFECT));
		
		// Parts are placed and hidden before the base class finishes loading, so nothing shows
		// until an Animate method runs.
		ResetPosition();
		ClearSprite();
		super.LoadToScene();
	}
	
	@Override
	public void ClearSprite() {
		// Hides every part and drops its modifiers and animations so a new Animate method does not
		// inherit movement from the last one.
		_sprites.get(SHADOW).setVisible(false);
		_sprites.get(ATTACK_1).setVisible(false);
		_sprites.get(ATTACK_1).clearEntityModifiers();
		_sprites.get(ATTACK_2).setVisible(false);
		_sprites.get(ATTACK_2).clearEntityModifiers();
		_sprites.get(STANDBY_BODY).setVisible(false);
		_sprites.get(STANDBY_BODY).clearEntityModifiers();
		_animatedSprites.get(ATTACK_CHAIN).setVisible(false);
		_animatedSprites.get(ATTACK_CHAIN).clearEntityModifiers();
		_animatedSprites.get(ATTACK_CHAIN).stopAnimation();
		_animatedSprites.get(STANDBY_CHAIN).setVisible(false);
		_animatedSprites.get(STANDBY_CHAIN).clearEntityModifiers();
		_animatedSprites.get(STANDBY_CHAIN).stopAnimation();
		_animatedSprites.get(STANDBY_MOUTH).setVisible(false);
		_animatedSprites.get(STANDBY_MOUTH).clearEntityModifiers();
		_sprites.get(EFFECT).setVisible(false);
		_sprites.get(EFFECT).clearEntityModifiers();
		_animatedSprites.get(STANDBY_MOUTH).stopAnimation();
		// Restores full opacity, since AnimateDefeat fades these three parts to 0.
		_animatedSprites.get(STANDBY_CHAIN).setAlpha(1f);
		_sprites.get(STANDBY_BODY).setAlpha(1f);
		_animatedSprites.get(STANDBY_MOUTH).setAlpha(1f);
		
	}
	
	@Override
	public void AnimateStandby() {
		ClearSprite();
		_sprites.get(SHADOW).setVisible(true);
		_sprites.get(STANDBY_BODY).setVisible(true);
		_animatedSprites.get(STANDBY_CHAIN).setVisible(true);
		_animatedSprites.get(STANDBY_MOUTH).setVisible(true);
		// Standby shows mouth tile 0; a Normal or Critical hit shows tile 1.
		_animatedSprites.get(STANDBY_MOUTH).setCurrentTileIndex(0);
		
		IEntityModifier loop;
		// Bobs the mouth between relY - 75 and relY - 80 (271 and 266 with the default anchor), 1
		// s each way, starting from its ResetPosition y.
		loop = new LoopEntityModifier(new SequenceEntityModifier(new MoveYModifier(1f, relY - 75f, relY - 80f),
				new MoveYModifier(1f, relY - 80f, relY - 75f)), 1000);
		_animatedSprites.get(STANDBY_MOUTH).registerEntityModifier(loop);
		// Plays frames 1 up to 12 and back to 1, 23 frames of 100 ms, so one cycle takes 2.3 s,
		// repeated 1000 times.
		if (!_animatedSprites.get(STANDBY_CHAIN).isAnimationRunning())
			_animatedSprites.get(STANDBY_CHAIN).animate(new long[] {100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100},
					new int[] {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 11, 10, 9, 8, 7, 6, 5, 4, 3, 2, 1}, 1000);
	}
	
	@Override
	public void AnimateDamaged(Effects effect) {
		ClearSprite();
		_sprites.get(SHADOW).setVisible(true);
		
		// For a Normal or Critical hit, body, mouth and chain each shake 4 px either side of their
		// ResetPosition x, 0.2 s each way, looped twice for 0.8 s in all.
		if (_attackType.equals(AttackType.Normal) || _attackType.equals(AttackType.Critical)) {
			_animate = true;
			// Body x is relX - 9 = 310, so it swings between 306 and 314.
			float leftPos = relX - 9f - 4f;
			float rightPos = relX - 9f + 4f;
			IEntityModifier loop;
			// All three loops last the same 0.8 s, so whichever listener fires last leaves
			// _animate false when the shake ends.
			loop = new LoopEntityModifier(new SequenceEntityModifier(new MoveXModifier(0.2f, leftPos, rightPos),
					new MoveXModifier(0.2f, rightPos, leftPos)), 2, new IEntityModifier.IEntityModifierListener() {
						@Override
						public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) { }
						@Override
						public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
							_animate = false; }
			});
			leftPos = relX + 42f - 4f;
			rightPos = relX + 42f + 4f;
			IEntityModifier loop2;
			loop2 = new LoopEntityModifier(new SequenceEntityModifier(new MoveXModifier(0.2f, leftPos, rightPos),
					new MoveXModifier(0.2f, rightPos, leftPos)), 2, new IEntityModifier.IEntityModifierListener() {
						@Override
						public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) { }
						@Override
						public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
							_animate = false; }
			});
			leftPos = relX + 1f - 4f;
			rightPos = relX + 1f + 4f;
			IEntityModifier loop3;
			loop3 = new LoopEntityModifier(new SequenceEntityModifier(new MoveXModifier(0.2f, leftPos, rightPos),
					new MoveXModifier(0.2f, rightPos, leftPos)), 2, new IEntityModifier.IEntityModifierListener() {
						@Override
						public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) { }
						@Override
						public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
							_animate = false; }
			});
			// Vibrate
			if (_base.getGameData().isVibrate())
				_base.getEngine().vibrate(100);
			
			// Hit pose: mouth tile 1 and chain tile 0, with the chain frozen because ClearSprite
			// stopped its animation.
			_sprites.get(STANDBY_BODY).setVisible(true);
			_animatedSprites.get(STANDBY_MOUTH).setCurrentTileIndex(1);
			_animatedSprites.get(STANDBY_MOUTH).setVisible(true);
			_animatedSprites.get(STANDBY_CHAIN).setCurrentTileIndex(0);
			_animatedSprites.get(STANDBY_CHAIN).setVisible(true);
			_sprites.get(STANDBY_BODY).registerEntityModifier(loop);
			_animatedSprites.get(STANDBY_CHAIN).registerEntityModifier(loop3);
			_animatedSprites.get(STANDBY_MOUTH).registerEntityModifier(loop2);
			
			// A Critical hit adds the critical effect at the body centre on top of the shake.
			if (_attackType.equals(AttackType.Critical))
				effect.AnimateCritical(getCenterPosX(), getCenterPosY(), this);
		}
		else {
			// Any type other than Normal or Critical shows the still standby pose and plays the
			// block effect; _animate is not raised on this path.
			_sprites.get(STANDBY_BODY).setVisible(true);
			_animatedSprites.get(STANDBY_MOUTH).setCurrentTileIndex(0);
			_animatedSprites.get(STANDBY_MOUTH).setVisible(true);
			_animatedSprites.get(STANDBY_CHAIN).setCurrentTileIndex(0);
			_animatedSprites.get(STANDBY_CHAIN).setVisible(true);
			
			effect.AnimateBlock(getCenterPosX(), getCenterPosY(), this);
		}
	}
	
	/**
	 * Does nothing, so parts keep whatever state the previous animation left.
	 */
	@Override
	public void AnimateWinning() { }
	
	@Override
	public void AnimateIntro() {
		ClearSprite();
		// Each standby part drops from 2500 px above its current y to that y over 2.5 s; with the
		// default anchor the body starts at y = -2424, so ResetPosition must have placed it first.
		this._animate = true;
		
		_sprites.get(STANDBY_BODY).registerEntityModifier(new MoveYModifier(2.5f, _sprites.get(STANDBY_BODY).getY() - 2500f, _sprites.get(STANDBY_BODY).getY()));
		_animatedSprites.get(STANDBY_MOUTH).registerEntityModifier(new MoveYModifier(2.5f, _animatedSprites.get(STANDBY_MOUTH).getY() - 2500f, _animatedSprites.get(STANDBY_MOUTH).getY()));
		_animatedSprites.get(STANDBY_CHAIN).registerEntityModifier(new MoveYModifier(2.5f, _animatedSprites.get(STANDBY_CHAIN).getY() - 2500f, _animatedSprites.get(STANDBY_CHAIN).getY()));
		
		_sprites.get(STANDBY_BODY).setVisible(true);
		_animatedSprites.get(STANDBY_CHAIN).setVisible(true);
		_animatedSprites.get(STANDBY_MOUTH).setVisible(true);
		
		_animatedSprites.get(STANDBY_CHAIN).setCurrentTileIndex(0);
		_animatedSprites.get(STANDBY_MOUTH).setCurrentTileIndex(0);
		_sprites.get(SHADOW).setVisible(true);
		// The shadow grows from 0 to full size over the same 2.5 s, so its listener marks the
		// landing: it clears _animate and vibrates if enabled.
		_sprites.get(SHADOW).registerEntityModifier(new ScaleModifier(2.5f, 0f, 1f, new IEntityModifier.IEntityModifierListener() {
			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) { }
			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
				_animate = false;
				if (_base.getGameData().isVibrate())
					_base.getEngine().vibrate(100);
			}
		}));
	}
	
	@Override
	public void AnimateDefeat() {
		ClearSprite();
		// Fades body, chain and mouth from 1 to 0 over 1 s.
		_animate = true;
		
		_sprites.get(SHADOW).setVisible(true);
		_sprites.get(STANDBY_BODY).setVisible(true);
		_animatedSprites.get(STANDBY_CHAIN).setVisible(true);
		_animatedSprites.get(STANDBY_MOUTH).setVisible(true);
		
		_animatedSprites.get(STANDBY_CHAIN).setCurrentTileIndex(0);
		_animatedSprites.get(STANDBY_MOUTH).setCurrentTileIndex(0);
		
		_sprites.get(STANDBY_BODY).registerEntityModifier(new AlphaModifier(1.0f, 1.0f, 0.0f));
		_animatedSprites.get(STANDBY_CHAIN).registerEntityModifier(new AlphaModifier(1.0f, 1.0f, 0.0f));
		// Only the mouth fade has a listener; the equal 1 s durations let it hide all four parts
		// and clear _animate once every fade is done.
		_animatedSprites.get(STANDBY_MOUTH).registerEntityModifier(new AlphaModifier(1.0f, 1.0f, 0.0f, new IEntityModifier.IEntityModifierListener() {
			public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
				_sprites.get(SHADOW).setVisible(false);
				_animatedSprites.get(STANDBY_CHAIN).setVisible(false);
				_sprites.get(STANDBY_BODY).setVisible(false);
				_animatedSprites.get(STANDBY_MOUTH).setVisible(false);
				_animate = false;
			}

			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) { }
		}));
	}
	
	@Override
	public void AnimateAttack(Skills skill, final BaseCreatureView target, final Effects effects) {
		ClearSprite();
		_animate = true;
		_sprites.get(SHADOW).setVisible(true);
		_sprites.get(ATTACK_1).setVisible(true);
		_sprites.get(ATTACK_1).registerEntityModifier(new DelayModifier(_dodgeTime + 0.5f, new IEntityModifier.IEntityModifierListener() {
			@Override
            public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) { }
            @Override
            public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
             	_sprites.get(ATTACK_1).setVisible(false);
             	_sprites.get(ATTACK_2).setVisible(true);
             	// _dodged picks Dodged or Normal for the target; AnimateHit is called either way,
             	// and the target's own handling shows the outcome.
             	if (_dodged) {
             		target.setAttackType(AttackType.Dodged);
             		effects.AnimateHit(target.getCenterPosX(), target.getCenterPosY(), target);
             	}
             	else {
             		target.setAttackType(AttackType.Normal);
             		effects.AnimateHit(target.getCenterPosX(), target.getCenterPosY(), target);
             	}
             	
             	_sprites.get(EFFECT).setVisible(true);
        		// The flash fades from 1 to 0 in 0.2 s and hides itself after.
        		_sprites.get(EFFECT).registerEntityModifier(new AlphaModifier(0.2f, 1.0f, 0.0f, new IEntityModifier.IEntityModifierListener() {
					@Override
					public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) { }

					@Override
					public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
						_sprites.get(EFFECT).setVisible(false);
					}
        		}));
             	
             	_animatedSprites.get(ATTACK_CHAIN).setVisible(true);
             	// Frames 0 to 4 last 50 ms and frame 5 holds 300 ms, 550 ms in all with a loop
             	// count of 0; onAnimationEnd clears _animate, while ATTACK_2 and the chain stay
             	// visible until the next ClearSprite.
             	_animatedSprites.get(ATTACK_CHAIN).animate(new long[] {50, 50, 50, 50, 50, 300}, new int[] {0, 1, 2, 3, 4, 5}, 0, new AnimatedSprite.IAnimationListener() {
             		public void onAnimationEnd(AnimatedSprite pAnimatedSprite) {
             			_animate = false;
             		}
             	});
            }
        }));
	}
	
	/**
	 * Centre and bounds always come from the body sprite, even while it is hidden during an
	 * attack, so effects aimed at this creature land on the body area.
	 */
	@Override
	public float getCenterPosX() {
		return _sprites.get(STANDBY_BODY).getX() + ((_sprites.get(STANDBY_BODY).getWidth()) / 2f);	}

	@Override
	public float getCenterPosY() {
		return _sprites.get(STANDBY_BODY).getY() + ((_sprites.get(STANDBY_BODY).getHeight()) / 2f);
	}
	
	@Override
	public float getLeftPosX() {
		return _sprites.get(STANDBY_BODY).getX();
	}

	@Override
	public float getTopPosY() {
		return _sprites.get(STANDBY_BODY).getY();
	}
	
	@Override
	public float getRightPosX() {
		return _sprites.get(STANDBY_BODY).getX() + _sprites.get(STANDBY_BODY).getWidth();
	}
	
	@Override
	public float getBottomPosY() {
		return _sprites.get(STANDBY_BODY).getY() + _sprites.get(STANDBY_BODY).getHeight();
	}
	
	/**
	 * Returns false, so this view does not consume scene touches.
	 */
	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
		return false;
	}
	
	@Override
	public void ResetPosition() {
		// Offsets from the default anchor (319, 346): attack poses at (290, 64) and (275, 64),
		// attack chain (289, 126), mouth (361, 271), body (310, 76), standby chain (320, 147),
		// flash (229, 87).
		_sprites.get(SHADOW).setPosition(relX, relY);
		_sprites.get(ATTACK_1).setPosition(relX - 29f, relY - 282f);
		_sprites.get(ATTACK_2).setPosition(relX - 44f, relY - 282f);
		_animatedSprites.get(ATTACK_CHAIN).setPosition(relX - 30f, relY - 220f);
		_animatedSprites.get(STANDBY_MOUTH).setPosition(relX + 42f, relY - 75f);
		_sprites.get(STANDBY_BODY).setPosition(relX - 9f, relY - 270f);
		_animatedSprites.get(STANDBY_CHAIN).setPosition(relX + 1f, relY - 199f);
		_sprites.get(EFFECT).setPosition(relX - 90f, relY - 259f);
	}
	
	/**
	 * Does nothing; relX and relY stay fixed, so parts move only through ResetPosition and
	 * modifiers.
	 */
	@Override
	public void MovePosition(float moveX, float moveY) { }
}
