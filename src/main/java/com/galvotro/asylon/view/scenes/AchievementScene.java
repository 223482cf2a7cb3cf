/*
 * Builds and runs a scrolling achievements screen: a three-column grid of icons on a holder panel,
 * a highlight frame around the selected icon, and a title and description for it. The constructor
 * registers images and texture regions, LoadToScene creates the sprites and texts, and UpdateScene
 * reloads the unlocked list from game data before the screen is shown. Touch handling goes through
 * onSceneTouchEvent. Buttons or drags scroll the icon grid or the description within clamped
 * limits, and a tap that does not drag selects an icon. Locked achievements show "???" as the
 * title but still show their description.
 */
package com.galvotro.asylon.view.scenes;

import com.galvotro.asylon.AsylonWorld;
import com.galvotro.asylon.GameSystem;

import java.util.ArrayList;

import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.util.HorizontalAlign;

public class AchievementScene extends BaseScene{
	/**
	 * These constants are positions in _sprites, except TEXT_TITLE and TEXT_DESCRIPTION, which
	 * index _texts. LoadToScene must add sprites in exactly this order for the lookups to hit the
	 * right sprite.
	 */
	private static final int TEXT_TITLE = 0;
	private static final int TEXT_DESCRIPTION = 1;
	private static final int BACKGROUND = 2;
	private static final int BACKGROUND1 = 3;
	private static final int BACKGROUND2 = 4;
	private static final int BACK_BUTTON = 5;
	private static final int DOWN_S_BUTTON = 6;
	private static final int DOWN_L_BUTTON = 7;
	private static final int UP_S_BUTTON = 8;
	private static final int UP_L_BUTTON = 9;
	private static final int DUMMY_S = 10;
	private static final int DUMMY_L = 11;
	private static final int HIGHLIGHT = 12;
	
	/**
	 * Holder of achievement title
	 */
	private ArrayList<String> _titles;
	/**
	 * array for description of achievement
	 */
	private ArrayList<String> _descriptionText;
	
	/**
	 * Achievement selected
	 */
	private int _achievementSelected;
	
	/**
	 * Store achievement that has been unlocked
	 */
	private ArrayList<Integer> _achievementUnlocked;
	
	/**
	 * Determine achievement touch
	 */
	private Integer _achievementTouch;
	
	/**
	 * Drag state: at most one of the two holder flags is set by a press, and _oldY holds the
	 * pointer Y of the last press or move, so each move scrolls by the difference.
	 */
	private boolean _isTextHolderTouch;
	private boolean _isAchievementHolderTouch;
	private float _oldY;
	
	/**
	 * The per-achievement icon sprites in grid order. Their index equals the index into _titles
	 * and _descriptionText.
	 */
	private ArrayList<Sprite> _achievements;
	public AchievementScene(AsylonWorld base) {
		super(base);
		
		AddFileData("menu/achievements.png", 1024, 480, 0, 0, 0);
		AddFileData("menu/achievements2.jpg", 616, 339, 0, 481, 0);
		
		AddTextureData(800, 480, 0, 0, 0);
		AddTextureData(326, 213, 0, 481, 0); //background
		AddTextureData(289, 339, 327, 481, 0);//achievements holder
		AddTextureData(151, 58, 801, 0, 0);	//Back Button
		AddTextureData(20, 30, 1001, 52, 0); //small down button
		AddTextureData(35, 51, 953, 0, 0); //large down button
		AddTextureData(20, 30, 1001, 82, 0); //small up button
		AddTextureData(35, 51, 989, 0, 0); //large up button
		AddTextureData(66, 66, 801, 146, 0); //dummy small
		AddTextureData(86, 86, 801, 59, 0); //dummy large
		AddTextureData(112, 112, 888, 59, 0); // Highlight
		
		// The counts are taken after all Add calls so they cover every registered file and region.
		_fileCount = _fileNames.size();
		_textureCount = _textureWidth.size();
		
		_achievementUnlocked = new ArrayList<Integer>();
		_achievementTouch = null;
		_isAchievementHolderTouch = _isTextHolderTouch =  false;
		_achievements = new ArrayList<Sprite>();
		_descriptionText = new ArrayList<String>();
		_titles = new ArrayList<String>();
		this.setOnSceneTouchListener(this);
	}
	
