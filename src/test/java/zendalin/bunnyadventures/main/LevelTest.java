/*
 * Plays the game in MicroEmulator, with the tests run in name order and each one going on from the
 * screen, level and lives the previous one left. They share the running MIDlet, the file record
 * store under target/home-file and bestScore, which ties the first clear in t07 to the high scores
 * in t09 and the restart in t10. Input is sent by tap and key, and state is read through
 * GameTestBase's field getters. play() polls the game and taps a jump whenever shouldJump finds a
 * hole, or an enemy, close ahead.
 */
package zendalin.bunnyadventures.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.game.TiledLayer;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import unnamed.BunnyPlayer;
import unnamed.GameStateManager;
import unnamed.LevelManager;
import unnamed.Option;
import unnamed.ScorePanel;
import unnamed.SpriteBase;
import unnamed.TileMap;

/** Playing the levels, in the order a player meets them, with the progress kept in record store files. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LevelTest extends GameTestBase {

    /**
     * Values of LevelManager.state that the tests wait for; 1 and 2 are the same values
     * GameTestBase's playing and pauseMenu wait for.
     */
    static final int PLAYING = 1, PAUSED = 2, CLEARED = 4, GAME_OVER = 6;
    /**
     * Holds level 1's score from its first clear in t07, which is checked again after the menu, on
     * the high scores and after the restart.
     */
    static int bestScore;

    @BeforeClass
    public static void start() {
        // Deleting the home directory first makes t01 a first run, with no record store yet, so
        // the game has to create one.
        deleteTree(new File("target/home-file"));
        startMidlet("file");
        toMainMenu();
    }

    static void deleteTree(File file) {
        // listFiles gives null for a plain file or a missing path, so the loop then does nothing;
        // children go first because a directory must be empty before it can be deleted.
        File[] children = file.listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            deleteTree(children[i]);
        }
        file.delete();
    }

    static BunnyPlayer bunny() {
        return (BunnyPlayer) get(levels(), "bunny");
    }

    static TileMap map() {
        return (TileMap) get(levels(), "map");
    }

    static int bunnyX() {
        return bunny().getSprite().getX();
    }

    /**
     * Taps are only sent for jumps while both flags are false; t02 shows that a tap made during
     * the landing fall starts no jump.
     */
    static boolean onGround() {
        return !bunny().isJumping() && !bunny().hasLanded();
    }

    static Option level(int i) {
        return levels().getLevels()[i].getData();
    }

    /** Plays as a player would until done: jumps the holes in the ground, and the enemies when told to. */
    static void play(boolean jumpEnemies, BooleanSupplier done) {
        // The condition is polled about every millisecond, so each poll may tap and also checks
        // done; it fails after 20 seconds.
        waitFor("the bunny to get there", () -> {
            if (levelState() == PLAYING && onGround() && shouldJump(jumpEnemies)) {
                tap(120, 100);
            }
            return done.getAsBoolean();
        });
    }

    static boolean shouldJump(boolean jumpEnemies) {
        int x = bunnyX();
        TiledLayer ground = map().getPlatformLayer();
        // The ground tiles are 24 px wide, and the scan starts past the column that holds x + 15.
        // With x = 100 it starts at column 5, whose edge is 20 px ahead, and stops before column
        // 6, which is 44 px ahead (more than 35).
        for (int column = (x + 15) / 24 + 1; column < ground.getColumns() && column * 24 - x <= 35; column++) {
            // Row 11 is the ground row, and an empty cell (0) there is a hole.
            if (ground.getCell(column, 11) == 0) {
                // A hole that is found settles the answer without looking at the enemies.
                return column * 24 - x >= 15;
            }
        }
        Object[] enemies = (Object[]) get(get(levels(), "enemies"), "sprites");
        // The scan stops at the first null slot of the enemies' sprite array.
        for (int i = 0; jumpEnemies && i < enemies.length && enemies[i] != null; i++) {
            int distance = ((unnamed.PatrolSprite) enemies[i]).getSprite().getX() - x;
            // An enemy from 1 to 55 px ahead brings a jump, but only when jumpEnemies is set; t02
            // passes false so that an enemy reaches the bunny.
            if (distance > 0 && distance <= 55) {
                return true;
            }
        }
        return false;
    }

    /**
     * Waits for an overlay button to be laid out where the screen draws it, then a few frames more:
     * the frame that lays it out ends by clearing the pending action, which a tap at once could lose.
     */
    static void buttonAt(String button, int x) throws InterruptedException {
        waitFor(button, () -> ((SpriteBase) get(get(levels(), "input"), button)).getX() == x);
        Thread.sleep(100);
    }

    static void respawned(int lives) {
        // Respawned means the lives are down to the given count, play has started again, and the
        // bunny is alive, under 100 px from the left and with the view scrolled back below 10.
        waitFor("the respawn", () -> bunny().getLives() == lives && levelState() == PLAYING && !bunny().isDead()
                && bunnyX() < 100 && intOf(map(), "scrollX") < 10);
    }

    @Test
    public void t01_firstRunCreatesTheRecordStoreWithLevelOneUnlocked() {
        assertTrue(level(0).isEnabled());
        for (int i = 1; i < 6; i++) {
            assertFalse(level(i).isEnabled());
        }
        // startMidlet set user.home to target/home-file, so MicroEmulator keeps the record store
        // files under it; if the store is missing, the message shows the listing.
        String[] stores = new File("target/home-file/.microemulator/suite-null").list();
        assertTrue(Arrays.toString(stores), Arrays.asList(stores).contains("BUNNY_DATA.rs"));
    }

    @Test
    public void t02_bunnyRunsJumpsBreaksBlocksMeetsEnemiesFallsAndRespawns() {
        toLevelSelect();
        tap(52, 120);
        playing();
        assertEquals(3, bunny().getLives());
        // the view follows the bunny
        int x0 = bunnyX(), scroll0 = intOf(map(), "scrollX");
        waitFor("the bunny to run", () -> bunnyX() >= x0 + 50);
        // The bunny's move and the scroll of the view may differ by up to 10 px, the delta given
        // to assertEquals.
        assertEquals(bunnyX() - x0, intOf(map(), "scrollX") - scroll0, 10);
        // it breaks the block in its way and counts it
        waitFor("a broken block", () -> bunny().getBlocksBroken() == 1);
        // Cell (6, 10) of the stars layer is the block, and t06 finds it back as tile 2 after the
        // restart.
        assertEquals(0, map().getStarsLayer().getCell(6, 10));
        // it jumps on the ground, not in the air
        waitFor("the ground", LevelTest::onGround);
        tap(120, 100);
        assertTrue(bunny().isJumping());
        // A tap made while the jump is falling must not start a new jump.
        waitFor("the fall of the jump", () -> bunny().hasLanded());
        tap(120, 100);
        assertFalse(bunny().isJumping());
        // the hole costs a life and it starts again at the level's start
        respawned(2);
        assertEquals(0, bunny().getBlocksBroken());
        // an enemy launches it
        play(false, () -> (Boolean) get(bunny(), "launched"));
        respawned(1);
    }

    @Test
    public void t03_pauseStopsTimerAndMusicAndResumes() {
        waitFor("the level music", () -> music() != null);
        tap(215, 294);
        pauseMenu();
        assertNull(music());
        long paused = ScorePanel.getElapsedSeconds();
        // Pausing stores the elapsed seconds in pausedSeconds, and the timer holds there.
        assertEquals(paused, get(ScorePanel.class, "pausedSeconds"));
        tap(52, 221); // Sound
        assertFalse(GameStateManager.soundOn);
        tap(52, 221);
        assertTrue(GameStateManager.soundOn);
        // Sound back on does not bring the music while paused: playMusic returns at once while
        // GameStateManager's paused flag is set.
        assertNull(music());
        long resumed = System.currentTimeMillis();
        tap(52, 65); // Resume
        waitFor("the play to resume", () -> levelState() == PLAYING && music() != null);
        // Resume resets the timer's start to a moment no earlier than the time taken just before
        // the tap.
        assertTrue((Long) get(ScorePanel.class, "startMillis") >= resumed);
        // by keys: the pause key, then fire on Resume
        key(-7);
        pauseMenu();
        key(-5);
        waitFor("the play to resume", () -> levelState() == PLAYING && music() != null);
    }

    @Test
    public void t04_hiddenMidLevelPausesAndShowsThePauseMenu() {
        // hideNotify sets state 7 at once, but the music only stops once GameStateManager.update
        // handles the command, so the test waits for it.
        canvas.hideNotify();
        assertEquals(7, GameScreen.state);
        waitFor("the music to stop", () -> music() == null);
        canvas.showNotify();
        // Shown again, the screen goes back to state 4 but stays in the pause menu, and play goes
        // on only on Resume.
        assertEquals(4, GameScreen.state);
        pauseMenu();
        tap(52, 65);
        waitFor("the play to resume", () -> levelState() == PLAYING);
    }

    @Test
    public void t05_noLivesLeftIsGameOver() {
        // The bunny has 1 life left from t02, and with no taps now it loses that one too.
        waitFor("the game over", () -> levelState() == GAME_OVER);
        assertEquals(0, bunny().getLives());
        waitFor("the music to stop", () -> music() == null);
    }

    @Test
    public void t06_restartShowsTheMidGameAdThenStartsTheLevelAgain() throws InterruptedException {
        BunnyPlayer before = bunny();
        buttonAt("restartButton", 110);
        tap(132, 237); // Restart: the level starts again only once the mid-game ad calls back
        playing();
        // The restart makes a new bunny and puts back the broken block.
        assertTrue(before != bunny());
        assertEquals(3, bunny().getLives());
        assertEquals(2, map().getStarsLayer().getCell(6, 10));
        assertEquals(0, LevelManager.currentLevel);
    }

    @Test
    public void t07_clearingEachLevelScoresSavesAndUnlocksTheNext() throws InterruptedException {
        for (int i = 0; i < 6; i++) {
            play(true, () -> levelState() == CLEARED);
            assertEquals(i, LevelManager.currentLevel);
            BunnyPlayer bunny = bunny();
            int seconds = ScorePanel.getElapsedSeconds();
            // For example, 5 blocks in 120 s give 5 * 10 + (180 - 120) * 10 = 650.
            assertEquals(bunny.getBlocksBroken() * 10 + (180 - seconds) * 10, bunny.getScore());
            assertEquals(bunny.getScore(), level(i).getScore());
            // At the sixth level, (i + 1) % 6 checks level 1 again, which is already enabled.
            assertTrue(level((i + 1) % 6).isEnabled());
            if (i == 0) {
                // Menu, then level 2 as read back from the record store
                bestScore = bunny.getScore();
                buttonAt("menuButton", 40);
                tap(62, 237);
                toMainMenu();
                assertEquals(bestScore, level(0).getScore());
                toLevelSelect();
                tap(99, 120);
            } else {
                buttonAt("nextButton", 140);
                tap(160, 237); // Next
            }
            playing();
        }
        assertEquals(0, LevelManager.currentLevel); // the last level's Next goes back to level 1
    }

    @Test
    public void t08_bestScoreIsOnlyRaisedAndTheTimeBonusOnlyUnder180Seconds() {
        // With the stored best at the maximum, any new score is lower and must leave it as it is.
        level(0).setScore(Integer.MAX_VALUE);
        play(true, () -> levelState() == CLEARED);
        assertEquals(Integer.MAX_VALUE, level(0).getScore());
        BunnyPlayer bunny = bunny();
        bunny.updateScore(179);
        // At 179 s the bonus is (180 - 179) * 10 = 10; at 180 s it is 0.
        assertEquals(bunny.getBlocksBroken() * 10 + 10, bunny.getScore());
        bunny.updateScore(180);
        assertEquals(bunny.getBlocksBroken() * 10, bunny.getScore());
    }

    @Test
    public void t09_highScoresShowEachLevelsBestFromTheRecordStore() throws InterruptedException {
        buttonAt("menuButton", 40);
        tap(62, 237); // Menu
        toMainMenu();
        assertEquals(bestScore, level(0).getScore());
        MenuScreen menu = menuScreen();
        // Opens the more panel, whose second button leads to the high scores.
        tap(200, 285);
        waitFor("the more panel", () -> (Boolean) get(menu, "moreOpen"));
        tap(200, 213);
        assertEquals(2, intOf(menu, "screenState"));
        waitFor("the high scores", () -> ((SpriteBase) get(menu, "highScoreBackButton")).getY() == 280);
        tap(26, 296); // Back
        assertEquals(0, intOf(menu, "screenState"));
    }

    @Test
    public void t10_progressIsReadBackOnTheNextStart() throws InterruptedException {
        toLevelSelect();
        key(-7); // exit key
        waitFor("the game to stop", () -> GameScreen.stopped);
        // Joins the game loop thread, found by GameScreen.run in its stack, so that the old game
        // has ended before the statics are reset and a new MIDlet starts in this JVM.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (Arrays.toString(thread.getStackTrace()).contains("GameScreen.run")) {
                thread.join();
            }
        }
        // With midlet cleared, startMidlet waits for the new MIDlet and not the old one.
        GameScreen.stopped = false;
        GameScreen.midlet = null;
        startMidlet("file");
        toMainMenu();
        assertEquals(bestScore, level(0).getScore());
        for (int i = 0; i < 6; i++) {
            assertTrue(level(i).isEnabled());
            assertTrue(level(i).getScore() > 0);
        }
    }
}
