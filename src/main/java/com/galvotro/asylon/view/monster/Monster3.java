/*
 * Draws and animates the "Magician" monster in battle, using sprites cut from one texture file.
 * The constructor registers the file and texture regions. LoadToScene builds the sprites, attaches
 * them and hides them, and LoadEffect later attaches the circle effect. Each Animate method first
 * calls ClearSprite, shows only the sprites its phase needs, and holds the shared _animate flag
 * true until its modifier listener clears it. AnimateAttack resolves the hit by calling the
 * target's AnimateDamaged. The position getters report the standby sprite's bounds.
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
import org.anddev.andengine.entity.modifier.FadeOutModifier;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.modifier.LoopEntityModifier;
import org.anddev.andengine.entity.modifier.MoveXModifier;
import org.anddev.andengine.entity.modifier.ScaleModifier;
import org.anddev.andengine.entity.modifier.SequenceEntityModifier;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.util.modifier.IModifier;

public class Monster3 extends BaseCreatureView {
	/**
	 * The constants are list positions, not unique ids. SHADOW, DAMAGED and CIRCLE index _sprites
	 * (0, 1, 2), while APPEAR, STANDBY and ATTACK index _animatedSprites (0, 1, 2), so equal
	 * values such as SHADOW and APPEAR do not clash. The add order in LoadToScene must keep
	 * matching them.
	 */
	private static final int SHADOW = 0;
	private static final int STANDBY = 1;
	private static final int DAMAGED = 1;
	private static final int APPEAR = 0;
	private static final int ATTACK = 2;
	/**
	 * The _TX values, together with CIRCLE and DAMAGED, are passed as texture indices to the
	 * resource manager, separately from the list positions above.
	 */
	private static final int STANDBY_TX = 4, ATTACK_TX = 5, APPEAR_TX = 3, CIRCLE = 2;

	public Monster3(AsylonWorld base, BaseScene scene) {
		super(base, scene, 3, "Magician");
		AddFileData("monster/magician1.png", 575, 970, 0, 0, 0);

		AddTextureData(138, 192, 370, 772, 0);
		AddTextureData(73, 73, 489, 601, 0);
		AddTextureData(575, 600, 0, 0, 0);
		AddTextureData(488, 170,0,601, 0);
		AddTextureData(369, 198, 0, 772, 0);

		// The counts are read from the lists, so they must be taken after every AddFileData and
		// AddTextureData call.
		_fileCount = _fileNames.size();
		_textureCount = _textureWidth.size();
	}

	@Override
	public void LoadToScene() {
		// ResetPosition reads relX/relY, so they have to be set before it runs.
		relX = 319;
		relY = 346;

		// The shadow region is looked up with _baseScene rather than this, so it comes from the
		// scene's textures, not the monster's own file.
		_shadowSprite = new Sprite(0, 0, _base.getResourceManager().getTextureRegion(_baseScene, SHADOW));
		_sprites.add(_shadowSprite);
		_sprites.add(new Sprite(0, 0, _base.getResourceManager().getTextureRegion(this, DAMAGED)));
		_sprites.add(new Sprite(0, 0, _base.getResourceManager().getTextureRegion(this, CIRCLE)));

		_animatedSprites.add(new AnimatedSprite(0, 0, _base.getResourceManager().getTiledTextureRegion(this, APPEAR_TX, 5, 3)));
		_animatedSprites.add(new AnimatedSprite(0, 0, _base.getResourceManager().getTiledTextureRegion(this, STANDBY_TX, 4, 1)));
		_animatedSprites.add(new AnimatedSprite(0, 0, _base.getResourceManager().getTiledTextureRegion(this, ATTACK_TX, 3, 1)));

		// Attach order sets the draw order: the shadow is drawn lowest and the standby sprite on
		// top. The circle is left out here because LoadEffect attaches it later.
		_baseScene.attachChild(_sprites.get(SHADOW));
		_baseScene.attachChild(_animatedSprites.get(APPEAR));
		_baseScene.attachChild(_animatedSprites.get(ATTACK));
		_baseScene.attachChild(_sprites.get(DAMAGED));
		_baseScene.attachChild(_animatedSprites.get(STANDBY));

		// ResetPosition indexes every sprite, so all six must exist before it runs.
		ResetPosition();
		ClearSprite();
		super.LoadToScene();
	}

	@Override
	public void LoadEffect(Scene scene) {
		// Attaching after LoadToScene draws the circle above all the monster's other sprites.
		_baseScene.attachChild(_sprites.get(CIRCLE));
		ClearSprite();
	}

	@Override
	public void ClearSprite() {
		_sprites.get(SHADOW).setVisible(false);
		_sprites.get(SHADOW).clearEntityModifiers();

		_animatedSprites.get(APPEAR).setVisible(false);
		_animatedSprites.get(APPEAR).clearEntityModifiers();
		_animatedSprites.get(APPEAR).stopAnimation();

		_animatedSprites.get(STANDBY).setVisible(false);
		_animatedSprites.get(STANDBY).clearEntityModifiers();
		_animatedSprites.get(STANDBY).stopAnimation();

		_animatedSprites.get(ATTACK).setVisible(false);
		_animatedSprites.get(ATTACK).clearEntityModifiers();
		_animatedSprites.get(ATTACK).stopAnimation();

		_sprites.get(CIRCLE).setVisible(false);
		_sprites.get(CIRCLE).clearEntityModifiers();

		_sprites.get(DAMAGED).setVisible(false);
		_sprites.get(DAMAGED).clearEntityModifiers();
	}

	@Override
	public void AnimateStandby() {
		ClearSprite();
		
		_animatedSprites.get(STANDBY).setVisible(true);
		_sprites.get(SHADOW).setVisible(true);
		if (!_animatedSprites.get(STANDBY).isAnimationRunning()) {
			// Plays frames 0-1-2-3-2-1. Frames 0 and 3 are held for 1500 ms and the in-between
			// frames for 200 ms, so one cycle lasts 3800 ms. The cycle repeats 10000 times.
			_animatedSprites.get(STANDBY)
					.animate(new long[]{1500, 200, 200, 1500, 200, 200}, new int[]{0, 1, 2, 3, 2, 1}, 10000);
		}
	}

	@Override
	public void AnimateDamaged(Effects effect) {
		ClearSprite();
		_sprites.get(SHADOW).setVisible(true);
		if (_attackType.equals(AttackType.Normal) || _attackType.equals(AttackType.Critical)) {
			_animate = true;
			// The damaged sprite rests at relX+7, so the shake runs ±4 px around it. For relX 319
			// it moves between 322 and 330, and two 0.4 s loops last 0.8 s.
			final float leftPos = relX + 7f - 4;
			final float rightPos = relX + 7f + 4;
			LoopEntityModifier damaged = new LoopEntityModifier(new SequenceEntityModifier(
					new MoveXModifier(0.2f, leftPos, rightPos), new MoveXModifier(0.2f, rightPos, leftPos)), 2,
					new IEntityModifier.IEntityModifierListener() {

						@Override
						public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
						}

						@Override
						public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
							_animate = false;
						}
					});
			if(_base.getGameData().isVibrate())
				_base.getEngine().vibrate(100);
			
			_sprites.get(DAMAGED).setVisible(true);
			_sprites.get(DAMAGED).registerEntityModifier(damaged);

			if (_attackType.equals(AttackType.Critical)) {
				effect.AnimateCritical(getCenterPosX(), getCenterPosY(), this);
			}
		} else {
			_animatedSprites.get(STANDBY).setVisible(true);

			effect.AnimateBlock(getCenterPosX(), getCenterPosY(), this);
		}
	}

	@Override
	public void AnimateWinning() {
		
	}

	@Override
	public void AnimateIntro() {
		ClearSprite();
		
		_animate = true;
		_sprites.get(SHADOW).setVisible(true);
	
		// The fade-in is built up front but only registered when the appear animation ends, so
		// _animate stays true through both phases.
		final AlphaModifier appear = new AlphaModifier(1, 0, 1, new IEntityModifier.IEntityModifierListener() {
			
			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
			}
			
			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
				_animate = false;
			}
		});
		_animatedSprites.get(APPEAR).setVisible(true);
		// The 5×3 tiled region gives up to 15 frames at 75 ms each, about 1.1 s, played once
		// before the standby sprite fades in from alpha 0.
		_animatedSprites.get(APPEAR).animate(75, false, new AnimatedSprite.IAnimationListener() {
			@Override
			public void onAnimationEnd(AnimatedSprite pAnimatedSprite) {
				_animatedSprites.get(STANDBY).setAlpha(0);
				_animatedSprites.get(STANDBY).setVisible(true);

				_animatedSprites.get(APPEAR).setVisible(false);
				_animatedSprites.get(STANDBY).registerEntityModifier(appear);
			}
		});

	}

	@Override
	public void AnimateDefeat() {
		ClearSprite();
		
		_animate = true;

		// Each listener resets alpha to 1 after hiding its sprite, so the sprite is opaque the
		// next time it is shown.
		FadeOutModifier defeat = new FadeOutModifier(1, new IEntityModifier.IEntityModifierListener() {

			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
			}

			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
				_sprites.get(DAMAGED).setVisible(false);
				_sprites.get(DAMAGED).setAlpha(1);
				_sprites.get(SHADOW).setVisible(false);
				_sprites.get(SHADOW).setAlpha(1);
				_animate = false;
			}
		});
		_sprites.get(DAMAGED).setVisible(true);
		_sprites.get(DAMAGED).registerEntityModifier(defeat);
		_sprites.get(SHADOW).setVisible(true);
		// The shadow gets its own clone because a modifier tracks its own elapsed time and cannot
		// be run on two entities at once.
		_sprites.get(SHADOW).registerEntityModifier(defeat.clone());
	}

	@Override
	public void AnimateAttack(Skills skill, final BaseCreatureView target, final Effects effects) {
		ClearSprite();

		_animate = true;
		_sprites.get(SHADOW).setVisible(true);
		_animatedSprites.get(ATTACK).setVisible(true);
		_animatedSprites.get(ATTACK).animate(200, true);

		_sprites.get(CIRCLE).setScale(1f);
		_sprites.get(CIRCLE).setVisible(true);

		// The circle grows from 0.5 to 1 over _dodgeTime + 0.5 s, bursts from 0.8 to 15 over 1 s,
		// then fades out over 1 s. With a _dodgeTime of 1, the whole sequence takes 3.5 s. The
		// outer listener then restores the circle and clears _animate.
		_sprites.get(CIRCLE).registerEntityModifier(
				new SequenceEntityModifier(new IEntityModifier.IEntityModifierListener() {

					@Override
					public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
					}

					@Override
					public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
						_sprites.get(CIRCLE).setVisible(false);
						_sprites.get(CIRCLE).setScale(1f);
						_sprites.get(CIRCLE).setAlpha(1);
						_animate = false;
					}
				}, new ScaleModifier(_dodgeTime + 0.5f, 0.5f, 1f), new ScaleModifier(1f, 0.8f, 15f,
						new IEntityModifier.IEntityModifierListener() {
							@Override
							public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
								// The spell sound starts with the burst, not with the charge-up.
								_base.PlaySound(_baseScene, BattleScene.SOUND_MAGICIAN);
							}
	
							@Override
							public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
								// The hit lands when the burst ends. _dodged picks whether the
								// target plays its block or its damage reaction.
								if (_dodged) {
									target.setAttackType(AttackType.Dodged);
									target.AnimateDamaged(effects);
								} else {
									target.setAttackType(AttackType.Normal);
									target.AnimateDamaged(effects);
								}
	
								_animatedSprites.get(ATTACK).stopAnimation();
								// Restarting at 50 ms per frame speeds up the attack pose for the
								// fade-out that follows.
								_animatedSprites.get(ATTACK).animate(50, true);
	
							}
						}), new AlphaModifier(1f, 1, 0)));
	}

	@Override
	public float getCenterPosX() {
		// Every bounds getter uses the standby sprite, even while another sprite is showing. With
		// relX 319 the standby sprite's left edge is at 349, and the center adds half its width.
		float position = _animatedSprites.get(STANDBY).getX();
		position += _animatedSprites.get(STANDBY).getWidth() / 2;
		return position;
	}

	@Override
	public float getCenterPosY() {
		float position = _animatedSprites.get(STANDBY).getY();
		position += _animatedSprites.get(STANDBY).getHeight() / 2;
		return position;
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
		float position = _animatedSprites.get(STANDBY).getX();
		position += _animatedSprites.get(STANDBY).getWidth();
		return position;
	}

	@Override
	public float getBottomPosY() {
		float position = _animatedSprites.get(STANDBY).getY();
		position += _animatedSprites.get(STANDBY).getHeight();
		return position;
	}

	@Override
	public void ResetPosition() {
		_sprites.get(SHADOW).setPosition(relX, relY);
		// The offsets place each pose relative to the shadow at (relX, relY), so changing relX or
		// relY moves the whole monster together.
		_animatedSprites.get(APPEAR).setPosition(relX+33, relY-184);
		_animatedSprites.get(STANDBY).setPosition(relX+30, relY-147);
		_animatedSprites.get(ATTACK).setPosition(relX+18, relY-174);
		_sprites.get(DAMAGED).setPosition(relX+7,relY-198);
		_sprites.get(CIRCLE).setPosition(relX+44,relY-174);
	}

	@Override
	public void MovePosition(float x, float y) {

	}

	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
		// Returning false leaves the touch unhandled, so the scene passes it on.
		return false;
	}

}
