/*
 * Plays a six-page intro story over music and a sound clip per page, then switches to scene 7;
 * touching the screen at any point skips straight there. The constructor registers the image files
 * and sounds, LoadToScene builds one full-screen background sprite, six overlay sprites (the
 * code's Text1 to Text6) and a blinking "Tap to Skip" label, and Animate starts the show. Each
 * page method places that page's images at the same texture-atlas positions, restarts the music
 * and plays its clip, then chains modifier listeners so each overlay slides and fades in only
 * after the previous one finishes. The final modifier on the background fades the page out, and
 * its finished-listener calls the next page method, so the pages always run in order, Animate
 * first and AnimatePage6 last.
 */
package com.galvotro.asylon.view.scenes;

import com.galvotro.asylon.AsylonWorld;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.AlphaModifier;
import org.anddev.andengine.entity.modifier.DelayModifier;
import org.anddev.andengine.entity.modifier.FadeInModifier;
import org.anddev.andengine.entity.modifier.FadeOutModifier;
import org.anddev.andengine.entity.modifier.IEntityModifier.IEntityModifierListener;
import org.anddev.andengine.entity.modifier.LoopEntityModifier;
import org.anddev.andengine.entity.modifier.MoveXModifier;
import org.anddev.andengine.entity.modifier.MoveYModifier;
import org.anddev.andengine.entity.modifier.ParallelEntityModifier;
import org.anddev.andengine.entity.modifier.SequenceEntityModifier;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.scene.background.ColorBackground;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.anddev.andengine.util.modifier.IModifier;

/**
 * The scene is its own touch listener. Everything it animates lives in lists inherited from
 * BaseScene (_sprites, _texts, _soundFiles, _atlasIdx), which are indexed by the constants below.
 */
public class IntroStoryScene extends BaseScene {

   /**
    * Index into _sprites and into this scene's texture regions. The background is registered
    * first, so it gets index 0.
    */
   private static final int BACKGROUND = 0;
   
   /**
    * Index into _texts, which is a separate list from _sprites, so it can share the value 0 with
    * BACKGROUND without a clash.
    */
   private static final int TEXT_TAP_TO_SKIP = 0;  
   
   /**
    * TEXT_1 to TEXT_6 index both _sprites and the texture regions in the order the overlay files
    * are registered after the background. For example, the second AddFileData call is region 1 and
    * becomes sprite TEXT_1.
    */
   private static final int TEXT_1 = 1;
   private static final int TEXT_2 = 2;
   private static final int TEXT_3 = 3;
   private static final int TEXT_4 = 4;
   private static final int TEXT_5 = 5;
   private static final int TEXT_6 = 6;
   
   /**
    * SOUND constants index _soundFiles in the order the constructor adds them, so SOUND_1 = 0 is
    * "story/intro/1.mp3" and SOUND_6 = 5 is "story/intro/6.mp3".
    */
   private static final int SOUND_1 = 0;
   private static final int SOUND_2 = 1;
   private static final int SOUND_3 = 2;
   private static final int SOUND_4 = 3;
   private static final int SOUND_5 = 4;
   private static final int SOUND_6 = 5;
   
   
   /**
    * Only registers resources and the touch listener. No sprites exist until LoadToScene runs, so
    * Animate must not be called before that.
    */
   public IntroStoryScene(AsylonWorld base) {
	   super(base);

		// The fourth and fifth arguments, (0,0), (0,481), (0,559) and so on up to (0,871), match
		// the atlas positions every page later passes to createFromAsset. Rows after the
		// background start 78 pixels apart, so the tallest file here, 77 high at 715, ends at 791
		// before the next row at 793, and the 480-high background ends at 479, before 481.
		AddFileData("storyboard/intro1.jpg", 800, 480, 0, 0, 0);	
		AddFileData("storyboard/1a.png", 529, 44, 0, 481, 0);
		AddFileData("storyboard/5b.png", 461, 45, 0, 559, 0);
		AddFileData("storyboard/1c.png", 551, 43, 0, 637, 0);
		AddFileData("storyboard/6d.png", 479, 77, 0, 715, 0);
		AddFileData("storyboard/5e.png", 431, 41, 0, 793, 0);
		AddFileData("storyboard/5f.png", 328, 47, 0, 871, 0);
		
		// This track is stopped and played again at the start of pages 1 to 5, and once more
		// partway through page 6.
		_musicFile = "story.mp3";
		
		// The order of these adds fixes the SOUND_n indices above. Inserting a file here shifts
		// every clip after it.
		_soundFiles.add("story/intro/1.mp3");
		_soundFiles.add("story/intro/2.mp3");
		_soundFiles.add("story/intro/3.mp3");
		_soundFiles.add("story/intro/4.mp3");
		_soundFiles.add("story/intro/5.mp3"); 
		_soundFiles.add("story/intro/6.mp3"); 
		
		// Both counts are read from the lists as they stand after all the registrations above.
		_fileCount = _fileNames.size();
		_textureCount = _textureWidth.size();

		// Without this, onSceneTouchEvent would never be called and tap-to-skip would not work.
		setOnSceneTouchListener(this);
	}
   
