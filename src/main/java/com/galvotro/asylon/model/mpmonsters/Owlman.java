package com.galvotro.asylon.model.mpmonsters;

import com.galvotro.asylon.model.BaseMonsters;
import com.galvotro.asylon.model.Characters;
import com.galvotro.asylon.model.MonsterTrait;
import com.galvotro.asylon.model.Skills;

import java.util.Random;

/**
 * Class for monster 'Owlman'
 */
public class Owlman extends BaseMonsters {

    /**
     * Seeded from System.nanoTime(), so trait order differs between runs.
     */
    private Random _rand;

    public Owlman(){
        super("Owlman", 120, 1, 1.7f,new float[]{0.8f, 0.3f, 0f});
        _multiplayer = true;
        //init traits.
        _trait1.add(new MonsterTrait("just do something mate, I'm not sure what to do.", "Attack", "Heavy Attack", MonsterTrait.SpecialTrait.All));
        _trait2.add(new MonsterTrait("it's so simple, don't make it complicated.", "Attack", "Heavy Attack", MonsterTrait.SpecialTrait.All));
        _trait1.add(new MonsterTrait("let's ride the wind.", "Quick Attack", "Heavy Attack", MonsterTrait.SpecialTrait.Normal));
        _trait2.add(new MonsterTrait("attack at the blink of an eye. now it is!!", "Quick Attack", "Heavy Attack", MonsterTrait.SpecialTrait.Normal));
        _trait1.add(new MonsterTrait("crossing blade to the right side", "Slash Attack", "Ranged Attack", MonsterTrait.SpecialTrait.Magical));
        _trait2.add(new MonsterTrait("crossing blade to the left side", "Slash Attack", "Ranged Attack", MonsterTrait.SpecialTrait.Magical));
        _trait1.add(new MonsterTrait("burning ice", "Fire", "Thunder", MonsterTrait.SpecialTrait.Physical));
        _trait2.add(new MonsterTrait("frozen flame", "Water", "Thunder", MonsterTrait.SpecialTrait.Physical));
        _trait1.add(new MonsterTrait("I'm ready for a big blow!", "Heavy Attack", "Quick Attack", MonsterTrait.SpecialTrait.Normal));
        _trait2.add(new MonsterTrait("appropriate support will make Thor's Hammer possible!", "Thunder", "Water", MonsterTrait.SpecialTrait.Normal));
        _trait1.add(new MonsterTrait("I'll try for massive damaging blow, at the cost of speed", "Heavy Attack", "Slash Attack", MonsterTrait.SpecialTrait.Magical));
        _trait2.add(new MonsterTrait("then i'll take care for the speed action, but sacrificing damage", "Quick Attack", "Ranged Attack", MonsterTrait.SpecialTrait.Magical));
        _trait1.add(new MonsterTrait("if only fire could follow my shadow, 'cuz I'm ready for a shadow step!", "Quick Attack", "Attack", MonsterTrait.SpecialTrait.StrengthAsNormal));
        _trait2.add(new MonsterTrait("with some skills, my flame will rides the wind, and follows the shadow!", "Fire", "Attack", MonsterTrait.SpecialTrait.StrengthAsNormal));

        _rand = new Random(System.nanoTime());
        // The index is 0 to 6, drawn from _trait1's size alone. Both lists are filled in pairs, so
        // keep them the same length. nextInt throws if _trait1 is empty.
        _currentTrait = _rand.nextInt(_trait1.size()); //get random trait;

    }

    /**
     * Index 0 is the 10-point physical skill and index 1 is the 20-point Owl Thunder. EndTurn
     * switches to Owl Thunder by position.
     */
    public void InitSkill(){
        Skills temp = new Skills("Owlman", Skills.SkillType.Physical);
        temp.setValue(10f);
        _monsterSkill.add(temp);

        temp = new Skills("Owl Thunder", Skills.SkillType.Magical);
        temp.setValue(20f);
        _monsterSkill.add(temp);

        _currentSkills = 0; //start with the physical skill.
    }

    /**
     * Implementation of monster attack against target.
     * @param target target to be attacked
     */
    public void Attack(Characters target){
        // Damage is the selected skill's value: 10 before the switch, 20 after it.
        target.setHP( target.getHP() - getCurrentSkill().getValue());
    }

    /**
     * Implementation of what should happen if this monster attacked by heroes
     * @param skill Attack from the heroes
     */
    public void Attacked(Skills skill){

    }

    /**
     * Implementation of what should happen if this monster attacked by heroes by calculating HP multiplier.
     * @param act1 Attack from hero 1
     * @param act2 Attack from hero 2
     */
    public void AttackedMultiplier(Skills act1, Skills act2){
        // With two heroes, a weakness doubles both hits. Otherwise each hit that matches either
        // strength check is ignored.
        if (act1!= null && act2 != null) {
            if (isWeakAgainst(act1, act2)){
                setHP(getHP() - (act1.getValue() * WEAKNESS_MULTIPLIER + act2.getValue() * WEAKNESS_MULTIPLIER));
            } else {
                if (!isStrongAgainst(act1) && !isStrongAgainst2(act1))
                    setHP(getHP() - act1.getValue());

                if (!isStrongAgainst(act2) && !isStrongAgainst2(act2))
                    setHP(getHP() - act2.getValue());
            }

        } else {
            // With one hero, act1 is tested only with isStrongAgainst and act2 only with
            // isStrongAgainst2. Two nulls change nothing.
            if (act1 != null && !isStrongAgainst(act1))
                setHP(getHP() - act1.getValue());
            else
            if (act2 != null && !isStrongAgainst2(act2))
                setHP(getHP() - act2.getValue());
        }

    }

    /**
     * What is the monster going to do after life points deduction at end of each phase.
     * (Getting random traits, enable another special skills on the monster, etc)
     */
    public void EndTurn(){
        _currentTrait = _rand.nextInt(_trait1.size());
        // The check is strictly below half, computed as a float. With _maxHP 120 the threshold is
        // 60.0, so exactly 60 HP stays physical. With 121 it is 60.5, not 60. Nothing in this
        // class sets the skill back to 0 after the switch except InitSkill.
        if (_hp < _maxHP / 2.0f)
            _currentSkills = 1;  //enable Owl Thunder below half HP.
    }
}
