/*
 * Plays the battle's visual effects: it registers the effect images, builds one reusable sprite
 * per effect, attaches them hidden to the battle scene, and on request positions one, runs its
 * frame animation or entity modifiers, then hides it again. Attacks and spells come in through
 * AnimateEffectSkillOnTarget and AnimateEffectCast, which call ClearSprite first so only the new
 * effect shows, and each attack or spell tells the target creature view to play its damage
 * reaction, either at once or at the effect's impact. The _animate and _animateBlock flags go up
 * when an effect starts and down in its end callback, and isAnimating reports them. LoadToScene
 * must run before any effect, and loadLight or loadEye before the light or eye effects, since
 * those sprites are attached only there.
 */
package com.galvotro.asylon.view.scenes;

import com.galvotro.asylon.AsylonWorld;
import com.galvotro.asylon.model.Skills;
import com.galvotro.asylon.view.BaseCreatureView;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.AlphaModifier;
import org.anddev.andengine.entity.modifier.DelayModifier;
import org.anddev.andengine.entity.modifier.IEntityModifier.IEntityModifierListener;
import org.anddev.andengine.entity.modifier.MoveXModifier;
import org.anddev.andengine.entity.modifier.MoveYModifier;
import org.anddev.andengine.entity.modifier.RotationModifier;
import org.anddev.andengine.entity.modifier.ScaleModifier;
import org.anddev.andengine.entity.modifier.SequenceEntityModifier;
import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.entity.sprite.AnimatedSprite.IAnimationListener;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.util.modifier.IModifier;

/**
 * Uses BaseScene's file registration and sprite lists (_fileNames, _sprites, _animatedSprites) but
 * attaches its sprites to the BattleScene passed in.
 */
public class Effects extends BaseScene {

	// Sprite indexes (BLOCK to PILLAR_2), then animated sprite indexes
	private final static int BLOCK = 0;
	private final static int CRITICAL = 1;
	private final static int EYE = 2;
	private final static int GODDESS = 3;
	private final static int PILLAR_1 = 4;
	private final static int PILLAR_2 = 5;
	/**
	 * Shares the value 5 with PILLAR_2 without clashing, since PILLAR_2 indexes _sprites and
	 * CAST_FIRE indexes _animatedSprites.
	 */
	private final static int CAST_FIRE = 5;
	private final static int CAST_ICE = 6;
	private final static int CAST_THUNDER = 7;
	private final static int CAST_DARK = 8;
	private final static int CAST_LIGHT = 9;
	private final static int FIRE = 10;
	private final static int ICE = 11;
	private final static int THUNDER = 12;
	private final static int DARK = 13;
	private final static int RANGED = 14;
	/**
	 * The sixteenth animated sprite, a second copy of the slash sheet that LoadToScene mirrors so
	 * two slashes play together.
	 */
	private final static int SLASH_2 = 15;
	
	// Animated Sprite Indexes
	private final static int HIT = 0;
	private final static int NORMAL = 1;
	private final static int QUICK = 2;
	private final static int SLASH = 3;
	private final static int HEAVY = 4;
	
	/**
	 * File-entry indexes for the still images; they continue after RANGED because the constructor
	 * registers blocked.png, critical.png, the eye, goddess and pillar images as entries 15 to 19.
	 */
	private final static int BLOCK_TEXTURE = 15;
	private final static int CRITICAL_TEXTURE = 16;
	private final static int EYE_TEXTURE = 17;
	private final static int GODDESS_TEXTURE = 18;
	private final static int PILLAR_TEXTURE = 19;
	
	/**
	 * Raised by every effect except the block and dropped by that effect's end callback or by
	 * ClearSprite.
	 */
	private boolean _animate;
	/**
	 * Separate flag for the block marker, so a block overlapping another effect neither ends nor
	 * extends that effect's busy state.
	 */
	private boolean _animateBlock;
	/**
	 * Battle scene that receives every sprite attached here and is passed to each PlaySound call.
	 */
	private BattleScene _baseScene;
	/**
	 * Screen-sized white rectangle (800 by 480) that the light spell fades in and out as a flash;
	 * created in LoadToScene, attached only by loadLight.
	 */
	private Rectangle _whiteRec;
	
