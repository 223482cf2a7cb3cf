/*
 * Draws and animates one battle monster in an AndEngine scene from nine images packed into a
 * 1024x512 atlas. The constructor records each image's size and atlas place, LoadResources loads
 * the atlas, and LoadToScene builds the sprites, places them around the standby pose and attaches
 * them in draw order before hiding them all. Each Animate method with a body starts with
 * ClearSprite and then shows only its own pieces. The timed poses set _animate to true and clear
 * it in a modifier's finish listener. Every position reported to effects and other creatures comes
 * from the damaged sprite.
 */
package com.galvotro.asylon.view.monster;

import com.galvotro.asylon.AsylonWorld;
import com.galvotro.asylon.model.Skills;
import com.galvotro.asylon.view.BaseCreatureView;
import com.galvotro.asylon.view.scenes.BaseScene;
import com.galvotro.asylon.view.scenes.BattleScene;
import com.galvotro.asylon.view.scenes.Effects;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.DelayModifier;
import org.anddev.andengine.entity.modifier.FadeOutModifier;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.modifier.LoopEntityModifier;
import org.anddev.andengine.entity.modifier.MoveXModifier;
import org.anddev.andengine.entity.modifier.RotationAtModifier;
import org.anddev.andengine.entity.modifier.RotationModifier;
import org.anddev.andengine.entity.modifier.SequenceEntityModifier;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.util.modifier.IModifier;

/**
 * Keeps one list of still sprites and one of animated sprites; each constant below indexes the
 * file list, one of those lists, or both.
 */
public class Monster1 extends BaseCreatureView {

	/**
	 * Values 0 to 4 are both file indices, in AddFileData order, and positions in _sprites,
	 * because LoadToScene adds the intro pieces in that same order.
	 */
	private static final int INTRO_BASE = 0;
	private static final int INTRO_LEFT_HAND = 1;
	private static final int INTRO_RIGHT_HAND = 2;
	private static final int INTRO_MASK = 3;
	private static final int INTRO_CLUB = 4;

	private static final int DAMAGED = 5;

	/**
	 * ATTACK and STANDBY index _animatedSprites, while ATTACK_TX and STANDBY_TX are the file
	 * indices of attack.png and standby.png. SHADOW indexes _sprites, where the shadow is added
	 * eighth, so its 7 never meets ATTACK_TX's 7. DAMAGED and ATTACK_EFFECT match in both the file
	 * list and _sprites.
	 */
	private static final int ATTACK = 0;
	private static final int ATTACK_EFFECT = 6;
	private static final int ATTACK_TX = 7;
	private static final int SHADOW = 7;

	private static final int STANDBY = 1;
	private static final int STANDBY_TX = 8;

	/**
	 * Extra seconds added to _dodgeTime before the hit lands in AnimateAttack.
	 */
	private static final float DODGE_TIMER_DELAY_TIME = 0.4f;

	public Monster1(AsylonWorld base, BaseScene baseScene) {
		super(base, baseScene, 1, "Maskman");
		// Each call records a file with its width, height and x, y place in the atlas; the call
		// order fixes the index later passed to getTextureRegion.
		AddFileData("maskman1/intro/base.png", 88, 167, 0, 0, 0);
		AddFileData("maskman1/intro/left_hand.png", 48, 108, 0, 168, 0);
		AddFileData("maskman1/intro/right_hand.png", 48, 108, 0, 277, 0);
		AddFileData("maskman1/intro/mask.png", 89, 105, 89, 0, 0);
		AddFileData("maskman1/intro/club.png", 55, 124, 0, 386, 0);
		AddFileData("maskman1/damaged/damaged.png", 240, 271, 179, 0, 0);
		AddFileData("maskman1/attack/effect.png", 95, 233, 420, 0, 0);
		// All placements stay within the 1024x512 passed in LoadResources. For example, attack
		// reaches 522 + 346 = 868 across and standby 272 + 225 = 497 down. Attack starts right of
		// standby's 179 + 342 = 521, so the two never overlap.
		AddFileData("maskman1/attack/attack.png", 346, 336, 522, 0, 0);
		AddFileData("maskman1/standby/standby.png", 342, 225, 179, 272, 0);
		// sprite total
		_fileCount = _fileNames.size();
		// texture total
		_textureCount = _textureWidth.size();
	}

