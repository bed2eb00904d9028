/*
 * Runs the game's title menu: a main screen with a play button and two pop-up icon panels
 * (settings and more), about and help panels that slide in from the left, a high score list, and a
 * level select grid drawn for a caller. loadResources must run before anything else. update sets
 * button positions and advances the animations that the pointer and key handlers start, so it
 * should run before paint on each frame. screenState picks the screen and subState the slide
 * phase. selectedItem carries what a press or key focus picked over to the matching release, which
 * then acts on it.
 */
package zendalin.bunnyadventures.main;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.FrameToggleSprite;
import unnamed.GameStateManager;
import unnamed.LevelManager;
import unnamed.ScorePanel;
import unnamed.SpriteBase;
import unnamed.TextSlot;

public final class MenuScreen {
	/**
	 * Current screen: 0 main menu, 1 about panel, 2 high score list, 3 help panel; update, paint
	 * and every input handler switch on it.
	 */
	private int screenState;
	/**
	 * Slide phase of the info panels: for about, 1 sliding in, 2 shown, 3 sliding out, 4 gone; 5
	 * to 8 are the same phases for help. Pointer back taps are honoured only in the shown phase (2
	 * or 6).
	 */
	private int subState;
	/**
	 * 0 nothing, 1 the exit corner, 2 sound, 3 about, 4 help (settings panel), 5 to 7 the three
	 * more-panel items; set on press or focus, read on release.
	 */
	private int selectedItem;
	private Image allIcon;
	private Image aboutText;
	private Image helpText;
	private Image titleImage;
	private Image optionsBase;
	private Image menuBack;
	private Image infoBackSlider;
	private Image transparentBack;
	private Image highScoreBack;
	private Image highScoreTitle;
	private FrameToggleSprite backButton;
	private FrameToggleSprite playButton;
	private FrameToggleSprite settingsButton;
	private FrameToggleSprite moreButton;
	private FrameToggleSprite highScoreBackButton;
	/**
	 * For each panel, the opening or closing flag runs the six-frame clip animation in update. The
	 * open flag turns true only when an opening ends and false only when a closing ends, and every
	 * panel item hit needs it.
	 */
	private boolean settingsOpening;
	private boolean moreOpening;
	private boolean settingsClosing;
	private boolean moreClosing;
	private boolean settingsOpen;
	private boolean moreOpen;
	/**
	 * Closed panels clip at y 320 with height 120. Each animation frame moves the top 40 up or
	 * down and changes the height by 40, so six frames reach y 80 with height 360 and six more
	 * return exactly to the start.
	 */
	private int settingsClipY;
	private int moreClipY;
	private int settingsClipHeight;
	private int moreClipHeight;
	/**
	 * Frames into the current panel animation; set back to 0 once it passes 5.
	 */
	private int settingsAnimFrame;
	private int moreAnimFrame;
	private int frameCounter;
	/**
	 * How far the about or help slider has moved in from its hidden spot left of the screen; it
	 * changes by 56 per update.
	 */
	private int scrollOffset;
	/**
	 * Horizontal shifts into the allIcon strip, one per panel item; each step of 21 moves a
	 * different part of the strip under the 20-pixel clip window.
	 */
	private int soundButtonOffset;
	private int helpButtonOffset;
	private int aboutButtonOffset;
	private int facebookButtonOffset;
	private int highScoreButtonOffset;
	private int storeButtonOffset;
	/**
	 * settingsFocus and moreFocus pick items 3, 2, 1 of the open panels (0 none); levelFocus is 1
	 * to 6 on the level grid (0 before any move).
	 */
	private int settingsFocus;
	private int levelFocus;
	private int moreFocus;
	private Image exitImage;
	private Image levelSelectTitle;

	/**
	 * Starts on the main menu with both panels closed, using the closed clip values the animations
	 * in update return to.
	 */
	public MenuScreen() {
		this.screenState = 0;
		this.subState = 0;
		this.selectedItem = 0;
		this.frameCounter = 0;
		this.settingsOpening = false;
		this.moreOpening = false;
		this.settingsClosing = false;
		this.moreClosing = false;
		this.settingsOpen = false;
		this.moreOpen = false;
		this.settingsAnimFrame = 0;
		this.moreAnimFrame = 0;
		this.settingsFocus = 0;
		this.moreFocus = 0;
		this.settingsClipY = 320;
		this.moreClipY = 320;
		this.settingsClipHeight = 120;
		this.moreClipHeight = 120;
		this.scrollOffset = 0;
		this.soundButtonOffset = 0;
		this.helpButtonOffset = 0;
		this.aboutButtonOffset = 0;
		this.facebookButtonOffset = 0;
		this.highScoreButtonOffset = 0;
		this.storeButtonOffset = 0;
	}

