package zendalin.bunnyadventures.main;

import javax.microedition.io.ConnectionNotFoundException;

/**
 * Thread to open links
 */
final class LinkOpener extends Thread {

    private final String url;

    /**
     * Constructor
     * @param menuScreen the menu screen
     * @param url the URL to open
     */
    LinkOpener(MenuScreen menuScreen, String url) {
        this.url = url;
    }

    /**
     * Opens the URL
     */
    public final void run() {
        try {
            // Runs on its own thread because platformRequest may block. A missing handler is only
            // printed.
            GameScreen.midlet.platformRequest(this.url);
        } catch (ConnectionNotFoundException cnfe) {
            cnfe.printStackTrace();
        }
    }
}
