/*
 * Runs the character-selection screen: the player taps one of three portraits, reads a scrollable
 * description, presses Next and then answers a tutorial prompt with OK or NOK. The constructor
 * registers image files and texture regions with the base scene, and LoadToScene builds the
 * sprites and texts. Those sprites are kept in a list whose positions match the int constants. All
 * touch handling goes through onSceneTouchEvent, which changes the visible sprites and the fields
 * _selectedChar, _touched and _pos. Each prompt answer stores the chosen view type, saves the
 * character and switches to another scene.
 */
package com.galvotro.asylon.view.scenes;

import com.galvotro.asylon.AsylonWorld;
import com.galvotro.asylon.GameSystem;
import com.galvotro.asylon.R;

import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.input.touch.TouchEvent;

public class CharacterSelectionScene extends BaseScene {

	/**
	 * True only while a drag that began inside the description mask is in progress; the move
	 * events scroll the text only while it is set.
	 */
	private boolean _touched;
	/**
	 * Index of the chosen portrait, from 0 to 2, or -1 when nothing is chosen; the Next button
	 * only acts when it is not -1.
	 */
	private int _selectedChar;
	/**
	 * These constants are both texture indices and positions in _sprites, so they must match the
	 * order in which LoadToScene adds the sprites.
	 */
	private final static int BACKGROUND = 5;	
	
	private static final int CONFIRM_TUTORIAL = 4;
	
	/**
	 * Positions in _texts, set by the order in which LoadToScene adds the two texts.
	 */
	private static final int TEXT_TITLE = 0, TEXT_DESCRIPTION = 1;

	private static final int HIGHLIGHT = 6;
	private static final int BACKGROUND_MASK = 3;
	private static final int PORTRAIT_EOS = 7, PORTRAIT_CIEL = 8, PORTRAIT_CACA = 9;
	public final static int CHARACTER_EOS = 10, CHARACTER_CIEL = 11, CHARACTER_CACA = 12;
	private static final int NAME_EOS = 13, NAME_CIEL = 14, NAME_CACA = 15;
	private static final int NEXT_BUTTON = 16, BACK_BUTTON = 17;
	private static final int OK_BUTTON = 18, NOK_BUTTON = 19;

	/**
	 * Y of the previous touch event in a drag, so that each move scrolls by the change since the
	 * last event and not since the drag began.
	 */
	private float _pos;


	public CharacterSelectionScene(AsylonWorld base)
	{
		super(base);		
		
		AddFileData("menu/character/character selection.png", 963, 480, 0, 0, 0);
		AddFileData("menu/character/character.png", 961, 461, 0, 481, 0);
		AddFileData("menu/character/portrait.png", 407, 135, 0, 0, 1);
		AddFileData("menu/character/charselect.png", 232, 252, 0, 317, 1);
		AddFileData("menu/character/confirm_tutorial.png", 488, 180, 0, 136, 1);
		
		AddTextureData(800, 480, 0, 0, 0);
		AddTextureData(161, 161, 801, 0, 0);
		AddTextureData(135, 135, 0, 0, 1);
		AddTextureData(135, 135, 136, 0, 1);
		AddTextureData(135, 135, 272, 0, 1);
		AddTextureData(320, 384, 0, 481, 0);
		AddTextureData(320, 384, 321, 481, 0);
		AddTextureData(319, 384, 642, 481, 0);
		AddTextureData(91, 76, 0, 866, 0);
		AddTextureData(80, 76, 92, 866, 0);
		AddTextureData(114, 76, 173, 866, 0);
		AddTextureData(130, 44, 288, 866, 0);
		AddTextureData(129, 44, 419, 866, 0);
		
		
		_musicFile = "main menu.mp3";
		
		// The counts are read from the lists after every Add call, so any new AddFileData or
		// AddTextureData call must come before these two lines.
		_fileCount = _fileNames.size();
		_textureCount = _textureWidth.size();
				
		setOnSceneTouchListener(this);
	}