	/**
	 * The order of the AddFileData calls lines up with the index constants: hit.png is entry 0
	 * (HIT), ranged.png 14 (RANGED), blocked.png 15 (BLOCK_TEXTURE), pillar.png 19
	 * (PILLAR_TEXTURE), so inserting or reordering a call would put every later constant out of
	 * step.
	 */
	public Effects(AsylonWorld base, BattleScene battleScene) {
		super(base);
		_baseScene = battleScene;
		_animate = false;
		_animateBlock = false;
		AddFileData("effects/hit.png", 144, 168, 339, 228*2+5, 0);
		AddFileData("effects/attack.png", 256*4, 83, 0, 0, 0);
		AddFileData("effects/quick.png", 300, 230, 0, 371*2, 0);
		AddFileData("effects/slash.png", 338, 280, 0, 230*2+1, 0);
		AddFileData("effects/heavy.png", 736, 376, 0, 42*2, 0);
		AddFileData("effects/magic/fire cast.png", 500, 502, 242*2, 228*2+5, 0);
		AddFileData("effects/magic/ice cast.png", 500, 502, 0, 0, 1);
		AddFileData("effects/magic/thunder cast.png", 500, 502, 250*2+1, 0, 1);
		AddFileData("effects/magic/dark cast.png", 500, 502, 0, 251*2+1, 1);
		AddFileData("effects/magic/light cast.png", 500, 502, 250*2+1, 251*2+1, 1);
		AddFileData("effects/magic/fire.png", 1020, 850, 0, 0, 2);
		AddFileData("effects/magic/ice.png", 719, 1020, 0, 0, 3);
		AddFileData("effects/magic/thunder.png", 861, 1020, 0, 0, 4);
		AddFileData("effects/magic/dark.png", 1020, 1020, 0, 0, 5);
		AddFileData("effects/ranged.png", 449, 481, 0, 0, 6);
		AddFileData("effects/blocked.png", 196, 118, 0, 241*2, 6);
		AddFileData("effects/critical.png", 175, 137, 0, 300*2+1, 6);
		String eyePath;
		// The eye image follows the player's view type: 1 red, 2 green, 3 gold, and any other
		// value falls back to red; it is chosen before the eye entry is added so that entry stays
		// at EYE_TEXTURE's position.
		switch(_base.getGameData().getPlayer().getViewType()){
		case 1:
			eyePath = "red eye.jpg";
			break;
		case 2:
			eyePath = "green eye.jpg";
			break;
		case 3:
			eyePath = "gold eye.jpg";
			break;
		default: 
			eyePath = "red eye.jpg";
		}
		
		AddFileData("effects/"+eyePath, 353, 128, 98*2+1, 241*2, 6);
		AddFileData("effects/magic/goddess.png", 440, 436, 225*2, 0, 6);
		AddFileData("effects/magic/pillar.png", 125, 375, 445*2+1, 0, 6);
		// The counts are taken after the last AddFileData call so they include every entry added
		// above.
		_fileCount = _fileNames.size();
		_textureCount = _textureWidth.size();
	}
	
