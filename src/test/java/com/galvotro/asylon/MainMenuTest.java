/*
 * Drives the main menu and the screens it leads to through the Game class under Robolectric, and
 * each test begins with Game.start() on a landscape 800 by 480 screen. Tests read the current
 * screen from game.state() and reach sprites and texts by scene number and child index, so any
 * change in the order a scene attaches its children shifts these indices. openNamePanel and
 * addPartner work together: the first taps the menu's sprite 7 and returns the child scene it
 * opens, and the second scrolls that scene's list and taps its last text. Dialogs are answered
 * through ShadowAlertDialog, and the game is then idled so the confirmed action can run.
 */
package com.galvotro.asylon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.galvotro.asylon.data.GameData;
import com.galvotro.asylon.view.scenes.BaseScene;

import java.util.Arrays;

import org.anddev.andengine.audio.music.Music;
import org.anddev.andengine.entity.text.ChangeableText;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * The menu screens, played from the game's start.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class MainMenuTest
{
	@Test
	public void firstRunAsksThePartnerNameAndTheMenuShowsIt()
	{
		// On a start with no saved partner, the game stays on state 0 until a name is entered, and
		// that name becomes the first text of scene 0.
		Game game = Game.start();
		assertEquals(0, game.state());
		game.enterName("Ann");
		assertEquals("Ann", game.world.getGameData().getPlayer().getName());
		assertEquals("Ann", game.scene(0).getTexts().get(0).getText());
	}

	@Test
	public void namePanelAddsSwitchesAndDeletesPartners()
	{
		Game game = Game.start();
		game.enterName("Ann");
		GameData data = game.world.getGameData();
		// The same panel reference is used after the panel is closed by OK and reopened, so the
		// test relies on the menu reusing one panel scene.
		BaseScene panel = openNamePanel(game);

		// a taken name is refused and asked again
		addPartner(game, panel, "Ann");
		// Adding the name "Ann" again leaves the list unchanged while the name prompt stays open,
		// so the next enterName answers that same prompt with "Bob".
		assertEquals(Arrays.asList("Ann"), data.getAllCharacters());
		game.enterName("Bob");
		assertEquals("Bob", data.getPlayer().getName());
		assertEquals("Bob", game.scene(0).getTexts().get(0).getText());

		// switch: pick Ann's row, then OK
		game.tap(panel.getTexts().get(0));
		game.tap(panel.getSprites().get(3));
		// OK removes the panel from scene 0 and loads the picked row as the player.
		assertFalse(game.scene(0).hasChildScene());
		assertEquals("Ann", data.getPlayer().getName());

		// delete asks first
		openNamePanel(game);
		game.tap(panel.getSprites().get(4));
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		// The negative button must leave the data untouched, so the same Delete tap is repeated
		// below and answered with the positive button.
		confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertEquals(Arrays.asList("Ann", "Bob"), data.getAllCharacters());
		game.tap(panel.getSprites().get(4));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Ann was both selected and current, so deleting her leaves Bob as the only partner and
		// the current one; the idle gives the deletion time to finish before the checks.
		game.idle(0.1);
		assertEquals(Arrays.asList("Bob"), data.getAllCharacters());
		assertEquals("Bob", data.getPlayer().getName());

		// ten partners at most: the eleventh is refused with the dialog
		for(int i = 2; i <= 10; i++)
		{
			addPartner(game, panel, "P" + i);
			game.enterName("P" + i);
		}
		assertEquals(10, data.getAllCharacters().size());
		// The eleventh add passes null because no name prompt should appear; the panel shows an
		// AlertDialog whose message contains "full" instead.
		addPartner(game, panel, null);
		assertEquals(10, data.getAllCharacters().size());
		AlertDialog full = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(full.isShowing());
		assertTrue(shadowOf(full).getMessage().toString().contains("full"));
	}

	@Test
	public void startPlaysTheIntroThenOpensCharacterSelection()
	{
		Game game = Game.start();
		game.enterName("Ann");
		// The reference is taken before the tap, because the check below needs the menu's own
		// track object and not whatever getMusic returns afterwards.
		Music menuMusic = game.world.getResourceManager().getMusic();
		game.tap(game.sprite(0, 3));
		assertEquals(12, game.state());
		// The menu's track is released once the intro's takes over
		assertThrows(IllegalStateException.class, menuMusic::play);
		// Ninety seconds of game time, with no tap at all, is enough for state 12 to run out on
		// its own and hand over to state 7.
		game.idle(90);
		assertEquals(7, game.state());
	}

	@Test
	public void skippingTheTutorialLeadsToTheVillageWithSlashAttack()
	{
		Game game = Game.start();
		game.newPartnerToCharacterSelection("Ann");
		assertEquals(7, game.state());
		// Character index 1 is the pick that the assertions below expect to give view type 2.
		game.pickCharacter(1);
		game.tap(game.sprite(7, 19));
		// The idle lets the change to state 1 finish before the state is read.
		game.idle(1);
		assertEquals(1, game.state());
		assertEquals(2, game.world.getGameData().getPlayer().getViewType());
		assertTrue(game.world.getGameData().getPlayer().isSkillLearned("Slash Attack"));
	}

	@Test
	public void villageOpensSkillsArchiveAndDungeonSelectWhoseBookOpensTheMap()
	{
		Game game = Game.start();
		game.newPartnerInVillage("Ann", 0);

		game.tap(game.sprite(1, 2));
		assertEquals(8, game.state());
		// its backdrop is the Village's, not the Village's battle button
		assertEquals(800, game.sprite(8, 1).getWidth(), 0);
		game.tap(game.sprite(8, 3));
		assertEquals(1, game.state());

		// Every return to the Village is followed by a one-second idle, so the scene change is
		// complete before the next tap lands on the Village's sprites.
		game.idle(1);
		game.tap(game.sprite(1, 3));
		assertEquals(11, game.state());
		// Maskman's long description, once met, scrolled down starts at the top again on the next entry
		game.world.getGameData().setMonster(1);
		game.world.getGameData().UnlockMonster();
		// Sprites 6 and 7 of scene 11 open the entry, and sprite 4 scrolls the description up;
		// tapping sprite 6 again must put it back at exactly the same y.
		game.tap(game.sprite(11, 6));
		game.tap(game.sprite(11, 7));
		ChangeableText description = game.scene(11).getTexts().get(1);
		float top = description.getY();
		game.tap(game.sprite(11, 4));
		assertTrue(description.getY() < top);
		game.tap(game.sprite(11, 6));
		assertEquals(top, description.getY(), 0);
		game.tap(game.sprite(11, 8));
		assertEquals(1, game.state());

		game.idle(1);
		game.tap(game.sprite(1, 1));
		assertEquals(2, game.state());
		game.idle(1.5);
		// a drag past the first book is refused and the book swings back
		game.drag(100, 240, 298, 240, 9);
		game.idle(3);
		game.tap(400, 240);
		assertEquals(3, game.state());
		assertEquals(0, game.world.getGameData().getDungeonID());
	}

	@Test
	public void menuKeyInTheVillageOpensStatusWhichOpensAchievementsAndFriends()
	{
		Game game = Game.start();
		game.newPartnerInVillage("Ann", 2);
		game.key(KeyEvent.KEYCODE_MENU);
		assertEquals(9, game.state());
		game.idle(1);

		// Sprite 5 of scene 4 and sprite 6 of scene 10 each lead back to scene 9, and sprite 6 of
		// scene 9 leads to the Village.
		game.tap(game.sprite(9, 2));
		assertEquals(4, game.state());
		game.tap(game.sprite(4, 5));
		assertEquals(9, game.state());

		game.idle(1);
		game.tap(game.sprite(9, 4));
		assertEquals(10, game.state());
		game.tap(game.sprite(10, 6));
		assertEquals(9, game.state());

		game.idle(1);
		game.tap(game.sprite(9, 6));
		assertEquals(1, game.state());
	}

	@Test
	public void menusRefreshedAgainKeepOneFriendRowEachAndOneBookEach()
	{
		Game game = Game.start();
		game.newPartnerInVillage("Ann", 0);
		// Two friends are added, so scene 10 should hold three fixed texts plus one row per
		// friend: 3 + 2 = 5.
		game.world.getGameData().AddFriend("Cid", 1, "00:11:22:33:44:55");
		game.world.getGameData().AddFriend("Dee", 2, "00:11:22:33:44:66");
		BaseScene map = game.scene(3);
		// The child index is taken before the refreshes; if UpdateMenus attached another copy of a
		// book sprite, this index would differ afterwards.
		int title = map.getChildIndex(map.getSprites().get(5));

		// UpdateMenus is called twice so that a refresh which adds to the existing rows or
		// sprites, instead of replacing them, shows up as a changed count or index.
		game.world.UpdateMenus();
		game.world.UpdateMenus();

		// name, play count and relation, then one row per friend
		assertEquals(5, game.scene(10).getTexts().size());
		assertEquals(title, map.getChildIndex(map.getSprites().get(5)));
	}

	@Test
	public void optionsSwitchSoundAndVibrationKeptAfterRestartAndResetAfterConfirm()
	{
		Game game = Game.start();
		game.newPartnerInVillage("Ann", 0);
		// BACK from the Village returns to the main menu, where sprite 4 opens options scene 6.
		game.key(KeyEvent.KEYCODE_BACK);
		assertEquals(0, game.state());
		game.tap(game.sprite(0, 4));
		assertEquals(6, game.state());

		// Sprite 5 turns vibration off and sprite 10 turns sound off; sprites 6 and 11 are the off
		// marks drawn over those two switches.
		game.tap(game.sprite(6, 5));
		game.tap(game.sprite(6, 10));
		GameData data = game.world.getGameData();
		assertFalse(data.isVibrate());
		assertTrue(data.isMute());
		// "off" is shown over each switch
		assertSame(game.scene(6), game.sprite(6, 6).getParent());
		assertTrue(game.sprite(6, 6).isVisible());
		assertTrue(game.sprite(6, 11).isVisible());
		// Muting stops the music straight away, not only on the next start.
		assertFalse(game.world.getResourceManager().getMusic().isPlaying());

		// restart returns a new Game, so game and data are both fetched again and the checks run
		// against the new run.
		game = game.restart();
		data = game.world.getGameData();
		assertFalse(data.isVibrate());
		assertTrue(data.isMute());

		game.tap(game.sprite(0, 4));
		// Sprite 4 shows the confirmation sprite 7, and sprite 8 confirms it, which hides sprite 7
		// and resets the player's skills and view type.
		game.tap(game.sprite(6, 4));
		assertTrue(game.sprite(6, 7).isVisible());
		game.tap(game.sprite(6, 8));
		assertFalse(game.sprite(6, 7).isVisible());
		assertFalse(data.getPlayer().isSkillLearned("Slash Attack"));
		assertTrue(data.getPlayer().isSkillLearned("Quick Attack"));
		assertEquals(0, data.getPlayer().getViewType());
	}

	@Test
	public void aboutScrollsAndReturns()
	{
		Game game = Game.start();
		game.enterName("Ann");
		game.tap(game.sprite(0, 5));
		assertEquals(5, game.state());
		float top = game.sprite(5, 0).getY();
		// The drag moves 300 px up in 10 steps. Sprite 0 must end up more than 300 px higher, so
		// the text keeps moving after the drag ends.
		game.drag(400, 400, 400, 100, 10);
		game.idle(1);
		assertTrue(game.sprite(5, 0).getY() < top - 300);
		game.tap(game.sprite(5, 2));
		assertEquals(0, game.state());
	}

	@Test
	public void backKeyGoesWhereTheScreensBackButtonsGo()
	{
		Game game = Game.start();
		game.enterName("Ann");
		openNamePanel(game);
		// BACK first closes the name panel and keeps the menu on state 0.
		game.key(KeyEvent.KEYCODE_BACK);
		assertFalse(game.scene(0).hasChildScene());
		assertEquals(0, game.state());

		game.tap(game.sprite(0, 5));
		// From scene 5, BACK returns to the main menu, where the screen's back button (sprite 2)
		// also leads.
		game.key(KeyEvent.KEYCODE_BACK);
		assertEquals(0, game.state());
		game.tap(game.sprite(0, 3));
		// From the state reached by Start, BACK goes to state 7, and a second BACK goes from 7 to
		// the main menu.
		game.key(KeyEvent.KEYCODE_BACK);
		assertEquals(7, game.state());
		game.key(KeyEvent.KEYCODE_BACK);
		assertEquals(0, game.state());
	}

	private static BaseScene openNamePanel(Game game)
	{
		// The panel opens as a child scene of scene 0 rather than as a new state, so it must be
		// closed through the panel itself or with BACK.
		game.tap(game.sprite(0, 7));
		assertNotNull(game.scene(0).getChildScene());
		return (BaseScene) game.scene(0).getChildScene();
	}

	/** Scrolls the partner list to its end and taps "(Add New Partner)". */
	private static void addPartner(Game game, BaseScene panel, String name)
	{
		// The drag goes from y 200 to y -400 in 10 steps, 600 px up, to bring the end of the list
		// into view.
		game.drag(400, 200, 400, -400, 10);
		// The panel's last text is the add row; checking that it is visible catches a scroll that
		// stopped short.
		ChangeableText add = panel.getTexts().get(panel.getTexts().size() - 1);
		assertTrue(add.isVisible());
		game.tap(add);
	}
}
