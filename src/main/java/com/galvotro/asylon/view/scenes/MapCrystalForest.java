/*
 * Shows the Crystal Forest mission map as a strip the player scrolls sideways, and opens the
 * mission that is tapped. The constructor registers images and texture regions with the resource
 * manager, starts a repeating 0.05-second timer and listens for touches. LoadToScene builds four
 * 800-pixel background sprites and, for each level, a locked mission icon, a number text and a
 * hidden LevelStar. UpdateScene later swaps the icons, books and stars to match each level's
 * unlock state. On the host, dragging calls MoveXView, which shifts every map element by the same
 * clamped amount, and after release the last drag step keeps the map sliding through onTimePassed.
 * In multiplayer the host sends each step over Bluetooth, and the client replays it through
 * ClientMoveXView.
 */
package com.galvotro.asylon.view.scenes;

import com.galvotro.asylon.AsylonWorld;
import com.galvotro.asylon.GameSystem;
import com.galvotro.asylon.model.Levels;

import java.util.ArrayList;

import org.anddev.andengine.engine.handler.timer.ITimerCallback;
import org.anddev.andengine.engine.handler.timer.TimerHandler;
import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

// =======================================================================================
//                           Class : MapCrystalForest
// MapCrystalForest is a child of DungeonMaps.
// MapCrystalForest is a scene where the player can select a mission in the Crystal Forest
// =======================================================================================
public class MapCrystalForest extends DungeonMaps implements ITimerCallback
{
	// =====================================================================================================
	//                                 Attributes : MapCrystalForest
	// =====================================================================================================
	
	// Dungeon ID of the map
	public static final int MAP_ID = 0;
	
	// Types of sprites (TextureRegions)
	private static final int TITLE_IMAGE           = 5;
	/**
	 * LoadToScene stores the backgrounds and the title in _sprites at these indices; the other
	 * constants are only passed to getTextureRegion to pick an image. No constant here names 0, 9
	 * or 10.
	 */
	private static final int BACKGROUND1           = 1;
	private static final int BACKGROUND2           = 2;
	private static final int BACKGROUND3           = 3;
	private static final int BACKGROUND4           = 4;
	private static final int SINGLE_OPEN           = 6;
	private static final int SINGLE_LOCK           = 7;
	private static final int BOSS_OPEN             = 8;
	private static final int STAR_L_OPEN           = 11;
	private static final int STAR_L_LOCK           = 12;
	private static final int STAR_S_OPEN           = 13;
	private static final int STAR_S_LOCK           = 14;
	private static final int BOOK_OPEN             = 15;
	private static final int BOOK_LOCK             = 16;
	
    /**
     * Rebuilt from scratch by every UpdateScene call, so it holds only the books that are
     * currently attached; MoveXView moves them with the map.
     */
    private ArrayList<Sprite> _book;   // Book and their status of the single mission

    
	// ArrayList of the stars of every single mission
	private ArrayList<LevelStar> _starSingle;
	
	// ArrayList of the texts of every single mission
	private ArrayList<ChangeableText> _textSingle;
	
	// ArrayList of the single missions
	private ArrayList<Sprite> _single;
	
	// implement the mechanic of moving the map with the finger
    private float _tempX;
    /**
     * _touch is true from a down event until release, cancel or outside, and while it is true the
     * timer leaves the map alone. _speedAfter is the last drag step in pixels, replayed on each
     * timer tick and shrunk by one each time. _buttonPressed is the index into _single of the icon
     * under the current press, or -1 for none.
     */
    private boolean _touch;
    private int _speedAfter;
    private int _buttonPressed;
    
