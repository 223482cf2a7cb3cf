/*
 * Shows the saved partners from game data as a scrollable column of red name texts inside an
 * invisible clip rectangle, with a highlight bar on the selected row and OK and Delete buttons,
 * over a dimmed screen. The constructor registers one image and its regions, LoadResources loads
 * them, and LoadToScene then builds the sprites and rows. Touch handling scrolls the rows, picks a
 * row, loads or deletes the chosen partner, or opens name entry from the final "(Add New Partner)"
 * row. UpdateScene and DeletePartnerList keep the rows in step with game data.
 */
package com.galvotro.asylon.view.scenes;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.galvotro.asylon.AsylonWorld;
import com.galvotro.asylon.GameSystem;

import java.util.ArrayList;

import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.input.touch.TouchEvent;

public class PartnerSelectScene extends BaseScene
{
	/**
	 * Direct indexes into _sprites. LoadToScene pads index 0 with null so these constants line up.
	 */
	private static final int FRAME 			= 1;
	private static final int HIGHLIGHT 		= 2;
	private static final int OK_BUTTON 		= 3;
	private static final int DELETE_BUTTON 	= 4;

	/**
	 * Set by a touch-down inside the text holder and cleared by the next up or other action. Only
	 * while it is set do move events scroll the rows.
	 */
	private boolean _isTextHolderTouch;
	private Rectangle		_textHolder;
	/**
	 * Y of the previous touch event, so each move scrolls by the change since then.
	 */
	private float 			_oldY;
	
	private int _partnerSelected;
	/**
	 * Row under the finger at touch-down, or null. It is committed as the selection only on
	 * touch-up and is dropped if the finger drifts off the row.
	 */
	private Integer _partnerTouch;
	
	public PartnerSelectScene(AsylonWorld base) 
	{
		super(base);
		// One 394x468 image is cut into four regions: a 394x370 area at the top, a 374x38 strip
		// below it, and two 58-high pieces side by side at y 410.
		AddFileData("menu/main/accounts.png", 394, 468, 0, 0, 0);
		
		AddTextureData(394, 370, 0, 0, 0);
		AddTextureData(374, 38, 0, 371, 0);
		
		AddTextureData(190,  58,   0, 410, 0);
		AddTextureData(189,  58, 191, 410, 0);
		
		_fileCount    = _fileNames.size();
		_textureCount = _textureWidth.size();
		
		_isTextHolderTouch = false;
		_partnerSelected = 0;
		_partnerTouch = null;
		
		setOnSceneTouchListener(this);
	}

	public void LoadResources() 
	{
		// The 512x512 texture is large enough to hold the 394x468 image.
		_base.getResourceManager().LoadResources(this, 512, 512);
	}