	@Override
	public void LoadResources(){
	    // cc pos 0,0
		_base.getResourceManager().LoadResources(this, 1024, 512);
	}

	/**
	 * The add order must match the index constants: still sprites 0 to 6 follow the file order and
	 * the shadow lands at 7, then attack and standby fill _animatedSprites at 0 and 1.
	 */
	@Override
	public void LoadToScene(){
		// Sequence Reminder - add first will be initial back to last after load
		// load based on base screen
		// intro
		_sprites.add(new Sprite(0, 0, _base.getResourceManager().getTextureRegion(this, INTRO_BASE)));
		_sprites.add(new Sprite(0, 0, _base.getResourceManager().getTextureRegion(this, INTRO_LEFT_HAND)));
		_sprites.add(new Sprite(0, 0, _base.getResourceManager().getTextureRegion(this, INTRO_RIGHT_HAND)));
		_sprites.add(new Sprite(0, 0, _base.getResourceManager().getTextureRegion(this, INTRO_MASK)));
		_sprites.add(new Sprite(0, 0, _base.getResourceManager().getTextureRegion(this, INTRO_CLUB)));
		// damaged
		_sprites.add(new Sprite(0, 0, _base.getResourceManager().getTextureRegion(this, DAMAGED)));
		// effect
		_sprites.add(new Sprite(0, 0, _base.getResourceManager().getTextureRegion(this, ATTACK_EFFECT)));
		// shadow texture comes from the scene's own resources
		_shadowSprite = new Sprite(0, 0, _base.getResourceManager().getTextureRegion(_baseScene, BattleScene.SHADOW_TEXTURE));
		_sprites.add(_shadowSprite);
		// animation
		_animatedSprites.add(new AnimatedSprite(0, 0, _base.getResourceManager().getTiledTextureRegion(this, ATTACK_TX, 2, 1)));
		_animatedSprites.add(new AnimatedSprite(0, 0, _base.getResourceManager().getTiledTextureRegion(this, STANDBY_TX, 3, 1)));

		// init display standby pos
		_animatedSprites.get(STANDBY).setPosition(400 - (_animatedSprites.get(STANDBY).getWidth() / 2), 480 - (104 + _animatedSprites.get(STANDBY).getHeight()));
		relX = _animatedSprites.get(STANDBY).getX();
		relY = _animatedSprites.get(STANDBY).getY();
		// init pos by remap over relative to standby mostly evenly positive number
		_sprites.get(SHADOW).setPosition(relX - 29, relY + 196);
		// Damaged: x = 400 - (240 / 2 - 20) = 300 and y = 480 - (271 + 104) = 105, so it spans 300
		// to 540 across and 105 to 376 down.
		_sprites.get(DAMAGED).setPosition(400 - (_sprites.get(DAMAGED).getWidth() / 2 - 20), 480 - (_sprites.get(DAMAGED).getHeight() + 104));
		// Attack: y = 480 - (336 + 84) = 60; the effect then sits 51 right of it and 85 below it,
		// at y 145.
		_animatedSprites.get(ATTACK).setPosition(400 - ((_animatedSprites.get(ATTACK).getWidth()-39) / 2), 480 - (_animatedSprites.get(ATTACK).getHeight() + 84));
		_sprites.get(ATTACK_EFFECT).setPosition(_animatedSprites.get(ATTACK).getX() + 51, _animatedSprites.get(ATTACK).getY() + 85);
		// cc
		_sprites.get(INTRO_BASE).setPosition(400 - (_sprites.get(INTRO_BASE).getWidth() / 2 - 4), 480 - (_sprites.get(INTRO_BASE).getHeight() + 102));
		// map co-relation
		_sprites.get(INTRO_LEFT_HAND).setPosition(_sprites.get(INTRO_BASE).getX() + 70, _sprites.get(INTRO_BASE).getY() + 3);
		// The hands, mask and club are offset from the intro base corner, x = 400 - (88 / 2 - 4) =
		// 360 and y = 480 - (167 + 102) = 211. So the right hand sits at 330, 214 and the mask at
		// 359, 156.
		_sprites.get(INTRO_RIGHT_HAND).setPosition(_sprites.get(INTRO_BASE).getX() - 30, _sprites.get(INTRO_BASE).getY() +3);
		_sprites.get(INTRO_MASK).setPosition(_sprites.get(INTRO_BASE).getX() -1, _sprites.get(INTRO_BASE).getY() - 55);
		_sprites.get(INTRO_CLUB).setPosition(_sprites.get(INTRO_BASE).getX() -51, _sprites.get(INTRO_BASE).getY() + 41);
		// attach Z order
		// shadow
		_baseScene.attachChild(_shadowSprite);
		// standby
		_baseScene.attachChild(_animatedSprites.get(STANDBY));
		// damaged
		_baseScene.attachChild(_sprites.get(DAMAGED));
		// attack over
		_baseScene.attachChild(_animatedSprites.get(ATTACK));
		_baseScene.attachChild(_sprites.get(ATTACK_EFFECT));
		// intro
		_baseScene.attachChild(_sprites.get(INTRO_BASE));
		// Later attachments draw over earlier ones, so the mask, attached last, covers the base,
		// club and hands.
		_baseScene.attachChild(_sprites.get(INTRO_CLUB));
		_baseScene.attachChild(_sprites.get(INTRO_LEFT_HAND));
		_baseScene.attachChild(_sprites.get(INTRO_RIGHT_HAND));
		_baseScene.attachChild(_sprites.get(INTRO_MASK));

		// hide all sprites after loading
		ClearSprite();

		// Runs only once every sprite is built, placed, attached and hidden.
		super.LoadToScene();
	}

