/*
 * Defines a scripted tutorial opponent that uses no randomness. It starts on a trait asking for a
 * plain attack and, once its HP is 20 or less, switches at EndTurn to a trait asking for a quick
 * attack.
 */
package com.galvotro.asylon.model.monsters;

import com.galvotro.asylon.model.BaseMonsters;
import com.galvotro.asylon.model.Characters;
import com.galvotro.asylon.model.MonsterTrait;
import com.galvotro.asylon.model.Skills;

public class TutorialMonster extends BaseMonsters
{
    public TutorialMonster()
    {
        super("Maskman", 30, 1, 2, new float[] {0f});

        _trait1.add(new MonsterTrait("Now, just give me ATTACK command.", "Attack", "None", MonsterTrait.SpecialTrait.Normal));
        _trait1.add(new MonsterTrait("The monster is moving very fast. You know what to do right?", "Quick Attack", "None", MonsterTrait.SpecialTrait.Normal));

        // A fixed starting trait means the tutorial always opens on the same instruction.
        _currentTrait = 0;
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
        // A skill named exactly "Attack" never gets the weakness multiplier, even though trait 0
        // lists it as the weakness. It falls through to the strength check and otherwise deals its
        // plain value.
        if (!p.getName().equals("Attack") && isWeakAgainst(p))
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
        // The switch happens only at end of turn: HP of 21 keeps trait 0, and HP of 20 moves to
        // trait 1. Damage that crosses 20 keeps trait 0 until EndTurn runs.
        if (_hp>20)
            _currentTrait = 0;
        else
            _currentTrait = 1;
    }
}