    // =====================================================================================================
	//                                      Constructor : MapCrystalForest
	// =====================================================================================================
    // Instantiate variables, add the information to the resource manager and set the timer
    public MapCrystalForest (AsylonWorld base)
    {
    	super (base, MAP_ID, "Crystal Forest");
    	
    	// =====================================================================================================
  		//                             Add graphical information to the resource manager
    	// =====================================================================================================
    	AddFileData("menu/map/levelselect.png",    512, 256, 0, 0,   0);
    	// Each pair of 800x480 parts shares the same last argument, one at y 0 and one at y 481,
    	// so within each pair the two images sit one above the other with a one-pixel gap.
    	AddFileData("menu/map/crystalforest/part 1.jpg", 800, 480, 0, 0,   1);
    	AddFileData("menu/map/crystalforest/part 2.jpg", 800, 480, 0, 481, 1);
    	AddFileData("menu/map/crystalforest/part 3.jpg", 800, 480, 0, 0,   2);
    	AddFileData("menu/map/crystalforest/part 4.jpg", 800, 480, 0, 481, 2);
    	
    	AddTextureData(332, 98,  80,  105, 0);
    	AddTextureData(92, 92,  398, 0,   0);
    	AddTextureData(92, 92,  305, 0,   0);
    	AddTextureData(99, 104,   205, 0,   0);
    	
    	AddTextureData(101, 101, 0,   0,   0);
    	AddTextureData(101, 101, 102, 0,   0);
    	
    	AddTextureData(39, 39, 0,  129, 0);
    	AddTextureData(39, 39, 40, 129, 0);
    	
    	AddTextureData(23, 23, 0,  105, 0);
    	AddTextureData(23, 23, 24, 105, 0);
    	
    	AddTextureData(57, 61, 413, 168, 0);
    	AddTextureData(57, 62, 413, 105, 0);
    	// =====================================================================================================    
            
    	_fileCount    = _fileNames.size();
    	// Both counts must be taken after the last Add call, or the later entries would not be
    	// counted.
    	_textureCount = _textureWidth.size();
 		
        // Set the background music for this scene
  		_musicFile = "life between.mp3";
  		
  		_touch = false;
  		
  		_buttonPressed = -1;
    	
  		_book = new ArrayList<Sprite>();
  		_single = new ArrayList<Sprite>();
  		_starSingle  = new ArrayList<LevelStar>();
  		_textSingle  = new ArrayList<ChangeableText>();
  		
    	// Repeats every 0.05 seconds, about 20 times a second, and drives the coasting in
    	// onTimePassed.
    	TimerHandler timer = new TimerHandler(0.05f,true,this);
    	registerUpdateHandler(timer);
    	
    	// Add touch class as listener
    	setOnSceneTouchListener(this);
    }

    // =====================================================================================================
  	//                               Unload (not display) : MapCrystalForest
  	// =====================================================================================================
  	// Detach the stars of every single mission
  	public void UnloadResources ()
  	{
  		// The LevelStar objects are not held in _sprites, so they are detached here before the
  		// parent's unload runs.
  		for (LevelStar ls : _starSingle)
  		{
  			ls.detachStar();
  		}
  		super.UnloadResources();
  	}
  	
