/*
 * Runs a timed dodge challenge inside a battle scene. Up to five button sprites, each with a
 * rotating frame, appear at random grid slots as a countdown reaches their spawn times. Update
 * must be called once per tick to drive the countdown and the spawning. Touches are judged against
 * the same countdown to count successful dodges. Reset rearms the challenge with the same sprites,
 * and Destroy detaches them on the engine's update thread.
 */
package com.galvotro.asylon.view.scenes;

import com.galvotro.asylon.AsylonWorld;

import java.util.Random;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.AlphaModifier;
import org.anddev.andengine.entity.modifier.ColorModifier;
import org.anddev.andengine.entity.modifier.DelayModifier;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.modifier.ParallelEntityModifier;
import org.anddev.andengine.entity.modifier.RotationModifier;
import org.anddev.andengine.entity.modifier.ScaleModifier;
import org.anddev.andengine.entity.modifier.SequenceEntityModifier;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.util.modifier.IModifier;

public class Dodge {

	/**
	 * Number of button and frame sprites built up front and reused for every round.
	 */
	private static final int MAX_DODGE_BUTTON = 5;	
	/**
	 * The touch window is measured back from a button's final moment: it opens at 0.3 and closes
	 * at 0.1 of _timer, so a timer of 10 gives a window from 3 down to 1, which is 2 wide.
	 */
	private static final float DODGE_START_MULTIPLIER = 0.3f;
	private static final float DODGE_END_MULTIPLIER = 0.1f;
	
	private AsylonWorld _base;
	private BaseScene _scene;
	private float _timer;
	/**
	 * Countdown in tenths that Update lowers by one per call; spawning and the touch window both
	 * compare against it.
	 */
	private float _activeTimer;
	private int _idx;
	private float[] _toDodge;
	private boolean[] _isButtonSet;
	private int _totalDodged;
	private Random _rnd;

	private DodgeButtons[] _dodgeButton;
	private Sprite[] _outerButton;
	
	public Dodge(AsylonWorld base, BaseScene scene, float[] toDodge, float timer) {
		_base = base;
		_scene = scene;
		_toDodge = toDodge;
		_totalDodged = 0;
		_timer = timer;
		_activeTimer = getTimeToDodge() * 10f;
		_idx = 0;
		_rnd = new Random();
		// One flag per screen slot in a three-by-two grid, so a slot hosts at most one button
		// until Reset.
		_isButtonSet = new boolean[6];
		for (int i = 0; i < _isButtonSet.length; i++)
			_isButtonSet[i] = false;
		
		_dodgeButton = new DodgeButtons[MAX_DODGE_BUTTON];
		_outerButton = new Sprite[MAX_DODGE_BUTTON];
		// Every sprite is created hidden and attached here; ShowDodgeButton only moves, animates
		// and reveals it.
		for (int i = 0; i < MAX_DODGE_BUTTON; i++) {
			_dodgeButton[i] = new DodgeButtons(0, 0, _base.getResourceManager().getTextureRegion(_scene, BattleScene.DODGE_BUTTON), 0f );
			_outerButton[i] = new Sprite(0, 0, _base.getResourceManager().getTextureRegion(_scene, BattleScene.DODGE_FRAME));
			// Only buttons with a matching offset get a spawn time; the rest keep 0.
			if (i < _toDodge.length)
				_dodgeButton[i].setSpawnTime(_toDodge[i]);
			_dodgeButton[i].setVisible(false);
			_outerButton[i].setVisible(false);
			_scene.attachChild(_outerButton[i]);
			_scene.attachChild(_dodgeButton[i]);
		}
	}
	
	/**
	 * The dodge time: _timer plus every spawn offset, so 10 with {2, 5} gives 17. The countdown counts it in tenths.
	 */
	public float getTimeToDodge() {
		float total = _timer;
		for (float time : _toDodge) {
			total += time;
		}
		
		return total;
	}
	
	private float getStartDodgeTime() {
		return _timer * DODGE_START_MULTIPLIER;
	}
	
	private float getEndDodgeTime() {
		return _timer * DODGE_END_MULTIPLIER;
	}
	
