package com.galvotro.asylon.view;

import com.galvotro.asylon.AsylonWorld;
import com.galvotro.asylon.model.Skills;
import com.galvotro.asylon.view.scenes.BaseScene;
import com.galvotro.asylon.view.scenes.Effects;

import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.Sprite;

/**
 * Base Creature View for BaseScene.
 * 
 */
public abstract class BaseCreatureView extends BaseScene {

	/**
	 * Outcome of an attack as stored through setAttackType; every new view starts at Normal.
	 */
	public enum AttackType {
		Normal,
		Critical,
		Blocked,
		Dodged
	}
	
	protected BaseScene _baseScene;
	protected AttackType _attackType;
	protected int _id;
	protected String _name;
	protected int _state;
	protected boolean _animate;
	/**
	 * _host starts true and changes only through setHost.
	 */
	protected boolean _host;
	protected Sprite _shadowSprite;
	protected boolean _dodged;
	/**
	 * _dodgeTime is not set in the constructor, so it reads 0 until setDodgeTime is called.
	 */
	protected float _dodgeTime;

	protected float relX;
	protected float relY;

	/**
	 * Instantiates a new base creature view.
	 * 
	 * @param base
	 *            the base
	 * @param baseScene
	 *            the base scene
	 * @param id
	 *            the id
	 * @param name
	 *            the name
	 */
	protected BaseCreatureView(AsylonWorld base, BaseScene baseScene, int id, String name) {
		// The base scene is built first; the fields below only set defaults and do not depend on
		// it.
		super(base);
		_baseScene = baseScene;
		_animate = false;
		_host = true;
		_dodged = false;
		_id = id;
		_name = name;
		// State 0 is the starting state for every creature view, matching the default in getState.
		_state = 0;
		_attackType = AttackType.Normal;
	}
	
	/**
	 * Load effect.
	 * 
	 * @param scene
	 *            the scene
	 */
	public void LoadEffect(Scene scene) {
	}

	/**
	 * Animate intro.
	 */
	public abstract void AnimateIntro();

	/**
	 * Animate standby.
	 */
	public abstract void AnimateStandby();

	/**
	 * Animate attack.
	 * 
	 * @param attackSkill
	 *            the attack skill
	 * @param targetView
	 *            the target view
	 * @param effect
	 *            the effect
	 */
	public abstract void AnimateAttack(Skills attackSkill, BaseCreatureView targetView, Effects effect);

	/**
	 * Animate damaged.
	 * 
	 * @param effect
	 *            the effect
	 */
	public abstract void AnimateDamaged(Effects effect);

	/**
	 * Animate winning.
	 */
	public abstract void AnimateWinning();

	/**
	 * Animate defeat.
	 */
	public abstract void AnimateDefeat();

	/**
	 * Move position.
	 * 
	 * @param posX
	 *            the pos x
	 * @param posY
	 *            the pos y
	 */
	public abstract void MovePosition(float posX, float posY);
	/**
	 * Clear sprite.
	 */
	public abstract void ClearSprite();

	/**
	 * Reset position.
	 */
	public abstract void ResetPosition();

	/**
	 * Change state.
	 * 
	 * @param state
	 *            the state
	 */
	public void ChangeState(int state) {
		// Only stores the value: no range is checked and nothing is redrawn here. Subclasses read
		// _state to pick their behaviour.
		_state = state;
	}

	/**
	 * Checks if is animating.
	 * 
	 * @return true, if is animating
	 */
	public boolean isAnimating() {
		// Reports only the flag last passed to setAnimate; this class never changes it on its own
		// after construction.
		return _animate;
	}

	/**
	 * Gets the center pos x.
	 * 
	 * @return the center pos x
	 */
	public abstract float getCenterPosX();

	/**
	 * Gets the left pos x.
	 * 
	 * @return the left pos x
	 */
	public abstract float getLeftPosX();

	/**
	 * Gets the right pos x.
	 * 
	 * @return the right pos x
	 */
	public abstract float getRightPosX();

	/**
	 * Gets the center pos y.
	 * 
	 * @return the center pos y
	 */
	public abstract float getCenterPosY();

	/**
	 * Gets the top pos y.
	 * 
	 * @return the top pos y
	 */
	public abstract float getTopPosY();

	/**
	 * Gets the bottom pos y.
	 * 
	 * @return the bottom pos y
	 */
	public abstract float getBottomPosY();

	/**
	 * Gets the id.
	 * 
	 * @return the id
	 */
	public int getID() {
		return _id;
	}

	/**
	 * Gets the name.
	 * 
	 * @return the name
	 */
	public String getName() {
		return _name;
	}

	/**
	 * Sets the animate.
	 * 
	 * @param animate
	 *            the new animate
	 */
	public void setAnimate(boolean animate) {
		_animate = animate;
	}

	/**
	 * Sets the host.
	 * 
	 * @param host
	 *            the new host
	 */
	public void setHost(boolean host) {
		_host = host;
	}

	/**
	 * Checks if is host.
	 * 
	 * @return true, if is host
	 */
	public boolean isHost() {
		return _host;
	}

	/**
	 * Gets the shadow sprite.
	 * 
	 * @return the shadow sprite
	 */
	public Sprite getShadowSprite() {
		return _shadowSprite;
	}

	/**
	 * Checks if is dodged.
	 * 
	 * @return true, if is dodged
	 */
	public boolean isDodged() {
		return _dodged;
	}

	/**
	 * Sets the dodged.
	 * 
	 * @param dodged
	 *            the new dodged
	 */
	public void setDodged(boolean dodged) {
		// Stored by the caller; this class does not reset it, so it stays set until
		// setDodged(false).
		_dodged = dodged;
	}

	/**
	 * Gets the dodge time.
	 * 
	 * @return the dodge time
	 */
	public float getDodgeTime() {
		return _dodgeTime;
	}

	/**
	 * Sets the dodge time.
	 * 
	 * @param dodgeTime
	 *            the new dodge time
	 */
	public void setDodgeTime(float dodgeTime) {
		_dodgeTime = dodgeTime;
	}

	/**
	 * Gets the state.
	 * 
	 * @return the state
	 */
	public int getState() {
		return _state;
	}

	/**
	 * Gets the attack type.
	 * 
	 * @return the attack type
	 */
	public AttackType getAttackType() {
		return _attackType;
	}

	/**
	 * Sets the attack type.
	 * 
	 * @param attackType
	 *            the new attack type
	 */
	public void setAttackType(AttackType attackType) {
		_attackType = attackType;
	}

}
