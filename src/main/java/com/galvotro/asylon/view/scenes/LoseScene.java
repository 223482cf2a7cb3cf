/*
 * Builds the overlay shown when a battle is lost: a frame, a face picked by the player's view
 * type, a label and two buttons. Show animates the label in and sets `isAnimating` until that
 * animation ends. Touch handling passes each event to the two button handlers in turn; these track
 * press state across down, move and up events. A completed tap either sends the owning BattleScene
 * to the menu or resets it for a replay, which in multiplayer also sends a reset message over
 * Bluetooth.
 */
package com.galvotro.asylon.view.scenes;

import com.galvotro.asylon.AsylonWorld;
import com.galvotro.asylon.GameSystem;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.DelayModifier;
import org.anddev.andengine.entity.modifier.FadeInModifier;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.modifier.MoveYModifier;
import org.anddev.andengine.entity.modifier.ParallelEntityModifier;
import org.anddev.andengine.entity.modifier.SequenceEntityModifier;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.util.modifier.IModifier;

public class LoseScene extends BaseScene
{
	private boolean _replayButtonPressed, _gotoMenuButtonPressed;
	private boolean _animate;
	/**
	 * Indices into both the registered files and `_sprites`, which LoadToScene adds in this order.
	 */
	private static final int LOSE_FRAME = 0, LOSE_FACE = 1, LOSE_LABEL = 2, BUTTON_TO_MENU = 3, BUTTON_REPLAY = 4;
	private BattleScene _parent;
	
	public LoseScene(AsylonWorld base, BattleScene parent)
	{
		super(base);
		_parent = parent;
		
		AddFileData("lose/lose_frame.png", 802, 482, 0, 0, 0); //0
		
		String loseFace;
		// View types 2 and 3 pick their own image; 1 and any other value fall back to the same
		// default image.
		switch(_base.getGameData().getPlayer().getViewType())
		{
		case 1:
			loseFace = "eos.png";
			break;
		case 2:
			loseFace = "ciel.png";
			break;
		case 3:
			loseFace = "caca.png";
			break;
		default:
			loseFace = "eos.png";
			break;
		}
		
		AddFileData("lose/" + loseFace, 192, 228, 803, 206, 0); //1
		AddFileData("lose/youlose.png", 283, 103, 0, 483, 0); //2
		AddFileData("lose/gotomenu_button.png", 102, 102, 803, 0, 0); //3
		AddFileData("lose/replay_button.png", 102, 102, 803, 103, 0); //4
		
		_fileCount = _fileNames.size();
		_textureCount = _textureWidth.size();
		setOnSceneTouchListener(this);
	}
	
	public boolean isAnimating()
	{
		return _animate;
	}
	
