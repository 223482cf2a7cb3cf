/*
 * Shows a scrollable list of the player's friends beside a detail panel with name, portrait, play
 * count and a relationship label. UpdateScene pulls three parallel lists from game data and builds
 * one text row per friend. SetHighlight then fills the panel for the index in _friendSelected.
 * Touches either press the back, up and down buttons or drag the row list through MoveYFriendList.
 * Button presses are two-step: the down event shrinks a button to 0.9, and the up event acts only
 * if that button is still shrunk. LoadToScene must run before UpdateScene, because UpdateScene
 * reads the sprites and texts it creates.
 */
package com.galvotro.asylon.view.scenes;

import com.galvotro.asylon.AsylonWorld;
import com.galvotro.asylon.GameSystem;

import java.util.ArrayList;

import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

public class FriendListScene extends BaseScene {
    /**
     * The TEXT_ constants index _texts. The three detail texts are added first in LoadToScene, so
     * friend rows appended later start at index 3.
     */
    private static final int TEXT_NAME = 0;

    private static final int TEXT_PLAY_COUNT = 1;

    private static final int TEXT_RELATION = 2;

    /**
     * These constants serve both as texture indices for the resource manager and as positions in
     * _sprites, where slot 0 is padded with null so the two line up.
     */
    private static final int BACKGROUND = 1;

    private static final int BACKGROUND1 = 2;

    private static final int DOWN_BUTTON = 3;

    private static final int UP_BUTTON = 4;

    private static final int PORTRAIT = 5;

    private static final int BACK_BUTTON = 6;

    private static final int HIGHLIGHT = 7;

    /**
     * True from a down event on the list panel until the next up or other action; while it holds,
     * move events scroll the rows.
     */
    private boolean _isTextHolderTouch;
    private float _oldY;
    /**
     * Index of the row under a finger that went down on the list, or null when no row tap is
     * pending; dragging off that row clears it.
     */
    private Integer _friendTouch;
    private int _friendSelected;

    /**
     * _friendName, _viewTypes and _playTimes are read at the same index for one friend, so they
     * are expected to stay the same length as _friends.
     */
    private ArrayList<String> _friendName;
    private ArrayList<Integer> _viewTypes;
    private ArrayList<Integer> _playTimes;
    private ArrayList<ChangeableText> _friends;
    private TextureRegion _portrait;

    public FriendListScene(final AsylonWorld base) {
        super(base);

        AddFileData("menu/friendlist.png", 1024, 1024, 0, 0, 0);
        // BACKGROUND
        AddTextureData(800, 480, 0, 0, 0);
        // BACKGROUND1
        AddTextureData(363, 379, 0, 481, 0);

        // DOWN BUTTON
        AddTextureData(39, 53, 841, 0, 0);

        // UP BUTTON
        AddTextureData(40, 53, 801, 0, 0);

        // PORTRAIT
        AddTextureData(135, 135, 370, 540, 0);

        // BACK BUTTON
        AddTextureData(151, 78, 801, 54, 0);

        // Highlight
        AddTextureData(292, 49, 364, 481, 0);

        _friends = new ArrayList<ChangeableText>();

        _isTextHolderTouch = false;
        _friendSelected = 0;
        _friendTouch = null;

        _fileCount = _fileNames.size();
        _textureCount = _textureWidth.size();

        setOnSceneTouchListener(this);
    }

