package com.galvotro.asylon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.MotionEvent;

import com.galvotro.asylon.data.GameData;
import com.galvotro.asylon.model.BaseMonsters;
import com.galvotro.asylon.view.BaseCreatureView.AttackType;
import com.galvotro.asylon.view.scenes.BaseScene;
import com.galvotro.asylon.view.scenes.BattleScene;
import com.galvotro.asylon.view.scenes.LearnSkillScene;
import com.galvotro.asylon.view.scenes.LoseScene;
import com.galvotro.asylon.view.scenes.PauseMenuScene;
import com.galvotro.asylon.view.scenes.StoryboardScene;
import com.galvotro.asylon.view.scenes.TutorialHelpScene;
import com.galvotro.asylon.view.scenes.WinningScene;

import java.util.Arrays;

import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.Text;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Battles played from the game's start: taps on the HUD and overlays, commands drawn on the
 * gesture overlay (the strokes res/raw/gestures was made from, in a 600x480 box) and keys.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class BattleTest
{
	// HUD sprites
	private static final int ENGAGE = 5, PAUSE = 37, SHOUT_BOX = 38;

	private Game game;

	@Test
	public void tutorialTeachesCommandsAndDodgingThenSlashAttackBackInTheVillage()
	{
		game = Game.start();
		game.newPartnerToCharacterSelection("Ann");
		game.pickCharacter(0);
		game.tap(game.sprite(7, 18));		// OK: play the tutorial
		until("Conversation");
		assertEquals(13, game.state());
		talk();
		assertTrue(battle().getChildScene() instanceof TutorialHelpScene);
		game.tap(400, 240);
		engage();
		assertTrue(battle().getChildScene() instanceof TutorialHelpScene);
		game.tap(400, 240);

		// The hint asks for Attack: Quick Attack is recognised but only brings the partner's advice
		game.draw("Quick Attack");
		until("Conversation");
		assertEquals(30f, data().getMonster().getHP(), 0);
		talk();
		engage();
		game.draw("Attack");
		until("Conversation");
		assertEquals(20f, data().getMonster().getHP(), 0);
		talk();
		assertTrue(battle().getChildScene() instanceof TutorialHelpScene);
		game.tap(400, 240);
		dodge();
		until("Standby");
		assertEquals(100f, data().getPlayer().getHP(), 0);

		engage();
		game.draw("Quick Attack");
		until("Conversation");
		assertTrue(battle().getChildScene() instanceof LearnSkillScene);
		game.idle(1.5);
		game.tap(400, 240);
		talk();
		game.idle(3);
		assertEquals(1, game.state());
		assertFalse(data().isTutorial());
		assertTrue(game.restart().world.getGameData().getPlayer().isSkillLearned("Slash Attack"));
	}

	@Test
	public void winningTheFirstMissionStoresItsScoreOpensLevelTwoAndTellsTheStory()
	{
		game = Game.start();
		toMission(0);
		// Meeting Maskman puts him in the archive
		assertTrue(data().isMonsterUnlocked(1));
		talk();

		// It blocks one command; the blow that would end it waits for that
		boolean blocked = false;
		while (!state().equals("Win"))
		{
			BaseMonsters monster = data().getMonster();
			float hp = monster.getHP();
			String skill = blocked ? null : skill(false);
			if (skill != null)
			{
				turn(skill, true);
				assertEquals(AttackType.Blocked, battle().getMonsterView().getAttackType());
				assertEquals(hp, monster.getHP(), 0);
				blocked = true;
			}
			else if (blocked || hp > 20)
			{
				turn(skill(true), true);
				assertEquals(AttackType.Critical, battle().getMonsterView().getAttackType());
				assertEquals(hp - 20, monster.getHP(), 0);
			}
			else
				turn(null, true);
		}
		assertEquals(100f, data().getPlayer().getHP(), 0);
		game.idle(3);
		BaseScene win = (BaseScene) battle().getChildScene();
		assertTrue(win instanceof WinningScene);
		assertEquals("Achievement Unlocked: \"First Step\"", ShadowToast.getTextOfLatestToast());
		int score = data().getDungeon().getLevels().get(0).getScore();
		int stars = data().getDungeon().getLevels().get(0).getStars();
		assertTrue(score > 0 && stars > 0);
		assertTrue(data().getDungeon().getLevels().get(1).isUnlocked());

		// Level 1 has a story: Next tells it page by page, then the map
		game.idle(2);
		game.tap(win.getSprites().get(2));
		assertTrue(battle().getChildScene() instanceof StoryboardScene);
		assertTrue(((Text) field(battle().getChildScene(), "_storyText")).getText().startsWith("Long ago"));
		for (int page = 1; page <= 6; page++)
		{
			assertTrue(battle().getChildScene() instanceof StoryboardScene);
			game.idle(2);
			game.tap(400, 240);
		}
		game.idle(3);
		assertEquals(3, game.state());

		GameData saved = game.restart().world.getGameData();
		assertEquals(score, saved.getDungeon().getLevels().get(0).getScore());
		assertEquals(stars, saved.getDungeon().getLevels().get(0).getStars());
		assertTrue(saved.getDungeon().getLevels().get(1).isUnlocked());
		assertTrue(saved.isMonsterUnlocked(1));
		assertTrue(saved.getAchievements().contains(0));
	}

	@Test
	public void theSecondCharactersSlashAttackShowsItsEffect()
	{
		game = Game.start();
		toMission(0);
		talk();
		engage();
		game.draw("Slash Attack");
		BaseScene player = (BaseScene) field(battle(), "_playerView");
		Sprite effect = player.getSprites().get(4);
		for (int i = 0; i < 100 && !effect.isVisible(); i++)
			game.idle(0.05);
		assertTrue(effect.isVisible());
		assertEquals(1f, effect.getAlpha(), 0);
	}

	@Test
	public void afterAWinReplayFightsAgainMenuLeavesForTheMapAndNextOpensTheFollowingLevel()
	{
		game = Game.start();
		toMission(0);
		talk();
		win();
		BaseScene win = (BaseScene) battle().getChildScene();
		game.tap(win.getSprites().get(4));			// Replay
		assertFalse(battle().hasChildScene());
		assertEquals("Intro", state());
		assertEquals(60f, data().getMonster().getHP(), 0);
		assertEquals(100f, data().getPlayer().getHP(), 0);
		win();
		game.tap(win.getSprites().get(3));			// Menu
		game.idle(3);
		assertEquals(3, game.state());

		// Level 2, two Maskmen, teaches Heavy Attack; Next goes on to level 3
		game.tap(game.sprite(3, 23));
		win();
		assertTrue(data().getPlayer().isSkillLearned("Heavy Attack"));
		game.idle(2);
		game.tap(win.getSprites().get(2));
		assertEquals("Load", state());
		until("Conversation");
		assertEquals(2, data().getLevelID());
		assertEquals("Zipperman", data().getMonster().getName());
	}

	@Test
	public void losingShowsTheLoseScreenWhoseReplayAndMenuButtonsWork()
	{
		game = Game.start();
		toMission(0);
		talk();
		lose();
		BaseScene lose = (BaseScene) battle().getChildScene();
		assertTrue(lose instanceof LoseScene);
		game.tap(lose.getSprites().get(4));			// Replay
		assertFalse(battle().hasChildScene());
		assertEquals(100f, data().getPlayer().getHP(), 0);

		// The lose screen comes again, and a tap beside its buttons does nothing
		lose();
		game.tap(100, 100);
		assertTrue(battle().getChildScene() instanceof LoseScene);
		game.tap(lose.getSprites().get(3));			// Menu
		game.idle(3);
		assertEquals(3, game.state());
	}

	@Test
	public void pauseResumesHelpsMutesReplaysAndLeavesAndTheKeysPauseAndResume()
	{
		game = Game.start();
		toMission(0);
		talk();
		until("Standby");
		game.key(KeyEvent.KEYCODE_BACK);
		assertTrue(battle().getChildScene() instanceof PauseMenuScene);
		game.key(KeyEvent.KEYCODE_BACK);
		assertFalse(battle().hasChildScene());
		game.key(KeyEvent.KEYCODE_MENU);
		assertTrue(battle().getChildScene() instanceof PauseMenuScene);
		game.key(KeyEvent.KEYCODE_MENU);
		assertFalse(battle().hasChildScene());

		game.tap(game.hud(PAUSE));
		BaseScene pause = (BaseScene) battle().getChildScene();
		assertTrue(pause instanceof PauseMenuScene);
		// Help has three pages, then closes
		game.tap(pause.getSprites().get(4));
		for (int page = 1; page <= 3; page++)
		{
			assertTrue(pause.getChildScene() instanceof TutorialHelpScene);
			game.tap(400, 240);
		}
		assertFalse(pause.hasChildScene());
		game.tap(pause.getAnimatedSprites().get(0));	// Mute
		assertTrue(data().isMute());
		assertFalse(game.world.getResourceManager().getMusic().isPlaying());
		game.tap(pause.getSprites().get(1));			// Resume
		assertFalse(battle().hasChildScene());

		engage();
		assertEquals("Input", state());
		game.tap(game.hud(PAUSE));
		game.tap(pause.getSprites().get(3));			// Replay
		assertFalse(battle().hasChildScene());
		assertEquals("Intro", state());
		game.tap(game.hud(PAUSE));
		game.tap(pause.getSprites().get(2));			// Menu
		game.idle(3);
		assertEquals(3, game.state());
		assertTrue(game.restart().world.getGameData().isMute());
	}

	private BattleScene battle()
	{
		return game.world.getBattleScene();
	}

	private GameData data()
	{
		return game.world.getGameData();
	}

	private String state()
	{
		return String.valueOf(field(battle(), "_state"));
	}

	/** From a new partner in the Village: battle, the open book, then the mission on the map. */
	private void toMission(int level)
	{
		game.newPartnerInVillage("Ann", 1);
		game.toMission(level);
		until("Conversation");
	}

	private void until(String... states)
	{
		for (int i = 0; i < 1200 && !Arrays.asList(states).contains(state()); i++)
			game.idle(0.05);
		assertTrue(state(), Arrays.asList(states).contains(state()));
	}

	/** Taps the shout box through the conversation. */
	private void talk()
	{
		while (state().equals("Conversation") && !battle().hasChildScene())
			game.tap(game.hud(SHOUT_BOX));
	}

	private void engage()
	{
		until("Standby");
		game.idle(0.2);
		game.tap(game.hud(ENGAGE));
	}

	/** Waits for the monster's blow and taps the dodge button while it pulses. */
	private void dodge()
	{
		until("Block");
		game.idle(1.4);
		for (float y = 160; y <= 320; y += 160)
			for (float x = 200; x <= 600; x += 200)
			{
				game.touch(MotionEvent.ACTION_DOWN, x, y);
				game.touch(MotionEvent.ACTION_UP, x, y);
			}
	}

	/** A turn: engage, draw the command (none if null), dodge or not, until the next turn or the end. */
	private void turn(String skill, boolean dodge)
	{
		engage();
		if (skill != null)
			game.draw(skill);
		until("Block", "Win");
		if (dodge && state().equals("Block"))
			dodge();
		until("Standby", "Win", "Lose");
	}

	/** Draws the skill the monster is weak to, turn after turn, until the level is won. */
	private void win()
	{
		while (!(battle().getChildScene() instanceof WinningScene))
		{
			until("Standby");
			turn(skill(true), false);
			// After the last monster a new skill may show first: it is tapped away
			for (int i = 0; i < 100 && state().equals("Win") && !(battle().getChildScene() instanceof WinningScene); i++)
			{
				game.idle(0.1);
				if (battle().getChildScene() instanceof LearnSkillScene)
				{
					game.idle(1.5);
					game.tap(400, 240);
				}
			}
		}
	}

	/** Engages and lets the time run out, without dodging, until the level is lost. */
	private void lose()
	{
		do
			turn(null, false);
		while (!state().equals("Lose"));
		game.idle(3);
	}

	/** A learned skill the monster is weak to, or one it blocks. */
	private String skill(boolean weak)
	{
		BaseMonsters monster = data().getMonster();
		for (String name : data().getPlayer().getSkills())
		{
			if (weak ? monster.isWeakAgainst(data().getSkillTree().getSkill(name))
					: monster.isStrongAgainst(data().getSkillTree().getSkill(name)))
				return name;
		}
		return null;
	}

	private static Object field(Object o, String name)
	{
		return ReflectionHelpers.getField(o, name);
	}
}
