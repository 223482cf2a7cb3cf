/*
 * Caches textures, fonts, sounds and music for an AndEngine game and lends them to scenes. Scenes
 * describe their textures in parallel lists (atlas number, position, size, file name) and list
 * their sound files. LoadResources draws the files into atlases and rewrites the scene's atlas and
 * sound numbers to absolute positions in this manager's lists, which getTextureRegion,
 * getTiledTextureRegion and getSound(scene, ...) then read through. UnloadResources hands a
 * scene's atlases to a free list for the next scene to reuse, and ClearAll releases everything.
 */
package com.galvotro.asylon.utils;

import com.galvotro.asylon.AsylonWorld;
import com.galvotro.asylon.view.scenes.BaseScene;

import java.io.IOException;
import java.util.ArrayList;

import org.anddev.andengine.audio.music.Music;
import org.anddev.andengine.audio.music.MusicFactory;
import org.anddev.andengine.audio.sound.Sound;
import org.anddev.andengine.audio.sound.SoundFactory;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.font.FontFactory;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

public class ResourceManager {
	/**
	 * Its engine supplies the texture, font, sound and music managers, and it is passed as the
	 * context to every asset factory.
	 */
	private AsylonWorld _base;
	
	/**
	 * Indexed by absolute atlas number; ClearAtlas sets a slot to null rather than removing it, so
	 * the indices that scenes store stay valid.
	 */
	private ArrayList<BitmapTextureAtlas> _atlases;
	private ArrayList<BitmapTextureAtlas> _fontAtlas;
	/**
	 * Absolute indices of atlases released by scenes, oldest first; they stay loaded in the
	 * texture manager, so reusing one only needs its sources cleared.
	 */
	private ArrayList<Integer> _unusedAtlasIdx;
	private ArrayList<Font> _fonts;
	private ArrayList<Sound> _sounds;
	private Music _music;
	/**
	 * Compared in setMusic so the same file is not reloaded when consecutive scenes share it.
	 */
	private String _currentMusicFile;
	
	public final static int DEFAULT_ATLAS_WIDTH = 1024;
	public final static int DEFAULT_ATLAS_HEIGHT = 1024;

	/**
	 * Position of button.mp3 in _sounds, which holds only when AddBaseResources runs on an empty
	 * sound list.
	 */
	public final static int SOUND_BUTTON = 0;
	
	/**
	 * Each FONT_ value is the position of that font in both _fonts and _fontAtlas.
	 */
	public final static int FONT_24 = 0;
	public final static int FONT_25_AGENCY = 1;
	public final static int FONT_30 = 2;
	public final static int FONT_32_AGENCY = 3;
	public final static int FONT_32 = 4;
	public final static int FONT_40_AGENCY = 5;
	public final static int FONT_40 = 6;
	public final static int FONT_80 = 7;
	public final static int FONT_100 = 8;
	
	public ResourceManager(final AsylonWorld pBase){
		_base = pBase;
		_atlases = new ArrayList<BitmapTextureAtlas>();
		_fontAtlas = new ArrayList<BitmapTextureAtlas>();
		_unusedAtlasIdx = new ArrayList<Integer>();
		_fonts = new ArrayList<Font>();
		_sounds = new ArrayList<Sound>();
		// These base paths are static settings on the factories, so they apply to every later
		// load, including file names that scenes supply.
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
		FontFactory.setAssetBasePath("fonts/");
		MusicFactory.setAssetBasePath("mfx/");
		SoundFactory.setAssetBasePath("mfx/sfx/");
		_currentMusicFile = "";
	}
	
	public BitmapTextureAtlas getAtlas(int pIdx){
		return _atlases.get(pIdx);
	}
	
	/**
	 * Builds a fresh region on each call from entry pIdx of the scene's lists; the atlas entry
	 * must already be absolute, e.g. a scene list [2,2,3] makes pIdx 2 use _atlases[3].
	 */
	public TextureRegion getTextureRegion(final BaseScene pBase, int pIdx){
		return new TextureRegion(
				_atlases.get(pBase.getAtlasIdx().get(pIdx)), 
				pBase.getTexturePosX().get(pIdx), 
				pBase.getTexturePosY().get(pIdx),
				pBase.getTextureWidth().get(pIdx),
				pBase.getTextureHeight().get(pIdx));
	}
	