	/**
	 * Sets _animate to false and clears modifiers on the damaged, attack, effect, mask and hand
	 * sprites. A new pose therefore drops any pending finish listener of the old one, and an
	 * interrupted pose cannot leave _animate true.
	 */
	@Override
	public void ClearSprite(){
		// set switch to stop base
		_animate = false;
		
		// Hide all sprite
		_shadowSprite.setVisible(false);
		// animated sprite stop animation and mainly to prevent loop repeat animation after set visible on
		_animatedSprites.get(STANDBY).stopAnimation();

		// stop registered modification
		_sprites.get(DAMAGED).clearEntityModifiers();
		_animatedSprites.get(ATTACK).clearEntityModifiers();
		_sprites.get(ATTACK_EFFECT).clearEntityModifiers();

		_sprites.get(INTRO_MASK).clearEntityModifiers();
		_sprites.get(INTRO_LEFT_HAND).clearEntityModifiers();
		_sprites.get(INTRO_RIGHT_HAND).clearEntityModifiers();

		_animatedSprites.get(STANDBY).setVisible(false);
		_sprites.get(DAMAGED).setVisible(false);
		_animatedSprites.get(ATTACK).setVisible(false);
		_sprites.get(ATTACK_EFFECT).setVisible(false);
		_sprites.get(INTRO_BASE).setVisible(false);
		_sprites.get(INTRO_LEFT_HAND).setVisible(false);
		_sprites.get(INTRO_RIGHT_HAND).setVisible(false);
		_sprites.get(INTRO_MASK).setVisible(false);
		_sprites.get(INTRO_CLUB).setVisible(false);
	}

	/**
	 * Frames 1, 2, 1, 0 play for 200 ms each, an 800 ms cycle, with a loop count of 99. Unlike the
	 * timed poses, this pose leaves _animate false.
	 */
	@Override
	public void AnimateStandby(){
		ClearSprite();
		// show shadow
		_shadowSprite.setVisible(true);
		_animatedSprites.get(STANDBY).setVisible(true);
		// check is running animation if false run / true dont run or start
		if(!_animatedSprites.get(STANDBY).isAnimationRunning()){
			// Standby
			_animatedSprites.get(STANDBY).animate(new long[]{200, 200,200, 200}, new int[]{1,2,1,0}, 99);
		}
	}

