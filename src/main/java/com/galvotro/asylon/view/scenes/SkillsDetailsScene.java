/*
 * Builds the skills detail screen, which shows a row of small skill icons with a lock over each
 * skill the player has not learned. Tapping an icon shows that skill's large symbol, gesture
 * picture, title image and wrapped description, but only if the player owns it. The constructor
 * registers atlas files and texture regions, LoadToScene creates and attaches the sprites, and
 * UpdateScene refreshes the locks from the player's skills and selects the first skill. Touch
 * handling runs the back button as a press-then-release control that returns to scene 1. All
 * per-skill lists share one index, which is the skill's position in the game data's skill tree.
 */
package com.galvotro.asylon.view.scenes;

import com.galvotro.asylon.AsylonWorld;
import com.galvotro.asylon.GameSystem;

import java.util.ArrayList;

import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

public class SkillsDetailsScene extends BaseScene {
	
	/**
	 * Index into _texts, not _sprites; slot 0 of _sprites is filled with null so the sprite
	 * constants below line up with their list positions.
	 */
	private static final int TEXT_DESCRIPTION = 0;
	
	/**
	 * These first constants serve both as positions in _sprites, filled in this order by
	 * LoadToScene, and as ids passed to getTextureRegion.
	 */
	private static final int BACKGROUND_VILLAGE = 1, BACKGROUND = 2, BACK_BUTTON = 3, HIGHLIGHT = 4;
	
	private static final int SYMBOL_LOCK = 5;
	
	private static final int SYMBOL_ATTACK1 = 6, SYMBOL_ATTACK2 = 7, SYMBOL_ATTACK3 = 8, SYMBOL_ATTACK4 = 9, SYMBOL_ATTACK5 = 10,
							 SYMBOL_ATTACK6 = 11, SYMBOL_ATTACK7 = 12, SYMBOL_ATTACK8 = 13, SYMBOL_ATTACK9 = 14, SYMBOL_ATTACK10 = 15;
	
	private static final int GESTURE_SMALL1 = 16, GESTURE_SMALL2 = 17, GESTURE_SMALL3 = 18, GESTURE_SMALL4 = 19, GESTURE_SMALL5 = 20, GESTURE_SMALL6 = 21,
						 GESTURE_SMALL7 = 22, GESTURE_SMALL8 = 23, GESTURE_SMALL9 = 24, GESTURE_SMALL10 = 25;
	
	private static final int GESTURE1 = 26, GESTURE2 = 27, GESTURE3 = 28, GESTURE4 = 29, GESTURE5 = 30, GESTURE6 = 31,
			 GESTURE7 = 32, GESTURE8 = 33, GESTURE9 = 34, GESTURE10 = 35;
	
	private static final int SKILL_NAME1 = 36, SKILL_NAME2 = 37, SKILL_NAME3 = 38, SKILL_NAME4 = 39, SKILL_NAME5 = 40, SKILL_NAME6 = 41,
			 SKILL_NAME7 = 42, SKILL_NAME8 = 43, SKILL_NAME9 = 44, SKILL_NAME10 = 45;
		
	/**
	 * The lists below are parallel: entry i of each belongs to skill i of the skill tree, in tree
	 * order.
	 */
	private ArrayList<Sprite> _symbolSprite;
	private ArrayList<TextureRegion> _symbolAttack;
	
	private ArrayList<Sprite> _symbolGesture;
	private ArrayList<TextureRegion> _symbolGestureTR;
	
	private ArrayList<String> _symbolDesc;
	
	private ArrayList<Sprite> _symbolGestureSmall;
	private ArrayList<TextureRegion> _symbolGestureSmallTR;
	
	private ArrayList<TextureRegion> _skillTitle;
	private ArrayList<Sprite> _skillTitleSprite;
	
	private ArrayList<Sprite> _lockSprite;
	
	/**
	 * Index of the skill last passed to SetSelectedAttack; it moves the highlight even when that
	 * skill is locked.
	 */
	private int _selectedSymbol;