	public float getDodgeInterval() {
		return getStartDodgeTime() - getEndDodgeTime();
	}
	
	public boolean isDodged() {
		// Team's response is successful if all interval is properly touched
		return (_totalDodged == _toDodge.length);
	}

	public void setToDodge(float[] toDodge) {
		_toDodge = toDodge;
	}
	
	public void setTimer(float timer) {
		_timer = timer;
	}
	
	public void setActiveTimer(float activeTimer) {
		_activeTimer = activeTimer;
	}
	
	public void Update() {
		// Exact match against the countdown: with _timer 10 and offsets {2, 5} the countdown
		// starts at 170, and button 0 appears once it has dropped to 120.
		if ((_idx < _toDodge.length) && (_activeTimer == ((_toDodge[_idx] + _timer) * 10f)) ) {
			//Random display for image
			int rndVal = 0;
			float cX = 0f, cY = 0f;
			do {
				rndVal = _rnd.nextInt(6);
			}while(_isButtonSet[rndVal]);
			
    		// Slots map to centers at x 200, 400 or 600, and y 160 for cases 0 to 2 or 320 for
    		// cases 3 to 5.
    		switch (rndVal) {
    		case 0:
    			cX = 200f;
    			cY = 160f;
    			_isButtonSet[rndVal] = true;
    			break;
    		case 1:
    			cX = 400f;
    			cY = 160f;
    			_isButtonSet[rndVal] = true;
    			break;
    		case 2:
    			cX = 600f;
    			cY = 160f;
    			_isButtonSet[rndVal] = true;
    			break;
    		case 3:
    			cX = 200f;
    			cY = 320f;
    			_isButtonSet[rndVal] = true;
    			break;
    		case 4:
    			cX = 400f;
    			cY = 320f;
    			_isButtonSet[rndVal] = true;
    			break;
    		case 5:
    			cX = 600f;
    			cY = 320f;
    			_isButtonSet[rndVal] = true;
    			break;
    		default:
    			cX = -99f;
    			cY = -99f;
    		}
    		
    		ShowDodgeButton(cX, cY, _idx);
    		_idx++;
		}
		_activeTimer--;
	}
	
	public void Reset() {
		_totalDodged = 0;
		// Restarts the countdown from the full dodge time and frees all slots; spawn times are
		// copied again because setToDodge may have changed the offsets.
		_activeTimer = getTimeToDodge() * 10f;
		_idx = 0;
		for (int i = 0; i < _isButtonSet.length; i++)
			_isButtonSet[i] = false;
		for (int i = 0; i < _toDodge.length; i++)
			_dodgeButton[i].setSpawnTime(_toDodge[i]);
	}
	
