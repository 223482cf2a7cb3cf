/*
 * Defines a monster with one physical skill of value 10 and eight traits, several of them
 * favouring slash or heavy attacks. The constructor seeds its own Random, fills the trait list and
 * picks the active trait, and EndTurn draws a new one every turn. Attacked reads the active trait
 * through the inherited weakness and strength checks to decide whether a hit is multiplied,
 * ignored or taken at face value.
 */
package com.galvotro.asylon.model.monsters;

import com.galvotro.asylon.model.BaseMonsters;
import com.galvotro.asylon.model.Characters;
import com.galvotro.asylon.model.MonsterTrait;
import com.galvotro.asylon.model.Skills;

import java.util.Random;

public class Zipperman extends BaseMonsters
{
    /**
     * Seeded from the clock per instance, so trait sequences cannot be reproduced between runs.
     */
    private Random _rand;

    public Zipperman()
    {
        super("Zipperman", 100, 2, 1.8f, new float[] {0f});

        //a lot of traits
        _trait1.add(new MonsterTrait("nothing special about this monster, just do the usual", "Attack", "Dark", MonsterTrait.SpecialTrait.Magical));
        _trait1.add(new MonsterTrait("ooh nooo this monster has a very thick skin ", "Heavy Attack", "Quick Attack", MonsterTrait.SpecialTrait.Normal));
        _trait1.add(new MonsterTrait("A big blow would suffice", "Heavy Attack", "Quick Attack", MonsterTrait.SpecialTrait.Normal));
        _trait1.add(new MonsterTrait("a hundred kilometers per hour", "Quick Attack", "Heavy Attack", MonsterTrait.SpecialTrait.Physical));
        _trait1.add(new MonsterTrait("X", "Slash Attack", "Attack", MonsterTrait.SpecialTrait.Physical));
        _trait1.add(new MonsterTrait("this thing need no arms and legs", "Slash Attack", "Attack", MonsterTrait.SpecialTrait.Physical));
        _trait1.add(new MonsterTrait("illuminate this thing at once", "Light", "Dark", MonsterTrait.SpecialTrait.Normal));
        _trait1.add(new MonsterTrait("we could use a generator, if possible", "Thunder", "Fire", MonsterTrait.SpecialTrait.StrengthAsNormal));

        _rand = new Random(System.nanoTime());
        // With eight traits the index runs from 0 to 7.
        _currentTrait = _rand.nextInt(_trait1.size());
    }

    @Override
    public void InitSkill()
    {
        Skills skill = new Skills("Zipperman", Skills.SkillType.Physical);
        skill.setValue(10);
        _monsterSkill.add(skill);
    }

    @Override
    public void Attack(Characters c)
    {
        // Reads HP and writes it back, so the character's setter decides what happens when the
        // result drops below zero.
        c.setHP(c.getHP() - this.getCurrentSkill().getValue());
    }

    @Override
    public void Attacked(Skills p)
    {
        // A strong match means no HP change at all, not reduced damage.
        if (isWeakAgainst(p))
            this.setHP(this.getHP() - p.getValue() * WEAKNESS_MULTIPLIER);
        else if (isStrongAgainst(p));
        else
            this.setHP(this.getHP() - p.getValue());
    }

    @Override
    public void AttackedMultiplier(Skills p1, Skills p2)
    {
    }

    @Override
    public void EndTurn()
    {
        _currentTrait = _rand.nextInt(_trait1.size());
    }
}
