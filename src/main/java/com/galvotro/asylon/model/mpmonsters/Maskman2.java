/*
 * Defines the multiplayer monster Maskman2, which builds two parallel trait lists, keeps one
 * shared random index into them, and switches between a physical and a magical skill. After
 * construction, InitSkill must add the skills before Attack can read a current skill.
 * AttackedMultiplier lowers this monster's HP from one or two hero skills, using the weakness and
 * strength checks inherited from BaseMonsters. EndTurn then picks a new trait and chooses the next
 * skill index from a two-step turn counter.
 */
package com.galvotro.asylon.model.mpmonsters;

import com.galvotro.asylon.model.BaseMonsters;
import com.galvotro.asylon.model.Characters;
import com.galvotro.asylon.model.MonsterTrait;
import com.galvotro.asylon.model.Skills;

import java.util.Random;

/**
 * Class for multiplayer monster 'Maskman2'
 */
public class Maskman2 extends BaseMonsters {

    private Random _rand;
    /**
     * Counts turns since the last magic turn; EndTurn keeps it at 0 or 1 between calls.
     */
    private int _turn;

    public Maskman2(){
        super("Maskman2", 200, 2, 1.5f, new float[]{1f, 0.3f, 0f});
        _multiplayer = true;
        // Each _trait1 entry is paired with the _trait2 entry on the next line, so both lists stay
        // the same length (13 each) and one index selects a matching pair.
        _trait1.add(new MonsterTrait("With my speed, I'll catch any missing bullets and hit them to the right target!", "Quick Attack", "Heavy Attack", MonsterTrait.SpecialTrait.Magical));
        _trait2.add(new MonsterTrait("I might miss the shot, but to attack from the distance is the best I could think of right now.", "Ranged Attack", "Slash Attack", MonsterTrait.SpecialTrait.Magical));
        _trait1.add(new MonsterTrait("I should prepare a big blow, then if possible, throw me to the enemy!", "Heavy Attack", "Quick Attack", MonsterTrait.SpecialTrait.Magical));
        _trait2.add(new MonsterTrait("Are you ready for a human cannon? but I wonder if it even possible.", "Ranged Attack", "Slash Attack", MonsterTrait.SpecialTrait.Magical));
        _trait1.add(new MonsterTrait("A simple attack can be deadly, if it is a dragon punch.", "Attack", "Quick Attack", MonsterTrait.SpecialTrait.Physical));
        _trait2.add(new MonsterTrait("It is said that a dragon breathe flames. I guess.", "Fire", "Water", MonsterTrait.SpecialTrait.Physical));
        _trait1.add(new MonsterTrait("Quick step usually effective, if the monster is blinded somehow.", "Quick Attack", "Dark", MonsterTrait.SpecialTrait.StrengthAsNormal));
        _trait2.add(new MonsterTrait("While we might got blinded as well, but covering area with shadows seems like a good plan.", "Dark", "Quick Attack", MonsterTrait.SpecialTrait.StrengthAsNormal));
        _trait1.add(new MonsterTrait("Try to blind the monster with bright effect to make a chance.", "Light", "Dark", MonsterTrait.SpecialTrait.Normal));
        _trait2.add(new MonsterTrait("When the monster is blinded, that's my chance for a heavy blow.", "Heavy Attack", "Dark", MonsterTrait.SpecialTrait.Normal));
        _trait1.add(new MonsterTrait("locked onto target, ready for a shot.", "Ranged Attack", "Fire", MonsterTrait.SpecialTrait.Normal));
        _trait2.add(new MonsterTrait("it seems an electric-based stun shot is a good idea.", "Thunder", "Water", MonsterTrait.SpecialTrait.Normal));
        _trait1.add(new MonsterTrait("Collect water particles around some addition would do.", "Water", "Fire", MonsterTrait.SpecialTrait.Normal));
        _trait2.add(new MonsterTrait("It is said that water containing a mineral is a good conductor.", "Thunder", "Fire", MonsterTrait.SpecialTrait.Normal));
        _trait1.add(new MonsterTrait("The star", "Light", "Attack", MonsterTrait.SpecialTrait.StrengthAsNormal));
        _trait2.add(new MonsterTrait("The earth", "Attack", "Light", MonsterTrait.SpecialTrait.StrengthAsNormal));
        _trait1.add(new MonsterTrait("The balance. Yin", "Dark", "Light", MonsterTrait.SpecialTrait.StrengthAsNormal));
        _trait2.add(new MonsterTrait("The balance. Yang", "Light", "Dark", MonsterTrait.SpecialTrait.StrengthAsNormal));
        _trait1.add(new MonsterTrait("If you think too hard it will become much harder.", "Attack", "Quick Attack", MonsterTrait.SpecialTrait.All));
        _trait2.add(new MonsterTrait("If you think simple everything will become much simpler.", "Attack", "Quick Attack", MonsterTrait.SpecialTrait.All));
        _trait1.add(new MonsterTrait("Powerful and Destructive. the source of such power is external.", "Heavy Attack", "Quick Attack", MonsterTrait.SpecialTrait.Normal));
        _trait2.add(new MonsterTrait("Hatred and Vengeful. the source of such power is internal.", "Dark", "Light", MonsterTrait.SpecialTrait.Normal));
        _trait1.add(new MonsterTrait("The Heaven's Shine.", "Light", "Dark", MonsterTrait.SpecialTrait.Physical));
        _trait2.add(new MonsterTrait("The Hell's Blaze.", "Fire", "Water", MonsterTrait.SpecialTrait.Physical));
        _trait1.add(new MonsterTrait("The Dragon's signature element.", "Fire", "Water", MonsterTrait.SpecialTrait.StrengthAsNormal));
        _trait2.add(new MonsterTrait("The Gryphon's signature element.", "Water", "Fire", MonsterTrait.SpecialTrait.StrengthAsNormal));

        // Seeding from nanoTime gives each instance a different sequence of random traits.
        _rand = new Random(System.nanoTime());
        // nextInt returns 0 to size-1, here 0 to 12, and the index is also valid for _trait2
        // because the lists are filled in pairs.
        _currentTrait = _rand.nextInt(_trait1.size()); //get random trait;
        _turn = 0;
    }