	public void LoadToScene() 
	{
		// The background is turned off so the scene underneath stays visible, and the 800x480
		// rectangle at 0.6 alpha darkens it.
		setBackgroundEnabled(false);
		
		Rectangle rect = new Rectangle(0, 0, 800, 480);
		rect.setColor(0, 0, 0, 0.6f);
		
		_sprites.add(null);
		_sprites.add(new Sprite(0, 0, _base.getResourceManager().getTextureRegion(this, FRAME)));
		GameSystem.SetPositionCenter(_sprites.get(FRAME));
		
		// All placements are relative to the centred frame. The Delete button sits right after the
		// OK button's width, on the same Y.
		_sprites.add(new Sprite(_sprites.get(FRAME).getX() + 9, _sprites.get(FRAME).getY() + 50, _base.getResourceManager().getTextureRegion(this, HIGHLIGHT)));
		_sprites.add(new Sprite(_sprites.get(FRAME).getX() + 7, _sprites.get(FRAME).getY() + 300, _base.getResourceManager().getTextureRegion(this, OK_BUTTON)));		
		_sprites.add(new Sprite(_sprites.get(OK_BUTTON).getX() + _sprites.get(OK_BUTTON).getWidth(), _sprites.get(OK_BUTTON).getY(), _base.getResourceManager().getTextureRegion(this, DELETE_BUTTON)));		
					
		// Inset 9 px on each side and 40 px from the frame top, and 150 px shorter than the frame.
		// A 394x370 frame would give 376x220. At alpha 0 it serves only as the hit area and clip
		// band.
		_textHolder = new Rectangle(_sprites.get(FRAME).getX() + 9, _sprites.get(FRAME).getY() + 40, 
				_sprites.get(FRAME).getWidth() - 18, _sprites.get(FRAME).getHeight() - 150);
		_textHolder.setAlpha(0);
		
		ArrayList<String> partnerList = _base.getGameData().getAllCharacters();
		ChangeableText temp;
		
		for(int i = 0; i < partnerList.size(); i++)
		{
			// Rows sit 11 px in and 50 px apart, starting 10 px below the holder top. For example,
			// row 2 lands at holder Y + 110. The last argument caps the text at 10 characters.
			temp = new ChangeableText(_textHolder.getX() + 11, _textHolder.getY() + 10 + i * 50, _base.getResourceManager().getFont(2), 
					partnerList.get(i), 10);
			temp.setColor(1, 0, 0);
			_texts.add(temp);
		}
		
		// The add entry takes the row after the last name, so it ends the list.
		temp = new ChangeableText(_textHolder.getX() + 11, _textHolder.getY() + 10 + _texts.size() * 50, 
				_base.getResourceManager().getFont(2), "(Add New Partner)");
		temp.setColor(1, 0, 0);
		_texts.add(temp);
		
		// Attach order sets draw order, so the highlight draws over the holder and the names draw
		// over the highlight.
		attachChild(rect);
		attachChild(_sprites.get(FRAME));
		attachChild(_sprites.get(OK_BUTTON));
		attachChild(_sprites.get(DELETE_BUTTON));
		
		attachChild(_textHolder);
		attachChild(_sprites.get(HIGHLIGHT));
		
		for(int i = 0; i < _texts.size(); i++)
		{
			// A row is shown only while its top Y lies within the holder's vertical span; every
			// method that moves rows repeats this test.
			if(_texts.get(i).getY() < _textHolder.getY() || _texts.get(i).getY() > _textHolder.getY() + _textHolder.getHeight())
			{
				_texts.get(i).setVisible(false);
			}
			else
			{
				_texts.get(i).setVisible(true);
			}
			// The starting selection is the row matching the current player's name and stays 0 if
			// none matches.
			if(_base.getGameData().getPlayer().getName().equals(_texts.get(i).getText()))
			{
				_partnerSelected = i;
			}
			attachChild(_texts.get(i));
		}
		
		SetHighlight();
		
		super.LoadToScene();
	}

	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) 
	{
		if(pSceneTouchEvent.isActionDown())
		{
			// A press only shrinks the button to 0.9 and plays a sound. The action waits for
			// touch-up, which also requires the scale below 1, so the press must start on that
			// same button.
			if(GameSystem.isPointInPosition(pSceneTouchEvent.getX(), pSceneTouchEvent.getY(), _sprites.get(DELETE_BUTTON)))
			{	
				_sprites.get(DELETE_BUTTON).setScale(0.9f);
				_base.PlaySound(0);
				return true;
			}
			else if(GameSystem.isPointInPosition(pSceneTouchEvent.getX(), pSceneTouchEvent.getY(), _sprites.get(OK_BUTTON)))
			{	
				_sprites.get(OK_BUTTON).setScale(0.9f);
				_base.PlaySound(0);
				return true;
			}
			else if(GameSystem.isPointInPosition(pSceneTouchEvent.getX(), pSceneTouchEvent.getY(), _textHolder))
			{
				_isTextHolderTouch = true;
				_oldY = pSceneTouchEvent.getY();
				
				// Stopping one short of the end means the add entry can never become
				// _partnerTouch.
				for(int i = 0; i < _texts.size() - 1; i++)
				{
					if(GameSystem.isPointInPosition(pSceneTouchEvent.getX(), pSceneTouchEvent.getY(), _texts.get(i), _sprites.get(HIGHLIGHT)) && 
							_texts.get(i).isVisible())
					{
						_partnerTouch = new Integer(i);
						return true;
					}
				}
				// True is returned even with no row hit, so a drag can start anywhere in the
				// holder.
				return true;
			}
		}
		else if(pSceneTouchEvent.isActionMove())
		{
			if(_isTextHolderTouch)
			{
				MoveYPartnerList(pSceneTouchEvent.getY() - _oldY);
				_oldY = pSceneTouchEvent.getY();
				
				if(_partnerTouch != null)
				{
					// Leaving the touched row turns the gesture into a pure scroll.
					if(!GameSystem.isPointInPosition(pSceneTouchEvent.getX(), pSceneTouchEvent.getY(), _texts.get(_partnerTouch.intValue()), _sprites.get(HIGHLIGHT)))
					{
						_partnerTouch = null;
					}
				}
				return true;
			}
		}
		else if(pSceneTouchEvent.isActionUp())
		{
			// Delete acts only when the selection is a partner row, never the add entry.
			if(GameSystem.isPointInPosition(pSceneTouchEvent.getX(), pSceneTouchEvent.getY(), _sprites.get(DELETE_BUTTON)) && _sprites.get(DELETE_BUTTON).getScaleX() < 1
					&& _partnerSelected < _texts.size() - 1)
			{	
				_sprites.get(DELETE_BUTTON).setScale(1);
				DeleteCharacterConfirm();
				return true;
			}
			else if(GameSystem.isPointInPosition(pSceneTouchEvent.getX(), pSceneTouchEvent.getY(), _sprites.get(OK_BUTTON)) && _sprites.get(OK_BUTTON).getScaleX() < 1)
			{	
				_sprites.get(OK_BUTTON).setScale(1);
				
				// The menus refresh only if loading succeeds, but the scene closes either way.
				if(_base.getGameData().LoadCharacter(_texts.get(_partnerSelected).getText()))
				{
					_base.UpdateMenus();
				}
				back();
				return true;
			}
			else if(GameSystem.isPointInPosition(pSceneTouchEvent.getX(), pSceneTouchEvent.getY(), _texts.get(_texts.size() - 1), _sprites.get(HIGHLIGHT))
					&& _texts.get(_texts.size() - 1).isVisible())
			{
				// The list holds the partners plus the "(Add New Partner)" entry
				if(_texts.size() < 11)
				{
					// Below 11 texts, that is at most nine partners, a new name can be entered.
					// With ten partners, dialog 3 is shown on the UI thread instead.
					_base.EditPartnerName();
				}
				else
				{
					_base.runOnUiThread(new Runnable()
					{
						public void run()
						{
							_base.showDialog(3);
						}
					});
				}
				return true;
			}
			
			// Any other touch-up restores the buttons, ends the drag and commits a pending row tap
			// as the selection.
			SetButtonScale(1f);
			_isTextHolderTouch = false;
			if(_partnerTouch != null)
			{
				_partnerSelected = _partnerTouch.intValue();
				SetHighlight();
				_partnerTouch = null;
			}
		}
		else
		{
			// Any other action cancels the press, drag and pending tap without changing the
			// selection.
			SetButtonScale(1f);
			_isTextHolderTouch = false;
			_partnerTouch = null;
		}
		return false;
	}

	public void UpdateScene()
	{
		// Existing partner rows are renamed in order, and names beyond them are appended through
		// AddPartnerList.
		ArrayList<String> partnerList = _base.getGameData().getAllCharacters();
		for(int i = 0; i < partnerList.size(); i++)
		{
			if(i < _texts.size() - 1)
			{
				_texts.get(i).setText(partnerList.get(i));
			}
			else
			{
				AddPartnerList(partnerList.get(i));
			}
		}
	}
	
	private void SetButtonScale(float scale)
	{
		_sprites.get(DELETE_BUTTON).setScale(scale);
		_sprites.get(OK_BUTTON).setScale(scale);
	}
	
	private void SetHighlight()
	{
		// With only the add entry present there is nothing to highlight.
		if(_texts.size() <= 1)
		{
			_sprites.get(HIGHLIGHT).setVisible(false);
		}
		else if(_partnerSelected >= 0 && _partnerSelected < _texts.size())
		{
			_sprites.get(HIGHLIGHT).setPosition(_textHolder.getX(), _texts.get(_partnerSelected).getY());
			
			// The bar follows its row and hides when that row scrolls out of the band.
			if(_sprites.get(HIGHLIGHT).getY() < _textHolder.getY() || _sprites.get(HIGHLIGHT).getY() > _textHolder.getY() + _textHolder.getHeight())
			{
				_sprites.get(HIGHLIGHT).setVisible(false);
			}
			else
			{
				_sprites.get(HIGHLIGHT).setVisible(true);
			}
		}
		else
		{
			_sprites.get(HIGHLIGHT).setVisible(false);
		}
	}
	
	private void MoveYPartnerList(float distanceY)
	{
		if(_texts.size() == 0)
		{
			return;
		}
		
		// No scrolling happens when the rows fit. With a 220-high holder, the span (n-1)*50 must
		// reach 190, so four rows or fewer never scroll.
		if(_texts.get(_texts.size() - 1).getY() - _texts.get(0).getY() < _textHolder.getHeight() - 30)
		{
			return;
		}
		else
		{
			if(distanceY > 0)
			{
				// Scrolling down is clamped so the first row cannot pass its resting spot at
				// holder Y + 10.
				if(_texts.get(0).getY() + distanceY > _textHolder.getY() + 10)
				{
					distanceY = _textHolder.getY() + 10 - _texts.get(0).getY();
				}
			}
			else
			{
				// Scrolling up is clamped so the last row's Y + 10 cannot rise above the holder
				// bottom.
				if(_texts.get(_texts.size() - 1).getY() + 10 + distanceY < _textHolder.getY() + _textHolder.getHeight())
				{
					distanceY = _textHolder.getY() + _textHolder.getHeight() - (_texts.get(_texts.size() - 1).getY() + 10);
				}
			}
			
			for(ChangeableText name : _texts)
			{
				name.setPosition(name.getX(), name.getY() + distanceY);
				if(name.getY() < _textHolder.getY() || name.getY() > _textHolder.getY() + _textHolder.getHeight())
				{
					name.setVisible(false);
				}
				else
				{
					name.setVisible(true);
				}
			}
			
			SetHighlight();
		}
	}
	
	private void AddPartnerList(String name)
	{
		float posY;
		// The new row goes 50 px below the last partner, which is the second-to-last text, or at
		// the first slot if only the add entry exists.
		if(_texts.size() > 1)
		{
			posY = _texts.get(_texts.size() - 2).getY() + 50;
		}
		else
		{
			posY = _textHolder.getY() + 10;
		}
		
		ChangeableText temp = new ChangeableText(_textHolder.getX() + 11, posY, 
				_base.getResourceManager().getFont(2), name, 10);
		temp.setColor(1, 0, 0);
		// Inserting before the last element keeps the add entry at the end.
		_texts.add(_texts.size() - 1, temp);
		
		if(temp.getY() < _textHolder.getY() || temp.getY() > _textHolder.getY() + _textHolder.getHeight())
		{
			temp.setVisible(false);
		}
		else
		{
			temp.setVisible(true);
		}
		attachChild(temp);
		
		// The add entry is then pushed one row below the new partner.
		_texts.get(_texts.size() - 1).setPosition(_textHolder.getX() + 11, 
				_texts.get(_texts.size() - 2).getY() + 50);
		
		if(_texts.get(_texts.size() - 1).getY() < _textHolder.getY() || _texts.get(_texts.size() - 1).getY() > _textHolder.getY() + _textHolder.getHeight())
		{
			_texts.get(_texts.size() - 1).setVisible(false);
		}
		else
		{
			_texts.get(_texts.size() - 1).setVisible(true);
		}
		
		// The newly added partner becomes the selection.
		_partnerSelected = _texts.size() - 2;
		SetHighlight();
	}
	
	public void DeletePartnerList(String name)
	{
		// Only the first row with a matching name is removed. Its detach is posted to the update
		// thread because the delete dialog calls this on the UI thread.
		for(int i = 0; i < _texts.size(); i++)
		{
			if(_texts.get(i).getText().equals(name))
			{
				_texts.get(i).setVisible(false);
				final ChangeableText textRef = _texts.remove(i);
				_base.runOnUpdateThread(new Runnable()
				{
					public void run()
					{
						detachChild(textRef);
					}
				});
				break;
			}
		}

		for(int i = 0; i < _texts.size(); i++)
		{
			// Every row is laid out again from the top, which drops any scroll offset, and the
			// selection moves to the player's row if one matches.
			_texts.get(i).setPosition(_textHolder.getX() + 11, _textHolder.getY() + 10 + i * 50);
			if(_texts.get(i).getY() < _textHolder.getY() || _texts.get(i).getY() > _textHolder.getY() + _textHolder.getHeight())
			{
				_texts.get(i).setVisible(false);
			}
			else
			{
				_texts.get(i).setVisible(true);
			}
			if(_base.getGameData().getPlayer().getName().equals(_texts.get(i).getText()))
			{
				_partnerSelected = i;
			}
		}
		// A kept index past the partners falls back to the last partner.
		if(_partnerSelected > _texts.size() - 2 && _texts.size() > 1)
		{
			_partnerSelected = _texts.size() - 2;
		}
		
		SetHighlight();
	}
	
	/**
	 * Builds and shows the confirmation dialog inside runOnUiThread.
	 */
	public void DeleteCharacterConfirm() 
    {
		_base.runOnUiThread(new Runnable()
		{
			public void run()
			{
	    			AlertDialog.Builder alert = new AlertDialog.Builder(_base);
	 
	    		alert.setTitle("Are you sure you want to delete?");
	    		alert.setIcon(android.R.drawable.ic_dialog_alert);
	 
	    		alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
	    			public void onClick(DialogInterface dialog, int whichButton) 
	    			{
	    				// Either way the selected row is removed first. On a true result the menus
	    				// refresh; otherwise the scene closes and name entry opens.
	    				if(_base.getGameData().DeleteCharacter(_texts.get(_partnerSelected).getText()))
	    				{
	    					DeletePartnerList(_texts.get(_partnerSelected).getText());
	    					_base.UpdateMenus();
	    				}
	    				else
	    				{
	    					DeletePartnerList(_texts.get(_partnerSelected).getText());
	    					back();
	    					_base.EditPartnerName();
	    				}
	    			}
	    		});
	 
	    		alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
	    			public void onClick(DialogInterface dialog, int whichButton) 
	    			{
	 
	    			}
	    		});
	    		alert.show();
			}
		});
     }
}
