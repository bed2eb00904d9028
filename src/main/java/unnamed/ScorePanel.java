/*
 * Draws the in-game HUD and the results panel with digits taken from a font strip, and keeps a
 * shared seconds timer that survives pauses. Numbers are split into decimal digits and drawn left
 * to right 9 pixels apart, each by clipping to a 9x14 cell and shifting the font image so that
 * digit's column lands in it. resetLayout and setEndLayout switch the position fields between the
 * HUD and the results screen, and the draw methods move cursor fields while drawing, then restore
 * them. The constructor loads the font image every static draw method uses, so one instance must
 * exist first.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ScorePanel {

    private static final int ANCHOR = Graphics.TOP | Graphics.LEFT;

    private int scoreX, scoreY;
    private int scoreBaseX, scoreStartX;

    private int highX, highY;
    private int counterX, counterStartX;

    private int livesX, livesCursorX;

    private int digitX, digitY;
    private int digitCursorX;
    private int digitBaseX;

    private Image panelImage;
    private static Image fontImage;
    private static Image highScoreImage;

    /**
     * Timer fields are static and shared by all instances; each constructor call zeroes the
     * elapsed and paused seconds.
     */
    private static int elapsedSeconds;
    private static long startMillis;
    private static long pausedSeconds;

    public ScorePanel() {
        elapsedSeconds = 0;
        pausedSeconds = 0;
        resetLayout();

        try {
            fontImage = Image.createImage("/font.png");
            panelImage = Image.createImage("/score_panel.png");
            highScoreImage = Image.createImage("/high-score.png");
        } catch(IOException e) {
			e.printStackTrace();
		}
    }

    public final void resetLayout() {
        scoreY = 10;
        scoreStartX = scoreBaseX = 180;
        scoreX = scoreStartX;

        highY = 10;
        counterStartX = counterX = highX = 30;

        digitX = digitY = digitCursorX = digitBaseX = 10;

        livesCursorX = livesX = 115;
    }

    public final void setEndLayout() {
        highY = 108;
        highX = counterStartX = counterX = 112;

        scoreY = 127;
        scoreStartX = scoreBaseX = 112;
        scoreX = scoreStartX;

        digitY = 145;
        digitX = digitBaseX = 112;
        digitCursorX = digitBaseX;

        livesCursorX = livesX = 100;
    }

    public final void drawTimePanel(Graphics g, int lives, int blocksBroken) {
        g.drawImage(panelImage, 0, 5, ANCHOR);

        drawElapsedSeconds(g);

        // Lives are drawn as one digit: with 3 lives the font goes to 115 - 27 = 88, so column 3
        // shows in the cell at 115.
        livesCursorX = livesX - (9 * lives);
        drawDigit(g, livesCursorX, livesX, scoreY);

        drawBlocksBroken(g, blocksBroken);
    }

    public final void drawScorePanel(Graphics g, int blocksBroken, int highScore, int score) {
        g.drawImage(highScoreImage, 5, 5, ANCHOR);
        drawNumber(g, highScore, highScoreImage.getWidth() + 2, 6);

        drawElapsedSeconds(g);
        drawBlocksBroken(g, blocksBroken);

        // Split the score into digits, then draw them from the most significant one
        int temp = score;
		int index = 0;
		// Ten slots hold every digit of any int.
		int[] array = new int[10];
		array[0] = 0;
		
		if(temp != 0) {
			while(temp != 0) {
				int digit = temp % 10;
				temp /= 10;

				array[index] = digit;
				index++;
			}
			
			for(int i = index -1; i >= 0; i--) {
				// From cursor c the image goes to c - 9 * (d - 1) and the cell to the previous
				// cell + 9, so column d shows there; the next digit starts from that cell.
				digitCursorX -= (9 * (array[i] - 1));
                digitX += 9;

				drawDigit(g, digitCursorX, digitX, digitY);
				digitCursorX = digitX;
			}
		} else {
            digitCursorX -= (9 * (temp - 1));
            digitX += 9;

			drawDigit(g, digitCursorX, digitX, digitY);
			digitCursorX = digitX;
		}
        // Restored so the next frame starts from the same place.
        digitCursorX = digitBaseX;
        digitX = digitBaseX;
    }

    public static void startTimer() {
        ScorePanel.startMillis = System.currentTimeMillis();
        ScorePanel.pausedSeconds = 0;
    }

    /**
     * Stores the whole seconds so far and restarts the clock; resumeTimer restarts it again, so
     * paused time is not counted. Pausing at 40.9 s stores 40, and 5 s after resuming updateTimer
     * gives 45.
     */
    public static void pauseTimer() {
        ScorePanel.pausedSeconds = ScorePanel.elapsedSeconds;
        ScorePanel.startMillis = System.currentTimeMillis();
    }

    public static void resumeTimer() {
        ScorePanel.startMillis = System.currentTimeMillis();
    }

    public static void updateTimer() {
        ScorePanel.elapsedSeconds = (int) ((System.currentTimeMillis() -
                ScorePanel.startMillis) / 1000 + ScorePanel.pausedSeconds);
    }

    /**
     * Example with start 180: 42 is stored as [2, 4]; 4 goes in the cell at 189 with the image at
     * 153, then 2 in the cell at 198 with the image at 180. Zero takes the else branch and draws
     * one 0 at 189.
     */
    private void drawElapsedSeconds(Graphics g) {
        int temp = elapsedSeconds;
		int index = 0;
		int[] array = new int[10];
		array[0] = 0;
		
		if(temp != 0) {
			while(temp != 0) {
				int digit = temp % 10;
				temp /= 10;

				array[index] = digit;
				index++;
			}
			
			for(int i = index - 1; i >= 0; i--) {
				scoreBaseX -= (9 * (array[i] - 1));
                scoreX += 9;

				drawDigit(g, scoreBaseX, scoreX, scoreY);
				scoreBaseX = scoreX;
			}
		} else {
            scoreBaseX -= (9 * (temp - 1));
            scoreX += 9;

			drawDigit(g, scoreBaseX, scoreX, scoreY);
			scoreBaseX = scoreX;
		}
        scoreBaseX = scoreStartX;
        scoreX = scoreStartX;
    }

    /**
     * Same scheme on the counter fields: the first digit lands at counterStartX + 9 on row highY.
     */
    private void drawBlocksBroken(Graphics g, int value) {
        int temp = value;
		int index = 0;
		int[] array = new int[10];
		array[0] = 0;

		if(temp != 0) {
			while(temp != 0) {
				int digit = temp % 10;
				temp /= 10;

				array[index] = digit;
				index++;
			}

			for(int i = index -1; i >= 0; i--) {
				counterX -= (9 * (array[i] - 1));
                highX += 9;

				drawDigit(g, counterX, highX, highY);
				counterX = highX;
			}
		} else {
            counterX -= (9 * (temp - 1));
            highX += 9;

			drawDigit(g, counterX, highX, highY);
			counterX = highX;
		}
        counterX = counterStartX;
        highX = counterStartX;
    }

	/**
	 * Uses local cursors instead of fields, so nothing needs restoring; the first digit lands at x
	 * + 9.
	 */
	public static void drawNumber(Graphics g, int number, int x, int y) {
		int temp = number;
		int index = 0;
		int[] array = new int[10];
		array[0] = 0;
		
		int tempX = x;

		if(temp != 0) {
			while(temp != 0) {
				int digit = temp % 10;
				temp /= 10;

				array[index] = digit;
				index++;
			}
		} else {
			tempX -= (9 * (temp - 1));
			x += 9;
			drawDigit(g, tempX, x, y);
			return;
		}

		for(int i = index - 1; i >= 0; i--) {
			tempX -= (9 * (array[i] - 1));
			x += 9;

			drawDigit(g, tempX, x, y);
			tempX = x;
		}
	}

    /**
     * Digit 7 at x 50 puts the image at -13, so column 7 shows in the cell. clipRect intersects
     * with the current clip, and setClip afterwards leaves the whole screen drawable.
     */
    public static void drawDigitAt(Graphics g, int digit, int x, int y) {
        int finalX = x - (9 * digit);
                    
        g.clipRect(x, y, 9, 14);
        g.drawImage(fontImage, finalX, y, ANCHOR);
        g.setClip(0, 0, SpriteBase.screenWidth, SpriteBase.screenHeight);
    }

    // Draws one 9x14 cell of the font strip, clipped to the cell at x
    private static void drawDigit(Graphics g, int finalX, int x, int y) {
		g.clipRect(x, y, 9, 14);
		g.drawImage(fontImage, finalX, y, ANCHOR);
		g.setClip(0, 0, SpriteBase.screenWidth, SpriteBase.screenHeight);
	}

    public static int getElapsedSeconds() {
        return elapsedSeconds;
    }

}
