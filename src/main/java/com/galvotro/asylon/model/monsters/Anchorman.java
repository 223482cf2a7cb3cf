/*
 * Defines a slow, heavy monster with one physical skill worth 15 and ten clue traits, only one of
 * which is active at a time. The constructor fills the inherited trait list and picks a random
 * starting trait, and InitSkill registers the skill. Attack and Attacked move HP between this
 * monster and a character, and EndTurn rerolls the active trait so a different counter may be
 * needed each turn. Attacked reads the active trait through the inherited weakness and strength
 * checks.
 */
package com.galvotro.asylon.model.monsters;

import com.galvotro.asylon.model.BaseMonsters;
import com.galvotro.asylon.model.Characters;
import com.galvotro.asylon.model.MonsterTrait;
import com.galvotro.asylon.model.Skills;

import java.util.Random;

public class Anchorman extends BaseMonsters
{
    /**
     * Seeded from System.nanoTime(), so the trait sequence cannot be replayed between runs.
     */
    private Random _rand;

    public Anchorman()
    {
        super("Anchorman", 160, 4, 1.6f, new float[] {0.4f, 0f});

        //a lot of traits
        _trait1.add(new MonsterTrait("attack!!!", "Attack", "Heavy Attack", MonsterTrait.SpecialTrait.All));
        _trait1.add(new MonsterTrait("This thing moves very slow", "Heavy Attack", "Quick Attack", MonsterTrait.SpecialTrait.Normal));
        _trait1.add(new MonsterTrait("No need to rush mate, take it easy", "Heavy Attack", "Quick Attack", MonsterTrait.SpecialTrait.Normal));
        _trait1.add(new MonsterTrait("draw an arrow mate too far", "Ranged Attack", "Attack", MonsterTrait.SpecialTrait.Physical));
        _trait1.add(new MonsterTrait("can't reach that hahaha", "Ranged Attack", "Attack", MonsterTrait.SpecialTrait.Physical));
        _trait1.add(new MonsterTrait("too wet, dry this thing", "Fire", "Water", MonsterTrait.SpecialTrait.Normal));
        _trait1.add(new MonsterTrait("maan, make all those water in the air hard enough", "Water", "Fire", MonsterTrait.SpecialTrait.Normal));
        _trait1.add(new MonsterTrait("uuummm underexposure", "Light", "Dark", MonsterTrait.SpecialTrait.Normal));
        _trait1.add(new MonsterTrait("okaay, overexposure", "Dark", "Light", MonsterTrait.SpecialTrait.Normal));
        _trait1.add(new MonsterTrait("uummm conductor?", "Thunder", "Fire", MonsterTrait.SpecialTrait.StrengthAsNormal));

        _rand = new Random(System.nanoTime());
        // With ten traits nextInt yields an index from 0 to 9; the list must be filled before this
        // call, because nextInt throws on a bound of zero.
        _currentTrait = _rand.nextInt(_trait1.size());
    }

    @Override
    public void InitSkill()
    {
        Skills skill = new Skills("Anchorman", Skills.SkillType.Physical);
        skill.setValue(15);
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
        // Weakness is tested first, so it wins over strength; a weak hit of value 15 removes 15 ×
        // WEAKNESS_MULTIPLIER HP, a strong hit removes nothing, and any other hit removes exactly
        // 15.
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
        // Draws with replacement, so the same trait can stay active for several turns in a row.
        _currentTrait = _rand.nextInt(_trait1.size());
    }
}
