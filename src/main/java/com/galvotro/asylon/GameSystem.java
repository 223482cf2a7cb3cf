/*
 * Holds the game-wide services and multiplayer state shared by scenes (the Bluetooth link, the
 * social login wrappers and the analytics tracker), plus static helpers for hit tests, text
 * wrapping, toasts and centring. The constructor builds a Handler, and InitBluetoothService passes
 * it to a new BluetoothService, which must happen before any connection. Incoming link events
 * arrive as Messages on that handler, which updates the partner, the multiplayer flags, the level
 * locks and the current scene. Peers exchange '#'-separated strings whose first field names a
 * command, read according to the world's current state.
 */
package com.galvotro.asylon;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.facebook.android.Facebook;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.galvotro.asylon.connectivity.bluetooth.BluetoothConnector;
import com.galvotro.asylon.connectivity.bluetooth.BluetoothService;
import com.galvotro.asylon.connectivity.facebook.FacebookAuth;
import com.galvotro.asylon.connectivity.twitter.TwitterAuth;
import com.galvotro.asylon.data.FacebookTokenTable;
import com.galvotro.asylon.model.Characters;
import com.galvotro.asylon.model.Dungeons;
import com.galvotro.asylon.model.Levels;
import com.galvotro.asylon.view.scenes.DungeonMaps;
import com.galvotro.asylon.view.scenes.DungeonSelectScene;

import java.util.ArrayList;

import org.anddev.andengine.entity.shape.Shape;

import twitter4j.auth.AccessToken;

public class GameSystem {	

	public static final int CAMERA_WIDTH = 800;
	public static final int CAMERA_HEIGHT = 480;

	public static final String ADMOB_PUBLISHER_ID = "YOUR_ADMOB_PUBLISHER_ID";
	public static final float TIMER_CONSTANT = 10f;
	public static final String GAME_VERSION = "1.3.0";
	
	/**
	 * Serves as the Context for toasts and analytics, and as the source of game data and scenes
	 * for every handler branch.
	 */
	private AsylonWorld _base;

	private BluetoothConnector _connector;
	/**
	 * Set only by a what==2 message and stored with the friend record in InitMultiplayer, so that
	 * message must arrive before the partner's greeting for the record to carry an address.
	 */
	private String _connectedDeviceAddress;
	/**
	 * Null until InitBluetoothService runs; the connected branch writes the greeting through it.
	 */
	private BluetoothService _bluetoothService;
	private Handler _handler;

	private TwitterAuth _twitter;
	private FacebookAuth _facebook;
	
	private boolean _multiplayer;
	/**
	 * Starts true and returns to true on disconnect; when false, "synchp" messages overwrite local
	 * HP values with the received ones.
	 */
	private boolean _host;
	/**
	 * Set true by "sync" and "synchp#end" messages and never cleared here, so callers must reset
	 * it with setSync(false) before waiting again.
	 */
	private boolean _partnerSync;
	private String _partnerAction;	

	private GoogleAnalyticsTracker _tracker;

	public GameSystem(AsylonWorld base)
	{
		// The Handler binds to the Looper of the constructing thread, so every branch below runs
		// on that thread; it reads _base only when a message arrives, so building it before the
		// assignment is harmless.
		initHandler();

		_base = base;

		_twitter = new TwitterAuth();
		_facebook = new FacebookAuth();
		_multiplayer = false;
		_host = true;
		_partnerSync = false;
		_partnerAction = "";

		_tracker = GoogleAnalyticsTracker.getInstance();
		// Opens one analytics session per GameSystem, with _base as the Context and automatic
		// dispatch every 300 seconds.
		_tracker.startNewSession("YOUR_ANALYTICS_TRACKING_ID", 300, _base);
	}

	public BluetoothConnector getBluetoothConnector()
	{
		return _connector;
	}

	public GoogleAnalyticsTracker getGoogleTracker()
	{
		return _tracker;
	}

	public TwitterAuth getTwitter()
	{
		return _twitter;
	}

	public FacebookAuth getFacebookAuth()
	{
		return _facebook;
	}

	public Facebook getFacebook()
	{
		return _facebook.getFacebook();
	}