    /**
     * Adds the physical skill at index 0 and the magical skill at index 1; EndTurn switches
     * _currentSkills between these two indices, so the order of adding must stay as it is.
     */
    public void InitSkill(){
        Skills temp = new Skills("Maskman2", Skills.SkillType.Physical);
        temp.setValue(10f);
        _monsterSkill.add(temp);

        temp = new Skills("Maskman Magic", Skills.SkillType.Magical);
        temp.setValue(20f);
        _monsterSkill.add(temp);
    }

    /**
     * Implementation of monster attack against target.
     * @param target target to be attacked
     */
    public void Attack(Characters target){
        // Subtracts the current skill's value with no lower bound in this code; a target at 5 HP
        // hit for 10 is passed -5.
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
        // Both heroes acted: a weakness against the pair scales both values, so with values 10 and
        // 20 the loss is 30 times WEAKNESS_MULTIPLIER.
        if (act1!= null && act2 != null) {
            if (isWeakAgainst(act1, act2)){
                setHP(getHP() - (act1.getValue() * WEAKNESS_MULTIPLIER + act2.getValue() * WEAKNESS_MULTIPLIER));
            } else {
                // Without that weakness, each skill deals its plain value unless either strength
                // check matches it, so one blocked skill does not stop the other.
                if (!isStrongAgainst(act1) && !isStrongAgainst2(act1))
                    setHP(getHP() - act1.getValue());

                if (!isStrongAgainst(act2) && !isStrongAgainst2(act2))
                    setHP(getHP() - act2.getValue());
            }

        } else {
            // With one or no skill given, only act1's first strength check or act2's second check
            // applies. If act1 is present but resisted, the else runs with a null act2, so no
            // damage is taken; two nulls also do nothing.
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
        // The new trait is drawn independently each turn, so the same trait can come up again.
        _currentTrait = _rand.nextInt(_trait1.size());
        // use the magic skill every second turn
        _turn++;
        // Trace from 0: the first call sets _turn to 1 and uses skill 0, the second reaches 2,
        // uses skill 1 and resets, giving 0, 1, 0, 1.
        if (_turn == 2) {
            _currentSkills = 1;
            _turn = 0;
        } else
            _currentSkills = 0;
    }
}
