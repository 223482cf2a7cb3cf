/*
 * Unit tests for MonsterTrait's weak and strong checks against two fixed skills, magical Fire and
 * physical Slash Attack. One test loops over every SpecialTrait and requires a matching weakness
 * to rule out strength, and the other pins which skill each trait kind counts as strong against.
 */
package com.galvotro.asylon.model;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galvotro.asylon.model.MonsterTrait.SpecialTrait;
import com.galvotro.asylon.model.Skills.SkillType;

import org.junit.Test;

public class MonsterTraitTest
{
	private final Skills _fire = new Skills("Fire", SkillType.Magical);
	private final Skills _slash = new Skills("Slash Attack", SkillType.Physical);

	@Test
	public void weaknessWinsOverEveryStrengthTrait()
	{
		for(SpecialTrait trait : SpecialTrait.values())
		{
			MonsterTrait t = new MonsterTrait("clue", "Fire", "Fire", trait);
			assertTrue(t.isWeakAgainst(_fire));
			// The trait name is the failure message, so a failing run names the SpecialTrait that
			// broke it.
			assertFalse(trait.name(), t.isStrongAgainst(_fire));
		}
	}

	@Test
	public void strengthFollowsTheTraitKind()
	{
		assertTrue(new MonsterTrait("", "Water", "Slash Attack", SpecialTrait.Normal).isStrongAgainst(_slash));
		assertFalse(new MonsterTrait("", "Water", "Slash Attack", SpecialTrait.Normal).isStrongAgainst(_fire));
		assertTrue(new MonsterTrait("", "Water", "", SpecialTrait.Physical).isStrongAgainst(_slash));
		assertFalse(new MonsterTrait("", "Water", "", SpecialTrait.Physical).isStrongAgainst(_fire));
		assertTrue(new MonsterTrait("", "Water", "", SpecialTrait.Magical).isStrongAgainst(_fire));
		// Fire is the third argument here, yet the test expects no strength against Fire, while
		// the physical skill below must pass.
		assertFalse(new MonsterTrait("", "Water", "Fire", SpecialTrait.StrengthAsNormal).isStrongAgainst(_fire));
		assertTrue(new MonsterTrait("", "Water", "Fire", SpecialTrait.StrengthAsNormal).isStrongAgainst(_slash));
	}
}
