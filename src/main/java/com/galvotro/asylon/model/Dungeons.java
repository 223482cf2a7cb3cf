/*
 * A named dungeon with an unlock flag and separate single-player and multiplayer level lists; a
 * new instance has empty lists and a null name, and is locked.
 */
package com.galvotro.asylon.model;

import java.util.ArrayList;

public class Dungeons {

    private String _name;
    private boolean _unlocked;
    private ArrayList<Levels> _levels;
    private ArrayList<Levels> _multiplayerLevels;

    public Dungeons(){
        _levels = new ArrayList<Levels>();
        _multiplayerLevels = new ArrayList<Levels>();
    }

    public boolean isUnlocked(){
        return _unlocked;
    }

    public String getName(){
        return _name;
    }

    /**
     * Returns the stored list itself, so callers can add levels through it.
     */
    public ArrayList<Levels> getLevels(){
        return _levels;
    }

    public ArrayList<Levels> getMultiplayerLevels(){
        return _multiplayerLevels;
    }

    public void setUnlocked(boolean unlocked){
        _unlocked = unlocked;
    }

    public void setName(String name){
        _name = name;
    }

    public void setLevels(ArrayList<Levels> levels){
        _levels = levels;
    }

    public void setMultiplayerLevels(ArrayList<Levels> multiplayerLevels){
        _multiplayerLevels = multiplayerLevels;
    }

}
