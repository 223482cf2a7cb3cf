package com.galvotro.asylon.view.scenes;

import com.galvotro.asylon.AsylonWorld;
import com.galvotro.asylon.GameSystem;

import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.input.touch.TouchEvent;

public class MainMenuScene extends BaseScene
{
	
	/**
	 * Index in both the registered textures and `_sprites`.
	 */
	public static final int BACKGROUND = 0;
	/**
	 * NAME_TEXT indexes `_texts`; the rest index `_sprites`. Index 1 is the atlas file itself and
	 * has no sprite.
	 */
	private static final int NAME_TEXT = 0,  LOGO = 2, START = 3, 
							 SETTINGS = 4, ABOUT = 5, COPYRIGHT = 6, NAME = 7;

	
	private PartnerSelectScene _partnerSelect;	
	public MainMenuScene(AsylonWorld base)
	{
		super(base);
		
		_partnerSelect = new PartnerSelectScene(base);
		
		//general menu resources
		AddFileData("menu/main/bg1.jpg", 800, 480, 0, 0, 0); //0
		// Texture entries 2 to 7 use coordinates inside the 736x431 area at (0, 481), so they are
		// regions cut from this image. For example, the name panel spans y 738 to 852, within 481
		// to 912.
		AddFileData("menu/main/mainmenu.png", 736, 431, 0, 481, 0); //1
		AddTextureData(419, 431, 0, 481, 0); //2 - logo texture
		AddTextureData(316, 99, 420, 481, 0); //3 - start texture
		AddTextureData(223, 80, 420, 581, 0); //4 - settings texture
		AddTextureData(144, 52, 420, 662, 0); //5 - about texture
		AddTextureData(267, 22, 420, 715, 0); //6 - copyright texture
		AddTextureData(282, 114, 420, 738, 0); //7 - name panel texture
		
		_fileCount = _fileNames.size();
		_textureCount = _textureWidth.size();
		
		_musicFile = "main menu.mp3";
		setOnSceneTouchListener(this);

	}
	@Override
	public void LoadResources()
	{
		super.LoadResources();
		// The partner selection's resources load after the menu's own and are unloaded before
		// them, mirroring the order.
		_partnerSelect.LoadResources();
		
	}
	@Override
	public void UnloadResources()
	{
		_partnerSelect.UnloadResources();
		super.UnloadResources();
		
	}
	@Override
	public void LoadToScene()
	{
		_sprites.add(new Sprite(0, 0, _base.getResourceManager().getTextureRegion(this, BACKGROUND))); //0
		// The null placeholder keeps each sprite index equal to its texture index. Code that walks
		// `_sprites` must allow for it.
		_sprites.add(null); //1 - no sprite for the atlas file
		_sprites.add(new Sprite(20, 10, _base.getResourceManager().getTextureRegion(this, LOGO))); //2
		_sprites.add(new Sprite(460, 165, _base.getResourceManager().getTextureRegion(this, START))); //3
		// Settings and about are stacked 20 px below the sprite above them, so their positions
		// depend on START being placed first.
		_sprites.add(new Sprite(440, _sprites.get(START).getY() + _sprites.get(START).getHeight() + 20, _base.getResourceManager().getTextureRegion(this, SETTINGS))); //4
		_sprites.add(new Sprite(560, _sprites.get(SETTINGS).getY() + _sprites.get(SETTINGS).getHeight() + 20, _base.getResourceManager().getTextureRegion(this, ABOUT))); //5
		_sprites.add(new Sprite(0, 0, _base.getResourceManager().getTextureRegion(this, COPYRIGHT))); //6
		_sprites.add(new Sprite(0, 0, _base.getResourceManager().getTextureRegion(this, NAME))); //7
		_sprites.get(COPYRIGHT).setPosition(5, _sprites.get(BACKGROUND).getHeight() - (_sprites.get(COPYRIGHT).getHeight() + 5));
		_sprites.get(NAME).setPosition(_sprites.get(BACKGROUND).getWidth() - _sprites.get(NAME).getWidth(), _sprites.get(BACKGROUND).getY());
		
		//text
		_texts.add(new ChangeableText(0, 0, _base.getResourceManager().getFont(2), "", 10)); //0
		// The name text is created empty with room for 10 characters; UpdateScene fills and
		// centres it.
		_texts.get(NAME_TEXT).setColor(1.0f, 0, 0);		
		
		
		AttachAll();
		_partnerSelect.LoadToScene();
		
		super.LoadToScene();
	}
	@Override
	public void UpdateScene()
	{
		// Re-reads the player's name from game data each time the menu is refreshed, for example
		// after a reload by LoadingScene.
		setName(_base.getGameData().getPlayer().getName());
		_partnerSelect.UpdateScene();	
	}
	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent)
	{
		// A press is recorded only through the button's scale dropping to 0.9; the touch-up checks
		// that scale to tell a real press from a finger that landed elsewhere.
		if(pSceneTouchEvent.isActionDown())
		{			
			if(GameSystem.isPointInPosition(pSceneTouchEvent.getX(), pSceneTouchEvent.getY(), _sprites.get(START)))
			{
				_sprites.get(START).setScale(0.9f);				
				_base.PlaySound(0);
			}
			else if(GameSystem.isPointInPosition(pSceneTouchEvent.getX(), pSceneTouchEvent.getY(), _sprites.get(SETTINGS)))
			{
				_sprites.get(SETTINGS).setScale(0.9f);
				_base.PlaySound(0);
			}
			else if(GameSystem.isPointInPosition(pSceneTouchEvent.getX(), pSceneTouchEvent.getY(), _sprites.get(ABOUT)))
			{
				_sprites.get(ABOUT).setScale(0.9f);
				_base.PlaySound(0);
			}
		}
		else if(pSceneTouchEvent.isActionOutside() || pSceneTouchEvent.isActionCancel())
		{
			// A cancelled or outside touch restores all three buttons so none stays shrunk.
			SetButtonScale(1.0f);
		}
		
		else if(pSceneTouchEvent.isActionUp())
		{
			if(_sprites.get(START).getScaleX() < 1.0f && GameSystem.isPointInPosition(pSceneTouchEvent.getX(), pSceneTouchEvent.getY(), _sprites.get(START)))
			{
				SetButtonScale(1.0f);
				
				// The start button picks the next scene by the player's view type, 0 giving one
				// target and any other value another.
				if(_base.getGameData().getPlayer().getViewType() == 0)
					_base.setScene(12);
				else
					_base.setScene(1);
			}
			else if(_sprites.get(ABOUT).getScaleX() < 1.0f && GameSystem.isPointInPosition(pSceneTouchEvent.getX(), pSceneTouchEvent.getY(), _sprites.get(ABOUT)))
			{
				SetButtonScale(1.0f);
				
				_base.setScene(5);
			}
			else if(_sprites.get(SETTINGS).getScaleX() < 1.0f && GameSystem.isPointInPosition(pSceneTouchEvent.getX(), pSceneTouchEvent.getY(), _sprites.get(SETTINGS)))
			{
				SetButtonScale(1.0f);
				
				_base.setScene(6);
			}
			else if(GameSystem.isPointInPosition(pSceneTouchEvent.getX(), pSceneTouchEvent.getY(), _sprites.get(NAME)))
			{
				
				// The partner selection opens as a child scene with the menu still drawn behind
				// it. Its modal update and touch flags stop the menu from updating and receiving
				// touches while it is open.
				this.setChildScene(_partnerSelect, false, true, true);
				
			}
			else
			{
				// Releasing anywhere else cancels any pending press by restoring the button sizes.
				SetButtonScale(1.0f);
			}
			
		}
			
		// Always reports the touch as unhandled, even when a button triggered.
		return false;
	}
	
	private void setName(String name)
	{
		_texts.get(NAME_TEXT).setText(name);
		// Centres the text inside the name panel using its new width. It must run after setText,
		// because the width changes with the string.
		_texts.get(NAME_TEXT).setPosition(_sprites.get(NAME).getX() + (_sprites.get(NAME).getWidth()/2.0f - _texts.get(NAME_TEXT).getWidth()/2.0f), 
										  _sprites.get(NAME).getY() + (_sprites.get(NAME).getHeight()/2.0f - _texts.get(NAME_TEXT).getHeight()/2.0f));
		
	}
	
	private void SetButtonScale(float scale)
	{
		_sprites.get(ABOUT).setScale(scale);
		_sprites.get(SETTINGS).setScale(scale);
		_sprites.get(START).setScale(scale);
	}
	
	
}
