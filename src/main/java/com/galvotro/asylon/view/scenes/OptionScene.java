/*
 * Settings screen with switches for vibration and sound, a back button, and a reset option guarded
 * by a confirmation box. LoadToScene creates the sprites in the same order as the index constants,
 * attaches them and hides the box. UpdateScene hides the box again and re-syncs the switch images
 * each time it runs. Touch handling works in two phases: a down event over a button shrinks it to
 * 0.9, and the action runs only on an up event over that same button while it is still shrunk. Any
 * other up event, cancel or outside restores the scale, and while the box is visible only OK and
 * NOK respond.
 */
package com.galvotro.asylon.view.scenes;

import com.galvotro.asylon.AsylonWorld;
import com.galvotro.asylon.GameSystem;

import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.input.touch.TouchEvent;

// =======================================================================================
//                                 Class : OptionScene
// Choose between playing sound and music or not and delete the save file.
// =======================================================================================
public class OptionScene extends BaseScene
{
	// =====================================================================================================
	//                                Attributes : OptionScene
	// =====================================================================================================
	
	// Buttons of the reset confirmation box
	public static final int OK_BUTTON = 8;
	/**
	 * Both are sprite indices in _sprites and also region indices passed to getTextureRegion.
	 */
	public static final int NOK_BUTTON = 9;
	
	// Types of sprites (TextureRegions)
	private static final int BACKGROUND = 12;
	/**
	 * Sprite indices in _sprites follow the order of the add calls in LoadToScene, and 0 to 9
	 * double as texture region indices. SOUND_ON and SOUND_OFF exist only as sprite indices, and
	 * BACKGROUND, added last, takes index 12.
	 */
	private static final int TITLE = 0;
	private static final int BACK_BUTTON = 1;
	private static final int VIBRATE = 2;
	private static final int SOUND = 3;
	private static final int RESET = 4;
	private static final int VIBRATE_ON = 5;
	private static final int VIBRATE_OFF = 6;
	private static final int CONFIRMATION = 7;
	private static final int SOUND_ON = 10;
	private static final int SOUND_OFF = 11;
	
	// =====================================================================================================
	//                                         Constructor : OptionScene
	// =====================================================================================================
    // Instantiate variables and add the information to the resource manager
	public OptionScene(AsylonWorld base)
	{
		super (base);
		
		// =====================================================================================================
		//                             Add graphical information to the resource manager
        // =====================================================================================================
		AddFileData("menu/option/title.png", 239, 62, 0, 311, 0);
		AddFileData("menu/option/back.png", 150, 75, 0, 235, 0);
		AddFileData("menu/option/vibration.png", 124, 23, 0, 374, 0);
		AddFileData("menu/option/sounds.png", 94, 23, 125, 374, 0);
		AddFileData("menu/option/reset.png", 175, 50, 240, 311, 0);
		AddFileData("menu/option/on.png", 75, 75, 303, 235, 0);
		AddFileData("menu/option/off.png", 75, 75, 227, 235, 0);
		AddFileData("menu/option/confirmation.png", 497, 234, 0, 0, 0);
		AddFileData("menu/option/ok.png", 75, 75, 379, 235, 0);
		AddFileData("menu/option/nok.png", 75, 75, 151, 235, 0);
		// =====================================================================================================
		
		_fileCount = _fileNames.size();
		// Both counts must be taken after the last AddFileData call.
		_textureCount = _textureWidth.size();
		
		// Add touch class as listener
		setOnSceneTouchListener (this);
	}
	
