package unnamed;

/**
 * Stand-in for the ad SDK's call-back interface (the SDK is not to be had):
 * the ad loader calls the game back through it.
 */
public interface GameHost {

    void startGame();

    void returnFromAd();
}