	 /**
	  * True while either a general effect or a block marker is still playing, so a caller can tell
	  * whether anything is on screen.
	  */
	 public boolean isAnimating(){
		 return (_animate || _animateBlock);
	 }
	 /**
	  * Touches only the general flag; in this class _animateBlock is set and cleared by
	  * AnimateBlock alone.
	  */
	 public void setAnimate(boolean animate){
		 _animate = animate;
	 }
	
	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
		return false;
	}
	
	@Override
	public void LoadToScene(){
		LoadToScene(this);
	}

	/**
	 * Builds the sprites from the registered sheets, each cut into columns by rows: HIT 3 by 3
	 * gives 9 frames, DARK 6 by 6 gives 36. The add order must match the index constants, since
	 * every later method fetches sprites by list position.
	 */
	public void LoadToScene(Effects effect) {
		_animatedSprites.add(new AnimatedSprite(0, 0, _base
				.getResourceManager().getTiledTextureRegion(effect,
						HIT, 3, 3)));
		_animatedSprites.add(new AnimatedSprite(0, 0, _base
				.getResourceManager().getTiledTextureRegion(effect,
						NORMAL, 9, 1)));
		_animatedSprites.add(new AnimatedSprite(0, 0, _base
				.getResourceManager().getTiledTextureRegion(effect,
						QUICK, 2, 2)));
		_animatedSprites.add(new AnimatedSprite(0, 0, _base
				.getResourceManager().getTiledTextureRegion(effect,
						SLASH, 2, 2)));
		_animatedSprites.add(new AnimatedSprite(0, 0, _base
				.getResourceManager().getTiledTextureRegion(effect,
						HEAVY, 4, 2)));
		_animatedSprites.add(new AnimatedSprite(0, 0, _base
				.getResourceManager().getTiledTextureRegion(effect,
						CAST_FIRE, 3, 3)));
		_animatedSprites.add(new AnimatedSprite(0, 0, _base
				.getResourceManager().getTiledTextureRegion(effect,
						CAST_ICE, 3, 3)));
		_animatedSprites.add(new AnimatedSprite(0, 0, _base
				.getResourceManager().getTiledTextureRegion(effect,
						CAST_THUNDER, 3, 3)));
		_animatedSprites.add(new AnimatedSprite(0, 0, _base
				.getResourceManager().getTiledTextureRegion(effect,
						CAST_DARK, 3, 3)));
		_animatedSprites.add(new AnimatedSprite(0, 0, _base
				.getResourceManager().getTiledTextureRegion(effect,
						CAST_LIGHT, 3, 3)));
		_animatedSprites.add(new AnimatedSprite(0, 0, _base
				.getResourceManager().getTiledTextureRegion(effect,
						FIRE, 6, 5)));
		_animatedSprites.add(new AnimatedSprite(0, 0, _base
				.getResourceManager().getTiledTextureRegion(effect,
						ICE, 3, 5)));
		_animatedSprites.add(new AnimatedSprite(0, 0, _base
				.getResourceManager().getTiledTextureRegion(effect,
						THUNDER, 5, 4)));
		_animatedSprites.add(new AnimatedSprite(0, 0, _base
				.getResourceManager().getTiledTextureRegion(effect,
						DARK, 6, 6)));
		_animatedSprites.add(new AnimatedSprite(0, 0, _base
				.getResourceManager().getTiledTextureRegion(effect,
						RANGED, 3, 3)));
		// Builds SLASH_2 from the SLASH sheet (entry 3) again so it is a separate sprite that can
		// be flipped independently.
		_animatedSprites.add(new AnimatedSprite(0, 0, _base
				.getResourceManager().getTiledTextureRegion(effect,
						SLASH, 2, 2)));
		
		// Must exist before ClearSprite runs at the end of this method, since ClearSprite hides it
		// and clears its modifiers.
		_whiteRec = new Rectangle(0, 0, 800, 480);
		_whiteRec.setColor(1, 1, 1, 1);
		
		_sprites.add(new Sprite(0, 0, _base.getResourceManager().getTextureRegion(effect, BLOCK_TEXTURE)));
		_sprites.add(new Sprite(0, 0, _base.getResourceManager().getTextureRegion(effect, CRITICAL_TEXTURE)));
		_sprites.add(new Sprite(0, 0, _base.getResourceManager().getTextureRegion(effect, EYE_TEXTURE)));
		// The goddess starts at y 50; AnimateLight moves it only along x.
		_sprites.add(new Sprite(0, 50, _base.getResourceManager().getTextureRegion(effect, GODDESS_TEXTURE)));
		_sprites.add(new Sprite(0, 0, _base.getResourceManager().getTextureRegion(effect, PILLAR_TEXTURE)));
		_sprites.add(new Sprite(0, 0, _base.getResourceManager().getTextureRegion(effect, PILLAR_TEXTURE)));
		
		// PILLAR_1's right edge sits at x 330 and PILLAR_2's left edge at 470, leaving a 140-wide
		// gap, both at y 60; AnimateLight later drops them back to this y.
		_sprites.get(PILLAR_1).setPosition(330-_sprites.get(PILLAR_1).getWidth(), 60);
		_sprites.get(PILLAR_2).setPosition(470, 60);
		
		// Most sheets are drawn at double size; SLASH_2 is mirrored and scaled to 1.6 against
		// SLASH's 1.5, so the two copies differ in direction and size. THUNDER's 2 is replaced by
		// 3 whenever AnimateThunder runs.
		_animatedSprites.get(HIT).setScale(2);
		_animatedSprites.get(SLASH).setScale(1.5f);
		_animatedSprites.get(SLASH_2).setScale(1.6f);
		_animatedSprites.get(SLASH_2).setFlippedHorizontal(true);
		_animatedSprites.get(QUICK).setScale(2f);
		_animatedSprites.get(NORMAL).setScale(2f);
		_animatedSprites.get(HEAVY).setScale(2f);
		_animatedSprites.get(DARK).setScale(2f);
		_animatedSprites.get(FIRE).setScale(2f);
		_animatedSprites.get(THUNDER).setScale(2f);
		_animatedSprites.get(ICE).setScale(2f);
		_animatedSprites.get(CAST_FIRE).setScale(2f);
		_animatedSprites.get(CAST_ICE).setScale(2f);
		_animatedSprites.get(CAST_LIGHT).setScale(2f);
		_animatedSprites.get(CAST_THUNDER).setScale(2f);
		_animatedSprites.get(CAST_DARK).setScale(2f);

		// Attach order sets draw order, later children drawing on top: spells first, then the
		// pillars, then HIT, BLOCK and CRITICAL so those markers show over any spell. GODDESS, EYE
		// and the white rectangle are left for loadLight and loadEye.
		_baseScene.attachChild(_animatedSprites.get(QUICK));
		_baseScene.attachChild(_animatedSprites.get(SLASH));
		_baseScene.attachChild(_animatedSprites.get(SLASH_2));
		_baseScene.attachChild(_animatedSprites.get(HEAVY));
		_baseScene.attachChild(_animatedSprites.get(NORMAL));
		_baseScene.attachChild(_animatedSprites.get(RANGED));
		_baseScene.attachChild(_animatedSprites.get(CAST_FIRE));
		_baseScene.attachChild(_animatedSprites.get(CAST_DARK));
		_baseScene.attachChild(_animatedSprites.get(CAST_LIGHT));
		_baseScene.attachChild(_animatedSprites.get(CAST_ICE));
		_baseScene.attachChild(_animatedSprites.get(CAST_THUNDER));
		_baseScene.attachChild(_animatedSprites.get(FIRE));
		_baseScene.attachChild(_animatedSprites.get(DARK));
		_baseScene.attachChild(_animatedSprites.get(THUNDER));
		_baseScene.attachChild(_animatedSprites.get(ICE));
		_baseScene.attachChild(_sprites.get(PILLAR_1));
		_baseScene.attachChild(_sprites.get(PILLAR_2));
		_baseScene.attachChild(_animatedSprites.get(HIT));
		_baseScene.attachChild(_sprites.get(BLOCK));
		_baseScene.attachChild(_sprites.get(CRITICAL));
		
		// Leaves every effect hidden and stopped, with _animate false, before the base class
		// finishes loading.
		ClearSprite();
		super.LoadToScene();
	}
	
	
	/**
	 * Attaches the goddess and then the white rectangle, so the flash draws over the goddess;
	 * AnimateLight's goddess and flash appear only after this call.
	 */
	public void loadLight(){
		_baseScene.attachChild(_sprites.get(GODDESS));
		_baseScene.attachChild(_whiteRec);
	}
	/**
	 * Attaches the eye sprite, which LoadToScene leaves out, so AnimateEye has something to show.
	 */
	public void loadEye(){
		_baseScene.attachChild(_sprites.get(EYE));
	}
	
	/**
	 * Resets the effects for the next one: hides each sprite, stops the attack and cast frame
	 * animations, drops pending entity modifiers on the still sprites and the white rectangle, and
	 * clears _animate.
	 */
	protected void ClearSprite(){
		_animate = false;
		_animatedSprites.get(HIT).setVisible(false);
		_animatedSprites.get(SLASH).setVisible(false);
		_animatedSprites.get(SLASH_2).setVisible(false);
		_animatedSprites.get(QUICK).setVisible(false);
		_animatedSprites.get(HEAVY).setVisible(false);
		_animatedSprites.get(NORMAL).setVisible(false);
		_animatedSprites.get(RANGED).setVisible(false);
		_animatedSprites.get(HIT).stopAnimation();
		_animatedSprites.get(SLASH).stopAnimation();
		_animatedSprites.get(SLASH_2).stopAnimation();
		_animatedSprites.get(QUICK).stopAnimation();
		_animatedSprites.get(HEAVY).stopAnimation();
		_animatedSprites.get(NORMAL).stopAnimation();
		_animatedSprites.get(RANGED).stopAnimation();
		_animatedSprites.get(CAST_FIRE).setVisible(false);
		_animatedSprites.get(CAST_LIGHT).setVisible(false);
		_animatedSprites.get(CAST_DARK).setVisible(false);
		_animatedSprites.get(CAST_THUNDER).setVisible(false);
		_animatedSprites.get(CAST_ICE).setVisible(false);
		_animatedSprites.get(CAST_FIRE).stopAnimation();
		_animatedSprites.get(CAST_LIGHT).stopAnimation();
		_animatedSprites.get(CAST_DARK).stopAnimation();
		_animatedSprites.get(CAST_THUNDER).stopAnimation();
		_animatedSprites.get(CAST_ICE).stopAnimation();
		_animatedSprites.get(FIRE).setVisible(false);
		_animatedSprites.get(DARK).setVisible(false);
		_animatedSprites.get(THUNDER).setVisible(false);
		_animatedSprites.get(ICE).setVisible(false);
		_sprites.get(PILLAR_1).setVisible(false);
		_sprites.get(PILLAR_2).setVisible(false);
		_sprites.get(GODDESS).setVisible(false);
		_whiteRec.setVisible(false);
		_sprites.get(PILLAR_1).clearEntityModifiers();
		_sprites.get(PILLAR_2).clearEntityModifiers();
		_sprites.get(GODDESS).clearEntityModifiers();
		_whiteRec.clearEntityModifiers();
		_sprites.get(BLOCK).setVisible(false);
		_sprites.get(BLOCK).clearEntityModifiers();
		_sprites.get(CRITICAL).setVisible(false);
		_sprites.get(CRITICAL).clearEntityModifiers();
		_sprites.get(EYE).setVisible(false);
		_sprites.get(EYE).clearEntityModifiers();
	}
	
	
	/**
	 * Only y from the arguments survives, because the sequence drives x itself: in from the right
	 * edge, a slow 100-pixel drift across the middle, then out past the left edge. For a 300-wide
	 * eye: 800 to 250 in 0.2 s, 250 to 150 over 2 s, 150 to -300 in 0.2 s, 2.4 s in all, after
	 * which the eye hides and _animate drops.
	 */
	public void AnimateEye(float x, float y, BaseCreatureView target){
		_animate = true;
		_sprites.get(EYE).setPosition(x-_sprites.get(EYE).getWidth()/2, y - _sprites.get(EYE).getHeight()/2);
		_sprites.get(EYE).registerEntityModifier(
				new SequenceEntityModifier(
						new IEntityModifierListener(){
							@Override public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
								_sprites.get(EYE).setVisible(true);
							}
							@Override public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
								_sprites.get(EYE).setVisible(false);
								_animate = false;
							}
						},
						new MoveXModifier(0.2f, 800, 400-_sprites.get(EYE).getWidth()/2+50),
						new MoveXModifier(2f, 400-_sprites.get(EYE).getWidth()/2+50, 400-_sprites.get(EYE).getWidth()/2-50),
						new MoveXModifier(.2f, 400-_sprites.get(EYE).getWidth()/2-50, -_sprites.get(EYE).getWidth())
				));
	}

	/**
	 * Places the sprite's bottom 50 pixels below the hit point and plays its 9 frames once at 100
	 * ms each, 0.9 s. The damage reaction and the sound start immediately, not at the animation's
	 * end.
	 */
	public void AnimateNormal(float x, float y, final BaseCreatureView target) {
		_animate = true;
		_animatedSprites.get(NORMAL).setPosition(x - _animatedSprites.get(NORMAL).getWidth()/2, y - _animatedSprites.get(NORMAL).getHeight()+50);
		_animatedSprites.get(NORMAL).setVisible(true);
		_animatedSprites.get(NORMAL).animate(100, false, new IAnimationListener() {
				@Override public void onAnimationEnd(AnimatedSprite pAnimatedSprite) {
					_animatedSprites.get(NORMAL).setVisible(false);
					_animate = false;
				}
		});	
		target.AnimateDamaged(this);
		_base.PlaySound(_baseScene, BattleScene.SOUND_NORMAL_ATTACK);
	}

	/**
	 * Same pattern as AnimateNormal with the bottom 20 pixels below the point; 9 frames at 100 ms,
	 * 0.9 s.
	 */
	public void AnimateHit(float x, float y, final BaseCreatureView target) {
		_animate = true;
		_animatedSprites.get(HIT).setPosition(x - _animatedSprites.get(HIT).getWidth()/2, y - _animatedSprites.get(HIT).getHeight()+20);
		_animatedSprites.get(HIT).setVisible(true);
		_animatedSprites.get(HIT).animate(100, false, new IAnimationListener() {
			@Override public void onAnimationEnd(AnimatedSprite pAnimatedSprite) {
				_animatedSprites.get(HIT).setVisible(false);
				_animate = false;
			}
		});		
		target.AnimateDamaged(this);
		_base.PlaySound(_baseScene, BattleScene.SOUND_NORMAL_ATTACK);
	}

	/**
	 * SLASH is started without a listener and loops, so it keeps running until SLASH_2's 4 frames
	 * at 100 ms end and that callback hides both. SLASH's height positions SLASH_2 too, as both
	 * come from the same sheet.
	 */
	public void AnimateSlash(float x, float y, final BaseCreatureView target) {
		_animate = true;
		_animatedSprites.get(SLASH).setPosition(x - _animatedSprites.get(SLASH).getWidth()/2, y - _animatedSprites.get(SLASH).getHeight()/2);
		_animatedSprites.get(SLASH_2).setPosition(x - _animatedSprites.get(SLASH_2).getWidth()/2, y - _animatedSprites.get(SLASH).getHeight()/2);
		_animatedSprites.get(SLASH).setVisible(true);
		_animatedSprites.get(SLASH_2).setVisible(true);
		_animatedSprites.get(SLASH).animate(100);
		_animatedSprites.get(SLASH_2).animate(100, false, new IAnimationListener() {
			@Override public void onAnimationEnd(AnimatedSprite pAnimatedSprite) {
				_animatedSprites.get(SLASH).setVisible(false);
				_animatedSprites.get(SLASH_2).setVisible(false);
				_animate = false;
			}
		});		
		target.AnimateDamaged(this);
		_base.PlaySound(_baseScene, BattleScene.SOUND_SLASH_ATTACK);
	}

	/**
	 * Centered on the point; 4 frames at 150 ms, 0.6 s.
	 */
	public void AnimateQuick(float x, float y, final BaseCreatureView target) {
		_animate = true;
		_animatedSprites.get(QUICK).setPosition(x - _animatedSprites.get(QUICK).getWidth()/2, y - _animatedSprites.get(QUICK).getHeight()/2);
		_animatedSprites.get(QUICK).setVisible(true);
		_animatedSprites.get(QUICK).animate(150, false, new IAnimationListener() {
			@Override public void onAnimationEnd(AnimatedSprite pAnimatedSprite) {
				_animatedSprites.get(QUICK).setVisible(false);
				_animate = false;
			}
		});	
		target.AnimateDamaged(this);
		_base.PlaySound(_baseScene, BattleScene.SOUND_QUICK_ATTACK);
	}

	/**
	 * Centered 40 pixels above the point; 8 frames at 100 ms, 0.8 s.
	 */
	public void AnimateHeavy(float x, float y, final BaseCreatureView target) {
		_animate = true;
		_animatedSprites.get(HEAVY).setPosition((x - _animatedSprites.get(HEAVY).getWidth()/2), y - _animatedSprites.get(HEAVY).getHeight()/2-40);
		_animatedSprites.get(HEAVY).setVisible(true);
		_animatedSprites.get(HEAVY).animate(100, false, new IAnimationListener() {
			@Override public void onAnimationEnd(AnimatedSprite pAnimatedSprite) {
				_animatedSprites.get(HEAVY).setVisible(false);
				_animate = false;
			}
		});		
		target.AnimateDamaged(this);
		_base.PlaySound(_baseScene, BattleScene.SOUND_HEAVY_ATTACK);
	}

	/**
	 * Centered 20 pixels above the point; 9 frames at 100 ms, 0.9 s.
	 */
	public void AnimateRanged(float x, float y, final BaseCreatureView target) {
		_animate = true;
		_animatedSprites.get(RANGED).setPosition((x - _animatedSprites.get(RANGED).getWidth()/2), y - _animatedSprites.get(RANGED).getHeight()/2-20);
		_animatedSprites.get(RANGED).setVisible(true);
		_animatedSprites.get(RANGED).animate(100, false, new IAnimationListener() {
			@Override public void onAnimationEnd(AnimatedSprite pAnimatedSprite) {
				_animatedSprites.get(RANGED).setVisible(false);
				_animate = false;
			}
		});		
		target.AnimateDamaged(this);
		_base.PlaySound(_baseScene, BattleScene.SOUND_RANGED_ATTACK);
	}
	
	/**
	 * The 6 by 5 sheet gives 30 frames at 50 ms, 1.5 s; the damage reaction is shown at once.
	 */
	public void AnimateFireRelease(float x, float y, final BaseCreatureView target) {
		_animate = true;
		_animatedSprites.get(FIRE).setPosition(x - _animatedSprites.get(FIRE).getWidth()/2, y-_animatedSprites.get(FIRE).getHeight()/2);
		_animatedSprites.get(FIRE).setVisible(true);
		_animatedSprites.get(FIRE).animate(50, false, new IAnimationListener() {
			@Override public void onAnimationEnd(AnimatedSprite pAnimatedSprite) {
				_animatedSprites.get(FIRE).setVisible(false);
				_animate = false;
			}
		});	
		target.AnimateDamaged(this);
		_base.PlaySound(_baseScene, BattleScene.SOUND_FIRE);
	}
	
	/**
	 * Unlike the attacks, the damage reaction waits for the end callback, after 36 frames of 100
	 * ms, 3.6 s.
	 */
	public void AnimateDark(float x, float y, final BaseCreatureView target) {
		_animate = true;
		_animatedSprites.get(DARK).setPosition(x - _animatedSprites.get(DARK).getWidth()/2, y-_animatedSprites.get(DARK).getHeight()/2+20);
		_animatedSprites.get(DARK).setVisible(true);
		// One frame duration per tile of the 6x6 dark texture
		long time[] = {100, 100, 100, 100, 100, 100,
				100, 100, 100, 100, 100, 100,
				100, 100, 100, 100, 100, 100,
				100, 100, 100, 100, 100, 100,
				100, 100, 100, 100, 100, 100,
				100, 100, 100, 100, 100, 100};
		_animatedSprites.get(DARK).animate(time, false, new IAnimationListener() {
			@Override public void onAnimationEnd(AnimatedSprite pAnimatedSprite) {
				// Effects.this is needed because a plain this inside the anonymous listener would
				// be the listener itself.
				target.AnimateDamaged(Effects.this);
				_animatedSprites.get(DARK).setVisible(false);
				_animate = false;
			}
		});	
		_base.PlaySound(_baseScene, BattleScene.SOUND_DARK);
	}
	
	/**
	 * Water uses the ice sheet: 15 frames at 100 ms run 1.5 s, while a separate 0.7 s
	 * DelayModifier triggers the damage reaction partway through.
	 */
	public void AnimateWater(float x, float y, final BaseCreatureView target) {
		_animate = true;
		_animatedSprites.get(ICE).setPosition(x - _animatedSprites.get(ICE).getWidth()/2, y-_animatedSprites.get(ICE).getHeight()/2-20);
		_animatedSprites.get(ICE).setVisible(true);
		_animatedSprites.get(ICE).animate(100, false, new IAnimationListener() {
			@Override public void onAnimationEnd(AnimatedSprite pAnimatedSprite) {
				_animatedSprites.get(ICE).setVisible(false);
				_animate = false;	
			}
		});
		_animatedSprites.get(ICE).registerEntityModifier(new DelayModifier(.7f, new IEntityModifierListener(){
			@Override public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) { }
			@Override public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
				target.AnimateDamaged(Effects.this);	
			}
		}));
		_base.PlaySound(_baseScene, BattleScene.SOUND_WATER);
	}
	
	/**
	 * Rescales to 3 on each call and sets y from the target's shadow sprite (360 above it) rather
	 * than from the given y; the damage reaction follows the 20 frames at 30 ms, 0.6 s.
	 */
	public void AnimateThunder(float x, float y, final BaseCreatureView target) {
		_animate = true;
		_animatedSprites.get(THUNDER).setScale(3f);
		_animatedSprites.get(THUNDER).setPosition(x - _animatedSprites.get(THUNDER).getWidth()/2, target.getShadowSprite().getY()-360);
		_animatedSprites.get(THUNDER).setVisible(true);
		_animatedSprites.get(THUNDER).animate(30, false, new IAnimationListener() {
			@Override public void onAnimationEnd(AnimatedSprite pAnimatedSprite) {
				target.AnimateDamaged(Effects.this);
				_animatedSprites.get(THUNDER).setVisible(false);
				_animate = false;
				
			}
		});		
		_base.PlaySound(_baseScene, BattleScene.SOUND_THUNDER);
	}
	
	/**
	 * Runs a chain in which each step starts from the previous one's finish callback: pillars drop
	 * in (0.5 s), the goddess fades and slides in (1.5 s) while the screen whitens to half, the
	 * white deepens to full (2 s), then all but the white is hidden and the white fades out (0.5
	 * s), about 4.5 s in all. The modifiers are built in reverse because each listener registers
	 * the next, and the damage reaction fires twice, at full white and when the flash ends.
	 */
	public void AnimateLight(float x, float y, final BaseCreatureView target) {
		_animate = true;		
		// Takes the rectangle from the half alpha left by the pillar step up to full white.
		AlphaModifier white = new AlphaModifier(2f, .5f, 1f, new IEntityModifierListener(){
			@Override public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) { }
			@Override public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
				_sprites.get(GODDESS).setVisible(false);
				_sprites.get(PILLAR_1).setVisible(false);
				_sprites.get(PILLAR_2).setVisible(false);
				target.AnimateDamaged(Effects.this);
				_whiteRec.registerEntityModifier(
					new AlphaModifier(.5f, 1f, 0f, new IEntityModifierListener(){
						@Override public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) { }
						@Override public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
							target.AnimateDamaged(Effects.this);
							_whiteRec.setVisible(false);
							_animate = false;	
						}		
					}));
			}
		});
		// The light sound plays only once the goddess has fully faded in.
		AlphaModifier goddess = new AlphaModifier(1.5f, 0f, 1f, new IEntityModifierListener(){
			@Override public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) { }
			@Override public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
				_whiteRec.registerEntityModifier(white);
				_base.PlaySound(_baseScene, BattleScene.SOUND_LIGHT);
			}	
		});
		// The end y is read now, before the -1600 placement below, so it is the pillar's resting y
		// rather than the parked position.
		MoveYModifier pillar2 = new MoveYModifier(.5f, -600, _sprites.get(PILLAR_2).getY(), new IEntityModifierListener(){
			@Override public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) { }
			@Override public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
				// Alpha is zeroed before the goddess becomes visible so it fades up from nothing
				// instead of showing at its last alpha.
				_sprites.get(GODDESS).setAlpha(0);
				_sprites.get(GODDESS).setVisible(true);
				_sprites.get(GODDESS).registerEntityModifier(goddess);
				_sprites.get(GODDESS).registerEntityModifier(new MoveXModifier(1, -400, 0));
				// Vibrates for 500 ms only if the game data allows vibration.
				if(_base.getGameData().isVibrate()){ _base.getEngine().vibrate(500);	}
				_whiteRec.setVisible(true);
				// This 1 s half-white fade ends before the goddess fade's 1.5 s, so it never runs
				// alongside the white modifier that continues from 0.5.
				_whiteRec.registerEntityModifier(new AlphaModifier(1f, 0f, .5f));
				_base.PlaySound(_baseScene, BattleScene.SOUND_PILLAR);
			}		
		});
		// Both drops last 0.5 s so the pillars land together; only PILLAR_2 carries the listener
		// that continues the chain.
		_sprites.get(PILLAR_1).registerEntityModifier(new MoveYModifier(.5f, -600, _sprites.get(PILLAR_1).getY()));
		_sprites.get(PILLAR_2).registerEntityModifier(pillar2);
		_sprites.get(PILLAR_1).setVisible(true);
		_sprites.get(PILLAR_2).setVisible(true);
		// Parks both pillars far above the screen so they do not show at their resting position
		// before the first modifier update moves them to -600.
		_sprites.get(PILLAR_1).setPosition(_sprites.get(PILLAR_1).getX(), -1600);
		_sprites.get(PILLAR_2).setPosition(_sprites.get(PILLAR_2).getX(), -1600);
	}

	/**
	 * Chooses the effect by exact skill name, with "Water" mapped to the ice effect; a name
	 * matching none of the ten leaves everything cleared and _animate false, so nothing plays and
	 * no damage reaction fires.
	 */
	public void AnimateEffectSkillOnTarget(Skills skill, float centerX, float centerY, final BaseCreatureView target) {
		ClearSprite();
		if(skill.getName().equals("Attack")){
			AnimateNormal(centerX, centerY, target);
		} else if(skill.getName().equals("Quick Attack")){
			AnimateQuick(centerX, centerY, target);
		} else if(skill.getName().equals("Slash Attack")){
			AnimateSlash(centerX, centerY, target);
		} else if(skill.getName().equals("Heavy Attack")){
			AnimateHeavy(centerX, centerY, target);
		} else if(skill.getName().equals("Ranged Attack")){
			AnimateRanged(centerX, centerY, target);
		} else if(skill.getName().equals("Thunder")){
			AnimateThunder(centerX, centerY, target);
		} else if(skill.getName().equals("Fire")){
			AnimateFireRelease(centerX, centerY, target);
		} else if(skill.getName().equals("Water")){
			AnimateWater(centerX, centerY, target);
		} else if(skill.getName().equals("Light")){
			AnimateLight(centerX, centerY, target);
		} else if(skill.getName().equals("Dark")){
			AnimateDark(centerX, centerY, target);
		}
	}

	/**
	 * Any name other than Thunder, Fire, Water or Light, including Dark, gets the dark ring. The
	 * ring turns a full circle over 3 s while its 9 frames at 200 ms last 1.8 s, so it hides about
	 * 216 degrees into the turn.
	 */
	public void AnimateEffectCast(Skills skill, float centerX, float centerY) {
		ClearSprite();
		AnimatedSprite casting;
		if(skill.getName().equals("Thunder")){
			casting = _animatedSprites.get(CAST_THUNDER);
		} else if(skill.getName().equals("Fire")){
			casting = _animatedSprites.get(CAST_FIRE);
		} else if(skill.getName().equals("Water")){
			casting = _animatedSprites.get(CAST_ICE);
		} else if(skill.getName().equals("Light")){
			casting = _animatedSprites.get(CAST_LIGHT);
		} else {
			casting = _animatedSprites.get(CAST_DARK);
		}
		_animate = true;
		RotationModifier cast = new RotationModifier(3f, 0, 360);
		// CAST_DARK's size serves for whichever ring was chosen, because all five cast sheets are
		// registered at 500 by 502 and cut 3 by 3.
		casting.setPosition(centerX-_animatedSprites.get(CAST_DARK).getWidth()/2, centerY-_animatedSprites.get(CAST_DARK).getHeight()/2);
		casting.setVisible(true);
		casting.registerEntityModifier(cast);
		_base.PlaySound(_baseScene, BattleScene.SOUND_CAST_MAGIC);
		casting.animate(200, false, new IAnimationListener() {
			@Override public void onAnimationEnd(AnimatedSprite pAnimatedSprite) {
				pAnimatedSprite.setVisible(false);
				_animate = false;
			}
		});	
	}
	

	/**
	 * Shows the light ring without calling ClearSprite and without a sound, at 100 ms a frame, 0.9
	 * s, so it plays over whatever is already showing.
	 */
	public void AnimateLightCast(Skills skill, float centerX, float centerY) {
		AnimatedSprite casting = _animatedSprites.get(CAST_LIGHT);
		_animate = true;
		RotationModifier cast = new RotationModifier(3f, 0, 360);
		casting.setPosition(centerX-_animatedSprites.get(CAST_DARK).getWidth()/2, centerY-_animatedSprites.get(CAST_DARK).getHeight()/2);
		casting.setVisible(true);
		casting.registerEntityModifier(cast);
		casting.animate(100, false, new IAnimationListener() {
			@Override public void onAnimationEnd(AnimatedSprite pAnimatedSprite) {
				_animate = false;
				pAnimatedSprite.setVisible(false);
				
			}
		});	
	}

	/**
	 * Returns 1.6 s whatever the skill.
	 */
	public float getCastingTime(Skills skill) {
		return 1.6f;
	}
	
	/**
	 * Pulses the block marker between full and 90% size three times, 1.2 s; it raises only
	 * _animateBlock, so it can overlap an attack effect without touching _animate. The sound plays
	 * before the marker appears.
	 */
	public void AnimateBlock(float centerX, float centerY, BaseCreatureView target) {
		_animateBlock = true;
		_sprites.get(BLOCK).setPosition(centerX - _sprites.get(BLOCK).getWidth()/2, centerY - _sprites.get(BLOCK).getHeight()/2);
		_base.PlaySound(_baseScene, BattleScene.SOUND_BLOCK);
		_sprites.get(BLOCK).registerEntityModifier(new SequenceEntityModifier(
				new IEntityModifierListener(){
					@Override public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
						_sprites.get(BLOCK).setVisible(true);
					}
					@Override public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
						_sprites.get(BLOCK).setVisible(false);
						_animateBlock = false;
					}
				},
				new ScaleModifier(.2f, 1f, .9f),
				new ScaleModifier(.2f, .9f, 1f),
				new ScaleModifier(.2f, 1f, .9f),
				new ScaleModifier(.2f, .9f, 1f),
				new ScaleModifier(.2f, 1f, .9f),
				new ScaleModifier(.2f, .9f, 1f)
		));
	}

	/**
	 * Like AnimateBlock but with two pulses, 0.8 s, no sound, and the general _animate flag.
	 */
	public void AnimateCritical(float centerX, float centerY, BaseCreatureView target) {
		_animate = true;
		_sprites.get(CRITICAL).setPosition(centerX - _sprites.get(CRITICAL).getWidth()/2, centerY - _sprites.get(CRITICAL).getHeight()/2);
		_sprites.get(CRITICAL).registerEntityModifier(new SequenceEntityModifier(
				new IEntityModifierListener(){
					@Override public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
						_sprites.get(CRITICAL).setVisible(true);
					}
					@Override public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
						_sprites.get(CRITICAL).setVisible(false);
						_animate = false;
					}
				},
				new ScaleModifier(.2f, 1f, .9f),
				new ScaleModifier(.2f, .9f, 1f),
				new ScaleModifier(.2f, 1f, .9f),
				new ScaleModifier(.2f, .9f, 1f)
		));
	}	
}
