package com.galvotro.asylon;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.EditText;

import com.galvotro.asylon.view.scenes.BaseScene;
import com.galvotro.asylon.view.scenes.BattleScene;

import java.time.Duration;

import org.anddev.andengine.entity.shape.Shape;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * Runs the game from its own start under Robolectric and plays it as a user would: taps at
 * camera coordinates (the display is 800x480, so the game view's pixels are the camera's),
 * dialogs, keys and game time.
 */
public class Game
{
	public final ActivityController<AsylonWorld> controller;
	public final AsylonWorld world;

	private Game()
	{
		controller = Robolectric.buildActivity(AsylonWorld.class).setup();
		world = controller.get();
		// splash and the first load of the menu scenes
		idle(8);
	}

	/** Starts the game and runs it until the main menu is up. */
	public static Game start()
	{
		return new Game();
	}

	/** Closes the game and starts it again on the same saved data. */
	public Game restart()
	{
		controller.pause().stop().destroy();
		return start();
	}

	public void idle(double seconds)
	{
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (seconds * 1000)));
	}

	public BaseScene scene(int id)
	{
		return world.getScene(id);
	}

	public int state()
	{
		return world.getState();
	}

	public void touch(int action, float x, float y)
	{
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		world.getWindow().getDecorView().dispatchTouchEvent(event);
		event.recycle();
	}

	public void tap(float x, float y)
	{
		touch(MotionEvent.ACTION_DOWN, x, y);
		idle(0.05);
		touch(MotionEvent.ACTION_UP, x, y);
		idle(0.1);
	}

	/** Drags from one point to another in steps, then lifts. */
	public void drag(float fromX, float fromY, float toX, float toY, int steps)
	{
		touch(MotionEvent.ACTION_DOWN, fromX, fromY);
		for(int i = 1; i <= steps; i++)
		{
			idle(0.02);
			touch(MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / steps, fromY + (toY - fromY) * i / steps);
		}
		touch(MotionEvent.ACTION_UP, toX, toY);
		idle(0.1);
	}

	/** Presses and releases a device key. */
	public void key(int keyCode)
	{
		world.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		world.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		idle(0.1);
	}

	/** Taps the middle of a sprite or text. */
	public void tap(Shape shape)
	{
		tap(shape.getX() + shape.getWidth() / 2, shape.getY() + shape.getHeight() / 2);
	}

	/** Answers the latest name dialog. */
	public void enterName(String name)
	{
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull("no name dialog", dialog);
		EditText input = (EditText) shadowOf(dialog).getView();
		input.setText(name);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(0.1);
	}

	/** Sprite i of scene id. */
	public Shape sprite(int id, int i)
	{
		return scene(id).getSprites().get(i);
	}

	/**
	 * From a fresh start: names the first partner, plays Start (intro, character selection),
	 * picks character 0, 1 or 2, and with the tutorial skipped arrives in the Village.
	 */
	public void newPartnerToCharacterSelection(String name)
	{
		enterName(name);
		tap(sprite(0, 3));		// Start
		idle(1);
		tap(400, 240);			// a tap skips the intro
		idle(0.5);
	}

	/** In character selection: picks character 0 (Eos), 1 (Ciel) or 2 (Caca) and goes on. */
	public void pickCharacter(int character)
	{
		tap(sprite(7, 7 + character));		// portrait
		tap(sprite(7, 16));					// Next
	}

	public void newPartnerInVillage(String name, int character)
	{
		newPartnerToCharacterSelection(name);
		pickCharacter(character);
		tap(sprite(7, 19));		// skip the tutorial
		idle(1);
	}

	/** From the Village: Battle, the centred open book, then mission level + 1 on the map. */
	public void toMission(int level)
	{
		tap(sprite(1, 1));
		idle(3);
		tap(400, 240);
		idle(3);
		tap(sprite(3, 22 + level));
	}

	/** Sprite i of the battle's HUD: 5 Engage, 37 Pause, 38 the speech box. */
	public Shape hud(int i)
	{
		BaseScene hud = ReflectionHelpers.getField(world.getBattleScene(), "_hud");
		return hud.getSprites().get(i);
	}

	/** Draws the skill's gesture on the gesture overlay, as the gesture library holds it. */
	public void draw(String skill)
	{
		float[] points = world.getGestureLibrary().getGestures(skill).get(0).getStrokes().get(0).points;
		for(int i = 0; i < points.length; i += 2)
		{
			touch(i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, points[i], points[i + 1]);
			idle(0.016);
		}
		touch(MotionEvent.ACTION_UP, points[points.length - 2], points[points.length - 1]);
		// the overlay hands the gesture on once its trace has faded
		idle(0.6);
	}
}
