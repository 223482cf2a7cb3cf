/*
 * Shows a narrated story as a series of centered text pages over a pulsing background, then hands
 * control back through the owning battle scene. setStory picks the string resources, voice files
 * and background image for story IDs 1 to 5, splitting each string into pages with
 * GameSystem.WrapTextArray and a 450-character limit. PlayStory shows the first page as ticker
 * text and starts voice 0 and the story music. Each tap on the background either reveals the whole
 * current page or, once the page has finished, moves to the next page and its voice clip. After
 * the last page, all sound stops and _scene.GoToMenu() is called.
 */
package com.galvotro.asylon.view.scenes;

import com.galvotro.asylon.AsylonWorld;
import com.galvotro.asylon.GameSystem;
import com.galvotro.asylon.R;

import java.util.ArrayList;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.AlphaModifier;
import org.anddev.andengine.entity.modifier.DelayModifier;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.modifier.LoopEntityModifier;
import org.anddev.andengine.entity.modifier.SequenceEntityModifier;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.scene.background.ColorBackground;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.entity.text.TickerText;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.util.HorizontalAlign;
import org.anddev.andengine.util.modifier.IModifier;

public class StoryboardScene extends BaseScene {

	private final static int BACKGROUND = 0;
	/**
	 * Ticker reveal speed in characters per second; it also sets when a page counts as finished.
	 */
	private final static float TEXT_PER_SECOND = 50.0f;
	/**
	 * TEXT_PER_SCREEN is the page limit passed to WrapTextArray; TEXT_PER_ROW is the line width
	 * passed to WrapText when a page is shown.
	 */
	private final static int TEXT_PER_SCREEN = 450, TEXT_PER_ROW = 50;
	/**
	 * Sound index of the first page's voice; page n plays sound SOUND_DUB + n.
	 */
	private final static int SOUND_DUB = 0;
	
	/**
	 * _strIdx is the index in _storyStr of the page shown now.
	 */
	private int _strIdx, _storyID;
	private ArrayList<String> _storyStr;
	private Text _storyText;
	/**
	 * Set by the page's delay listener or by a skip tap; a tap advances only while this is true.
	 */
	private boolean _tickerFinish;
	/**
	 * Owning scene; the only call made on it is GoToMenu, after the last page.
	 */
	private BattleScene _scene;

	public StoryboardScene(AsylonWorld base, BattleScene scene, int storyID) {
		super(base);
		_scene = scene;
		_storyID = storyID;
		_storyStr = new ArrayList<String>();

		// Registers file slot 0 first, because setStory overwrites that slot with set() and needs
		// it to exist.
		AddFileData("storyboard/story bg.jpg", 800, 480, 0, 0, 0);
		// Fills the pages and voice files, and may swap the background, before the counts below
		// are read.
		setStory(storyID);

		_fileCount = _fileNames.size();
		_textureCount = _textureWidth.size();
		_musicFile = "story.mp3";
		setOnSceneTouchListener(this);
	}

	/**
	 * A 1024x512 atlas, the power-of-two size that holds the 800x480 background.
	 */
	public void LoadResources() {
		_base.getResourceManager().LoadResources(this, 1024,
				512);
	}

	public void LoadToScene() {

		// A white backdrop shows through while the sprite's alpha loops from 0.9 to 0.8 and back,
		// two seconds each way, giving a four-second pulse.
		setBackground(new ColorBackground(1.0f, 1.0f, 1.0f));
		_sprites.add(new Sprite(0, 0, _base.getResourceManager()
				.getTextureRegion(this, BACKGROUND)));
		_sprites.get(BACKGROUND).registerEntityModifier(
				new LoopEntityModifier(new SequenceEntityModifier(
						new AlphaModifier(2, 0.9f, 0.8f), new AlphaModifier(2,
								0.8f, 0.9f))));
		attachChild(_sprites.get(BACKGROUND));

		super.LoadToScene();
	}

