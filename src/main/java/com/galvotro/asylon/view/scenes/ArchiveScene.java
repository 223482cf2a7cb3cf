/*
 * Shows a browsable archive of six monster entries, each with a portrait, a title and a wrapped
 * description that can be scrolled. The constructor registers file and texture-region data with
 * the base class in an order that the index constants depend on. LoadToScene then builds sprites
 * and texts in that same index order. The touch handler drives paging and scrolling: a press
 * shrinks a button to 0.9 scale, and only a release over a button that is still shrunk fires its
 * action. Entries that the game data reports as locked show a black silhouette and placeholder
 * text.
 */
package com.galvotro.asylon.view.scenes;

import com.galvotro.asylon.AsylonWorld;
import com.galvotro.asylon.GameSystem;

import java.util.ArrayList;

import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.input.touch.TouchEvent;

public class ArchiveScene extends BaseScene
{
	/**
	 * These constants double as positions in _sprites and as texture-region indices, while
	 * TEXT_TITLE and TEXT_DESCRIPTION are positions in _texts. Positions 0 and 1 of _sprites are
	 * therefore held by null placeholders.
	 */
	private static final int TEXT_TITLE = 0;
	private static final int TEXT_DESCRIPTION = 1;
	private static final int BACKGROUND_MASK = 2;
	private static final int BACKGROUND = 3;
	private static final int DOWN_BUTTON = 4;
	private static final int UP_BUTTON = 5;
	private static final int RIGHT_BUTTON = 6;
	private static final int LEFT_BUTTON = 7;
	private static final int BACK_BUTTON = 8;
	private static final int MASKMAN = 9;
	private static final int ZIPPERMAN = 10;
	private static final int MAGICIAN = 11;
	private static final int ANCHORMAN = 12;
	private static final int BOSS_SHAPE_1 = 13;
	private static final int BOSS_SHAPE_2 = 14;
	
	/**
	 * Y of the previous drag event, so each move scrolls by the change since the last event rather
	 * than since the press.
	 */
	private float _oldY;
	
	private ArrayList<Sprite> _archives; //monster images for archive
	private ArrayList<String> _archivesDesc; //description of monster
	private ArrayList<String> _archivesTitle;
	
	/**
	 * Set when a press lands on the description mask; while set, move events scroll the
	 * description.
	 */
	private boolean _isTextHolderTouch;
	/**
	 * Index shared by _archives, _archivesTitle and _archivesDesc. The unlock check passes it plus
	 * one, so the unlock ids are 1-based.
	 */
	private int _archiveSelected;
	
	public ArchiveScene(AsylonWorld base)
	{
		super(base);
		
		/* Add FileName with TextureData -> procedure must be in order */
		AddFileData("menu/archive.png", 949, 480, 0, 0, 0);
		// monsters.png is placed at y 481 on atlas 0, directly below archive.png's 480 rows, while
		// archive2.jpg gets atlas 1 to itself.
		AddFileData("monster/monsters.png", 1024, 446, 0, 481, 0);
		AddFileData("menu/archive2.jpg", 371, 285, 0, 0, 1);
		/* Image only -> procedure must be in order */
		AddTextureData(800, 480, 0, 0, 0);
		AddTextureData(38, 51, 801, 59, 0);
		AddTextureData(38, 51, 840, 59, 0);
		AddTextureData(75, 60, 801, 111, 0);
		AddTextureData(75, 60, 877, 111, 0);
		AddTextureData(160, 70, 801, 0, 0);
		// Portrait regions, indices 9–14 (MASKMAN to BOSS_SHAPE_2), are cut from the monsters.png
		// slot at y 481 and y 768.
		AddTextureData(145, 286, 0, 481, 0);
		AddTextureData(168, 286, 146, 481, 0);
		AddTextureData(128, 159, 0, 768, 0);
		AddTextureData(186, 297, 315, 481, 0);
		AddTextureData(315, 336, 502, 481, 0);
		AddTextureData(206, 281, 818, 481, 0);
		/* Load in procedure must be in order the same with above */
		_fileCount = _fileNames.size();
		// 3 files and 15 regions, because the three AddFileData calls also count as regions.
		_textureCount = _textureWidth.size();
		
		_archives = new ArrayList<Sprite>();
		_archivesDesc = new ArrayList<String>();
		_archivesTitle = new ArrayList<String>();
		_isTextHolderTouch = false;
		_archiveSelected = 0;
		// BaseScene implements the touch-listener interface, so the scene receives its own touch
		// events.
		setOnSceneTouchListener(this);
	}
	