	/**
	 * Same lookup as getTextureRegion, with the area split into pTilesX by pTilesY tiles.
	 */
	public TiledTextureRegion getTiledTextureRegion(final BaseScene pBase, int pIdx, int pTilesX, int pTilesY){
		return new TiledTextureRegion(
				_atlases.get(pBase.getAtlasIdx().get(pIdx)), 
				pBase.getTexturePosX().get(pIdx), 
				pBase.getTexturePosY().get(pIdx),
				pBase.getTextureWidth().get(pIdx),
				pBase.getTextureHeight().get(pIdx),
				pTilesX,
				pTilesY);
	}
	
	public Font getFont(int pIdx){
		return _fonts.get(pIdx);
	}
	
	public Music getMusic(){
		return _music;
	}
	
	public ArrayList<Sound> getSounds(){
		return _sounds;
	}
	
	public Sound getSound(int pIdx){
		return _sounds.get(pIdx);
	}
	
	/**
	 * pIdx is the scene's own sound number, mapped through its sound index list to the slot
	 * LoadResources assigned.
	 */
	public Sound getSound(BaseScene pBase, int pIdx){
		return _sounds.get(pBase.getSoundIdx().get(pIdx));
	}
	
	/**
	 * The new sound goes into the same slot, so the scene's index for it stays valid.
	 */
	public void setSound(BaseScene pBase, int pIdx, String pFileName){
		try {
			_sounds.get(pBase.getSoundIdx().get(pIdx)).stop();
			_sounds.get(pBase.getSoundIdx().get(pIdx)).release();
			_sounds.set(pBase.getSoundIdx().get(pIdx), 
					SoundFactory.createSoundFromAsset(_base.getEngine().getSoundManager(), _base, pFileName));
		} catch (IllegalStateException e) {
			e.printStackTrace();
        } catch (IOException e) {
                e.printStackTrace();
        }
	}
	
	public void setMusic(BaseScene pBase, boolean pLooping){
		// Nothing changes when the scene has no music file or names the current one, so the
		// existing music object is kept.
		if (!pBase.getMusicFile().equals("") && !pBase.getMusicFile().equals(_currentMusicFile)){
			try {
				// Created before the old music is stopped, so a failed load leaves the old music
				// and _currentMusicFile as they were. Nothing here starts playback.
				Music tempMusic = MusicFactory.createMusicFromAsset(_base.getEngine().getMusicManager(), _base, pBase.getMusicFile());
				if (_music != null){
					_music.stop();
					_music.release();
				}
				_currentMusicFile = pBase.getMusicFile();
				_music = tempMusic;
				_music.setLooping(pLooping);
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
					e.printStackTrace();
			}
		}
	}
	public void setMusic(BaseScene pBase){ setMusic(pBase, true); }
	
	/**
	 * remove(i) takes an int, so it removes by position and returns the stored atlas index, taking
	 * that atlas off the free list.
	 */
	private int getEmptyAtlasIdx(int pWidth, int pHeight){
		// Returns -1 when no free atlas is large enough. Otherwise it returns the one freed earliest.
		for (int i = 0; i < _unusedAtlasIdx.size(); i++)
			if (_atlases.get(_unusedAtlasIdx.get(i)).getWidth() >= pWidth && _atlases.get(_unusedAtlasIdx.get(i)).getHeight() >= pHeight)
				return _unusedAtlasIdx.remove(i);
		return -1;
	}
	
	public void AddAtlas(){ AddAtlas(DEFAULT_ATLAS_WIDTH, DEFAULT_ATLAS_HEIGHT); }
	/**
	 * Appends, so callers read the new index as size minus one. The atlas is not loaded into the
	 * texture manager here.
	 */
	public void AddAtlas(int pWidth, int pHeight){
		_atlases.add(
				new BitmapTextureAtlas(pWidth, pHeight, TextureOptions.BILINEAR));
	}
	
	/**
	 * Calling this again on the same index does nothing.
	 */
	public void ClearAtlas(int pIdx){
		if (_atlases.get(pIdx) != null){
			_atlases.get(pIdx).clearTextureAtlasSources();
			_base.getEngine().getTextureManager().unloadTexture(_atlases.get(pIdx));
			_atlases.set(pIdx, null);
		}
	}
	
	public void ClearAll(){
		// Release all font atlasses, texture atlasses and sounds
		for (int i = 0; i < _fontAtlas.size(); i++){
			_fontAtlas.get(i).clearTextureAtlasSources();
			_base.getEngine().getTextureManager().unloadTexture(_fontAtlas.get(i));
		}
		_fontAtlas.clear();
		for (int i = 0; i < _atlases.size(); i++){
			ClearAtlas(i);
		}
		// After every slot is nulled the list is emptied, so new atlases start again at index 0.
		_atlases.clear();
		for (int i = 0; i < _sounds.size(); i++){
			// Slots are null after UnloadResources has released a scene's sounds.
			if (_sounds.get(i) != null){
				_sounds.get(i).stop();
				_sounds.get(i).release();
			}
		}
		_sounds.clear();
	}
	
