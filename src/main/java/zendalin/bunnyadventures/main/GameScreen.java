/*
 * Runs the game's main loop on its own thread as a state machine keyed by the static int state.
 * Each pass first paints the screen for the menu, level-select and in-level states, then runs the
 * logic for the current state, calls gameState.update and sleeps out the rest of a 16 ms frame.
 * The static request methods at the end only write state, and the loop acts on the new value on
 * its next pass. Pointer and key events go to menuScreen or levelManager according to state, and
 * hideNotify and showNotify report visibility changes to GameStateManager.
 */
package zendalin.bunnyadventures.main;

import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

import unnamed.AdLoader;
import unnamed.GameStateManager;
import unnamed.LevelManager;

/**
 * Main game canvas for Bunny Runner game
 */
public final class GameScreen extends GameCanvas implements Runnable {

    private Graphics graphics;
    private int pointerX;
    private int pointerY;
    /**
     * Written by the loop thread, by event callbacks and by the static request methods; volatile
     * so the loop sees writes made on other threads.
     */
    public static volatile int state;
    private static int splashTimer;
    /**
     * Once set, the loop exits after its current pass; Bunny_The_Runner.returnFromAd reads it to
     * skip returning to the level.
     */
    public static boolean stopped = false;

    private Image logoImage;
    private Image splashImage;
    private MenuScreen menuScreen;
    private LevelManager levelManager;
    public static GameStateManager gameState;

    public static Bunny_The_Runner midlet;

    /**
     * Counts presses since the last release: each press adds one and each release sets it back to
     * zero.
     */
    public static int pressCount = 0;
    private static int screenWidth;
    private static int screenHeight;