	@Override
	public void LoadToScene()
	{
		_sprites.add(null); //placeholder so sprite indices line up with TEXT_TITLE
		_sprites.add(null); //placeholder so sprite indices line up with TEXT_DESCRIPTION
		// Each add must land at the list position equal to its constant, because later lookups use
		// _sprites.get(CONSTANT).
		_sprites.add(new Sprite(374, 87, _base.getResourceManager().getTextureRegion(this, BACKGROUND_MASK)));
		_sprites.add(new Sprite(0, 0, _base.getResourceManager().getTextureRegion(this, BACKGROUND)));
		_sprites.add(new Sprite(740, 340, _base.getResourceManager().getTextureRegion(this, DOWN_BUTTON)));
		_sprites.add(new Sprite(740, 90, _base.getResourceManager().getTextureRegion(this, UP_BUTTON)));
		_sprites.add(new Sprite(240 + 25, 420, _base.getResourceManager().getTextureRegion(this, LEFT_BUTTON)));
		_sprites.add(new Sprite(20, 420, _base.getResourceManager().getTextureRegion(this, RIGHT_BUTTON)));
		_sprites.add(new Sprite(640, 420, _base.getResourceManager().getTextureRegion(this, BACK_BUTTON)));
		_sprites.add(new Sprite(75, 75, _base.getResourceManager().getTextureRegion(this, MASKMAN)));
		_sprites.add(new Sprite(75, 75, _base.getResourceManager().getTextureRegion(this, ZIPPERMAN)));
		_sprites.add(new Sprite(75, 75, _base.getResourceManager().getTextureRegion(this, MAGICIAN)));
		_sprites.add(new Sprite(75, 75, _base.getResourceManager().getTextureRegion(this, ANCHORMAN)));
		_sprites.add(new Sprite(75, 75, _base.getResourceManager().getTextureRegion(this, BOSS_SHAPE_1)));
		_sprites.add(new Sprite(75, 75, _base.getResourceManager().getTextureRegion(this, BOSS_SHAPE_2)));
		
		// These are the same Sprite objects that sit in _sprites 9–14, so visibility and colour
		// changes made through _archives affect the attached children.
		_archives.add(_sprites.get(MASKMAN));
		_archives.add(_sprites.get(ZIPPERMAN));
		_archives.add(_sprites.get(MAGICIAN));
		_archives.add(_sprites.get(ANCHORMAN));
		_archives.add(_sprites.get(BOSS_SHAPE_1));
		_archives.add(_sprites.get(BOSS_SHAPE_2));
		
		_archivesDesc.add(GameSystem.WrapText("He was kind and noble when he was with his partner. His " +
				"transformation into a monster began when he had gone to asylon world and parted with his partner." +
				" Without imaginary friend, his partner life  in the human world begins to change " +
				"His partner are changing, slowly into a criminal. Each little crime his partner did, reducing the shame" +
				" to make a bigger crime. His heart became hardened. " +
				"His partner change and strong bond between those two, made maskman  slowly turned into a monster. " +
				"Loss the sense of shame for evil symbolized by the emergence of  mask on his face and " +
				"the hard scale that covered his skin forever.", 38));
		_archivesDesc.add(GameSystem.WrapText("Zipperman partner weak body makes him a bullying target " +
				"by his friends. " +
				"Having an imaginary friend made his partner strong and cheerful. " +
				"When his partner turn into teenager, zipperman was called into asylon world." +
				"  The darkness in his partner childhood and the absence of imaginary friends make him possessed by madness." +
				" Violence is Zipperman partner new friend. Violence also became zipperman new friend. " +
				"Thus zipperman change into violence monster that attack everything around him.", 38));
		_archivesDesc.add(GameSystem.WrapText("His partner is a child who is intelligent and full of curiosity. His partner" +
				" trait is also transmitted to the magician, an imaginary friend that has high intelligence and full of curiosity." +
				" Unfortunately, when his master became an adult, his partner used his intelligence to deceive and commit a crime." +
				" His partner darkness also affects magician who was already lived in asylon world. The darkness changes magician." +
				" Magician started to learn the prohibited fire magic in asylon world and turns into evil.", 38));
		_archivesDesc.add(GameSystem.WrapText("His partner was a shy child. For his partner, anchorman is a friend who" +
				" understands all the pain and pleasure he felt. " +
				"Losing imaginary friend made anchorman partner trap in solitude. He begin to bury all the grief and negative feeling in his heart. " +
				"Finally he trapped, drowned in a deep sadness, like a broken anchor that lost in a dark deep sea.", 38));
		_archivesDesc.add(GameSystem.WrapText("Imaginary Friends of Rito. She was a loyal and cheerful imaginary friends who" +
				" will always accompany Rito anytime she could. " +
				"But the burnt forest incident has also burn Rito's heart. Rito become cold-hearted person, and Crystal feels no more affection of Rito." +
				" When the time comes that they're apart, Crystal still feels guilty toward Rito because she can't prevent the forest from getting burnt." +
				" That guilt haunts Crystal and lead her to a misunderstanding.", 38));
		_archivesDesc.add(GameSystem.WrapText("Crystal second from appears when she has lost her mind. " +
				"What she can only think about was freezing the forest so that it can't be burned. " +
				"Without hesitating, she will try to freeze and eliminate anything that got on her way.", 38));
		_archivesTitle.add("Maskman");
		_archivesTitle.add("Zipperman");
		_archivesTitle.add("Magician");
		_archivesTitle.add("Anchorman");
		_archivesTitle.add("Crystal (form one)");
		_archivesTitle.add("Crystal (form two)");
		
		// The last argument is the text's character capacity: 30 for titles, whose longest value,
		// "Crystal (form one)", has 18 characters.
		_texts.add(new ChangeableText(375, 35, _base.getResourceManager().getFont(2), _archivesTitle.get(0), 30));
		// Placed 10 px right of and 5 px below the mask's top-left corner. That +5 is also the top
		// scroll limit in MoveYDescription and the reset position in UpdateScene.
		_texts.add(new ChangeableText(_sprites.get(BACKGROUND_MASK).getX()+10, _sprites.get(
				BACKGROUND_MASK).getY()+5, _base.getResourceManager().getFont(1), _archivesDesc.get(0), 1000));
		
		for(Sprite icon : _archives)
		{
			// Centres each portrait on x 180 and rests its bottom on y 410. For example, Maskman
			// at 145x286 goes to (107.5, 124).
			icon.setPosition(180 - (icon.getWidth()/2), 410 - icon.getHeight());
			icon.setVisible(false);
		}
		_archives.get(_archiveSelected).setVisible(true);
		
		// Attach order is draw order, so the mask and description are attached before BACKGROUND
		// and the background is drawn over them.
		attachChild(_sprites.get(BACKGROUND_MASK));
		attachChild(_texts.get(TEXT_DESCRIPTION));
		attachChild(_sprites.get(BACKGROUND));
		attachChild(_texts.get(TEXT_TITLE));
		attachChild(_sprites.get(UP_BUTTON));
		attachChild(_sprites.get(DOWN_BUTTON));
		attachChild(_sprites.get(RIGHT_BUTTON));
		attachChild(_sprites.get(LEFT_BUTTON));
		attachChild(_sprites.get(BACK_BUTTON));
		
		for(int i = MASKMAN; i <= BOSS_SHAPE_2; ++i)
		{
			attachChild(_sprites.get(i));
		}
		
		// Marks the scene as loaded; subclass setup has to finish before this call.
		super.LoadToScene();
	}
	
