/*
 * Base for characters and monsters: a name, a view type, a list of learned skill names and hit
 * points kept between 0 and a maximum. The no-argument constructor only creates the skill list,
 * leaving the name null and both HP values at 0.
 */
package com.galvotro.asylon.model;

import java.util.ArrayList;
import java.util.List;

public abstract class Creature {

    protected int _viewType;
    protected String _name;
    protected float _hp;
    protected float _maxHP;
    protected List<String> _skills;

    public Creature(){
        _skills = new ArrayList<String>();
    }

    public Creature(String name, float HP, int viewType){
        _name = name;
        _maxHP = HP;
        _hp = _maxHP;
        _skills = new ArrayList<String>();
        _viewType = viewType;
    }

    public String getName(){
        return _name;
    }

    public float getHP(){
        return _hp;
    }

    public float getMaxHP(){
        return _maxHP;
    }

    public List<String> getSkills(){
        return _skills;
    }

    public int getViewType(){
        return _viewType;
    }

    public void setName(String name){
        _name = name;
    }

    /**
     * Clamps to [0, _maxHP]: with a maximum of 100, 130 becomes 100 and -5 becomes 0.
     */
    public void setHP(float HP){
        if(HP>=_maxHP){
            _hp = _maxHP;
        }
        else if(HP<=0){
            _hp = 0;
        }
        else{
            _hp = HP;
        }
    }

    /**
     * Negative values become 0; current HP is left unchanged and may now exceed the new maximum.
     */
    public void setMaxHP(float HP){
        if(HP>=0){
            _maxHP = HP;
        }
        else{
            _maxHP = 0;
        }
    }

    /**
     * Same clamping as setMaxHP, then refills current HP to the new maximum.
     */
    public void setMaxHPAndRecover(float HP){
        if(HP>=0){
            _maxHP = HP;
        }
        else{
            _maxHP = 0;
        }
        _hp = _maxHP;
    }

    public void setSkills(List<String> skills){
        _skills = skills;
    }

    public void setViewType(int viewType){
        _viewType = viewType;
    }

    /**
     * Keeps skill names unique; returns false and changes nothing on a duplicate.
     */
    public boolean AddSkill(String skill){
        if(_skills.contains(skill)){
            return false;
        }
        else{
            _skills.add(skill);
            return true;
        }
    }

    public void ResetSkill(){
        _skills = new ArrayList<String>();
    }

}