	@Override
	public void LoadToScene()
	{
		// Three nulls pad indices 0 to 2 so that the first real sprite, the mask, lands at index 3
		// (BACKGROUND_MASK), and each later add lines up with its constant.
		_sprites.add(null);
		_sprites.add(null);
		_sprites.add(null);

		_sprites.add(new Sprite(551, 143, _base.getResourceManager().getTextureRegion(this, BACKGROUND_MASK)));
		_sprites.add(new Sprite(0, 0, _base.getResourceManager().getTextureRegion(this, CONFIRM_TUTORIAL)));
		_sprites.add(new Sprite(0, 0, _base.getResourceManager().getTextureRegion(this, BACKGROUND)));
		_sprites.add(new Sprite(0, 0, _base.getResourceManager().getTextureRegion(this, HIGHLIGHT)));
		_sprites.add(new Sprite(131, 117, _base.getResourceManager().getTextureRegion(this, PORTRAIT_EOS)));
		_sprites.add(new Sprite(131, 250, _base.getResourceManager().getTextureRegion(this, PORTRAIT_CIEL)));
		_sprites.add(new Sprite(18, 183, _base.getResourceManager().getTextureRegion(this, PORTRAIT_CACA)));

		_sprites.add(new Sprite(231, 49, _base.getResourceManager().getTextureRegion(this, CHARACTER_EOS)));
		_sprites.add(new Sprite(231, 49, _base.getResourceManager().getTextureRegion(this, CHARACTER_CIEL)));
		_sprites.add(new Sprite(231, 49, _base.getResourceManager().getTextureRegion(this, CHARACTER_CACA)));

		_sprites.add(new Sprite(550, 84, _base.getResourceManager().getTextureRegion(this, NAME_EOS)));
		_sprites.add(new Sprite(550, 84, _base.getResourceManager().getTextureRegion(this, NAME_CIEL)));
		_sprites.add(new Sprite(550, 84, _base.getResourceManager().getTextureRegion(this, NAME_CACA)));

		_sprites.add(new Sprite(661, 427, _base.getResourceManager().getTextureRegion(this, NEXT_BUTTON)));
		_sprites.add(new Sprite(10, 427, _base.getResourceManager().getTextureRegion(this, BACK_BUTTON)));

		// OK / NOK buttons are borrowed from scene 6's textures
		_sprites.add(new Sprite(0, 0, _base.getResourceManager().getTextureRegion(_base.getScene(6), OptionScene.OK_BUTTON)));
		_sprites.add(new Sprite(0, 0, _base.getResourceManager().getTextureRegion(_base.getScene(6), OptionScene.NOK_BUTTON)));

		_sprites.get(HIGHLIGHT).setPosition(_sprites.get(PORTRAIT_EOS).getX()-15, _sprites.get(PORTRAIT_EOS).getY()-15);
		// Centres the panel on an 800-wide screen, for example a 488-wide panel gets x = 400 - 244
		// = 156.
		_sprites.get(CONFIRM_TUTORIAL).setPosition(400 - _sprites.get(CONFIRM_TUTORIAL).getWidth()/2, 95);		
		// Puts OK near the panel's lower right and NOK (next line) near its lower left, each 50 in
		// from its side and a button height plus 10 up from the bottom; these lines read the
		// panel's size, so they must run after it is positioned.
		_sprites.get(OK_BUTTON).setPosition(_sprites.get(CONFIRM_TUTORIAL).getX() + _sprites.get(CONFIRM_TUTORIAL).getWidth() - (_sprites.get(NOK_BUTTON).getWidth() + 50), _sprites.get(CONFIRM_TUTORIAL).getY() + _sprites.get(CONFIRM_TUTORIAL).getHeight() - (_sprites.get(NOK_BUTTON).getHeight()+10));
		_sprites.get(NOK_BUTTON).setPosition(_sprites.get(CONFIRM_TUTORIAL).getX() + 50, _sprites.get(CONFIRM_TUTORIAL).getY() + _sprites.get(CONFIRM_TUTORIAL).getHeight() - (_sprites.get(OK_BUTTON).getHeight()+10));
				
		SetVisibleConfirmation(false);

		_texts.add(new ChangeableText(0, 0, _base.getResourceManager().getFont(1), "Select Your Character"));
		// The text is scaled by 2 from its top-left corner, so subtracting twice its width lines
		// its right edge up with x = 800; a 150-wide text gets x = 500 and spans 500 to 800.
		_texts.get(TEXT_TITLE).setPosition(800 - _texts.get(TEXT_TITLE).getWidth()*2, 0);
		_texts.get(TEXT_TITLE).setScaleCenter(0, 0);
		_texts.get(TEXT_TITLE).setScale(2);

		// Starts empty, with room for 500 characters, because SetCharacterSelected later swaps in
		// descriptions of different lengths.
		_texts.add(new ChangeableText(0, 0, _base.getResourceManager().getFont(1), "", 500));
		
		
		// Has to run after both texts exist, since it hides the description by index.
		ResetState();

		// The mask and description are attached before the background, so the background is drawn
		// over them. Later children draw on top, which also puts the highlight under the portraits
		// and the panel, its buttons and the title over everything.
		attachChild(_sprites.get(BACKGROUND_MASK));
		attachChild(_texts.get(TEXT_DESCRIPTION));

		attachChild(_sprites.get(BACKGROUND));
		attachChild(_sprites.get(BACK_BUTTON));
		attachChild(_sprites.get(NEXT_BUTTON));

		attachChild(_sprites.get(CHARACTER_EOS));
		attachChild(_sprites.get(CHARACTER_CIEL));
		attachChild(_sprites.get(CHARACTER_CACA));

		attachChild(_sprites.get(NAME_EOS));
		attachChild(_sprites.get(NAME_CIEL));
		attachChild(_sprites.get(NAME_CACA));

		attachChild(_sprites.get(HIGHLIGHT));
		attachChild(_sprites.get(PORTRAIT_EOS));
		attachChild(_sprites.get(PORTRAIT_CIEL));
		attachChild(_sprites.get(PORTRAIT_CACA));
		
		attachChild(_sprites.get(CONFIRM_TUTORIAL));
		attachChild(_sprites.get(OK_BUTTON));
		attachChild(_sprites.get(NOK_BUTTON));

		attachChild(_texts.get(TEXT_TITLE));


		super.LoadToScene();
	}	
	
