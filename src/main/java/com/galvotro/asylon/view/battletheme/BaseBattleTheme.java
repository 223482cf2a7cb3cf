package com.galvotro.asylon.view.battletheme;

import com.galvotro.asylon.AsylonWorld;
import com.galvotro.asylon.view.scenes.BaseScene;

import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.input.touch.TouchEvent;

/**
 * Base scene for themes.
 */
public abstract class BaseBattleTheme extends BaseScene {
	public static final int CRYSTAL_FOREST_1 = 0;
	public static final int CRYSTAL_FOREST_2 = 1;
	public static final int CRYSTAL_FOREST_3 = 2;
	public static final int CRYSTAL_FOREST_BOSS = 3;

	protected BaseScene _scene;
	protected int _state;

	/**
	 * Instantiates a new base battle theme.
	 * 
	 * @param base
	 *            the base
	 * @param scene
	 *            the scene
	 */
	public BaseBattleTheme(AsylonWorld base, BaseScene scene) {
		super(base);
		_scene = scene;
		// A new theme starts in state 0.
		_state = 0;
	}

	/**
	 * Load to scene back.
	 */
	public abstract void LoadToSceneBack();
	/**
	 * Load to scene middle.
	 */
	public abstract void LoadToSceneMiddle();
	/**
	 * Change state.
	 * 
	 * @param state
	 *            the state
	 */
	public abstract void ChangeState(int state);
	
	/**
	 * Themes are backdrop only, so touches are never consumed here and pass on to other handlers.
	 */
	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
		return false;
	}
	
	/**
	 * Gets the state.
	 * 
	 * @return the state
	 */
	public int getState() {
		return _state;
	}

	/**
	 * Sets the themes.
	 * 
	 * @param visible
	 *            the new themes
	 */
	public void setThemes(boolean visible) {
		// Null entries are skipped because a theme may keep a null slot so that list indices match
		// its region constants. The boss theme stores null at index 1.
		for (Sprite sprite : _sprites)
			if (sprite != null)
				sprite.setVisible(visible);

		for (AnimatedSprite sprite : _animatedSprites)
			if (sprite != null)
				sprite.setVisible(visible);

		for (ChangeableText text : _texts)
			if (text != null)
				text.setVisible(visible);
	}
}