	/**
	 * Empties and refills the page list and voice file list, and resets the background, for the
	 * given ID. Any ID other than 1 to 5 leaves both lists empty, and PlayStory needs at least one
	 * page for its get(0).
	 */
	public void setStory(int storyID) {
		_storyID = storyID;
		_soundFiles.clear();
		_soundIdx.clear();
		_storyStr.clear();
		_soundFiles = new ArrayList<String>();
		_soundIdx = new ArrayList<>();
		_storyStr = new ArrayList<String>();
		_fileNames.set(BACKGROUND, "storyboard/story bg.jpg");
		// Stories 1 to 4 add one voice file per source string (six, six, seven and four) in the
		// same order as their pages.
		if (_storyID == 1) {
			_storyStr.addAll(GameSystem.WrapTextArray(_base.getResources()
					.getString(R.string.crystal_forest_1a), TEXT_PER_SCREEN));
			_storyStr.addAll(GameSystem.WrapTextArray(_base.getResources()
					.getString(R.string.crystal_forest_1b), TEXT_PER_SCREEN));
			_storyStr.addAll(GameSystem.WrapTextArray(_base.getResources()
					.getString(R.string.crystal_forest_1c), TEXT_PER_SCREEN));
			_storyStr.addAll(GameSystem.WrapTextArray(_base.getResources()
					.getString(R.string.crystal_forest_1d), TEXT_PER_SCREEN));
			_storyStr.addAll(GameSystem.WrapTextArray(_base.getResources()
					.getString(R.string.crystal_forest_1e), TEXT_PER_SCREEN));
			_storyStr.addAll(GameSystem.WrapTextArray(_base.getResources()
					.getString(R.string.crystal_forest_1f), TEXT_PER_SCREEN));
			_soundFiles.add("story/part1/1.mp3");
			_soundFiles.add("story/part1/2.mp3");
			_soundFiles.add("story/part1/3.mp3");
			_soundFiles.add("story/part1/4.mp3");
			_soundFiles.add("story/part1/5.mp3");
			_soundFiles.add("story/part1/6.mp3");
		} else if (_storyID == 2) {
			_storyStr.addAll(GameSystem.WrapTextArray(_base.getResources()
					.getString(R.string.crystal_forest_2a), TEXT_PER_SCREEN));
			_storyStr.addAll(GameSystem.WrapTextArray(_base.getResources()
					.getString(R.string.crystal_forest_2b), TEXT_PER_SCREEN));
			_storyStr.addAll(GameSystem.WrapTextArray(_base.getResources()
					.getString(R.string.crystal_forest_2c), TEXT_PER_SCREEN));
			_storyStr.addAll(GameSystem.WrapTextArray(_base.getResources()
					.getString(R.string.crystal_forest_2d), TEXT_PER_SCREEN));
			_storyStr.addAll(GameSystem.WrapTextArray(_base.getResources()
					.getString(R.string.crystal_forest_2e), TEXT_PER_SCREEN));
			_storyStr.addAll(GameSystem.WrapTextArray(_base.getResources()
					.getString(R.string.crystal_forest_2f), TEXT_PER_SCREEN));
			_soundFiles.add("story/part2/1.mp3");
			_soundFiles.add("story/part2/2.mp3");
			_soundFiles.add("story/part2/3.mp3");
			_soundFiles.add("story/part2/4.mp3");
			_soundFiles.add("story/part2/5.mp3");
			_soundFiles.add("story/part2/6.mp3");
		} else if (_storyID == 3) {
			_storyStr.addAll(GameSystem.WrapTextArray(_base.getResources()
					.getString(R.string.crystal_forest_3a), TEXT_PER_SCREEN));
			_storyStr.addAll(GameSystem.WrapTextArray(_base.getResources()
					.getString(R.string.crystal_forest_3b), TEXT_PER_SCREEN));
			_storyStr.addAll(GameSystem.WrapTextArray(_base.getResources()
					.getString(R.string.crystal_forest_3c), TEXT_PER_SCREEN));
			_storyStr.addAll(GameSystem.WrapTextArray(_base.getResources()
					.getString(R.string.crystal_forest_3d), TEXT_PER_SCREEN));
			_storyStr.addAll(GameSystem.WrapTextArray(_base.getResources()
					.getString(R.string.crystal_forest_3e), TEXT_PER_SCREEN));
			_storyStr.addAll(GameSystem.WrapTextArray(_base.getResources()
					.getString(R.string.crystal_forest_3f), TEXT_PER_SCREEN));
			_storyStr.addAll(GameSystem.WrapTextArray(_base.getResources()
					.getString(R.string.crystal_forest_3g), TEXT_PER_SCREEN));
			_soundFiles.add("story/part3/1.mp3");
			_soundFiles.add("story/part3/2.mp3");
			_soundFiles.add("story/part3/3.mp3");
			_soundFiles.add("story/part3/4.mp3");
			_soundFiles.add("story/part3/5.mp3");
			_soundFiles.add("story/part3/6.mp3");
			_soundFiles.add("story/part3/7.mp3");
		} else if (_storyID == 4) {
			_storyStr.addAll(GameSystem.WrapTextArray(_base.getResources()
					.getString(R.string.crystal_forest_4a), TEXT_PER_SCREEN));
			_storyStr.addAll(GameSystem.WrapTextArray(_base.getResources()
					.getString(R.string.crystal_forest_4b), TEXT_PER_SCREEN));
			_storyStr.addAll(GameSystem.WrapTextArray(_base.getResources()
					.getString(R.string.crystal_forest_4c), TEXT_PER_SCREEN));
			_storyStr.addAll(GameSystem.WrapTextArray(_base.getResources()
					.getString(R.string.crystal_forest_4d), TEXT_PER_SCREEN));
			_soundFiles.add("story/part4/1.mp3");
			_soundFiles.add("story/part4/2.mp3");
			_soundFiles.add("story/part4/3.mp3");
			_soundFiles.add("story/part4/4.mp3");
		} else if (_storyID == 5) {
			// The ending joins six strings but has a single narration file and uses its own
			// background image.
			_storyStr.addAll(GameSystem.WrapTextArray(_base.getResources()
					.getString(R.string.crystal_forest_end_1), TEXT_PER_SCREEN));
			_storyStr.addAll(GameSystem.WrapTextArray(_base.getResources()
					.getString(R.string.crystal_forest_end_2), TEXT_PER_SCREEN));
			_storyStr.addAll(GameSystem.WrapTextArray(_base.getResources()
					.getString(R.string.crystal_forest_end_3), TEXT_PER_SCREEN));
			_storyStr.addAll(GameSystem.WrapTextArray(_base.getResources()
					.getString(R.string.crystal_forest_end_4), TEXT_PER_SCREEN));
			_storyStr.addAll(GameSystem.WrapTextArray(_base.getResources()
					.getString(R.string.crystal_forest_end_5), TEXT_PER_SCREEN));
			_storyStr.addAll(GameSystem.WrapTextArray(_base.getResources()
					.getString(R.string.crystal_forest_end_6), TEXT_PER_SCREEN));
			_fileNames.set(BACKGROUND, "storyboard/ending bg.jpg");
			_soundFiles.add("story/end.mp3");
		}

	}

