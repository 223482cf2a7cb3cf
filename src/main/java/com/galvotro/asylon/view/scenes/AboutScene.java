/*
 * Shows a scrolling about screen. It loads three images, then lays out a title image, a version
 * text, a second image and a column of heading and name texts, each centered on x = 400. Touch
 * events and a repeating timer share _touch, _oldY and _speedAfter. Dragging moves the column
 * directly, and after release the timer keeps moving it by the last drag step, which shrinks by
 * one each tick. MoveYCredit clamps every move so the content cannot be pulled past the top or
 * bottom edges. Pressing the back button shrinks it, and releasing on it switches to scene 0.
 */
package com.galvotro.asylon.view.scenes;

import com.galvotro.asylon.AsylonWorld;
import com.galvotro.asylon.GameSystem;

import org.anddev.andengine.engine.handler.timer.ITimerCallback;
import org.anddev.andengine.engine.handler.timer.TimerHandler;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.util.HorizontalAlign;

public class AboutScene extends BaseScene implements ITimerCallback {

	/**
	 * Indices into _sprites; they match the order in which LoadToScene adds the sprites, and
	 * BACKGROUND is added last.
	 */
	private static final int TEXT1 = 0;
	private static final int TEXT2 = TEXT1+1;
	private static final int BACK_BUTTON = TEXT2 + 1;
	private static final int BACKGROUND = BACK_BUTTON + 1;
	
	/**
	 * Slot 0 of _texts holds the version text; slots 1 and up hold the credit texts in heading,
	 * names pairs.
	 */
	private static final int TEXT_VERSION = 0;
	
	
	/**
	 * True only while a drag that began off the back button is in progress; the timer applies no
	 * fling while it is set.
	 */
	private boolean _touch;
	/**
	 * Y change of the last move event, reused by the timer as the per-tick fling distance.
	 */
	private float _speedAfter; 
	private float _oldY; 
	
	public AboutScene(AsylonWorld base) {
		super(base);
		

		AddFileData( "menu/about/text1.png", 201, 201, 0, 0 , 0 );
		AddFileData("menu/about/text2.png", 277, 404, 202, 0 , 0 );
		AddFileData("menu/about/back.png", 141, 56, 0, 202 , 0 );

		// Both counts are read after the three AddFileData calls, so they include all three
		// entries.
		_fileCount = _fileNames.size();
		_textureCount = _textureWidth.size();

		// Repeats every 0.05 s, so the fling advances and decays about 20 times a second.
		TimerHandler timer = new TimerHandler(0.05f, true, this);
		
		registerUpdateHandler(timer);
		
		this.setOnSceneTouchListener(this);
		
		
	}
	

