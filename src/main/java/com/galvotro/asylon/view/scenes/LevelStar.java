/*
 * Draws a small-large-small row of three stars along the lower left of a level sprite, with as
 * many stars lit as the given count. setStar rebuilds and attaches the sprites to a scene,
 * detachStar removes them, and MoveX shifts them sideways along with their level.
 */
package com.galvotro.asylon.view.scenes;

import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

public class LevelStar {
    private Sprite[] _stars;

    public LevelStar() {
        _stars = new Sprite[3];
    }

    public void setStar(int star, BaseScene scene, Sprite level, TextureRegion starLOpen,
            TextureRegion starLLock, TextureRegion starSOpen, TextureRegion starSLock) {
        // Removes any stars from an earlier call so redrawing a level does not pile up sprites.
        detachStar();

        // Each star uses a cloned region, so every sprite has its own region copy. A count of 2
        // lights the first small and the large star and leaves the last one locked.
        if (star > 0)
            _stars[0] = new Sprite(level.getX() + 15,
                    level.getY() + level.getHeight() - 15,
                    starSOpen.clone());
        else
            _stars[0] = new Sprite(level.getX() + 15,
                    level.getY() + level.getHeight() - 15,
                    starSLock.clone());

        // The large star overlaps the first by 4 pixels and sits 8 pixels higher; the third star
        // returns to the first star's height.
        if (star > 1)
            _stars[1] = new Sprite(_stars[0].getX() + _stars[0].getWidth() - 4, _stars[0].getY() - 8,
                    starLOpen.clone());
        else
            _stars[1] = new Sprite(_stars[0].getX() + _stars[0].getWidth() - 4, _stars[0].getY()
                    - 8, starLLock.clone());

        if (star > 2)
            _stars[2] = new Sprite(_stars[1].getX() + _stars[1].getWidth() - 4, _stars[0].getY(),
                    starSOpen.clone());
        else
            _stars[2] = new Sprite(_stars[1].getX() + _stars[1].getWidth() - 4, _stars[0].getY(),
                    starSLock.clone());

        scene.attachChild(_stars[0]);
        scene.attachChild(_stars[1]);
        scene.attachChild(_stars[2]);
    }

    public void detachStar() {
        for (Sprite s : _stars) {
            if (s != null)
                s.detachSelf();
        }
    }

    /**
     * Shifts only stars that have been created, so calling this before setStar does nothing.
     */
    public void MoveX(float pX) {
        if (_stars[0] != null)
            _stars[0].setPosition(_stars[0].getX() + pX, _stars[0].getY());

        if (_stars[1] != null)
            _stars[1].setPosition(_stars[1].getX() + pX, _stars[1].getY());

        if (_stars[2] != null)
            _stars[2].setPosition(_stars[2].getX() + pX, _stars[2].getY());

    }
}
