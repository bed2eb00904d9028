package unnamed;

import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

/**
 * Stand-in for the ad SDK's loader (the SDK is not to be had): it shows no ad and
 * calls the game back at once, as the SDK does once its ad is closed.
 */
public final class AdLoader {

    public AdLoader(MIDlet midlet, Hashtable props) {
        String showAt = (String) props.get("showAt");
        if ("start".equals(showAt)) {
            ((GameHost) midlet).startGame();
        } else if ("mid".equals(showAt)) {
            ((GameHost) midlet).returnFromAd();
        } else if ("end".equals(showAt)) {
            midlet.notifyDestroyed();
        }
    }
}
