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
    public static int state;
    private static int splashTimer;
    public static boolean stopped = false;

    private Image logoImage;
    private Image splashImage;
    private MenuScreen bunny;
    private LevelManager menu;
    public static GameStateManager gameState;

    public static Bunny_The_Runner midlet;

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
        this.midlet = midlet;
        this.bunny = new MenuScreen();
        this.state = 0;
        this.menu = new LevelManager();
        this.gameState = new GameStateManager();
        graphics = getGraphics();
        screenWidth = getWidth();
        screenHeight = getHeight();
        unnamed.SpriteBase.screenWidth = screenWidth;
        unnamed.SpriteBase.screenHeight = screenHeight;
        pointerX = 0;
        pointerY = 0;
        splashTimer = 0;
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
        if (this.state == 7) {
            GameStateManager.state = 12;
            gameState.update();
            this.menu.pauseGame();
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
                case 2: // Bunny mode
                    clearScreen(this.graphics);
                    this.bunny.paint(this.graphics, this.menu);
                    flushGraphics();
                    break;
                case 3: // Level mode
                    clearScreen(this.graphics);
                    this.menu.paintMenu(this.graphics, this.bunny);
                    flushGraphics();
                    break;
                case 4: // Menu mode
                    clearScreen(this.graphics);
                    this.menu.render(this.graphics);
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
                    this.graphics.drawImage(this.logoImage, 0, 0, 20);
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
                    if (splashTimer > 100) {
                        splashTimer = 0;
                        this.state = 9; // Go to loading
                    }
                    this.flushGraphics();
                    break;
                case 2: // Bunny mode
                    this.bunny.update();
                    break;
                case 4: // Menu mode
                    this.menu.updateState();
                    break;
                case 5: // Start level
                    this.state = 4;
                    this.bunny.unloadResources();
                    this.menu.updateLevels();
                    break;
                case 6: // Pause level
                    this.menu.resetState();
                    this.state = 3; // Level mode
                    break;
                case 7: // Unload bunny
                    this.bunny.unloadResources();
                    break;
                case 9: // Loading
                    GameStateManager.state = 1;
                    this.logoImage = null;
                    this.splashImage = null;
                    this.menu.releaseResources();
                    System.gc();
                    this.bunny.loadResources();
                    this.menu.loadLevels();
                    this.state = 2; // Go to bunny mode
                    break;
                case 10: // Quit
                    stopped = true;
                    this.state = -1;
                    GameStateManager.state = 5;
                    gameState.update();
                    midlet.exitApp();
                    break;
                case 11: // Mid ad
                    this.graphics.setColor(0);
                    this.graphics.fillRect(0, 0, screenWidth, screenHeight);
                    flushGraphics();
                    this.state = 12;
                    midlet.gameDisplayable = this;
                    Hashtable adProps = new Hashtable();
                    adProps.put("zoneId", " ");
                    adProps.put("showAt", "mid");
                    new AdLoader(midlet, adProps);
                    break;
                case 13: // After results
                    LevelManager.resetStateToStart();
                    this.state = 4; // Menu
                    break;
                default:
                    break;
            }
            gameState.update();
            long frameTime = System.currentTimeMillis() - startTime;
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
        pressCount++;
        switch (this.state) {
            case 2:
                this.bunny.pointerPressed(this.pointerX, this.pointerY);
                break;
            case 3:
                this.menu.onMenuPointerPressed(this.pointerX, this.pointerY, this.bunny);
                break;
            case 4:
                this.menu.onPointerPressed(this.pointerX, this.pointerY);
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
        pressCount = 0;
        switch (this.state) {
            case 2:
                this.bunny.pointerReleased(this.pointerX, this.pointerY);
                break;
            case 3:
                this.menu.onMenuPointerReleased(this.pointerX, this.pointerY, this.bunny);
                break;
            case 4:
                this.menu.onPointerReleased(this.pointerX, this.pointerY);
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
                this.bunny.keyPressed(keyCode);
                break;
            case 3:
                this.menu.onMenuKeyPressed(keyCode, this.bunny);
                break;
            case 4:
                this.menu.onKeyPressed(keyCode);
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
                this.bunny.keyReleased(keyCode);
                break;
            case 3:
                this.menu.onMenuKeyNavigated(keyCode, this.bunny);
                break;
            case 4:
                this.menu.onKeyReleased(keyCode);
                break;
        }
    }


    /**
     * Start level
     */
    public static void startLevel() {
        state = 5;
    }

    /**
     * Restart level
     */
    public static void restartLevel() {
        state = 9;
    }

    /**
     * Exit game
     */
    public static void exitGame() {
        state = 10;
    }

    /**
     * Pause level
     */
    public static void pauseLevel() {
        state = 6;
    }

    /**
     * Show mid ad
     */
    public static void showMidAd() {
        state = 11;
    }

    /**
     * Show results
     */
    public static void showResults() {
        state = 13;
    }
}