	// =====================================================================================================
	//                                         Display : OptionScene
	// =====================================================================================================
	public void LoadToScene()
	{		
		// Index of the sprite to attach
		int iCol = 0;
		
		// Create the sprites
		_sprites.add(new Sprite(560, 20, _base.getResourceManager().getTextureRegion(this, TITLE)));
		_sprites.add(new Sprite(640, 410, _base.getResourceManager().getTextureRegion(this, BACK_BUTTON)));
		_sprites.add(new Sprite(310, 150, _base.getResourceManager().getTextureRegion(this, VIBRATE)));
		_sprites.add(new Sprite(310, 230, _base.getResourceManager().getTextureRegion(this, SOUND)));
		_sprites.add(new Sprite(340, 380, _base.getResourceManager().getTextureRegion(this, RESET)));
		// The off image sits at the same spot as the on image and covers it when visible, so
		// setVibrate only has to toggle the off sprite.
		_sprites.add(new Sprite(460, 125, _base.getResourceManager().getTextureRegion(this, VIBRATE_ON)));
		_sprites.add(new Sprite(460, 125, _base.getResourceManager().getTextureRegion(this, VIBRATE_OFF)));
		_sprites.add(new Sprite(160, 95, _base.getResourceManager().getTextureRegion(this, CONFIRMATION)));
		_sprites.add(new Sprite(220, 245, _base.getResourceManager().getTextureRegion(this, OK_BUTTON)));
		_sprites.add(new Sprite(530, 245, _base.getResourceManager().getTextureRegion(this, NOK_BUTTON)));
		// The sound switch reuses the vibration switch's on and off regions, 85 pixels lower;
		// these two sprites fill SOUND_ON and SOUND_OFF.
		_sprites.add(new Sprite(460, 210, _base.getResourceManager().getTextureRegion(this, VIBRATE_ON)));
		_sprites.add(new Sprite(460, 210, _base.getResourceManager().getTextureRegion(this, VIBRATE_OFF)));
		
		
		// Create background. This is a copy of the sprite from the parent class
		_sprites.add(new Sprite(0, 0, _base.getResourceManager().getTextureRegion(_base.getScene(0), MainMenuScene.BACKGROUND)));
		
		// Attach the sprites to the scene
		attachChild(_sprites.get(BACKGROUND));
		// The background was attached first so it draws beneath everything. This loop attaches
		// indices 0 to 6, and the box with OK and NOK is attached last so it draws above the
		// switches.
		for (iCol = 0; iCol < 7; iCol++)
        {
		      attachChild(_sprites.get(iCol));
		}
		attachChild(_sprites.get(SOUND_ON));
		attachChild(_sprites.get(SOUND_OFF));
		attachChild(_sprites.get(CONFIRMATION));
		attachChild(_sprites.get(OK_BUTTON));
		attachChild(_sprites.get(NOK_BUTTON));
		
		// The box starts hidden, and the switch images are set from the game data flags before the
		// parent load runs.
		SetVisibleConfirmation (false);
		setVibrate();
		setSound();
		
		super.LoadToScene();
	}
	
	// =====================================================================================================
	//                                        Update : OptionScene
	// =====================================================================================================
	public void UpdateScene()
	{		
		// Restores the same state LoadToScene sets, without creating sprites again.
		SetVisibleConfirmation (false);
		setVibrate();
		setSound();
	}
	
