/*
 * Base for dungeon map scenes that stores a dungeon's ID and name and leaves horizontal view
 * scrolling to subclasses, through a public and a protected method.
 */
package com.galvotro.asylon.view.scenes;

import com.galvotro.asylon.AsylonWorld;

public abstract class DungeonMaps extends BaseScene {
	protected int _dungeonID;
	protected String _dungeonName;
	
	public DungeonMaps(AsylonWorld base, int dungeonID, String dungeonName) {
		super(base);
		_dungeonID = dungeonID;
		_dungeonName = dungeonName;
	}
	
	public abstract void ClientMoveXView(int distance);
	
	protected abstract void MoveXView(float distance);
}
