/*
 * Defines a monster that cycles between an invulnerable guard state and a short vulnerable
 * opening, and reports that cycle to the view. EndTurn drives the cycle through _counter and
 * _invulnerable, switches between the two skills, and raises _changeState whenever the state
 * flips. isChangeState consumes that flag and ChangeStateView reports which state to show. While
 * guarded, Attacked deals no damage, the weakness and strength checks answer false and true for
 * any trait, and the clue methods hide the active trait behind generic hints.
 */
package com.galvotro.asylon.model.monsters;

import com.galvotro.asylon.model.BaseMonsters;
import com.galvotro.asylon.model.Characters;
import com.galvotro.asylon.model.MonsterTrait;
import com.galvotro.asylon.model.Skills;

import java.util.Random;

public class Crystal1 extends BaseMonsters
{
    private Random _rand;
    /**
     * _changeState is a one-shot flag: EndTurn sets it on each flip and isChangeState clears it.
     */
    private boolean _invulnerable, _changeState;
    /**
     * Counts guarded turns already spent; it only reaches 1 before the opening resets it to 0.
     */
    private int _counter;

    public Crystal1()
    {
        super("Crystal1", 80, 5, 1.6f, new float[] {0.6f, 0f});

        _trait1.add(new MonsterTrait("just do something mate, I don't what to do", "Attack", "Heavy Attack", MonsterTrait.SpecialTrait.All));
        _trait1.add(new MonsterTrait("pretend you’re a ninja", "Quick Attack", "Heavy Attack", MonsterTrait.SpecialTrait.Normal));
        _trait1.add(new MonsterTrait("attack diagonally, twice", "Slash Attack", "Attack", MonsterTrait.SpecialTrait.All));
        _trait1.add(new MonsterTrait("incendiary attack would suffice", "Fire", "Water", MonsterTrait.SpecialTrait.Normal));
        _trait1.add(new MonsterTrait("I need a flamethrower, if possible", "Fire", "Water", MonsterTrait.SpecialTrait.Normal));
        _trait1.add(new MonsterTrait("damn I barely see that thing", "Light", "Dark", MonsterTrait.SpecialTrait.Normal));
        _trait1.add(new MonsterTrait("when the day is late enough, it's effective to kick this monster's ass", "Dark", "Light", MonsterTrait.SpecialTrait.Normal));

        _rand = new Random(System.nanoTime());
        _currentTrait = _rand.nextInt(_trait1.size());
        // Starts guarded, so hits in the first turns after construction deal no damage.
        _invulnerable = true;
        _changeState = false;

        _counter = 0;
    }

    @Override
    public void InitSkill()
    {
        Skills s = new Skills("Crystal1-1", Skills.SkillType.Magical);
        s.setValue(10);
        _monsterSkill.add(s);
        s = new Skills("Crystal1-2", Skills.SkillType.Physical);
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
        // The guard check wraps the whole if/else chain, so no branch, including the weakness
        // branch, can lower HP while invulnerable.
        if (!_invulnerable)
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

        // invulnerable for two turns, then vulnerable (using the second skill) for one
        if (_counter>=1)
        {
            _changeState = true;
            _invulnerable = false;
            _counter = 0;
            // Index 1 is the second skill InitSkill registers (physical, value 20), and index 0 is
            // the magical one (value 10).
            _currentSkills = 1;
        }
        else if (!_invulnerable)
        {
            _invulnerable = true;
            _changeState = true;
            _currentSkills = 0;
        }
        else
            _counter++;
    }

    @Override
    public int ChangeStateView()
    {
        return (_invulnerable)?0:1;
    }

    @Override
    public boolean isChangeState()
    {
        // Reading clears the flag, so only the first call after a flip returns true; a second poll
        // in the same turn sees false.
        boolean changed = false;
        if (_changeState) {
            _changeState = false;
            changed = true;
        }
        return changed;
    }

    @Override
    public String getCurrentClue()
    {
        if (_invulnerable)
        {
            // Uses the same Random as trait selection, so each clue drawn here shifts later trait
            // rolls.
            switch (_rand.nextInt(3)) {
                case 0:
                    return "There is no opening at all";
                case 1:
                    return "Should we attack or not?";
                default:
                    return "Concentrate and wait for an opening";
            }
        }
        else
            return _trait1.get(_currentTrait).getClue();
    }

    @Override
    public String getCurrentClue2() {
        if (_invulnerable)
            return "Impossibru";
        else
            return super.getCurrentClue2();
    }

    @Override
    public boolean isWeakAgainst(Skills p)
    {
        if (_invulnerable)
            return false;
        else
            return _trait1.get(_currentTrait).isWeakAgainst(p);
    }

    @Override
    public boolean isStrongAgainst(Skills p)
    {
        // Answers true for every skill while guarded, so any caller of this check sees the monster
        // resisting everything.
        if (_invulnerable)
            return true;
        else
            return _trait1.get(_currentTrait).isStrongAgainst(p);
    }

    @Override
    public boolean isStrongAgainst2(Skills p)
    {
        // Unlike isStrongAgainst, the vulnerable case defers to the base-class check instead of
        // asking the active trait directly.
        if (_invulnerable)
            return true;
        else
            return super.isStrongAgainst(p);
    }
}
