/*
 * Checks what GameData stores for each partner by driving the menus and calling GameData directly,
 * then restarting the game to read back what was written. Progress calls depend on order:
 * setDungeon and setLevel choose the level that UpdateScore and AddLevel act on, and setMonster
 * chooses the monster that UnlockMonster opens. rowsOf counts a partner's rows straight from the
 * SQLite tables, so deletion is checked underneath the GameData API. level always reads from
 * dungeon 0, the only dungeon these tests select.
 */
package com.galvotro.asylon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.view.KeyEvent;

import com.galvotro.asylon.data.GameData;
import com.galvotro.asylon.model.Levels;
import com.galvotro.asylon.view.scenes.BaseScene;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.anddev.andengine.entity.text.ChangeableText;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import twitter4j.auth.AccessToken;

/**
 * The saved game: a new partner's start, what survives closing the app, deleting a partner through
 * the main menu's name panel, and the GameData rules these rest on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class SavedGameTest
{
	@Test
	public void aNewPartnerStartsWithTwoSkillsAndTheFirstLevelOpen()
	{
		Game game = Game.start();
		// Entering a name on the first start creates the partner with the two starting skills and
		// opens only level 0 of dungeon 0.
		game.enterName("Ann");
		GameData data = game.world.getGameData();
		assertEquals(Arrays.asList("Attack", "Quick Attack"), data.getPlayer().getSkills());
		assertTrue(data.getDungeonList().getDungeon(0).isUnlocked());
		assertTrue(level(data, 0).isUnlocked());
		assertFalse(level(data, 1).isUnlocked());
	}

	@Test
	public void aPartnersProgressAndTheOptionsSurviveARestart()
	{
		Game game = Game.start();
		game.newPartnerInVillage("Ann", 1);
		// The BACK key goes straight to the activity instead of through game.key(), and the
		// half-second idle lets the main menu come up before its sprite 4 is tapped.
		game.world.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		game.idle(0.5);
		game.tap(game.sprite(0, 4));		// settings
		game.tap(game.sprite(6, 5));		// vibration off
		game.tap(game.sprite(6, 10));		// sound off
		// what battles, Bluetooth and sharing store, as the game stores it
		GameData data = game.world.getGameData();
		// Fire is added to the three skills the Village start gave, so after the restart there are
		// four, in the order they were learned.
		data.LearnSkill("Fire");
		data.setDungeon(0);
		data.setLevel(0);
		// UpdateScore records 1200 points and 2 stars on level 0; AddLevel then opens level 1, but
		// not level 2.
		data.UpdateScore(1200, 2);
		data.AddLevel();
		data.setMonster(2);
		data.UnlockMonster();
		// This is the only achievement call here, so after the restart the achievement list holds
		// just the one number it stores.
		data.UnlockFBAchievement();
		data.AddFriend("Bob", 0, "00:11:22:33:44:55");
		data.StoreTwitterToken(new AccessToken("tw-token", "tw-secret"));
		data.StoreFacebookToken("fb-token", "3600");

		game = game.restart();
		data = game.world.getGameData();
		// The menu's first text shows Ann, so the restart reloaded the last current partner
		// without asking for a name.
		assertEquals("Ann", game.scene(0).getTexts().get(0).getText());
		assertEquals(2, data.getPlayer().getViewType());
		assertEquals(Arrays.asList("Attack", "Quick Attack", "Slash Attack", "Fire"), data.getPlayer().getSkills());
		assertEquals(1200, level(data, 0).getScore());
		assertEquals(2, level(data, 0).getStars());
		assertTrue(level(data, 1).isUnlocked());
		assertFalse(level(data, 2).isUnlocked());
		assertTrue(data.isMonsterUnlocked(2));
		assertEquals(Arrays.asList(3), data.getAchievements());
		assertEquals(Arrays.asList("Bob"), friendNames(data));
		assertEquals("tw-secret", data.getTwitterToken().getTokenSecret());
		assertEquals("fb-token", data.getFacebookToken().accessToken);
		assertTrue(data.isMute());
		assertFalse(data.isVibrate());
		assertTrue(game.sprite(6, 11).isVisible());		// the sound switch shows off
		assertTrue(game.sprite(6, 6).isVisible());		// the vibration switch shows off
	}

	@Test
	public void deletingTheCurrentPartnerDeletesItsRowsAndMakesTheOtherCurrent()
	{
		Game game = Game.start();
		game.enterName("Ann");
		GameData data = game.world.getGameData();
		// Ann learns Fire before Bob exists, so finding her three skills after the delete shows
		// her rows were left alone.
		data.LearnSkill("Fire");
		BaseScene partners = openPartners(game);
		game.tap(last(partners));		// (Add New Partner)
		game.enterName("Bob");
		// Bob's id is read from row 1 of the character list, since Ann is row 0.
		int bob = data.getAllCharacterRow().get(1).id;
		data.LearnSkill("Water");
		data.setDungeon(0);
		data.setLevel(0);
		data.UpdateScore(100, 1);
		data.AddLevel();
		data.setMonster(1);
		data.UnlockMonster();
		data.UnlockFBAchievement();
		data.AddFriend("Cid", 0, "00:11:22:33:44:55");
		data.StoreTwitterToken(new AccessToken("tw-token", "tw-secret"));
		data.StoreFacebookToken("fb-token", "3600");
		// The count must be non-zero here, so that the 0 after the restart shows the delete
		// removed rows rather than never having written them.
		assertEquals(12, rowsOf(data, bob));

		game.tap(partners.getSprites().get(4));		// Delete, Bob's row being selected
		// confirm presses the positive button and idles 0.2 s, so the delete finishes before the
		// checks.
		confirm(game);
		assertEquals(Arrays.asList("Ann"), data.getAllCharacters());
		assertEquals("Ann", game.scene(0).getTexts().get(0).getText());
		// Two texts remain in the panel: Ann's row and the add row.
		assertEquals(2, partners.getTexts().size());
		assertEquals("Ann", partners.getTexts().get(0).getText());
		assertEquals(Arrays.asList("Attack", "Quick Attack", "Fire"), data.getPlayer().getSkills());
		// Monster 1, the stars on level 0 and Water belonged only to Bob, so none of them show
		// once Ann is current.
		assertFalse(data.isMonsterUnlocked(1));
		assertEquals(0, level(data, 0).getStars());

		game = game.restart();
		data = game.world.getGameData();
		// Zero rows in every table after the restart shows the delete reached the database, not
		// just the lists held in memory.
		assertEquals(0, rowsOf(data, bob));
		assertEquals(Arrays.asList("Ann"), data.getAllCharacters());
		assertEquals(Arrays.asList("Attack", "Quick Attack", "Fire"), data.getPlayer().getSkills());
	}

	@Test
	public void aLevelKeepsItsBestScoreAndStarsAndALockedLevelTakesNone()
	{
		Game game = Game.start();
		game.enterName("Ann");
		GameData data = game.world.getGameData();
		data.setDungeon(0);
		data.setLevel(0);
		data.UpdateScore(1200, 2);
		// The second call has fewer points but more stars; the level keeps the higher of each
		// separately, 1200 and 3.
		data.UpdateScore(900, 3);
		assertEquals(1200, level(data, 0).getScore());
		assertEquals(3, level(data, 0).getStars());
		// Level 5 is still locked, so UpdateScore on it leaves its score at 0.
		data.setLevel(5);
		data.UpdateScore(500, 1);
		assertEquals(0, level(data, 5).getScore());

		data = game.restart().world.getGameData();
		assertEquals(1200, level(data, 0).getScore());
		assertEquals(3, level(data, 0).getStars());
		assertFalse(level(data, 5).isUnlocked());
	}

	@Test
	public void clearingTheLastLevelOfTheLastDungeonUnlocksNothing()
	{
		Game game = Game.start();
		game.enterName("Ann");
		GameData data = game.world.getGameData();
		data.setDungeon(0);
		// The last index is size - 1. Clearing it in the last dungeon stores no new level or
		// dungeon, so dungeon 0 keeps one level and remains the only dungeon.
		data.setLevel(data.getDungeon().getLevels().size() - 1);
		data.AddLevel();
		assertEquals(1, data.getLevels(0).size());
		assertEquals(Arrays.asList(0), data.getDungeons());
	}

	@Test
	public void eachPartnerKeepsItsOwnMonstersAndTokens()
	{
		Game game = Game.start();
		game.enterName("Ann");
		GameData data = game.world.getGameData();
		data.setMonster(2);
		data.UnlockMonster();
		data.StoreTwitterToken(new AccessToken("ann-token", "ann-secret"));
		data.StoreFacebookToken("ann-fb", "3600");

		// CreateCharacter makes Bob current straight away, so the reads that follow are Bob's and
		// show none of Ann's data.
		assertTrue(data.CreateCharacter("Bob"));
		assertFalse(data.isMonsterUnlocked(2));
		assertNull(data.getTwitterToken());
		assertNull(data.getFacebookToken());
		data.StoreTwitterToken(new AccessToken("bob-token", "bob-secret"));

		// Switching back with LoadCharacter shows that Ann's monster and token were kept while Bob
		// stored his own.
		assertTrue(data.LoadCharacter("Ann"));
		assertTrue(data.isMonsterUnlocked(2));
		assertEquals("ann-token", data.getTwitterToken().getToken());
		// authorising again replaces the partner's token
		data.StoreTwitterToken(new AccessToken("ann-token2", "ann-secret2"));
		data.StoreFacebookToken("ann-fb2", "7200");
		assertEquals("ann-token2", data.getTwitterToken().getToken());
		assertEquals("ann-fb2", data.getFacebookToken().accessToken);
	}

	private static Levels level(GameData data, int i)
	{
		// The dungeon is looked up by index through getDungeonList, not through the current
		// dungeon, so this works before setDungeon is called.
		return data.getDungeonList().getDungeon(0).getLevels().get(i);
	}

	private static List<String> friendNames(GameData data)
	{
		ArrayList<String> names = new ArrayList<String>();
		// getAllFriends fills the three lists it is given; only the names are kept.
		data.getAllFriends(names, new ArrayList<Integer>(), new ArrayList<Integer>());
		return names;
	}

	/** Taps the main menu's name panel, which opens the partner list. */
	private static BaseScene openPartners(Game game)
	{
		// Sprite 7 of scene 0 opens the panel as a child scene of the main menu.
		game.tap(game.sprite(0, 7));
		return (BaseScene) game.scene(0).getChildScene();
	}

	private static ChangeableText last(BaseScene partners)
	{
		return partners.getTexts().get(partners.getTexts().size() - 1);
	}

	private static void confirm(Game game)
	{
		// Presses the positive button of the newest AlertDialog, then idles 0.2 s so the confirmed
		// action completes.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		game.idle(0.2);
	}

	/** Rows of every table that belong to this partner. */
	private static long rowsOf(GameData data, int playerId)
	{
		// tables and columns are matched by index: Character is matched on _id, the two token
		// tables on playerid, and the rest on player_id.
		String[] tables = { "Character", "Skills", "Friends", "Dungeons", "Levels", "Monsters", "Achievement", "TwitterToken", "FacebookToken" };
		String[] columns = { "_id", "player_id", "player_id", "player_id", "player_id", "player_id", "player_id", "playerid", "playerid" };
		SQLiteDatabase db = data.getReadableDatabase();
		long rows = 0;
		for(int i = 0; i < tables.length; i++)
			rows += DatabaseUtils.queryNumEntries(db, tables[i], columns[i] + "=?", new String[] { String.valueOf(playerId) });
		// The database is closed once the counting is done.
		data.close();
		return rows;
	}
}