	public SkillsDetailsScene(AsylonWorld base) {
		super(base);
		
		// The last argument picks the atlas: 0 for the first file and 1 for the second, which
		// holds nine of the ten large gesture images.
		AddFileData("menu/AtlasMagicSelection.png", 1024, 1024, 0, 0, 0);
		AddFileData("menu/AtlasMagicSelection2.png", 1024, 1024, 0, 0, 1);
		AddTextureData(800, 480, 0, 0, 0);//BACKGROUND
		AddTextureData(131, 46, 78, 481, 0);//BACK
		AddTextureData(75, 75, 0, 481, 0);//HIGHLIGHT
		AddTextureData(50, 50, 710, 481, 0);//LOCK
		
		AddTextureData(108, 108, 801, 0, 0);//ATTACK1
		AddTextureData(108, 108, 801, 108, 0);//ATTACK2
		AddTextureData(108, 108, 910, 216, 0);//ATTACK3
		AddTextureData(108, 108, 910, 432, 0);//ATTACK4
		AddTextureData(108, 108, 910, 108, 0);//ATTACK5
		AddTextureData(108, 108, 801, 432, 0);//ATTACK6
		AddTextureData(108, 108, 910, 324, 0);//ATTACK7
		AddTextureData(108, 108, 910, 0, 0);//ATTACK8
		AddTextureData(108, 108, 801, 324, 0);//ATTACK9
		AddTextureData(108, 108, 801, 216, 0);//ATTACK10
		
		AddTextureData(50, 50, 210, 481, 0);//GESTURE_SMALL1
		AddTextureData(50, 50, 310, 481, 0);//GESTURE_SMALL2
		AddTextureData(50, 50, 460, 481, 0);//GESTURE_SMALL3
		AddTextureData(50, 50, 660, 481, 0);//GESTURE_SMALL4
		AddTextureData(50, 50, 360, 481, 0);//GESTURE_SMALL5
		AddTextureData(50, 50, 610, 481, 0);//GESTURE_SMALL6
		AddTextureData(50, 50, 560, 481, 0);//GESTURE_SMALL7
		AddTextureData(50, 50, 260, 481, 0);//GESTURE_SMALL8
		AddTextureData(50, 50, 510, 481, 0);//GESTURE_SMALL9
		AddTextureData(50, 50, 410, 481, 0);//GESTURE_SMALL10
		
		AddTextureData(340, 340, 0, 557, 0);//GESTURE1
		AddTextureData(340, 340, 341, 0, 1);//GESTURE2
		AddTextureData(340, 340, 341, 341, 1);//GESTURE3
		AddTextureData(340, 340, 682, 682, 1);//GESTURE4
		AddTextureData(340, 340, 682, 0, 1);//GESTURE5
		AddTextureData(340, 340, 341, 682, 1);//GESTURE6
		AddTextureData(340, 340, 0, 682, 1);//GESTURE7
		AddTextureData(340, 340, 0, 0, 1);//GESTURE8
		AddTextureData(340, 340, 682, 341, 1);//GESTURE9
		AddTextureData(340, 340, 0, 341, 1);//GESTURE10
		
		AddTextureData(237, 75, 341, 541, 0);//SKILL_NAME1
		AddTextureData(163, 75, 776, 541, 0);//SKILL_NAME2
		AddTextureData(200, 75, 759, 617, 0);//SKILL_NAME3
		AddTextureData(128, 75, 341, 769, 0);//SKILL_NAME4
		AddTextureData(208, 75, 341, 617, 0);//SKILL_NAME5			
		AddTextureData(231, 75, 772, 693, 0);//SKILL_NAME6
		AddTextureData(192, 75, 579, 693, 0);//SKILL_NAME7
		AddTextureData(196, 75, 579, 541, 0);//SKILL_NAME8
		AddTextureData(237, 75, 341, 693, 0);//SKILL_NAME9
		AddTextureData(208, 75, 550, 617, 0);//SKILL_NAME10
		
		
		// Counts are taken only after every AddFileData and AddTextureData call, so any region
		// added later would not be counted.
		_fileCount = _fileNames.size();
		_textureCount = _textureWidth.size();
		
		_symbolAttack = new ArrayList<TextureRegion>();
		_symbolSprite = new ArrayList<Sprite>();
		_symbolGesture = new ArrayList<Sprite>();
		_symbolGestureTR = new ArrayList<TextureRegion>();
		_symbolDesc = new ArrayList<String>();
		_symbolGestureSmall = new ArrayList<Sprite>();
		_symbolGestureSmallTR = new ArrayList<TextureRegion>();
		_skillTitle = new ArrayList<TextureRegion>();
		_skillTitleSprite = new ArrayList<Sprite>();
		_lockSprite = new ArrayList<Sprite>();
		
		_selectedSymbol = 0;
		
		// The scene is its own touch listener, so onSceneTouchEvent below receives every touch on
		// this screen.
		this.setOnSceneTouchListener(this);
	}
	
