/*
 * Walks through the menus on a single start of the MIDlet with the memory record store, with the
 * tests run in name order and each one going on from the screen the previous one left, until t09
 * destroys the MIDlet. The start records each GameScreen.state it passes through, and the tests
 * then check the buttons, the panels, the sound toggle and the music that GameStateManager plays,
 * reading fields of MenuScreen through GameTestBase.
 */
package zendalin.bunnyadventures.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

import unnamed.GameStateManager;

/** The menus, in the order a player meets them, on one start of the MIDlet. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest extends GameTestBase {

    /**
     * The GameScreen.state values passed through during the start, each one recorded once per
     * change.
     */
    static final List<Integer> statesSeen = new ArrayList<>();

    @BeforeClass
    public static void start() {
        startMidlet("memory");
        waitFor("the main menu", () -> {
            // Adds a state only when it differs from the last one recorded, so each run of polls
            // on the same state counts once.
            if (statesSeen.isEmpty() || statesSeen.get(statesSeen.size() - 1) != GameScreen.state) {
                statesSeen.add(GameScreen.state);
            }
            return GameScreen.state == 2;
        });
        toMainMenu();
    }

    @Test
    public void t01_startShowsLogoSplashThenTheMenuWithItsMusic() {
        assertEquals(Integer.valueOf(0), statesSeen.get(0));
        // State 0 must come first and state 1 later, before the menu's state 2.
        assertTrue(statesSeen.toString(), statesSeen.indexOf(1) > 0);
        waitFor("the menu music", () -> music() != null);
        // GameStateManager keeps the track it last played.
        assertEquals("/menu_music.wav", get(GameStateManager.class, "track"));
    }

    @Test
    public void t02_playOpensLevelSelectByTouchAndByFireKey() {
        tap(220, 10); // the top right corner of the main menu: nothing, and no exit left for the level select
        toLevelSelect();
        tap(26, 296); // Back
        toMainMenu();
        key(-5);
        inLevelSelect();
        // Key -6 backs out of the level select, as key -5 (fire) opened it.
        key(-6); // Back
        toMainMenu();
    }

    @Test
    public void t03_settingsOpenCloseAndSoundToggles() {
        MenuScreen menu = menuScreen();
        tap(26, 290);
        waitFor("the settings panel", () -> (Boolean) get(menu, "settingsOpen"));
        // Sound off makes GameStateManager close its player and set it to null.
        tap(27, 170);
        assertFalse(GameStateManager.soundOn);
        assertNull(music());
        tap(27, 170);
        assertTrue(GameStateManager.soundOn);
        // Sound on plays again at once, since the menu track is still set and nothing has paused
        // it.
        assertNotNull(music());
        // Key -6 closes the settings panel when it is open and opens it when it is closed.
        key(-6);
        waitFor("the settings panel to close", () -> !(Boolean) get(menu, "settingsOpen"));
        key(-6);
        waitFor("the settings panel", () -> (Boolean) get(menu, "settingsOpen"));
        // fire with no item chosen lets the settings button go: a later touch leaves the panel open
        key(-5);
        tap(120, 60);
        assertFalse((Boolean) get(menu, "settingsClosing"));
    }

    @Test
    public void t04_aboutSlidesInAndBackSlidesItOut() {
        MenuScreen menu = menuScreen();
        tap(27, 210);
        waitFor("the about panel", () -> intOf(menu, "screenState") == 1 && intOf(menu, "subState") == 2);
        tap(209, 292);
        waitFor("the about panel to leave", () -> intOf(menu, "screenState") == 0);
        // After leaving, the panel sits at a negative scroll offset.
        assertTrue(intOf(menu, "scrollOffset") < 0);
    }

    @Test
    public void t05_helpSlidesInAndBackSlidesItOut() {
        MenuScreen menu = menuScreen();
        tap(27, 244);
        waitFor("the help panel", () -> intOf(menu, "screenState") == 3 && intOf(menu, "subState") == 6);
        tap(209, 292);
        waitFor("the help panel to leave", () -> intOf(menu, "screenState") == 0);
        assertTrue(intOf(menu, "scrollOffset") < 0);
    }

    @Test
    public void t06_moreOpensAndItsLinksGoToTheBrowser() {
        MenuScreen menu = menuScreen();
        tap(200, 285);
        waitFor("the more panel", () -> (Boolean) get(menu, "moreOpen"));
        // The link taps open the browser through the platform, and the Message listener of
        // startMidlet collects what the emulator reports for them.
        tap(200, 180);
        tap(200, 243);
        waitFor("the social page link", () -> messages.toString().contains("https://social.example/gamestudio"));
        waitFor("the store link", () -> messages.toString().contains("http://store.example/publisher/gamestudio/"));
        tap(200, 285);
        waitFor("the more panel to close", () -> !(Boolean) get(menu, "moreOpen"));
    }

    @Test
    public void t07_hiddenAndShownMenuPausesAndResumesTheMusic() throws Exception {
        canvas.hideNotify();
        // Hidden, the menu's music is closed; shown again, it starts anew.
        waitFor("the music to pause", () -> music() == null);
        canvas.showNotify();
        waitFor("the music to resume", () -> music() != null);
        // the phone pauses the MIDlet and resumes it: the same game goes on
        MIDletBridge.getMIDletAccess(GameScreen.midlet).pauseApp();
        MIDletBridge.getMIDletAccess(GameScreen.midlet).startApp();
        assertTrue(GameScreen.midlet.gameDisplayable == canvas);
        assertEquals(2, GameScreen.state);
    }

    @Test
    public void t08_lockedLevelDoesNotStartTheUnlockedOneDoes() {
        toLevelSelect();
        tap(99, 120); // level 2, locked
        // A tap on a locked level leaves the level select in state 3.
        assertEquals(3, GameScreen.state);
        tap(52, 120); // level 1
        playing();
    }

    @Test
    public void t09_exitFromLevelSelectStopsMusicAndDestroysTheMidlet() {
        // Leaves the level that t08 started, through the pause menu's Menu.
        tap(215, 294); // pause
        pauseMenu();
        tap(52, 170); // Menu
        toMainMenu();
        toLevelSelect();
        tap(220, 300); // exit icon
        // Destroying the MIDlet stops the game loop and leaves no music player open.
        waitFor("the MIDlet to be destroyed", () -> MIDletBridge.getCurrentMIDlet() != GameScreen.midlet);
        assertTrue(GameScreen.stopped);
        assertNull(music());
    }
}