	/**
	 * If any load throws, the stack trace is printed and the loads after it are skipped, leaving
	 * those fields null.
	 */
	public final void loadResources() {
		try {
			this.playButton = new FrameToggleSprite(
					Image.createImage("/play_btn.png"), 0, 0, 69, 70, 0, 1, 2, 1);
			this.backButton = new FrameToggleSprite(
					Image.createImage("/back_btn.png"), 0, 0, 31, 32, 0, 1, 2, 1);
			this.settingsButton = new FrameToggleSprite(
					Image.createImage("/settings_icon.png"), 0, 0, 33, 35, 0, 1,
					2, 1);
			this.moreButton = new FrameToggleSprite(
					Image.createImage("/more_option.png"), 0, 0, 33, 34, 0, 1,
					2, 2);
			// A separate back button for the high score screen keeps its own position and frame
			// state apart from the one shared by the info panels and level select.
			this.highScoreBackButton = new FrameToggleSprite(
					Image.createImage("/back_btn.png"), 0, 0, 31, 32, 0, 1, 2, 1);
			this.allIcon = Image.createImage("/all_icon.png");
			this.titleImage = Image.createImage("/menu_title.png");
			this.optionsBase = Image.createImage("/options_base.png");
			this.menuBack = Image.createImage("/menu_back.png");
			this.infoBackSlider = Image.createImage("/info_back_slider.png");
			this.transparentBack = Image.createImage("/transparent_back.png");
			this.levelSelectTitle = Image.createImage("/levelselect-title.png");
			this.exitImage = Image.createImage("/exit.png");
			// Must come after infoBackSlider and moreButton are loaded, since it reads both; with
			// subState 0 it only places the back button.
			updateInfoSlider();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Releases the five button sprites and drops the shared images; loadResources must run again
	 * before the main menu or level select is updated or painted.
	 */
	public final void unloadResources(){
		this.playButton.releaseSprite();
		this.backButton.releaseSprite();
		this.settingsButton.releaseSprite();
		this.moreButton.releaseSprite();
		this.highScoreBackButton.releaseSprite();
		this.allIcon = null;
		this.titleImage = null;
		this.optionsBase = null;
		this.menuBack = null;
		this.infoBackSlider = null;
		this.transparentBack = null;
		this.levelSelectTitle = null;
		this.exitImage = null;
	}

	/**
	 * Advances one frame. The main menu places its buttons and steps any panel animation, and the
	 * about and help screens step their slider. The high score screen needs no per-frame work.
	 */
	public final void update() {
		switch (this.screenState) {
		case 0:
			// Buttons are placed every frame from the current screen size: settings 10 in from the
			// left and 12 above the bottom, more 14 in from the right with the same bottom margin.
			int settingsX = 10;
			int settingsY = SpriteBase.screenHeight
					- this.settingsButton.getHeight() - 12;
			int moreX = SpriteBase.screenWidth - this.moreButton.getWidth()
					- 14;
			int moreY = SpriteBase.screenHeight
					- this.moreButton.getHeight() - 12;
			this.playButton.setX(90);
			this.playButton.setY(140);
			this.settingsButton.setX(settingsX);
			this.settingsButton.setY(settingsY);
			this.moreButton.setX(moreX);
			this.moreButton.setY(moreY);
			// The clip change also runs on the frame that ends the animation, so an opening takes
			// six calls and moves the clip 240 in all.
			if (this.settingsOpening) {
				this.settingsAnimFrame++;
				if (this.settingsAnimFrame > 5) {
					this.settingsAnimFrame = 0;
					this.settingsOpening = false;
					this.settingsOpen = true;
				}
				this.settingsClipY -= 40;
				this.settingsClipHeight += 40;
			}
			if (this.settingsClosing) {
				this.settingsAnimFrame++;
				if (this.settingsAnimFrame > 5) {
					this.settingsAnimFrame = 0;
					this.settingsClosing = false;
					this.settingsOpen = false;
				}
				this.settingsClipY += 40;
				this.settingsClipHeight -= 40;
			}
			if (this.moreOpening) {
				this.moreAnimFrame++;
				if (this.moreAnimFrame > 5) {
					this.moreAnimFrame = 0;
					this.moreOpening = false;
					this.moreOpen = true;
				}
				this.moreClipY -= 40;
				this.moreClipHeight += 40;
			}
			if (this.moreClosing) {
				this.moreAnimFrame++;
				if (this.moreAnimFrame > 5) {
					this.moreAnimFrame = 0;
					this.moreClosing = false;
					this.moreOpen = false;
				}
				this.moreClipY += 40;
				this.moreClipHeight -= 40;
			}
			this.frameCounter++;
			if (this.frameCounter > 1000) {
				this.frameCounter = 0;
			}
			break;
		case 1:
			updateInfoSlider();
			break;
		// Mirrors updateInfoSlider for the help panel, using subStates 5 to 8.
		case 3:
			int backButtonY = SpriteBase.screenHeight
					- this.moreButton.getHeight() - 10;

			// slide the help panel in (5 -> 6) or out (7 -> 8)
			switch (this.subState) {
			case 5:
				// With a slider 200 wide, the offsets go 56, 112, 168, and the third step (168 >=
				// 144) marks the panel as shown.
				this.scrollOffset += 56;
				if (this.scrollOffset >= this.infoBackSlider.getWidth() - 56)
					this.subState = 6;
				break;
			case 7:
				// Sliding out from 168 takes four steps (112, 56, 0, -56); only the negative value
				// returns to the main menu, which leaves scrollOffset at -56.
				this.scrollOffset -= 56;
				if (this.scrollOffset < 0) {
					this.subState = 8;
					this.screenState = 0;
				}
				break;
			}

			// The slider width cancels out, so the button sits at scrollOffset - 30 and moves with
			// the panel; at 168 it is at x 138.
			int backButtonX = -this.infoBackSlider.getWidth() - 10
					+ this.infoBackSlider.getWidth() - 20 + this.scrollOffset;
			this.backButton.setX(backButtonX);
			this.backButton.setY(backButtonY);
			break;
		}
	}

	/**
	 * The about and help screens draw the whole main menu first and then transparentBack over it.
	 * Each loads its text image on every paint and drops the other's.
	 */
	public final void paint(Graphics g, LevelManager levelManager) {
		switch (this.screenState) {
		case 0:
			paintMainMenu(g);
			break;
		case 1:
			try {
				paintMainMenu(g);
				this.helpText = null;
				this.aboutText = Image.createImage("/about_txt.png");
				// Anchor 20 is Graphics.TOP | Graphics.LEFT, used for every image in this class,
				// so x and y give the image's top-left corner.
				g.drawImage(this.transparentBack, 0, 0, 20);
				// The slider's left edge is at scrollOffset - width - 10, so at offset 0 it lies
				// fully off screen to the left; the text is drawn 15 pixels right of that edge.
				g.drawImage(this.infoBackSlider, -this.infoBackSlider.getWidth()
						- 10 + this.scrollOffset, 0, 20);
				g.drawImage(this.aboutText, -this.infoBackSlider.getWidth()
						+ this.scrollOffset + 5, 75, 20);
				this.backButton.draw(g);
			} catch (Exception pe) {
				pe.printStackTrace();
			}

			break;
		case 2:
			try {
				// The high score images are loaded on each paint of this screen and dropped when
				// the help screen paints.
				this.highScoreTitle = Image.createImage("/highscore_title.png");
				this.highScoreBack = Image.createImage("/HighScore_back.png");
				g.drawImage(this.menuBack, 0, 0, 20);
				g.drawImage(this.highScoreTitle, 60, 48, 20);
				// Rows start 6 below the title and step down 22, one per level. The level number
				// (i + 1) is drawn 20 left of x = 60 + half the row width and the stored score 10
				// right of it.
				int sx = 60 - 8;
				int sy = 52 + this.highScoreTitle.getHeight() + 6;
				int i = 0;

				for (; i < levelManager.getLevelCount(); i++) {
					g.drawImage(this.highScoreBack, sx, sy, 20);
					ScorePanel.drawDigitAt(g, i + 1, 60 + this.highScoreBack.getWidth()/2 - 20, sy + 3);
					int numScoreOffset = 60 + this.highScoreBack.getWidth()/2 + 10;
					ScorePanel.drawNumber(g, levelManager.getLevels()[i].getData().getScore(), numScoreOffset, sy + 3);
					sy += 22;
				}

				// pointerPressed tests taps against the position set here, 10 from the left and 40
				// above the bottom.
				this.highScoreBackButton.setX(10);
				this.highScoreBackButton.setY(SpriteBase.screenHeight - 40);
				this.highScoreBackButton.draw(g);
			} catch (Exception pe) {
				pe.printStackTrace();
			}

			break;
		case 3:
			// The help screen drops the about and high score images before loading its own text.
			this.aboutText = null;
			this.highScoreTitle = null;
			this.highScoreBack = null;

			try {
				paintMainMenu(g);
				this.helpText = Image.createImage("/help_txt.png");
				g.drawImage(this.transparentBack, 0, 0, 20);
				g.drawImage(this.infoBackSlider, -this.infoBackSlider.getWidth()
						- 10 + this.scrollOffset, 0, 20);
				g.drawImage(this.helpText, -this.infoBackSlider.getWidth()
						+ this.scrollOffset + 5, 75, 20);
				this.backButton.draw(g);
			} catch (Exception pe) {
				pe.printStackTrace();
			}
		}

	}

	/**
	 * Draws the level grid and places each slot's marker, which the level select pointer handlers
	 * then hit-test. The first four markers form a row starting at x 30, each advancing by its
	 * width plus 3. From the fifth on, every marker continues a second row 50 lower that starts
	 * one marker width plus 3 further right. With markers 40 wide, the first row is at x 30, 73,
	 * 116 and 159, and the second starts at 73.
	 */
	public final void paintLevelSelect(Graphics g, TextSlot[] ui, int length) {
		int lx = 30;
		int ly = 40 + this.levelSelectTitle.getHeight() + 20;
		g.drawImage(this.menuBack, 0, 0, 20);
		g.drawImage(this.levelSelectTitle, 30, 40, 20);
		// The exit image sits 30 in from the bottom-right corner, inside the area
		// levelSelectPointerPressed treats as exit.
		g.drawImage(this.exitImage, SpriteBase.screenWidth - 30,
				SpriteBase.screenHeight - 30, 20);
		ly += 10;

		// backButton is shared with the info panels, so it is moved back here on every paint.
		this.backButton.setX(10);
		this.backButton.setY(SpriteBase.screenHeight - 40);
		this.backButton.draw(g);

		for (int i = 0; i < length; i++) {
			if (i == 4) {
				ly += 50;
				lx = 30 + ui[i].getMarker().getWidth() + 3;
			}

			ui[i].getMarker().setX(lx);
			ui[i].getMarker().setY(ly);
			lx += ui[i].getMarker().getWidth() + 3;
			ui[i].paintLetter(g);
		}

	}

	/**
	 * Each clipRect narrows the current clip, so the clip is reset to the full screen after every
	 * panel part; otherwise the next clipRect would intersect with the previous window. The y
	 * range comes from the panel's clip fields, so a panel shows only as far as its animation has
	 * revealed it.
	 */
	private void paintMainMenu(Graphics g) {
		g.drawImage(this.menuBack, 0, 0, 20);
		g.drawImage(this.titleImage, 2, 14, 20);
		g.clipRect(10, this.settingsClipY, 30, this.settingsClipHeight);
		g.drawImage(this.optionsBase, this.settingsButton.getX(),
				this.settingsButton.getY() - this.optionsBase.getHeight() + 30,
				20);
		g.setClip(0, 0, SpriteBase.screenWidth,
				SpriteBase.screenHeight);
		// the icons are frames of one strip, shifted into the clip window
		int sx = 16;
		int sx1 = sx - 84;
		int sx2 = sx1 - 42;
		g.clipRect(sx, this.settingsClipY, 20, this.settingsClipHeight);
		// The handlers give sound 0 and 42 for off and on when idle, and 21 and 63 when pressed or
		// focused.
		g.drawImage(this.allIcon, sx - this.soundButtonOffset,
				this.settingsButton.getY() - this.optionsBase.getHeight() + 42,
				20);
		g.drawImage(this.allIcon, sx1 - this.aboutButtonOffset,
				this.settingsButton.getY() - this.optionsBase.getHeight() + 78,
				20);
		g.drawImage(this.allIcon, sx2 - this.helpButtonOffset,
				this.settingsButton.getY() - this.optionsBase.getHeight() + 115,
				20);
		g.setClip(0, 0, SpriteBase.screenWidth,
				SpriteBase.screenHeight);
		// px is the right-aligned x without the 14-pixel margin, so px - 14 equals the more
		// button's own x.
		int px = SpriteBase.screenWidth - this.moreButton.getWidth();
		g.clipRect(px - 14, this.moreClipY, 30, this.moreClipHeight);
		g.drawImage(this.optionsBase, px - 14,
				this.moreButton.getY() - this.optionsBase.getHeight() + 30, 20);
		g.setClip(0, 0, SpriteBase.screenWidth,
				SpriteBase.screenHeight);
		// The more panel window at x px - 8 shows strip columns from 168, 210 and 252 plus each
		// item's offset.
		sx = 168;
		sx1 = sx + 42;
		sx2 = sx1 + 42;
		g.clipRect(px - 14 + 6, this.moreClipY, 20, this.moreClipHeight);
		g.drawImage(this.allIcon, px - 14 + 6 - sx - this.facebookButtonOffset,
				this.moreButton.getY() - this.optionsBase.getHeight() + 50, 20);
		g.drawImage(this.allIcon, px - 14 + 6 - sx1
				- this.highScoreButtonOffset,
				this.moreButton.getY() - this.optionsBase.getHeight() + 80, 20);
		g.drawImage(this.allIcon, px - 14 + 6 - sx2 - this.storeButtonOffset,
				this.moreButton.getY() - this.optionsBase.getHeight() + 110,
				20);
		g.setClip(0, 0, SpriteBase.screenWidth,
				SpriteBase.screenHeight);
		// The buttons are drawn last, over both panels.
		this.playButton.draw(g);
		this.settingsButton.draw(g);
		this.moreButton.draw(g);
	}

	/**
	 * Steps the about panel slide. It moves in by 56 per call until within 56 of the slider width,
	 * and moves out until the offset drops below 0, which returns to the main menu. The back
	 * button then follows at scrollOffset - 30.
	 */
	private void updateInfoSlider() {
		int backButtonY = SpriteBase.screenHeight
				- this.moreButton.getHeight() - 10;
		// slide the about panel in (1 -> 2) or out (3 -> 4)
		switch (this.subState) {
		case 1:
			this.scrollOffset += 56;
			if (this.scrollOffset >= this.infoBackSlider.getWidth() - 56)
				this.subState = 2;
			break;
		case 3:
			this.scrollOffset -= 56;
			if (this.scrollOffset < 0) {
				this.subState = 4;
				this.screenState = 0;
			}
			break;
		}

		int backButtonX = -this.infoBackSlider.getWidth() - 10
				+ this.infoBackSlider.getWidth() - 20 + this.scrollOffset;
		this.backButton.setX(backButtonX);
		this.backButton.setY(backButtonY);
	}

	/**
	 * Records what a touch went down on so pointerReleased can act: buttons switch to their second
	 * frame, and panel items get their highlight offset and selectedItem. On the main menu it acts
	 * only when GameScreen.pressCount is 1. The about screen ignores presses; its back tap is
	 * handled on release.
	 */
	public final void pointerPressed(int x, int y) {
		switch (this.screenState) {
		case 0:
			int py;
			switch (GameScreen.pressCount) {
			case 1:
				py = y;
				int px = x;
				int moreButtonpx = SpriteBase.screenWidth
						- this.moreButton.getWidth() - 20;
				int moreButtonpy = SpriteBase.screenHeight
						- this.moreButton.getHeight() - 20;
				int moreButtonX = SpriteBase.screenWidth
						- this.moreButton.getWidth();
				int startSubX = 8;

				int endSubX = 38 + startSubX;
				int exitWidth = 50;
				// A tap in the top-right strip (50 to 10 from the right edge, down to the exit
				// image height plus 5) takes selectedItem 1 and ends the checks.
				if (px > SpriteBase.screenWidth - exitWidth && px < SpriteBase.screenWidth - 10 && py > 0 && py < this.exitImage.getHeight() + 5) {
					this.selectedItem = 1;
					break;
				}
				// Play gets a 15-pixel margin on each side, and a hit ends the checks, so no panel
				// item under it is picked as well.
				if (px > this.playButton.getX() - 15
						&& px < this.playButton.getX() + this.playButton.getWidth()
								+ 15
						&& py > this.playButton.getY() - 15
						&& py < this.playButton.getY() + this.playButton.getHeight()
								+ 15) {
					this.playButton.selectSecondFrame();
					break;
				}
				// Settings and more hits do not end the checks, so a panel item under the same
				// point can still be picked.
				if (px > this.settingsButton.getX() - 10
						&& px < this.settingsButton.getX() + 10
						+ this.settingsButton.getWidth()
						&& py > this.settingsButton.getY()
								- 10
						&& py < this.settingsButton.getY()
								+ this.settingsButton.getHeight() + 10) {
					this.settingsButton.selectSecondFrame();
				}
				if (px > moreButtonpx
						&& px < moreButtonpx + this.settingsButton.getWidth()
						&& py > moreButtonpy
						&& py < moreButtonpy + this.settingsButton.getHeight()) {
					this.moreButton.selectSecondFrame();
				}
				// Settings rows are measured from the panel top (settings y minus panel height):
				// sound 32 to 62, about 75 to 100, help 105 to 137. All lie between x 8 and 46 and
				// count only while the panel is fully open.
				int startYOverall = this.settingsButton.getY()
						- this.optionsBase.getHeight() + 32;
				int endYOverall = startYOverall + 30;
				if (px > startSubX && px < endSubX && py > startYOverall
						&& py < endYOverall && this.settingsOpen
						&& this.selectedItem != 2) {
					// Pressing sound shows the highlighted frame for the current setting: 21 when
					// off, 63 when on.
					if (!GameStateManager.soundOn) {
						this.soundButtonOffset = 21;
					} else {
						this.soundButtonOffset = 90 - 27;
					}

					this.selectedItem = 2;
				}

				startYOverall = this.settingsButton.getY()
						- this.optionsBase.getHeight() + 75;
				endYOverall = startYOverall + 30 - 5;
				if (px > startSubX && px < endSubX && py > startYOverall
						&& py < endYOverall && this.settingsOpen
						&& this.selectedItem != 3) {
					// About and help add 21 here and pointerReleased subtracts it again; the
					// selectedItem check keeps a repeated press from adding twice.
					this.aboutButtonOffset += 21;
					this.selectedItem = 3;
				}

				startYOverall = this.settingsButton.getY()
						- this.optionsBase.getHeight() + 105;
				endYOverall = startYOverall + 32;
				if (px > startSubX && px < endSubX && py > startYOverall
						&& py < endYOverall && this.settingsOpen
						&& this.selectedItem != 4) {
					this.helpButtonOffset += 21;
					this.selectedItem = 4;
				}

				// More-panel items span x from 30 left of the right-aligned x to 48 past that,
				// with rows starting 40, 70 and 100 below the panel top, each 38 tall.
				startYOverall = this.moreButton.getY()
						- this.optionsBase.getHeight() + 40;
				endYOverall = startYOverall + 38;
				startSubX = moreButtonX - 30;
				endSubX = startSubX + 48;
				if (px > startSubX && px < endSubX && py > startYOverall
						&& py < endYOverall && this.moreOpen
						&& this.selectedItem != 5) {
					this.facebookButtonOffset += 21;
					this.selectedItem = 5;
				}

				startYOverall = this.moreButton.getY()
						- this.optionsBase.getHeight() + 70;
				endYOverall = startYOverall + 38;
				if (px > startSubX && px < endSubX && py > startYOverall
						&& py < endYOverall && this.moreOpen
						&& this.selectedItem != 6) {
					this.highScoreButtonOffset += 21;
					this.selectedItem = 6;
				}

				startYOverall = this.moreButton.getY()
						- this.optionsBase.getHeight() + 100;
				endYOverall = startYOverall + 38;
				if (px > startSubX && px < endSubX && py > startYOverall
						&& py < endYOverall && this.moreOpen
						&& this.selectedItem != 7) {
					this.storeButtonOffset += 21;
					this.selectedItem = 7;
				}
				break;
			}

			break;
		case 1:

			break;
		case 2:
			// The high score back button takes taps within 20 pixels of its bounds.
			py = y;
			int px = x;
			if (px > this.highScoreBackButton.getX() - 20
					&& px < this.highScoreBackButton.getX()
							+ this.highScoreBackButton.getWidth() + 20
					&& py > this.highScoreBackButton.getY() - 20
					&& py < this.highScoreBackButton.getY()
							+ this.highScoreBackButton.getHeight() + 20) {
				this.highScoreBackButton.selectSecondFrame();
			}
			break;
		case 3:
			py = y;
			px = x;
			switch (this.subState) {
			// Help's back button responds only once the panel is fully shown.
			case 6:
				if (px > this.backButton.getX() - 20
						&& px < this.backButton.getX() + this.backButton.getWidth() + 20
						&& py > this.backButton.getY() - 20
						&& py < this.backButton.getY() + this.backButton.getHeight() + 20)
					this.backButton.selectSecondFrame();
				break;
			}

			break;
		}

	}

	/**
	 * Completes what pointerPressed started. Buttons left in their second frame go back to the
	 * first and act, and a selected panel item runs its action and clears selectedItem.
	 */
	public final void pointerReleased(int x, int y) {
		switch (this.screenState) {
		case 0:
			// the top right corner has no button on the main menu: its tap is let go
			if (this.selectedItem == 1)
				this.selectedItem = 0;

			// Play hands over to the level select screen through GameScreen.
			if (this.playButton.isSecondFrame()) {
				this.playButton.selectFirstFrame();
				GameScreen.openLevelSelect();
				this.playButton.resetToggle(false);
			}

			// A release starts opening a closed panel and starts closing a fully open one; a
			// release while the panel is still opening does nothing.
			if (this.settingsButton.isSecondFrame()) {
				this.settingsButton.selectFirstFrame();
				if (!this.settingsOpening && !this.settingsOpen)
					this.settingsOpening = true;
				else if (!this.settingsOpening && this.settingsOpen)
					this.settingsClosing = true;
			}

			if (this.moreButton.isSecondFrame()) {
				this.moreButton.selectFirstFrame();
				// The more button's level swaps between 1 and 2 on each toggle.
				if (this.moreButton.getLevel() == 1)
					this.moreButton.setLevel(2);
				else if (this.moreButton.getLevel() == 2)
					this.moreButton.setLevel(1);

				if (!this.moreOpening && !this.moreOpen)
					this.moreOpening = true;
				else if (!this.moreOpening && this.moreOpen)
					this.moreClosing = true;
			}

			if (this.settingsOpen)
				switch (this.selectedItem) {
				case 2:
					if (!GameStateManager.soundOn) {
						GameStateManager.turnSoundOn();
						// After toggling, sound shows the idle frame for the new setting: 42 when
						// on, 0 when off.
						this.soundButtonOffset = 90 - 48;
					} else {
						GameStateManager.turnSoundOff();
						this.soundButtonOffset = 0;
					}

					this.selectedItem = 0;
					break;
				case 3:
					// Removes the press highlight and starts the about panel sliding in; help
					// below does the same with subStates 5 to 8.
					this.aboutButtonOffset -= 21;
					this.screenState = 1;
					this.subState = 1;
					this.selectedItem = 0;
					break;
				case 4:
					this.helpButtonOffset -= 21;
					this.screenState = 3;
					this.subState = 5;
					this.selectedItem = 0;
					break;
				}

			// Items 5 and 7 open a link through openUrl; item 6 switches to the high score list.
			if (this.moreOpen) {
				switch (this.selectedItem) {
				case 5:
					this.facebookButtonOffset -= 21;
					this.openUrl("https://social.example/gamestudio");
					this.selectedItem = 0;
					break;
				case 6:
					this.highScoreButtonOffset -= 21;
					this.screenState = 2;
					this.selectedItem = 0;
					break;
				case 7:
					this.storeButtonOffset -= 21;
					this.openUrl("http://store.example/publisher/gamestudio/");
					this.selectedItem = 0;
				}
			}
			break;
		case 1:
			int py = y;
			int px = x;
			switch (this.subState) {
			case 2:
				// About's back button is hit-tested on release only, with a 20-pixel margin, and
				// starts the slide out.
				if (px > this.backButton.getX() - 20
						&& px < this.backButton.getX() + this.backButton.getWidth() + 20
						&& py > this.backButton.getY() - 20
						&& py < this.backButton.getY() + this.backButton.getHeight() + 20) {
					this.backButton.selectFirstFrame();
					this.subState = 3;
				}
				break;
			}
			break;
		case 2:
			// The high score back returns to the main menu only if the press marked it.
			if (this.highScoreBackButton.isSecondFrame()) {
				this.highScoreBackButton.selectFirstFrame();
				this.highScoreBackButton.resetToggle(false);
				this.screenState = 0;
			}
			break;
		case 3:
			py = y;
			px = x;
			switch (this.subState) {
			case 6:
				if (px > this.backButton.getX() - 20
						&& px < this.backButton.getX() + this.backButton.getWidth() + 20
						&& py > this.backButton.getY() - 20
						&& py < this.backButton.getY() + this.backButton.getHeight() + 20) {
					this.backButton.selectFirstFrame();
					this.subState = 7;
				}
				break;
			}
		}

	}

	/**
	 * Hit-tests a press in a fixed order and returns what it hit. -1 is the bottom-right corner
	 * (50 to 4 from the right and bottom edges), which also sets selectedItem 1. -2 is the back
	 * button, a slot index is the first marker within 10 pixels, and -3 is nothing. Only the hit
	 * item's frame changes, so the release can find it.
	 */
	public final int levelSelectPointerPressed(int x, int y, TextSlot[] ui, int length) {
		if (x > SpriteBase.screenWidth - 50
				&& x < SpriteBase.screenWidth - 4
				&& y > SpriteBase.screenHeight - 50
				&& y < SpriteBase.screenHeight - 4) {
			this.selectedItem = 1;
			return -1;
		}

		if (x > this.backButton.getX() - 20
				&& x < this.backButton.getX() + this.backButton.getWidth() + 20
				&& y > this.backButton.getY() - 20
				&& y < this.backButton.getY() + this.backButton.getHeight() + 20) {
			this.backButton.selectSecondFrame();
			return -2;
		}

		for (int i = 0; i < length; i++) {
			if (x > ui[i].getMarker().getX() - 10
					&& x < ui[i].getMarker().getX() + ui[i].getMarker().getWidth()
							+ 10
					&& y > ui[i].getMarker().getY() - 10
					&& y < ui[i].getMarker().getY()
							+ ui[i].getMarker().getWidth() + 10) {
				ui[i].getMarker().selectSecondFrame();
				return i;
			}
		}

		return -3;
	}

	/**
	 * Uses the press codes: -1 while selectedItem is 1 (not cleared here), -2 after showing the
	 * main menu, the index of the first marker left in its second frame, or -3.
	 */
	public final int levelSelectPointerReleased(TextSlot[] ui, int length) {
		if (this.selectedItem == 1)
			return -1;
		if (this.backButton.isSecondFrame()) {
			this.backButton.selectFirstFrame();
			GameScreen.showMainMenu();
			return -2;
		}

		for (int i = 0; i < length; i++) {
			if (ui[i].getMarker().isSecondFrame()) {
				ui[i].getMarker().selectFirstFrame();
				ui[i].getMarker().resetToggle(false);
				return i;
			}
		}

		return -3;
	}

	/**
	 * Moves keyboard focus over the first six slots and reports actions with the pointer codes.
	 * Exit calls GameScreen.exitGame; back returns -2 after showing the main menu. Fire returns
	 * the focused index (levelFocus - 1), or 0 before any focus move. Every other key redraws the
	 * focus and returns -3.
	 */
	public final int levelSelectKeyPressed(int code, TextSlot[] ui, int length) {
		switch (code) {
		case -7:
		case 51:
		case 121:
		case 133:
			GameScreen.exitGame();
			break;
		case -6:
		case 49:
		case 114:
			GameScreen.showMainMenu();
			return -2;
		case -5:
		case 53:
		case 103:
			if (this.levelFocus > 0)
				return this.levelFocus - 1;
			return this.levelFocus;
		case -4:
		case 5:
		case 54:
		case 104:
		case 149:
			// Focus wraps from 6 to 1 going forward and from 1 to 6 going back; from the starting
			// 0, forward gives 1 and back gives 6.
			this.levelFocus++;
			if (this.levelFocus > 6) {
				this.levelFocus = 1;
			}
			break;
		case -3:
		case 2:
		case 52:
		case 102:
		case 147:
			this.levelFocus--;
			if (this.levelFocus <= 0) {
				this.levelFocus = 6;
			}
			break;
		}

		// Only the focused marker keeps its second frame, so slots past the sixth never show
		// focus.
		for (int i = 0; i < length; i++) {
			if (i == this.levelFocus - 1) {
				ui[i].getMarker().selectSecondFrame();
			} else {
				ui[i].getMarker().selectFirstFrame();
				ui[i].getMarker().resetToggle(false);
			}
		}

		return -3;
	}

	private void openUrl(String url) {
		LinkOpener op = new LinkOpener(this, url);
		op.start();
	}

	/**
	 * Acts on the main menu only. The first two key groups mark the more or settings button
	 * pressed for keyReleased, and the next two move focus in each open panel. The blocks after
	 * the switch turn that focus into a highlighted item.
	 */
	public final void keyPressed(int code) {
		switch (this.screenState) {
		case 0:
			switch (code) {
			case -7:
			case 51:
			case 121:
				this.moreButton.selectSecondFrame();
				break;
			case -6:
			case -5:
			case 49:
			case 53:
			case 103:
			case 114:
				this.settingsButton.selectSecondFrame();
				break;
			// Going this way, focus steps 3, 2, 1 and back to 3, never resting on 0; with both
			// panels open both focuses move.
			case -2:
			case 56:
			case 98:
				if (this.settingsOpen) {
					this.settingsFocus--;
					if (this.settingsFocus <= 0) {
						this.settingsFocus = 3;
					}
				}
				if (this.moreOpen) {
					this.moreFocus--;
					if (this.moreFocus <= 0) {
						this.moreFocus = 3;
					}
				}
				break;
			// Going this way, focus steps 0, 1, 2, 3 and then back to 0, where no item is
			// highlighted.
			case -1:
			case 50:
			case 116:
				if (this.settingsOpen) {
					this.settingsFocus++;
					if (this.settingsFocus > 3) {
						this.settingsFocus = 0;
					}
				}
				if (this.moreOpen) {
					this.moreFocus++;
					if (this.moreFocus > 3) {
						this.moreFocus = 0;
					}
				}
				break;
			}

			// Focus 3 selects sound, 2 about and 1 help. The previous item gets its idle offset
			// back, the new one its highlight (21, or 63 for sound when on), and selectedItem
			// follows so keyReleased can run it.
			if (this.settingsFocus == 3 && this.settingsOpen
					&& this.selectedItem != 2) {
				if (this.selectedItem == 4) {
					this.helpButtonOffset = 0;
				} else if (this.selectedItem == 3) {
					this.aboutButtonOffset = 0;
				}
				if (!GameStateManager.soundOn) {
					this.soundButtonOffset = 21;
				} else {
					this.soundButtonOffset = 90 - 27;
				}

				this.selectedItem = 2;
			}

			if (this.settingsFocus == 2 && this.settingsOpen
					&& this.selectedItem != 3) {
				if (this.selectedItem == 4) {
					this.helpButtonOffset = 0;
				} else if (this.selectedItem == 2) {
					if (!GameStateManager.soundOn) {
						this.soundButtonOffset = 0;
					} else {
						this.soundButtonOffset = 90 - 48;
					}
				}
				this.aboutButtonOffset = 21;
				this.selectedItem = 3;
			}

			if (this.settingsFocus == 1 && this.settingsOpen
					&& this.selectedItem != 4) {
				if (this.selectedItem == 3) {
					this.aboutButtonOffset = 0;
				} else if (this.selectedItem == 2) {
					if (!GameStateManager.soundOn) {
						this.soundButtonOffset = 0;
					} else {
						this.soundButtonOffset = 90 - 48;
					}
				}
				this.helpButtonOffset = 21;
				this.selectedItem = 4;
			}

			// The more panel follows the same pattern, with focus 3, 2 and 1 for items 5, 6 and 7.
			if (this.moreFocus == 3 && this.moreOpen
					&& this.selectedItem != 5) {
				this.facebookButtonOffset = 21;
				if (this.selectedItem == 6) {
					this.highScoreButtonOffset = 0;
				} else if (this.selectedItem == 7) {
					this.storeButtonOffset = 0;
				}
				this.selectedItem = 5;
			}

			if (this.moreFocus == 2 && this.moreOpen
					&& this.selectedItem != 6) {
				this.highScoreButtonOffset = 21;
				if (this.selectedItem == 5) {
					this.facebookButtonOffset = 0;
				} else if (this.selectedItem == 7) {
					this.storeButtonOffset = 0;
				}
				this.selectedItem = 6;
			}

			if (this.moreFocus == 1 && this.moreOpen
					&& this.selectedItem != 7) {
				this.storeButtonOffset = 21;
				if (this.selectedItem == 5) {
					this.facebookButtonOffset = 0;
				} else if (this.selectedItem == 6) {
					this.highScoreButtonOffset = 0;
				}
				this.selectedItem = 7;
			}
			break;
		}

	}

	/**
	 * Completes the main menu key presses: the more and settings keys toggle their own panel and
	 * close the other. The fire group runs the selected item, or opens level select when both
	 * panels are closed. On the other screens the back group starts the slide out or returns to
	 * the main menu.
	 */
	public final void keyReleased(int code) {
		switch (this.screenState) {
		case 0:
			switch (code) {
			case -7:
			case 51:
			case 121:
				this.moreButton.selectFirstFrame();
				if (this.moreButton.getLevel() == 1) {
					this.moreButton.setLevel(2);
				} else if (this.moreButton.getLevel() == 2) {
					this.moreButton.setLevel(1);
				}

				if (!this.settingsOpening && this.settingsOpen) {
					this.settingsClosing = true;
				}
				// Opening the more panel clears the highlights of its three items.
				if (!this.moreOpening && !this.moreOpen) {
					this.moreOpening = true;
					this.facebookButtonOffset = 0;
					this.highScoreButtonOffset = 0;
					this.storeButtonOffset = 0;
				} else if (!this.moreOpening && this.moreOpen) {
					this.moreClosing = true;
				}
				break;
			case -6:
			case 49:
			case 114:
			case 131:
				this.settingsButton.selectFirstFrame();
				// Opening settings also resets scrollOffset, which a finished slide out leaves
				// negative, and shows every settings item unhighlighted.
				if (!this.settingsOpening && !this.settingsOpen) {
					this.settingsOpening = true;
					this.scrollOffset = 0;
					if (!GameStateManager.soundOn) {
						this.soundButtonOffset = 0;
					} else {
						this.soundButtonOffset = 90 - 48;
					}
					this.helpButtonOffset = 0;
					this.aboutButtonOffset = 0;
				} else if (!this.settingsOpening && this.settingsOpen) {
					this.settingsClosing = true;
				}
				if (!this.moreOpening && this.moreOpen) {
					this.moreClosing = true;
				}
				break;
			case -5:
			case 53:
			case 103:
				this.settingsButton.selectFirstFrame();
				if (!this.moreOpen && !this.settingsOpen) {
					GameScreen.openLevelSelect();
				}
				if (this.settingsOpen) {
					if (this.selectedItem == 2) {
						if (!GameStateManager.soundOn) {
							GameStateManager.turnSoundOn();
							// Unlike the pointer path, sound stays selected and highlighted here,
							// so it shows 63 when turned on and 21 when turned off.
							this.soundButtonOffset = 90 - 27;
						} else {
							GameStateManager.turnSoundOff();
							this.soundButtonOffset = 90 - 69;
						}
					}
					// selectedItem is not cleared here, so the same item is still selected when
					// the menu returns.
					if (this.selectedItem == 4) {
						this.screenState = 3;
						this.subState = 5;
					}
					if (this.selectedItem == 3) {
						this.screenState = 1;
						this.subState = 1;
					}
				}
				if (this.moreOpen) {
					if (this.selectedItem == 6) {
						this.screenState = 2;
					}
					if (this.selectedItem == 5) {
						this.openUrl("https://social.example/gamestudio");
					}
					if (this.selectedItem == 7) {
						this.openUrl("http://store.example/publisher/gamestudio/");
					}
				}
				break;
			}
			break;
		case 1:
			switch (code) {
			case -6:
			case 49:
			case 114:
			case 131:
				// Starts the about slide out from any phase; update returns to the main menu once
				// the offset drops below 0.
				this.subState = 3;
				break;
			}

			break;
		case 2://sc high
			switch (code) {
			case -6:
			case 49:
			case 114:
			case 131:
				this.screenState = 0;
				break;
			}

			break;
		case 3:
			switch (code) {
			case -6:
			case 49:
			case 114:
			case 131:
				this.subState = 7;
				break;
			}
		}

	}
}