	/**
	 * AnimateAttack sets a target's type through setAttackType. Normal and Critical shake the
	 * damaged sprite; Blocked shows standby with the block effect. Any other type leaves only the
	 * shadow visible and _animate false.
	 */
	@Override
	public void AnimateDamaged(Effects effect){
		ClearSprite();
		// show shadow
		_shadowSprite.setVisible(true);
		if(_attackType.equals(AttackType.Normal)||_attackType.equals(AttackType.Critical)){
			_animate = true;
			// sx = 400 - (120 - 6) = 286 and fx = 400 - (120 - 14) = 294, an 8-pixel shake. Each
			// pass takes 0.4 s and two passes take 0.8 s, ending at sx. The sprite then rests at
			// 286, not 300, so getCenterPosX reads 406 instead of 420.
			float sx = 400 - ((_sprites.get(DAMAGED).getWidth() / 2)-6);
			float fx = 400 - ((_sprites.get(DAMAGED).getWidth() / 2)-14);
			LoopEntityModifier dmg = new LoopEntityModifier(
					new SequenceEntityModifier(
							// moveX(float pDuration,float pFromX,float pToX)
							new  MoveXModifier(0.2f, sx ,fx),
							new  MoveXModifier(0.2f, fx ,sx)), 2,
					new IEntityModifier.IEntityModifierListener() {
						@Override
						public void onModifierStarted(IModifier<IEntity> iEntityIModifier, IEntity iEntity) {
							//Do nothing here.
						}

						@Override
						public void onModifierFinished(IModifier<IEntity> iEntityIModifier, IEntity iEntity) {
							// Only the shake clears _animate; the critical effect runs apart from
							// it.
							_animate = false;

						}
					});
				// vibrate if option on play
			if(_base.getGameData().isVibrate()){
				// Vibrates the device for 100 ms when the game data's vibrate option is set.
				_base.getEngine().vibrate(100);
			}
			// effect
			_sprites.get(DAMAGED).setVisible(true);
			_sprites.get(DAMAGED).registerEntityModifier(dmg);
			if(_attackType.equals(AttackType.Critical)){
				effect.AnimateCritical(getCenterPosX(), getCenterPosY(), this);
			}
		} else if(_attackType.equals(AttackType.Blocked)){
			_animatedSprites.get(STANDBY).setVisible(true);
			effect.AnimateBlock(getCenterPosX(), getCenterPosY(), this);
		}
	}