    @Override
    public void LoadToScene() {
        // The portrait region is kept so SetHighlight and UpdateScene can shift its texture
        // window, which changes the image the portrait sprite shows without making a new sprite.
        _portrait = _base.getResourceManager().getTextureRegion(this, PORTRAIT);
        _sprites.add(null); // Index 0 left empty

        _sprites.add(new Sprite(0, 0, _base.getResourceManager().getTextureRegion(this, BACKGROUND))); // Background1
        _sprites.add(new Sprite(27, 85, _base.getResourceManager().getTextureRegion(this, BACKGROUND1))); // Background2
        _sprites.add(new Sprite(340, 400, _base.getResourceManager().getTextureRegion(this, DOWN_BUTTON))); // Down
        _sprites.add(new Sprite(340, 100, _base.getResourceManager().getTextureRegion(this, UP_BUTTON))); // Up
        _sprites.add(new Sprite(390, 35, _portrait)); // Portrait
        _sprites.add(new Sprite(640, 420, _base.getResourceManager().getTextureRegion(this, BACK_BUTTON))); // Back
        _sprites.add(new Sprite(0, 0, _base.getResourceManager().getTextureRegion(this, HIGHLIGHT))); // Highlight

        // The last argument is the text's character capacity: 10 for name and play count, 50 for
        // the relationship line.
        _texts.add(new ChangeableText(550, 78, _base.getResourceManager().getFont(2), "", 10)); // Name
        _texts.add(new ChangeableText(620, 230, _base.getResourceManager().getFont(2), "", 10)); // Play Times
        _texts.add(new ChangeableText(510, 325, _base.getResourceManager().getFont(2), "", 50)); // Relationship

        // Children draw in attach order, so the list panel and highlight go beneath the full
        // background image, and the buttons, portrait and texts go above it.
        attachChild(_sprites.get(BACKGROUND1));
        attachChild(_sprites.get(HIGHLIGHT));
        attachChild(_sprites.get(BACKGROUND));
        attachChild(_sprites.get(DOWN_BUTTON));
        attachChild(_sprites.get(UP_BUTTON));
        attachChild(_sprites.get(BACK_BUTTON));
        attachChild(_sprites.get(PORTRAIT));
        attachChild(_texts.get(TEXT_NAME));
        attachChild(_texts.get(TEXT_PLAY_COUNT));
        attachChild(_texts.get(TEXT_RELATION));
        super.LoadToScene();
    }

    @Override
    public boolean onSceneTouchEvent(final Scene pScene, final TouchEvent pSceneTouchEvent) {

        if (pSceneTouchEvent.isActionDown()) {
            // Buttons are checked before the list panel, so a press over both counts as a button
            // press.
            if (GameSystem.isPointInPosition(pSceneTouchEvent.getX(), pSceneTouchEvent.getY(),
                    _sprites.get(BACK_BUTTON))) {
                _sprites.get(BACK_BUTTON).setScale(0.9f);
                _base.PlaySound(0);
                return true;
            } else if (GameSystem.isPointInPosition(pSceneTouchEvent.getX(), pSceneTouchEvent.getY(),
                    _sprites.get(UP_BUTTON))) {
                _sprites.get(UP_BUTTON).setScale(0.9f);
                _base.PlaySound(0);
                return true;
            } else if (GameSystem.isPointInPosition(pSceneTouchEvent.getX(), pSceneTouchEvent.getY(),
                    _sprites.get(DOWN_BUTTON))) {
                _sprites.get(DOWN_BUTTON).setScale(0.9f);
                _base.PlaySound(0);
                return true;
            } else if (GameSystem.isPointInPosition(pSceneTouchEvent.getX(), pSceneTouchEvent.getY(),
                    _sprites.get(BACKGROUND1))) {
                _isTextHolderTouch = true;
                _oldY = pSceneTouchEvent.getY();

                // On a hit, the touched row is remembered, but selection waits for the up event so
                // that a drag can still cancel it.
                for (int c = 0; c < _friends.size(); c++) {
                    if (GameSystem.isPointInPosition(pSceneTouchEvent.getX(), pSceneTouchEvent.getY(),
                            _friends.get(c), _sprites.get(HIGHLIGHT))) {
                        _friendTouch = c;
                        return true;
                    }
                }
                return true;
            }
        } else if (pSceneTouchEvent.isActionMove()) {
            if (_isTextHolderTouch) {
                // Scrolls by the finger's vertical change since the last event, then stores the
                // new y, so every move applies only its own step.
                MoveYFriendList(pSceneTouchEvent.getY() - _oldY);
                _oldY = pSceneTouchEvent.getY();

                if (_friendTouch != null) {
                    if (!GameSystem.isPointInPosition(pSceneTouchEvent.getX(), pSceneTouchEvent.getY(),
                            _friends.get(_friendTouch))) {
                        _friendTouch = null;
                        return true;
                    }
                }

                return true;
            }
        } else if (pSceneTouchEvent.isActionUp()) {
            // Requiring the scale below 1 means the down event also began on this button;
            // releasing over it after pressing elsewhere does nothing.
            if (GameSystem.isPointInPosition(pSceneTouchEvent.getX(), pSceneTouchEvent.getY(),
                    _sprites.get(BACK_BUTTON))
                    && _sprites.get(BACK_BUTTON).getScaleX() < 1) {
                _sprites.get(BACK_BUTTON).setScale(1);
                _base.setScene(9);
                return true;

            } else if (GameSystem.isPointInPosition(pSceneTouchEvent.getX(), pSceneTouchEvent.getY(),
                    _sprites.get(UP_BUTTON))
                    && _sprites.get(UP_BUTTON).getScaleX() < 1) {
                // Shifts the rows 40 pixels down, which reveals earlier entries, and moves the
                // selection up by one, stopping at 0.
                MoveYFriendList(40);
                _friendSelected--;
                if (_friendSelected < 0)
                    _friendSelected = 0;
                SetHighlight();

                _sprites.get(UP_BUTTON).setScale(1);
                return true;

            } else if (GameSystem.isPointInPosition(pSceneTouchEvent.getX(), pSceneTouchEvent.getY(),
                    _sprites.get(DOWN_BUTTON))
                    && _sprites.get(DOWN_BUTTON).getScaleX() < 1) {
                MoveYFriendList(-40);
                _friendSelected++;

                // With no friends this sets the index to -1; SetHighlight's range check then
                // leaves the panel unchanged.
                if (_friendSelected >= _friends.size())
                    _friendSelected = _friends.size() - 1;
                SetHighlight();

                _sprites.get(DOWN_BUTTON).setScale(1);
                return true;
            } else {
                // Tap on friend
                SetButtonScale(1f);
                _isTextHolderTouch = false;

                if (_friendTouch != null) {
                    _friendSelected = _friendTouch;
                    SetHighlight();
                    _friendTouch = null;
                }
            }
        } else {
            // Any other action, such as a cancel, drops every pending press, drag and row tap.
            SetButtonScale(1f);
            _isTextHolderTouch = false;
            _friendTouch = null;
        }
        return false;
    }