	@Override
	public void LoadToScene() {
		_sprites.add(new Sprite(0, 0,_base.getResourceManager().getTextureRegion(this,TEXT1) ));
		_sprites.add(new Sprite(0, 0,_base.getResourceManager().getTextureRegion(this,TEXT2) ));
		// The back button keeps this fixed spot because MoveYCredit never moves it.
		_sprites.add(new Sprite(640, 410, _base.getResourceManager().getTextureRegion(this,BACK_BUTTON) ));
		// The background reuses a texture region that belongs to scene 0 rather than one loaded by
		// this scene.
		_sprites.add(new Sprite(0, 0,_base.getResourceManager().getTextureRegion(_base.getScene(0),MainMenuScene.BACKGROUND) ));
		
		// Centers on x = 400; for example, a 201 px wide image gets x = 400 - 100.5 = 299.5.
		_sprites.get(TEXT1).setPosition(400-_sprites.get(TEXT1).getWidth()/2, 0);
		
		ChangeableText temp = new ChangeableText(0, 0, _base.getResourceManager().getFont(2),
				"V 1.3.0\n\nGame Developed by Lantern Byte Studio\nCopyright Lantern Byte Studio 2012\nAll Right Reserved\nwww.lanternbyte.example", HorizontalAlign.CENTER, 200);
		temp.setPosition(400-temp.getWidth()/2, _sprites.get(TEXT1).getY()+_sprites.get(TEXT1).getHeight());
		_texts.add(temp);
		
		// Places TEXT2 30 px below the bottom of the version text.
		_sprites.get(TEXT2).setPosition(400-_sprites.get(TEXT2).getWidth()/2, _sprites.get(TEXT1).getY()+_sprites.get(TEXT1).getHeight()+temp.getHeight()+30);
		
		
		_texts.add(new ChangeableText(0, 0, _base.getResourceManager().getFont(2),
				"GAME DESIGNER", HorizontalAlign.CENTER, 50));
		
		_texts.add(new ChangeableText(0, 0, _base.getResourceManager().getFont(2),
				"Arlo Penrith", HorizontalAlign.CENTER, 50));
		
		_texts.add(new ChangeableText(0, 0, _base.getResourceManager().getFont(2),
				"PROGRAMMER", HorizontalAlign.CENTER, 50));
		
		_texts.add(new ChangeableText(0, 0, _base.getResourceManager().getFont(2),
				"Bennet Oakhurst\nCyrus Dalmore\nDorian Fenwick", HorizontalAlign.CENTER, 50));
		
		_texts.add(new ChangeableText(0, 0, _base.getResourceManager().getFont(2),
				"ART & ANIMATION DESIGNER", HorizontalAlign.CENTER, 50));
		
		_texts.add(new ChangeableText(0, 0, _base.getResourceManager().getFont(2),
				"Arlo Penrith\nDorian Fenwick", HorizontalAlign.CENTER, 50));
		
		_texts.add(new ChangeableText(0, 0, _base.getResourceManager().getFont(2),
				"SOUND COMPOSER & DESIGNER", HorizontalAlign.CENTER, 50));
		
		_texts.add(new ChangeableText(0, 0, _base.getResourceManager().getFont(2),
				"Elsie Marlowe Grange", HorizontalAlign.CENTER, 50));
		
		_texts.add(new ChangeableText(0, 0, _base.getResourceManager().getFont(2),
				"ART & ANIMATION DESIGNER", HorizontalAlign.CENTER, 50));
		
		_texts.add(new ChangeableText(0, 0, _base.getResourceManager().getFont(2),
				"Arlo Penrith\nDorian Fenwick", HorizontalAlign.CENTER, 50));
		
		_texts.add(new ChangeableText(0, 0, _base.getResourceManager().getFont(2),
				"STORY", HorizontalAlign.CENTER, 50));
		
		_texts.add(new ChangeableText(0, 0, _base.getResourceManager().getFont(2),
				"Arlo Penrith\nElsie Marlowe Grange\nFelix Harrow\nGideon Ashcombe", HorizontalAlign.CENTER, 100));
		
		
		
		
		_texts.add(new ChangeableText(0, 0, _base.getResourceManager().getFont(2),
				"SPECAL THANKS", HorizontalAlign.CENTER, 50));
		
		_texts.add(new ChangeableText(0, 0, _base.getResourceManager().getFont(2),
				"Hollis Quarry (Creator of AndEngine)\nEast Ventures Alpha", HorizontalAlign.CENTER, 70));
		
		// Attach order sets draw order, so the background is drawn behind everything else.
		attachChild(_sprites.get(BACKGROUND));
		attachChild(_sprites.get(BACK_BUTTON));
		attachChild(_sprites.get(TEXT1));
		attachChild(_texts.get(TEXT_VERSION));
		attachChild(_sprites.get(TEXT2));
		
		// Odd slots are headings and start 10 px below the text above them (slot 1 starts below
		// TEXT2); even slots are name lists placed directly under their heading.
		for (int i=1;i<_texts.size();i++){
			if (i%2==1){
				if (i==1){
					_texts.get(i).setPosition(400-_texts.get(i).getWidth()/2, _sprites.get(TEXT2).getY()+_sprites.get(TEXT2).getHeight() + 10);
				}
				else{
					_texts.get(i).setPosition(400-_texts.get(i).getWidth()/2, _texts.get(i-1).getY()+_texts.get(i-1).getHeight() + 10);
				}
			}
			else{
				_texts.get(i).setPosition(400-_texts.get(i).getWidth()/2, _texts.get(i-1).getY()+_texts.get(i-1).getHeight());
			}
			attachChild(_texts.get(i));
		}
		
		_touch = false;
		
		super.LoadToScene();
	}
	
	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
		if( pSceneTouchEvent.isActionDown() ){
			// The start Y is recorded even when the press lands on the back button.
			_oldY = pSceneTouchEvent.getY();
			if (GameSystem.isPointInPosition(pSceneTouchEvent.getX(), pSceneTouchEvent.getY(), _sprites.get(BACK_BUTTON))){
				_base.PlaySound(0);
				_sprites.get(BACK_BUTTON).setScale(0.9f);
				return true;
			}
			_touch = true;
			// A press stops any fling, so a release without a move leaves the list still.
			_speedAfter = 0;
		}
		else if (pSceneTouchEvent.isActionMove()){
			if (_touch == true){
				// The fling speed is only the last step; for example, a final 12 px step glides 12
				// + 11 + ... + 1 = 78 px.
				_speedAfter = pSceneTouchEvent.getY()-_oldY;
				MoveYCredit(pSceneTouchEvent.getY()-_oldY);
				_oldY = pSceneTouchEvent.getY();
			}
		}
		else if (pSceneTouchEvent.isActionUp()){
			// A scale below 1 means the press began on the button, so a release on it counts as a
			// click.
			if (_sprites.get(BACK_BUTTON).getScaleX()<1.0f){
				if (GameSystem.isPointInPosition(pSceneTouchEvent.getX(), pSceneTouchEvent.getY(), _sprites.get(BACK_BUTTON))){
					_sprites.get(BACK_BUTTON).setScale(1.0f);
					_base.setScene(0);
					return true;
				}
			}
			_touch = false;
			// A release anywhere else restores the button's scale whether or not it was pressed.
			_sprites.get(BACK_BUTTON).setScale(1.0f);
			return true;
		}
		else{
			// Any other action ends the drag but keeps _speedAfter, so the timer carries on the
			// fling.
			_touch = false;
		}	
		return false;
	}
	
	@Override
	public void onTimePassed(TimerHandler pTimerHandler) {
		// A non-whole speed is clamped at the end; for example, 3.5 moves 3.5, 2.5, 1.5 and 0.5,
		// then drops to -0.5 and is set to 0.
		if (_touch==false){
			if (_speedAfter>0){
				MoveYCredit(_speedAfter);
				_speedAfter--;
				if (_speedAfter<0){
					_speedAfter=0;
				}
			}
			else if (_speedAfter<0){
				MoveYCredit(_speedAfter);
				_speedAfter++;
				if (_speedAfter>0){
					_speedAfter=0;
				}
			}
		}

	}
	
	private void MoveYCredit(float distanceY){
		
		//jika gerakkan ke atas
		if (distanceY>0){
			if (_sprites.get(TEXT1).getY() + distanceY>0){   //tidak bisa lebih dari 0;
				// For example, with TEXT1 at y = -20 and a move of 30, the move becomes 20, so
				// TEXT1 ends at exactly 0.
				distanceY = 0- _sprites.get(TEXT1).getY();
			}
		}
		//jika gerakkan ke bawah
		else{
			if(_texts.get(_texts.size()-1).getY()+_texts.get(_texts.size()-1).getHeight()+ distanceY < 480){  //tidak bisa kurang dari 480
				// For example, with the last text's bottom at 490 and a move of -30, the move
				// becomes -10, so the bottom ends at 480.
				distanceY = 480 - (_texts.get(_texts.size()-1).getY()+_texts.get(_texts.size()-1).getHeight());
			}
		}
		
		_sprites.get(TEXT1).setPosition(_sprites.get(TEXT1).getX(), _sprites.get(TEXT1).getY()+distanceY);
		// The version text is recomputed from TEXT1's new position instead of being shifted.
		_texts.get(TEXT_VERSION).setPosition(400-_texts.get(TEXT_VERSION).getWidth()/2, _sprites.get(TEXT1).getY()+_sprites.get(TEXT1).getHeight());
		_sprites.get(TEXT2).setPosition(_sprites.get(TEXT2).getX(), _sprites.get(TEXT2).getY()+distanceY);
		
		// the version text is already placed relative to TEXT1 above
		for (int i =1;i<_texts.size();i++){
			// Every credit text shifts by the same clamped distance, so their spacing stays as set
			// in LoadToScene.
			_texts.get(i).setPosition(_texts.get(i).getX(), _texts.get(i).getY()+distanceY);
		}
	}

}
