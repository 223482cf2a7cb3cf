/*
 * Holds a scripted dialogue as three parallel lists of speaker, text and side, read by index.
 * getSize counts only the texts, so the speaker and side lists must be at least as long. The
 * boolean-array constructor maps true to left, matching getPosition(int), which returns true for
 * left.
 */
package com.galvotro.asylon.model;

import java.util.ArrayList;

public class Conversation {

    public static final int POSITION_LEFT = 0;
    public static final int POSITION_RIGHT = 1;

    private ArrayList<String> _speakers;
    private ArrayList<String> _texts;
    private ArrayList<Integer> _position;
        /*
        0 = left
        1 = right
         */

    public Conversation(){
        _speakers = new ArrayList<String>();
        _texts = new ArrayList<String>();
        _position = new ArrayList<Integer>();
    }

    /**
     * Keeps the given lists themselves, so later changes made by the caller show up here.
     */
    public Conversation(ArrayList<String> speakers,
                        ArrayList<String> texts,
                        ArrayList<Integer> position){
        _speakers = speakers;
        _texts = texts;
        _position = position;
    }

    /**
     * Builds a new side list from the flags, e.g. {true, false} becomes [0, 1].
     */
    public Conversation(ArrayList<String> speakers,
                        ArrayList<String> texts,
                        boolean [] position){
        _speakers = speakers;
        _texts = texts;
        ArrayList<Integer> temp = new ArrayList<Integer>();
        for (boolean pos : position){
            if(pos) temp.add(POSITION_LEFT);
            else temp.add(POSITION_RIGHT);
        }
        _position = temp;
    }

    public ArrayList<String> getSpeakers(){
        return _speakers;
    }

    public ArrayList<String> getTexts(){
        return _texts;
    }

    public ArrayList<Integer> getPosition(){
        return _position;
    }

    public void setSpeakers(ArrayList<String> speakers){
        _speakers = speakers;
    }

    public void setTexts(ArrayList<String> texts){
        _texts = texts;
    }

    public void setPosition(ArrayList<Integer> position){
        _position = position;
    }

    public int getSize(){
        return _texts.size();
    }

    public String getSpeaker(int idx){
        return _speakers.get(idx);
    }

    public String getText(int idx){
        return _texts.get(idx);
    }

    /**
     * The Integer is unboxed and compared with 0, so any other stored value reads as right.
     */
    public boolean getPosition(int idx){
        return _position.get(idx) == POSITION_LEFT;
    }

    /**
     * An empty conversation counts as left-only, and also as right-only below, because each loop
     * starts from true.
     */
    public boolean isLeftOnly(){
        boolean isLeft = true;
        for(Integer pos : _position){
            isLeft = (isLeft&&(pos == POSITION_LEFT));
        }
        return isLeft;
    }

    public boolean isRightOnly(){
        boolean isRight = true;
        for(Integer pos : _position){
            isRight = (isRight&&(pos == POSITION_RIGHT));
        }
        return isRight;
    }
}
