/*
 * Player-side creature that defaults to 100 HP and hands each attack to the monster, which alone
 * decides the outcome through Attacked or AttackedMultiplier.
 */
package com.galvotro.asylon.model;

public class Characters extends Creature {

    public Characters(){
        this("",0);
    }

    public Characters(String name, int viewType){
        this(name, 100, viewType);
    }

    public Characters(String name, float HP, int viewType){
        super(name, HP, viewType);
    }

    /**
     * Compares against skill names in Creature's _skills list.
     */
    public boolean isSkillLearned(String name){
        return _skills.contains(name);
    }

    public void Attack(BaseMonsters baseMonsters, Skills skills){
        baseMonsters.Attacked(skills);
    }

    public void MultiplayerAttack(BaseMonsters baseMonsters, Skills skills1, Skills skills2){
        baseMonsters.AttackedMultiplier(skills1,skills2);
    }
}
