package zendalin.bunnyadventures.main;

import java.util.Hashtable;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import unnamed.AdLoader;
import unnamed.GameHost;

/**
 * Main MIDlet class for Bunny Runner game
 */
public class Bunny_The_Runner extends MIDlet implements GameHost {

    private GameScreen gameScreen;

    public Displayable gameDisplayable; // Used for returning after ad

    /**
     * Called when MIDlet starts - shows ad first
     */
    protected void startApp() {
        // startApp runs again after each pause; the ad must only be shown on the first start.
        if (gameScreen != null) { // resumed after a pause: the game goes on
            return;
        }
        // Load ad
        Hashtable adProps = new Hashtable();
        adProps.put("viewMandatory", "true");
        adProps.put("zoneId", " ");
        adProps.put("showAt", "start");
        // The game is not created here; it starts only when startGame is called.
        new AdLoader(this, adProps);
    }

    /**
     * Starts the game after ad
     */
    public final void startGame() {
        // If anything here throws, gameScreen stays null, so the next startApp shows the start ad
        // again.
        try {
            Display display = Display.getDisplay(this);
            gameScreen = new GameScreen(false, this);
            Thread gameThread = new Thread(gameScreen);
            gameThread.start();
            display.setCurrent(gameScreen);
            // Remembered so that returnFromAd can put this screen back.
            gameDisplayable = gameScreen;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pauses the app
     */
    protected void pauseApp() {
    }

    /**
     * Destroys the app
     * @param unconditional true if destruction is unconditional
     */
    protected void destroyApp(boolean unconditional) {
    }

    /**
     * Exits the app after showing ad
     */
    public final void exitApp() {
        // destroyApp is empty, so this does not end the MIDlet; only the end ad follows.
        destroyApp(true);
        Hashtable adProps = new Hashtable();
        adProps.put("viewMandatory", "true");
        adProps.put("zoneId", " ");
        adProps.put("showAt", "end");
        new AdLoader(this, adProps);
    }

    /**
     * Returns from ad to game
     */
    public final void returnFromAd() {
        Display display = Display.getDisplay(this);
        display.setCurrent(this.gameDisplayable);
        // After a quit, stopped is true and the game state is left alone. Otherwise state 13 makes
        // the loop restart the level.
        if (!GameScreen.stopped) {
            GameScreen.returnFromMidAd();
        }
    }
}
