/*
 * Defines a small monster with one physical skill of value 10 and five traits. A random trait is
 * active from construction and is drawn again at every EndTurn. Attacked applies the weakness
 * multiplier, full resistance or plain damage according to that trait.
 */
package com.galvotro.asylon.model.monsters;

import com.galvotro.asylon.model.BaseMonsters;
import com.galvotro.asylon.model.Characters;
import com.galvotro.asylon.model.MonsterTrait;
import com.galvotro.asylon.model.Skills;

import java.util.Random;

public class Maskman extends BaseMonsters
{
    private Random _rand;

    public Maskman()
    {
        super("Maskman", 60, 1, 2, new float[] {0f});

        //a lot of traits
        _trait1.add(new MonsterTrait("hey man do the counterclockwise circular attack", "Attack", "Dark", MonsterTrait.SpecialTrait.Normal));
        _trait1.add(new MonsterTrait("simple but sure", "Attack", "Light", MonsterTrait.SpecialTrait.All));
        _trait1.add(new MonsterTrait("godspeed my friend", "Quick Attack", "Heavy Attack", MonsterTrait.SpecialTrait.Normal));
        _trait1.add(new MonsterTrait("don't even blink my friend", "Quick Attack", "Heavy Attack", MonsterTrait.SpecialTrait.Normal));
        _trait1.add(new MonsterTrait("cut this thing into pieces", "Slash Attack", "Quick Attack", MonsterTrait.SpecialTrait.Physical));

        _rand = new Random(System.nanoTime());
        // Index 0 to 4; the trait list must be filled before this draw.
        _currentTrait = _rand.nextInt(_trait1.size());
    }

    @Override
    public void InitSkill()
    {
        Skills skill = new Skills("Maskman", Skills.SkillType.Physical);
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
        // Weakness is checked before strength, so the multiplied damage wins if a trait reports
        // both for the same skill.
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
        // Draws with replacement, so the active trait may stay the same across turns.
        _currentTrait = _rand.nextInt(_trait1.size());
    }
}