	@Override
	public boolean onSceneTouchEvent(final Scene pScene, final TouchEvent pSceneTouchEvent)
	{
		// On press, the buttons are tested in a fixed order and the first hit wins. It is shrunk
		// as a pressed marker, sound 0 plays, and the event is consumed. A press on the mask
		// starts a drag instead.
		if(pSceneTouchEvent.isActionDown())
		{
			if(GameSystem.isPointInPosition(pSceneTouchEvent.getX(), pSceneTouchEvent.getY(), 
					_sprites.get(BACK_BUTTON)))
			{
				_sprites.get(BACK_BUTTON).setScale(0.9f);
				_base.PlaySound(0);
				return true;
			}
			else if(GameSystem.isPointInPosition(pSceneTouchEvent.getX(), pSceneTouchEvent.getY(), 
					_sprites.get(UP_BUTTON)))
			{
				_sprites.get(UP_BUTTON).setScale(0.9f);
				_base.PlaySound(0);
				return true;
			}
			else if(GameSystem.isPointInPosition(pSceneTouchEvent.getX(), pSceneTouchEvent.getY(), 
					_sprites.get(DOWN_BUTTON)))
			{
				_sprites.get(DOWN_BUTTON).setScale(0.9f);
				_base.PlaySound(0);
				return true;
			}
			else if(GameSystem.isPointInPosition(pSceneTouchEvent.getX(), pSceneTouchEvent.getY(), 
					_sprites.get(LEFT_BUTTON)))
			{
				_sprites.get(LEFT_BUTTON).setScale(0.9f);
				_base.PlaySound(0);
				return true;
			}
			else if(GameSystem.isPointInPosition(pSceneTouchEvent.getX(), pSceneTouchEvent.getY(), 
					_sprites.get(RIGHT_BUTTON)))
			{
				_sprites.get(RIGHT_BUTTON).setScale(0.9f);
				_base.PlaySound(0);
				return true;
			}
			else if(GameSystem.isPointInPosition(pSceneTouchEvent.getX(), pSceneTouchEvent.getY(), 
					_sprites.get(BACKGROUND_MASK)))
			{
				_isTextHolderTouch = true;
				_oldY = pSceneTouchEvent.getY();
				return true;
			}
		}
		else if(pSceneTouchEvent.isActionMove())
		{
			if(_isTextHolderTouch)
			{
				// A positive delta (finger moving down) moves the text down, revealing earlier
				// lines.
				MoveYDescription(pSceneTouchEvent.getY() - _oldY);
				_oldY = pSceneTouchEvent.getY();
				
				return true;
			}
		}
		else if(pSceneTouchEvent.isActionUp())
		{
			// A release fires an action only if it is over a button whose scale is below 1. A
			// press elsewhere that is released on a button therefore does nothing.
			if((GameSystem.isPointInPosition(pSceneTouchEvent.getX(), pSceneTouchEvent.getY(), 
					_sprites.get(BACK_BUTTON))) && _sprites.get(BACK_BUTTON).getScaleX() < 1)
			{
				_sprites.get(BACK_BUTTON).setScale(1f);
				_base.setScene(1);
				
				return true;
			}
			else if((GameSystem.isPointInPosition(pSceneTouchEvent.getX(), pSceneTouchEvent.getY(), 
					_sprites.get(UP_BUTTON))) && _sprites.get(UP_BUTTON).getScaleX() < 1)
			{
				// Up moves the text down by 30 px, and Down below moves it up by 30 px. Both are
				// clamped in MoveYDescription.
				MoveYDescription(30);

				_sprites.get(UP_BUTTON).setScale(1f);
				
				return true;
			}
			else if((GameSystem.isPointInPosition(pSceneTouchEvent.getX(), pSceneTouchEvent.getY(), 
					_sprites.get(DOWN_BUTTON))) && _sprites.get(DOWN_BUTTON).getScaleX() < 1)
			{
				MoveYDescription(-30);
				
				_sprites.get(DOWN_BUTTON).setScale(1f);
				
				return true;
			}
			else if((GameSystem.isPointInPosition(pSceneTouchEvent.getX(), pSceneTouchEvent.getY(), 
					_sprites.get(LEFT_BUTTON))) && _sprites.get(LEFT_BUTTON).getScaleX() < 1)
			{
				ArchivePrevious();
				
				_sprites.get(LEFT_BUTTON).setScale(1f);
				
				return true;
			}
			else if((GameSystem.isPointInPosition(pSceneTouchEvent.getX(), pSceneTouchEvent.getY(), 
					_sprites.get(RIGHT_BUTTON))) && _sprites.get(RIGHT_BUTTON).getScaleX() < 1)
			{
				ArchiveNext();
				
				_sprites.get(RIGHT_BUTTON).setScale(1f);
				
				return true;
			}
			
			// A release that fired no button restores every button scale and ends any description
			// drag.
			SetButtonScale(1f);
			_isTextHolderTouch = false;
		}
		else
		{
			// Any other action type also clears the pressed state and the drag.
			SetButtonScale(1f);
			_isTextHolderTouch = false;
		}
		
		return false;
	}
	