	public BluetoothService getBluetoothService()
	{
		return _bluetoothService;
	}

	public String getConnectedDeviceAddress()
	{
		return _connectedDeviceAddress;
	}

	public boolean isMultiplayer()
	{
		return _multiplayer;
	}

	public boolean isHost()
	{
		return _host;
	}

	public boolean isSync()
	{
		return _partnerSync;
	}

	public String getPartnerAction()
	{
		return _partnerAction;
	}

	public void setBluetoothConnector(BluetoothConnector connector)
	{
		_connector = connector;
	}

	public void setMultiplayer(boolean multiplayer)
	{
		_multiplayer = multiplayer;
	}

	public void setHost(boolean host)
	{
		_host = host;
	}

	public void setSync(boolean partnerSync)
	{
		_partnerSync = partnerSync;
	}

	public void setPartnerAction(String action)
	{
		_partnerAction = action;
	}

	private void initHandler()
	{
		_handler = new Handler()
		{
			public void handleMessage(Message msg)
			{
				switch(msg.what)
				{
				case 1: 
					// connection state changed
					switch(msg.arg1)
					{
					// Both state 0 and listening count as a lost link: the partner is dropped,
					// flags are reset and scene 1 is shown.
					case 0:
					case BluetoothService.STATE_LISTEN:
						Disconnected();
						_base.setScene(1);
						break;
					case BluetoothService.STATE_CONNECTING:
						ShowToast("Connecting...");
						break;
					case BluetoothService.STATE_CONNECTED:
					{
						// the first multiplayer level is always open, as AddDungeon opens a dungeon's first level
						int dungeon = _base.getGameData().getDungeonList().getDungeonIndex("Crystal Forest");
						_base.getGameData().AddLevel(0, true, dungeon);
						_base.getGameData().getDungeonList().getDungeon(dungeon).getMultiplayerLevels().get(0).setUnlocked(true);

						// Counts unlocked multiplayer levels across all dungeons; the partner's
						// InitMultiplayer compares this count with its own.
						int unlockedMPlvl = 0;
						for(Dungeons d : _base.getGameData().getDungeonList().getDungeonList())
						{
							for(Levels l : d.getMultiplayerLevels())
							{
								if(l.isUnlocked())
									unlockedMPlvl++;
							}
						}

						// send name#viewType#unlockedLevels to the partner
						String player_data = _base.getGameData().getPlayer().getName() + "#" + _base.getGameData().getPlayer().getViewType() + "#" + unlockedMPlvl;
						// Encoded with the platform default charset; the receiving branch decodes
						// with the same default.
						byte[] message = player_data.getBytes();
						_bluetoothService.write(message);
						break;
					}
					}
					break;
				case 2:
					_connectedDeviceAddress = msg.getData().getString("device_address"); 
					break;
				case 3:
					ShowToast(msg.getData().getString("toast"));
					break;
				case 4:
					// construct a string from the buffer
					byte[] readBuf = (byte[]) msg.obj;
					// Only the first arg1 bytes hold this message; the rest of the buffer is not
					// part of it.
					String readMsg = new String(readBuf, 0, msg.arg1);

					// A message made only of '#' characters splits into an empty array, which the
					// next check discards.
					String[] readMsgSplit = readMsg.split("#");		

					if(readMsgSplit.length == 0)
						break;

					try
					{
						// In state 14 every message is taken as the partner's
						// name#viewType#unlockedLevels greeting; a bad number aborts it before the
						// partner is set.
						if(_base.getState() == 14)
						{
							if(readMsgSplit.length < 3)
								break;

							InitMultiplayer(readMsgSplit);		
							_base.getGameData().UnlockTotalFriendAchievement();

							// Hands result code 4 back to the connector and finishes it.
							_connector.setResult(4);
							_connector.finish();

							ShowToast("Connected with " + _base.getGameData().getPartner().getName());
						}

						else if(_base.getState() == 13)
						{

							if(readMsgSplit[0].equals("sync"))
							{
								_partnerSync = true;
							}
							else if(readMsgSplit[0].equals("action"))
							{
								if(readMsgSplit.length < 2)
									break;

								_partnerAction = readMsgSplit[1];
								ShowToast("Partner Ready!");

							}
							else if(readMsgSplit[0].equals("dodge"))
							{
								if(readMsgSplit.length < 2)
									break;

								_base.getBattleScene().getMonsterView().setDodged(readMsgSplit[1].equals("true"));
							}
							else if(readMsgSplit[0].equals("synchp"))
							{
								if(readMsgSplit.length < 2)
									break;

								// Only a non-host applies the values: field 2 to the partner's HP,
								// 3 to the player's, 4 to the monster's, and 5 to the monster
								// trait. For example "synchp#end#80.0#65.5#120.0#2" sets HPs 80,
								// 65.5, 120 and trait 2. "end" also sets _partnerSync; "standby"
								// only updates the values.
								if(readMsgSplit[1].equals("end"))
								{
									if(!_host)
									{
										if(readMsgSplit.length < 6)
											break;

										_base.getGameData().getPartner().setHP(Float.parseFloat(readMsgSplit[2]));
										_base.getGameData().getPlayer().setHP(Float.parseFloat(readMsgSplit[3]));
										_base.getGameData().getMonster().setHP(Float.parseFloat(readMsgSplit[4]));
										_base.getGameData().getMonster().setCurrentTrait(Integer.parseInt(readMsgSplit[5]));
									}
									_partnerSync = true;
								}
								else if(readMsgSplit[1].equals("standby"))
								{
									if(!_host)
									{
										if(readMsgSplit.length < 6)
											break;

										_base.getGameData().getPartner().setHP(Float.parseFloat(readMsgSplit[2]));
										_base.getGameData().getPlayer().setHP(Float.parseFloat(readMsgSplit[3]));
										_base.getGameData().getMonster().setHP(Float.parseFloat(readMsgSplit[4]));
										_base.getGameData().getMonster().setCurrentTrait(Integer.parseInt(readMsgSplit[5]));
									}
								}
							}
							else if(readMsgSplit[0].equals("pause"))
							{
								_base.getBattleScene().PauseGame();
							}

							else if(readMsgSplit[0].equals("resume"))
							{
								_base.getBattleScene().ResumeGame();
							}

							else if(readMsgSplit[0].equals("gotomenu"))
							{
								_base.getBattleScene().ResetAll();
								_base.setScene(3);
							}

							else if(readMsgSplit[0].equals("reset"))
							{
								_base.getBattleScene().ResetAll();
								_base.getBattleScene().ResumeGame();
							}

							else if(readMsgSplit[0].equals("next"))
							{
								_base.getBattleScene().NextLevel();
							}
						}

						else
						{
							// "changestate#N" switches to scene N; for 3 the third field selects
							// the dungeon and for 13 the level, with battle theme 2.
							// "changestate#13#4" sets level 4, then scene 13.
							if(readMsgSplit[0].equals("changestate"))
							{
								if(readMsgSplit.length < 2)
									break;

								if(readMsgSplit[1].equals("3"))
								{
									if(readMsgSplit.length < 3)
										break;

									_base.getGameData().setDungeon(Integer.parseInt(readMsgSplit[2]));
								}


								if(readMsgSplit[1].equals("13"))
								{
									if(readMsgSplit.length < 3)
										break;

									_base.getGameData().setLevel(Integer.parseInt(readMsgSplit[2]));
									_base.getGameData().setBattleThemeId(2);
								}

								_base.setScene(Integer.parseInt(readMsgSplit[1]));

							}
							else if(readMsgSplit[0].equals("dungeonselect"))
							{
								if(readMsgSplit.length < 2)
									break;

								// Rotation applies only in state 2, since scene 2 is cast to
								// DungeonSelectScene.
								if(_base.getState() == 2)
								{
									DungeonSelectScene tempScene = (DungeonSelectScene) _base.getScene(2);
									tempScene.clientRotateDungeons(Integer.parseInt(readMsgSplit[1]));

								}
							}
							else if(readMsgSplit[0].equals("levelselect"))
							{
								if(readMsgSplit.length < 2)
									break;

								DungeonMaps tempScene = (DungeonMaps) _base.getScene(3);
								tempScene.ClientMoveXView(Integer.parseInt(readMsgSplit[1]));

							}
						}
					}
					catch(NumberFormatException e)
					{
						// ignore a partner message whose numeric fields cannot be read
					}
					break;

				}				
			}
		};
	}

