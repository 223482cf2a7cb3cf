/*
 * Data for one level: an unlock flag, score, stars, the IDs of the monsters to fight, a skill name
 * to learn and a story ID. A new instance is locked, with zero score, stars and story ID, no skill
 * name and an empty monster ID list.
 */
package com.galvotro.asylon.model;

import java.util.ArrayList;

public class Levels {

    private boolean _unlocked;
    private ArrayList<Integer> _monsterIDs;
    private int _score;
    private int _stars;
    private String _learnSkill;
    private int _storyID;

    public Levels(){
        _monsterIDs = new ArrayList<Integer>();
    }

    public boolean isUnlocked(){
        return _unlocked;
    }

    public int getScore(){
        return _score;
    }

    public int getStars(){
        return _stars;
    }

    public ArrayList<Integer> getMonsterIDs(){
        return _monsterIDs;
    }

    public String getLearnSkill(){
        return _learnSkill;
    }

    public int getStoryID(){
        return _storyID;
    }

    public void setUnlocked(boolean unlocked){
        _unlocked = unlocked;
    }

    public void setScore(int score){
        _score = score;
    }

    public void setStars(int stars){
        _stars = stars;
    }

    /**
     * Replaces the list reference rather than copying its contents.
     */
    public void setMonsterIDs(ArrayList<Integer> monsters){
        _monsterIDs = monsters;
    }

    public void setLearnSkill(String learnSkill){
        _learnSkill = learnSkill;
    }

    public void setStoryID(int storyID){
        _storyID = storyID;
    }

}
