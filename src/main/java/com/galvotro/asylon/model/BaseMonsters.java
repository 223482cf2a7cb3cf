/*
 * Shared state and rules for monsters that fight characters: each monster holds two trait lists
 * read at one shared trait position, a skill list read at a skill position, and dodge settings.
 * Weakness and strength checks ask the MonsterTrait at the current position, and the second list
 * only counts in multiplayer. Subclasses supply InitSkill, which the constructor calls last, plus
 * the reactions to being attacked, attacking and ending a turn. Reset rewinds both positions and
 * restores full HP.
 */
package com.galvotro.asylon.model;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseMonsters extends Creature {

    protected float _dodgeSpeed;
    protected float[] _toDodge;
    /**
     * _trait1 and _trait2 are both read at the same index _currentTrait, so in multiplayer both
     * lists need an entry for every trait position that is used.
     */
    protected List<MonsterTrait> _trait1 = new ArrayList<MonsterTrait>();
    protected List<MonsterTrait> _trait2 = new ArrayList<MonsterTrait>();
    protected boolean _multiplayer;
    protected ArrayList<Skills> _monsterSkill = new ArrayList<Skills>();
    protected int _currentSkills;
    protected int _currentTrait;
    protected boolean _changeState;
    public static final float MULTIPLAYER_WEAKNESS_MULTIPLIER = 4.0f;
    public static final float WEAKNESS_MULTIPLIER = 2.0f;

    public BaseMonsters(String name, int HP, int viewType, float dodgeSpeed, float[] toDodge){
        super(name,HP, viewType);
        _dodgeSpeed = dodgeSpeed;
        _toDodge = toDodge;
        _multiplayer = false;
        _changeState = false;
        _currentSkills = 0;
        _currentTrait = 0;
        // Runs after every field is set; _monsterSkill already exists here because field
        // initializers run before the constructor body.
        InitSkill();
    }

    public abstract void InitSkill();

    /**
     * Read-and-clear: returns true once after _changeState has been set, then false until it is
     * set again.
     */
    public boolean isChangeState(){
        boolean temp = false;
        if(_changeState){
            temp = true;
            _changeState = false;
        }
        return temp;
    }

    public List<MonsterTrait> getTrait1(){
        return _trait1;
    }

    public List<MonsterTrait> getTrait2(){
        return _trait2;
    }

    public Skills getCurrentSkill(){
        // Returns null rather than throwing once _currentSkills runs past the end of
        // _monsterSkill, e.g. index 3 with three skills.
        return ((_currentSkills<_monsterSkill.size())?_monsterSkill.get(_currentSkills) : null);
    }

    public String getCurrentClue(){
        // Falls back to an empty string when the trait position has no entry in _trait1.
        return ((_currentTrait<_trait1.size())?_trait1.get(_currentTrait).getClue() :"");
    }

    public String getCurrentClue2(){
        // Same fallback, applied to the second trait list.
        return ((_currentTrait<_trait2.size())?_trait2.get(_currentTrait).getClue() :"");
    }

    public int getCurrentTrait(){
        return _currentTrait;
    }

    public boolean isMultiplayer(){
        return _multiplayer;
    }

    public float getDodgeSpeed(){
        return _dodgeSpeed;
    }

    public float[] getToDodge(){
        return _toDodge;
    }

    public boolean isChangeStateView(){
        return false;
    }

    public int ChangeStateView(){
        return 0;
    }

    public void setTrait1(List<MonsterTrait> monsterTrait){
        _trait1 = monsterTrait;
    }

    public void setTrait2(List<MonsterTrait> monsterTrait){
        _trait2 = monsterTrait;
    }

    public void setCurrentTrait(int current){
        _currentTrait = current;
    }

    public void setMultiplayer(boolean multiplayer){
        _multiplayer = multiplayer;
    }

    public void setDodgeSpeed(float dodgeSpeed){
        _dodgeSpeed = dodgeSpeed;
    }

    public void setToDodge(float[] toDodge){
        _toDodge = toDodge;
    }

    public void AddTrait1(MonsterTrait trait){
        _trait1.add(trait);
    }

    public void AddTrait2(MonsterTrait trait){
        _trait2.add(trait);
    }

    public void Reset(){
        // Only HP and the two positions are reset; the multiplayer flag, trait lists and skill
        // list keep their values.
        _hp = _maxHP;
        _currentTrait = 0;
        _currentSkills = 0;
    }


    public boolean isWeakAgainst(Skills skills){
        // No bounds check: _currentTrait must index into _trait1, or get throws
        // IndexOutOfBoundsException.
        return _trait1.get(_currentTrait).isWeakAgainst(skills);
    }

    public boolean isStrongAgainst(Skills skills){
        return _trait1.get(_currentTrait).isStrongAgainst(skills);
    }

    /**
     * True only in multiplayer with both skills given, when the two skills match the two current
     * weaknesses in either order; if trait1 is weak to A and trait2 to B, both (A, B) and (B, A)
     * return true.
     */
    public boolean isWeakAgainst(Skills skills1, Skills skills2){
        boolean temp = false;
        if(_multiplayer && skills1!=null && skills2!=null){
            if((_trait1.get(_currentTrait).isWeakAgainst(skills1)
                    && _trait2.get(_currentTrait).isWeakAgainst(skills2))
                    || (_trait1.get(_currentTrait).isWeakAgainst(skills2)
                    && _trait2.get(_currentTrait).isWeakAgainst(skills1)))
                temp = true;
        }
        return temp;
    }

    public boolean isStrongAgainst2(Skills skills){
        // Outside multiplayer the second trait list is never consulted and the answer is false.
        return (_multiplayer?_trait2.get(_currentTrait).isStrongAgainst(skills):false);
    }

    public abstract void Attacked(Skills skills);

    public abstract void AttackedMultiplier(Skills skills1, Skills skills2);

    public abstract void Attack(Characters chars);

    public abstract void EndTurn();

}
