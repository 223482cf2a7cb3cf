/*
 * Wins level 1 of the first dungeon and shares the result from the WinningScene's sprites,
 * checking posts, stored tokens and achievements. A TwitterServer is started before each test and
 * its base URL is passed to the game through the twitter.baseURL system property; after each test
 * the property is cleared and the server stopped. For Twitter, authorise follows the browser
 * intent to the server's page and feeds the redirect back to the activity as a new intent.
 * Facebook posts are read from the Facebook object the game system holds. Twitter replies arrive
 * off the main thread, so waitFor keeps running the main looper until a condition holds.
 */
package com.galvotro.asylon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.facebook.android.Facebook;
import com.galvotro.asylon.data.GameData;
import com.galvotro.asylon.model.BaseMonsters;
import com.galvotro.asylon.view.scenes.BaseScene;
import com.galvotro.asylon.view.scenes.BattleScene;
import com.galvotro.asylon.view.scenes.WinningScene;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import twitterstub.TwitterServer;

/**
 * Sharing a win of the first level from the WinningScene's Twitter and Facebook buttons, against
 * the Twitter stand-in server and the Facebook stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class ShareTest
{
	/**
	 * These are indices into the WinningScene's sprite list for its Facebook and Twitter buttons.
	 */
	private static final int FACEBOOK = 5, TWITTER = 6;		// WinningScene's sprites

	private TwitterServer _server;

	@Before
	public void startServer() throws Exception
	{
		_server = new TwitterServer(0);
		// This is set before each test calls Game.start, so the game is pointed at this server.
		System.setProperty("twitter.baseURL", _server.getBaseURL());
	}

	@After
	public void stopServer()
	{
		System.clearProperty("twitter.baseURL");
		_server.stop();
	}

	@Test
	public void twitterAuthorisesTheFirstTimeOnlyAndUnlocksNowEveryoneKnow() throws Exception
	{
		Game game = Game.start();
		game.newPartnerInVillage("Ann", 1);
		WinningScene win = winFirstLevel(game);
		GameData data = game.world.getGameData();

		game.tap(win.getSprites().get(TWITTER));
		// The first tap has no token, so the browser opens; "allow" grants access, after which the
		// status is posted and achievement 4 unlocks.
		authorise(game, "allow");
		waitFor(() -> _server.getStatuses().size() == 1);
		assertTrue(_server.getStatuses().get(0).contains("Crystal Forest - 1"));
		waitFor(() -> data.getAchievements().contains(4));
		assertNotNull(data.getTwitterToken());

		// With a token stored, the second tap posts without starting any activity, which the null
		// from getNextStartedActivity confirms.
		game.tap(win.getSprites().get(TWITTER));
		waitFor(() -> _server.getStatuses().size() == 2);
		assertNull(shadowOf(game.world).getNextStartedActivity());
	}

	@Test
	public void facebookAuthorisesTheFirstTimeOnlyAndUnlocksSharingIsCaring()
	{
		Game game = Game.start();
		game.newPartnerInVillage("Ann", 1);
		WinningScene win = winFirstLevel(game);
		GameData data = game.world.getGameData();
		Facebook facebook = AsylonWorld.getGameSystem().getFacebook();

		game.tap(win.getSprites().get(FACEBOOK));
		// No wait is used here, so the post and the token are expected to be in place as soon as
		// the tap returns.
		assertEquals(1, facebook.getPosts().size());
		assertTrue(facebook.getPosts().get(0).getString("message").contains("Crystal Forest - 1"));
		String token = data.getFacebookToken().accessToken;
		assertEquals(facebook.getAccessToken(), token);
		assertTrue(data.getAchievements().contains(3));

		// The second tap posts with the same token, so no new authorisation replaced it.
		game.tap(win.getSprites().get(FACEBOOK));
		assertEquals(2, facebook.getPosts().size());
		assertEquals(token, facebook.getAccessToken());
		assertEquals(token, data.getFacebookToken().accessToken);
	}

	@Test
	public void aRefusedTwitterAuthorisationPostsAndUnlocksNothing() throws Exception
	{
		Game game = Game.start();
		game.newPartnerInVillage("Ann", 1);
		WinningScene win = winFirstLevel(game);

		game.tap(win.getSprites().get(TWITTER));
		authorise(game, "deny");
		// nothing stored: the next tap asks again
		game.tap(win.getSprites().get(TWITTER));
		// Waiting for a started activity shows that the second tap opened the browser again
		// instead of posting.
		waitFor(() -> shadowOf(game.world).peekNextStartedActivity() != null);
		assertTrue(_server.getStatuses().isEmpty());
		assertNull(game.world.getGameData().getTwitterToken());
		assertFalse(game.world.getGameData().getAchievements().contains(4));
	}

	@Test
	public void tokensArePerPartnerAndSurviveARestart() throws Exception
	{
		Game game = Game.start();
		game.newPartnerInVillage("Ann", 1);
		WinningScene win = winFirstLevel(game);
		game.tap(win.getSprites().get(TWITTER));
		authorise(game, "allow");
		waitFor(() -> _server.getStatuses().size() == 1);
		game.tap(win.getSprites().get(FACEBOOK));
		// Ann's Facebook token is kept so it can be compared with Bob's later.
		String annFacebook = game.world.getGameData().getFacebookToken().accessToken;

		// Ann again after a restart: both post with her stored tokens
		game = game.restart();
		game.tap(game.sprite(0, 3));		// Start
		game.idle(1);
		win = winFirstLevel(game);
		game.tap(win.getSprites().get(TWITTER));
		waitFor(() -> _server.getStatuses().size() == 2);
		// No browser is opened this time, so the Twitter token survived the restart.
		assertNull(shadowOf(game.world).getNextStartedActivity());
		game.tap(win.getSprites().get(FACEBOOK));
		Facebook facebook = AsylonWorld.getGameSystem().getFacebook();
		// The Facebook object is fetched again after the restart, so its list holds only this
		// run's post.
		assertEquals(1, facebook.getPosts().size());
		assertEquals(annFacebook, facebook.getAccessToken());

		// a second partner authorises for itself
		game = game.restart();
		game.tap(game.sprite(0, 7));		// name panel
		BaseScene panel = (BaseScene) game.scene(0).getChildScene();
		game.drag(400, 200, 400, -400, 10);
		game.tap(panel.getTexts().get(panel.getTexts().size() - 1));		// (Add New Partner)
		game.enterName("Bob");
		game.tap(panel.getSprites().get(3));		// OK
		game.tap(game.sprite(0, 3));				// Start
		game.idle(1);
		// For the new partner, Start leads through the intro, which the centre tap skips, and then
		// through the character pick and the tutorial skip.
		game.tap(400, 240);							// skips the intro
		game.idle(0.5);
		game.pickCharacter(1);
		game.tap(game.sprite(7, 19));				// skips the tutorial
		game.idle(1);
		win = winFirstLevel(game);
		game.tap(win.getSprites().get(TWITTER));
		authorise(game, "allow");
		waitFor(() -> _server.getStatuses().size() == 3);
		game.tap(win.getSprites().get(FACEBOOK));
		// Bob's token differs from Ann's, so each partner authorised for himself.
		assertNotEquals(annFacebook, game.world.getGameData().getFacebookToken().accessToken);
	}

	/**
	 * From the Village: mission 1, then fights its one Maskman until the WinningScene shows: taps
	 * the speech box and Engage, and draws a learned skill it is weak to (else Attack).
	 */
	private static WinningScene winFirstLevel(Game game)
	{
		// toMission(0) enters the first mission, and the 6 s idle passes before the HUD is first
		// tapped.
		game.toMission(0);
		game.idle(6);
		BattleScene battle = game.world.getBattleScene();
		// At most 40 turns of 3 s game time each; the loop stops once the battle shows a
		// WinningScene child.
		for(int turn = 0; turn < 40 && !(battle.getChildScene() instanceof WinningScene); turn++)
		{
			game.tap(game.hud(38));		// speech box
			game.tap(game.hud(5));		// Engage
			BaseMonsters monster = game.world.getGameData().getMonster();
			String skill = "Attack";
			// Later matches overwrite skill, so the last learned skill the monster is weak against
			// is drawn; if there is none, Attack is drawn.
			for(String learned : game.world.getGameData().getPlayer().getSkills())
			{
				if(monster.isWeakAgainst(game.world.getGameData().getSkillTree().getSkill(learned)))
					skill = learned;
			}
			game.draw(skill);
			game.idle(3);
		}
		assertTrue(battle.getChildScene() instanceof WinningScene);
		return (WinningScene) battle.getChildScene();
	}

	/** Answers the authorisation page the game opened in the browser and hands the callback back. */
	private static void authorise(Game game, String answer) throws Exception
	{
		waitFor(() -> shadowOf(game.world).peekNextStartedActivity() != null);
		Intent browser = shadowOf(game.world).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		// Appending the answer parameter chooses allow or deny on the server. Redirects are not
		// followed, so the 302 and its Location header, the callback, can be read.
		HttpURLConnection page = (HttpURLConnection) new URL(browser.getDataString() + "&answer=" + answer).openConnection();
		page.setInstanceFollowRedirects(false);
		assertEquals(302, page.getResponseCode());
		// The callback reaches the game as a new ACTION_VIEW intent, the same way a browser would
		// hand it over.
		game.controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(page.getHeaderField("Location"))));
	}

	/** Runs the main looper while the background network calls finish. */
	private static void waitFor(BooleanSupplier done)
	{
		// At most 1000 rounds of a 10 ms sleep plus a main-looper idle, about ten seconds; the
		// final assert fails the test if done never held.
		for(int i = 0; i < 1000 && !done.getAsBoolean(); i++)
		{
			try
			{
				Thread.sleep(10);
			}
			catch(InterruptedException e)
			{
				// The interrupt is wrapped in a RuntimeException, so waitFor needs no throws
				// clause.
				throw new RuntimeException(e);
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}
}
