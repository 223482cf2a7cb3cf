/*
 * Shows a popup for a newly learned skill over a black 500x400 box centred on an 800x480 screen,
 * with the scene background turned off. ShowNewSkill swaps in the skill's icon, places the title
 * and the skill name, and starts entry animations. While the animations run, _animate blocks the
 * tap on the box that would close the popup through back(). LoadToScene must run first, since
 * ShowNewSkill uses _rect, _learned and the two texts it creates.
 */
package com.galvotro.asylon.view.scenes;

import com.galvotro.asylon.AsylonWorld;
import com.galvotro.asylon.GameSystem;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.DelayModifier;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.modifier.MoveXModifier;
import org.anddev.andengine.entity.modifier.ParallelEntityModifier;
import org.anddev.andengine.entity.modifier.RotationModifier;
import org.anddev.andengine.entity.modifier.ScaleModifier;
import org.anddev.andengine.entity.modifier.SequenceEntityModifier;
import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.util.modifier.IModifier;

public class LearnSkillScene extends BaseScene {

    /**
     * Index of the icon sprite in _sprites; ATTACK is the texture index that skill-tree positions
     * are added to.
     */
    private static final int LEARNED_SKILL = 0;
    private static final int ATTACK = 1;

    /**
     * Indices into _texts, matching the order LoadToScene adds them: the title first, then the
     * skill name, which holds up to 20 characters.
     */
    private static final int TEXT_LEARNED_SKILL = 1;
    private static final int TEXT_NEW_SKILL = 0;

    private Sprite _learned;
    private Rectangle _rect;
    /**
     * True from ShowNewSkill until the icon animation's final delay ends; taps on the box are
     * ignored while it holds.
     */
    private boolean _animate = false;

    public LearnSkillScene(final AsylonWorld base) {
        super(base);

        AddFileData("newskill/skills.png", 768, 1024, 0, 0, 0);

        // Skill icons, looked up by skill tree index + 1
        AddTextureData(255, 255, 0, (256 * 3), 0);
        AddTextureData(255, 255, (256 * 1), 0, 0);
        AddTextureData(255, 255, (256 * 1), (256 * 1), 0);
        AddTextureData(255, 255, (256 * 2), (256 * 2), 0);
        AddTextureData(255, 255, (256 * 2), (256 * 0), 0);
        AddTextureData(255, 255, (256 * 1), (256 * 2), 0);
        AddTextureData(255, 255, (256 * 0), (256 * 2), 0);
        AddTextureData(255, 255, (256 * 0), (256 * 0), 0);
        AddTextureData(255, 255, (256 * 2), (256 * 1), 0);
        AddTextureData(255, 255, (256 * 0), (256 * 1), 0);

        _fileCount = _fileNames.size();
        _textureCount = _textureWidth.size();

        setOnSceneTouchListener(this);
    }

    @Override
    public void LoadToScene() {
        _rect = new Rectangle(0, 0, 500, 400);
        // Centres the box on an 800x480 screen, giving x = 400 - 250 = 150 and y = 240 - 200 = 40.
        _rect.setPosition(400 - (_rect.getWidth() / 2), 240 - _rect.getHeight() / 2);
        _rect.setColor(0, 0, 0);
        setBackgroundEnabled(false);

        _learned = new Sprite(0, 0, _base.getResourceManager().getTextureRegion(this, ATTACK));
        _sprites.add(_learned);

        _texts.add(new ChangeableText(0, 0, _base.getResourceManager().getFont(5), "New Skill Learned!"));
        _texts.add(new ChangeableText(0, 0, _base.getResourceManager().getFont(5), "", 20));
        _texts.get(LearnSkillScene.TEXT_LEARNED_SKILL).setColor(1, 1, 0);
        _texts.get(LearnSkillScene.TEXT_NEW_SKILL).setColor(1, 1, 0);

        // The box is attached before the icon and texts so it draws beneath them.
        attachChild(_rect);
        AttachAll();
        super.LoadToScene();
    }

    @Override
    public boolean onSceneTouchEvent(final Scene pScene, final TouchEvent pSceneTouchEvent) {

        if (pSceneTouchEvent.isActionDown()) {
            if (GameSystem.isPointInPosition(pSceneTouchEvent.getX(), pSceneTouchEvent.getY(), _rect)) {

                // Taps inside the box close the popup only after the animation; taps outside it
                // are not handled here.
                if (!_animate)
                    back();

                return true;
            }
        }

        return false;
    }

