/*
 * One trait of a monster: a clue string, a weakness and a strength given as skill names, and a
 * SpecialTrait that widens what counts as a strength.
 */
package com.galvotro.asylon.model;

public class MonsterTrait {

    private String _clue;
    private String _weakness;
    private String _strength;
    private SpecialTrait _trait;

    public MonsterTrait(String clue, String weak, String strength, SpecialTrait trait){
        _clue = clue;
        _weakness = weak;
        _strength = strength;
        _trait = trait;
    }

    public String getClue(){
        return _clue;
    }

    public boolean isWeakAgainst(Skills skills){
        // Exact, case-sensitive comparison of skill names.
        return skills.getName().equals(_weakness);
    }

    /**
     * A weakness always wins, so a skill is never both weak and strong; otherwise the special
     * trait decides, e.g. StrengthAsNormal with strength Fire is strong against every non-weakness
     * skill except Fire.
     */
    public boolean isStrongAgainst(Skills skills){
        boolean temp = false;
        if(!isWeakAgainst(skills)){
            if(_trait.equals(SpecialTrait.Normal)){
                if(skills.getName().equals(_strength))
                    temp = true;
            }
            else if(_trait.equals(SpecialTrait.All)){
                temp = true;
            }
            else if(_trait.equals(SpecialTrait.Physical)){
                if(skills.getType().equals(Skills.SkillType.Physical))
                    temp = true;
            }
            else if(_trait.equals(SpecialTrait.Magical)){
                if(skills.getType().equals(Skills.SkillType.Magical))
                    temp = true;
            }
            else if(_trait.equals(SpecialTrait.StrengthAsNormal)){
                if(!skills.getName().equals(_strength))
                    temp = true;
            }
        }
        return temp;
    }

    public enum SpecialTrait{
        Normal,All,Physical,Magical, StrengthAsNormal
    }
}
