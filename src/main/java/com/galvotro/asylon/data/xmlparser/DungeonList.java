/*
 * Loads dungeons from an asset XML file at construction, each holding its single-player and
 * multiplayer level groups. Start tags create fresh Dungeons or Levels objects, text events store
 * the latest value, and end tags write that value into whichever object is being built. Lookups go
 * by name or index. ResetDungeons clears progress on the same loaded objects that the getters
 * return.
 */
package com.galvotro.asylon.data.xmlparser;

import android.content.Context;

import com.galvotro.asylon.model.Dungeons;
import com.galvotro.asylon.model.Levels;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class DungeonList {
	private ArrayList<Dungeons> _dungeonList;
	
	public DungeonList(Context context) {
		_dungeonList = new ArrayList<Dungeons>();
		LoadFromXML(context, "data/DungeonList.xml");
	}
	
	/**
	 * Linear search that returns the first dungeon whose name matches exactly, or null.
	 */
	public Dungeons getDungeon(String dungeonName) {
		for (Dungeons s : _dungeonList)
			if (s.getName().equals(dungeonName))
				return s;
		return null;
	}
	
	public Dungeons getDungeon(int idx) {
		return _dungeonList.get(idx);
	}
	
	public ArrayList<Dungeons> getDungeonList() {
		return _dungeonList;
	}
	
	/**
	 * Returns -99 instead of -1 when no name matches; passing that to getDungeon(int) would throw.
	 */
	public int getDungeonIndex(String dungeonName) {
		for (int i=0; i<_dungeonList.size(); i++)
			if (_dungeonList.get(i).getName().equals(dungeonName))
				return i;
		return -99;
	}
	
	/**
	 * Changes the shared objects in place, so lists or dungeons already handed out by the getters
	 * also show the locked, zero-score state.
	 */
	public void ResetDungeons() {
		for (Dungeons d : _dungeonList) {
			d.setUnlocked(false);
			for (Levels l : d.getLevels()) {
				l.setUnlocked(false);
				l.setScore(0);
				l.setStars(0);
			}
			for (Levels l : d.getMultiplayerLevels()) {
				l.setUnlocked(false);
				l.setScore(0);
				l.setStars(0);
			}
		}
	}
	
	public void LoadFromXML(Context context, String dungeonXMLFile) {
		try {
			 XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
	         XmlPullParser myxml = factory.newPullParser();
	         InputStream raw = context.getAssets().open(dungeonXMLFile);
	         	         
	         myxml.setInput(raw, "UTF-8");

	         int event = myxml.getEventType();
	         Dungeons tempDungeon = new Dungeons();
	         Levels tempLevels = new Levels();
	         String tempVal = "";
	         while (event != XmlPullParser.END_DOCUMENT) {
	             switch (event) {
		             case XmlPullParser.START_TAG:
		            	 // Monsters and Multiplayers both open a new Levels object, so later Learn
		            	 // and Story end tags apply to whichever group was opened last.
		            	 if (myxml.getName().equals("Dungeon"))
		            		 tempDungeon = new Dungeons();
		            	 else if (myxml.getName().equals("Monsters"))
		            		 tempLevels = new Levels();
		            	 else if (myxml.getName().equals("Multiplayers"))
		            		 tempLevels = new Levels();
		                 break;
		             case XmlPullParser.END_TAG:
		                 if (myxml.getName().equals("Name"))
		                	 tempDungeon.setName(tempVal);
		            	 else if (myxml.getName().equals("Monsters")) {
		            		 // Monster IDs are separated by '#'
		            		 String[] mList = tempVal.split("#");
		            		 for (String s : mList)
		            			 if (s != null && !s.equals(""))
		            				 tempLevels.getMonsterIDs().add(Integer.parseInt(s));
		            		 // The group is added to the dungeon when its end tag is seen; Learn
		            		 // or Story tags after that still change it because the list holds the
		            		 // same object.
		            		 tempDungeon.getLevels().add(tempLevels);
		            	 }
		            	 else if (myxml.getName().equals("Multiplayers")) {
		            		 String[] mList = tempVal.split("#");
		            		 for (String s : mList)
		            			 if (s != null && !s.equals(""))
		            				 tempLevels.getMonsterIDs().add(Integer.parseInt(s));
		            		 tempDungeon.getMultiplayerLevels().add(tempLevels);
		            	 }
		            	 else if (myxml.getName().equals("Learn"))
		            		 tempLevels.setLearnSkill(tempVal);
		            	 else if (myxml.getName().equals("Story"))
		            		 tempLevels.setStoryID(Integer.parseInt(tempVal));
		            	 else if (myxml.getName().equals("Dungeon"))
		            		 _dungeonList.add(tempDungeon);
		                 break;
		             case XmlPullParser.TEXT:
		            	 tempVal = myxml.getText();
		                 break;
	             }
	             event = myxml.next();
	         }   
	         raw.close();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}		
	}
}
