/*
 * Defines a monster with one magical skill of value 10 and ten traits. The constructor fills the
 * trait list and picks a random active trait, Attack subtracts the skill value from a character,
 * Attacked scales incoming damage by the active trait, and EndTurn draws a new trait each turn.
 * Three traits share a Water weakness and two share Heavy Attack, so a reroll can change the clue
 * text while the right counter stays the same.
 */
package com.galvotro.asylon.model.monsters;

import com.galvotro.asylon.model.BaseMonsters;
import com.galvotro.asylon.model.Characters;
import com.galvotro.asylon.model.MonsterTrait;
import com.galvotro.asylon.model.Skills;

import java.util.Random;

public class Magician extends BaseMonsters
{
    private Random _rand;

    public Magician()
    {
        super("Magician", 120, 3, 1.7f, new float[] {0.8f, 0f});

        //a lot of traits
        _trait1.add(new MonsterTrait("do not attack this monster horizontally or vertically", "Slash Attack", "Attack", MonsterTrait.SpecialTrait.Physical));
        _trait1.add(new MonsterTrait("ABCDEFGHIJKLMNOPQRST what are you doing? But it's okay though", "Heavy Attack", "Quick Attack", MonsterTrait.SpecialTrait.Normal));
        _trait1.add(new MonsterTrait("hahaha no big deal just a walk in the park", "Attack", "Fire", MonsterTrait.SpecialTrait.Physical));
        _trait1.add(new MonsterTrait("concentrate", "Heavy Attack", "Quick Attack", MonsterTrait.SpecialTrait.Normal));
        _trait1.add(new MonsterTrait("waiit!!!", "Quick Attack", "Heavy Attack", MonsterTrait.SpecialTrait.Normal));
        _trait1.add(new MonsterTrait("brrrr it should feel this too", "Water", "Fire", MonsterTrait.SpecialTrait.Normal));
        _trait1.add(new MonsterTrait("do the ice tricks", "Water", "Fire", MonsterTrait.SpecialTrait.Normal));
        _trait1.add(new MonsterTrait("straight line wouldn’t do, a wavy one would nice", "Water", "Fire", MonsterTrait.SpecialTrait.Normal));
        _trait1.add(new MonsterTrait("I hate all these blacknesses", "Light", "Dark", MonsterTrait.SpecialTrait.Normal));
        _trait1.add(new MonsterTrait("it's so simple, don't make it complicated", "Attack", "Light", MonsterTrait.SpecialTrait.Normal));

        _rand = new Random(System.nanoTime());
        // With ten traits the index runs from 0 to 9, each equally likely.
        _currentTrait = _rand.nextInt(_trait1.size());
    }

    @Override
    public void InitSkill()
    {
        Skills skill = new Skills("Magician", Skills.SkillType.Magical);
        skill.setValue(10);
        _monsterSkill.add(skill);
    }

    @Override
    public void Attack(Characters c)
    {
        c.setHP(c.getHP() - this.getCurrentSkill().getValue());
    }

    @Override
    public void Attacked(Skills p)
    {
        // Example: a weak hit of value 10 removes 10 × WEAKNESS_MULTIPLIER HP, a strong hit
        // removes nothing, and any other hit removes 10.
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
        // The draw ignores the current trait, so the same one may repeat.
        _currentTrait = _rand.nextInt(_trait1.size());
    }
}
