package com.galvotro.asylon;

import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.gesture.Gesture;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.facebook.android.Facebook;
import com.galvotro.asylon.connectivity.bluetooth.BluetoothConnector;
import com.galvotro.asylon.connectivity.twitter.TwitterAuth;
import com.galvotro.asylon.data.GameData;
import com.galvotro.asylon.utils.ResourceManager;
import com.galvotro.asylon.view.scenes.AboutScene;
import com.galvotro.asylon.view.scenes.AchievementScene;
import com.galvotro.asylon.view.scenes.ArchiveScene;
import com.galvotro.asylon.view.scenes.BaseScene;
import com.galvotro.asylon.view.scenes.BattleScene;
import com.galvotro.asylon.view.scenes.CharacterSelectionScene;
import com.galvotro.asylon.view.scenes.DungeonSelectScene;
import com.galvotro.asylon.view.scenes.FriendListScene;
import com.galvotro.asylon.view.scenes.IntroStoryScene;
import com.galvotro.asylon.view.scenes.LoadingScene;
import com.galvotro.asylon.view.scenes.MainMenuScene;
import com.galvotro.asylon.view.scenes.MapCrystalForest;
import com.galvotro.asylon.view.scenes.OptionScene;
import com.galvotro.asylon.view.scenes.SkillsDetailsScene;
import com.galvotro.asylon.view.scenes.StatusScene;
import com.galvotro.asylon.view.scenes.VillageScene;
import com.google.ads.AdView;

import java.util.ArrayList;

import org.anddev.andengine.audio.sound.Sound;
import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.engine.options.EngineOptions.ScreenOrientation;
import org.anddev.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.opengl.view.RenderSurfaceView;
import org.anddev.andengine.ui.activity.BaseGameActivity;

/**
 * The game's activity. It owns the engine, the resources, the saved game and the scenes, and
 * switches between them by scene id (see setScene).
 */
