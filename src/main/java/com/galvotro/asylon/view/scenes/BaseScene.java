/*
 * Base for game scenes. It collects a scene's resource description in parallel lists, with file
 * names plus region size, position and atlas index. The resource manager reads these through the
 * getters when LoadResources or UnloadResources hand it the scene. It also holds the sprite,
 * animated-sprite and text lists that subclasses fill, and a loaded flag set by LoadToScene.
 * Helpers attach or detach every non-null entry of those lists.
 */
package com.galvotro.asylon.view.scenes;

import com.galvotro.asylon.AsylonWorld;

import java.util.ArrayList;

import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.ChangeableText;

public abstract class BaseScene extends Scene implements Scene.IOnSceneTouchListener
{
	protected AsylonWorld _base;
	/**
	 * Holds one entry per file, while the region lists below hold one row per file followed by one
	 * row per extra region. Index i of the region lists matches _fileNames only for i below the
	 * file count.
	 */
	protected ArrayList<String> _fileNames;
	protected ArrayList<Integer> _textureWidth;
	protected ArrayList<Integer> _textureHeight;
	protected ArrayList<Integer> _texturePosX;
	protected ArrayList<Integer> _texturePosY;
	protected ArrayList<Integer> _atlasIdx;
	/**
	 * The Add methods never update these counts, so subclasses assign them after registering their
	 * data.
	 */
	protected int _fileCount;
	protected int _textureCount;
	
	protected ArrayList<Sprite> _sprites;
	protected ArrayList<AnimatedSprite> _animatedSprites;
	protected ArrayList<ChangeableText> _texts;
	
	/**
	 * The constructor sets this to "" and this class never changes it.
	 */
	protected String _musicFile;
	protected ArrayList<String> _soundFiles;
	protected ArrayList<Integer> _soundIdx;
	
	/**
	 * Set only by LoadToScene; nothing in this class clears it.
	 */
	protected boolean _loaded;
	
	public BaseScene(AsylonWorld base)
	{
		_base = base;
		_fileNames = new ArrayList<String>();
		_textureWidth = new ArrayList<Integer>();
		_textureHeight = new ArrayList<Integer>();
		_texturePosX = new ArrayList<Integer>();
		_texturePosY = new ArrayList<Integer>();
		_atlasIdx = new ArrayList<Integer>();
		_fileCount = 0;
		_textureCount = 0;
		_sprites = new ArrayList<Sprite>();
		_animatedSprites = new ArrayList<AnimatedSprite>();
		_texts = new ArrayList<ChangeableText>();
		_musicFile = "";
		_soundFiles = new ArrayList<String>();
		_soundIdx = new ArrayList<Integer>();
		_loaded = false;
	}
	
	/**
	 * Each getter returns the live field itself, so callers see and can alter the scene's own
	 * lists.
	 */
	public ArrayList<String> getFileNames()
	{
		return _fileNames;
	}
	
	public ArrayList<Integer> getTextureWidth()
	{
		return _textureWidth;
	}
	
	public ArrayList<Integer> getTextureHeight()
	{
		return _textureHeight;
	}
	
	public ArrayList<Integer> getTexturePosX()
	{
		return _texturePosX;
	}
	
	public ArrayList<Integer> getTexturePosY()
	{
		return _texturePosY;
	}
	
	public ArrayList<Integer> getAtlasIdx()
	{
		return _atlasIdx;
	}
	
	public int getFileCount()
	{
		return _fileCount;
	}
	
	public int getTextureCount()
	{
		return _textureCount;
	}
	
	public ArrayList<Sprite> getSprites()
	{
		return _sprites;
	}
	
	public ArrayList<AnimatedSprite> getAnimatedSprites()
	{
		return _animatedSprites;
	}
	
	public ArrayList<ChangeableText> getTexts()
	{
		return _texts;
	}
	
	public String getMusicFile()
	{
		return _musicFile;
	}
	