	/**
	 * Clamps distanceY so the text top never goes below the mask top + 5 and the text bottom never
	 * rises above the mask bottom − 5. With the mask at y 87 and 285 px high, the limits are 92
	 * and 367. Text at y 80 dragged +30 is clamped to +12 and ends at 92. Text 500 px high at y 92
	 * dragged −300 is clamped to −225, leaving its bottom at 367.
	 */
	private void MoveYDescription(float distanceY)
	{	
		// Text shorter than the mask height minus 10 (275 px here) fits inside and is never
		// scrolled.
		if(_texts.get(TEXT_DESCRIPTION).getHeight() < _sprites.get(BACKGROUND_MASK).getHeight() - 10)
			return;
		
		//reach end
		if(distanceY > 0) //if swipe top
		{
			if(distanceY + _texts.get(TEXT_DESCRIPTION).getY() > _sprites.get(BACKGROUND_MASK).getY() + 5)
			{
				distanceY = _sprites.get(BACKGROUND_MASK).getY() + 5 - _texts.get(TEXT_DESCRIPTION).getY();
			}
		}
		else //if swipe down
		{
			if(distanceY + (_texts.get(TEXT_DESCRIPTION).getY() + 
					_texts.get(TEXT_DESCRIPTION).getHeight()) < _sprites.get(BACKGROUND_MASK).getY() + 
					_sprites.get(BACKGROUND_MASK).getHeight() - 5)
			{
				distanceY = _sprites.get(BACKGROUND_MASK).getY() + _sprites.get(
						BACKGROUND_MASK).getHeight() - 5 - (
								_texts.get(TEXT_DESCRIPTION).getY() + 
								_texts.get(TEXT_DESCRIPTION).getHeight());
			}
		}
		
		_texts.get(TEXT_DESCRIPTION).setPosition(_texts.get(TEXT_DESCRIPTION).getX(), 
				_texts.get(TEXT_DESCRIPTION).getY() + distanceY); //move text
	}
	
