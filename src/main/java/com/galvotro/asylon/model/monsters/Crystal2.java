/*
 * Defines a monster with two skills, a magical one of value 10 and a physical one of value 20, and
 * twelve traits. Each EndTurn rerolls the skill and the active trait independently, so both the
 * damage dealt and the right counter can change every turn. Damage taken follows the same rule as
 * the other monsters: multiplied when the active trait marks the incoming skill as a weakness,
 * none when it marks it as a strength, otherwise the skill's plain value.
 */
package com.galvotro.asylon.model.monsters;

import com.galvotro.asylon.model.BaseMonsters;
import com.galvotro.asylon.model.Characters;
import com.galvotro.asylon.model.MonsterTrait;
import com.galvotro.asylon.model.Skills;

import java.util.Random;

public class Crystal2 extends BaseMonsters
{
    private Random _rand;

    public Crystal2()
    {
        super("Crystal2", 200, 6, 1.4f, new float[] {0.6f, 0.4f, 0f});

        _trait1.add(new MonsterTrait("the wind, the gravity, the bullet", "Ranged Attack", "Attack", MonsterTrait.SpecialTrait.Physical));
        _trait1.add(new MonsterTrait("aaarrgghh can't see, it's too bright mate", "Dark", "Light", MonsterTrait.SpecialTrait.Normal));
        _trait1.add(new MonsterTrait("fokus mate, you need to fokus", "Heavy Attack", "Quick Attack", MonsterTrait.SpecialTrait.Normal));
        _trait1.add(new MonsterTrait("ABCDEFGHIJKLMNOPQRST maan no time for that", "Quick Attack", "Heavy Attack", MonsterTrait.SpecialTrait.Normal));
        _trait1.add(new MonsterTrait("use a projectile", "Ranged Attack", "Attack", MonsterTrait.SpecialTrait.Physical));
        _trait1.add(new MonsterTrait("I need a scope", "Ranged Attack", "Attack", MonsterTrait.SpecialTrait.Physical));
        _trait1.add(new MonsterTrait("hey mr. fahrenheit", "Fire", "Water", MonsterTrait.SpecialTrait.Normal));
        _trait1.add(new MonsterTrait("you know that red hot thing?", "Fire", "Water", MonsterTrait.SpecialTrait.Normal));
        _trait1.add(new MonsterTrait("I need a lamp for sure", "Light", "Dark", MonsterTrait.SpecialTrait.Normal));
        _trait1.add(new MonsterTrait("Sometimes the path of light and good won't work", "Dark", "Light", MonsterTrait.SpecialTrait.Normal));
        _trait1.add(new MonsterTrait("This monster sparks white beams", "Dark", "Light", MonsterTrait.SpecialTrait.Normal));
        _trait1.add(new MonsterTrait("you know a stun gun do you? The stun this thing up", "Thunder", "Fire", MonsterTrait.SpecialTrait.StrengthAsNormal));

        _rand = new Random(System.nanoTime());
        // Only the trait is drawn here; the skill index keeps the base-class starting value until
        // the first EndTurn.
        _currentTrait = _rand.nextInt(_trait1.size());
    }

    @Override
    public void InitSkill()
    {
        // Insertion order fixes the indices EndTurn picks from: 0 is the magical skill and 1 the
        // physical one.
        Skills s = new Skills("Crystal2-1", Skills.SkillType.Magical);
        s.setValue(10);
        _monsterSkill.add(s);
        s = new Skills("Crystal2-2", Skills.SkillType.Physical);
        s.setValue(20);
        _monsterSkill.add(s);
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
        // nextInt(2) returns 0 or 1, matching the two entries InitSkill adds; adding or removing a
        // skill there means this bound must change too.
        _currentSkills = _rand.nextInt(2);
        _currentTrait = _rand.nextInt(_trait1.size());
    }
}