	@Override
	public void UpdateScene()
	{
		// Each time the scene is updated the prompt is hidden again; the chosen portrait and the
		// description are left as they are.
		SetVisibleConfirmation(false);		
	}
	
	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent)
	{
		// only the confirmation buttons respond while the confirmation panel is open
		if(_sprites.get(CONFIRM_TUTORIAL).isVisible())
		{
			if(pSceneTouchEvent.isActionDown())
			{
				if(GameSystem.isPointInPosition(pSceneTouchEvent.getX(), pSceneTouchEvent.getY(), _sprites.get(OK_BUTTON)))
				{
					// OK: the view type stored is the index plus one (1 to 3); it turns on the
					// tutorial, sets level 0 and the first battle theme, then switches to scene
					// 13.
					_base.PlaySound(0);
					
					_base.getGameData().getPlayer().setViewType(_selectedChar+1);
					_base.getGameData().SaveCharacter();
					_base.getGameData().setTutorial(true);
					_base.getGameData().setLevel(0);
					_base.getGameData().setBattleThemeId(BattleScene.THEME_CRYSTAL_FOREST_1);
					
					SetVisibleConfirmation(false);
										
					_base.setScene(13);										
					
					return true;
				}
				else if(GameSystem.isPointInPosition(pSceneTouchEvent.getX(), pSceneTouchEvent.getY(), _sprites.get(NOK_BUTTON)))
				{
					// NOK: saves the same view type but skips the tutorial; it learns the starting
					// skill and refreshes the menus before switching to scene 1.
					_base.PlaySound(0);
					
					_base.getGameData().getPlayer().setViewType(_selectedChar+1);
					_base.getGameData().SaveCharacter();
					_base.getGameData().LearnSkill("Slash Attack");
					_base.UpdateMenus();

					_base.setScene(1);
					
					SetVisibleConfirmation(false);
					
					return true;
				}
			}
		}
		else
		{
			if (pSceneTouchEvent.isActionDown())
			{	
				if(GameSystem.isPointInPosition(pSceneTouchEvent.getX(), pSceneTouchEvent.getY(), _sprites.get(NEXT_BUTTON)))
				{
					// With no portrait chosen the branch is left and the method returns false, so
					// Next never looks pressed.
					if(_selectedChar != -1)
					{
						// A scale below 1 marks the button as pressed; the release branch checks
						// it, so a release only counts as a press if it began on the same button.
						_sprites.get(NEXT_BUTTON).setScale(0.9f);
						
						_base.PlaySound(0);
						
						return true;
					}
				}
				else if(GameSystem.isPointInPosition(pSceneTouchEvent.getX(), pSceneTouchEvent.getY(), _sprites.get(BACK_BUTTON)))
				{
					_sprites.get(BACK_BUTTON).setScale(0.9f);
					
					_base.PlaySound(0);
										
					return true;
				}
				else if(GameSystem.isPointInPosition(pSceneTouchEvent.getX(), pSceneTouchEvent.getY(), _sprites.get(PORTRAIT_EOS)))
				{
					SetCharacterSelected(0);
					
					return true;
				}
				else if(GameSystem.isPointInPosition(pSceneTouchEvent.getX(), pSceneTouchEvent.getY(), _sprites.get(PORTRAIT_CIEL)))
				{
					SetCharacterSelected(1);
					
					return true;
				}
				else if(GameSystem.isPointInPosition(pSceneTouchEvent.getX(), pSceneTouchEvent.getY(), _sprites.get(PORTRAIT_CACA)))
				{
					SetCharacterSelected(2);
					
					return true;
				}
				else if(GameSystem.isPointInPosition(pSceneTouchEvent.getX(), pSceneTouchEvent.getY(), _sprites.get(BACKGROUND_MASK)))
				{
					// Pressing inside the mask starts a drag. For example, going down at y = 200
					// and then moving to 230 scrolls the text by 30.
					_touched = true;
					_pos = pSceneTouchEvent.getY();

					return true;
				}
				
			}
			else if(pSceneTouchEvent.isActionMove())
			{
				if(_touched)
				{
					MoveYDescription(pSceneTouchEvent.getY() - _pos);
					_pos = pSceneTouchEvent.getY();
					
					return true;
				}
			}
			else if(pSceneTouchEvent.isActionUp())
			{
				// Any release ends the drag. If neither button was pressed and released over, both
				// scales go back to 1 further down.
				_touched = false;
				
				if(GameSystem.isPointInPosition(pSceneTouchEvent.getX(), pSceneTouchEvent.getY(), _sprites.get(NEXT_BUTTON)) && _sprites.get(NEXT_BUTTON).getScaleX() < 1)
				{
					if(_selectedChar != -1)
					{						
						// The prompt becomes modal at once. Next stays at scale 0.9 here; the
						// Next-press branch is the only one that sets its scale while the prompt
						// is hidden.
						SetVisibleConfirmation(true);										

						return true;
					}

					return false;
				}
				else if(GameSystem.isPointInPosition(pSceneTouchEvent.getX(), pSceneTouchEvent.getY(), _sprites.get(BACK_BUTTON)) && _sprites.get(BACK_BUTTON).getScaleX() < 1)
				{
					_sprites.get(BACK_BUTTON).setScale(1);
					_base.setScene(0);					
										
					return true;
				}

				_sprites.get(NEXT_BUTTON).setScale(1);
				_sprites.get(BACK_BUTTON).setScale(1);
				
				return true;
			}
			else if(pSceneTouchEvent.isActionCancel() || pSceneTouchEvent.isActionOutside())
			{
				// A cancelled or outside gesture clears both pressed states and the drag, so no
				// button action runs.
				_sprites.get(NEXT_BUTTON).setScale(1);
				_sprites.get(BACK_BUTTON).setScale(1);

				_touched = false;
				
				return true;
			}
		}
		
		
		return false;
	}

	/**
	 * Shows only the chosen character: all names and figures are hidden first, then the selected
	 * set is shown, the highlight is moved and the description text is replaced. Values outside 0
	 * to 2 leave every character hidden.
	 */
	private void SetCharacterSelected(int select)
	{		
		_sprites.get(NEXT_BUTTON).setVisible(true);

		_selectedChar = select;

		_texts.get(TEXT_DESCRIPTION).setVisible(true);
		_sprites.get(HIGHLIGHT).setVisible(true);

		SetVisibleCharacter(false);

		if(select == 0)
		{
			_sprites.get(HIGHLIGHT).setPosition(_sprites.get(PORTRAIT_EOS).getX()-15, _sprites.get(PORTRAIT_EOS).getY()-13);
			_sprites.get(NAME_EOS).setVisible(true);
			_sprites.get(CHARACTER_EOS).setVisible(true);

			// The string resource is passed through GameSystem.WrapText with 25 before it is
			// displayed.
			_texts.get(TEXT_DESCRIPTION).setText(GameSystem.WrapText(_base.getResources().getString(R.string.char_eos), 25));
		}
		else if(select == 1)
		{
			_sprites.get(HIGHLIGHT).setPosition(_sprites.get(PORTRAIT_CIEL).getX()-15, _sprites.get(PORTRAIT_CIEL).getY()-13);
			_sprites.get(NAME_CIEL).setVisible(true);
			_sprites.get(CHARACTER_CIEL).setVisible(true);

			_texts.get(TEXT_DESCRIPTION).setText(GameSystem.WrapText(_base.getResources().getString(R.string.char_ciel), 25));
		}
		else if(select == 2)
		{
			_sprites.get(HIGHLIGHT).setPosition(_sprites.get(PORTRAIT_CACA).getX()-15, _sprites.get(PORTRAIT_CACA).getY()-13);
			_sprites.get(NAME_CACA).setVisible(true);
			_sprites.get(CHARACTER_CACA).setVisible(true);

			_texts.get(TEXT_DESCRIPTION).setText(GameSystem.WrapText(_base.getResources().getString(R.string.char_caca), 25));
		}

		// All three name sprites sit at (550, 84), so NAME_EOS serves as the anchor for any
		// choice. Moving the text back under the name also undoes any scroll left over from an
		// earlier choice.
		_texts.get(TEXT_DESCRIPTION).setPosition(5 + _sprites.get(NAME_EOS).getX(), _sprites.get(NAME_EOS).getY() + _sprites.get(NAME_EOS).getHeight()+5);
	}

	private void SetVisibleCharacter(boolean visible)
	{
		_sprites.get(NAME_EOS).setVisible(visible);
		_sprites.get(NAME_CIEL).setVisible(visible);
		_sprites.get(NAME_CACA).setVisible(visible);
		
		_sprites.get(CHARACTER_EOS).setVisible(visible);
		_sprites.get(CHARACTER_CIEL).setVisible(visible);
		_sprites.get(CHARACTER_CACA).setVisible(visible);
	}

	/**
	 * Scrolls the description by distanceY but clamps it so the text stays inside the mask with a
	 * 5-pixel margin.
	 */
	private void MoveYDescription(float distanceY)
	{		
		// it does not need to move
		if(_texts.get(TEXT_DESCRIPTION).getHeight() < _sprites.get(BACKGROUND_MASK).getHeight()-20)
			return;
		
		if(distanceY > 0)			
		{
			// keep top of text no lower than top of mask
			if(_texts.get(TEXT_DESCRIPTION).getY() + distanceY > _sprites.get(BACKGROUND_MASK).getY() + 5)
				distanceY = _sprites.get(BACKGROUND_MASK).getY() + 5 - _texts.get(TEXT_DESCRIPTION).getY();
		}
		else
		{
			// keep bottom of text no higher than bottom of mask
			if(_texts.get(TEXT_DESCRIPTION).getY() + _texts.get(TEXT_DESCRIPTION).getHeight() + distanceY < _sprites.get(BACKGROUND_MASK).getY() + _sprites.get(BACKGROUND_MASK).getHeight() - 5)
				distanceY = (_sprites.get(BACKGROUND_MASK).getY() + _sprites.get(BACKGROUND_MASK).getHeight() - 5) - (_texts.get(TEXT_DESCRIPTION).getY() + _texts.get(TEXT_DESCRIPTION).getHeight());
		}

		_texts.get(TEXT_DESCRIPTION).setPosition(_texts.get(TEXT_DESCRIPTION).getX(), _texts.get(TEXT_DESCRIPTION).getY() + distanceY);
	}

	private void SetVisibleConfirmation(boolean visible)
	{
		_sprites.get(CONFIRM_TUTORIAL).setVisible(visible);
		_sprites.get(NOK_BUTTON).setVisible(visible);
		_sprites.get(OK_BUTTON).setVisible(visible);				
	}
	
	/**
	 * Puts the scene in the nothing-selected state: no character, description or highlight, and
	 * Next hidden until a portrait is tapped. Among the methods shown, only LoadToScene calls it.
	 */
	private void ResetState()
	{
		_selectedChar = -1;

		SetVisibleCharacter(false);

		_texts.get(TEXT_DESCRIPTION).setVisible(false);
		_sprites.get(HIGHLIGHT).setVisible(false);

		_sprites.get(NEXT_BUTTON).setVisible(false);
	}
}