	public void InitBluetoothService()
	{
		_bluetoothService = new BluetoothService(_handler);
	}

	/**
	 * Counts the local unlocked multiplayer levels, locks them all, then unlocks the first
	 * min(partner, local) levels in dungeon order. With dungeons of 3 and 4 levels and min 5:
	 * i=0..2 unlock dungeon 0 levels 0..2; at i=3 index 3 is out of range, so subs becomes 3 and
	 * dungeon 1 levels 0 and 1 open. Because max never exceeds the local count, the walk stays
	 * inside the dungeon list.
	 */
	private void InitMultiplayer(String[] message)
	{
		int partnerViewType = Integer.parseInt(message[1]);
		int unlockedPartnerlvl = Integer.parseInt(message[2]);
		_base.getGameData().setPartner(new Characters(message[0], partnerViewType));	
		_base.getGameData().AddFriend(_base.getGameData().getPartner().getName(), _base.getGameData().getPartner().getViewType(), _connectedDeviceAddress);
		_multiplayer = true;		
		int unlockedMPlvl = 0;

		for(Dungeons d : _base.getGameData().getDungeonList().getDungeonList())
		{
			for(Levels l : d.getMultiplayerLevels())
			{
				if(l.isUnlocked())
					unlockedMPlvl++;
			}
		}

		for(Dungeons d : _base.getGameData().getDungeonList().getDungeonList())
		{
			for(Levels l : d.getMultiplayerLevels())
			{
				l.setUnlocked(false);				
			}
		}

		int max;
		if(unlockedPartnerlvl <= unlockedMPlvl)
			max = unlockedPartnerlvl;
		else
			max = unlockedMPlvl;

		int currentDungeon = 0;
		int subs = 0;

		// unlock only as many multiplayer levels as both players have, dungeon by dungeon
		int i = 0;
		while(i < max)
		{
			if((i - subs) < _base.getGameData().getDungeonList().getDungeon(currentDungeon).getMultiplayerLevels().size())
			{
				_base.getGameData().getDungeonList().getDungeon(currentDungeon).getMultiplayerLevels().get(i - subs).setUnlocked(true);
				i++;
			}
			else
			{
				subs += _base.getGameData().getDungeonList().getDungeon(currentDungeon).getMultiplayerLevels().size();
				currentDungeon++;
			}
		}
	}