	/**
	 * One mask sway is four 0.2 s turns, 0.8 s, and one hand swing is two 0.4 s turns, also 0.8 s.
	 * With 3 loops each, all three end together at 2.4 s. Only the mask modifier has a listener,
	 * so it alone shows the pieces and clears _animate.
	 */
	@Override
	public void AnimateIntro(){
		ClearSprite();
		_animate = true;
		// show shadow
		_shadowSprite.setVisible(true);
		// LoopEntityModifier (IEntityModifier pEntityModifier, int pLoopCount, IEntityModifierListener pEntityModifierListener)
		LoopEntityModifier mask = new LoopEntityModifier(
				new SequenceEntityModifier(
						// RotationModifier (float pDuration,float pFromRotation,float pToRotation)
						new  RotationModifier(0.2f, 0 ,-20),
						new  RotationModifier(0.2f, -20 ,0),
						new  RotationModifier(0.2f, 0 ,20),
						new  RotationModifier(0.2f, 20 ,0)), 3,
						new IEntityModifier.IEntityModifierListener() {
							@Override
							public void onModifierStarted(IModifier<IEntity> iEntityIModifier, IEntity iEntity) {
								// The pieces stay hidden until the mask modifier starts. They stay
								// visible after the intro until the next ClearSprite.
								_sprites.get(INTRO_BASE).setVisible(true);
								_sprites.get(INTRO_LEFT_HAND).setVisible(true);
								_sprites.get(INTRO_RIGHT_HAND).setVisible(true);
								_sprites.get(INTRO_MASK).setVisible(true);
								_sprites.get(INTRO_CLUB).setVisible(true);
							}

							@Override
							public void onModifierFinished(IModifier<IEntity> iEntityIModifier, IEntity iEntity) {
								_animate = false;
							}
						});
		// LoopEntityModifier (IEntityModifier pEntityModifier, int pLoopCount)
		LoopEntityModifier leftHand = new LoopEntityModifier(
				new SequenceEntityModifier(
						// RotationAtModifier (float pDuration,float pFromRotation,float pToRotation,float pRotationCenterX, float pRotationCenterY)
						new  RotationAtModifier(0.4f, 0, -30, 5, 15),
						new  RotationAtModifier(0.4f, -30, 0, 5, 15)), 3);
		// RotationAtModifier (float pDuration,float pFromRotation,float pToRotation,float pRotationCenterX, float pRotationCenterY)
		LoopEntityModifier rightHand = new LoopEntityModifier(
				new SequenceEntityModifier(
						new  RotationAtModifier(0.4f, 0, 30, 43, 15),
						new  RotationAtModifier(0.4f, 30, 0, 43, 15)), 3);
		_sprites.get(INTRO_MASK).registerEntityModifier(mask);
		// Pivots are in each hand's own coordinates: 5, 15 sits near the left edge of the 48-wide
		// left hand and 43, 15 near the right edge of the right hand. The hands swing opposite
		// ways, to -30 and +30 degrees.
		_sprites.get(INTRO_LEFT_HAND).registerEntityModifier(leftHand);
		_sprites.get(INTRO_RIGHT_HAND).registerEntityModifier(rightHand);
	}

	/**
	 * Fades the damaged sprite and the shadow over 1 s. It then hides both and sets alpha back to
	 * 1, so a later pose does not show them fully transparent.
	 */
	@Override
	public void AnimateDefeat(){
		ClearSprite();
		_animate = true;
		// show shadow
		_shadowSprite.setVisible(true);
		// FadeOutModifier  (float pDuration,IEntityModifierListener pEntityModifierListener)
		FadeOutModifier defeat = new FadeOutModifier(1f,
				new IEntityModifier.IEntityModifierListener() {
					@Override
					public void onModifierStarted(IModifier<IEntity> iEntityIModifier, IEntity iEntity) {
						//Do nothing here.
					}

					@Override
					public void onModifierFinished(IModifier<IEntity> iEntityIModifier, IEntity iEntity) {
						_sprites.get(DAMAGED).setVisible(false);
						_sprites.get(DAMAGED).setAlpha(1f);
						_shadowSprite.setVisible(false);
						_shadowSprite.setAlpha(1f);
						_animate = false;
					}
				});
		_sprites.get(DAMAGED).setVisible(true);
		_sprites.get(DAMAGED).registerEntityModifier(defeat);
		// The shadow gets a clone because a modifier keeps its own elapsed time and cannot drive
		// two entities.
		_shadowSprite.registerEntityModifier(defeat.clone());
	}

