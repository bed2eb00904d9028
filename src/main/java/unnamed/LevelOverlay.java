/*
 * Draws the in-level overlays: a pause button, a pause menu that slides in from the left, and
 * level-cleared and game-over panels. It turns taps and key codes into a highlighted button, shown
 * as that button's second frame. The activate and key-handler methods then commit whichever button
 * is highlighted into the static pendingAction, which other code polls. pendingAction is 0 for
 * restart, 1 for resume, 2 for next, 3 for menu, 4 for sound and 5 when the pause button is
 * released. loadImages must run before any paint or input method, because every button is null
 * until then.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class LevelOverlay {
	
	/**
	 * Keyboard highlight in the pause menu: 1 sound, 2 menu, 3 restart, 4 resume; -1 after a tap,
	 * so updateScroll leaves the touched highlight in place.
	 */
	private int menuState;
	/**
	 * Starts at 0 as an int field; handleGameOverKey keeps it in 1..2 once a direction key has
	 * been pressed.
	 */
	private int selection;
	/**
	 * Keyboard highlight on the level-cleared panel: 1 next, 2 restart, 3 menu; -1 after a tap.
	 */
	public  int cursor;	

	private FrameToggleSprite pauseButton;
	private FrameToggleSprite resumeButton;
	private FrameToggleSprite restartButton;
	private FrameToggleSprite menuButton;
	private FrameToggleSprite nextButton;
	private FrameToggleSprite soundButton;

	private Image msgBack;
	private Image tryAgainImage;
	private Image levelClearedImage;
	private static Image congratsImage;
	private Image transparentBack;
	private Image sliderImage;

	/**
	 * -1 means no action waiting. It is volatile so a write here is seen by a thread polling it
	 * elsewhere.
	 */
	public static volatile int pendingAction;
	/**
	 * Slide state: -1 idle, 0 sliding in, 1 fully open, 2 sliding out, 3 closed again.
	 */
	private static int scrollState;
	private int scrollX;

	public void loadImages() {
		try {
			nextButton		= new FrameToggleSprite(Image.createImage("/next.png"), 0,0,43,45,0,1,2,1);
			pauseButton		= new FrameToggleSprite(Image.createImage("/pause_btn.png"), 0,0,30,31,0,1,2,1);
			restartButton	= new FrameToggleSprite(Image.createImage("/Restart.png"), 0,0,45,47,0,1,2,1);
			resumeButton	= new FrameToggleSprite(Image.createImage("/Resume.png"), 0,0,45,47,0,1,2,1);
			menuButton		= new FrameToggleSprite(Image.createImage("/menu.png"), 0,0,45,47,0,1,2,1);
			soundButton		= new FrameToggleSprite(Image.createImage("/sound.png"), 0,0,45,47,0,1,2,2);
			msgBack			= Image.createImage("/msg_back.png");
			tryAgainImage	= Image.createImage("/try-again.png");
			transparentBack	= Image.createImage("/transparent_back.png");
			sliderImage		= Image.createImage("/info_back_slider.png");
			
			// Initial highlights: resume in the pause menu (menuState 4) and next on the
			// level-cleared panel (cursor 1).
			LevelOverlay.scrollState = -1;
			pendingAction = -1;
			this.scrollX = 0;
			this.menuState = 4;
			this.cursor = 1;
		}
		catch(IOException ioexc) {
			ioexc.printStackTrace();
		}
	}
	
	/**
	 * Each button is released at most once because it is nulled afterwards, so calling release
	 * again is harmless; congratsImage is static and is cleared for all instances.
	 */
	public void release() {
		if(nextButton != null) {
			nextButton.releaseSprite();
			nextButton = null;
		}

		if(pauseButton != null) {
			pauseButton.releaseSprite();
			pauseButton = null;
		}

		if(restartButton != null) {
			restartButton.releaseSprite();
			restartButton = null;
		}

		if(resumeButton != null) {
			resumeButton.releaseSprite();
			resumeButton = null;
		}

		if(menuButton != null) {
			menuButton.releaseSprite();
			menuButton = null;
		}

		if(soundButton != null) {
			soundButton.releaseSprite();
			soundButton = null;
		}

		msgBack = null;
		tryAgainImage = null;
		levelClearedImage = null;
		transparentBack = null;
		sliderImage = null;
		congratsImage = null;
				
	}

	public void paintPause(Graphics g) {
		// Positioned on every paint 10 px in from the bottom-right corner, so tapPause tests
		// against the latest spot.
		pauseButton.setX(SpriteBase.screenWidth - 10 - pauseButton.getWidth());
		pauseButton.setY(SpriteBase.screenHeight - 10 - pauseButton.getHeight());
		pauseButton.draw(g);
	}

	public void paintMenu(Graphics g) {
		// Anchor 20 is Graphics.TOP|LEFT.
		g.drawImage(transparentBack, 0, 0, 20);
		// At scrollX 0 the slider sits wholly off the left edge and moves right as scrollX grows.
		g.drawImage(sliderImage, -sliderImage.getWidth() - 10 + this.scrollX, 0, 20);
		
		// The four buttons stack down from y 42 with 5 px gaps and follow the slider at
		// scrollX-90.
		resumeButton.setX(this.scrollX - 90);
		resumeButton.setY(42);
		resumeButton.draw(g);
		
		restartButton.setX(this.scrollX - 90);
		restartButton.setY(resumeButton.getY() + resumeButton.getHeight() + 5);
		restartButton.draw(g);
		
		menuButton.setX(this.scrollX - 90);
		menuButton.setY(restartButton.getY() + restartButton.getHeight() + 5);
		menuButton.draw(g);
		
		// With sound on, the level is set to 3 while the button is highlighted and to 2 otherwise;
		// with sound off it is left as is.
		if (GameStateManager.soundOn) {
			if (soundButton.isSecondFrame())
				soundButton.setLevel(3);
			else
				soundButton.setLevel(2);
		}
		
		soundButton.setX(this.scrollX - 90);
		soundButton.setY(menuButton.getY() + menuButton.getHeight() + 5);
		soundButton.draw(g);
	}

	public void updateScroll() {
		// Slides 40 px per call. For a 300 px slider it stops once scrollX reaches 160: 0, 40, 80,
		// 120, 160, so the fifth call sets state 1.
		switch (LevelOverlay.scrollState) {
                case 0:
                    if (this.scrollX >= this.sliderImage.getWidth() - 140)
                        LevelOverlay.scrollState = 1;
                    else
                        this.scrollX += 40;
                break;
                case 2:
                    // Slides back 60 px per call until scrollX goes negative, then marks the slide
                    // closed and restarts the score timer.
                    if (this.scrollX < 0) {
                        LevelOverlay.scrollState = 3;
                        ScorePanel.resumeTimer();
                    }
                    else
                        this.scrollX -= 60;
                break;
                default:
                break;
		}
		
		// Keeps the menuState button highlighted and clears the others; any value outside 1..4
		// leaves every frame alone.
		if (this.menuState == 1) {
			soundButton.selectSecondFrame();
			restartButton.selectFirstFrame();
			restartButton.resetToggle(false);
			resumeButton.selectFirstFrame();
			resumeButton.resetToggle(false);
			menuButton.selectFirstFrame();
			menuButton.resetToggle(false);
		}

		if (this.menuState == 2) {
			menuButton.selectSecondFrame();
			resumeButton.selectFirstFrame();
			resumeButton.resetToggle(false);
			restartButton.selectFirstFrame();
			restartButton.resetToggle(false);
			soundButton.selectFirstFrame();
			soundButton.resetToggle(false);
		}

		if (this.menuState == 3) {
			restartButton.selectSecondFrame();
			resumeButton.selectFirstFrame();
			resumeButton.resetToggle(false);
			menuButton.selectFirstFrame();
			menuButton.resetToggle(false);
			soundButton.selectFirstFrame();
			soundButton.resetToggle(false);
		}

		if (this.menuState == 4) {
			resumeButton.selectSecondFrame();
			restartButton.selectFirstFrame();
			restartButton.resetToggle(false);
			menuButton.selectFirstFrame();
			menuButton.resetToggle(false);
			soundButton.selectFirstFrame();
			soundButton.resetToggle(false);
		}
	}

	/**
	 * Same pattern for the level-cleared panel; cursor -1 keeps whatever a tap highlighted.
	 */
	public void updateCursor() {
		if (this.cursor == 1) {
			nextButton.selectSecondFrame();
			restartButton.selectFirstFrame();
			restartButton.resetToggle(false);
			menuButton.selectFirstFrame();
			menuButton.resetToggle(false);
		}

		if (this.cursor == 2) {
			restartButton.selectSecondFrame();
			nextButton.selectFirstFrame();
			nextButton.resetToggle(false);
			menuButton.selectFirstFrame();
			menuButton.resetToggle(false);
		}

		if (this.cursor == 3) {
			menuButton.selectSecondFrame();
			nextButton.selectFirstFrame();
			nextButton.resetToggle(false);
			restartButton.selectFirstFrame();
			restartButton.resetToggle(false);
		}
	}

	public void paintLevelCleared(Graphics g, boolean lastLevel) {
		try {
			// The message image is loaded again on every paint; any exception is printed and that
			// frame's drawing stops there.
			levelClearedImage = Image.createImage("/level-cleared_msg.png");
			g.drawImage(transparentBack, 0, 0, 20);
			g.drawImage(msgBack, 5, 90, 20);
			g.drawImage(levelClearedImage, 60, 80, 20);

			// For a 300 px wide background, sx is 210. Restart sits 50 px and menu 100 px left of
			// next, on the same row.
			int sx = 60 + msgBack.getWidth()  - 150;
			int sy = 100 + msgBack.getHeight() - 25;
			
			nextButton.setX(sx);
			nextButton.setY(sy);
			
			// On the last level, next is positioned but not drawn, since restart takes its x from
			// next's x.
			if (!lastLevel)
				nextButton.draw(g);

			if (lastLevel)
			{
				congratsImage = Image.createImage("/congrats_msg.png");
				g.drawImage(congratsImage, 40, 130 + levelClearedImage.getHeight() + 2, 20);
			}

			restartButton.setX(nextButton.getX() - 50);
			restartButton.setY(sy);
			restartButton.draw(g);

			menuButton.setX(restartButton.getX() - 50);
			menuButton.setY(sy);
			menuButton.draw(g);

		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void paintGameOver(Graphics g) {
		g.drawImage(transparentBack, 0, 0, 20);
		g.drawImage(msgBack, 5, 90, 20);
		g.drawImage(tryAgainImage, 65, 120, 20);

		// Restart x is background width minus 120 and y is background height plus 75; menu sits 60
		// px left of restart.
		restartButton.setX(msgBack.getWidth()  + 80 - 200);
		restartButton.setY(msgBack.getHeight() + 75);
		restartButton.draw(g);

		menuButton.setX(restartButton.getX()  - 60);
		menuButton.setY(restartButton.getY());
		menuButton.draw(g);
	}

	public boolean tapPause(int mx, int my) {
		// Accepts taps up to 10 px outside the button on every side, using strict comparisons.
		if ((mx > pauseButton.getX() - 10) && (mx < pauseButton.getX()
			+ pauseButton.getWidth() + 10) && (my > pauseButton.getY() - 10) &&
			(my < pauseButton.getY() + pauseButton.getHeight() + 10)) {
			pauseButton.selectSecondFrame();
			return true;
		}
		return false;
	}
	
	/**
	 * converts an event key into an action number
	 * 
	 * @param k key code
	 * @return 1 for the pause keys,
	 *         2 for the fire keys,
	 *         -1 for any other key
	 */
	public int keyToAction(int k) {
		switch (k) {
			case -7:
			case 51:
			case 121: {
				// Highlights pause so that pauseKeyReleased, which needs the second frame, will
				// act on it.
				pauseButton.selectSecondFrame();
				return 1;
			}

			case -5:
			case 53:
			case 103:
				return 2;
		}
		
		return -1;
	}
	
	public void pauseButtonReleased() {
		// Does nothing unless a press first highlighted the button; otherwise it starts the
		// slide-in, pauses the timer and posts action 5.
		if(pauseButton.isSecondFrame()) {
			pauseButton.selectFirstFrame();
			pauseButton.resetToggle(false);
			LevelOverlay.resetScroll();
			ScorePanel.pauseTimer();
			LevelOverlay.pendingAction = 5;
		}
	}

	public void pauseKeyReleased() {
		if(pauseButton.isSecondFrame()) {
			pauseButton.selectFirstFrame();
			pauseButton.resetToggle(false);
			LevelOverlay.resetScroll();
			ScorePanel.pauseTimer();
			// Unlike the touch path, this also resets the keyboard highlight to resume.
			this.menuState = 4;
			LevelOverlay.pendingAction = 5;
		}
	}

	public void onPressLevelCleared(int mx, int my) {
		// A tap turns keyboard highlighting off; frames are only set here, never cleared, until a
		// release commits them.
		this.cursor = -1;


		if((mx > nextButton.getX()) && (mx < nextButton.getX() + nextButton.getWidth())&&
		   (my > nextButton.getY()) && (my < nextButton.getY() + nextButton.getHeight())) {
			nextButton.selectSecondFrame();
		}

		if((mx > restartButton.getX()) && (mx < restartButton.getX() + restartButton.getWidth())&&
		   (my > restartButton.getY()) && (my < restartButton.getY() + restartButton.getHeight())) {
			restartButton.selectSecondFrame();
		}

		if((mx > menuButton.getX()) && (mx < menuButton.getX() + menuButton.getWidth())&&
		   (my > menuButton.getY()) && (my < menuButton.getY() + menuButton.getHeight())) {
			menuButton.selectSecondFrame();
		}
	}

	public void onPressPause(int mx, int my) {
		// Clears all four highlights first, so only the button under the tap stays highlighted.
		this.menuState = -1;
		resumeButton.selectFirstFrame();
		resumeButton.resetToggle(false);
		restartButton.selectFirstFrame();
		restartButton.resetToggle(false);
		menuButton.selectFirstFrame();
		menuButton.resetToggle(false);
		soundButton.selectFirstFrame();
		soundButton.resetToggle(false);
		
		if((mx > resumeButton.getX()) && (mx < resumeButton.getX() + resumeButton.getWidth())&&
		   (my > resumeButton.getY()) && (my < resumeButton.getY() + resumeButton.getHeight()))
			resumeButton.selectSecondFrame();

		if((mx > restartButton.getX()) && (mx < restartButton.getX() + restartButton.getWidth())&&
		   (my > restartButton.getY()) && (my < restartButton.getY() + restartButton.getHeight()))
			restartButton.selectSecondFrame();

		if((mx > menuButton.getX()) && (mx < menuButton.getX() + menuButton.getWidth())&&
		   (my > menuButton.getY()) && (my < menuButton.getY() + menuButton.getHeight()))
			menuButton.selectSecondFrame();

		if((mx > soundButton.getX()) && (mx < soundButton.getX() + soundButton.getWidth())&&
		   (my > soundButton.getY()) && (my < soundButton.getY() + soundButton.getHeight()))
			soundButton.selectSecondFrame();
	}

	public void handleLevelClearedKey(int k) {
		switch (k) {  
			case -3:
			case 2:
			case 52:
			case 102:
			case 147: {
				cursor++;
				// On level 6 the cursor cycles between 2 and 3 only, skipping next. Up from 3
				// gives 4, which wraps to 2; down from 2 gives 1, which wraps to 3.
				if(LevelManager.currentLevel + 1 == 6) {
					if(cursor > 3)
						cursor = 2;
				} 
				else {
					if(cursor > 3)
						cursor = 1;
				}
				break;                   
			}
	   
			case -4:
			case 5:
			case 54:
			case 104:
			case 149: {
				cursor--;
				if(LevelManager.currentLevel + 1 == 6) {
					if(cursor <= 1)
						cursor = 3;
				} 
				else {
					if(cursor <= 0)
						cursor = 3;
				}
				break;                   
			}

			case -6:
			case -5:
			case 49:
			case 53:
			case 103:
			case 114: {
				// These checks run in order, so if several frames are highlighted, restart's 0
				// wins over menu's 3, which wins over next's 2. Highlights are not cleared here.
				if(nextButton.isSecondFrame())
					pendingAction = 2;

				if(menuButton.isSecondFrame())
					pendingAction = 3;

				if(restartButton.isSecondFrame())
					pendingAction = 0;                    
				break;                   
			}
		}
	}

	public void activateLevelCleared() {
		// Touch release commits the highlighted button and clears its frame; checked in this
		// order, menu wins over restart, which wins over next.
		if(nextButton.isSecondFrame()) {
			nextButton.selectFirstFrame();
			nextButton.resetToggle(false);
			pendingAction = 2;
		}

		if(restartButton.isSecondFrame()) {
			restartButton.selectFirstFrame();
			restartButton.resetToggle(false);
			pendingAction = 0;
		}

		if(menuButton.isSecondFrame()) {
			menuButton.selectFirstFrame();
			menuButton.resetToggle(false);
			pendingAction = 3;
		}
	}

	public void handlePauseKey(int k) {
		switch (k) {
			case -1: 
			case 50: 
			case 116: {
				// Wraps within 1..4. From -1 after a tap, one press up gives 0, which highlights
				// nothing, and the next press gives 1.
				menuState++;
				
				if(menuState > 4)
					menuState = 1;
				break;
			}

			case -2: 
			case 56: 
			case 98: {
				menuState--;
				
				if(menuState <= 0)
					menuState = 4;
				break;
			}

			case -6: 
			case -5: 
			case 49: 
			case 53: 
			case 103: 
			case 114: {
				// Each commit sets scrollX to 0 at once, so the menu vanishes on the next paint
				// instead of sliding out.
				if(resumeButton.isSecondFrame()) {
					resumeButton.selectFirstFrame();
					resumeButton.resetToggle(false);
					pendingAction = 1;
					this.scrollX = 0;
				}

				if(menuButton.isSecondFrame()) {
					menuButton.selectFirstFrame();
					menuButton.resetToggle(false);
					pendingAction = 3;
					this.scrollX = 0;
				}

				if(restartButton.isSecondFrame()) {
					restartButton.selectFirstFrame();
					restartButton.resetToggle(false);
					pendingAction = 0;
					this.scrollX = 0;
				}
				
				if (soundButton.isSecondFrame())
				{
					soundButton.selectFirstFrame();
					soundButton.resetToggle(false);
					
					// Level 1 turns sound on and becomes 2; level 2 turns it off and becomes 1.
					// Action 4 is posted either way.
					if (soundButton.getLevel() == 1)
					{
						GameStateManager.turnSoundOn();
						soundButton.setLevel(2);
					}
					else if (soundButton.getLevel() == 2)
					{
						GameStateManager.turnSoundOff();
						soundButton.setLevel(1);
					}
					
					pendingAction = 4;
				}
				break;
			}
		}
	}

	public void activatePause() {
		if(resumeButton.isSecondFrame()) {
			resumeButton.selectFirstFrame();
			resumeButton.resetToggle(false);
			pendingAction = 1;
			this.scrollX = 0;
		}

		if(menuButton.isSecondFrame()) {
			menuButton.selectFirstFrame();
			menuButton.resetToggle(false);
			pendingAction = 3;
			this.scrollX = 0;
		}

		if(restartButton.isSecondFrame()) {
			restartButton.selectFirstFrame();
			restartButton.resetToggle(false);
			pendingAction = 0;
			this.scrollX = 0;
		}

		if (soundButton.isSecondFrame()) {
			soundButton.selectFirstFrame();
			soundButton.resetToggle(false);
				
			if (soundButton.getLevel() == 1) {
				GameStateManager.turnSoundOn();
				soundButton.setLevel(2);
			}
			else if (soundButton.getLevel() == 2) {
				GameStateManager.turnSoundOff();
				soundButton.setLevel(1);
			}
				
			pendingAction = 4;
		}
	}

	public void onPressGameOver(int mx, int my) {
		if((mx > restartButton.getX()) && (mx < restartButton.getX() + restartButton.getWidth())&&
		   (my > restartButton.getY()) && (my < restartButton.getY() + restartButton.getHeight())) {
			restartButton.selectSecondFrame();
		}

		if((mx > menuButton.getX()) && (mx < menuButton.getX() + menuButton.getWidth())&&
		   (my > menuButton.getY()) && (my < menuButton.getY() + menuButton.getHeight())) {
			menuButton.selectSecondFrame();
		}
	}

	public void handleGameOverKey(int k) {
		switch (k) {     
			case -3:
			case 2:
			case 52:
			case 102:
			case 147: {
				// selection starts at 0, so the first press right gives 1 and the first press left
				// gives 2.
				selection++;
				
				if(selection > 2)
					selection = 1;

				break;
			}

			case -4:
			case 5:
			case 54:
			case 104:
			case 149: {
				selection--;
				
				if(selection <= 0)
					selection = 2;
				
				break;
			}

			case -5:
			case 49:
			case 53:
			case 103:
			case 114: {
				// Reads the frames set by earlier presses, because the highlight below is applied
				// only after this switch.
				if(menuButton.isSecondFrame())
					pendingAction = 3;

				if(restartButton.isSecondFrame())
					pendingAction = 0;                    
				break;                   
			}
		}

		// Applied on every key, so any key at all re-asserts the current selection's highlight.
		if(selection == 1) {
			restartButton.selectSecondFrame();
			menuButton.selectFirstFrame();
			menuButton.resetToggle(false);
		}

		if(selection == 2) {
			menuButton.selectSecondFrame();
			restartButton.selectFirstFrame();
			restartButton.resetToggle(false);
		}
	}

	public void activateGameOver() {
		if(restartButton.isSecondFrame()) {
			restartButton.selectFirstFrame();
			restartButton.resetToggle(false);
			pendingAction = 0;
		}

		if(menuButton.isSecondFrame()) {
			menuButton.selectFirstFrame();
			menuButton.resetToggle(false);
			pendingAction = 3;
		}
	}

	/**
	 * Starts the slide-in from state 0 and sets GameStateManager.state to 12.
	 */
	public static void resetScroll() {
		LevelOverlay.scrollState = 0;
		GameStateManager.state = 12;
	}
}