public class AsylonWorld extends BaseGameActivity implements GestureOverlayView.OnGestureListener,
		GestureOverlayView.OnGesturePerformedListener
{
	// Scene ids 0 to 12 are the menu scenes, loaded together; 13 is the battle, loaded alone
	private static final int MENU_FIRST = 0, MENU_LAST = 12, BATTLE = 13;
	// The state while LoadingScene is shown, and while the Bluetooth device list is open
	private static final int LOADING = -1, DEVICE_LIST = 14;
	private static final int REQUEST_CONNECT = 1;
	private static final int DIALOG_PARTNER_FULL = 3;
	private static final int PARTNER_NAME_LENGTH = 10;
	// Where the Back key goes from each menu scene, as its own back button would; -1 leaves the game
	private static final int[] BACK_TARGET = { -1, 0, 1, 2, 9, 0, 0, 0, 1, 1, 9, 1, 7 };

	private static GameSystem _gameSystem;

	private ResourceManager _resourceManager;
	private GameData _gameData;
	private LoadingScene _loadingScene;
	private ArrayList<BaseScene> _scenes;
	private int _state;
	// The state to go back to when the device list closes
	private int _stateBeforeDeviceList;
	private boolean _loaded;

	private GestureOverlayView _gestureView;
	private GestureLibrary _gestureLibrary;
	private AdView _adView;

	public static GameSystem getGameSystem()
	{
		return _gameSystem;
	}

	public ResourceManager getResourceManager()
	{
		return _resourceManager;
	}

	public GameData getGameData()
	{
		return _gameData;
	}

	public BaseScene getScene(int id)
	{
		return _scenes.get(id);
	}

	public int getState()
	{
		return _state;
	}

	public BattleScene getBattleScene()
	{
		return (BattleScene) _scenes.get(BATTLE);
	}

	public void setLoaded(boolean loaded)
	{
		_loaded = loaded;
	}

	//***************************************************************************************
	// ENGINE
	//***************************************************************************************
	@Override
	public Engine onLoadEngine()
	{
		Camera camera = new Camera(0, 0, GameSystem.CAMERA_WIDTH, GameSystem.CAMERA_HEIGHT);
		return new Engine(new EngineOptions(true, ScreenOrientation.LANDSCAPE,
				new RatioResolutionPolicy(GameSystem.CAMERA_WIDTH, GameSystem.CAMERA_HEIGHT), camera)
				.setNeedsSound(true).setNeedsMusic(true));
	}

	@Override
	protected void onSetContentView()
	{
		// The game view lies inside the gesture overlay, so drawn gestures pass over it; the ad
		// banner sits on top
		mRenderSurfaceView = new RenderSurfaceView(this);
		mRenderSurfaceView.setRenderer(mEngine);
		_gestureView = new GestureOverlayView(this);
		_gestureView.addView(mRenderSurfaceView);
		_adView = new AdView(this, GameSystem.ADMOB_PUBLISHER_ID);
		_adView.setVisibility(View.GONE);

		FrameLayout layout = new FrameLayout(this);
		layout.addView(_gestureView);
		layout.addView(_adView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
		setContentView(layout);
	}

	@Override
	public void onLoadResources()
	{
		_gameSystem = new GameSystem(this);
		_resourceManager = new ResourceManager(this);
		_resourceManager.AddBaseResources();
		_gameData = new GameData(this);
	}

	@Override
	public Scene onLoadScene()
	{
		// In scene id order; the battle is made for each fight (see setScene)
		_scenes = new ArrayList<BaseScene>();
		_scenes.add(new MainMenuScene(this));
		_scenes.add(new VillageScene(this));
		_scenes.add(new DungeonSelectScene(this));
		_scenes.add(new MapCrystalForest(this));
		_scenes.add(new AchievementScene(this));
		_scenes.add(new AboutScene(this));
		_scenes.add(new OptionScene(this));
		_scenes.add(new CharacterSelectionScene(this));
		_scenes.add(new SkillsDetailsScene(this));
		_scenes.add(new StatusScene(this));
		_scenes.add(new FriendListScene(this));
		_scenes.add(new ArchiveScene(this));
		_scenes.add(new IntroStoryScene(this));
		_scenes.add(null);

		_loadingScene = new LoadingScene(this);
		_loadingScene.LoadResources();
		_loadingScene.LoadToScene();
		_state = LOADING;
		return _loadingScene;
	}

	@Override
	public void onLoadComplete()
	{
		_loadingScene.LoadScenes(_scenes, MENU_FIRST, MENU_LAST);
	}

	//***************************************************************************************
	// SCENES
	//***************************************************************************************
	/**
	 * Shows a scene. Going into a battle builds a new BattleScene and loads it in place of the
	 * menu scenes behind the loading screen; leaving it loads the menus again. LoadingScene then
	 * calls this again with the same id.
	 */
	public void setScene(int id)
	{
		// The host's screens lead the partner's (GameSystem reads changestate#<id>#<dungeon or
		// level>); a battle is left through its own messages
		if(_gameSystem.isMultiplayer() && _gameSystem.isHost() && _state != LOADING && _state != BATTLE)
			_gameSystem.getBluetoothService().write(("changestate#" + id + "#"
					+ (id == BATTLE ? _gameData.getLevelID() : _gameData.getDungeonID())).getBytes());

		if(_state != LOADING && (id == BATTLE || _state == BATTLE))
		{
			_loaded = false;
			_state = LOADING;
			mEngine.setScene(_loadingScene);
			if(id == BATTLE)
			{
				_scenes.set(BATTLE, new BattleScene(this));
				_loadingScene.LoadScenes(_scenes, BATTLE, BATTLE, MENU_FIRST, MENU_LAST, BATTLE);
			}
			else
				_loadingScene.LoadScenes(_scenes, MENU_FIRST, MENU_LAST, BATTLE, BATTLE, id);
			return;
		}

		_state = id;
		BaseScene scene = _scenes.get(id);
		mEngine.setScene(scene);
		_resourceManager.setMusic(scene);
		PlayMusic();

		if(scene instanceof IntroStoryScene)
			((IntroStoryScene) scene).Animate();
		else if(scene instanceof VillageScene)
			((VillageScene) scene).StartAnimation();
		else if(scene instanceof StatusScene)
			((StatusScene) scene).StartAnimation();
	}

	/**
	 * Refreshes the loaded menu scenes from the saved game.
	 */
	public void UpdateMenus()
	{
		for(int i = MENU_FIRST; i <= MENU_LAST; i++)
		{
			if(_scenes.get(i).isLoaded())
				_scenes.get(i).UpdateScene();
		}
	}

	//***************************************************************************************
	// SOUND AND MUSIC
	//***************************************************************************************
	public void PlaySound(int idx)
	{
		if(!_gameData.isMute())
			_resourceManager.getSound(idx).play();
	}

	public void PlaySound(BaseScene scene, int idx)
	{
		if(!_gameData.isMute())
			_resourceManager.getSound(scene, idx).play();
	}

	/**
	 * Plays the current scene's music, or pauses it while the game is muted.
	 */
	public void PlayMusic()
	{
		if(_resourceManager.getMusic() == null)
			return;
		if(_gameData.isMute())
			_resourceManager.getMusic().pause();
		else if(!_resourceManager.getMusic().isPlaying())
			_resourceManager.getMusic().play();
	}

	public void PauseMusic()
	{
		if(_resourceManager.getMusic() != null && _resourceManager.getMusic().isPlaying())
			_resourceManager.getMusic().pause();
	}

	public void StopSound()
	{
		for(Sound s : _resourceManager.getSounds())
		{
			if(s != null)
				s.stop();
		}
	}

	public void StopAllSoundAndMusic()
	{
		StopSound();
		if(_resourceManager.getMusic() != null)
			_resourceManager.getMusic().stop();
	}

	//***************************************************************************************
	// DIALOGS AND VIEWS
	//***************************************************************************************
	/**
	 * Asks for a new partner's name and creates the partner; an empty or taken name is refused and
	 * asked again. With no partner yet the question can't be dismissed.
	 */
	public void EditPartnerName()
	{
		runOnUiThread(new Runnable()
		{
			public void run()
			{
				final EditText input = new EditText(AsylonWorld.this);
				input.setSingleLine();
				input.setFilters(new InputFilter[] { new InputFilter.LengthFilter(PARTNER_NAME_LENGTH) });

				AlertDialog.Builder alert = new AlertDialog.Builder(AsylonWorld.this);
				alert.setTitle("Name your partner");
				alert.setView(input);
				alert.setCancelable(false);
				alert.setPositiveButton("OK", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int whichButton)
					{
						String name = input.getText().toString().trim();
						if(name.length() > 0 && _gameData.CreateCharacter(name))
						{
							UpdateMenus();
						}
						else
						{
							GameSystem.ShowToast(AsylonWorld.this, "\"" + name + "\" can't be used, choose another name");
							EditPartnerName();
						}
					}
				});
				if(_gameData.isCharacterExist())
					alert.setNegativeButton("Cancel", null);
				alert.show();
			}
		});
	}

	@Override
	protected Dialog onCreateDialog(int id)
	{
		if(id == DIALOG_PARTNER_FULL)
		{
			return new AlertDialog.Builder(this)
					.setMessage("The partner list is full. Delete a partner to add a new one.")
					.setPositiveButton("OK", null)
					.create();
		}
		return super.onCreateDialog(id);
	}

	public void setAdMobVisibility(final boolean visible)
	{
		runOnUiThread(new Runnable()
		{
			public void run()
			{
				_adView.setVisibility(visible ? View.VISIBLE : View.GONE);
			}
		});
	}

	//***************************************************************************************
	// GESTURES AND KEYS
	//***************************************************************************************
	public GestureLibrary getGestureLibrary()
	{
		if(_gestureLibrary == null)
		{
			_gestureLibrary = GestureLibraries.fromRawResource(this, R.raw.gestures);
			_gestureLibrary.load();
		}
		return _gestureLibrary;
	}

	/**
	 * While on, strokes drawn over the game view are handed to the battle.
	 */
	public void setGestureListener(final boolean listen)
	{
		runOnUiThread(new Runnable()
		{
			public void run()
			{
				_gestureView.removeAllOnGestureListeners();
				_gestureView.removeAllOnGesturePerformedListeners();
				if(listen)
				{
					_gestureView.addOnGestureListener(AsylonWorld.this);
					_gestureView.addOnGesturePerformedListener(AsylonWorld.this);
				}
			}
		});
	}

	public void onGesturePerformed(GestureOverlayView overlay, Gesture gesture)
	{
		getBattleScene().onGesturePerformed(overlay, gesture);
	}

	public void onGesture(GestureOverlayView overlay, MotionEvent event)
	{
		getBattleScene().onGesture(overlay, event);
	}

	public void onGestureEnded(GestureOverlayView overlay, MotionEvent event)
	{
		getBattleScene().onGestureEnded(overlay, event);
	}

	public void onGestureStarted(GestureOverlayView overlay, MotionEvent event)
	{
		getBattleScene().onGestureStarted(overlay, event);
	}

	public void onGestureCancelled(GestureOverlayView overlay, MotionEvent event)
	{
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if(!_loaded || _state == LOADING || _state == DEVICE_LIST)
			return true;
		if(_state == BATTLE)
			return getBattleScene().onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);

		if(keyCode == KeyEvent.KEYCODE_MENU && _state == 1)
		{
			setScene(9);
			return true;
		}
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			BaseScene scene = _scenes.get(_state);
			if(scene.hasChildScene())
				scene.back();
			else if(BACK_TARGET[_state] < 0)
				return super.onKeyDown(keyCode, event);
			else
			{
				// leaving the intro stops its narration, as its skip does
				if(_state == 12)
					StopAllSoundAndMusic();
				setScene(BACK_TARGET[_state]);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	//***************************************************************************************
	// BLUETOOTH
	//***************************************************************************************
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.option_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if(item.getItemId() == R.id.scan)
		{
			if(!BluetoothAdapter.getDefaultAdapter().isEnabled())
			{
				startActivity(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE));
				return true;
			}
			// Listens while the list is open, so the partner's phone can call this one too: both
			// players open the list and one picks the other (and becomes the host)
			if(_gameSystem.getBluetoothService() == null)
				_gameSystem.InitBluetoothService();
			_gameSystem.getBluetoothService().start();
			_stateBeforeDeviceList = _state;
			_state = DEVICE_LIST;
			startActivityForResult(new Intent(this, BluetoothConnector.class), REQUEST_CONNECT);
			return true;
		}
		if(item.getItemId() == R.id.discoverable)
		{
			Intent discoverable = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
			discoverable.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 300);
			startActivity(discoverable);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode != REQUEST_CONNECT)
			return;
		// A connection lost meanwhile has already gone to the Village
		if(_state == DEVICE_LIST)
			_state = _stateBeforeDeviceList;
		// Closed without a partner: GameSystem ends the list with result 4 once the partner's data came
		if(!_gameSystem.isMultiplayer())
			_gameSystem.getBluetoothService().stop();
	}

	//***************************************************************************************
	// SHARING A WIN
	//***************************************************************************************
	public void ShareTwitter()
	{
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				if(_gameSystem.AuthorizeTwitter())
					PostTwitter();
				else
					_gameSystem.getTwitter().RequestAuthorization(new TwitterAuth.Listener()
					{
						@Override
						public void onComplete(String url)
						{
							startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
						}
					});
			}
		});
	}

	public void ShareFacebook()
	{
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				if(_gameSystem.AuthorizeFacebook())
					PostFacebook();
				else
					_gameSystem.getFacebook().authorize(AsylonWorld.this, new String[] { "publish_stream" }, new Facebook.DialogListener()
					{
						@Override
						public void onComplete(Bundle values)
						{
							_gameSystem.UpdateFacebookToken();
							PostFacebook();
						}
					});
			}
		});
	}

	// The Twitter authorisation page sends the browser back here: oauth_verifier when approved,
	// denied=... when refused, which posts nothing.
	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		Uri uri = intent.getData();
		if(uri != null && uri.toString().startsWith(TwitterAuth.CALLBACK_URL) && uri.getQueryParameter("oauth_verifier") != null)
		{
			_gameSystem.getTwitter().RetrieveAccessToken(uri.getQueryParameter("oauth_verifier"), new TwitterAuth.Listener()
			{
				@Override
				public void onComplete(String screenName)
				{
					_gameSystem.UpdateTwitterToken();
					PostTwitter();
				}
			});
		}
	}

	private void PostTwitter()
	{
		_gameSystem.getTwitter().UpdateStatus(getShareMessage(), new TwitterAuth.Listener()
		{
			@Override
			public void onComplete(String status)
			{
				_gameData.UnlockTwitterAchievement();
			}
		});
	}

	private void PostFacebook()
	{
		Bundle params = new Bundle();
		params.putString("message", getShareMessage());
		_gameSystem.getFacebook().dialog(this, "feed", params, new Facebook.DialogListener()
		{
			@Override
			public void onComplete(Bundle values)
			{
				if(values.getString("post_id") != null)
					_gameData.UnlockFBAchievement();
			}
		});
	}

	// The level just won, as WinningScene shows it: dungeon name, level number and score.
	private String getShareMessage()
	{
		return "I cleared " + _gameData.getDungeon().getName() + " - " + (_gameData.getLevelID() + 1)
				+ " with a score of " + _gameData.getLevel().getScore() + " in " + getString(R.string.app_name) + "!";
	}
}