	@Override
	public void LoadToScene() {
		// Two null placeholders fill slots 0 and 1 (the two text constants), so BACKGROUND lands
		// at index 2.
		_sprites.add(null);
		
		_sprites.add(null);
		_sprites.add(new Sprite(0, 0, _base.getResourceManager().getTextureRegion(this, BACKGROUND)));
		//Text Holder
		_sprites.add(new Sprite(42,178,_base.getResourceManager().getTextureRegion(this, BACKGROUND1)));
		//Achievements Holder
		_sprites.add(new Sprite(411,65,_base.getResourceManager().getTextureRegion(this, BACKGROUND2)));
		
		_sprites.add(new Sprite(640, 420, _base.getResourceManager().getTextureRegion(this, BACK_BUTTON)));
		_sprites.add(new Sprite(375, 360, _base.getResourceManager().getTextureRegion(this, DOWN_S_BUTTON)));
		_sprites.add(new Sprite(705, 350, _base.getResourceManager().getTextureRegion(this, DOWN_L_BUTTON)));
		_sprites.add(new Sprite(375, 190, _base.getResourceManager().getTextureRegion(this, UP_S_BUTTON)));
		_sprites.add(new Sprite(705, 75, _base.getResourceManager().getTextureRegion(this, UP_L_BUTTON)));
		// DUMMY_S stays null in _sprites because each achievement gets its own clone of that
		// region in the loop below.
		_sprites.add(null);
		_sprites.add(new Sprite(70, 90, _base.getResourceManager().getTextureRegion(this, DUMMY_L)));
		_sprites.add(new Sprite(0, 0, _base.getResourceManager().getTextureRegion(this, HIGHLIGHT)));
		
		//Description
		_descriptionText.add(GameSystem.WrapText("win your first battle",30));
		_descriptionText.add(GameSystem.WrapText("learn 5 technique",30));
		_descriptionText.add(GameSystem.WrapText("you and your partner has learn to perform all the technique in Crystal Forest",30));
		_descriptionText.add(GameSystem.WrapText("share to facebook",30));
		_descriptionText.add(GameSystem.WrapText("share to twitter",30));
		_descriptionText.add(GameSystem.WrapText("defeat Boss of Crystal Forest",30));
		_descriptionText.add(GameSystem.WrapText("get three star in crystal forest boss level",30));
		_descriptionText.add(GameSystem.WrapText("get three star for each single player level in crystal forest",30));
		_descriptionText.add(GameSystem.WrapText("clear all multiplayer level",30));
		_descriptionText.add(GameSystem.WrapText("get three star for each multi player level",30));
		_descriptionText.add(GameSystem.WrapText("meet with 10 friends",30));
		_descriptionText.add(GameSystem.WrapText("fight along with 100 friends",30));
		
		//Titles
		_titles.add(GameSystem.WrapText("First Step",15));
		_titles.add(GameSystem.WrapText("Never Stop Learning",15));
		_titles.add(GameSystem.WrapText("Friendship & Hardwork",15));
		_titles.add(GameSystem.WrapText("Sharing is Caring",15));
		_titles.add(GameSystem.WrapText("Now Everyone Know",15));
		_titles.add(GameSystem.WrapText("Heroes of Crystal Forest",15));
		_titles.add(GameSystem.WrapText("Crystal is No Match for Us",15));
		_titles.add(GameSystem.WrapText("Legend of Crystal Forest",15));
		_titles.add(GameSystem.WrapText("Two is Better Than One",15));
		_titles.add(GameSystem.WrapText("Strong and Famous",15));
		_titles.add(GameSystem.WrapText("Nice to Meet You",15));
		_titles.add(GameSystem.WrapText("Together We Fight",15));
		
		
		//Texts
		_texts.add(new ChangeableText(180, 95, _base.getResourceManager().getFont(2), _titles.get(0), HorizontalAlign.LEFT, 30)); //Title
		_texts.add(new ChangeableText(57, 183, _base.getResourceManager().getFont(1), _descriptionText.get(0), HorizontalAlign.LEFT, 1000)); //Description
		
		
		// Attach order sets draw order. The holders, highlight, icons and description go first, so
		// BACKGROUND, the buttons and the title, attached later, draw over the scrolled content.
		attachChild(_sprites.get(BACKGROUND1));
		attachChild(_sprites.get(BACKGROUND2));
		attachChild(_sprites.get(HIGHLIGHT));
		
		int x, y;
		// Icons go in rows of three, 90 px apart, inset 20 px from the holder's corner. For
		// example, i = 7 gives column 1 and row 2, at holder x + 110, holder y + 200. Icons are
		// appended to _sprites after HIGHLIGHT, so the fixed indices stay valid.
		for(int i=0;i<_titles.size();i++)
		{
			x = i%3;
			y = i/3;
			
			// Each icon clones the region so that each sprite owns its own region instance.
			Sprite temp = new Sprite(_sprites.get(BACKGROUND2).getX() + 20 + (x*90), _sprites.get(BACKGROUND2).getY() + 20 + (y*90), _base.getResourceManager().getTextureRegion(this, DUMMY_S).clone());
			_sprites.add(temp);
			_achievements.add(temp);
			
			attachChild(temp);
		}
		
		//Text
		SetSelectedAchievement(0);
		attachChild(_texts.get(TEXT_DESCRIPTION));
		
		attachChild(_sprites.get(BACKGROUND));
		
		attachChild(_sprites.get(BACK_BUTTON));
		attachChild(_sprites.get(DOWN_S_BUTTON));
		attachChild(_sprites.get(DOWN_L_BUTTON));
		attachChild(_sprites.get(UP_S_BUTTON));
		attachChild(_sprites.get(UP_L_BUTTON));
		attachChild(_sprites.get(DUMMY_L));
		attachChild(_texts.get(TEXT_TITLE));
		
		super.LoadToScene();
	}
	
	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
		if(pSceneTouchEvent.isActionDown())
		{
			
			// On press, a button is shrunk to 0.9 to show it as held. The release handler and the
			// move handler both use that scale as the "pressed" marker.
			if(GameSystem.isPointInPosition(pSceneTouchEvent.getX(), pSceneTouchEvent.getY(), _sprites.get(BACK_BUTTON)))
			{
				_sprites.get(BACK_BUTTON).setScale(0.9f);
				_base.PlaySound(0);
				return true;
			}
			else if(GameSystem.isPointInPosition(pSceneTouchEvent.getX(), pSceneTouchEvent.getY(), _sprites.get(UP_L_BUTTON)))
			{
				// Large arrows scroll the icon grid 20 px per press. Up moves the icons down
				// (positive Y), and MoveYHolderAchievement clamps the distance.
				MoveYHolderAchievement(20);
				_sprites.get(UP_L_BUTTON).setScale(0.9f);
				_base.PlaySound(0);
				return true;
			}
			else if(GameSystem.isPointInPosition(pSceneTouchEvent.getX(), pSceneTouchEvent.getY(), _sprites.get(DOWN_L_BUTTON)))
			{
				MoveYHolderAchievement(-20);
				_sprites.get(DOWN_L_BUTTON).setScale(0.9f);
				_base.PlaySound(0);
				return true;
			}
			else if(GameSystem.isPointInPosition(pSceneTouchEvent.getX(), pSceneTouchEvent.getY(), _sprites.get(UP_S_BUTTON)))
			{
				// Small arrows scroll the description 10 px per press.
				MoveYTextHolder(10);
				_sprites.get(UP_S_BUTTON).setScale(0.9f);
				_base.PlaySound(0);
				return true;
			}
			else if(GameSystem.isPointInPosition(pSceneTouchEvent.getX(), pSceneTouchEvent.getY(), _sprites.get(DOWN_S_BUTTON)))
			{
				MoveYTextHolder(-10);
				_sprites.get(DOWN_S_BUTTON).setScale(0.9f);
				_base.PlaySound(0);
				return true;
			}
			else if(GameSystem.isPointInPosition(pSceneTouchEvent.getX(), pSceneTouchEvent.getY(), _sprites.get(BACKGROUND2)))
			{
				// A press on the icon panel starts a drag and remembers which icon, if any, is
				// under the finger as a pending selection. It returns true either way, so the
				// event is consumed.
				_isAchievementHolderTouch = true;
				_oldY = pSceneTouchEvent.getY();
				
				for(int i=0;i<_achievements.size();i++)
				{
					if(GameSystem.isPointInPosition(pSceneTouchEvent.getX(), pSceneTouchEvent.getY(), _achievements.get(i)))
					{
						_achievementTouch = i;
						return true;
					}
				}
				
				return true;
			}
			else if(GameSystem.isPointInPosition(pSceneTouchEvent.getX(), pSceneTouchEvent.getY(), _sprites.get(BACKGROUND1)))
			{
				_isTextHolderTouch = true;
				_oldY = pSceneTouchEvent.getY();
				
				return true;
			}
		}
		else if(pSceneTouchEvent.isActionMove())
		{
			// While the back button is held, drags are ignored.
			if(_sprites.get(BACK_BUTTON).getScaleX() < 1.0f)
			{
				
			}
			else
			{
				if(_isAchievementHolderTouch)
				{
					MoveYHolderAchievement(pSceneTouchEvent.getY() - _oldY);
					_oldY = pSceneTouchEvent.getY();	
					
					// If the finger leaves the pressed icon while dragging, the pending selection
					// is dropped, so a scroll gesture does not select anything on release.
					if(_achievementTouch != null)
					{
						if(GameSystem.isPointInPosition(pSceneTouchEvent.getX(), pSceneTouchEvent.getY(), _achievements.get(_achievementTouch)) == false)
							_achievementTouch = null;
					}
					return true;
				}
				else if(_isTextHolderTouch)
				{
					MoveYTextHolder(pSceneTouchEvent.getY() - _oldY);
					_oldY = pSceneTouchEvent.getY();
					
					return true;
				}
			}
		}
		else if(pSceneTouchEvent.isActionUp())
		{
			// Going back needs both the press and the release on the back button. The scale check
			// proves that the press started there.
			if(GameSystem.isPointInPosition(pSceneTouchEvent.getX(), pSceneTouchEvent.getY(), _sprites.get(BACK_BUTTON)) && _sprites.get(BACK_BUTTON).getScaleX() < 1.0f)
			{
				_base.setScene(9);
				_sprites.get(BACK_BUTTON).setScale(1.0f);
				return true;
			}
			
			// Any other release clears every pressed state and ends both drags.
			_sprites.get(BACK_BUTTON).setScale(1.0f);
			_sprites.get(UP_L_BUTTON).setScale(1.0f);
			_sprites.get(DOWN_L_BUTTON).setScale(1.0f);
			_sprites.get(UP_S_BUTTON).setScale(1.0f);
			_sprites.get(DOWN_S_BUTTON).setScale(1.0f);
			_isAchievementHolderTouch = _isTextHolderTouch =  false;
			
			// The pending icon is committed only if the finger stayed on it from press to release.
			if(_achievementTouch != null)
			{
				SetSelectedAchievement(_achievementTouch);
				_achievementSelected = _achievementTouch;
				_achievementTouch = null;
				
				return true;
			}
			
		}
		else
		{
			// Touch actions that are not down, move or up (such as a cancel) reset all pressed and
			// drag state without selecting.
			_sprites.get(BACK_BUTTON).setScale(1.0f);
			_sprites.get(UP_L_BUTTON).setScale(1.0f);
			_sprites.get(DOWN_L_BUTTON).setScale(1.0f);
			_sprites.get(UP_S_BUTTON).setScale(1.0f);
			_sprites.get(DOWN_S_BUTTON).setScale(1.0f);
			_achievementTouch = null;
			_isAchievementHolderTouch = _isTextHolderTouch =  false;
		}
		return false;
	}
	
	private void SetHighlightPosition(Sprite ach)
	{
		// Moves the highlight 23 px up and left of the icon's corner, which centers it when the
		// highlight is 46 px wider and taller than the icon.
		_sprites.get(HIGHLIGHT).setPosition(ach.getX() - 23, ach.getY() - 23);
	}

	/**
	 * Selecting also scrolls the description back to its top position, 5 px below the text
	 * holder's top. The title is shown only for indices found in the unlocked list.
	 */
	private void SetSelectedAchievement(int select)
	{
		_achievementSelected = select;
		
		SetHighlightPosition(_achievements.get(select));
		
		if(_achievementUnlocked.contains(_achievementSelected))
		{
			_texts.get(TEXT_DESCRIPTION).setText(_descriptionText.get(select));
			_texts.get(TEXT_DESCRIPTION).setPosition(_texts.get(TEXT_DESCRIPTION).getX(), _sprites.get(BACKGROUND1).getY() + 5);
			_texts.get(TEXT_TITLE).setText(_titles.get(select));
		}
		else
		{
			_texts.get(TEXT_DESCRIPTION).setText(_descriptionText.get(select));
			_texts.get(TEXT_DESCRIPTION).setPosition(_texts.get(TEXT_DESCRIPTION).getX(), _sprites.get(BACKGROUND1).getY() + 5);
			_texts.get(TEXT_TITLE).setText("???");
		}
	}
	
	private void MoveYHolderAchievement(float distanceY)
	{
		// Clamps the scroll so the top icon row never goes below holder y + 20 and the bottom row
		// never rises above holder bottom - 20. For example, with the top icon 15 px below holder
		// y, a +20 request becomes +5. A zero distance takes the else branch.
		if(distanceY > 0)
		{
			if(TopYAchievements() + distanceY > _sprites.get(BACKGROUND2).getY() + 20)
				distanceY = (_sprites.get(BACKGROUND2).getY() + 20) - TopYAchievements(); 
		}
		else
		{
		
			if(BottomYAchievements() + distanceY < _sprites.get(BACKGROUND2).getY() + _sprites.get(BACKGROUND2).getHeight() - 20)
				distanceY = _sprites.get(BACKGROUND2).getY() + _sprites.get(BACKGROUND2).getHeight() - 20 - BottomYAchievements();
		}
		
		for(Sprite ach: _achievements)
		{
			ach.setPosition(ach.getX(), ach.getY() + distanceY);
		}
		
		// The highlight is repositioned after the move so it keeps framing the selected icon.
		SetHighlightPosition(_achievements.get(_achievementSelected));
	}
	
	private float TopYAchievements()
	{
		// Works only while _achievements is non-empty. It relies on the first icon being in the
		// top row and the last in the bottom row.
		return _achievements.get(0).getY();
	}
	
	private float BottomYAchievements()
	{
		return _achievements.get(_achievements.size()-1).getY() + _achievements.get(_achievements.size()-1).getHeight();
	}
	
	private void MoveYTextHolder(float distanceY)
	{
		//description is to short
		if(_texts.get(TEXT_DESCRIPTION).getHeight() < _sprites.get(BACKGROUND1).getHeight()-10)
			return;
		
		if(distanceY > 0)
		{
			// Same clamp as the icon grid but with a 5 px margin. The text top may not pass below
			// holder top + 5, and its bottom may not rise above holder bottom - 5.
			if(_texts.get(TEXT_DESCRIPTION).getY() + distanceY > _sprites.get(BACKGROUND1).getY() + 5)
				distanceY = (_sprites.get(BACKGROUND1).getY() + 5) - _texts.get(TEXT_DESCRIPTION).getY();
		}
		else
		{
			//going up 
			//YTextBottom + distance
			if(_texts.get(TEXT_DESCRIPTION).getY() + _texts.get(TEXT_DESCRIPTION).getHeight() + distanceY < _sprites.get(BACKGROUND1).getY() + _sprites.get(BACKGROUND1).getHeight() - 5)
				distanceY = _sprites.get(BACKGROUND1).getY() + _sprites.get(BACKGROUND1).getHeight() - 5 - (_texts.get(TEXT_DESCRIPTION).getY() + _texts.get(TEXT_DESCRIPTION).getHeight());
		}
		
		_texts.get(TEXT_DESCRIPTION).setPosition(_texts.get(TEXT_DESCRIPTION).getX(), _texts.get(TEXT_DESCRIPTION).getY() + distanceY);
	}

	@Override
	public void UpdateScene() {
		// The unlocked list is replaced from game data each time the scene updates. Then the
		// selection resets to the first achievement so the title reflects the current lock state.
		_achievementUnlocked = _base.getGameData().getAchievements();
		
		SetSelectedAchievement(0);
	} 
}
