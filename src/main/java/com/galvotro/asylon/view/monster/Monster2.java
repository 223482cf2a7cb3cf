/*
 * Shows and animates one battle creature drawn from a single 1024x512 atlas. LoadToScene builds
 * five sprites once: a shadow owned by the scene, a still body, an effect image, a two-frame
 * attack strip and a three-frame idle strip. Each Animate method first hides and resets them
 * through ClearSprite, then shows and drives only the ones it needs. _animate is set while a timed
 * sequence runs and cleared in the last listener of its modifier chain. Every bounds getter
 * measures the idle strip, so effects aimed at this creature are placed around that sprite.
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
import org.anddev.andengine.entity.modifier.FadeOutModifier;
import org.anddev.andengine.entity.modifier.IEntityModifier.IEntityModifierListener;
import org.anddev.andengine.entity.modifier.LoopEntityModifier;
import org.anddev.andengine.entity.modifier.MoveXModifier;
import org.anddev.andengine.entity.modifier.ScaleModifier;
import org.anddev.andengine.entity.modifier.SequenceEntityModifier;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.util.modifier.IModifier;

public class Monster2 extends BaseCreatureView {
	/**
	 * SHADOW, STANDBY and EFFECT index _sprites in the order LoadToScene adds them; STANDBY (1)
	 * also indexes the idle strip in _animatedSprites.
	 */
	private static final int SHADOW = 0;
	private static final int STANDBY = 1;
	private static final int EFFECT = 2;
	/**
	 * ATTACK indexes _animatedSprites, and the _TX values are texture-region indices passed to the
	 * resource manager.
	 */
	private static final int ATTACK = 0;
	private static final int STANDBY_TX = 4;
	private static final int ATTACK_TX = 3;
	/**
	 * DAMAGED is 1, the same _sprites entry as STANDBY, so the damage shake moves the still body
	 * sprite.
	 */
	private static final int DAMAGED = 1;

	public Monster2(AsylonWorld base, BaseScene baseScene) {
		super(base, baseScene, 2, "Zipperman");
		AddFileData("monster/zipperman1.png", 1024, 512, 0, 0, 0);
		AddTextureData(144, 276, 0, 209, 0);
		AddTextureData(57, 472, 880, 0, 0);
		AddTextureData(338, 208, 0, 0, 0);
		AddTextureData(540, 300, 339, 0, 0);
		// The counts are read after every Add call so they cover all the file and region entries
		// registered above.
		_fileCount = _fileNames.size();
		_textureCount = _textureWidth.size();
	}

	@Override
	public void LoadResources() {
		_base.getResourceManager().LoadResources(this, 1024, 512);
	}

	@Override
	public void LoadToScene() {
		// Anchor point; ResetPosition places every sprite at a fixed offset from it.
		relX = 319;
		relY = 346;
		// The shadow region is fetched with _baseScene, not this creature, so it comes from the
		// scene's resources.
		_shadowSprite = new Sprite(0f, 0f, _base.getResourceManager()
				.getTextureRegion(_baseScene, SHADOW));
		_sprites.add(_shadowSprite);
		_sprites.add(new Sprite(0f, 0f, _base.getResourceManager()
				.getTextureRegion(this, STANDBY)));
		_sprites.add(new Sprite(0f, 0f, _base.getResourceManager()
				.getTextureRegion(this, EFFECT)));

		_animatedSprites.add(new AnimatedSprite(0f, 0f, _base
				.getResourceManager().getTiledTextureRegion(this, ATTACK_TX, 2,
						1)));

		_animatedSprites.add(new AnimatedSprite(0f, 0f, _base
				.getResourceManager().getTiledTextureRegion(this, STANDBY_TX,
						3, 1)));

		// Attach order sets draw order, later children drawing above earlier ones: the shadow lies
		// under everything and the effect sprite over everything.
		_baseScene.attachChild(_sprites.get(SHADOW));
		_baseScene.attachChild(_animatedSprites.get(ATTACK));
		_baseScene.attachChild(_sprites.get(STANDBY));
		_baseScene.attachChild(_animatedSprites.get(STANDBY));
		_baseScene.attachChild(_sprites.get(EFFECT));
		// Sprites are placed before being hidden, and super.LoadToScene runs only once all five
		// are attached.
		ResetPosition();
		ClearSprite();
		super.LoadToScene();
	}

	@Override
	public void ClearSprite() {
		// Removing pending modifiers also stops listeners of an interrupted sequence from firing
		// later; alpha, scale and position are left as they are.
		_sprites.get(SHADOW).setVisible(false);
		_sprites.get(SHADOW).clearEntityModifiers();
		_animatedSprites.get(ATTACK).setVisible(false);
		_animatedSprites.get(ATTACK).clearEntityModifiers();
		_animatedSprites.get(ATTACK).stopAnimation();
		_animatedSprites.get(STANDBY).setVisible(false);
		_animatedSprites.get(STANDBY).clearEntityModifiers();
		_animatedSprites.get(STANDBY).stopAnimation();
		_sprites.get(STANDBY).setVisible(false);
		_sprites.get(STANDBY).clearEntityModifiers();
		_sprites.get(EFFECT).setVisible(false);
		_sprites.get(EFFECT).clearEntityModifiers();
	}

	@Override
	public void AnimateStandby() {
		ClearSprite();
		_animatedSprites.get(STANDBY).setVisible(true);
		_sprites.get(SHADOW).setVisible(true);
		// Frames 0,1,2,1 at 250 ms each make a 1 s back-and-forth cycle, repeated 1000 times.
		if (!_animatedSprites.get(STANDBY).isAnimationRunning()) {
			_animatedSprites.get(STANDBY).animate(new long[] { 250, 250, 250, 250 },
					new int[] { 0, 1, 2, 1 }, 1000);
		}

	}

	@Override
	public void AnimateDamaged(final Effects effect) {
		ClearSprite();
		_sprites.get(SHADOW).setVisible(true);
		// Only Normal and Critical hits shake the body; any other attack type shows the idle strip
		// and plays the block effect.
		if (_attackType.equals(AttackType.Normal)
				|| _attackType.equals(AttackType.Critical)) {
			_animate = true;
			// With relX 319 the body swings between 328 and 336; one sequence takes 0.4 s and it
			// loops twice, so the shake lasts 0.8 s before resting at 332.
			float x = relX + 13 - 4;
			float x1 = relX + 13 + 4;
			LoopEntityModifier loop = new LoopEntityModifier(
					new SequenceEntityModifier(new MoveXModifier(0.2F, x, x1),
							new MoveXModifier(0.2F, x1, x)), 2,
					new IEntityModifierListener() {
						@Override
						public void onModifierStarted(
								IModifier<IEntity> pModifier, IEntity pItem) {
						}

						@Override
						public void onModifierFinished(
								IModifier<IEntity> pModifier, IEntity pItem) {
							// The shake ends at its left bound, so the body goes back to rest.
							_sprites.get(STANDBY).setPosition(relX + 13, relY - 243);
							_animate = false;
						}
					});
			// The device vibrates for 100 ms only when game data enables it.
			if (_base.getGameData().isVibrate())
				_base.getEngine().vibrate(100);
			_sprites.get(DAMAGED).setVisible(true);
			_sprites.get(DAMAGED).registerEntityModifier(loop);
			if (_attackType.equals(AttackType.Critical)) {
				// A critical hit adds the critical effect on top of the shake, centred on the idle
				// strip.
				effect.AnimateCritical(getCenterPosX(), getCenterPosY(), this);
			}
		} else {
			// The strip is shown without restarting its animation, so it holds whatever frame
			// ClearSprite stopped it on.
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
		// The intro runs in stages: the shadow grows from scale 0 to 1 in 1 s, then the idle strip
		// grows in, then a 1 s hold.
		_sprites.get(SHADOW).setScale(0);
		_sprites.get(SHADOW).setVisible(true);
		final float sx = _animatedSprites.get(STANDBY).getScaleX();
		final float sy = _animatedSprites.get(STANDBY).getScaleY();
		ScaleModifier modifier = new ScaleModifier(1, 0, 1,
				new IEntityModifierListener() {
					@Override
					public void onModifierStarted(
							IModifier<IEntity> pModifier, IEntity pItem) {
					}

					@Override
					public void onModifierFinished(
							IModifier<IEntity> pModifier, IEntity pItem) {
						// Putting the scale centre at the bottom edge makes the Y scale from 0 to
						// 1 over 2 s grow the figure upward from its feet, while X stays at 1.
						_animatedSprites.get(STANDBY).setScaleCenterY(
								_animatedSprites.get(STANDBY).getHeight());
						_animatedSprites.get(STANDBY).setScaleY(0);
						_animatedSprites.get(STANDBY).setVisible(true);
						_animatedSprites.get(STANDBY).registerEntityModifier(
								new ScaleModifier(2, 1, 1, 0, 1,
										new IEntityModifierListener() {
											@Override
											public void onModifierStarted(
													IModifier<IEntity> pModifier,
													IEntity pItem) {
											}

											@Override
											public void onModifierFinished(
													IModifier<IEntity> pModifier,
													IEntity pItem) {
												_animatedSprites.get(STANDBY)
														.setScaleCenter(sx, sy);
												// The idle loop starts here, and the 1 s delay after
												// it clears _animate, so the whole intro takes 4 s.
												_animatedSprites.get(STANDBY)
														.animate(new long[] {
																250, 250, 250,
																250 },
																new int[] { 0,
																		1, 2, 1 },
																1000);
												_animatedSprites
														.get(STANDBY)
														.registerEntityModifier(
																new DelayModifier(
																		1F,
																		new IEntityModifierListener() {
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
				});
		_sprites.get(SHADOW).registerEntityModifier(modifier);

	}

	@Override
	public void AnimateDefeat() {
		ClearSprite();
		_animate = true;
		// Body and shadow both fade out over 1 s.
		FadeOutModifier defeat = new FadeOutModifier(1,
				new IEntityModifierListener() {
					@Override
					public void onModifierStarted(IModifier<IEntity> pModifier,
							IEntity pItem) {
					}

					@Override
					public void onModifierFinished(
							IModifier<IEntity> pModifier, IEntity pItem) {
						// Alpha goes back to 1 while the sprites stay hidden, so later animations
						// start fully opaque.
						_sprites.get(STANDBY).setVisible(false);
						_sprites.get(STANDBY).setAlpha(1);
						_sprites.get(SHADOW).setVisible(false);
						_sprites.get(SHADOW).setAlpha(1);
						_animate = false;
					}
				});
		_sprites.get(STANDBY).setVisible(true);
		_sprites.get(STANDBY).registerEntityModifier(defeat);
		_sprites.get(SHADOW).setVisible(true);
		// The shadow gets its own copy because a modifier instance tracks its own elapsed time.
		_sprites.get(SHADOW).registerEntityModifier(defeat.clone());
	}

	@Override
	public void AnimateAttack(Skills skill,
			final BaseCreatureView targetCreature, final Effects effect) {
		ClearSprite();
		_animate = true;
		_sprites.get(SHADOW).setVisible(true);
		_animatedSprites.get(ATTACK).setVisible(true);
		// Tile 0 is held for _dodgeTime + 0.5 s before the strip switches to tile 1.
		_animatedSprites.get(ATTACK).setCurrentTileIndex(0);
		_animatedSprites.get(ATTACK).registerEntityModifier(
				new DelayModifier(_dodgeTime + 0.5F,
						new IEntityModifierListener() {

							@Override
							public void onModifierStarted(
									IModifier<IEntity> pModifier, IEntity pItem) {
							}

							@Override
							public void onModifierFinished(
									IModifier<IEntity> pModifier, IEntity pItem) {
								_animatedSprites.get(ATTACK).setCurrentTileIndex(1);
								// _dodged is read when the delay ends. Both branches play the same
								// hit effect and differ only in the attack type set on the target;
								// this path never sets Critical.
								if (_dodged) {
									targetCreature.setAttackType(AttackType.Dodged);
									effect.AnimateHit(
											targetCreature.getCenterPosX(),
											targetCreature.getCenterPosY(),
											targetCreature);
								} else {
									targetCreature.setAttackType(AttackType.Normal);
									effect.AnimateHit(
											targetCreature.getCenterPosX(),
											targetCreature.getCenterPosY(),
											targetCreature);
								}
								// The effect sprite fades from alpha 1 to 0 in 0.2 s and is then
								// hidden; it ends at alpha 0, but the next attack's modifier
								// starts again from 1.
								_sprites.get(EFFECT).setVisible(true);
								_sprites.get(EFFECT).registerEntityModifier(
										new AlphaModifier(0.2F, 1, 0,
												new IEntityModifierListener() {

													@Override
													public void onModifierStarted(
															IModifier<IEntity> pModifier,
															IEntity pItem) {
													}

													@Override
													public void onModifierFinished(
															IModifier<IEntity> pModifier,
															IEntity pItem) {
														_sprites.get(EFFECT)
																.setVisible(
																		false);
														// The attack frame is held 1 s more before _animate
														// clears, so an attack lasts _dodgeTime + 1.7 s,
														// e.g. 2.0 s when _dodgeTime is 0.3.
														_animatedSprites
																.get(ATTACK)
																.registerEntityModifier(
																		new DelayModifier(
																				1,
																				new IEntityModifierListener() {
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

	@Override
	public float getCenterPosX() {
		// Bounds always come from the idle strip, even while only the body or attack sprite is
		// showing; at the default anchor its top-left is (309, 88).
		return (_animatedSprites.get(STANDBY).getX() + (_animatedSprites.get(STANDBY).getWidth() / 2));
	}

	@Override
	public float getCenterPosY() {
		return (_animatedSprites.get(STANDBY).getY() + (_animatedSprites.get(STANDBY).getHeight() / 2));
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
		return _animatedSprites.get(STANDBY).getX()
				+ _animatedSprites.get(STANDBY).getWidth();
	}

	@Override
	public float getBottomPosY() {
		return _animatedSprites.get(STANDBY).getY()
				+ _animatedSprites.get(STANDBY).getHeight();
	}

	@Override
	public void ResetPosition() {
		// With relX 319 and relY 346: shadow (319, 346), body (332, 103), idle strip (309, 88),
		// attack strip (327, 181), effect (393, 21).
		_sprites.get(SHADOW).setPosition(relX, relY);
		_sprites.get(STANDBY).setPosition(relX + 13, relY - 243);
		_animatedSprites.get(STANDBY).setPosition(relX - 10, relY - 258);
		_animatedSprites.get(ATTACK).setPosition(relX + 8, relY - 165);
		_sprites.get(EFFECT).setPosition(relX + 74, relY - 325);
	}

	@Override
	public void MovePosition(float moveX, float moveY) {

	}

	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
		// Returning false leaves the touch event unhandled by this creature.
		return false;
	}

}