    public void ShowNewSkill(String skill) {
        _animate = true;

        // The old icon leaves the scene before its slot in _sprites is replaced, so repeated calls
        // never leave stale icons attached.
        _learned.detachSelf();
        _learned = new Sprite(0, 0, _base.getResourceManager().getTextureRegion(this, ATTACK +
                _base.getGameData().getSkillTree().getSkillIndexFromTree(skill)));
        _sprites.set(LearnSkillScene.LEARNED_SKILL, _learned);

        // Centres the 255-pixel icon in the box; with the box at 150,40 it lands at 272.5, 112.5.
        _learned.setPosition(_rect.getX() + (_rect.getWidth() / 2 - _learned.getWidth() / 2),
                _rect.getY() + (_rect.getHeight() / 2 - _learned.getHeight() / 2));
        attachChild(_learned);

        // The title is centred horizontally and placed vertically halfway between the box top and
        // the icon top.
        _texts.get(LearnSkillScene.TEXT_NEW_SKILL).setPosition(
                _rect.getX() + (_rect.getWidth() / 2 - _texts.get(TEXT_NEW_SKILL).getWidth() / 2),
                (_rect.getY() + _learned.getY()) / 2 - _texts.get(TEXT_NEW_SKILL).getHeight() / 2);

        // The rename happens after the icon lookup, so the texture still comes from the skill-tree
        // name and only the shown label changes.
        if (skill.equals("Water"))
            skill = "Ice";

        _texts.get(LearnSkillScene.TEXT_LEARNED_SKILL).setText(skill);
        _texts.get(LearnSkillScene.TEXT_LEARNED_SKILL).setPosition(
                _rect.getX() + (_rect.getWidth() / 2 - _texts.get(TEXT_LEARNED_SKILL).getWidth() / 2),
                _rect.getY() + _learned.getY() + _learned.getHeight() +
                        (_rect.getHeight() - (_rect.getY() + _learned.getY() + _learned.getHeight())) / 2 -
                        _texts.get(TEXT_LEARNED_SKILL).getHeight() / 2);

        // Clearing earlier modifiers keeps a new call from running on top of animations left from
        // a previous skill.
        _learned.clearEntityModifiers();
        _texts.get(LearnSkillScene.TEXT_LEARNED_SKILL).clearEntityModifiers();
        _texts.get(LearnSkillScene.TEXT_NEW_SKILL).clearEntityModifiers();

        // The icon grows from 0 to 1.4 while spinning once over 0.8 s, settles to 1 over 0.2 s,
        // then waits 0.5 s, so taps stay blocked for 1.5 s.
        _learned.registerEntityModifier(new SequenceEntityModifier(
                new ParallelEntityModifier(new ScaleModifier(0.8f, 0, 1.4f), new RotationModifier(0.8f, 0, 360)),
                new ScaleModifier(0.2f, 1.4f, 1f),
                new DelayModifier(0.5f, new IEntityModifier.IEntityModifierListener() {

                    @Override
                    public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {

                    }

                    @Override
                    public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                        _animate = false;
                    }

                })));

        // The title enters from beyond the right edge, overshoots left to half its resting x, and
        // returns. At a resting x of 250 it travels to 250, then 125, then 250.
        float posX = _rect.getX() + (_rect.getWidth() / 2 - _texts.get(TEXT_NEW_SKILL).getWidth() / 2);
        _texts.get(LearnSkillScene.TEXT_NEW_SKILL).registerEntityModifier(
                new SequenceEntityModifier(new MoveXModifier(0.4f, 800 + _texts.get(TEXT_NEW_SKILL).getWidth(), posX),
                        new MoveXModifier(0.4f, posX, posX - posX / 2),
                        new MoveXModifier(0.2f, posX - posX / 2, posX)));

        // The skill name mirrors the title: it enters from the left edge, overshoots right to 1.5
        // times its resting x, and comes back.
        posX = _rect.getX() + (_rect.getWidth() / 2 - _texts.get(TEXT_LEARNED_SKILL).getWidth() / 2);
        _texts.get(LearnSkillScene.TEXT_LEARNED_SKILL).registerEntityModifier(
                new SequenceEntityModifier(
                        new MoveXModifier(0.4f, -_texts.get(TEXT_LEARNED_SKILL).getWidth(), posX),
                        new MoveXModifier(0.4f, posX, posX / 2 + posX), new MoveXModifier(0.2f, posX / 2 + posX, posX)));
    }
}