	// =====================================================================================================
	//                                          Touch : OptionScene
	// =====================================================================================================
	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) 
	{
		// Check if the confirmation box is visible and touch it
		if (_sprites.get(CONFIRMATION).isVisible() == true)
		{
			// While the box is open only down events are checked, and OK or NOK act at once,
			// without the press-and-release scaling used below; a touch anywhere else reaches
			// return false.
			if(pSceneTouchEvent.isActionDown())
			{
				if (GameSystem.isPointInPosition(pSceneTouchEvent.getX(), pSceneTouchEvent.getY(), _sprites.get(OK_BUTTON)))
	    		{
					// Reset the game to zero
					_base.getGameData().ResetGame();
					
					// UpdateMenus runs after ResetGame so that it sees the reset data.
					_base.UpdateMenus();
					
					// Hide the confirmation box
					SetVisibleConfirmation (false);
					
	    			return true;
	    		}
				else if (GameSystem.isPointInPosition(pSceneTouchEvent.getX(), pSceneTouchEvent.getY(), _sprites.get(NOK_BUTTON)))
				{
					// Hide the confirmation box without reseting the game
					SetVisibleConfirmation (false);
					
					return true;
				}
			}
		}
		else // Else check the other buttons
		{
			if(pSceneTouchEvent.isActionDown())
    		{
				// The hit test uses the on sprite, which shares its position with the off sprite,
				// so it works whichever image is showing. Shrinking both to 0.9 marks the press
				// for the up handler.
				if (GameSystem.isPointInPosition(pSceneTouchEvent.getX(), pSceneTouchEvent.getY(), _sprites.get(VIBRATE_ON)))
	    		{
					_sprites.get(VIBRATE_OFF).setScale(0.9f);
					_sprites.get(VIBRATE_ON).setScale(0.9f);
					
					_base.PlaySound(0);
					
					return true;
	    		}
				else if (GameSystem.isPointInPosition(pSceneTouchEvent.getX(), pSceneTouchEvent.getY(), _sprites.get(SOUND_ON)))
				{
					_sprites.get(SOUND_OFF).setScale(0.9f);
					_sprites.get(SOUND_ON).setScale(0.9f);
					
					_base.PlaySound(0);
					
					return true;
				}
				else if (GameSystem.isPointInPosition(pSceneTouchEvent.getX(), pSceneTouchEvent.getY(), _sprites.get(RESET)))
				{
					// Reset opens the box as soon as the finger goes down and is never shrunk,
					// which is why SetButtonsScale leaves it out.
					SetVisibleConfirmation (true);
					
					return true;
				}
				else if (GameSystem.isPointInPosition(pSceneTouchEvent.getX(), pSceneTouchEvent.getY(), _sprites.get(BACK_BUTTON)))
				{
					_sprites.get(BACK_BUTTON).setScale(0.9f);
					
					_base.PlaySound(0);
					
					return true;
				}
    		}
			else if (pSceneTouchEvent.isActionUp())
    		{
				// A scale below 1 shows the press started on this same button; a finger that went
				// down elsewhere and lifts here does nothing.
				if (GameSystem.isPointInPosition(pSceneTouchEvent.getX(), pSceneTouchEvent.getY(), _sprites.get(VIBRATE_ON)) && 
						_sprites.get(VIBRATE_ON).getScaleX() < 1)
	    		{
					SetButtonsScale (1f);
					// The flag is flipped first so setVibrate shows the new state, and then
					// UpdateOption is called on the game data.
					_base.getGameData().setVibrate(!_base.getGameData().isVibrate());
					setVibrate();
					_base.getGameData().UpdateOption();
					return true;
	    		}
				else if (GameSystem.isPointInPosition(pSceneTouchEvent.getX(), pSceneTouchEvent.getY(), _sprites.get(SOUND_ON)) && 
						_sprites.get(SOUND_ON).getScaleX() < 1)
				{
					SetButtonsScale (1f);
					_base.getGameData().setMute(!_base.getGameData().isMute());
					// PlayMusic is called after the mute flag flips, so it runs with the new
					// value.
					_base.PlayMusic();
					setSound();
					_base.getGameData().UpdateOption();
					return true;
				}
				else if (GameSystem.isPointInPosition(pSceneTouchEvent.getX(), pSceneTouchEvent.getY(), _sprites.get(BACK_BUTTON)) && 
						_sprites.get(BACK_BUTTON).getScaleX() < 1)
				{
					SetButtonsScale (1f);
					_base.setScene (0);
					return true;
				}
				
				// An up event away from the pressed button cancels the press by restoring every
				// scale.
				SetButtonsScale (1f);
    		}
			else if (pSceneTouchEvent.isActionCancel() || pSceneTouchEvent.isActionOutside())
    		{
				SetButtonsScale (1f);
    		}
		}
		
		return false;
	}

	// =====================================================================================================
	//                                   Private methods : OptionScene
	// =====================================================================================================
	
	// Make the confirmation box visible or invisible
	private void SetVisibleConfirmation (boolean visible)
	{
		// OK and NOK are shown and hidden together with the box, because the touch handler checks
		// only the box's visibility.
		_sprites.get(CONFIRMATION).setVisible(visible);
		_sprites.get(NOK_BUTTON).setVisible(visible);
		_sprites.get(OK_BUTTON).setVisible(visible);
	}
	
	// Set the scale of the button
	private void SetButtonsScale (float scale)
	{
		// RESET is absent because it is never shrunk.
		_sprites.get(VIBRATE_OFF).setScale(scale);
		_sprites.get(VIBRATE_ON).setScale(scale);
		_sprites.get(SOUND_OFF).setScale(scale);
		_sprites.get(SOUND_ON).setScale(scale);
		_sprites.get(BACK_BUTTON).setScale(scale);
	}
	
	// Show the vibration state
	private void setVibrate()
	{
		// Only the off sprite changes; the on sprite stays visible underneath and is covered
		// whenever off shows.
		if (_base.getGameData().isVibrate() == true)
		{
			_sprites.get(VIBRATE_OFF).setVisible(false);
		}
		else
		{
			_sprites.get(VIBRATE_OFF).setVisible(true);
		}
	}
	
	// Show the sound state
	private void setSound()
	{
		// A true mute flag shows the off image, so the sound switch reads off while muted.
		if (_base.getGameData().isMute() == true)
		{
			_sprites.get(SOUND_OFF).setVisible(true);
		}
		else
		{
			_sprites.get(SOUND_OFF).setVisible(false);
		}
	}
}
