/*
 * Shows a wheel of dungeon books that the player spins by dragging sideways and then taps to enter
 * one. All books share one spot and a pivot far below it, and they sit 70 degrees apart; a
 * neighbour becomes the centre book once it comes within 35 degrees of upright. On the host, touch
 * events turn drag distance into a rotation step plus momentum. A 0.05-second timer spends that
 * momentum, then snaps the centre book to exactly 0 and reveals its title and picture. Each host
 * step is also sent over Bluetooth in multiplayer and can be replayed through
 * clientRotateDungeons, and one locked Coming Soon book follows the real dungeons.
 */
package com.galvotro.asylon.view.scenes;

import com.galvotro.asylon.AsylonWorld;
import com.galvotro.asylon.GameSystem;

import java.util.ArrayList;

import org.anddev.andengine.engine.handler.timer.ITimerCallback;
import org.anddev.andengine.engine.handler.timer.TimerHandler;
import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.modifier.AlphaModifier;
import org.anddev.andengine.entity.modifier.LoopEntityModifier;
import org.anddev.andengine.entity.modifier.MoveXModifier;
import org.anddev.andengine.entity.modifier.ScaleModifier;
import org.anddev.andengine.entity.modifier.SequenceEntityModifier;
import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.scene.background.ColorBackground;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.sprite.TiledSprite;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.input.touch.TouchEvent;

public class DungeonSelectScene extends BaseScene implements ITimerCallback
{
	/**
	 * Indexes of this scene's texture regions, as passed to getTextureRegion and
	 * getTiledTextureRegion.
	 */
	private static final int BACKGROUND = 0;
	private static final int BOOK = 1;
	private static final int ICE = 3;
	private static final int TITLE = 4;
	/**
	 * Degrees per timer tick that the snap moves the centre book toward upright.
	 */
	private final float _speedBounce = 2.5f;
	/**
	 * Angle between neighbouring books; half of it, 35 degrees, is where a neighbour takes over as
	 * centre and how far past upright the first or last book may turn.
	 */
	private static final float BOUND_ROTATE1 = 70.0f;
	/**
	 * Angle at which books beyond the immediate neighbours are parked, positive ahead of the
	 * centre and negative behind it.
	 */
	private static final float BOUND_ROTATE2 = 140.0f;
	/**
	 * Largest rotation step, in degrees, that one move event may cause, whatever the drag
	 * distance.
	 */
	private static final int MAXIMUM_ROTATE = 15;

	/**
	 * Index into _books, _titles and _worlds of the centre book; it equals the dungeon count when
	 * the Coming Soon book is centred.
	 */
	private int _rotateCenter;
	/**
	 * Momentum in degrees per tick; the timer applies it and moves it one step toward 0, and
	 * snapping starts only once it is 0.
	 */
	private int _speedAfter;
	/**
	 * Central 400 by 400 area in which a touch on the centred book counts as a selection.
	 */
	private Rectangle _rect;
	private boolean _isTouched;
	/**
	 * True once the centre book rests upright with its title and picture shown; a tap can select
	 * only then.
	 */
	private boolean _isCentered;
	private boolean _isCenterTouch;
	/**
	 * Screen x of the previous drag event, null while no drag is in progress.
	 */
	private Float _pos;
	private ArrayList<Sprite> _titles;
	/**
	 * Per book, the entity shown while it is centred: the ice sprites in dungeon order, then the
	 * Coming Soon text, so indexes line up with _books and _titles.
	 */
	private ArrayList<Entity> _worlds;
	private ArrayList<AnimatedSprite> _books;

	public DungeonSelectScene(AsylonWorld base)
	{
		super(base);
		
		// The counts are read only after every file and texture entry has been added.
		AddFileData("menu/dungeon/star.jpg", 800, 480, 0, 0, 0);
		AddFileData("menu/dungeon/book.png", 984, 314, 0, 481, 0);
		
		AddFileData("menu/dungeon/isi.png", 332, 401, 0, 0, 1);
		
		AddTextureData(299, 302, 0, 0, 1);
		AddTextureData(332, 99, 0, 303, 1);

		_fileCount = _fileNames.size();
		_textureCount = _textureWidth.size();
		
		_musicFile = "life between.mp3";
		_worlds = new ArrayList<Entity>();
		_titles = new ArrayList<Sprite>();
		_books = new ArrayList<AnimatedSprite>();
		setOnSceneTouchListener(this);
	}