	public void PlayStory() {
		// Restarts from page 0 with the ticker not yet finished.
		_tickerFinish = false;
		_strIdx = 0;
		_storyText = new TickerText(0, 0, _base.getResourceManager().getFont(
				5),
				GameSystem.WrapText(_storyStr.get(_strIdx), TEXT_PER_ROW),
				HorizontalAlign.CENTER, TEXT_PER_SECOND);

		// Centers the page on the 800x480 screen; for example, a 300x100 block lands at (250,
		// 190).
		_storyText.setPosition(400.0f - _storyText.getWidth()
				/ 2, 240.0f - _storyText.getHeight() / 2);

		// The page counts as finished half a second after the ticker should have revealed every
		// character, line breaks included: 200 characters at 50 per second give 4.5 s.
		_storyText
				.registerEntityModifier(new DelayModifier(_storyText.getText()
						.length()
						/ TEXT_PER_SECOND + 0.5f,
						new IEntityModifier.IEntityModifierListener() {
							@Override
							public void onModifierStarted(
									IModifier<IEntity> pModifier, IEntity pItem) {
							}

							@Override
							public void onModifierFinished(
									IModifier<IEntity> pModifier, IEntity pItem) {
								_tickerFinish = true;
							}
						}));

		attachChild(_storyText);

		// Voice 0 matches page 0; the music is taken from _musicFile before it plays.
		_base.PlaySound(this, SOUND_DUB);
		_base.getResourceManager().setMusic(this);
		_base.PlayMusic();

	}