  	// =====================================================================================================
  	//                                  Display : MapCrystalForest
  	// =====================================================================================================
  	public void LoadToScene ()
  	{
  		int col = 0;         // Index of the mission
  		// Positions are in map space for at most 13 missions; the loop below indexes these arrays
  		// by col, so the dungeon must have no more than 13 levels.
  		int[] singleX = {100, 260, 500, 850, 1150, 1450, 1750, 1930, 2130, 2270, 2460, 2700, 3010};
        int[] singleY = {80, 300, 210, 215, 215, 215, 215, 330, 170, 75, 220, 210, 200};
  		
  		Sprite temp;
  		  		
  		// Pads _sprites with 17 nulls, assuming the list is empty on entry. The add(index, sprite)
  		// calls below insert rather than replace, and each one shifts the nulls right. Because
  		// they run in ascending index order (1 to 5), each sprite stays at its constant's index,
  		// index 0 stays null and the list grows to 22. Inserting in any other order would push
  		// earlier sprites off their indices.
  		for (col = 0; col < 17; col++)
  		{
  			_sprites.add(null);
  		}
  		   		
  		_sprites.add(BACKGROUND1, new Sprite (0, 0, _base.getResourceManager().getTextureRegion(this, BACKGROUND1)));
  		_sprites.add(BACKGROUND2, new Sprite (800, 0, _base.getResourceManager().getTextureRegion(this, BACKGROUND2)));
  		_sprites.add(BACKGROUND3, new Sprite (1600, 0, _base.getResourceManager().getTextureRegion(this, BACKGROUND3)));
  		_sprites.add(BACKGROUND4, new Sprite (2400, 0, _base.getResourceManager().getTextureRegion(this, BACKGROUND4)));
  		_sprites.add(TITLE_IMAGE, new Sprite (468, 0, _base.getResourceManager().getTextureRegion(this, TITLE_IMAGE)));
  		
  		// The title is attached after the backgrounds so it draws above them; UpdateScene
  		// re-attaches it so it also stays above the icons.
  		attachChild(_sprites.get(BACKGROUND1));  // Add the first background
        attachChild(_sprites.get(BACKGROUND2));  // Add the second background
        attachChild(_sprites.get(BACKGROUND3));  // Add the third background
        attachChild(_sprites.get(BACKGROUND4));  // Add the fourth background
        attachChild(_sprites.get(TITLE_IMAGE));  // Add the title of the screen
  		
        ChangeableText textLevel;
        LevelStar tempstar;

        // Add the missions to the screen
     	for (col = 0; col < _base.getGameData().getDungeonList().getDungeon(_dungeonID).getLevels().size(); col++)
     	{
     		// Set the position of the mission
     		temp = new Sprite(singleX[col], singleY[col], _base.getResourceManager().getTextureRegion(this,SINGLE_LOCK).clone());
     		// Each icon starts with the locked image, and UpdateScene replaces it once the unlock
     		// state is known. The icon is kept in both _sprites and _single.
     		_sprites.add(temp);
     		_single.add(temp);
     		attachChild (temp);
     		
     		// The number's x offset from its icon depends on the label: 1–3 use 35, 4–9 use 30, 10
     		// uses 23, 11 uses 31, and 12 or more use 20. The tests for 10 and 11 come before the
     		// < 11 test so that test does not catch them; for example, col 9 gives the label "10"
     		// at icon x + 23.
     		if (col+1 < 4)
     		{
     			textLevel = new ChangeableText (35 + _single.get(col).getX(),
     										_single.get(col).getY(),
     										_base.getResourceManager().getFont (7),
     										"" + (col + 1));
     		}
     		else if (col+1 == 10)
     		{
     			textLevel = new ChangeableText (23 + _single.get(col).getX(),
										_single.get(col).getY(),
										_base.getResourceManager().getFont (7),
										"" + (col + 1));
     		}
     		else if (col+1 == 11)
     		{
     			textLevel = new ChangeableText (31 + _single.get(col).getX(),
										_single.get(col).getY(),
										_base.getResourceManager().getFont (7),
										"" + (col + 1));
     		}
     		else if (col+1 < 11)
     		{
     			textLevel = new ChangeableText (30 + _single.get(col).getX(),
										_single.get(col).getY(),
										_base.getResourceManager().getFont (7),
										"" + (col + 1));
     		}
     		else
     		{
     			textLevel = new ChangeableText (20 + _single.get(col).getX(),
										_single.get(col).getY(),
										_base.getResourceManager().getFont (7),
										"" + (col + 1));
     		}
     		_texts.add(textLevel);
     		_textSingle.add(textLevel);
     		attachChild(textLevel);
     		
     		// Initialize the stars for a mission but do not display it
     		tempstar = new LevelStar ();
     		// Stars start empty, and UpdateScene fills them through setStar only for unlocked
     		// levels; one entry per level keeps this list aligned by index with _single and
     		// _textSingle.
     		_starSingle.add(tempstar);
     	}
  		
  		// Call the display method of the parent class
  		super.LoadToScene();
  	}

