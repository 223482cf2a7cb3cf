/*
 * Reads every conversation from an asset XML file at construction and keeps them in the order they
 * appear. A Conversation's speakers, texts and positions are built from end tags, each taking the
 * text of the latest TEXT event. getConversation hands out a conversation by list index and
 * remembers that index for getCurrentConversation.
 */
package com.galvotro.asylon.data.xmlparser;

import android.content.Context;

import com.galvotro.asylon.model.Conversation;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class ConversationList {
	//Static variables
	public final static int TUTORIAL_INTRO = 0, 
							TUTORIAL_WRONG_COMMAND = 1,
							TUTORIAL_BLOCK = 2,
							TUTORIAL_END = 3,	
							MASKMAN = 4,
							ZIPPERMAN = 5,
							MAGICIAN = 6,
							ANCHORMAN = 7,
							CRYSTAL_1 = 8,
							CRYSTAL_2 = 9;
	//End of static variables
	
	private ArrayList<Conversation> _conversations;
	/**
	 * Index last passed to getConversation; 0 until the first call.
	 */
	private int _currentConversation;

	
	public ConversationList(Context context) {
		_conversations = new ArrayList<Conversation>();
		LoadFromXML(context, "data/Conversations.xml");
	}
	
	/**
	 * An index outside the list makes ArrayList.get throw, but _currentConversation has already
	 * been set to it.
	 */
	public Conversation getConversation(int conversation) {
		_currentConversation = conversation;
		return _conversations.get(conversation);
	}
	
	public ArrayList<Conversation> getConversations() {
		return _conversations;
	}
	
	public int getCurrentConversation() {
		return _currentConversation;
	}

	public void LoadFromXML(Context context, String filename) {
		try {
			 XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
	         XmlPullParser myxml = factory.newPullParser();
	         InputStream raw = context.getAssets().open(filename);
	         	         
	         myxml.setInput(raw, "UTF-8");

	         int event = myxml.getEventType();
	         // tempVal keeps the most recent text event, so each end tag stores whatever text came
	         // just before it.
	         Conversation tempConv = new Conversation();
	         String tempVal = "";
	         while (event != XmlPullParser.END_DOCUMENT) {
	             switch (event) {
		             case XmlPullParser.START_TAG:
		            	 if (myxml.getName().equals("Conversation"))
		            		 tempConv = new Conversation();
		                 break;
		             case XmlPullParser.END_TAG:
		                 if (myxml.getName().equals("Speaker")) {
		                	 tempConv.getSpeakers().add(tempVal);
		                 } else if (myxml.getName().equals("Text")) {
		                	 tempConv.getTexts().add(tempVal);
		                 } else if (myxml.getName().equals("Position")) {
		                	 // Only the exact text "Left" gives POSITION_LEFT; anything else, such
		                	 // as "left" or "Right", gives POSITION_RIGHT.
		                	 tempConv.getPosition().add(tempVal.equals("Left") ? Conversation.POSITION_LEFT : Conversation.POSITION_RIGHT);
		                 } else if (myxml.getName().equals("Conversation")) {
		                	 // Speaker, text and position entries are appended in document order,
		                	 // so the nth entries of each list belong together when each line
		                	 // supplies all three.
		                	 _conversations.add(tempConv);
		                 }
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