	@Override
	public void LoadToScene()
	{
		// Clears press state left over from an earlier showing so a stale flag cannot fire a
		// button on the next touch-up.
		_gotoMenuButtonPressed = false;
		_replayButtonPressed = false;
		// The scene's own background is switched off, so only the sprites are drawn.
		this.setBackgroundEnabled(false);

		// At -1,-1 the 802x482 frame overhangs an 800x480 area by one pixel on every side.
		_sprites.add(new Sprite(-1, -1, _base.getResourceManager().getTextureRegion(this, LOSE_FRAME)));
		_sprites.add(new Sprite(0, 0, _base.getResourceManager().getTextureRegion(this, LOSE_FACE)));
		_sprites.add(new Sprite(0, 0, _base.getResourceManager().getTextureRegion(this, LOSE_LABEL)));
		_sprites.add(new Sprite(0, 0, _base.getResourceManager().getTextureRegion(this, BUTTON_TO_MENU)));
		_sprites.add(new Sprite(0, 0, _base.getResourceManager().getTextureRegion(this, BUTTON_REPLAY)));

		
		// Centres the face on the frame, then shifts it 5 px left and 12 px up. With a 802x482
		// frame and a 192x228 face: x = 401 - 101 = 300, y = 241 - 126 = 115.
		_sprites.get(LOSE_FACE).setPosition(_sprites.get(LOSE_FRAME).getWidth()/2.0f - (_sprites.get(LOSE_FACE).getWidth()/2.0f + 5.0f), 
										    _sprites.get(LOSE_FRAME).getHeight()/2.0f - (_sprites.get(LOSE_FACE).getHeight()/2.0f + 12.0f));
		
		// Places the buttons one and a quarter button heights above the frame's bottom: -1 + (482
		// - 127.5) = 353.5.
		float buttonPosY = _sprites.get(LOSE_FRAME).getY() + (_sprites.get(LOSE_FRAME).getHeight() - _sprites.get(BUTTON_TO_MENU).getHeight() * 5.0f/4.0f);
		// The two buttons sit 10 px either side of the frame's centre line. With a 102 px button,
		// menu x = 401 - 112 = 289 and replay x = 411.
		_sprites.get(BUTTON_TO_MENU).setPosition(_sprites.get(LOSE_FRAME).getWidth()/2.0f - (_sprites.get(BUTTON_TO_MENU).getWidth() + 10.0f), 
		   										 buttonPosY);
		
		_sprites.get(BUTTON_REPLAY).setPosition(_sprites.get(LOSE_FRAME).getWidth()/2.0f + 10.0f, buttonPosY);
		
		// Starts the label centred on x = 600 (600 - 141.5 = 458.5) at y = -1 + 103 + 12.875 =
		// 114.875. It is transparent until Show fades it in.
		_sprites.get(LOSE_LABEL).setPosition(600.0f - _sprites.get(LOSE_LABEL).getWidth()/2.0f, _sprites.get(LOSE_FRAME).getY() + _sprites.get(LOSE_LABEL).getHeight() + (_sprites.get(LOSE_LABEL).getHeight()/8.0f));
		_sprites.get(LOSE_LABEL).setAlpha(0);
		AttachAll();
		super.LoadToScene();
	}
	
	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent)
	{
		boolean isTouched = true;
		
		// The replay handler is only consulted when the menu handler returns false. A touch-down
		// reaches both handlers because neither returns true on a down event.
		if(OnGotoMenuButtonPressed(pSceneTouchEvent))
		{
			AsylonWorld.getGameSystem().getGoogleTracker().trackEvent("Clicks", "Button", "LoseGoToMenu", 1);
			_parent.GoToMenu();
		}
		else if(OnReplayButtonPressed(pSceneTouchEvent))
		{
			AsylonWorld.getGameSystem().getGoogleTracker().trackEvent("Clicks", "Button", "LoseReplay", 1);
			_parent.ResetAll();
			back();
			if(AsylonWorld.getGameSystem().isMultiplayer())
				AsylonWorld.getGameSystem().getBluetoothService().write("reset".getBytes());
		}
		else
		{
			// The event counts as handled only when one of the buttons completes a tap.
			isTouched = false;
		}
		
		return isTouched;
	}
	
	public void Show()
	{
		_animate = true;
		
		// Drops any label animation still running so that a repeated Show restarts cleanly.
		_sprites.get(LOSE_LABEL).clearEntityModifiers();
		
		float textPosY = _sprites.get(LOSE_FRAME).getY() + _sprites.get(LOSE_LABEL).getHeight() + (_sprites.get(LOSE_LABEL).getHeight()/8.0f);
		
		// The fade takes 1 s, but the movement sequence takes 1.5 s, so `_animate` stays true
		// until that longer sequence ends. With textPosY 114.875 the label rises to about 57.4,
		// then 28.7, then drops to 11.875 (frame y plus an eighth of the label height) and rests
		// for 0.5 s.
		ParallelEntityModifier textIn = new ParallelEntityModifier(new IEntityModifier.IEntityModifierListener() {
			
			@Override
			public void onModifierStarted(final IModifier<IEntity> pModifier, final IEntity pItem)
			{
				
			}
			
			@Override
			public void onModifierFinished(final IModifier<IEntity> pModifier, final IEntity pItem)
			{
				_animate = false;
				
			}
		}, new FadeInModifier(1), new SequenceEntityModifier(new MoveYModifier(0.3f, textPosY, textPosY/2.0f), 
														 new MoveYModifier(0.3f, textPosY/2.0f, textPosY/4),
														 new MoveYModifier(0.4f, textPosY/4.0f, textPosY - _sprites.get(LOSE_LABEL).getHeight()), 
														 new DelayModifier(0.5f)));
		
		textIn.setRemoveWhenFinished(true);
		
		_sprites.get(LOSE_LABEL).registerEntityModifier(textIn);
		
	}
	
	/**
	 * Returns true only on a touch-up that follows a touch-down inside the button, with no move
	 * outside it in between. The button shrinks to 0.8 while held.
	 */
	public boolean OnGotoMenuButtonPressed(TouchEvent pSceneTouchEvent)
	{

		if(pSceneTouchEvent.isActionDown())
		{
			if(GameSystem.isPointInPosition(pSceneTouchEvent.getX(), pSceneTouchEvent.getY(), _sprites.get(BUTTON_TO_MENU)))
			{
				_sprites.get(BUTTON_TO_MENU).setScale(0.8f);
				_gotoMenuButtonPressed = true;
			}
		}
		else if(pSceneTouchEvent.isActionMove())
		{
			if(!GameSystem.isPointInPosition(pSceneTouchEvent.getX(), pSceneTouchEvent.getY(), _sprites.get(BUTTON_TO_MENU)))
			{
				_gotoMenuButtonPressed = false;
				_sprites.get(BUTTON_TO_MENU).setScale(1.0f);
			}
		}
		else if(pSceneTouchEvent.isActionUp())
		{
			if(_gotoMenuButtonPressed)
			{
				_gotoMenuButtonPressed = false;
				_sprites.get(BUTTON_TO_MENU).setScale(1.0f);
				
				return true;
			}
		}
		else
		{
			// Any other action, such as cancel, drops the press and restores the button's size.
			_gotoMenuButtonPressed = false;
			_sprites.get(BUTTON_TO_MENU).setScale(1.0f);
		}

		return false;
	}
	
	/**
	 * Same press-tracking rules as the menu button, applied to the replay button and its own flag.
	 */
	public boolean OnReplayButtonPressed(TouchEvent pSceneTouchEvent)
	{

		if(pSceneTouchEvent.isActionDown())
		{
			if(GameSystem.isPointInPosition(pSceneTouchEvent.getX(), pSceneTouchEvent.getY(), _sprites.get(BUTTON_REPLAY)))
			{
				_sprites.get(BUTTON_REPLAY).setScale(0.8f);
				_replayButtonPressed = true;
			}
		}
		else if(pSceneTouchEvent.isActionMove())
		{
			if(!GameSystem.isPointInPosition(pSceneTouchEvent.getX(), pSceneTouchEvent.getY(), _sprites.get(BUTTON_REPLAY)))
			{
				_replayButtonPressed = false;
				_sprites.get(BUTTON_REPLAY).setScale(1.0f);
			}
		}
		else if(pSceneTouchEvent.isActionUp())
		{
			if(_replayButtonPressed)
			{
				_replayButtonPressed = false;
				_sprites.get(BUTTON_REPLAY).setScale(1.0f);
				
				return true;
			}
		}
		else
		{
			_replayButtonPressed = false;
			_sprites.get(BUTTON_REPLAY).setScale(1.0f);
		}
		return false;
	}

}