	@Override
	public void LoadToScene()
	{
		// Placeholder so that _sprites indices 1 to 4 equal BACKGROUND_VILLAGE, BACKGROUND,
		// BACK_BUTTON and HIGHLIGHT; the description itself lives in _texts.
		_sprites.add(null);//TEXT_DESCRIPTION
		// Reuses the village background region owned by scene 1, drawn first under this scene's
		// own background.
		_sprites.add(new Sprite(0,0, _base.getResourceManager().getTextureRegion(_base.getScene(1), VillageScene.BACKGROUND)));
		_sprites.add(new Sprite(0,0, _base.getResourceManager().getTextureRegion(this, BACKGROUND)));
		_sprites.add(new Sprite(650,415, _base.getResourceManager().getTextureRegion(this, BACK_BUTTON)));
		
		_sprites.add(new Sprite(0,0, _base.getResourceManager().getTextureRegion(this, HIGHLIGHT)));
		
		_symbolAttack.add( _base.getResourceManager().getTextureRegion(this, SYMBOL_ATTACK1));
		_symbolAttack.add( _base.getResourceManager().getTextureRegion(this, SYMBOL_ATTACK2));
		_symbolAttack.add( _base.getResourceManager().getTextureRegion(this, SYMBOL_ATTACK3));
		_symbolAttack.add( _base.getResourceManager().getTextureRegion(this, SYMBOL_ATTACK4));
		_symbolAttack.add( _base.getResourceManager().getTextureRegion(this, SYMBOL_ATTACK5));
		_symbolAttack.add( _base.getResourceManager().getTextureRegion(this, SYMBOL_ATTACK6));
		_symbolAttack.add( _base.getResourceManager().getTextureRegion(this, SYMBOL_ATTACK7));
		_symbolAttack.add( _base.getResourceManager().getTextureRegion(this, SYMBOL_ATTACK8));
		_symbolAttack.add( _base.getResourceManager().getTextureRegion(this, SYMBOL_ATTACK9));
		_symbolAttack.add( _base.getResourceManager().getTextureRegion(this, SYMBOL_ATTACK10));
		
		_symbolGestureSmallTR.add( _base.getResourceManager().getTextureRegion(this, GESTURE_SMALL1));
		_symbolGestureSmallTR.add( _base.getResourceManager().getTextureRegion(this, GESTURE_SMALL2));
		_symbolGestureSmallTR.add( _base.getResourceManager().getTextureRegion(this, GESTURE_SMALL3));
		_symbolGestureSmallTR.add( _base.getResourceManager().getTextureRegion(this, GESTURE_SMALL4));
		_symbolGestureSmallTR.add( _base.getResourceManager().getTextureRegion(this, GESTURE_SMALL5));
		_symbolGestureSmallTR.add( _base.getResourceManager().getTextureRegion(this, GESTURE_SMALL6));
		_symbolGestureSmallTR.add( _base.getResourceManager().getTextureRegion(this, GESTURE_SMALL7));
		_symbolGestureSmallTR.add( _base.getResourceManager().getTextureRegion(this, GESTURE_SMALL8));
		_symbolGestureSmallTR.add( _base.getResourceManager().getTextureRegion(this, GESTURE_SMALL9));
		_symbolGestureSmallTR.add( _base.getResourceManager().getTextureRegion(this, GESTURE_SMALL10));
		
		_symbolGestureTR.add( _base.getResourceManager().getTextureRegion(this, GESTURE1));
		_symbolGestureTR.add( _base.getResourceManager().getTextureRegion(this, GESTURE2));
		_symbolGestureTR.add( _base.getResourceManager().getTextureRegion(this, GESTURE3));
		_symbolGestureTR.add( _base.getResourceManager().getTextureRegion(this, GESTURE4));
		_symbolGestureTR.add( _base.getResourceManager().getTextureRegion(this, GESTURE5));
		_symbolGestureTR.add( _base.getResourceManager().getTextureRegion(this, GESTURE6));
		_symbolGestureTR.add( _base.getResourceManager().getTextureRegion(this, GESTURE7));
		_symbolGestureTR.add( _base.getResourceManager().getTextureRegion(this, GESTURE8));
		_symbolGestureTR.add( _base.getResourceManager().getTextureRegion(this, GESTURE9));
		_symbolGestureTR.add( _base.getResourceManager().getTextureRegion(this, GESTURE10));
		
		_skillTitle.add( _base.getResourceManager().getTextureRegion(this, SKILL_NAME1));
		_skillTitle.add( _base.getResourceManager().getTextureRegion(this, SKILL_NAME2));
		_skillTitle.add( _base.getResourceManager().getTextureRegion(this, SKILL_NAME3));
		_skillTitle.add( _base.getResourceManager().getTextureRegion(this, SKILL_NAME4));
		_skillTitle.add( _base.getResourceManager().getTextureRegion(this, SKILL_NAME5));
		_skillTitle.add( _base.getResourceManager().getTextureRegion(this, SKILL_NAME6));
		_skillTitle.add( _base.getResourceManager().getTextureRegion(this, SKILL_NAME7));
		_skillTitle.add( _base.getResourceManager().getTextureRegion(this, SKILL_NAME8));
		_skillTitle.add( _base.getResourceManager().getTextureRegion(this, SKILL_NAME9));
		_skillTitle.add( _base.getResourceManager().getTextureRegion(this, SKILL_NAME10));
		
		attachChild(_sprites.get(BACKGROUND_VILLAGE));
		attachChild(_sprites.get(BACKGROUND));
		attachChild(_sprites.get(BACK_BUTTON));
		
		
		// The skill tree must hold between one and ten entries: each list of regions has ten, and
		// later code reads entry 0 of the sprite lists.
		for(int i = 0; i < _base.getGameData().getSkillTree().getSkillTree().size(); i++)
		{
			_symbolSprite.add(new Sprite( 645,25,  _symbolAttack.get(i) ));
			_symbolGesture.add( new Sprite( 40,40,  _symbolGestureTR.get(i)) );
			// Small icons sit 60 px apart along y = 413, so skill 3 starts at x = 60*3+15 = 195;
			// the lock for the same skill is placed at the same point.
			_symbolGestureSmall.add( new Sprite( 60*i + 15, 413,  _symbolGestureSmallTR.get(i)) );
			// The title is right-aligned to x = 645 + 30 = 675 and starts 15 px below the symbol;
			// a 237-wide title starts at 645 - 237 + 30 = 438, y = 40.
			_skillTitleSprite.add( new Sprite( (_symbolSprite.get(0).getX()-_skillTitle.get(i).getWidth()) + 30 , _symbolSprite.get(0).getY() + 15 , _skillTitle.get(i)) );
			// Descriptions are looked up by skill name and wrapped at 30 before storage, so
			// selecting a skill only swaps in a ready string.
			_symbolDesc.add( GameSystem.WrapText( _base.getGameData().getSkillTree().getDesc(_base.getGameData().getSkillTree().getSkillTree().get(i).getName()), 30) );
			_lockSprite.add(  new Sprite( 60*i + 15, 413,  _base.getResourceManager().getTextureRegion(this, SYMBOL_LOCK)) );
		}
		
		// The description sits 40 px right of the gesture picture and 20 px below the first title;
		// with a 75-high title, y = 40 + 75 + 20 = 135. The 200 caps how many characters setText
		// can show later.
		this._texts.add(new ChangeableText( _symbolGesture.get(0).getX() + _symbolGesture.get(0).getWidth() + 40, _skillTitleSprite.get(0).getY() 
				 + _skillTitleSprite.get(0).getHeight() + 20, _base.getResourceManager().getFont(1), _symbolDesc.get(0), 200 ));//TEXT_DESCRIPTION
		
		// Attach order is draw order, so every title is drawn before, and thus under, the large
		// symbols.
		for(Sprite s : _skillTitleSprite) // Must be behind _symbolSprite
		{
			_sprites.add(s);
			attachChild(s);
		}
		
		for(Sprite s : _symbolSprite)
		{
			_sprites.add(s);
			attachChild(s);
		}
		
		for(Sprite s : _symbolGesture)
		{
			_sprites.add(s);
			attachChild(s);
		}
		
		// The text is attached before the highlight, the small icons and the locks, so all of
		// those are drawn above it.
		attachChild(_texts.get(TEXT_DESCRIPTION));
		
		attachChild(_sprites.get(HIGHLIGHT));
		
		for(Sprite s : _symbolGestureSmall)
		{
			_sprites.add(s);
			attachChild(s);
		}
		
		// Locks are attached last so they cover the small icons at the same positions.
		for(Sprite s : _lockSprite)
		{
			_sprites.add(s);
			attachChild(s);
		}
		
		super.LoadToScene();
	}

	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
		// A press on the back button only shrinks it to 0.9 as a pressed mark and plays a sound;
		// the scene changes on release.
		if (pSceneTouchEvent.isActionDown())
		{
			if ( GameSystem.isPointInPosition( pSceneTouchEvent.getX(), pSceneTouchEvent.getY(), _sprites.get( BACK_BUTTON) ) ) {
				_sprites.get(BACK_BUTTON).setScale(0.9f);
				
				_base.PlaySound(0);
				return true;
			}
			for(int i = 0; i < _symbolSprite.size(); i++)
			{
				// The hit test uses the small icon, not its lock, so locked skills can be selected
				// too; SetSelectedAttack then shows no details for them.
				if(GameSystem.isPointInPosition(pSceneTouchEvent.getX(), pSceneTouchEvent.getY(), _symbolGestureSmall.get(i) ))
				{
					SetSelectedAttack(i);
					return true;
				}
			}
			
		}
		else if(pSceneTouchEvent.isActionUp())
		{
			if (GameSystem.isPointInPosition(pSceneTouchEvent.getX(), pSceneTouchEvent.getY(), _sprites.get(BACK_BUTTON) ))
			{
				// A scale below 1 means the press began on the button, so sliding onto it and
				// releasing does not navigate.
				if( _sprites.get(BACK_BUTTON).getScaleX() < 1.0f)//button was pressed down
				{
					_sprites.get(BACK_BUTTON).setScale(1.0f);			
					_base.setScene(1);
					
					return true;
				}
				
			}
			
			// Any other release, including one on the button without a prior press, restores the
			// normal size.
			_sprites.get(BACK_BUTTON).setScale(1.0f);
		}
		else if (pSceneTouchEvent.isActionCancel() || pSceneTouchEvent.isActionOutside() ) {
			_sprites.get(BACK_BUTTON).setScale(1.0f);
		}
		