    /**
     * Constructor
     * @param suppressCommands unused
     * @param midlet the main MIDlet
     */
    public GameScreen(boolean suppressCommands, Bunny_The_Runner midlet) {
        super(false);
        setFullScreenMode(true);
        // midlet is static, so the loop, the mid-game ad code and LinkOpener reach the MIDlet
        // through the class rather than through this instance.
        this.midlet = midlet;
        this.menuScreen = new MenuScreen();
        // State 0 is the logo screen, the first step of logo, splash, loading and main menu.
        this.state = 0;
        this.levelManager = new LevelManager();
        this.gameState = new GameStateManager();
        graphics = getGraphics();
        screenWidth = getWidth();
        screenHeight = getHeight();
        // Copies the canvas size into SpriteBase's static fields so sprite code can read the
        // screen size.
        unnamed.SpriteBase.screenWidth = screenWidth;
        unnamed.SpriteBase.screenHeight = screenHeight;
        pointerX = 0;
        pointerY = 0;
        splashTimer = 0;
        // A failed load is only printed, which leaves the image null.
        try {
            logoImage = Image.createImage("/logo.png");
            splashImage = Image.createImage("/splash.png");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called when app is hidden
     */
    protected final void hideNotify() {
        // Leaving a level moves to state 7, so that showNotify can later resume the level paused;
        // GameStateManager is told unless its state is 6.
        if (this.state == 4) {
            this.state = 7;
            if (GameStateManager.state != 6) {
                GameStateManager.state = 12;
                gameState.update();
            }
        } else if (this.state == 2 || this.state == 3) {
            if (GameStateManager.state != 6) {
                GameStateManager.state = 14;
                gameState.update();
            }
        } else if (this.state == 8 && GameStateManager.state != 6) {
            GameStateManager.state = 16;
            gameState.update();
        }
    }

    /**
     * Called when app is shown
     */
    protected final void showNotify() {
        // Coming back from state 7 pauses the level before state 4 resumes, so play does not
        // restart in motion.
        if (this.state == 7) {
            GameStateManager.state = 12;
            gameState.update();
            this.levelManager.pauseGame();
            this.state = 4;
        } else if (this.state == 2 || this.state == 3) {
            if (GameStateManager.state != 6) {
                GameStateManager.state = 15;
                gameState.update();
            }
        } else if (this.state == 8 && GameStateManager.state != 6) {
            GameStateManager.state = 17;
            gameState.update();
        }
    }

    /**
     * Main game loop
     */
    public final void run() {
        while (!stopped) {
            long startTime = System.currentTimeMillis();
            // Render
            switch (this.state) {
                case 2: // Main menu
                    clearScreen(this.graphics);
                    this.menuScreen.paint(this.graphics, this.levelManager);
                    flushGraphics();
                    break;
                case 3: // Level select
                    clearScreen(this.graphics);
                    this.levelManager.paintMenu(this.graphics, this.menuScreen);
                    flushGraphics();
                    break;
                case 4: // In a level
                    clearScreen(this.graphics);
                    this.levelManager.render(this.graphics);
                    flushGraphics();
                    break;
                default:
                    break;
            }
            // Update game state
            switch (this.state) {
                case 0: // Logo screen
                    splashTimer++;
                    clearScreen(this.graphics);
                    // Anchor 20 is Graphics.TOP | Graphics.LEFT, which pins the image's top-left
                    // corner to the origin.
                    this.graphics.drawImage(this.logoImage, 0, 0, 20);
                    // The timer is incremented before the check, so the logo stays for 81 passes,
                    // which at 16 ms or more per pass is at least about 1.3 seconds.
                    if (splashTimer > 80) {
                        splashTimer = 0;
                        this.state = 1;
                    }
                    this.flushGraphics();
                    break;
                case 1: // Splash screen
                    splashTimer++;
                    clearScreen(this.graphics);
                    this.graphics.drawImage(this.splashImage, 0, 0, 20);
                    // The splash stays for 101 passes, at least about 1.6 seconds, then loading
                    // begins.
                    if (splashTimer > 100) {
                        splashTimer = 0;
                        this.state = 9; // Go to loading
                    }
                    this.flushGraphics();
                    break;
                case 2: // Main menu
                    this.menuScreen.update();
                    break;
                case 4: // In a level
                    this.levelManager.updateState();
                    break;
                case 5: // Start level
                    // The state moves to 4 before the menu resources are unloaded, so the next
                    // pass renders the level.
                    this.state = 4;
                    this.menuScreen.unloadResources();
                    this.levelManager.releaseLevelMarkers();
                    break;
                case 6: // Open level select
                    this.levelManager.resetState();
                    this.state = 3; // Level select
                    break;
                case 7: // Hidden
                    this.menuScreen.unloadResources();
                    break;
                // The old images and level resources are dropped and System.gc is called before
                // the menu and levels load, so freed memory is available for the load.
                // showMainMenu also sets this state, so every return to the menu reloads
                // everything.
                case 9: // Loading
                    GameStateManager.state = 1;
                    this.logoImage = null;
                    this.splashImage = null;
                    this.levelManager.releaseResources();
                    System.gc();
                    this.menuScreen.loadResources();
                    this.levelManager.loadLevels();
                    this.state = 2; // Go to the main menu
                    break;
                case 10: // Quit
                    // stopped is set first, so the loop ends after this pass; -1 matches no case,
                    // so nothing else runs in the meantime.
                    stopped = true;
                    this.state = -1;
                    GameStateManager.state = 5;
                    gameState.update();
                    midlet.exitApp();
                    break;
                case 11: // Mid ad
                    // Blanks the screen to black and moves to state 12, which no case handles, so
                    // the loop idles until returnFromMidAd sets state 13.
                    this.graphics.setColor(0);
                    this.graphics.fillRect(0, 0, screenWidth, screenHeight);
                    flushGraphics();
                    this.state = 12;
                    // Records this canvas so that Bunny_The_Runner.returnFromAd can show it again
                    // after the ad.
                    midlet.gameDisplayable = this;
                    Hashtable adProps = new Hashtable();
                    adProps.put("zoneId", " ");
                    adProps.put("showAt", "mid");
                    new AdLoader(midlet, adProps);
                    break;
                case 13: // Back from the mid-game ad: the level starts again
                    LevelManager.resetStateToStart();
                    this.state = 4; // In a level
                    break;
                default:
                    break;
            }
            // Runs on every pass, whatever the state.
            gameState.update();
            long frameTime = System.currentTimeMillis() - startTime;
            // Only the time left in the frame is slept: a pass that takes 10 ms sleeps 6 ms, and
            // one that takes 16 ms or longer does not sleep.
            long targetTime = 16L; // 60 FPS
            if (frameTime < targetTime) {
                try {
                    Thread.sleep(targetTime - frameTime);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static void clearScreen(Graphics g) {
        // 16777215 is 0xFFFFFF, so the screen is cleared to white.
        g.setColor(16777215);
        g.fillRect(0, 0, screenWidth, screenHeight);
    }

    /**
     * Handle pointer pressed
     * @param x x coordinate
     * @param y y coordinate
     */
    protected final void pointerPressed(int x, int y) {
        this.pointerX = x;
        this.pointerY = y;
        // pressCount goes up on each press, even when the state routes the event nowhere.
        pressCount++;
        switch (this.state) {
            case 2:
                this.menuScreen.pointerPressed(this.pointerX, this.pointerY);
                break;
            case 3:
                this.levelManager.onMenuPointerPressed(this.pointerX, this.pointerY, this.menuScreen);
                break;
            case 4:
                this.levelManager.onPointerPressed(this.pointerX, this.pointerY);
                break;
        }
    }

    /**
     * Handle pointer released
     * @param x x coordinate
     * @param y y coordinate
     */
    protected final void pointerReleased(int x, int y) {
        this.pointerX = x;
        this.pointerY = y;
        // pressCount returns to zero on each release, so a value above one means several presses
        // before a release.
        pressCount = 0;
        switch (this.state) {
            case 2:
                this.menuScreen.pointerReleased(this.pointerX, this.pointerY);
                break;
            case 3:
                this.levelManager.onMenuPointerReleased(this.pointerX, this.pointerY, this.menuScreen);
                break;
            case 4:
                this.levelManager.onPointerReleased(this.pointerX, this.pointerY);
                break;
        }
    }

    /**
     * Handle key pressed
     * @param keyCode key code
     */
    protected final void keyPressed(int keyCode) {
        getGameAction(keyCode);
        switch (this.state) {
            case 2:
                this.menuScreen.keyPressed(keyCode);
                break;
            case 3:
                this.levelManager.onMenuKeyPressed(keyCode, this.menuScreen);
                break;
            case 4:
                this.levelManager.onKeyPressed(keyCode);
                break;
        }
    }

    /**
     * Handle key released
     * @param keyCode key code
     */
    protected final void keyReleased(int keyCode) {
        getGameAction(keyCode);
        switch (this.state) {
            case 2:
                this.menuScreen.keyReleased(keyCode);
                break;
            case 3:
                this.levelManager.onMenuKeyReleased(keyCode, this.menuScreen);
                break;
            case 4:
                this.levelManager.onKeyReleased(keyCode);
                break;
        }
    }


    /**
     * Start level
     */
    public static void startLevel() {
        // Like the other static request methods, this only sets state; the switch in run applies
        // it on its next pass.
        state = 5;
    }

    /**
     * Back to the main menu
     */
    public static void showMainMenu() {
        // Uses loading state 9 rather than 2, so the menu resources and levels load again before
        // the menu shows.
        state = 9;
    }

    /**
     * Exit game
     */
    public static void exitGame() {
        state = 10;
    }

    /**
     * Open the level select
     */
    public static void openLevelSelect() {
        state = 6;
    }

    /**
     * Show mid ad
     */
    public static void showMidAd() {
        state = 11;
    }

    /**
     * Back from the mid-game ad
     */
    public static void returnFromMidAd() {
        // Called from Bunny_The_Runner.returnFromAd when the loop has not stopped; state 13 then
        // restarts the level.
        state = 13;
    }
}