	/**
	 * Resets the partner, the multiplayer flag and the host flag; _partnerSync and _partnerAction
	 * keep their values.
	 */
	private void Disconnected()
	{
		_base.getGameData().setPartner(null);
		_multiplayer = false;
		_host = true;
	}

	/**
	 * Strict comparisons exclude the edges: for x=100 and width 50, px 100 and 150 miss while 120
	 * hits.
	 */
	public static boolean isPointInPosition(float px, float py, Shape sprite)
	{
		return px > sprite.getX() && px < sprite.getX() + sprite.getWidth() && py > sprite.getY() && py < sprite.getY() + sprite.getHeight() ;
	}


	/**
	 * Takes the position from sprite but the size from ext.
	 */
	public static boolean isPointInPosition(float px, float py, Shape sprite, Shape ext)
	{
		return px > sprite.getX() && px < sprite.getX() + ext.getWidth() && py > sprite.getY() && py < sprite.getY() + ext.getHeight() ;
	}

	/**
	 * ctr counts characters since the last break, and rowLength must be positive. When a break
	 * falls inside a word, the pending word moves after the newline, or is cut with a hyphen if it
	 * is longer than 10 and the next two characters are not spaces. An input '\n' becomes a space
	 * followed at once by a break, since ctr resets to 0. Example: "hello world" with 5 gives
	 * "hello \nworld\n"; empty text gives "".
	 */
	public static String WrapText(String text, int rowLength)
	{
		String toPrint = "";
		String tempWord = "";
		int ctr = 0;

		for(int i = 0; i < text.length(); i++)
		{
			if(i == text.length() - 1)
			{
				toPrint += tempWord;
				tempWord = "";

				toPrint += text.charAt(i);
			}
			else
			{
				if(text.charAt(i) == ' ')
				{
					toPrint += tempWord;
					toPrint += " ";
					tempWord = "";
				}
				else if(text.charAt(i) == '\n')
				{
					toPrint += tempWord;
					toPrint += " ";
					tempWord = "";
					ctr = 0;
				}
				else
				{
					tempWord += text.charAt(i);
				}
			}
			
			

			if(i != 0)
			{
				if(ctr % rowLength == 0)
				{
					ctr = 0;

					if(i < text.length() - 2)
					{
						if(tempWord.length() > 10 && text.charAt(i + 1) != ' ' && text.charAt(i + 2) != ' ')
						{
							toPrint += tempWord;
							toPrint += "-";
							tempWord = "";
						}

						toPrint += "\n";
					}
					else
					{
						toPrint += "\n";
						toPrint += tempWord;
						tempWord = "";
					}
				}
			}

			ctr++;
		}

		return toPrint;
	}
	