	/**
	 * Builds the entities that Animate and the page methods drive. It creates the background, six
	 * overlays and the label, then attaches them before handing on to the base class.
	 */
	@Override
	public void LoadToScene() {
		// Resources		
		setBackground(new ColorBackground(0, 0, 0));
		

		// Sprites are added in registration order so that _sprites.get(k) uses region k. All start
		// at (0,0); the page methods move each overlay before it appears.
		_sprites.add(new Sprite(0,0, _base.getResourceManager().getTextureRegion(this, BACKGROUND)));		
		_sprites.add(new Sprite(0,0, _base.getResourceManager().getTextureRegion(this, TEXT_1)));
		_sprites.add(new Sprite(0,0, _base.getResourceManager().getTextureRegion(this, TEXT_2)));
		_sprites.add(new Sprite(0,0, _base.getResourceManager().getTextureRegion(this, TEXT_3)));
		_sprites.add(new Sprite(0,0, _base.getResourceManager().getTextureRegion(this, TEXT_4)));
		_sprites.add(new Sprite(0,0, _base.getResourceManager().getTextureRegion(this, TEXT_5)));
		_sprites.add(new Sprite(0,0, _base.getResourceManager().getTextureRegion(this, TEXT_6)));
				
		// The overlays start fully transparent. Each page's FadeInModifier brings one overlay to
		// alpha 1 when its turn comes.
		_sprites.get(TEXT_1).setAlpha(0);
		_sprites.get(TEXT_2).setAlpha(0);
		_sprites.get(TEXT_3).setAlpha(0);
		_sprites.get(TEXT_4).setAlpha(0);
		_sprites.get(TEXT_5).setAlpha(0);
		_sprites.get(TEXT_6).setAlpha(0);
				

		// The label uses font 1 from the resource manager and is the only entry in _texts, at
		// index TEXT_TAP_TO_SKIP.
		_texts.add(new ChangeableText(0,0, _base.getResourceManager().getFont(1), "Tap to Skip"));
		_texts.get(TEXT_TAP_TO_SKIP).setScale(2);
		// With scale 2 about its centre, the drawn label reaches 1.5 widths to the right of x and
		// 1.5 heights below y. For a text 100 wide, x = 800 - 150 - 10 = 640, so it is drawn from
		// 590 to 790, 10 pixels clear of the right edge; the bottom is placed the same way against
		// 480.
		_texts.get(TEXT_TAP_TO_SKIP).setPosition(800 - _texts.get(TEXT_TAP_TO_SKIP).getWidth() * 1.5f - 10, 480 - _texts.get(TEXT_TAP_TO_SKIP).getHeight() * 1.5f - 10);
		
		AttachAll();
		
		super.LoadToScene();
		
		
	}
	

	/**
	 * Only the down part of a touch counts, and it returns true. Moves and ups return false, so
	 * one tap triggers a single scene switch.
	 */
	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
		boolean eventHandled = false;
		
		if (pSceneTouchEvent.isActionDown()) {
			// Stopping all audio first keeps the story's music and clip from carrying over into
			// scene 7.
			_base.StopAllSoundAndMusic();
			// This is the same scene the story switches to when page 6 finishes on its own.
			_base.setScene(7);
			eventHandled = true;
		} 
		