	public ArrayList<String> getSoundFiles()
	{
		return _soundFiles;
	}
	
	public ArrayList<Integer> getSoundIdx()
	{
		return _soundIdx;
	}
	
	public boolean isLoaded()
	{
		return _loaded;
	}
	
	/**
	 * Appends to every list, including _fileNames, so file rows stay aligned with the first region
	 * rows.
	 */
	protected void AddFileData(String filename, int textureWidth, int textureHeight,
			int texturePosX, int texturePosY, int atlasIdx)
	{
		_fileNames.add(filename);
		_textureWidth.add(textureWidth);
		_textureHeight.add(textureHeight);
		_texturePosX.add(texturePosX);
		_texturePosY.add(texturePosY);
		_atlasIdx.add(atlasIdx);
	}
	
	/**
	 * Appends to the region lists only, so these rows come after all file rows that were added
	 * first.
	 */
	protected void AddTextureData(int textureWidth, int textureHeight,
			int texturePosX, int texturePosY, int atlasIdx)
	{
		_textureWidth.add(textureWidth);
		_textureHeight.add(textureHeight);
		_texturePosX.add(texturePosX);
		_texturePosY.add(texturePosY);
		_atlasIdx.add(atlasIdx);
	}
	
	/**
	 * Overwrites an existing row. ArrayList.set throws IndexOutOfBoundsException if id has not
	 * been added yet.
	 */
	protected void SetFileData(int id, String filename, int textureWidth, int textureHeight,
			int texturePosX, int texturePosY, int atlasIdx)
	{
		_fileNames.set(id, filename);
		_textureWidth.set(id, textureWidth);
		_textureHeight.set(id, textureHeight);
		_texturePosX.set(id, texturePosX);
		_texturePosY.set(id, texturePosY);
		_atlasIdx.set(id, atlasIdx);
	}
	
	protected void SetTextureData(int id, int textureWidth, int textureHeight,
			int texturePosX, int texturePosY, int atlasIdx)
	{
		_textureWidth.set(id, textureWidth);
		_textureHeight.set(id, textureHeight);
		_texturePosX.set(id, texturePosX);
		_texturePosY.set(id, texturePosY);
		_atlasIdx.set(id, atlasIdx);
	}
	
	public void LoadResources()
	{
		_base.getResourceManager().LoadResources(this);
	}
	
	public void UnloadResources()
	{
		_base.getResourceManager().UnloadResources(this);
	}
	
	/**
	 * Subclasses call this after building their content to mark the scene as loaded.
	 */
	public void LoadToScene()
	{
		_loaded = true;
	}
	
	/**
	 * No-op by default; subclasses override it to refresh displayed state.
	 */
	public void UpdateScene()
	{
		
	}
	
	/**
	 * Null entries are skipped, so index placeholders such as ArchiveScene's nulls are allowed.
	 */
	protected void AttachAll()
	{
		for(Sprite s : _sprites)
		{
			if(s != null) attachChild(s);
		}
		for(AnimatedSprite s : _animatedSprites)
		{
			if(s != null) attachChild(s);
		}
		for(ChangeableText c : _texts)
		{
			if(c != null) attachChild(c);
		}
	}
	
	/**
	 * Sprite and animated-sprite removals are handed to _base.runOnUiThread instead of being done
	 * inline, while texts are detached directly in this call.
	 */
	protected void DetachAllChild()
	{
		for(AnimatedSprite as : _animatedSprites)
		{
			if(as != null)
			{
				// Copied into a final local so the anonymous Runnable can capture it; the sprite
				// loop declares its loop variable final for the same reason.
				final AnimatedSprite ref = as;
				
				_base.runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						ref.detachSelf();
					}
				});
			}
		}
		
		for(final Sprite s : _sprites)
		{
			if(s != null)
			{
				_base.runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						s.detachSelf();
					}
				});
			}
		}
		
		for(ChangeableText t : _texts)
		{
			if(t != null)
				t.detachSelf();
		}
	}
}