	/**
	 * BACK_BUTTON is always reset to 1 whatever scale is passed.
	 */
	private void SetButtonScale(float scale)
	{
		_sprites.get(BACK_BUTTON).setScale(1f);
		_sprites.get(UP_BUTTON).setScale(scale);
		_sprites.get(DOWN_BUTTON).setScale(scale);
		_sprites.get(LEFT_BUTTON).setScale(scale);
		_sprites.get(RIGHT_BUTTON).setScale(scale);
	}
	
	private void ArchiveNext()
	{
		// Stops at the last entry (index 5). The current portrait is hidden before the index
		// moves, and UpdateScene shows the new one.
		if(_archiveSelected < _archives.size() - 1)
		{
			_archives.get(_archiveSelected).setVisible(false);
			_archiveSelected++;
			UpdateScene();
		}
	}
	
	private void ArchivePrevious()
	{
		// Stops at index 0; otherwise it follows the same hide, step and refresh sequence as
		// ArchiveNext.
		if(_archiveSelected > 0)
		{
			_archives.get(_archiveSelected).setVisible(false);
			_archiveSelected--;
			UpdateScene();
		}
	}
	
	/**
	 * Shows the selected portrait and resets the description to the top, then chooses text and
	 * tint by unlock state. For example, Anchorman at index 3 checks monster 4.
	 */
	@Override
	public void UpdateScene()
	{		
		// Each entry's description starts again at the top of the mask.
		_archives.get(_archiveSelected).setVisible(true);
		_texts.get(TEXT_DESCRIPTION).setPosition(_texts.get(TEXT_DESCRIPTION).getX(), _sprites.get(BACKGROUND_MASK).getY() + 5);
		
		//check selected monster if already unlock
		if(_base.getGameData().isMonsterUnlocked(_archiveSelected + 1))
		{
			// full color if already unlocked
			_archives.get(_archiveSelected).setColor(1.0f, 1.0f, 1.0f);
			
			// set corresponding text
			_texts.get(TEXT_TITLE).setText(_archivesTitle.get(_archiveSelected));
			_texts.get(TEXT_DESCRIPTION).setText(_archivesDesc.get(_archiveSelected));
		}
		else
		{
			// if still locked make it black shadow
			_archives.get(_archiveSelected).setColor(0.0f, 0.0f, 0.0f);
			
			//show ??? on text
			_texts.get(TEXT_TITLE).setText("???");
			_texts.get(TEXT_DESCRIPTION).setText("Unknown.");
		}
	}
}