    private void SetHighlight() {
        // Places the highlight 5 pixels above and left of the selected row and shows that friend's
        // details; an empty list or an out-of-range index changes nothing.
        if (_friends.size() != 0) {
            if (_friendSelected >= 0 && _friendSelected < _friends.size()) {
                _sprites.get(HIGHLIGHT).setPosition(_friends.get(_friendSelected).getX() - 5,
                        _friends.get(_friendSelected).getY() - 5);
                _texts.get(TEXT_NAME).setText(_friendName.get(_friendSelected));

                // View types 1 to 3 move the shared portrait window to x 370, 506 or 642; any
                // other value keeps the previous image.
                switch (_viewTypes.get(_friendSelected)) {
                    case 1:
                        _portrait.setTexturePosition(370, 540);
                        break;
                    case 2:
                        _portrait.setTexturePosition(506, 540);
                        break;
                    case 3:
                        _portrait.setTexturePosition(642, 540);
                        break;
                }

                _texts.get(TEXT_PLAY_COUNT).setText(String.valueOf(_playTimes.get(_friendSelected)) + " times.");

                // Thresholds are strict: 30 plays gives "My Buddy", exactly 100 gives "Best Friend
                // Forever", and 101 gives "Soulmate".
                if (_playTimes.get(_friendSelected) > 100)
                    _texts.get(TEXT_RELATION).setText("Soulmate");
                else if (_playTimes.get(_friendSelected) > 50)
                    _texts.get(TEXT_RELATION).setText("Best Friend Forever");
                else if (_playTimes.get(_friendSelected) > 25)
                    _texts.get(TEXT_RELATION).setText("My Buddy");
                else if (_playTimes.get(_friendSelected) > 10)
                    _texts.get(TEXT_RELATION).setText("Friend");
                else
                    _texts.get(TEXT_RELATION).setText("Hi, How (Who) Are You?");

            }
        }
    }

