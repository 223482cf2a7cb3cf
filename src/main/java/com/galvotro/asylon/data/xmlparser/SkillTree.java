/*
 * Loads skills from an asset XML file at construction. Names and types go into Skills objects,
 * while descriptions go into a separate list that is indexed in parallel. getDesc finds a skill's
 * position by name and uses that same position in the description list, so each Skill element must
 * contain exactly one Desc.
 */
package com.galvotro.asylon.data.xmlparser;

import android.content.Context;

import com.galvotro.asylon.model.Skills;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class SkillTree {
	private ArrayList<Skills> _skillTree;
	private ArrayList<String> _skillDesc;
	
	public SkillTree(Context context) {
		_skillTree = new ArrayList<Skills>();
		_skillDesc = new ArrayList<String>();
		LoadFromXML(context, "data/SkillTree.xml");
	}
	
	public Skills getSkill(String skillName) {
		for (Skills s : _skillTree) 
			if (s.getName().equals(skillName))
				return s;
		return null;
	}
	
	public ArrayList<Skills> getSkillTree() {
		return _skillTree;
	}
	
	/**
	 * Returns -99 when no skill has that name.
	 */
	public int getSkillIndexFromTree(String skillName) {
		for (int i=0; i<_skillTree.size(); i++)
			if (_skillTree.get(i).getName().equals(skillName))
				return i;
		return -99;
	}
	
	/**
	 * An unknown name gives index -99, and the get call then throws IndexOutOfBoundsException.
	 */
	public String getDesc(String skill) {
		return _skillDesc.get(getSkillIndexFromTree(skill));
	}
	
	public void LoadFromXML(Context context, String filename) {
		try {
			 XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
	         XmlPullParser myxml = factory.newPullParser();
	         InputStream raw = context.getAssets().open(filename);
	         	         
	         myxml.setInput(raw, "UTF-8");

	         int event = myxml.getEventType();
	         Skills tempSkill = new Skills();
	         String tempVal = "";
	         while (event != XmlPullParser.END_DOCUMENT) {
	             switch (event) {
		             case XmlPullParser.START_TAG:
		            	 if (myxml.getName().equals("Skill"))
		            		 tempSkill = new Skills();
		                 break;
		             case XmlPullParser.END_TAG:
		                 if (myxml.getName().equals("Name"))
		                	 tempSkill.setName(tempVal);
		                 else if (myxml.getName().equals("Type"))
		                	 tempSkill.setType(tempVal);
		            	 else if (myxml.getName().equals("Desc"))
		            		 _skillDesc.add(tempVal);
		            	 else if (myxml.getName().equals("Skill"))
		            		 _skillTree.add(tempSkill);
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
