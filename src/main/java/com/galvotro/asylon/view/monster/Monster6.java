/*
 * Draws and animates a boss made of layered sprites: a looping animated Rok sprite,
 * interchangeable body poses, a shadow, a damaged pose and two sets of ice shards used by its two
 * attacks. The constructor registers texture files and regions. LoadToScene must run before the
 * other sprite methods, because it fills _sprites and _animatedSprites, and those methods read
 * both lists through the index constants; LoadEffect then attaches the shards. Standby, damaged,
 * intro, defeat and both attacks each start with ClearSprite, show the parts for their pose, and
 * time every later step through AndEngine entity modifiers whose listeners start the next step.
 * Timed poses set the shared _animate flag true and clear it in the listener of their last
 * modifier; the attacks also settle the hit by setting the target's attack type and calling its
 * AnimateDamaged.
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
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.modifier.LoopEntityModifier;
import org.anddev.andengine.entity.modifier.MoveModifier;
import org.anddev.andengine.entity.modifier.MoveXModifier;
import org.anddev.andengine.entity.modifier.RotationModifier;
import org.anddev.andengine.entity.modifier.SequenceEntityModifier;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.util.modifier.IModifier;

public class Monster6 extends BaseCreatureView {
//<editor-fold defaultstate="collapsed" desc="List of Textures(no clarification yet)">
   	/* Rok */
    private static final int ROK = 0;
    /**
     * SHADOW and ROK are both 0 because they index different lists: SHADOW is slot 0 of _sprites,
     * ROK is slot 0 of _animatedSprites. Each _sprites constant is used both as the texture number
     * passed to getTextureRegion and as the list slot, so the two numberings must stay equal.
     */
    private static final int SHADOW = 0;
    private static final int BODY_IDLE = 2;
    private static final int ATTACK1_BODY = 4;
    private static final int ATTACK1_HEAD = 6;
    private static final int ATTACK1_HAND = 5;
    /**
     * ATTACK1_HAIR indexes _animatedSprites, not _sprites; slot 1 of _sprites holds a null
     * placeholder so that BODY_IDLE still lands on 2.
     */
    private static final int ATTACK1_HAIR = 1;  
    private static final int ATTACK2_HAND = 10;
    private static final int ATTACK2_HAND_RIGHT = 9;
    private static final int ATTACK2_HAND_LEFT = 8;
    private static final int ATTACK2_BODY = 7;
    private static final int DAMAGED = 3;
    /**
     * Texture numbers for the two tiled strips; they are only passed to getTiledTextureRegion and
     * never used as list slots.
     */
    private static final int ROK_TX = 26;
    private static final int ATTACK1_HAIR_TX = 27;    
    
    /* Ice 1 */
    private static final int ICE1_1 = 11;
    /**
     * ICE1_1 to ICE1_9 fill _sprites slots 11 to 19 and ICE2_1 to ICE2_6 fill slots 20 to 25,
     * matching the order in which LoadToScene adds them.
     */
    private static final int ICE1_2 = 12;
    private static final int ICE1_3 = 13;
    private static final int ICE1_4 = 14;
    private static final int ICE1_5 = 15;
    private static final int ICE1_6 = 16;    
    private static final int ICE1_7 = 17;
    private static final int ICE1_8 = 18;
    private static final int ICE1_9 = 19;
    
    /* Ice 2 */
    private static final int ICE2_1 = 20;
    private static final int ICE2_2 = 21;
    private static final int ICE2_3 = 22;
    private static final int ICE2_4 = 23;
    private static final int ICE2_5 = 24;
    private static final int ICE2_6 = 25;        