		return eventHandled;		
	}
	
	
	/**
	 * Restarts the whole story from page 1. It needs LoadToScene to have filled _sprites and
	 * _texts (get throws IndexOutOfBoundsException on an empty list) and needs _atlasIdx to hold
	 * at least four entries.
	 */
	public void Animate() {
	
		// Clear old animation from sprites;
		for(Sprite s : _sprites)
		{
			// Clearing modifiers drops any chain left from an earlier run, including pending
			// listeners that would otherwise call a later AnimatePage method on top of the new
			// run. Alpha 0 hides every sprite, background included.
			s.clearEntityModifiers();
			s.setAlpha(0);
		}
		
		// Clearing the label's modifiers stops a second blink loop from stacking on a loop left by
		// a previous run.
		_texts.get(TEXT_TAP_TO_SKIP).clearEntityModifiers();
		
		// Clears the sources of the atlas at _atlasIdx.get(0) before the page-1 background is
		// added at (0,0). The atlases at indices 1 to 3 receive overlay images at the
		// constructor's row positions.
		_base.getResourceManager().getAtlas(_atlasIdx.get(0)).clearTextureAtlasSources();
		BitmapTextureAtlasTextureRegionFactory.createFromAsset(_base.getResourceManager().getAtlas(_atlasIdx.get(0)), _base, "storyboard/intro1.jpg", 0, 0);
		BitmapTextureAtlasTextureRegionFactory.createFromAsset(_base.getResourceManager().getAtlas(_atlasIdx.get(1)), _base, "storyboard/1a.png", 0, 481);
		BitmapTextureAtlasTextureRegionFactory.createFromAsset(_base.getResourceManager().getAtlas(_atlasIdx.get(2)), _base, "storyboard/1b.png", 0, 559);
		BitmapTextureAtlasTextureRegionFactory.createFromAsset(_base.getResourceManager().getAtlas(_atlasIdx.get(3)), _base, "storyboard/1c.png", 0, 637);
				
		// The same three steps start every page: stop everything, start the music again, then play
		// that page's clip.
		_base.StopAllSoundAndMusic();
		_base.PlayMusic();
		_base.PlaySound(this, SOUND_1);
				
		// The label fades from alpha 1 to 0 over 1 second, then back to 1 over 1 second.
		// LoopEntityModifier is given no count, so it repeats this 2-second blink until the
		// modifiers are cleared.
		_texts.get(TEXT_TAP_TO_SKIP).registerEntityModifier(new LoopEntityModifier(new SequenceEntityModifier(new AlphaModifier(1, 1, 0), new AlphaModifier(1, 0, 1))));

		
		// Undoes the alpha 0 set by the reset loop. The page-1 FadeInModifier then runs from 0 to
		// 1 over the next second.
		_sprites.get(BACKGROUND).setPosition(0, 0);
		_sprites.get(BACKGROUND).setAlpha(1);
		_sprites.get(BACKGROUND).setVisible(true);

				
		// Page 1		
        FadeInModifier page1 = new FadeInModifier(1, new IEntityModifierListener() {
			
			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
				
			}
			
			// Runs when the background's 1-second fade-in ends. Each following overlay is started
			// from the previous overlay's finished-listener, so they never overlap.
			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
				// x is fixed at 15 here while the MoveYModifier below slides y from 0 to 30 during
				// the 1-second fade-in. A 1-second hold follows, so this step takes 2 seconds.
				_sprites.get(TEXT_1).setPosition(15, 30);
				
				// Text1
				SequenceEntityModifier seq1 = new SequenceEntityModifier(new IEntityModifierListener() {
					
					@Override
					public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
						
					}
					
					@Override
					public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
						// TEXT_2 slides left from x 75 to 15 at y 120 while it fades in. This
						// parallel modifier has no trailing delay, so TEXT_3 starts as soon as the
						// 1 second is up.
						_sprites.get(TEXT_2).setPosition(15, 120);
						
						// Text2
						ParallelEntityModifier seq2 = new ParallelEntityModifier(new IEntityModifierListener() {
							
							@Override
							public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
								
							}
							
							@Override
							public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
								// TEXT_3 rises from y 240 to 200 at x 15 while it fades in.
								_sprites.get(TEXT_3).setPosition(15, 200);
								
								// Text3
								ParallelEntityModifier seq3 = new ParallelEntityModifier(new IEntityModifierListener() {
									
									@Override
									public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
										
									}
									
									@Override
									public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
										// The background carries the page's hold and exit. It
										// waits 4 seconds, then fades out over 1 second, and its
										// finished-listener starts page 2. Page 1 therefore lasts
										// 1 + 2 + 1 + 1 + 4 + 1 = 10 seconds.
										SequenceEntityModifier seq4 = new SequenceEntityModifier(new DelayModifier(4), new FadeOutModifier(1, new IEntityModifierListener() {
											
											@Override
											public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
												// These fade-outs are started together with the
												// background's fade-out so all sprites dim together.
												// Each sprite gets its own clone because a modifier
												// instance keeps its own elapsed time and cannot
												// drive two entities.
												FadeOutModifier out = new FadeOutModifier(1);
												out.setRemoveWhenFinished(true);
												_sprites.get(TEXT_1).registerEntityModifier(out);
												_sprites.get(TEXT_2).registerEntityModifier(out.clone());
												_sprites.get(TEXT_3).registerEntityModifier(out.clone());
											}
											
											@Override
											public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
												// This runs inside the background's fade-out
												// listener, so the next page begins only once the
												// background is fully transparent. That page's own
												// fade-in brings the background back.
												AnimatePage2();
											}
										}));
										seq4.setRemoveWhenFinished(true);
										
										_sprites.get(BACKGROUND).registerEntityModifier(seq4);
									}
								}, new FadeInModifier(1), new MoveYModifier(1, 240, 200));
								seq3.setRemoveWhenFinished(true);
								_sprites.get(TEXT_3).registerEntityModifier(seq3);
								 
							}
						}, new FadeInModifier(1), new MoveXModifier(1, 75, 15));
						seq2.setRemoveWhenFinished(true);
						_sprites.get(TEXT_2).registerEntityModifier(seq2);
						 
					}
					
				}, new ParallelEntityModifier(new FadeInModifier(1), new MoveYModifier(1, 0, 30)), new DelayModifier(1));
				seq1.setRemoveWhenFinished(true);
				_sprites.get(TEXT_1).registerEntityModifier(seq1);
				
			}
		}); 
		// Every modifier in this scene is marked remove-when-finished so it drops off its entity
		// once done. Otherwise each page would leave spent modifiers on the background and
		// overlays.
		page1.setRemoveWhenFinished(true);
		// The background's fade-in is the first link in the page-1 chain; everything else on the
		// page is started from its finished-listener.
		_sprites.get(BACKGROUND).registerEntityModifier(page1);
        
	}
	
	/**
	 * Page 2 uses only two overlays. It follows the same pattern as page 1: load images, restart
	 * audio, fade the background in, chain the overlays, then hold and fade out into page 3.
	 */
	private void AnimatePage2()
	{
		// Replaces the background at (0,0) and the first two overlay rows. TEXT_3 to TEXT_6 are
		// not used on this page and stay transparent.
		_base.getResourceManager().getAtlas(_atlasIdx.get(0)).clearTextureAtlasSources();
		BitmapTextureAtlasTextureRegionFactory.createFromAsset(_base.getResourceManager().getAtlas(_atlasIdx.get(0)), _base, "storyboard/intro2.jpg", 0, 0);
		BitmapTextureAtlasTextureRegionFactory.createFromAsset(_base.getResourceManager().getAtlas(_atlasIdx.get(1)), _base, "storyboard/2a.png", 0, 481);
		BitmapTextureAtlasTextureRegionFactory.createFromAsset(_base.getResourceManager().getAtlas(_atlasIdx.get(2)), _base, "storyboard/2b.png", 0, 559);
		
		_base.StopAllSoundAndMusic();
		_base.PlayMusic();
		// This page's clip is SOUND_2, the second file added in the constructor.
		_base.PlaySound(this, SOUND_2);
				
		// Page 2
		FadeInModifier page2 = new FadeInModifier(1, new IEntityModifierListener() {
			
			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
				
			}
			
			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
				// TEXT_1 ends at (350, 90). It fades in while sliding left from x 435, then holds
				// for 1 second.
				_sprites.get(TEXT_1).setPosition(350, 90);
				
				// Text1
				SequenceEntityModifier seq1 = new SequenceEntityModifier(new IEntityModifierListener() {
					
					@Override
					public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
						
					}
					
					@Override
					public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
						// TEXT_2 slides right from x 390 to 435 at y 140 while it fades in, the
						// opposite direction to TEXT_1.
						_sprites.get(TEXT_2).setPosition(435, 140);
						
						// Text2
						ParallelEntityModifier seq2 = new ParallelEntityModifier(new IEntityModifierListener() {
							
							@Override
							public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
								
							}
							
							@Override
							public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
								// The background holds for 3 seconds, then fades out over 1
								// second, so page 2 runs 1 + 2 + 1 + 3 + 1 = 8 seconds before page
								// 3.
								SequenceEntityModifier seq3 = new SequenceEntityModifier(new DelayModifier(3), new FadeOutModifier(1, new IEntityModifierListener() {
									
									@Override
									public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
										// Only the two overlays shown on this page are faded, each
										// by its own modifier instance.
										FadeOutModifier out = new FadeOutModifier(1);
										out.setRemoveWhenFinished(true);
										_sprites.get(TEXT_1).registerEntityModifier(out);
										_sprites.get(TEXT_2).registerEntityModifier(out.clone());
									}
									
									@Override
									public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
										// Page 3 starts only after the background has fully faded
										// out.
										AnimatePage3();
									}
								}));
								seq3.setRemoveWhenFinished(true);
								_sprites.get(BACKGROUND).registerEntityModifier(seq3);
							}
						}, new FadeInModifier(1), new MoveXModifier(1, 390, 435));
						seq2.setRemoveWhenFinished(true);
						_sprites.get(TEXT_2).registerEntityModifier(seq2);
						 
					}
					
				}, new ParallelEntityModifier(new FadeInModifier(1), new MoveXModifier(1, 435, 350)), new DelayModifier(1));
				seq1.setRemoveWhenFinished(true);
				_sprites.get(TEXT_1).registerEntityModifier(seq1);
				
			}
		}); 
		page2.setRemoveWhenFinished(true);
		_sprites.get(BACKGROUND).registerEntityModifier(page2);

	}
	
	/**
	 * Page 3 has four overlays. Two of them are plain parallel steps with no hold, and two are
	 * sequences that add a 1-second hold.
	 */
	private void AnimatePage3()
	{
		// As with the earlier pages, the atlas at _atlasIdx.get(0) is cleared before the new
		// background is placed at (0,0).
		_base.getResourceManager().getAtlas(_atlasIdx.get(0)).clearTextureAtlasSources();
		BitmapTextureAtlasTextureRegionFactory.createFromAsset(_base.getResourceManager().getAtlas(_atlasIdx.get(0)), _base, "storyboard/intro3.jpg", 0, 0);
		BitmapTextureAtlasTextureRegionFactory.createFromAsset(_base.getResourceManager().getAtlas(_atlasIdx.get(1)), _base, "storyboard/3a.png", 0, 481);
		BitmapTextureAtlasTextureRegionFactory.createFromAsset(_base.getResourceManager().getAtlas(_atlasIdx.get(2)), _base, "storyboard/3b.png", 0, 559);
		// Overlays 3 and 4 both go into the atlas at _atlasIdx.get(3), at rows 637 and 715.
		BitmapTextureAtlasTextureRegionFactory.createFromAsset(_base.getResourceManager().getAtlas(_atlasIdx.get(3)), _base, "storyboard/3c.png", 0, 637);
		BitmapTextureAtlasTextureRegionFactory.createFromAsset(_base.getResourceManager().getAtlas(_atlasIdx.get(3)), _base, "storyboard/3d.png", 0, 715);
		
		_base.StopAllSoundAndMusic();
		_base.PlayMusic();
		_base.PlaySound(this, SOUND_3);
				
		// Page 3
		FadeInModifier page3 = new FadeInModifier(1, new IEntityModifierListener() {
			
			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
				
			}
			
			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
				// TEXT_1 fades in while moving right from x 0 to 30 at y 40. It is a parallel
				// modifier with no hold, so TEXT_2 starts after 1 second.
				_sprites.get(TEXT_1).setPosition(30, 40);
				
				// Text1
				ParallelEntityModifier seq1 = new ParallelEntityModifier(new IEntityModifierListener() {
					
					@Override
					public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
						
					}
					
					@Override
					public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
						// TEXT_2 slides left from x 45 to 12 at y 130, then holds for 1 second.
						_sprites.get(TEXT_2).setPosition(12, 130);
						
						// Text2
						SequenceEntityModifier seq2 = new SequenceEntityModifier(new IEntityModifierListener() {
							
							@Override
							public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
								
							}
							
							@Override
							public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
								// TEXT_3 slides right from x 20 to 50 at y 220, the only rightward
								// move on this page, then holds for 1 second.
								_sprites.get(TEXT_3).setPosition(50, 220);
								
								// Text3
								SequenceEntityModifier seq3 = new SequenceEntityModifier(new IEntityModifierListener() {
									
									@Override
									public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
										
									}
									
									@Override
									public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
										// TEXT_4 slides left from x 55 to 25 at y 305 with no
										// hold. Its end starts the page exit.
										_sprites.get(TEXT_4).setPosition(25, 305);
										
										// Text4
										ParallelEntityModifier seq4 = new ParallelEntityModifier(new IEntityModifierListener() {
											
											@Override
											public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
												
											}
											
											@Override
											public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
												
												// A 3-second hold plus a 1-second fade means page 3
												// runs 1 + 1 + 2 + 2 + 1 + 3 + 1 = 11 seconds.
												SequenceEntityModifier seq5 = new SequenceEntityModifier(new DelayModifier(3), new FadeOutModifier(1, new IEntityModifierListener() {
													
													@Override
													public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
														// All four overlays shown on this page fade out
														// together with the background.
														FadeOutModifier out = new FadeOutModifier(1);
														out.setRemoveWhenFinished(true);
														_sprites.get(TEXT_1).registerEntityModifier(out);
														_sprites.get(TEXT_2).registerEntityModifier(out.clone());
														_sprites.get(TEXT_3).registerEntityModifier(out.clone());
														_sprites.get(TEXT_4).registerEntityModifier(out.clone());
													}
													
													@Override
													public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
														// Page 4 starts only after the background has fully
														// faded out.
														AnimatePage4();
													}
												}));
												seq5.setRemoveWhenFinished(true);
												_sprites.get(BACKGROUND).registerEntityModifier(seq5);
											}
										}, new FadeInModifier(1), new MoveXModifier(1, 55, 25));
										seq4.setRemoveWhenFinished(true);
										_sprites.get(TEXT_4).registerEntityModifier(seq4);
										 
									}
									
								}, new ParallelEntityModifier(new FadeInModifier(1), new MoveXModifier(1, 20, 50)), new DelayModifier(1));
								seq3.setRemoveWhenFinished(true);
								_sprites.get(TEXT_3).registerEntityModifier(seq3);
								 
							}
						}, new ParallelEntityModifier(new FadeInModifier(1), new MoveXModifier(1, 45, 12)), new DelayModifier(1));
						seq2.setRemoveWhenFinished(true);
						_sprites.get(TEXT_2).registerEntityModifier(seq2);
						 
					}
					
				}, new FadeInModifier(1), new MoveXModifier(1, 0, 30));
				seq1.setRemoveWhenFinished(true);
				_sprites.get(TEXT_1).registerEntityModifier(seq1);
				
			}
		}); 
		page3.setRemoveWhenFinished(true);
		_sprites.get(BACKGROUND).registerEntityModifier(page3);
	}
	
	/**
	 * Page 4 has five overlays. The overlays alternate between sliding left and sliding right into
	 * place.
	 */
	private void AnimatePage4()
	{
		_base.getResourceManager().getAtlas(_atlasIdx.get(0)).clearTextureAtlasSources();
		BitmapTextureAtlasTextureRegionFactory.createFromAsset(_base.getResourceManager().getAtlas(_atlasIdx.get(0)), _base, "storyboard/intro4.jpg", 0, 0);
		BitmapTextureAtlasTextureRegionFactory.createFromAsset(_base.getResourceManager().getAtlas(_atlasIdx.get(1)), _base, "storyboard/4a.png", 0, 481);
		BitmapTextureAtlasTextureRegionFactory.createFromAsset(_base.getResourceManager().getAtlas(_atlasIdx.get(2)), _base, "storyboard/4b.png", 0, 559);
		// The last three overlays, at rows 637, 715 and 793, all go into the atlas at
		// _atlasIdx.get(3).
		BitmapTextureAtlasTextureRegionFactory.createFromAsset(_base.getResourceManager().getAtlas(_atlasIdx.get(3)), _base, "storyboard/4c.png", 0, 637);
		BitmapTextureAtlasTextureRegionFactory.createFromAsset(_base.getResourceManager().getAtlas(_atlasIdx.get(3)), _base, "storyboard/4d.png", 0, 715);
		BitmapTextureAtlasTextureRegionFactory.createFromAsset(_base.getResourceManager().getAtlas(_atlasIdx.get(3)), _base, "storyboard/4e.png", 0, 793);
		
		_base.StopAllSoundAndMusic();
		_base.PlayMusic();
		// This page's clip is SOUND_4.
		_base.PlaySound(this, SOUND_4);
				
		// Page 4
		FadeInModifier page4 = new FadeInModifier(1, new IEntityModifierListener() {
			
			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
				
			}
			
			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
				// TEXT_1 drops from y 80 to 40 at x 280 while it fades in, then holds for 2
				// seconds, the longest hold on this page.
				_sprites.get(TEXT_1).setPosition(280, 40);
				
				// Text1
				SequenceEntityModifier seq1 = new SequenceEntityModifier(new IEntityModifierListener() {
					
					@Override
					public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
						
					}
					
					@Override
					public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
						// TEXT_2 slides left from x 335 to 290 at y 125.
						_sprites.get(TEXT_2).setPosition(290, 125);
						
						// Text2
						ParallelEntityModifier seq2 = new ParallelEntityModifier(new IEntityModifierListener() {
							
							@Override
							public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
								
							}
							
							@Override
							public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
								// TEXT_3 slides right from x 335 to 380 at y 175, then holds for 1
								// second.
								_sprites.get(TEXT_3).setPosition(380, 175);
								
								// Text3
								SequenceEntityModifier seq3 = new SequenceEntityModifier(new IEntityModifierListener() {
									
									@Override
									public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
										
									}
									
									@Override
									public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
										// TEXT_4 slides left from x 350 to 300 at y 285.
										_sprites.get(TEXT_4).setPosition(300, 285);
										
										// Text4
										ParallelEntityModifier seq4 = new ParallelEntityModifier(new IEntityModifierListener() {
											
											@Override
											public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
												
											}
											
											@Override
											public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
												// TEXT_5 slides right from x 350 to 400 at y 330.
												// Its end starts the page exit.
												_sprites.get(TEXT_5).setPosition(400, 330);
												
												// Text5
												ParallelEntityModifier seq5 = new ParallelEntityModifier(new IEntityModifierListener() {
													
													@Override
													public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
														
													}
													
													@Override
													public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
														
														// Page 4 runs 1 + 3 + 1 + 2 + 1 + 1 + 3 + 1 = 13
														// seconds before page 5.
														SequenceEntityModifier seq6 = new SequenceEntityModifier(new DelayModifier(3), new FadeOutModifier(1, new IEntityModifierListener() {
															
															@Override
															public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
																// Five fade-outs are registered here, one for each
																// overlay used on this page.
																FadeOutModifier out = new FadeOutModifier(1);
																out.setRemoveWhenFinished(true);
																_sprites.get(TEXT_1).registerEntityModifier(out);
																_sprites.get(TEXT_2).registerEntityModifier(out.clone());
																_sprites.get(TEXT_3).registerEntityModifier(out.clone());
																_sprites.get(TEXT_4).registerEntityModifier(out.clone());
																_sprites.get(TEXT_5).registerEntityModifier(out.clone());
															}
															
															@Override
															public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
																// Page 5 starts only after the background has fully
																// faded out.
																AnimatePage5();
															}
														}));
														seq6.setRemoveWhenFinished(true);
														_sprites.get(BACKGROUND).registerEntityModifier(seq6);
														 
													}
												}, new FadeInModifier(1), new MoveXModifier(1, 350, 400));
												seq5.setRemoveWhenFinished(true);
												_sprites.get(TEXT_5).registerEntityModifier(seq5);
												 
											}
										}, new FadeInModifier(1), new MoveXModifier(1, 350, 300));
										seq4.setRemoveWhenFinished(true);
										_sprites.get(TEXT_4).registerEntityModifier(seq4);
										 
									}
									
								}, new ParallelEntityModifier(new FadeInModifier(1), new MoveXModifier(1, 335, 380)), new DelayModifier(1));
								seq3.setRemoveWhenFinished(true);
								_sprites.get(TEXT_3).registerEntityModifier(seq3);
								 
							}
						}, new FadeInModifier(1), new MoveXModifier(1, 335, 290));
						seq2.setRemoveWhenFinished(true);
						_sprites.get(TEXT_2).registerEntityModifier(seq2);
						 
					}
					
				}, new ParallelEntityModifier(new FadeInModifier(1), new MoveYModifier(1, 80, 40)), new DelayModifier(2));
				seq1.setRemoveWhenFinished(true);
				_sprites.get(TEXT_1).registerEntityModifier(seq1);
				
			}
		}); 
		page4.setRemoveWhenFinished(true);
		_sprites.get(BACKGROUND).registerEntityModifier(page4);
	}
	
	/**
	 * Page 5 is the only page that uses all six overlays. Each overlay rises 40 pixels into place
	 * at x 15, and some are followed by holds.
	 */
	private void AnimatePage5()
	{
		_base.getResourceManager().getAtlas(_atlasIdx.get(0)).clearTextureAtlasSources();
		BitmapTextureAtlasTextureRegionFactory.createFromAsset(_base.getResourceManager().getAtlas(_atlasIdx.get(0)), _base, "storyboard/intro5.jpg", 0, 0);
		BitmapTextureAtlasTextureRegionFactory.createFromAsset(_base.getResourceManager().getAtlas(_atlasIdx.get(1)), _base, "storyboard/5a.png", 0, 481);
		BitmapTextureAtlasTextureRegionFactory.createFromAsset(_base.getResourceManager().getAtlas(_atlasIdx.get(2)), _base, "storyboard/5b.png", 0, 559);
		BitmapTextureAtlasTextureRegionFactory.createFromAsset(_base.getResourceManager().getAtlas(_atlasIdx.get(3)), _base, "storyboard/5c.png", 0, 637);
		BitmapTextureAtlasTextureRegionFactory.createFromAsset(_base.getResourceManager().getAtlas(_atlasIdx.get(3)), _base, "storyboard/5d.png", 0, 715);
		BitmapTextureAtlasTextureRegionFactory.createFromAsset(_base.getResourceManager().getAtlas(_atlasIdx.get(3)), _base, "storyboard/5e.png", 0, 793);
		// The fourth to sixth overlays, at rows 715, 793 and 871, all go into the atlas at
		// _atlasIdx.get(3).
		BitmapTextureAtlasTextureRegionFactory.createFromAsset(_base.getResourceManager().getAtlas(_atlasIdx.get(3)), _base, "storyboard/5f.png", 0, 871);
		
		_base.StopAllSoundAndMusic();
		_base.PlayMusic();
		// This page's clip is SOUND_5.
		_base.PlaySound(this, SOUND_5);
				
		// Page 5
		FadeInModifier page5 = new FadeInModifier(1, new IEntityModifierListener() {
			
			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
				
			}
			
			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
				// TEXT_1 rises from y 80 to 40 with no hold.
				_sprites.get(TEXT_1).setPosition(15, 40);
				
				// Text1
				ParallelEntityModifier seq1 = new ParallelEntityModifier(new IEntityModifierListener() {
					
					@Override
					public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
						
					}
					
					@Override
					public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
						// TEXT_2 rises from y 140 to 100, then holds for 2 seconds.
						_sprites.get(TEXT_2).setPosition(15, 100);
						
						// Text2
						SequenceEntityModifier seq2 = new SequenceEntityModifier(new IEntityModifierListener() {
							
							@Override
							public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
								
							}
							
							@Override
							public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
								// TEXT_3 rises from y 220 to 180, then holds for 1 second.
								_sprites.get(TEXT_3).setPosition(15, 180);
								
								// Text3
								SequenceEntityModifier seq3 = new SequenceEntityModifier(new IEntityModifierListener() {
									
									@Override
									public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
										
									}
									
									@Override
									public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
										// TEXT_4 rises from y 275 to 235, then holds for 2
										// seconds.
										_sprites.get(TEXT_4).setPosition(15, 235);
										
										// Text4
										SequenceEntityModifier seq4 = new SequenceEntityModifier(new IEntityModifierListener() {
											
											@Override
											public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
												
											}
											
											@Override
											public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
												// TEXT_5 rises from y 360 to 320 with no hold.
												_sprites.get(TEXT_5).setPosition(15, 320);
												
												// Text5
												ParallelEntityModifier seq5 = new ParallelEntityModifier(new IEntityModifierListener() {
													
													@Override
													public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
														
													}
													
													@Override
													public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
														// TEXT_6 rises from y 420 to 380. Its end starts the
														// page exit.
														_sprites.get(TEXT_6).setPosition(15, 380);
														
														// Text6
														ParallelEntityModifier seq6 = new ParallelEntityModifier(new IEntityModifierListener() {
															
															@Override
															public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
																
															}
															
															@Override
															public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
																
																// A 4-second hold plus a 1-second fade means page 5
																// runs 1 + 1 + 3 + 2 + 3 + 1 + 1 + 4 + 1 = 17
																// seconds.
																SequenceEntityModifier seq7 = new SequenceEntityModifier(new DelayModifier(4), new FadeOutModifier(1, new IEntityModifierListener() {
																	
																	@Override
																	public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
																		// All six overlays fade out here.
																		FadeOutModifier out = new FadeOutModifier(1);
																		out.setRemoveWhenFinished(true);
																		_sprites.get(TEXT_1).registerEntityModifier(out);
																		_sprites.get(TEXT_2).registerEntityModifier(out.clone());
																		_sprites.get(TEXT_3).registerEntityModifier(out.clone());
																		_sprites.get(TEXT_4).registerEntityModifier(out.clone());
																		_sprites.get(TEXT_5).registerEntityModifier(out.clone());
																		_sprites.get(TEXT_6).registerEntityModifier(out.clone());
																	}
																	
																	@Override
																	public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
																		// Page 6 starts with the background at alpha 0, left
																		// there by this fade-out.
																		AnimatePage6();
																	}
																}));
																seq7.setRemoveWhenFinished(true);
																_sprites.get(BACKGROUND).registerEntityModifier(seq7);
																 
															}
														}, new FadeInModifier(1), new MoveYModifier(1, 420, 380));
														seq6.setRemoveWhenFinished(true);
														_sprites.get(TEXT_6).registerEntityModifier(seq6);
														 
													}
												}, new FadeInModifier(1), new MoveYModifier(1, 360, 320));
												seq5.setRemoveWhenFinished(true);
												_sprites.get(TEXT_5).registerEntityModifier(seq5);
												 
											}
										}, new ParallelEntityModifier(new FadeInModifier(1), new MoveYModifier(1, 275, 235)), new DelayModifier(2));
										seq4.setRemoveWhenFinished(true);
										_sprites.get(TEXT_4).registerEntityModifier(seq4);
										 
									}
									
								}, new ParallelEntityModifier(new FadeInModifier(1), new MoveYModifier(1, 220, 180)), new DelayModifier(1));
								seq3.setRemoveWhenFinished(true);
								_sprites.get(TEXT_3).registerEntityModifier(seq3);
								 
							}
						}, new ParallelEntityModifier(new FadeInModifier(1), new MoveYModifier(1, 140, 100)), new DelayModifier(2));
						seq2.setRemoveWhenFinished(true);
						_sprites.get(TEXT_2).registerEntityModifier(seq2);
						 
					}
					
				}, new FadeInModifier(1), new MoveYModifier(1, 80, 40));
				seq1.setRemoveWhenFinished(true);
				_sprites.get(TEXT_1).registerEntityModifier(seq1);
				
			}
		}); 
		page5.setRemoveWhenFinished(true);
		_sprites.get(BACKGROUND).registerEntityModifier(page5);
	}
	
	/**
	 * Page 6 registers no fade-in on the background and does not restart audio at its start. The
	 * first three overlays therefore appear over the black scene colour, and whatever page 5
	 * started playing is not stopped until the third overlay's sequence ends. After that, the
	 * background slides in, one last overlay is shown, and the page ends with setScene(7), the
	 * same switch a tap makes.
	 */
	private void AnimatePage6()
	{
		// The page-6 background is placed now but stays invisible until its slide-in, because the
		// background's alpha is still 0.
		_base.getResourceManager().getAtlas(_atlasIdx.get(0)).clearTextureAtlasSources();
		BitmapTextureAtlasTextureRegionFactory.createFromAsset(_base.getResourceManager().getAtlas(_atlasIdx.get(0)), _base, "storyboard/intro6.jpg", 0, 0);
		BitmapTextureAtlasTextureRegionFactory.createFromAsset(_base.getResourceManager().getAtlas(_atlasIdx.get(1)), _base, "storyboard/6a.png", 0, 481);
		BitmapTextureAtlasTextureRegionFactory.createFromAsset(_base.getResourceManager().getAtlas(_atlasIdx.get(2)), _base, "storyboard/6b.png", 0, 559);
		BitmapTextureAtlasTextureRegionFactory.createFromAsset(_base.getResourceManager().getAtlas(_atlasIdx.get(3)), _base, "storyboard/6c.png", 0, 637);
		BitmapTextureAtlasTextureRegionFactory.createFromAsset(_base.getResourceManager().getAtlas(_atlasIdx.get(3)), _base, "storyboard/6d.png", 0, 715);
				
		// Page 6
		_sprites.get(TEXT_1).setPosition(80, 320);
		// Text1
		SequenceEntityModifier seq1 = new SequenceEntityModifier(new IEntityModifierListener() {
			
			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
				
			}
			
			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
				// TEXT_2 slides right from x 60 to 100 at y 370 while it fades in.
				_sprites.get(TEXT_2).setPosition(100, 370);
				
				// Text2
				ParallelEntityModifier seq2 = new ParallelEntityModifier(new IEntityModifierListener() {
					
					@Override
					public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
						
					}
					
					@Override
					public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
						// TEXT_3 slides right from x 80 to 120 at y 420, then holds for 3 seconds
						// before the exit begins, about 7 seconds into the page.
						_sprites.get(TEXT_3).setPosition(120, 420);
						
						// Text3
						SequenceEntityModifier seq3 = new SequenceEntityModifier(new IEntityModifierListener() {
							
							@Override
							public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
								
							}
							
							@Override
							public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
								_base.StopAllSoundAndMusic();
								_base.PlayMusic();
								// IntroStoryScene.this is required because, inside the anonymous
								// listener, plain this would be the listener and not the scene.
								_base.PlaySound(IntroStoryScene.this, SOUND_6);
								
								// Animate page out
								ParallelEntityModifier out1 = new ParallelEntityModifier(new FadeInModifier(0.2f), new MoveXModifier(0.2f, -800, 0));
								ParallelEntityModifier out2 = new ParallelEntityModifier(new FadeOutModifier(1), new MoveXModifier(1, 80, 120));
								ParallelEntityModifier out3 = new ParallelEntityModifier(new FadeOutModifier(1), new MoveXModifier(1, 100, 140));
								ParallelEntityModifier out4 = new ParallelEntityModifier(new FadeOutModifier(1), new MoveXModifier(1, 120, 160));
								out1.setRemoveWhenFinished(true);
								out2.setRemoveWhenFinished(true);
								out3.setRemoveWhenFinished(true);
								out4.setRemoveWhenFinished(true);
								_sprites.get(BACKGROUND).registerEntityModifier(out1);
								_sprites.get(TEXT_1).registerEntityModifier(out2);
								_sprites.get(TEXT_2).registerEntityModifier(out3);
								_sprites.get(TEXT_3).registerEntityModifier(out4);
								
								// TEXT_4 rises from y 390 to 350 at x 180 while it fades in. It
								// starts in the same callback, so it appears alongside the
								// background's entry and the other overlays' exit.
								_sprites.get(TEXT_4).setPosition(180, 350);
								// Text4
								ParallelEntityModifier seq4 = new ParallelEntityModifier(new IEntityModifierListener() {
									
									@Override
									public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
										
									}
									
									@Override
									public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
										
										// After TEXT_4 arrives, the background waits 5 seconds.
										// The inner sequence's started-listener then sends TEXT_4
										// back down to y 390 while fading it. The sequence itself
										// slides the background right to x 800 in 0.2 seconds and
										// waits 0.8 seconds, so both finish together after 1
										// second.
										SequenceEntityModifier seq5 = new SequenceEntityModifier(new DelayModifier(5), new SequenceEntityModifier(new IEntityModifierListener() {
											
											@Override
											public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
												ParallelEntityModifier out = new ParallelEntityModifier(new FadeOutModifier(1), new MoveYModifier(1, 350, 390));
												out.setRemoveWhenFinished(true);
												_sprites.get(TEXT_4).registerEntityModifier(out);
											}
											
											@Override
											public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
												
												// This is reached about 14 seconds into page 6 (2 +
												// 1 + 4 + 1 + 5 + 1). It stops all audio before
												// switching scenes, just as the tap handler does.
												_base.StopAllSoundAndMusic();
												_base.setScene(7);
												
											}
										}, new ParallelEntityModifier(new FadeOutModifier(0.2f), new MoveXModifier(0.2f, 0, 800)), new DelayModifier(0.8f)));
										seq5.setRemoveWhenFinished(true);
										_sprites.get(BACKGROUND).registerEntityModifier(seq5);
									}
								}, new FadeInModifier(1), new MoveYModifier(1, 390, 350));
								seq4.setRemoveWhenFinished(true);
								_sprites.get(TEXT_4).registerEntityModifier(seq4);
								 
							}
						}, new ParallelEntityModifier(new FadeInModifier(1), new MoveXModifier(1, 80, 120)), new DelayModifier(3));
						seq3.setRemoveWhenFinished(true);
						_sprites.get(TEXT_3).registerEntityModifier(seq3);
						 
					}
				}, new FadeInModifier(1), new MoveXModifier(1, 60, 100));
				seq2.setRemoveWhenFinished(true);
				_sprites.get(TEXT_2).registerEntityModifier(seq2);
				 
			}
			
		}, new ParallelEntityModifier(new FadeInModifier(1), new MoveXModifier(1, 40, 80)), new DelayModifier(1));
		seq1.setRemoveWhenFinished(true);
		_sprites.get(TEXT_1).registerEntityModifier(seq1);
	}
}
