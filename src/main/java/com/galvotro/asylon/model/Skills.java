/*
 * A named attack with a damage value, 10 by default, and a physical or magical type that
 * MonsterTrait checks for type-based strengths.
 */
package com.galvotro.asylon.model;

public class Skills {

    public static final float DEFAULT_DAMAGE = 10f;

    private String _name;
    private float _value;
    private SkillType _type;

    public static enum SkillType {
        Physical, Magical
    }

    /**
     * Unnamed physical skill with the default damage.
     */
    public Skills(){
        _name = "";
        _value = DEFAULT_DAMAGE;
        _type = SkillType.Physical;
    }

    public Skills(String name, SkillType type){
        _name = name;
        _value = DEFAULT_DAMAGE;
        _type = type;
    }

    public String getName(){
        return _name;
    }

    public float getValue(){
        return _value;
    }

    public SkillType getType(){
        return _type;
    }

    public void setName(String name){
        _name = name;
    }

    public void setValue(float value){
        _value = value;
    }

    public void setType(SkillType type){
        _type = type;
    }

    /**
     * Accepts only the exact strings Physical and Magical; any other non-null string leaves the
     * type unchanged.
     */
    public void setType(String type){
        if(type.equals("Physical")){
            _type = SkillType.Physical;
        }
        else if(type.equals("Magical")){
            _type = SkillType.Magical;
        }
    }
}
