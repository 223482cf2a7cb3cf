package com.galvotro.asylon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ListView;

import com.galvotro.asylon.connectivity.bluetooth.BluetoothConnector;
import com.galvotro.asylon.data.GameData;
import com.galvotro.asylon.model.BaseMonsters;
import com.galvotro.asylon.model.Skills;
import com.galvotro.asylon.view.scenes.BaseScene;
import com.galvotro.asylon.view.scenes.BattleScene;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothServerSocket;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Two players over Bluetooth. The test plays the partner's phone: it writes the partner's
 * messages into the socket and reads what this phone sends.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class MultiplayerTest
{
	private Game game;
	private GameData data;
	private BluetoothSocket socket;
	// what this phone has sent, drained from the socket as the game runs
	private final StringBuilder sent = new StringBuilder();

	@Test
	public void connectingSavesThePartnerAsAFriendAndOpensTheLevelsBothHave() throws Exception
	{
		start();
		for(int i = 1; i <= 9; i++)
			data.AddFriend("Friend" + i, 1, "00:00:00:00:00:0" + i);

		connect(true, "Bob#3#2");
		// this phone tells its partner, view type and multiplayer levels: the first is always open
		assertTrue(sent.toString(), sent.toString().startsWith("Ann#2#1"));
		assertTrue(ShadowToast.showedToast("Connected with Bob"));
		assertTrue(ShadowToast.showedToast("Achievement Unlocked: \"Nice to Meet You\""));
		assertTrue(data.getAchievements().contains(10));
		assertEquals(10, data.getFriends().size());
		assertEquals("Bob", data.getFriends().get(9).name);
		assertEquals("00:11:22:33:44:55", data.getFriends().get(9).address);
		assertEquals("Bob", data.getPartner().getName());
		assertEquals(3, data.getPartner().getViewType());
		assertTrue(AsylonWorld.getGameSystem().isMultiplayer());
		assertTrue(AsylonWorld.getGameSystem().isHost());
		// back in the Village; only the levels both have are open
		assertEquals(1, game.state());
		assertTrue(data.getDungeon().getMultiplayerLevels().get(0).isUnlocked());
		assertFalse(data.getDungeon().getMultiplayerLevels().get(1).isUnlocked());
	}

	@Test
	public void theHostLeadsTheScreensIntoABattleThatBothPhonesFight() throws Exception
	{
		start();
		connect(true, "Bob#1#1");

		// the host's browsing goes to the partner
		game.tap(game.sprite(1, 1));		// Battle
		expectSent("changestate#2#0");
		game.drag(100, 240, 140, 240, 2);	// turns the books
		expectSent("dungeonselect#5#");
		game.idle(1.5);
		game.tap(400, 240);					// the Crystal Forest
		expectSent("changestate#3#0");
		game.drag(600, 400, 596, 400, 2);	// scrolls the map a little
		expectSent("levelselect#-2#");
		game.idle(2);
		float scroll = game.sprite(3, 1).getX();
		game.tap(150 + scroll, 130);		// the first mission
		expectSent("changestate#13#0");
		play(() -> game.state() == 13, 10);
		BattleScene battle = game.world.getBattleScene();
		BaseMonsters monster = data.getMonster();
		assertEquals("Owlman", monster.getName());

		// the intro waits for the partner
		play(() -> sent.indexOf("sync") >= 0, 5);
		partner("sync");
		expectSent("synchp#standby#100.0#100.0#120.0#");

		// turns until the monster falls: both act, the monster strikes, both end the turn
		for(int turn = 0; !battle.hasChildScene(); turn++)
		{
			assertTrue("no end after " + turn + " turns", turn < 12);
			game.idle(1);
			sent.setLength(0);
			game.tap(game.hud(5));	// Engage
			expectSent("sync");
			partner("sync");
			String[] pair = weakPair(monster);
			partner("action#" + pair[1]);
			game.draw(pair[0]);
			expectSent("action#" + pair[0]);
			assertTrue(ShadowToast.showedToast("Partner Ready!"));
			play(() -> sent.indexOf("dodge#") >= 0 || battle.hasChildScene(), 10);
			if(battle.hasChildScene())
				break;
			// nobody tapped the dodge buttons on this phone; from the second turn on the
			// partner's dodge spares this player
			assertTrue(sent.toString(), sent.indexOf("dodge#false") >= 0);
			if(turn > 0)
				partner("dodge#true");
			play(() -> sent.indexOf("synchp#end#") >= 0, 5);
			// the HP go to the partner: this player's (hit on the first turn only), the
			// partner's and the monster's
			assertTrue(sent.toString(), sent.indexOf("synchp#end#90.0#100.0#" + monster.getHP() + "#") >= 0);
			partner("synchp#end#");
		}
		play(() -> data.getDungeon().getMultiplayerLevels().get(1).isUnlocked(), 5);
		assertTrue(data.getDungeon().getMultiplayerLevels().get(0).getStars() > 0);

		// Next on the win goes to the partner too
		sent.setLength(0);
		game.idle(2);
		game.tap(((BaseScene) battle.getChildScene()).getSprites().get(2));	// Next
		expectSent("next");
		play(() -> data.getLevelID() == 1, 5);

		// replay and the menu, from the pause menu, go to the partner; leaving the battle sends
		// no changestate
		game.idle(4);
		game.key(KeyEvent.KEYCODE_MENU);
		expectSent("pause");
		game.tap(((BaseScene) battle.getChildScene()).getSprites().get(3));	// Replay
		expectSent("reset");
		assertFalse(battle.hasChildScene());
		game.key(KeyEvent.KEYCODE_MENU);
		game.tap(((BaseScene) battle.getChildScene()).getSprites().get(2));	// Menu
		expectSent("gotomenu");
		play(() -> game.state() == 3, 10);
		assertTrue(sent.toString(), sent.indexOf("changestate") < 0);
	}

	@Test
	public void thePartnersMessagesMoveThisPhoneUntilTheConnectionDrops() throws Exception
	{
		start();
		connect(false, "Bob#1#1");
		assertFalse(AsylonWorld.getGameSystem().isHost());

		partner("changestate#2#0");
		assertEquals(2, game.state());
		partner("dungeonselect#10#");
		assertEquals(10f, game.scene(2).getAnimatedSprites().get(0).getRotation(), 0.01f);
		partner("changestate#3#0");
		assertEquals(3, game.state());
		partner("levelselect#-40#");
		assertEquals(-40f, game.sprite(3, 1).getX(), 0.01f);
		partner("changestate#13#0");
		play(() -> game.state() == 13, 10);
		BattleScene battle = game.world.getBattleScene();
		assertEquals(0, data.getLevelID());
		assertEquals(2, data.getBattleThemeId());
		assertEquals("Owlman", data.getMonster().getName());

		// the host's HP come here: the host is this side's partner
		partner("synchp#standby#70.0#100.0#50.0#3#");
		assertEquals(70f, data.getPartner().getHP(), 0.01f);
		assertEquals(50f, data.getMonster().getHP(), 0.01f);
		assertEquals(3, data.getMonster().getCurrentTrait());

		// pause and resume both ways
		partner("pause");
		assertTrue(battle.hasChildScene());
		partner("resume");
		assertFalse(battle.hasChildScene());
		sent.setLength(0);
		game.tap(game.hud(37));		// Pause
		assertTrue(battle.hasChildScene());
		expectSent("pause");
		game.key(KeyEvent.KEYCODE_BACK);
		assertFalse(battle.hasChildScene());
		expectSent("resume");

		// replay, next and the menu, from the partner
		partner("reset");
		assertEquals(data.getMonster().getMaxHP(), data.getMonster().getHP(), 0.01f);
		assertEquals(data.getPlayer().getMaxHP(), data.getPartner().getHP(), 0.01f);
		partner("next");
		assertEquals(1, data.getLevelID());
		assertEquals("Maskman2", data.getMonster().getName());
		partner("gotomenu");
		play(() -> game.state() == 3, 10);

		// a dropped connection goes back to the Village, alone
		shadowOf(socket).getInputStreamFeeder().close();
		play(() -> game.state() == 1, 5);
		assertTrue(ShadowToast.showedToast("Device connection was lost"));
		assertFalse(AsylonWorld.getGameSystem().isMultiplayer());
		assertNull(data.getPartner());
	}

	private void start()
	{
		game = Game.start();
		game.newPartnerInVillage("Ann", 1);
		data = game.world.getGameData();
	}

	/**
	 * Opens the device list from the menu. The host picks the partner's phone from the paired
	 * devices; otherwise the partner's phone calls this one. Then the partner's data comes.
	 */
	private void connect(boolean host, String partnerData) throws Exception
	{
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		BluetoothDevice device = adapter.getRemoteDevice("00:11:22:33:44:55");
		shadowOf(adapter).setBondedDevices(Collections.singleton(device));

		shadowOf(game.world).clickMenuItem(R.id.scan);
		assertEquals(14, game.state());
		Intent list = shadowOf(game.world).getNextStartedActivityForResult().intent;
		BluetoothConnector connector = Robolectric.buildActivity(BluetoothConnector.class, list).setup().get();
		if(host)
		{
			shadowOf((ListView) connector.findViewById(R.id.paired_devices)).performItemClick(0);
			socket = device.createRfcommSocketToServiceRecord(UUID.randomUUID());
		}
		else
		{
			Object server = ReflectionHelpers.getField(AsylonWorld.getGameSystem().getBluetoothService(), "_serverSocket");
			socket = ((ShadowBluetoothServerSocket) Shadow.extract(server)).deviceConnected(device);
		}
		until(() -> sent.indexOf("Ann#") >= 0);
		partner(partnerData);
		until(() -> connector.isFinishing());
		shadowOf(game.world).receiveResult(list, 4, null);
	}

	/** The partner's phone sends a message; this phone reads and handles it. */
	private void partner(String message) throws Exception
	{
		shadowOf(socket).getInputStreamFeeder().write(message.getBytes());
		InputStream in = socket.getInputStream();
		Thread reader = ReflectionHelpers.getField(AsylonWorld.getGameSystem().getBluetoothService(), "_readThread");
		// handed to the game once the reader has taken it all and waits for more
		until(() -> available(in) == 0 && reader.getState() == Thread.State.TIMED_WAITING);
		shadowOf(Looper.getMainLooper()).idle();
		drain();
	}

	private void expectSent(String message) throws Exception
	{
		play(() -> sent.indexOf(message) >= 0, 1);
	}

	/** Runs the game until the condition holds, reading what it sends meanwhile. */
	private void play(BooleanSupplier condition, double seconds) throws Exception
	{
		for(double t = 0; !condition.getAsBoolean(); t += 0.02)
		{
			assertTrue("not within " + seconds + " s; sent: " + sent, t < seconds);
			game.idle(0.02);
			Thread.sleep(1);
			shadowOf(Looper.getMainLooper()).idle();
			drain();
		}
	}

	/** Waits, with game time stopped, for the Bluetooth threads. */
	private void until(BooleanSupplier condition) throws Exception
	{
		for(int i = 0; !condition.getAsBoolean(); i++)
		{
			assertTrue("timed out; sent: " + sent, i < 500);
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
			drain();
		}
	}

	private void drain() throws IOException
	{
		if(socket == null)
			return;
		InputStream sink = shadowOf(socket).getOutputStreamSink();
		while(sink.available() > 0)
			sent.append((char) sink.read());
	}

	private static int available(InputStream in)
	{
		try
		{
			return in.available();
		}
		catch(IOException e)
		{
			return 0;
		}
	}

	/**
	 * A skill this player knows and one for the partner that together hit the monster's current
	 * weakness, or two plain attacks when there is none.
	 */
	private String[] weakPair(BaseMonsters monster)
	{
		for(String mine : new String[] { "Attack", "Quick Attack" })
		{
			for(Skills theirs : data.getSkillTree().getSkillTree())
			{
				if(monster.isWeakAgainst(data.getSkillTree().getSkill(mine), theirs))
					return new String[] { mine, theirs.getName() };
			}
		}
		return new String[] { "Attack", "Attack" };
	}
}
