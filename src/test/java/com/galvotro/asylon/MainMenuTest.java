package com.galvotro.asylon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class MainMenuTest
{
	@Test
	public void firstRunAsksThePartnerNameAndTheMenuShowsIt()
	{
		Game game = Game.start();
		assertEquals(0, game.state());
		game.enterName("Ann");
		assertEquals("Ann", game.world.getGameData().getPlayer().getName());
		assertEquals("Ann", game.scene(0).getTexts().get(0).getText());
	}

	@Test
	public void skippingTheTutorialLeadsToTheVillageWithSlashAttack()
	{
		Game game = Game.start();
		game.newPartnerToCharacterSelection("Ann");
		assertEquals(7, game.state());
		game.pickCharacter(1);
		game.tap(game.sprite(7, 19));
		game.idle(1);
		assertEquals(1, game.state());
		assertEquals(2, game.world.getGameData().getPlayer().getViewType());
		assertTrue(game.world.getGameData().getPlayer().isSkillLearned("Slash Attack"));
	}
}