//</editor-fold>
    
    public Monster6(AsylonWorld base, BaseScene baseScene) {
        // The skill name tested in AnimateAttack, "Crystal2-1", starts with the name passed here.
        super(base, baseScene, 6, "Crystal2");       
                
        AddFileData("monster/boss1-2.png", 1024, 483, 0, 0, 0);
        AddFileData("monster/boss1-ice2.png", 468, 151, 0, 484, 0);        
        // These regions are later looked up by the numeric constants above, so reordering,
        // inserting or removing an AddTextureData call changes which picture each sprite gets.
        AddTextureData(148, 189, 0, 151, 0);
        AddTextureData(148, 169, 149, 151, 0);
        AddTextureData(148, 164, 446, 151, 0);
        AddTextureData(39, 37, 726, 407, 0);
        AddTextureData(57, 51, 800, 366, 0);
        AddTextureData(147, 190, 298, 151, 0);
        AddTextureData(66, 97, 659, 366, 0);
        AddTextureData(70, 93, 588, 366, 0);
        AddTextureData(72, 40, 726, 366, 0);
        AddTextureData(126, 268, 898, 180, 0);
        AddTextureData(101, 214, 595, 151, 0);
        AddTextureData(100, 209, 697, 151, 0);
        AddTextureData(104, 179, 901, 0, 0);
        AddTextureData(99, 185, 798, 164, 0);

        
        AddTextureData(87, 141, 0, 342, 0);
        AddTextureData(81, 141, 88, 342, 0);
        AddTextureData(85, 123, 176, 342, 0);
        AddTextureData(84, 123, 262, 342, 0);
        
        AddTextureData(123, 139, 0, 484, 0);
        AddTextureData(106, 151, 124, 484, 0);
        AddTextureData(74, 133, 231, 484, 0);
        AddTextureData(70, 135, 306, 484, 0);
        
        AddTextureData(43, 82, 377, 484, 0);
        AddTextureData(47, 80, 421, 484, 0);
        
        AddTextureData(900, 150, 0, 0, 0);
        
        AddTextureData(240, 80, 347, 342, 0);
        
        // The counts are read from the lists only after every Add call, so any new file or region
        // has to be added above this point.
        _fileCount = _fileNames.size();
        _textureCount = _textureWidth.size();
    }


    /**
     * Returns false so the touch is not consumed and other listeners can still handle it.
     */
    @Override
    public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
        return false;
    }

    @Override
    public void LoadToScene() {
        // Anchor point for every offset in ResetPosition and for the shake targets in
        // AnimateDamaged; the shadow sits exactly here.
        relX = 319;
        relY = 366;
        
        // The shadow's region is fetched for _baseScene rather than for this creature, so it does
        // not come from this class's texture list.
        _shadowSprite = new Sprite(relX, relY, _base.getResourceManager().getTextureRegion(_baseScene, SHADOW));
        _sprites.add(_shadowSprite);  
        
        // Null placeholder for slot 1; ClearSprite and the other methods never read slot 1 of
        // _sprites, so the null is never dereferenced.
        _sprites.add(null);
        _sprites.add(new Sprite(0, 0, _base.getResourceManager().getTextureRegion(this, BODY_IDLE)));//BODY_IDLE
        _sprites.add(new Sprite(0, 0, _base.getResourceManager().getTextureRegion(this, DAMAGED)));//DAMAGED
        _sprites.add(new Sprite(0, 0, _base.getResourceManager().getTextureRegion(this, ATTACK1_BODY))); //ATTACK1_BODY
                 
        _sprites.add(new Sprite(0, 0, _base.getResourceManager().getTextureRegion(this, ATTACK1_HAND)));  //ATTACK1_HAND
        _sprites.add(new Sprite(0, 0, _base.getResourceManager().getTextureRegion(this, ATTACK1_HEAD)));  //ATTACK1_HEAD
        _sprites.add(new Sprite(0, 0, _base.getResourceManager().getTextureRegion(this, ATTACK2_BODY)));  //ATTACK2_BODY
         
        _sprites.add(new Sprite(0, 0, _base.getResourceManager().getTextureRegion(this, ATTACK2_HAND_LEFT)));  //ATTACK2_HAND_LEFT       
        _sprites.add(new Sprite(0, 0, _base.getResourceManager().getTextureRegion(this, ATTACK2_HAND_RIGHT)));  //ATTACK2_HAND_RIGHT
        _sprites.add(new Sprite(0, 0, _base.getResourceManager().getTextureRegion(this, ATTACK2_HAND))); //ATTACK2_HAND
        
        //ICE1
        _sprites.add(new Sprite(0, 0, _base.getResourceManager().getTextureRegion(this, ICE1_1))); 
        _sprites.add(new Sprite(0, 0, _base.getResourceManager().getTextureRegion(this, ICE1_2))); 
        _sprites.add(new Sprite(0, 0, _base.getResourceManager().getTextureRegion(this, ICE1_3))); 
        _sprites.add(new Sprite(0, 0, _base.getResourceManager().getTextureRegion(this, ICE1_4))); 
        _sprites.add(new Sprite(0, 0, _base.getResourceManager().getTextureRegion(this, ICE1_5))); 
        _sprites.add(new Sprite(0, 0, _base.getResourceManager().getTextureRegion(this, ICE1_6)));
        _sprites.add(new Sprite(0, 0, _base.getResourceManager().getTextureRegion(this, ICE1_7))); 
        _sprites.add(new Sprite(0, 0, _base.getResourceManager().getTextureRegion(this, ICE1_8))); 
        _sprites.add(new Sprite(0, 0, _base.getResourceManager().getTextureRegion(this, ICE1_9))); 

        
        // The second shard set is added straight after the first, taking slots 20 to 25.
        _sprites.add(new Sprite(0, 0, _base.getResourceManager().getTextureRegion(this, ICE2_1))); 
        _sprites.add(new Sprite(0, 0, _base.getResourceManager().getTextureRegion(this, ICE2_2))); 
        _sprites.add(new Sprite(0, 0, _base.getResourceManager().getTextureRegion(this, ICE2_3))); 
        _sprites.add(new Sprite(0, 0, _base.getResourceManager().getTextureRegion(this, ICE2_4))); 
        _sprites.add(new Sprite(0, 0, _base.getResourceManager().getTextureRegion(this, ICE2_5))); 
        _sprites.add(new Sprite(0, 0, _base.getResourceManager().getTextureRegion(this, ICE2_6))); 
        
        // Rok is a four-frame strip and the hair a three-frame strip, both in one row; ROK must be
        // added first and the hair second to match their slot constants.
        _animatedSprites.add(new AnimatedSprite(0, 0, _base.getResourceManager().getTiledTextureRegion(this, ROK_TX, 4, 1)));//IDLE        
        _animatedSprites.add(new AnimatedSprite(0, 0, _base.getResourceManager().getTiledTextureRegion(this, ATTACK1_HAIR_TX, 3, 1)));//SWING_HAIR         
        
        
    
        //Shadow
        _baseScene.attachChild(_sprites.get(SHADOW)); 
        
        // Children draw in the order they are attached, so Rok sits under every body pose and the
        // shadow under everything.
        _baseScene.attachChild(_animatedSprites.get(ROK));
        _baseScene.attachChild(_sprites.get(BODY_IDLE));  
        _baseScene.attachChild(_sprites.get(ATTACK1_BODY));
        _baseScene.attachChild(_animatedSprites.get(ATTACK1_HAIR));
        
        _baseScene.attachChild(_sprites.get(ATTACK1_HEAD));
        _baseScene.attachChild(_sprites.get(ATTACK1_HAND));
        
        _baseScene.attachChild(_sprites.get(ATTACK2_HAND_LEFT));  
        _baseScene.attachChild(_sprites.get(ATTACK2_HAND_RIGHT));
        _baseScene.attachChild(_sprites.get(ATTACK2_BODY));
        _baseScene.attachChild(_sprites.get(ATTACK2_HAND));  
    
        // The damaged pose is attached last so it draws over every other body part.
        _baseScene.attachChild(_sprites.get(DAMAGED));
        
     
        // ResetPosition places every part first, and ClearSprite hides them all, so nothing is
        // visible until a pose method runs.
        ResetPosition();
        ClearSprite();
        
        super.LoadToScene();
    }


    /**
     * Relies on LoadToScene having already filled the shard slots; calling this earlier would fail
     * on the list lookups.
     */
    @Override
    public void LoadEffect(Scene scene) {
         // The shards are attached in reverse index order, so lower indices draw on top and sprite
         // 11 ends up above the rest. They go onto _baseScene; the scene argument is not used.
         _baseScene.attachChild(_sprites.get(ICE1_9));
         _baseScene.attachChild(_sprites.get(ICE1_8));
         _baseScene.attachChild(_sprites.get(ICE1_7));
         _baseScene.attachChild(_sprites.get(ICE1_6));
         _baseScene.attachChild(_sprites.get(ICE1_5));
         _baseScene.attachChild(_sprites.get(ICE1_4));
         _baseScene.attachChild(_sprites.get(ICE1_3));
         _baseScene.attachChild(_sprites.get(ICE1_2));
         _baseScene.attachChild(_sprites.get(ICE1_1));
         
         _baseScene.attachChild(_sprites.get(ICE2_6));
         _baseScene.attachChild(_sprites.get(ICE2_5));
         _baseScene.attachChild(_sprites.get(ICE2_4));
         _baseScene.attachChild(_sprites.get(ICE2_3));
         _baseScene.attachChild(_sprites.get(ICE2_2));
         _baseScene.attachChild(_sprites.get(ICE2_1));
    }

    /**
     * Returns every part to a hidden, idle state: hides all sprites, stops both frame animations,
     * undoes the hand rotation and removes running modifiers. Alpha is not reset here, so a sprite
     * faded by AnimateDefeat keeps its faded alpha until another modifier sets it.
     */
    @Override
    public void ClearSprite() {
        _sprites.get(SHADOW).setVisible(false);   
        _animatedSprites.get(ROK).setVisible(false);
        _sprites.get(BODY_IDLE).setVisible(false);    //BODY_IDLE
        _sprites.get(DAMAGED).setVisible(false);    //DAMAGED
        
        _sprites.get(ATTACK1_BODY).setVisible(false);    //ATTACK1_BODY
        _animatedSprites.get(ATTACK1_HAIR).setVisible(false);
        _sprites.get(ATTACK1_HAND).setVisible(false); //ATTACK1_HAND
        _sprites.get(ATTACK1_HEAD).setVisible(false); //ATTACK1_HEAD
        
        _sprites.get(ATTACK2_BODY).setVisible(false); //ATTACK2_BODY
        _sprites.get(ATTACK2_HAND_LEFT).setVisible(false); //ATTACK2_HAND_LEFT
        _sprites.get(ATTACK2_HAND_RIGHT).setVisible(false); //ATTACK2_HAND_RIGHT
        _sprites.get(ATTACK2_HAND).setVisible(false); //ATTACK2_HAND
        
        _sprites.get(ICE1_1).setVisible(false);
        _sprites.get(ICE1_2).setVisible(false);
        _sprites.get(ICE1_3).setVisible(false);
        _sprites.get(ICE1_4).setVisible(false);
        _sprites.get(ICE1_5).setVisible(false);
        _sprites.get(ICE1_6).setVisible(false);
        _sprites.get(ICE1_7).setVisible(false);
        _sprites.get(ICE1_8).setVisible(false);
        _sprites.get(ICE1_9).setVisible(false);
        
        _sprites.get(ICE2_1).setVisible(false);
        _sprites.get(ICE2_2).setVisible(false);
        _sprites.get(ICE2_3).setVisible(false);
        _sprites.get(ICE2_4).setVisible(false);
        _sprites.get(ICE2_5).setVisible(false);
        _sprites.get(ICE2_6).setVisible(false);
        
        // Stopping the frame animations here means each pose has to restart Rok itself;
        // AnimateIntro does not, so Rok stays on one frame during the intro.
        _animatedSprites.get(ROK).stopAnimation(); 
        _animatedSprites.get(ATTACK1_HAIR).stopAnimation(); //Hair  
        
        // AnimateAttack2 tilts both hands by 10 degrees and never turns them back, so the rotation
        // is undone here before the next pose.
        _sprites.get(ATTACK2_HAND_LEFT).setRotation(0);
        _sprites.get(ATTACK2_HAND_RIGHT).setRotation(0);
        
        // Removing pending modifiers keeps an interrupted chain from moving sprites, making them
        // visible or clearing _animate after a new pose has started. The shadow's modifiers are
        // not cleared here.
        _animatedSprites.get(ROK).clearEntityModifiers();
        _sprites.get(BODY_IDLE).clearEntityModifiers();
        _sprites.get(DAMAGED).clearEntityModifiers();
        _sprites.get(ATTACK1_BODY).clearEntityModifiers();
        _animatedSprites.get(ATTACK1_HAIR).clearEntityModifiers();
        _sprites.get(ATTACK1_HAND).clearEntityModifiers();
        _sprites.get(ATTACK1_HEAD).clearEntityModifiers();
        _sprites.get(ATTACK2_BODY).clearEntityModifiers();
        _sprites.get(ATTACK2_HAND_LEFT).clearEntityModifiers();
        _sprites.get(ATTACK2_HAND_RIGHT).clearEntityModifiers(); 
        _sprites.get(ATTACK2_HAND).clearEntityModifiers();
           
        _sprites.get(ICE1_1).clearEntityModifiers();
        _sprites.get(ICE1_2).clearEntityModifiers();
        _sprites.get(ICE1_3).clearEntityModifiers();
        _sprites.get(ICE1_4).clearEntityModifiers();
        _sprites.get(ICE1_5).clearEntityModifiers();
        _sprites.get(ICE1_6).clearEntityModifiers();
        _sprites.get(ICE1_7).clearEntityModifiers();
        _sprites.get(ICE1_8).clearEntityModifiers();
        _sprites.get(ICE1_9).clearEntityModifiers();
        _sprites.get(ICE2_1).clearEntityModifiers();
        _sprites.get(ICE2_2).clearEntityModifiers();
        _sprites.get(ICE2_3).clearEntityModifiers();
        _sprites.get(ICE2_4).clearEntityModifiers();
        _sprites.get(ICE2_5).clearEntityModifiers();
        _sprites.get(ICE2_6).clearEntityModifiers();
    }

    /**
     * Idle pose: shadow, idle body and the looping Rok; it does not touch _animate.
     */
    @Override
    public void AnimateStandby() {
        ClearSprite();
        _sprites.get(SHADOW).setVisible(true);
        _sprites.get(BODY_IDLE).setVisible(true);
        _animatedSprites.get(ROK).setVisible(true);
        AnimateRok();
    }

    /**
     * _attackType has to be set, as the attack methods do through setAttackType, before this is
     * called; a null value would throw on equals.
     */
    @Override
    public void AnimateDamaged(Effects effect) {
        ClearSprite();
        _sprites.get(SHADOW).setVisible(true);
        if (_attackType.equals(AttackType.Normal) || _attackType.equals(AttackType.Critical)) {
            _animate = true;            
            _sprites.get(DAMAGED).setVisible(true);
            _animatedSprites.get(ROK).setVisible(true);
            AnimateRok();
            
            // With relX 319 the damaged sprite shakes between 334 and 339, ending at 334, its
            // ResetPosition x.
            float posX1 = relX + 15;
            float posX2 = posX1 + 5;
            float posX3 = relX - 29;
            float posX4 = posX3 + 5;

            // Shakes Rok 5 px right and back, 0.2 s each way, twice, for 0.8 s in total. It ends
            // at posX3 = relX - 29 (290 with relX 319), which is Rok's rest x from ResetPosition,
            // so no reset is needed.
            _animatedSprites.get(ROK).registerEntityModifier(new LoopEntityModifier(new SequenceEntityModifier(new MoveXModifier(.2f, posX3, posX4), new MoveXModifier(.2f, posX4, posX3)), 2));

            // Two loops of 0.2 s out and 0.2 s back give 0.8 s, after which this listener clears
            // _animate; the Rok shake has the same length, so both finish together.
            _sprites.get(DAMAGED).registerEntityModifier(new LoopEntityModifier(new SequenceEntityModifier(new MoveXModifier(.2f, posX1, posX2), new MoveXModifier(.2f, posX2, posX1)), 2, new IEntityModifier.IEntityModifierListener() {
                @Override
                public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
                }

                @Override
                public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                    _animate = false;                    
                }
            }));    

            // A critical hit plays the same shake and adds the critical effect at the centre
            // point, which is read while the shake is just starting.
            if (_attackType.equals(AttackType.Critical))
                effect.AnimateCritical(getCenterPosX(),getCenterPosY(), this);
         
        } else {
            // Any other attack type shows only the shadow and the damaged pose, with no Rok and no
            // shake, and leaves _animate unchanged.
            _sprites.get(DAMAGED).setVisible(true);
            effect.AnimateBlock(getCenterPosX(),getCenterPosY(), this);
        }
    }

    /**
     * No winning pose; the call leaves every sprite as it was.
     */
    @Override
    public void AnimateWinning() {

    }
    
    /**
     * Fades the idle body and Rok from 0.3 to full, back to 0.3 and up again, one second per step,
     * three seconds in all.
     */
    @Override
    public void AnimateIntro() {
        _animate = true;
        ClearSprite();
        
        _sprites.get(SHADOW).setVisible(true);           
        _sprites.get(BODY_IDLE).setVisible(true);
        _animatedSprites.get(ROK).setVisible(true);

        // Only the body's sequence has a listener; the Rok sequence has the same three one-second
        // steps, so clearing _animate here matches the end of both.
        _sprites.get(BODY_IDLE).registerEntityModifier(new SequenceEntityModifier(new IEntityModifier.IEntityModifierListener() {
            @Override
            public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {            
            }        

            @Override
            public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                _animate = false;
            }
        }, new AlphaModifier(1f, 0.3f, 1.0f), new AlphaModifier(1f, 1f, 0.3f), new AlphaModifier(1f, 0.3f, 1.0f)));
                
        _animatedSprites.get(ROK).registerEntityModifier(new SequenceEntityModifier(new AlphaModifier(1f, 0.3f, 1.0f), new AlphaModifier(1f, 1f, 0.3f), new AlphaModifier(1f, 0.3f, 1.0f)));
              
    }

    /**
     * Fades the damaged pose and Rok from full to zero over one second while the shadow stays
     * fully visible.
     */
    @Override
    public void AnimateDefeat() {
        ClearSprite();
        
        this._animate = true;
        this._sprites.get(DAMAGED).setVisible(true); 
        
        this._animatedSprites.get(ROK).setVisible(true);
        this._sprites.get(SHADOW).setVisible(true); //Shadow
        
        this._sprites.get(DAMAGED).registerEntityModifier(new AlphaModifier(1.0f, 1f, 0f));
        // When the Rok fade ends, the shadow, Rok and damaged pose are hidden at once and _animate
        // is cleared; the damaged fade runs just as long, so it is already at zero by then.
        this._animatedSprites.get(ROK).registerEntityModifier(new AlphaModifier(1.0f, 1f, 0f, new IEntityModifier.IEntityModifierListener() {
            @Override
            public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
                
            }

            @Override
            public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
               
                _animatedSprites.get(ROK).setVisible(false);
                 _sprites.get(SHADOW).setVisible(false); //Shadow
                  _sprites.get(DAMAGED).setVisible(false); 
                _animate = false;
                
            }
        }));
    }

    @Override
    public void AnimateAttack(Skills skill, BaseCreatureView target, Effects effects) {
        // A skill named exactly "Crystal2-1" plays the first attack, and every other name plays
        // the second; skill and its name must not be null.
        if(skill.getName().equals("Crystal2-1"))
            AnimateAttack1(target, effects);
        else
             AnimateAttack2(target, effects);
    }

    /**
     * No-op: this creature never moves, so callers can rely on relX and relY staying fixed.
     */
    @Override
    public void MovePosition(float moveX, float moveY) {
        
    }

    @Override
    public float getCenterPosX() {
        // Reads Rok's current x, so during the damaged shake the centre moves with it by up to 5
        // px.
        float posX = _animatedSprites.get(ROK).getX();
        return posX + _animatedSprites.get(ROK).getWidth()/2;
    }

    @Override
    public float getCenterPosY() {
        float posY = _sprites.get(BODY_IDLE).getY();
        float height = _sprites.get(BODY_IDLE).getHeight();        
                
        // Starts at the top of the idle body and adds half the summed heights of body and Rok,
        // treating the two as one stacked column.
        return posY + (height + _animatedSprites.get(ROK).getHeight())/2;
    }

    /**
     * Horizontal bounds come from Rok and the vertical top from the idle body, which no animation
     * here moves, so the top stays at relY - 278, which is 88.
     */
    @Override
    public float getLeftPosX() {
        return _animatedSprites.get(ROK).getX();
    }

    @Override
    public float getTopPosY() {
        return _sprites.get(BODY_IDLE).getY();
    }

    @Override
    public float getRightPosX() {
        float posX = _animatedSprites.get(ROK).getX();
        return posX + _animatedSprites.get(ROK).getWidth();
    }

    /**
     * The bottom is Rok's lower edge, which AnimateAttack1 on another creature would use as its
     * shard baseline.
     */
    @Override
    public float getBottomPosY() {
        float posY = _animatedSprites.get(ROK).getY();
        return posY + _animatedSprites.get(ROK).getHeight();
    }

    /**
     * With relX 319 and relY 366 this gives shadow (319,366), Rok (290,225), idle body (335,88),
     * damaged and attack-one body (334,112), hair (377,95), attack-one hand (377,144), head
     * (387,112), attack-two body (334,86), left hand (337,80), right hand (420,152) and attack-two
     * hand (377,136). Shard positions are not set here; the attacks set them relative to the
     * target.
     */
    @Override
    public void ResetPosition() {
        _sprites.get(SHADOW).setPosition(relX, relY); //Shadow 
    
        _animatedSprites.get(ROK).setPosition(relX - 29, relY - 141); //Idle
        
        _sprites.get(BODY_IDLE).setPosition(relX + 16, relY - 278); //BODY_IDLE
        
        _sprites.get(DAMAGED).setPosition(relX + 15, relY - 254); //DAMAGED
        _sprites.get(ATTACK1_BODY).setPosition(relX + 15, relY - 254); //ATTACK1_BODY  
        _animatedSprites.get(ATTACK1_HAIR).setPosition(relX + 58, relY - 271); //Hair
        _sprites.get(ATTACK1_HAND).setPosition(relX + 58, relY - 222); //ATTACK1_HAND   
        _sprites.get(ATTACK1_HEAD).setPosition(relX + 68, relY - 254); //ATTACK1_HEAD
         

        _sprites.get(ATTACK2_BODY).setPosition(relX + 15, relY - 280); //ATTACK2_BODY
        _sprites.get(ATTACK2_HAND_LEFT).setPosition(relX + 18, relY - 286);//ATTACK2_HAND_LEFT
        _sprites.get(ATTACK2_HAND_RIGHT).setPosition(relX + 101, relY - 214); //ATTACK2_HAND_RIGHT  
        _sprites.get(ATTACK2_HAND).setPosition(relX + 58, relY - 230); //ATTACK2_HAND
                
    }
    
    /**
     * 200 ms per frame over four frames is a 0.8 s loop; the attacks use 250 ms, a 1 s loop.
     */
    private void AnimateRok() {
        _animatedSprites.get(ROK).animate(200, true);
    }
    
    /**
     * After a delay the shards rise around the target in pairs, then the hit is settled and
     * _animate is cleared one second later. The total is _dodgeTime + 0.5 + 1.2 + 1.0 seconds.
     */
    private void AnimateAttack1(BaseCreatureView target, final Effects effects) {
      _animate = true;
        ClearSprite();        
        _sprites.get(SHADOW).setVisible(true); //Shadow

        _sprites.get(ATTACK1_BODY).setVisible(true); //ATTACK1_BODY
        _animatedSprites.get(ATTACK1_HAIR).setVisible(true); //Hair
        _sprites.get(ATTACK1_HAND).setVisible(true); //ATTACK1_HAND        
        _sprites.get(ATTACK1_HEAD).setVisible(true); //ATTACK1_HEAD
       
        _animatedSprites.get(ROK).setVisible(true);       
         
        _animatedSprites.get(ROK).animate(250, true);
        
        // A final copy is needed because the anonymous listeners capture the target.
        final BaseCreatureView f_target = target;
                
        // The start delay is hung on the attack body only as a timer carrier; the shard placement
        // and the hit read the target and _dodged when it ends, not when the attack starts.
        _sprites.get(ATTACK1_BODY).registerEntityModifier(new DelayModifier(_dodgeTime + 0.5f, new IEntityModifier.IEntityModifierListener() {
            @Override
            public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
            }
            @Override
            public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                // The hair starts swinging only after the delay, with 250 ms per frame over three
                // frames.
                _animatedSprites.get(ATTACK1_HAIR).animate(250, true);
                
                // Shards are placed against the target's horizontal centre and its bottom edge,
                // read at this moment.
                float baseX = f_target.getCenterPosX();
                float baseY = f_target.getBottomPosY();
                
                // Higher numbers sit farther out and lower: ICE1_9 at baseX - 175 and ICE1_8 at
                // baseX + 129 are the outer pair, and ICE1_1 is the single top shard at baseY -
                // 255.
                _sprites.get(ICE1_1).setPosition(baseX - 55, baseY - 255);
                _sprites.get(ICE1_2).setPosition(baseX - 100, baseY - 199);                
                _sprites.get(ICE1_3).setPosition(baseX + 30, baseY - 195);                
                _sprites.get(ICE1_4).setPosition(baseX + 71, baseY - 163);                
                _sprites.get(ICE1_5).setPosition(baseX - 130, baseY - 174);                
                _sprites.get(ICE1_6).setPosition(baseX + 111, baseY - 130);                
                _sprites.get(ICE1_7).setPosition(baseX - 152, baseY - 125);                
                _sprites.get(ICE1_8).setPosition(baseX + 129, baseY - 113);                
                _sprites.get(ICE1_9).setPosition(baseX - 175, baseY - 108);  

                // Shared listener: whatever sprite's delay ends is shown and faded in from 0 to 1
                // over 0.3 s; one instance serves every shard because it acts on pItem.
                IEntityModifier.IEntityModifierListener ice = new IEntityModifier.IEntityModifierListener() {
                    @Override
                    public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
                    }

                    @Override
                    public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {                       
                        pItem.setVisible(true);
                        pItem.registerEntityModifier(new AlphaModifier(.3f, 0, 1));            
                    }
                };

                // Pairs appear every 0.3 s from the outside in: 8 and 9 at once, 6 and 7 at 0.3 s,
                // 4 and 5 at 0.6 s, 2 and 3 at 0.9 s.
                _sprites.get(ICE1_2).registerEntityModifier(new DelayModifier(.90000004f, ice));       
                _sprites.get(ICE1_3).registerEntityModifier(new DelayModifier(.90000004f, ice));  
                _sprites.get(ICE1_4).registerEntityModifier(new DelayModifier(.6f, ice));  
                _sprites.get(ICE1_5).registerEntityModifier(new DelayModifier(.6f, ice));  
                _sprites.get(ICE1_6).registerEntityModifier(new DelayModifier(.3f, ice));  
                _sprites.get(ICE1_7).registerEntityModifier(new DelayModifier(.3f, ice));   
                
                _sprites.get(ICE1_8).registerEntityModifier(new DelayModifier(.0f, ice));  
                _sprites.get(ICE1_9).registerEntityModifier(new DelayModifier(.0f, ice));  
                
                // The top shard comes last, at 1.2 s.
                _sprites.get(ICE1_1).registerEntityModifier(new DelayModifier(1.2f, ice));
                
                // The sound starts when the shards begin, not when the hit lands.
                _base.PlaySound(_baseScene, BattleScene.SOUND_BOSS1);
                
                // A second 1.2 s delay on the same shard settles the hit at the moment the top
                // shard appears.
                _sprites.get(ICE1_1).registerEntityModifier(new DelayModifier(1.2f, new IEntityModifier.IEntityModifierListener() {
                    @Override
                    public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
                    }

                    @Override
                    public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                        // _dodged is read here, _dodgeTime + 1.7 s after the attack started;
                        // either way the target gets AnimateDamaged, only with Dodged or Normal,
                        // never Critical.
                        if (_dodged) {                        
                            f_target.setAttackType(AttackType.Dodged);
                            f_target.AnimateDamaged(effects);
                        } else {
                            f_target.setAttackType(AttackType.Normal);
                            f_target.AnimateDamaged(effects);
                        }                            
                        
                        // Keeps _animate set for one more second so the target's reaction can play
                        // before the attacker reports it is done.
                        _sprites.get(ICE1_1).registerEntityModifier(new DelayModifier(1.0f, new IEntityModifier.IEntityModifierListener() {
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
        }));
    } 
    
    /**
     * Shards fade in above the target in three pairs, the hands tilt, then every shard swoops onto
     * the target, the hit is settled and _animate clears a second later. The total is _dodgeTime +
     * 0.5 + 1.5 + 0.5 + 1.0 seconds.
     */
    private void AnimateAttack2(BaseCreatureView target, final Effects effects) {
        _animate = true;
        ClearSprite();        
         _sprites.get(SHADOW).setVisible(true); //Shadow

        _sprites.get(ATTACK2_BODY).setVisible(true); //ATTACK2_BODY
        _sprites.get(ATTACK2_HAND_LEFT).setVisible(true); //ATTACK2_HAND_LEFT
        _sprites.get(ATTACK2_HAND_RIGHT).setVisible(true); //ATTACK2_HAND_RIGHT  
        
        _animatedSprites.get(ROK).setVisible(true);
        
        _animatedSprites.get(ROK).animate(250, true);
        
        // Unlike the first attack, the target's centre is captured now, before the delay, and
        // reused for both the start and end shard positions.
        final float baseX = target.getCenterPosX();
        final float baseY = target.getCenterPosY();
                
        // Each pair has one shard right and one left of the target, and higher pairs sit closer
        // in: 77 and 200 px out at 250 above, 56 and 130 at 290, 27 and 70 at 310.
        _sprites.get(ICE2_1).setPosition(baseX + 77, baseY - 250);  //RIGHT ICE
        _sprites.get(ICE2_2).setPosition(baseX - 200, baseY - 250); //LEFT ICE
        
        _sprites.get(ICE2_3).setPosition(baseX + 56, baseY - 290); //RIGHT ICE
        _sprites.get(ICE2_4).setPosition(baseX - 130, baseY - 290); //LEFT ICE
        
        _sprites.get(ICE2_5).setPosition(baseX + 27, baseY - 310); //RIGHT ICE
        _sprites.get(ICE2_6).setPosition(baseX - 70, baseY - 310); //LEFT ICE
        
         // Same fade-in listener idea as the first attack but over 0.5 s.
         final IEntityModifier.IEntityModifierListener ice = new IEntityModifier.IEntityModifierListener() {
                    @Override
                    public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
                    }

                    @Override
                    public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {                       
                        pItem.setVisible(true);
                        pItem.registerEntityModifier(new AlphaModifier(.5f, 0, 1));            
                    }
                };
        
         final BaseCreatureView f_target = target;
         
        // The attack body again only carries the start delay; nothing of its own is animated.
        _sprites.get(ATTACK2_BODY).registerEntityModifier(new DelayModifier(_dodgeTime + .5f, new IEntityModifier.IEntityModifierListener() {
            @Override
            public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
            }
            @Override
            public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
               // Pairs appear at 0, 0.5 and 1.0 s; with a 0.5 s fade the last pair is fully shown
               // at 1.5 s, exactly when the hand rotation ends and the shards start to fall.
               _sprites.get(ICE2_1).registerEntityModifier(new DelayModifier(0f, ice));
                _sprites.get(ICE2_2).registerEntityModifier(new DelayModifier(0f, ice));
                 
                _sprites.get(ICE2_3).registerEntityModifier(new DelayModifier(.5f, ice));  
                _sprites.get(ICE2_4).registerEntityModifier(new DelayModifier(.5f, ice));   
                 
                _sprites.get(ICE2_5).registerEntityModifier(new DelayModifier(1f, ice));
                _sprites.get(ICE2_6).registerEntityModifier(new DelayModifier(1f, ice));  
                
                 // The sound starts with the first shard pair.
                 _base.PlaySound(_baseScene, BattleScene.SOUND_BOSS4);
                
                // Both hands turn 10 degrees over 1.5 s; only the right hand's modifier carries
                // the listener, which is enough because both run the same length.
                _sprites.get(ATTACK2_HAND_LEFT).registerEntityModifier(new RotationModifier(1.5f, 0 ,10));
                _sprites.get(ATTACK2_HAND_RIGHT).registerEntityModifier(new RotationModifier(1.5f, 0 ,10, 
                        new IEntityModifier.IEntityModifierListener() {
                    @Override
                    public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
                    }

                    @Override
                    public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                        // The two tilting hands are swapped for the single attack-two hand as the
                        // shards are thrown.
                        _sprites.get(ATTACK2_HAND_LEFT).setVisible(false);
                        _sprites.get(ATTACK2_HAND_RIGHT).setVisible(false);
                        _sprites.get(ATTACK2_HAND).setVisible(true);                        
                        
                       // Each shard moves from where it stands now to a point on the opposite
                       // side, taking 0.5 s. For example ICE2_1 goes from (baseX+77, baseY-250) to
                       // (baseX-150, baseY), 227 px left and 250 px down. Higher pairs land lower:
                       // y ends at baseY, +20 and +60.
                       _sprites.get(ICE2_1).registerEntityModifier(new MoveModifier(.5f, _sprites.get(ICE2_1).getX(), baseX - 150, _sprites.get(ICE2_1).getY(), baseY));
                       _sprites.get(ICE2_2).registerEntityModifier(new MoveModifier(.5f, _sprites.get(ICE2_2).getX(), baseX + 44, _sprites.get(ICE2_2).getY(), baseY));
                       
                       _sprites.get(ICE2_3).registerEntityModifier(new MoveModifier(.5f, _sprites.get(ICE2_3).getX(), baseX - 100, _sprites.get(ICE2_3).getY(), baseY + 20));
                       _sprites.get(ICE2_4).registerEntityModifier(new MoveModifier(.5f, _sprites.get(ICE2_4).getX(), baseX + 30, _sprites.get(ICE2_4).getY(), baseY + 20));
                       
                       _sprites.get(ICE2_5).registerEntityModifier(new MoveModifier(.5f, _sprites.get(ICE2_5).getX(), baseX - 50, _sprites.get(ICE2_5).getY(), baseY + 60));
                       // Only the last shard's move carries the listener; all six moves last 0.5
                       // s, so every shard has landed when the hit is settled.
                       _sprites.get(ICE2_6).registerEntityModifier(new MoveModifier(.5f, _sprites.get(ICE2_6).getX(), baseX + 3, _sprites.get(ICE2_6).getY(), baseY + 60, new IEntityModifier.IEntityModifierListener() {
                            @Override
                            public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
                            }

                            @Override
                            public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                                // _dodged is read when the shards land, _dodgeTime + 2.5 s after
                                // the attack started, and the target reacts with Dodged or Normal.
                                if (_dodged) {                        
                                    f_target.setAttackType(AttackType.Dodged);
                                    f_target.AnimateDamaged(effects);
                                } else {
                                    f_target.setAttackType(AttackType.Normal);
                                    f_target.AnimateDamaged(effects);
                                }   
                                
                                 // One more second before _animate clears, giving the target's
                                 // reaction time to play; the shards stay visible until the next
                                 // ClearSprite.
                                 _sprites.get(ICE2_6).registerEntityModifier(new DelayModifier(1.0f, new IEntityModifier.IEntityModifierListener() {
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
                }));                               
            }
        }));        
    }
}