  	// =====================================================================================================
  	//                                         Touch : MapCrystalForest
  	// =====================================================================================================
  	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) 
  	{
  		
	  	// Only the host reacts to touches. On the client this returns false at once, and its map
	  	// moves only through ClientMoveXView.
	  	if(AsylonWorld.getGameSystem().isHost() == true)
	  	{
	  		// Check if the touch event is down and check for the missions
	  		if(pSceneTouchEvent.isActionDown())
	  		{
	  			_touch = true;	
	  			
	  			_buttonPressed = -1;
	  			// If icons overlap, the highest index hit wins.
	  			for (int i = 0; i < _single.size(); i++)
	  			{
	  				if (GameSystem.isPointInPosition(pSceneTouchEvent.getX(), pSceneTouchEvent.getY(), _single.get(i)))
	  				{
	  					_buttonPressed = i;
	  				}
	  			}
	  			
	  			// Drag steps are measured from here, so each move event moves the map by the
	  			// distance the finger travelled since the previous event.
	  			_tempX = pSceneTouchEvent.getX();
	  		}
	  		
	  		else if (pSceneTouchEvent.isActionMove())
	  		{
	  			if (_touch == true)
	  			{
	  				// Move stars and missions on the screen
	  				MoveXView(pSceneTouchEvent.getX() - _tempX); 
	  				// The step, truncated to int, becomes the coasting speed after release. For
	  				// example, a final move from x 300 to x 312 leaves 12, and the timer then
	  				// moves the map 12, 11, ... 1 pixels, 78 more in all.
	  				_speedAfter = (int)(pSceneTouchEvent.getX() - _tempX);	  				
	  				_tempX = pSceneTouchEvent.getX();
	  				
	  				// If it is multiplayer, send the speed to the client
	  				if(AsylonWorld.getGameSystem().isMultiplayer())
	  				{
	  					//(host) levelselect#num# 
	  					AsylonWorld.getGameSystem().getBluetoothService().write(("levelselect#" 
	  					    + _speedAfter + "#").getBytes());
	  				}
	  			}
	  			
	  			// If the drag leaves the pressed icon, the selection is cancelled, so panning the
	  			// map from a mission does not open that mission on release.
	  			if ((_buttonPressed >= 0) && (_buttonPressed < _single.size()) && (!GameSystem.isPointInPosition(pSceneTouchEvent.getX(), pSceneTouchEvent.getY(), _single.get(_buttonPressed))))
	    		{
	  				_buttonPressed = -1;
	    		}
	  		}
	  		
	  		// Check if the touch event is up and go to the level start screen when the user releases an unlocked mission
	  		else if(pSceneTouchEvent.isActionUp())
	  		{
	  			// The level opens only if the finger lifts on the same mission it went down on, and
	  			// only if that level is unlocked; in multiplayer the missions are the multiplayer levels.
	  			ArrayList<Levels> levels = AsylonWorld.getGameSystem().isMultiplayer() ? _base.getGameData().getDungeon().getMultiplayerLevels() : _base.getGameData().getDungeon().getLevels();
	  			if ((_buttonPressed >= 0) && (_buttonPressed < levels.size()) && (GameSystem.isPointInPosition(pSceneTouchEvent.getX(), pSceneTouchEvent.getY(), _single.get(_buttonPressed))) && (levels.get(_buttonPressed).isUnlocked() == true))
	  			{
	  				_base.getGameData().setLevel(_buttonPressed);
	  				
	  				// setBattleTheme picks a theme from the level's position; in multiplayer the
	  				// next line replaces that choice.
	  				setBattleTheme(_buttonPressed);
	  				// a multiplayer battle takes the theme that the partner's side sets
	  				if (AsylonWorld.getGameSystem().isMultiplayer())
	  					_base.getGameData().setBattleThemeId(BattleScene.THEME_CRYSTAL_FOREST_3);

	  				_base.setScene(13);
	  				return true;
	  			}

	  			// Clearing _touch lets onTimePassed start coasting with the last _speedAfter.
	  			_touch = false;
	  		}
	  		else if (pSceneTouchEvent.isActionOutside() || pSceneTouchEvent.isActionCancel())
	  		{
	  			// Cancel or outside also clears the selection so no mission opens; coasting
	  			// resumes on the next tick.
	  			_touch = false;
				_buttonPressed = -1;
	  		}
	  	}
	  	return false;
  	}
	
	/**
	 * Chooses the battle theme by level index: the last level of this dungeon gets the boss theme,
	 * 7 and up get theme 3, 3 to 6 get theme 2, and 0 to 2 get theme 1. The boss test comes first,
	 * so with 13 levels index 12 gets the boss theme rather than theme 3.
	 */
	public void setBattleTheme(int level)
	{
		if (level == _base.getGameData().getDungeonList().getDungeon(_dungeonID).getLevels().size()-1)
			_base.getGameData().setBattleThemeId(BattleScene.THEME_CRYSTAL_FOREST_BOSS);
		else if (level >= 7)
			_base.getGameData().setBattleThemeId(BattleScene.THEME_CRYSTAL_FOREST_3);
		else if (level >= 3)
			_base.getGameData().setBattleThemeId(BattleScene.THEME_CRYSTAL_FOREST_2);
		else
			_base.getGameData().setBattleThemeId(BattleScene.THEME_CRYSTAL_FOREST_1);
	}
	
	// Method when the client move the view
	public void ClientMoveXView (int speed)
	{
		// Storing the speed lets this device's own timer keep the map coasting once the host's
		// messages stop. On the client the touch handler never sets _touch, so nothing blocks the
		// coasting there.
		MoveXView (speed);
		_speedAfter = speed;
	}
  	
  	/**
  	 * Changes only x. It takes an Entity so that sprites and texts can share it.
  	 */
  	private void MoveXSprite(Entity sprite, float pX)
  	{
  		sprite.setPosition(sprite.getX() + pX, sprite.getY());
  	}
  	
  	/**
  	 * Clamps the step so the strip never leaves the screen: BACKGROUND1 may not go right of x 0
  	 * and BACKGROUND4 may not go left of x 0, which keeps BACKGROUND1 between -2400 and 0. For
  	 * example, with BACKGROUND1 at -10 and pX 25, pX becomes 10 and BACKGROUND1 lands at 0. The
  	 * clamped step is applied to every map element so they keep their places relative to each
  	 * other; the title is not moved.
  	 */
  	protected void MoveXView (float pX)
  	{
  		if ((_sprites.get(BACKGROUND1).getX() + pX) > 0) 
  		{
  			pX = -_sprites.get(BACKGROUND1).getX();
  		}
  		else if ((_sprites.get(BACKGROUND4).getX() + pX) < 0)
  		{
  			pX = -_sprites.get(BACKGROUND4).getX();
  		}
  		
  		MoveXSprite(_sprites.get(BACKGROUND1), pX);
  		MoveXSprite(_sprites.get(BACKGROUND2), pX);
  		MoveXSprite(_sprites.get(BACKGROUND3), pX);
  		MoveXSprite(_sprites.get(BACKGROUND4), pX);
  		for (Sprite single : _single)
        {
        	MoveXSprite(single, pX);
        }
  		// Each LevelStar is moved through its own MoveX, not through MoveXSprite.
  		for (LevelStar star : _starSingle)
        {
        	if (star != null)
        		star.MoveX(pX);
        }
  		for (Text text : _textSingle)
        {
        	if (text != null)
        		MoveXSprite(text, pX);
        }
  		for (Sprite book : _book)
        {
        	if (book != null)
        		MoveXSprite(book, pX);
        }
  	}

    /**
     * Called on each timer tick. While no finger is down it replays _speedAfter and moves it one
     * pixel toward zero, so a fling slows evenly and stops; from -5 the map moves -5, -4, ... -1.
     */
    public void onTimePassed(TimerHandler pTimerHandler) 
    {
		if (_touch == false)
		{
			if (_speedAfter != 0)
			{
				MoveXView(_speedAfter);
				if (_speedAfter > 0)
				{
					_speedAfter--;
				}
				else
				{
					_speedAfter++;
				}
			}
		}
	}
    
    /**
     * Rebuilds each mission's icon, number, book and stars from the level data. An icon is
     * replaced rather than given a new texture: the old sprite is detached and a new one is
     * created at its position, so any reference taken before this call points to the detached
     * sprite. In multiplayer every mission shows as locked, whatever its unlock state.
     */
    public void UpdateScene()
    {
    	// The books are made again below.
    	for (Sprite book : _book)
    		book.detachSelf();
    	// Clearing after detaching stops repeated calls from stacking duplicate books.
    	_book.clear();
    	for (int i = 0; i < _base.getGameData().getDungeonList().getDungeon(_dungeonID).getLevels().size(); i++)
		{
    		// Check if the mission is unlocked to display the good texture and build it
    		if (_base.getGameData().getDungeonList().getDungeon(_dungeonID).getLevels().get(i).isUnlocked() == true && AsylonWorld.getGameSystem().isMultiplayer() == false)
    		{
	    		_single.get(i).detachSelf();
	    		
	    		if (i < _base.getGameData().getDungeonList().getDungeon(_dungeonID).getLevels().size()-1)
	    		{
		    		// getX and getY read the old sprite before set replaces it, so the new icon
		    		// takes its place.
		    		_single.set(i, new Sprite (_single.get(i).getX(),
	    								_single.get(i).getY(),
	    								_base.getResourceManager().getTextureRegion(this, SINGLE_OPEN).clone()));
	    		
	    			attachChild(_single.get(i));
	    			
	    			// Re-attaching the number after the new icon makes it draw above the icon.
	    			_textSingle.get(i).setVisible(true);
	    			_textSingle.get(i).detachSelf();
	    			attachChild(_textSingle.get(i));
	    		}
	    		else
	    		{
	    			// The last level gets the boss image, and its number is hidden.
	    			_single.set(i, new Sprite (_single.get(i).getX(),
	    								_single.get(i).getY(),
	    								_base.getResourceManager().getTextureRegion(this, BOSS_OPEN).clone()));
	    	    		
	    	    	attachChild(_single.get(i));
	    	    	
	    			_textSingle.get(i).setVisible(false);
	    		}
	    		
	    		if (_base.getGameData().getDungeonList().getDungeon(_dungeonID).getLevels().get(i).getStoryID() > 0)
	    		{
	    			Sprite book;
	    			if (_base.getGameData().getDungeonList().getDungeon(MAP_ID).getLevels().get(i).getScore() > 0)
	    			{
	    				// Books sit at the icon's right edge minus 20 and 40 pixels above it. The
	    				// open image is used once the level's score is above zero, and the locked
	    				// image otherwise.
	    				book = new Sprite (_single.get(i).getX() + _single.get(i).getWidth() - 20,
	    									_single.get(i).getY() - 40,
	    									_base.getResourceManager().getTextureRegion(this, BOOK_OPEN).clone());
	    			}
	    			else
	    			{
	    				book = new Sprite (_single.get(i).getX() + _single.get(i).getWidth() - 20,
										_single.get(i).getY() - 40,
										_base.getResourceManager().getTextureRegion(this, BOOK_LOCK).clone());
	    			}
					
	    			_book.add(book);
	    			attachChild(book);
	    		}
	    		
	    		// setStar receives this scene, the icon, and the large and small open and locked
	    		// star regions; the stars are then moved 8 pixels left.
	    		_starSingle.get(i).setStar(_base.getGameData().getDungeonList().getDungeon(_dungeonID).getLevels().get(i).getStars(),
					 							  this,
					 							  _single.get(i),
					 							  _base.getResourceManager().getTextureRegion(this, STAR_L_OPEN),
					 							  _base.getResourceManager().getTextureRegion(this, STAR_L_LOCK),
					 							  _base.getResourceManager().getTextureRegion(this, STAR_S_OPEN),
					 							  _base.getResourceManager().getTextureRegion(this, STAR_S_LOCK));
	    		
	    		_starSingle.get(i).MoveX(-8);
    		}
    		else
    		{
    			// A locked level, or any level in multiplayer, gets the locked image, a hidden
    			// number and no stars; a story level still shows a locked book.
    			_single.get(i).detachSelf();
	    		_single.set(i, new Sprite (_single.get(i).getX(),
	    								_single.get(i).getY(),
	    								_base.getResourceManager().getTextureRegion(this, SINGLE_LOCK).clone()));
	    		attachChild(_single.get(i));
	    		_textSingle.get(i).setVisible(false);
	    		_starSingle.get(i).detachStar();
	    		
	    		if (_base.getGameData().getDungeonList().getDungeon(_dungeonID).getLevels().get(i).getStoryID() > 0)
	    		{
	    			Sprite book;
	    			book = new Sprite (_single.get(i).getX() + _single.get(i).getWidth() - 20,
									_single.get(i).getY() - 40,
									_base.getResourceManager().getTextureRegion(this, BOOK_LOCK).clone());
					
	    			_book.add(book);
	    			attachChild(book);
	    		}
    		}
		}
    	
    	// Detaching and re-attaching the title moves it to the end of the child list, so it draws
    	// above the icons and books added earlier.
    	_sprites.get(TITLE_IMAGE).detachSelf();
    	attachChild(_sprites.get(TITLE_IMAGE));
    }
 }