	/**
	 * Breaks at each absolute index that is a multiple of maxLength (which must be positive),
	 * carrying the unfinished word into the next entry. Example: "ab cd ef" with 4 gives ["ab ",
	 * "cd ef"]; empty text gives [""].
	 */
	public static ArrayList<String> WrapTextArray(String text, int maxLength)
	{
		ArrayList<String> wrappedTexts = new ArrayList<String>();
		String toPrint = "";
		String tempWord = "";
		
		for(int i = 0; i < text.length(); i++)
		{
			if(i == text.length() - 1)
			{
				toPrint += tempWord;
				tempWord = "";
				toPrint += text.charAt(i);
			}
			else
			{
				if(text.charAt(i) == ' ')
				{
					toPrint += tempWord;
					toPrint += " ";
					tempWord = "";
				}
				else
				{
					tempWord += text.charAt(i);
				}
			}
			
			if(i != 0)
			{
				if(i % maxLength == 0)
				{
					wrappedTexts.add(toPrint);
					toPrint = tempWord;
					tempWord = "";
				}
			}
		}		
		
		wrappedTexts.add(toPrint);
		
		return wrappedTexts;
	}

	public static void ShowToast(Context context, String text)
	{
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Uses _base as the Context so handler branches can show messages.
	 */
	private void ShowToast(String text)
	{
		Toast.makeText(_base, text, Toast.LENGTH_SHORT).show();
	}

	public static void SetPositionCenter(Shape sprite)
	{
		// On the 800x480 camera, a 200x100 sprite is placed at (300, 190).
		sprite.setPosition(GameSystem.CAMERA_WIDTH/2 - sprite.getWidth()/2, GameSystem.CAMERA_HEIGHT/2 - sprite.getHeight()/2);
	}

	/**
	 * The result tells only whether a stored token was found and handed to the Twitter wrapper.
	 */
	public boolean AuthorizeTwitter()
	{
		boolean isAuthorized = false;

		AccessToken token = _base.getGameData().getTwitterToken();
		if(token != null)
		{
			_twitter.setAccessToken(token);		
			_twitter.authorizeAccessToken();
			isAuthorized = true;
		}

		return isAuthorized;		
	}

	/**
	 * The result tells only whether a stored token row was found and applied with its expiry.
	 */
	public boolean AuthorizeFacebook()
	{
		boolean isAuthorized = false;

		FacebookTokenTable.FacebookTokenRow temp = _base.getGameData().getFacebookToken();

		if(temp != null)
		{
			_facebook.setAccessToken(temp.accessToken, temp.expires);
			isAuthorized = true;			
		}

		return isAuthorized;		

	}

	public void UpdateTwitterToken()
	{
		_base.getGameData().StoreTwitterToken(_twitter.getAccessToken());
	}

	public void UpdateFacebookToken()
	{
		// Stores the expiry as its decimal string, built by concatenating the number with "".
		_base.getGameData().StoreFacebookToken(getFacebook().getAccessToken(), "" + getFacebook().getAccessExpires());
	}
}