	@Override
	public void LoadToScene()
	{
		_pos = null;
		setBackground(new ColorBackground(0, 0, 0));
			
		_sprites.add(new Sprite(0, 0, _base.getResourceManager().getTextureRegion(this, BACKGROUND)));
		attachChild(_sprites.get(BACKGROUND));

		float posX = 200.0f + 77.0f;
		float posY = 40.0f + 162.0f;
		float offsetY = 600.0f;
		float rot = BOUND_ROTATE2;

		_rect = new Rectangle(200.0f, 40.0f, 400.0f, 400.0f);

		// One ice picture, one title card and one book per dungeon; all start hidden and parked at
		// 140 degrees, and locked books get tile 7.
		for (int i = 0; i < _base.getGameData().getDungeonList().getDungeonList().size(); i++)
		{
			Sprite ice = new Sprite(200.0f + 37.0f, 40.0f + 18.0f, _base.getResourceManager().getTextureRegion(this, ICE));
			Sprite title = new Sprite(0.0f, 0.0f, _base.getResourceManager().getTextureRegion(this, TITLE));
			title.setPosition(800.0f - title.getWidth(), 0.0f);
			ice.setVisible(false);
			title.setVisible(false);
			_sprites.add(title);
			_sprites.add(ice);
			_worlds.add(ice);
			_titles.add(title);
			
			AnimatedSprite book = new AnimatedSprite(posX, posY, _base.getResourceManager().getTiledTextureRegion(this, BOOK, 4, 2));
			// Moves the pivot 600 units down, so rotating swings the book along a wide arc instead
			// of spinning it in place.
			book.setRotationCenter(book.getRotationCenterX(), offsetY);
			book.setRotation(rot);
			book.setScale(2);
			_animatedSprites.add(book);
			_books.add(book);
			
			attachChild(book);
			attachChild(title);
			attachChild(ice);

			if (_base.getGameData().getDungeonList().getDungeon(i).isUnlocked() == false)
			{
				book.setCurrentTileIndex(7);
			}
		}
		
		// The trailing Coming Soon book reuses the title texture and always shows the locked tile,
		// with its text placed above and to the right of the book.
		ChangeableText comingSoonText = new ChangeableText(0, 0, _base.getResourceManager().getFont(2), "Coming Soon!");
		Sprite comingSoonTitle = new Sprite(0.0f, 0.0f, _base.getResourceManager().getTextureRegion(this, TITLE));
		comingSoonTitle.setPosition(800.0f - comingSoonTitle.getWidth(), 0.0f);
		comingSoonText.setVisible(false);
		comingSoonTitle.setVisible(false);
		_texts.add(comingSoonText);
		_sprites.add(comingSoonTitle);
		_worlds.add(comingSoonText);
		_titles.add(comingSoonTitle);
		
		AnimatedSprite book = new AnimatedSprite(posX, posY, _base.getResourceManager().getTiledTextureRegion(this, BOOK, 4, 2));
		book.setRotationCenter(book.getRotationCenterX(), offsetY);
		book.setRotation(rot);
		book.setScale(2);
		book.setCurrentTileIndex(7);
		comingSoonText.setPosition(book.getX() + 3 * book.getWidth() / 4, book.getY() - comingSoonText.getHeight());
		_books.add(book);
		
		attachChild(book);
		attachChild(comingSoonText);

		// Drives momentum and snapping every 0.05 seconds while the scene runs.
		TimerHandler timer = new TimerHandler(0.05f, true, this);
		registerUpdateHandler(timer);

		SetRotationDefault();
		
		super.LoadToScene();
	}

	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent)
	{
		// Touches are ignored unless this device is the host.
		if (AsylonWorld.getGameSystem().isHost() == true)
		{
			if(pSceneTouchEvent.isActionDown() == true)
			{
				// A press selects only a real, unlocked dungeon that has finished snapping, and
				// only inside _rect; the picture shrinks to 0.9 as feedback.
				if(_rotateCenter < _base.getGameData().getDungeonList().getDungeonList().size() && 
						_isCentered == true && 
						GameSystem.isPointInPosition(pSceneTouchEvent.getX(), pSceneTouchEvent.getY(), _rect) == true && 
						_base.getGameData().getDungeonList().getDungeon(_rotateCenter).isUnlocked() == true)
				{
					_isCenterTouch = true;
					_speedAfter = 0;
					_worlds.get(_rotateCenter).setScale(0.9f);
					
					return (true);
				}
				
				// Keeps the existing drag origin if one is already recorded.
				if (_pos == null)
				{
					_pos = pSceneTouchEvent.getX();			
				}
				_isTouched = true;
				// Dragging clears the centred state, so no title appears until the next snap
				// finishes.
				_isCentered = false;
				
				return (true);
			}
			else if(pSceneTouchEvent.isActionMove() == true)
			{
				if(_isCenterTouch == true)
				{
					// Sliding off the rectangle cancels the pending selection.
					if(GameSystem.isPointInPosition(pSceneTouchEvent.getX(), pSceneTouchEvent.getY(), _rect) == false)
					{
						_isCenterTouch = false;
						_worlds.get(_rotateCenter).setScale(1.0f);
					}
					
					return (true);
				}
				else if(_isTouched == true)
				{
					// Shifting right by 2 divides by 4, rounding toward negative infinity: 50
					// pixels gives 12, -50 gives -13, and 100 gives 25, which is clamped to 15.
					int moveSpeed = (int) (pSceneTouchEvent.getX() - _pos);
					moveSpeed = moveSpeed >> 2;
					
					if(moveSpeed > MAXIMUM_ROTATE)
					{
						moveSpeed = MAXIMUM_ROTATE;
					}
					else if(moveSpeed < -MAXIMUM_ROTATE)
					{
						moveSpeed = -MAXIMUM_ROTATE;
					}
						
					rotateDungeons(moveSpeed);
					
					if(AsylonWorld.getGameSystem().isMultiplayer() == true)
					{
						// Sends the same clamped step to the peer as text framed by # signs.
						AsylonWorld.getGameSystem().getBluetoothService().write(("dungeonselect#" + moveSpeed + "#").getBytes());
					}
					
					_pos = pSceneTouchEvent.getX();
					// The last step becomes momentum that keeps the wheel spinning after release.
					_speedAfter = moveSpeed;
				
					return (true);
				}
			}
			else if(pSceneTouchEvent.isActionUp() == true || pSceneTouchEvent.isActionOutside() == true || pSceneTouchEvent.isActionCancel() == true)
			{
				// Releasing a drag leaves _speedAfter as it is, so the wheel coasts on the timer.
				if(_isTouched == true)
				{
					_pos = null;
					_isTouched = false;
					
					return (true);
				}
				else if(_isCenterTouch == true)
				{
					_worlds.get(_rotateCenter).setScale(1.0f);
					_isCenterTouch = false;
					
					// Checks the index again before switching to scene 3, because the Coming Soon
					// book has no dungeon entry.
					if(_rotateCenter < _base.getGameData().getDungeonList().getDungeonList().size() && _base.getGameData().getDungeonList().getDungeon(_rotateCenter).isUnlocked() == true)
					{
						_base.getGameData().setDungeon(_rotateCenter);
						_base.setScene(3);
					}
					
					return (true);
				}
			}
		}
		
		return (false);
	}
	
	@Override
	public void onTimePassed(TimerHandler pTimerHandler)
	{
		// Nothing moves here while a finger is down; after release, momentum runs out first and
		// only then does the snap begin.
		if (_isTouched == false)
		{
			if (_speedAfter == 0)
			{
				if (_isCentered == false)
				{
					// Once a 2.5-degree step crosses 0, _isCentered is set before the correcting
					// step so rotateDungeons shows the title, and the correction lands on exactly
					// 0. Example: from 4, ticks give 1.5, then -1, and the correction of 1 ends at
					// 0.
					if (_books.get(_rotateCenter).getRotation() > 0.0f)
					{
						rotateDungeons(-_speedBounce);
						
						if (_books.get(_rotateCenter).getRotation() < 0.0f)
						{
							_isCentered = true;
							rotateDungeons(-_books.get(_rotateCenter).getRotation());
						}
					}
					else
					{
						rotateDungeons(_speedBounce);
						
						if (_books.get(_rotateCenter).getRotation() > 0.0f)
						{
							_isCentered = true;
							rotateDungeons(-_books.get(_rotateCenter).getRotation());
						}
					}
				}
			}
			else
			{
				// Momentum of 5 applies 5, 4, 3, 2 and 1 degrees over five ticks, 15 in all.
				rotateDungeons(_speedAfter);

				// A refused step has already dropped the momentum to 0; it stays there.
				if (_speedAfter > 0)
				{
					_speedAfter--;
				}
				else if (_speedAfter < 0)
				{
					_speedAfter++;
				}
			}
		}
	}
	
	@Override
	public void UpdateScene()
	{
		// Marks the books of locked dungeons with tile 7.
		for(int i = 0; i < _base.getGameData().getDungeonList().getDungeonList().size(); i++)
		{
			if(_base.getGameData().getDungeonList().getDungeon(i).isUnlocked() == false)
			{
				_books.get(i).setCurrentTileIndex(7);
			}
		}
		
		// Reports dungeon 0 as viewed, using the same event rotateDungeons sends when the centre
		// changes.
		AsylonWorld.getGameSystem().getGoogleTracker().trackEvent("DungeonSelection", "SeeDungeon", "" + 0, 1);
		
		// Resets the wheel to the first dungeon, already centred and at rest.
		_rotateCenter = 0;
		_speedAfter = 0;
		_isTouched = false;
		_isCentered = true;
		_isCenterTouch = false;
						
		// Needs at least two books. Book 0 is centered, book 1 waits at 70 degrees and the others
		// are parked at 140, as LoadToScene leaves them.
		_books.get(0).setRotation(0.0f);
		_books.get(1).setRotation(BOUND_ROTATE1);
		for(int i = 2; i < _books.size(); i++)
		{
			_books.get(i).setRotation(BOUND_ROTATE2);
		}
		for(int i = 1; i < _books.size(); i++)
		{
			SetBookTile(i);
		}
		
		for(Sprite card : _titles)
		{
			card.setVisible(false);
		}
		
		for(Entity world : _worlds)
		{
			world.setVisible(false);
		}
		
		// Book 0 is upright, so it gets tile 6; its title slides in from x 1000 over one second
		// and its picture pulses between full and 0.6 alpha.
		_books.get(_rotateCenter).setCurrentTileIndex(6);
		_titles.get(_rotateCenter).registerEntityModifier(new MoveXModifier(1.0f, 1000.0f, 800.0f - _titles.get(_rotateCenter).getWidth()));
		_worlds.get(_rotateCenter).registerEntityModifier(new LoopEntityModifier(new SequenceEntityModifier(new AlphaModifier(1.0f, 1.0f, 0.6f), new AlphaModifier(1.0f, 0.6f, 1.0f))));
		
		_titles.get(_rotateCenter).setVisible(true);
		_worlds.get(_rotateCenter).setVisible(true);
	}
	
	/**
	 * Adds moveSpeed degrees to the centre book and its neighbours; positive steps bring earlier
	 * books toward the centre. The step is refused when it would carry the first book past 35 or
	 * the last book past -35; a refusal zeroes momentum and clears _isCentered so the snap runs
	 * again.
	 */
	private void rotateDungeons(float moveSpeed)
	{
		int behind = _rotateCenter - 1;
		int front = _rotateCenter + 1;
		
		if(_rotateCenter == 0 && _books.get(_rotateCenter).getRotation() + moveSpeed > BOUND_ROTATE1 / 2)
		{
			_speedAfter = 0;
			_isCentered = false;
		}
		else if(_rotateCenter == _books.size() - 1 && _books.get(_rotateCenter).getRotation() + moveSpeed < -BOUND_ROTATE1 / 2)
		{
			_speedAfter = 0;
			_isCentered = false;
		}
		else
		{
			_books.get(_rotateCenter).setRotation(_books.get(_rotateCenter).getRotation() + moveSpeed);
			SetBookTile(_rotateCenter);
			// Any rotation of the centre hides its title and picture and clears their running
			// animations.
			if(_worlds.get(_rotateCenter).isVisible() == true)
			{
				_titles.get(_rotateCenter).clearEntityModifiers();
				_worlds.get(_rotateCenter).clearEntityModifiers();
				_titles.get(_rotateCenter).setVisible(false);
				_worlds.get(_rotateCenter).setVisible(false);
			}
			
			// Positive step: the previous book rises and takes over once it is above -35. Example:
			// centre 1 at 30 and book 0 at -40; a step of 10 puts them at 40 and -30, so book 0
			// becomes centre.
			if(moveSpeed > 0)
			{
				if(behind >= 0)
				{
					_books.get(behind).setRotation(_books.get(behind).getRotation() + moveSpeed);
					SetBookTile(behind);
					
					if(_books.get(behind).getRotation() > -BOUND_ROTATE1 / 2)
					{
						_rotateCenter = behind;
						AsylonWorld.getGameSystem().getGoogleTracker().trackEvent("DungeonSelection", "SeeDungeon", "" + behind, 1);
						behind--;
						
						if(behind >= 0)
						{
							_books.get(behind).setRotation(_books.get(behind + 1).getRotation() - BOUND_ROTATE1);
							SetBookTile(behind);
						}
					}
					else if(_books.get(behind).getRotation() > -BOUND_ROTATE1 + 0.5f)
					{
						behind--;
						
						if(behind >= 0)
						{
							_books.get(behind).setRotation(_books.get(behind + 1).getRotation() - BOUND_ROTATE1);
							SetBookTile(behind);
						}
					}
				}
				
				// Ahead of the centre, up to two books move with the step but never past 140,
				// where they are clamped and parked.
				if(front < _books.size())
				{
					if(_books.get(front).getRotation() < BOUND_ROTATE2)
					{
						_books.get(front).setRotation(_books.get(front).getRotation() + moveSpeed);
						SetBookTile(front);
						front++;
						
						if(front < _books.size())
						{
							if(_books.get(front).getRotation() < BOUND_ROTATE2)
							{
								_books.get(front).setRotation(_books.get(front).getRotation() + moveSpeed);
								SetBookTile(front);
							}
							else
							{
								_books.get(front).setRotation(BOUND_ROTATE2);
								SetBookTile(front);
							}
						}
					}
					else
					{
						_books.get(front).setRotation(BOUND_ROTATE2);
						SetBookTile(front);
					}
				}
			}
			else if(moveSpeed < 0)
			{
				// Negative step mirrors the positive one: the next book takes over below 35, and
				// the one after it is kept 70 degrees ahead.
				if(front < _books.size())
				{
					_books.get(front).setRotation(_books.get(front).getRotation() + moveSpeed);
					SetBookTile(front);
					
					if(_books.get(front).getRotation() < BOUND_ROTATE1 / 2)
					{
						_rotateCenter = front;
						AsylonWorld.getGameSystem().getGoogleTracker().trackEvent("DungeonSelection", "SeeDungeon", "" + front, 1);
						front++;
						
						if(front < _books.size())
						{
							_books.get(front).setRotation(_books.get(front - 1).getRotation() + BOUND_ROTATE1);
							SetBookTile(front);
						}
					}
					else if(_books.get(front).getRotation() < BOUND_ROTATE1 + 0.5f)
					{
						front++;
						
						if(front < _books.size())
						{
							_books.get(front).setRotation(_books.get(front - 1).getRotation() + BOUND_ROTATE1);
							SetBookTile(front);
						}
					}
				}
				
				// Behind the centre, up to two books move with the step and are clamped at -140.
				if(behind >= 0)
				{
					if(_books.get(behind).getRotation() > -BOUND_ROTATE2)
					{
						_books.get(behind).setRotation(_books.get(behind).getRotation() + moveSpeed);
						SetBookTile(behind);
						behind--;
						
						if(behind >= 0)
						{
							if(_books.get(behind).getRotation() > -BOUND_ROTATE2)
							{
								_books.get(behind).setRotation(_books.get(behind).getRotation() + moveSpeed);
								SetBookTile(behind);
							}
							else
							{
								_books.get(behind).setRotation(-BOUND_ROTATE2);
								SetBookTile(behind);
							}
						}
					}
					else
					{
						_books.get(behind).setRotation(-BOUND_ROTATE2);
						SetBookTile(behind);
					}
				}
			}
			
			// _isCentered is true here only when the snap set it just before this call, so the
			// reveal happens once per arrival.
			if(_isCentered == true)
			{
				if(_rotateCenter < _base.getGameData().getDungeonList().getDungeonList().size())
				{
					if(_base.getGameData().getDungeonList().getDungeon(_rotateCenter).isUnlocked() == true)
					{
						// An unlocked dungeon's title slides in from x 800 over 0.2 seconds, and
						// its picture grows from 0 to full size and then pulses down to 0.5 alpha;
						// a locked one shows nothing.
						_titles.get(_rotateCenter).registerEntityModifier(new MoveXModifier(0.2f, 800.0f, 800.0f - _titles.get(_rotateCenter).getWidth()));
						_worlds.get(_rotateCenter).registerEntityModifier(new ScaleModifier(0.2f, 0.0f, 1.0f));
						_worlds.get(_rotateCenter).registerEntityModifier(new LoopEntityModifier(new SequenceEntityModifier(new AlphaModifier(1.0f, 1.0f, 0.5f), new AlphaModifier(1.0f, 0.5f, 1.0f))));
						
						_titles.get(_rotateCenter).setVisible(true);
						_worlds.get(_rotateCenter).setVisible(true);
					}
				}
				else
				{
					// An index equal to the dungeon count is the Coming Soon book, which shows
					// only its text.
					_worlds.get(_rotateCenter).registerEntityModifier(new ScaleModifier(0.2f, 0.0f, 1.0f));
					_worlds.get(_rotateCenter).setVisible(true);
				}
			}
		}
	}
	
	/**
	 * Applies one rotation step the way a host drag does: it clears the centred state and keeps
	 * the step as momentum, so this device's timer coasts and snaps afterwards.
	 */
	public void clientRotateDungeons(int moveSpeed)
	{
		_isCentered = false;
		_speedAfter = moveSpeed;
		rotateDungeons(moveSpeed);
	}

	/**
	 * Picks the frame from the tilt: tile 7 for locked books and the Coming Soon book; otherwise
	 * tile 6 within 1 degree of upright, one lower per band of about 11.67 degrees, and tile 0
	 * beyond about 59.33. Example: rotation 30 is past 24.33 but inside 36, giving tile 3.
	 */
	private void SetBookTile(int bookID)
	{
		TiledSprite book = _books.get(bookID);
		
		if(bookID < _base.getGameData().getDungeonList().getDungeonList().size())
		{
			if(_base.getGameData().getDungeonList().getDungeon(bookID).isUnlocked() == false)
			{
				book.setCurrentTileIndex(7);
			}
			else
			{
				float offset = BOUND_ROTATE1 / 6.0f;
				
				if(book.getRotation() > -1 && book.getRotation() < 1)
				{
					book.setCurrentTileIndex(6);
				}
				else if(book.getRotation() > -1 - offset * 1 && book.getRotation() < offset * 1 + 1)
				{
					book.setCurrentTileIndex(5);
				}
				else if(book.getRotation() > -1 - offset * 2 && book.getRotation() < offset * 2 + 1)
				{
					book.setCurrentTileIndex(4);
				}
				else if(book.getRotation() > -1 - offset * 3 && book.getRotation() < offset * 3 + 1)
				{
					book.setCurrentTileIndex(3);
				}
				else if(book.getRotation() > -1 - offset * 4 && book.getRotation() < offset * 4 + 1)
				{
					book.setCurrentTileIndex(2);
				}
				else if(book.getRotation() > -1 - offset * 5 && book.getRotation() < offset * 5 + 1)
				{
					book.setCurrentTileIndex(1);
				}
				else
				{
					book.setCurrentTileIndex(0);
				}
			}
		}
		else
		{
			book.setCurrentTileIndex(7);
		}
	}
	
	/**
	 * Momentum 8 is set after the -70 step, because a refused step zeroes _speedAfter; it then
	 * turns the wheel back by up to 8+7+...+1 = 36 degrees before the snap settles a book upright.
	 */
	public void SetRotationDefault()
	{
		_isCentered = false;
		_isCenterTouch = false;
		rotateDungeons(-BOUND_ROTATE1);
		_speedAfter = 8;
	}
}