	/**
	 * Timeline: frame 0 shows at once, the hit lands after _dodgeTime + 0.4 s, the effect shows
	 * for 0.2 s, and the pose ends 1 s later. For example, a _dodgeTime of 0.5 s puts the hit at
	 * 0.9 s and the end at 2.1 s.
	 */
	@Override
	public void AnimateAttack(final Skills skill, final BaseCreatureView target, final Effects effects){
		ClearSprite();
		_animate = true;
		_shadowSprite.setVisible(true);
		// calculate modifier target position before running since object may have been moved.
		// only calculate once for the whole animation
		final float targetPosX = target.getCenterPosX();
		final float targetPosY = target.getCenterPosY();
		// prepare and register modifier
		SequenceEntityModifier attack = new SequenceEntityModifier(
				// IEntityModifierListener (IEntity start, IEntity finish)
				new IEntityModifier.IEntityModifierListener() {
					// This listener belongs to the whole sequence, so its finish fires only after
					// all three delays.
					@Override
					public void onModifierStarted(IModifier<IEntity> iModifier, IEntity iEntity) {
						// animatedsprite will not auto set visible on
						_animatedSprites.get(ATTACK).setVisible(true);
						// tile index is base of the image left to right. 0 base
						_animatedSprites.get(ATTACK).setCurrentTileIndex(0);
					}

					@Override
					public void onModifierFinished(IModifier<IEntity> iEntityIModifier, IEntity iEntity) {
						_animate = false;
					}
				},
				// bit delay to attack
				new DelayModifier(_dodgeTime+DODGE_TIMER_DELAY_TIME),
				// check target attack status
				new DelayModifier(0.2f, new IEntityModifier.IEntityModifierListener() {
					// Switches to frame 1, sets the target's type from _dodged and shows the
					// effect for this 0.2 s delay. Both branches call AnimateHit at the stored
					// center; only the type differs.
					@Override
					public void onModifierStarted(IModifier<IEntity> iEntityIModifier, IEntity iEntity) {
						// update attack sprite
						_animatedSprites.get(ATTACK).setCurrentTileIndex(1);
						// Check is dodged or hit
						if(!_dodged){
							target.setAttackType(AttackType.Normal);
							effects.AnimateHit(targetPosX, targetPosY, target);
						} else{
							target.setAttackType(AttackType.Dodged);
							effects.AnimateHit(targetPosX, targetPosY, target);

						}
						_sprites.get(ATTACK_EFFECT).setVisible(true);
					}

					@Override
					public void onModifierFinished(IModifier<IEntity> iEntityIModifier, IEntity iEntity) {
						_sprites.get(ATTACK_EFFECT).setVisible(false);
					}
				}),
				// delay until die
				new DelayModifier(1)
				);
		// The attack sprite stays visible on frame 1 after the sequence ends, until the next
		// ClearSprite.
		_animatedSprites.get(ATTACK).registerEntityModifier(attack);
	}

	@Override
	public float getCenterPosX(){
		// At the loaded place this gives 300 + 240 / 2 = 420, and getCenterPosY gives 105 + 271 /
		// 2 = 240.5.
		return (_sprites.get(DAMAGED).getX()+ (_sprites.get(DAMAGED).getWidth() / 2));
	}

	@Override
	public float getCenterPosY(){
		return (_sprites.get(DAMAGED).getY()+ (_sprites.get(DAMAGED).getHeight() / 2));
	}
	/**
	 * The left, right, top and bottom getters all read the damaged sprite, spanning 300 to 540 and
	 * 105 to 376 unless a shake has moved x.
	 */
	@Override
	public float getLeftPosX(){
		return (_sprites.get(DAMAGED).getX());
	}

	@Override
	public float getRightPosX(){
		return (_sprites.get(DAMAGED).getX()+_sprites.get(DAMAGED).getWidth());
	}

	/**
	 * Empty, so ResetPosition and MovePosition leave every sprite where LoadToScene put it.
	 */
	@Override
	public void ResetPosition(){

	}

	@Override
	public void MovePosition(float moveX, float moveY){

	}

	/**
	 * Returns false, reporting the touch as not handled.
	 */
	@Override
	public boolean onSceneTouchEvent(Scene scene, TouchEvent sceneTouchEvent) {
		return false;
	}

	/**
	 * Has no winning pose; calling it leaves the current sprites as they are.
	 */
	@Override
	public void AnimateWinning() {

	}

	@Override
	public float getBottomPosY() {
		return (_sprites.get(DAMAGED).getY()+_sprites.get(DAMAGED).getHeight());
	}

	@Override
	public float getTopPosY() {
		return (_sprites.get(DAMAGED).getY());
	}
}