		// False leaves the touch unhandled, including presses that hit neither the button nor an
		// icon.
		return false;
	}
	
	public void SetSelectedAttack(int select)
	{
		// Out-of-range indices are ignored, leaving both the display and _selectedSymbol
		// unchanged.
		if(select < 0 || select >= _symbolGestureSmall.size())
			return;
		
		_selectedSymbol = select;
		
		// Everything for every skill is hidden first, so at most one skill's details show after
		// the call.
		for(Sprite s : _symbolSprite)
			s.setVisible(false);
		for(Sprite s : _symbolGesture)
			s.setVisible(false);
		for(Sprite s : _skillTitleSprite)
			s.setVisible(false);		
		
		_texts.get(TEXT_DESCRIPTION).setVisible(false);
		
		// Ownership is checked by name in the player's skill list; if the skill is not owned, its
		// details stay hidden.
		if(_base.getGameData().getPlayer().getSkills().contains(_base.getGameData().getSkillTree().getSkillTree().get(_selectedSymbol).getName()))
		{
			_symbolSprite.get(_selectedSymbol).setVisible(true);
			_symbolGesture.get(_selectedSymbol).setVisible(true);
			_skillTitleSprite.get(_selectedSymbol).setVisible(true);	
			
			_texts.get(TEXT_DESCRIPTION).setText(_symbolDesc.get(select));
			
			_texts.get(TEXT_DESCRIPTION).setVisible(true);
		}
		
		// The 75-wide highlight is shifted 13 px up and left to centre it on the 50-wide icon:
		// skill 2 at (135, 413) puts the highlight at (122, 400).
		_sprites.get(HIGHLIGHT).setPosition(_symbolGestureSmall.get(_selectedSymbol).getX()-13, _symbolGestureSmall.get(_selectedSymbol).getY()-13);
	}

	@Override
	public void UpdateScene() {
		// All locks are shown first, then the loop hides only those for skills the player owns, so
		// locks for skills no longer owned return too.
		for(Sprite s : _lockSprite)
			s.setVisible(true);
		
		// Each owned skill name is mapped to its tree position, which must lie inside the lock
		// list.
		for(int i = 0; i < _base.getGameData().getPlayer().getSkills().size(); i++)
			_lockSprite.get(_base.getGameData().getSkillTree().getSkillIndexFromTree( _base.getGameData().getPlayer().getSkills().get(i) )).setVisible(false);
		
		
		// Each refresh resets the view to the first skill, dropping any earlier selection.
		SetSelectedAttack(0);
	}

}