    /**
     * Moves every row by distanceY, clamped so the list cannot leave the panel, then calls
     * SetHighlight so the highlight follows the selected row.
     */
    private void MoveYFriendList(float distanceY) {
        if (_friends.size() == 0)
            return;

        // No scrolling when the rows already fit. With the panel at height 379 and rows 50 apart,
        // the gap between first and last row tops stays under 369 for up to 8 rows, so up to 8
        // rows never scroll.
        if (_friends.get(_friends.size() - 1).getY() - _friends.get(0).getY() < _sprites.get(BACKGROUND1).getHeight() - 10)
            return;

        if (distanceY > 0) {
            // Dragging down stops once the first row's top would sit 5 pixels below the panel top;
            // with that row already at 90 and the panel at 85, a drag of 20 is cut to 0.
            if ((distanceY + _friends.get(0).getY()) > (_sprites.get(BACKGROUND1).getY() + 5)) {
                distanceY = _sprites.get(BACKGROUND1).getY() + 5 - _friends.get(0).getY();
            }
        } else {
            // Dragging up stops once the last row's bottom would sit 5 pixels above the panel
            // bottom, at 85 + 379 - 5 = 459 for this panel.
            if ((distanceY + (_friends.get(_friends.size() - 1).getY() + _friends.get(_friends.size() - 1).getHeight())) < (_sprites
                    .get(BACKGROUND1).getY() + _sprites.get(BACKGROUND1).getHeight() - 5)) {
                distanceY = (_sprites.get(BACKGROUND1).getY() + _sprites.get(BACKGROUND1).getHeight() - 5)
                        - (_friends.get(_friends.size() - 1).getY() + _friends.get(_friends.size() - 1).getHeight());
            }

        }

        for (Text name : _friends) {
            name.setPosition(name.getX(), name.getY() + distanceY);
        }
        SetHighlight();

    }

    /**
     * The back button is always reset to full size, whatever scale is passed; only the arrow
     * buttons take the argument.
     */
    private void SetButtonScale(float scale) {
        _sprites.get(BACK_BUTTON).setScale(1);
        _sprites.get(UP_BUTTON).setScale(scale);
        _sprites.get(DOWN_BUTTON).setScale(scale);
    }

    @Override
    public void UpdateScene() {
        // The rows are made again below.
        for (ChangeableText row : _friends) {
            row.detachSelf();
            _texts.remove(row);
        }
        _friends.clear();
        _friendName = new ArrayList<String>();
        _viewTypes = new ArrayList<Integer>();
        _playTimes = new ArrayList<Integer>();
        // The three fresh lists are filled in place by game data, so they must be new, empty lists
        // before this call.
        _base.getGameData().getAllFriends(_friendName, _viewTypes, _playTimes);

        int count = 0;
        for (String name : _friendName) {
            // Rows start 20 pixels in and 5 pixels down from the panel and sit 50 pixels apart, so
            // row 2 is at y = 85 + 5 + 100 = 190.
            ChangeableText temp = new ChangeableText(20 + _sprites.get(BACKGROUND1).getX(),
                    _sprites.get(BACKGROUND1).getY() + 5 + (count * 50), _base.getResourceManager().getFont(2), name);
            _texts.add(temp);
            _friends.add(temp);
            // Inserting at BACKGROUND's child position draws each row below the background image
            // and above the panel, in the same layer as the highlight.
            attachChild(temp, getChildIndex(_sprites.get(BACKGROUND)));
            count++;
        }

        // Selection resets to the first row on each refresh, which also discards any earlier
        // scroll-based choice.
        _friendSelected = 0;
        SetHighlight();

        // With no friends the panel shows the player's own name and portrait with a fixed zero
        // count and label.
        if (_friends.size() == 0) {
            _texts.get(TEXT_NAME).setText(_base.getGameData().getPlayer().getName());
            switch (_base.getGameData().getPlayer().getViewType()) {
                case 1:
                    _portrait.setTexturePosition(370, 540);
                    break;
                case 2:
                    _portrait.setTexturePosition(506, 540);
                    break;
                case 3:
                    _portrait.setTexturePosition(642, 540);
                    break;
            }

            _texts.get(TEXT_PLAY_COUNT).setText("0 times.");
            _texts.get(TEXT_RELATION).setText("Forever Alone...");
        }
    }

}