	/**
	 * Only presses on the background sprite are handled. The page change is posted to the engine's
	 * update thread, so entities are detached and attached there and not on the touch thread.
	 */
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {

		if (pSceneTouchEvent.isActionDown()) {
			// sprites
			{
				if (GameSystem.isPointInPosition(pSceneTouchEvent.getX(),
						pSceneTouchEvent.getY(), _sprites.get(BACKGROUND))) {
					this._base.runOnUpdateThread(new Runnable() {
						@Override
						public void run() {
							// The page has finished, so advance. A tap made before the new page
							// finishes takes the reveal branch below.
							if (_tickerFinish) {
								_tickerFinish = false;
								_strIdx++;
								if (_strIdx < _storyStr.size()) {
									// The old text's child index is kept so the new page goes back
									// in at the same depth.
									_storyText.clearEntityModifiers();
									int tempIdx = StoryboardScene.this
											.getChildIndex(_storyText);
									_storyText.detachSelf();
									_storyText = new TickerText(
											0,
											0,
											_base.getResourceManager().getFont(
													5),
											GameSystem.WrapText(
													_storyStr.get(_strIdx),
													TEXT_PER_ROW),
											HorizontalAlign.CENTER,
											TEXT_PER_SECOND);

									_storyText
											.setPosition(
													400.0f
															- _storyText
																	.getWidth()
															/ 2,
													240.0f
															- _storyText
																	.getHeight()
															/ 2);

									_storyText
											.registerEntityModifier(new DelayModifier(
													_storyText.getText()
															.length()
															/ TEXT_PER_SECOND
															+ 0.5f,
													new IEntityModifier.IEntityModifierListener() {
														@Override
														public void onModifierStarted(
																IModifier<IEntity> pModifier,
																IEntity pItem) {
														}

														@Override
														public void onModifierFinished(
																IModifier<IEntity> pModifier,
																IEntity pItem) {
															_tickerFinish = true;
														}
													}));

									attachChild(_storyText, tempIdx);
									// For stories 1 to 4, the previous voice stops and the clip at
									// the new page's index starts.
									if(_storyID < 5){
										_base.StopSound();
										_base.PlaySound(StoryboardScene.this,
												SOUND_DUB + _strIdx);
									}
								} else {
									// Past the last page: remove the text, silence all sound and
									// music, and return through the battle scene.
									_storyText.clearEntityModifiers();
									_storyText.detachSelf();
									_base.StopAllSoundAndMusic();
									_scene.GoToMenu();
								}
							} else {
								// The page is still ticking: replace it with a plain Text showing
								// the whole page and mark it finished, so the next tap advances.
								if (_strIdx < _storyStr.size()) {
									// Story 5's single narration keeps playing.
									if(_storyID < 5)
										_base.StopSound();
									_storyText.clearEntityModifiers();
									int tempIdx = StoryboardScene.this
											.getChildIndex(_storyText);
									_storyText.detachSelf();
									_tickerFinish = true;
									_storyText = new Text(
											0,
											0,
											_base.getResourceManager().getFont(
													5),
											GameSystem.WrapText(
													_storyStr.get(_strIdx),
													TEXT_PER_ROW),
											HorizontalAlign.CENTER);
									_storyText
											.setPosition(
													400.0f
															- _storyText
																	.getWidth()
															/ 2,
													240.0f
															- _storyText
																	.getHeight()
															/ 2);

									attachChild(_storyText, tempIdx);
								}
							}
						}
					});
					// Returns at once; the page change happens later on the update thread.
					return true;
				}
			}
			

		}
		return false;
	}

}