	private void ShowDodgeButton(float centerX, float centerY, final int i) {
		// Positions arrive as centers, so half the sprite size is subtracted to get the top-left
		// corner, which the frame shares.
		float posX = centerX - (_dodgeButton[i].getWidth() / 2f);
		float posY = centerY - (_dodgeButton[i].getHeight() / 2f);
		
		_dodgeButton[i].setPosition(posX, posY);
		_outerButton[i].setPosition(posX, posY);
		
		// Fade in, pulse during the dodge interval, then fade out
		SequenceEntityModifier dodge = new SequenceEntityModifier(
				new ParallelEntityModifier(
						new ColorModifier(_timer - getStartDodgeTime(), 1f, 0.9f, 1f, 0.9f, 0.6f, 0.2f),
						new AlphaModifier(_timer - getStartDodgeTime(), 0.1f, 1f)
				),
				new ScaleModifier(getDodgeInterval() / 4f, 1f, 1.2f),
				new ScaleModifier(getDodgeInterval() / 4f, 1.2f, 1f),
				new ScaleModifier(getDodgeInterval() / 4f, 1f, 1.2f),
				new ScaleModifier(getDodgeInterval() / 4f, 1.2f, 1f), 
				new AlphaModifier(getEndDodgeTime(), 1f, 0f, new IEntityModifier.IEntityModifierListener() {
					
					@Override
					public void onModifierStarted(
							IModifier<IEntity> pModifier, IEntity pItem) {

						// Turns the button red as the fade-out starts, when the touch window has
						// just closed.
						_dodgeButton[i].setColor(0.9f, 0.1f, 0.1f);
					}
					
					@Override
					public void onModifierFinished(
							IModifier<IEntity> pModifier, IEntity pItem) {
					}
				}));
		// The button's sequence lasts _timer in total: 0.7 of it to fade in, 0.2 split into four
		// pulses and 0.1 to fade out, so _timer 10 gives 7, four of 0.5, then 1.
		dodge.setRemoveWhenFinished(true);
		_dodgeButton[i].registerEntityModifier(dodge);
		
		// The frame shrinks from ten times its size while turning a full circle during the
		// fade-in, holds through the window and fades with the button; its finish hides both
		// sprites.
		SequenceEntityModifier outrect = new SequenceEntityModifier(
				new IEntityModifier.IEntityModifierListener() {
					
					@Override
					public void onModifierStarted(
							IModifier<IEntity> pModifier, IEntity pItem) {
					}
					
					@Override
					public void onModifierFinished(
							IModifier<IEntity> pModifier, IEntity pItem) {
						_dodgeButton[i].setVisible(false);
						_outerButton[i].setVisible(false);
					}
				},
				new ParallelEntityModifier(
						new ColorModifier(_timer - getStartDodgeTime(), 1f, 0.9f, 1f, 0.9f, 0.6f, 0.2f),
						new ScaleModifier(_timer - getStartDodgeTime(), 10f, 1f),
						new RotationModifier(_timer - getStartDodgeTime(), 0f, 360f),
						new AlphaModifier(_timer - getStartDodgeTime(), 0.1f, 1f)
				),
				new DelayModifier(getDodgeInterval()),
				new AlphaModifier(getEndDodgeTime(), 1f, 0f)
		);
		outrect.setRemoveWhenFinished(true);
		_outerButton[i].registerEntityModifier(outrect);
		
		_dodgeButton[i].setVisible(true);
		_outerButton[i].setVisible(true);
		// The button is touchable only once shown; onAreaTouched removes it after the first press.
		_scene.registerTouchArea(_dodgeButton[i]);
	}
	
	public void Destroy() {
		for(DodgeButtons d : _dodgeButton) {
			if (d != null) {
				final DodgeButtons ref = d;
				// Removal is queued on the engine's update thread rather than done on the caller's
				// thread.
				_base.runOnUpdateThread(new Runnable() {
					public void run() {
						_scene.unregisterTouchArea(ref);
						_scene.detachChild(ref);
					}
				});
			}
		}
		for(Sprite s : _outerButton) {
			if (s != null) {
				final Sprite ref = s;
				_base.runOnUpdateThread(new Runnable() {
					public void run() { 
						_scene.detachChild(ref);
					}
				});
			}
		}
	}
	
	/**
	 * Button sprite that judges its own press against the enclosing countdown, using its offset as
	 * spawn time.
	 */
	private class DodgeButtons extends Sprite {

		private float _spawnTime;
		
		public DodgeButtons(float pX, float pY,
				TextureRegion pTextureRegion, float spawnTime) {
			super(pX, pY, pTextureRegion);
			
			_spawnTime = spawnTime;
		}
		
		public void setSpawnTime(float spawnTime) {
			_spawnTime = spawnTime;
		}
		
		@Override
		public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
				float pTouchAreaLocalX, float pTouchAreaLocalY) {
			if (pSceneTouchEvent.isActionDown()) {
				// Player dodged if he touches dodge button between the start and end dodge times
				if ((_activeTimer >= (_spawnTime + getEndDodgeTime()) * 10f) && (_activeTimer <= (_spawnTime + getStartDodgeTime()) * 10f)) {
					_totalDodged++;
					this.setColor(0.2f, 0.9f, 0.2f);
				}
				else {
					this.setColor(0.9f, 0.2f, 0.2f);
				}
				// Stopping the button's modifiers freezes its colour and resets the pulse scale,
				// while the frame's sequence keeps running and still hides both sprites at its
				// end.
				this.clearEntityModifiers();
				this.setScale(1.0f);
				_scene.unregisterTouchArea(this);
				return true;
			}
			else {
				return super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
			}
		}
	}
}