	/**
	 * Draws the file at the texture's stored position; regions built afterwards still use the
	 * stored width and height.
	 */
	public void ReplaceTextureRegion(final BaseScene pBase, int pIdx, String pFileName){
		BitmapTextureAtlasTextureRegionFactory.createFromAsset(			
				_atlases.get(pBase.getAtlasIdx().get(pIdx)),
				_base,
				pFileName,
				pBase.getTexturePosX().get(pIdx),
				pBase.getTexturePosY().get(pIdx));
	}
	
	public void AddBaseResources(){
		// Load fonts
		_fontAtlas.add(FONT_24, new BitmapTextureAtlas(256, 256, TextureOptions.BILINEAR));
		// true turns on antialiasing and -1 is opaque white as an ARGB int; each font has its own
		// 256 by 256 atlas.
		_fonts.add(FONT_24, FontFactory.createFromAsset(_fontAtlas.get(FONT_24), _base, "AeroviasBrasilNF.ttf", 24, true, -1));
		// The atlas must be in the texture manager and the font in the font manager before text
		// can be drawn.
		_base.getEngine().getTextureManager().loadTexture(_fontAtlas.get(FONT_24));
		_base.getEngine().getFontManager().loadFont(_fonts.get(FONT_24));
		
		_fontAtlas.add(FONT_25_AGENCY, new BitmapTextureAtlas(256, 256, TextureOptions.BILINEAR));
		_fonts.add(FONT_25_AGENCY, FontFactory.createFromAsset(_fontAtlas.get(FONT_25_AGENCY), _base, "agencyr.ttf", 25, true, -1));
		_base.getEngine().getTextureManager().loadTexture(_fontAtlas.get(FONT_25_AGENCY));
		_base.getEngine().getFontManager().loadFont(_fonts.get(FONT_25_AGENCY));
		
		_fontAtlas.add(FONT_30, new BitmapTextureAtlas(256, 256, TextureOptions.BILINEAR));
		_fonts.add(FONT_30, FontFactory.createFromAsset(_fontAtlas.get(FONT_30), _base, "AeroviasBrasilNF.ttf", 30, true, -1));
		_base.getEngine().getTextureManager().loadTexture(_fontAtlas.get(FONT_30));
		_base.getEngine().getFontManager().loadFont(_fonts.get(FONT_30));
		
		_fontAtlas.add(FONT_32_AGENCY, new BitmapTextureAtlas(256, 256, TextureOptions.BILINEAR));
		_fonts.add(FONT_32_AGENCY, FontFactory.createFromAsset(_fontAtlas.get(FONT_32_AGENCY), _base, "agencyr.ttf", 32, true, -1));
		_base.getEngine().getTextureManager().loadTexture(_fontAtlas.get(FONT_32_AGENCY));
		_base.getEngine().getFontManager().loadFont(_fonts.get(FONT_32_AGENCY));
		
		_fontAtlas.add(FONT_32, new BitmapTextureAtlas(256, 256, TextureOptions.BILINEAR));
		_fonts.add(FONT_32, FontFactory.createFromAsset(_fontAtlas.get(FONT_32), _base, "AeroviasBrasilNF.ttf", 32, true, -1));
		_base.getEngine().getTextureManager().loadTexture(_fontAtlas.get(FONT_32));
		_base.getEngine().getFontManager().loadFont(_fonts.get(FONT_32));
		
		_fontAtlas.add(FONT_40_AGENCY, new BitmapTextureAtlas(256, 256, TextureOptions.BILINEAR));
		_fonts.add(FONT_40_AGENCY, FontFactory.createFromAsset(_fontAtlas.get(FONT_40_AGENCY), _base, "agencyr.ttf", 40, true, -1));
		_base.getEngine().getTextureManager().loadTexture(_fontAtlas.get(FONT_40_AGENCY));
		_base.getEngine().getFontManager().loadFont(_fonts.get(FONT_40_AGENCY));
		
		_fontAtlas.add(FONT_40, new BitmapTextureAtlas(256, 256, TextureOptions.BILINEAR));
		_fonts.add(FONT_40, FontFactory.createFromAsset(_fontAtlas.get(FONT_40), _base, "AeroviasBrasilNF.ttf", 40, true, -1));
		_base.getEngine().getTextureManager().loadTexture(_fontAtlas.get(FONT_40));
		_base.getEngine().getFontManager().loadFont(_fonts.get(FONT_40));
		
		_fontAtlas.add(FONT_80, new BitmapTextureAtlas(256, 256, TextureOptions.BILINEAR));
		_fonts.add(FONT_80, FontFactory.createFromAsset(_fontAtlas.get(FONT_80), _base, "AeroviasBrasilNF.ttf", 80, true, -1));
		_base.getEngine().getTextureManager().loadTexture(_fontAtlas.get(FONT_80));
		_base.getEngine().getFontManager().loadFont(_fonts.get(FONT_80));
		
		_fontAtlas.add(FONT_100, new BitmapTextureAtlas(256, 256, TextureOptions.BILINEAR));
		_fonts.add(FONT_100, FontFactory.createFromAsset(_fontAtlas.get(FONT_100), _base, "AeroviasBrasilNF.ttf", 100, true, -1));
		_base.getEngine().getTextureManager().loadTexture(_fontAtlas.get(FONT_100));
		_base.getEngine().getFontManager().loadFont(_fonts.get(FONT_100));
		
		// Load basic soundfile 
		try {
			// A failed load is only logged and leaves no entry.
			_sounds.add(SoundFactory.createSoundFromAsset(_base.getEngine().getSoundManager(), _base, "button.mp3"));
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * A scene's atlas indices start as relative atlas numbers (for example 0,0,1). This rewrites
	 * them to absolute positions in _atlases. A scene that is already loaded reuses its stored
	 * absolute indices instead, and takes them out of the free ones.
	 */
	public void LoadResources(final BaseScene pBase){
		int tempAtlasIdx;

		// A loaded scene already holds absolute indices; removeAll works by value, taking all of
		// them off the free list so no other scene claims them.
		if (pBase.isLoaded()){
			tempAtlasIdx = pBase.getAtlasIdx().get(0);
			_unusedAtlasIdx.removeAll(pBase.getAtlasIdx());
		}
		else tempAtlasIdx = getEmptyAtlasIdx(DEFAULT_ATLAS_WIDTH, DEFAULT_ATLAS_HEIGHT);
		
		// List for only texturemanager to reload newly added Atlassen
		ArrayList<Integer> newAtlasIdx = new ArrayList<Integer>();  
		
		// If no empty atlas is available, create a new one and add it's idx to the newAtlasIdx
		if (tempAtlasIdx < 0){
			AddAtlas();
			tempAtlasIdx = _atlases.size() - 1;
			newAtlasIdx.add(tempAtlasIdx);
		}
		else _atlases.get(tempAtlasIdx).clearTextureAtlasSources();

		// Load the textures - with the use of multiple textureatlas sources
		ArrayList<Integer> atlasIdx = new ArrayList<Integer>();
		// Relative number of the previous texture; a larger number in the current entry means the
		// files move on to another atlas.
		int atlasCount = 0;
		for(int i = 0; i < pBase.getTextureCount(); i++){
			if (i < pBase.getFileCount()){ // In between those textures sources use the same bitmaptextureatlas
				if (pBase.isLoaded())
					tempAtlasIdx = pBase.getAtlasIdx().get(i);
				else // New textures
					if (i > 0 && pBase.getAtlasIdx().get(i) > atlasCount){ // If there are more texturesources specified than there are atlasses ...
						tempAtlasIdx = getEmptyAtlasIdx(DEFAULT_ATLAS_WIDTH, DEFAULT_ATLAS_HEIGHT); // Use new bitmaptextureatlas
						if (tempAtlasIdx < 0){ 
							// None empty available, so add a new one
							AddAtlas();							
							tempAtlasIdx = _atlases.size() - 1;
							newAtlasIdx.add(tempAtlasIdx); //  Add this new source to the list of new ones to only setload the new atlasses with the texturemanager
						}
						else _atlases.get(tempAtlasIdx).clearTextureAtlasSources();
					}
				BitmapTextureAtlasTextureRegionFactory.createFromAsset(
						_atlases.get(tempAtlasIdx),
						_base,
						pBase.getFileNames().get(i),
						pBase.getTexturePosX().get(i),
						pBase.getTexturePosY().get(i));
			} else{ // External textures
				// External textures are not drawn. Their atlas is the one the scene's files took
				// for the same relative number (atlases reused from other scenes need not be in
				// a row), or the stored one once the scene is loaded. At least one file texture
				// must come first, or atlasIdx is empty here.
				tempAtlasIdx = pBase.isLoaded() ? pBase.getAtlasIdx().get(i) : atlasIdx.get(pBase.getAtlasIdx().get(i));
			}
			// Must read the relative number before the next line overwrites it with the absolute
			// one.
			atlasCount = pBase.getAtlasIdx().get(i);
			if (!pBase.isLoaded())
				pBase.getAtlasIdx().set(i, tempAtlasIdx);
			if (!atlasIdx.contains(tempAtlasIdx))
				atlasIdx.add(tempAtlasIdx);
		}
		
		// Newly added atlas to textureManager
		for (Integer idx : atlasIdx){
			// A loaded scene adds nothing to newAtlasIdx, so only atlases created above are
			// loaded.
			if (newAtlasIdx.contains(idx))
				_base.getEngine().getTextureManager().loadTexture(_atlases.get(idx));
		}
		
		// Load the newly needed sounds
		for (int i = 0; i < pBase.getSoundFiles().size(); i++){
			try {
				_sounds.add(SoundFactory.createSoundFromAsset(_base.getEngine().getSoundManager(), _base, pBase.getSoundFiles().get(i)));
				if (i < pBase.getSoundIdx().size())
					pBase.getSoundIdx().set(i, _sounds.size() - 1);
				else
					pBase.getSoundIdx().add(_sounds.size() - 1);
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Puts every texture on one atlas of at least pWidth by pHeight, reused from the free list
	 * when one is large enough.
	 */
	public void LoadResources(final BaseScene pBase, int pWidth, int pHeight){
		// External texturesources are NOT supported in this method
		int tempAtlasIdx;
		
		if (pBase.isLoaded()){
			tempAtlasIdx = pBase.getAtlasIdx().get(0);
			_unusedAtlasIdx.removeAll(pBase.getAtlasIdx());
		}
		else tempAtlasIdx = getEmptyAtlasIdx(pWidth, pHeight);
		
        boolean addToTextureManager = false; // Load the new atlas into the texturemanager
		if (tempAtlasIdx < 0 ){
			AddAtlas(pWidth, pHeight);
			tempAtlasIdx = _atlases.size() - 1;
			addToTextureManager = true;
		}
		else _atlases.get(tempAtlasIdx).clearTextureAtlasSources();
				
		for(int i = 0; i < pBase.getTextureCount(); i++){
			// Entries beyond the file count also get this atlas, but only files are drawn.
			pBase.getAtlasIdx().set(i, tempAtlasIdx);
			if (i < pBase.getFileCount()){
				BitmapTextureAtlasTextureRegionFactory.createFromAsset(
						_atlases.get(tempAtlasIdx),
						_base,
						pBase.getFileNames().get(i),
						pBase.getTexturePosX().get(i),
						pBase.getTexturePosY().get(i));
			}
		}
		
		// A reused atlas is still in the texture manager, so only a new one is loaded.
		if (addToTextureManager)
			_base.getEngine().getTextureManager().loadTexture(_atlases.get(tempAtlasIdx));
		
		// Load the newly needed sounds
		for (int i = 0; i < pBase.getSoundFiles().size(); i++){
			try {
				_sounds.add(SoundFactory.createSoundFromAsset(_base.getEngine().getSoundManager(), _base, pBase.getSoundFiles().get(i)));
				if (i < pBase.getSoundIdx().size())
					pBase.getSoundIdx().set(i, _sounds.size() - 1);
				else
					pBase.getSoundIdx().add(_sounds.size() - 1);
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Textures are not unloaded; the atlases stay in the texture manager until LoadResources gives
	 * them out and clears them. Duplicates are skipped, so [2,2,3] frees 2 and 3 once.
	 */
	public void UnloadResources(BaseScene pBase){
		// Mark the scene's atlasses as free for reuse
		for (int i = 0; i < pBase.getAtlasIdx().size(); i++)
			if (!_unusedAtlasIdx.contains(pBase.getAtlasIdx().get(i))){
				_unusedAtlasIdx.add(pBase.getAtlasIdx().get(i));
			}
		// Release sounds
		for (int i = 0; i < pBase.getSoundIdx().size(); i++){
			// Slots are nulled, not removed, so other scenes' sound indices remain valid; this
			// scene's list points at the null slots until it is loaded again.
			_sounds.get(pBase.getSoundIdx().get(i)).release();
			_sounds.set(pBase.getSoundIdx().get(i), null);
		}
	}
}
