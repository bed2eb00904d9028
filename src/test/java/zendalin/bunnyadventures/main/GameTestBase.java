package zendalin.bunnyadventures.main;

import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import org.microemu.app.Headless;
import org.microemu.app.ui.Message;

import unnamed.GameStateManager;
import unnamed.LevelManager;
import unnamed.LevelOverlay;
import unnamed.SpriteBase;

/**
 * Runs the MIDlet in MicroEmulator's Headless mode in this JVM (one start per test class, each
 * class in its own JVM) and drives it through the canvas as a player does.
 */
public abstract class GameTestBase {

    static GameScreen canvas;
    static final List<String> messages = new Vector<>();

    static void startMidlet(String rms) {
        // A home directory per record store name, so each test class keeps its record store files
        // apart.
        System.setProperty("user.home", "target/home-" + rms);
        Message.addListener((level, title, text, error) -> messages.add(title + " " + text));
        // A 240 x 320 screen; the tap coordinates in the tests assume this size.
        Headless.main(new String[] {"--usesystemclassloader", "--rms", rms, "--resizableDevice", "240", "320",
                Bunny_The_Runner.class.getName()});
        // The MIDlet creates its game screen after Headless.main, so wait for it.
        waitFor("the game screen", () -> GameScreen.midlet != null && GameScreen.midlet.gameDisplayable != null);
        canvas = (GameScreen) GameScreen.midlet.gameDisplayable;
    }

    static void waitFor(String what, BooleanSupplier condition) {
        // Polls every millisecond for up to 20 seconds; fail throws and ends the loop.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(1);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    static void tap(int x, int y) {
        // Press and release are sent at once on the test thread.
        canvas.pointerPressed(x, y);
        canvas.pointerReleased(x, y);
    }

    static void key(int code) {
        canvas.keyPressed(code);
        canvas.keyReleased(code);
    }

    /** A field of the game's objects (a Class for a static one), private ones too. */
    static Object get(Object target, String name) {
        // A Class target reads a static field with a null receiver; superclasses are searched so
        // inherited private fields are found too.
        Class<?> type = target instanceof Class ? (Class<?>) target : target.getClass();
        for (; type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(target instanceof Class ? null : target);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
        // No class in the chain declares the name.
        throw new IllegalArgumentException(name);
    }

    static int intOf(Object target, String name) {
        return (Integer) get(target, name);
    }

    static MenuScreen menuScreen() {
        return (MenuScreen) get(canvas, "menuScreen");
    }

    static LevelManager levels() {
        return (LevelManager) get(canvas, "levelManager");
    }

    static int levelState() {
        return intOf(LevelManager.class, "state");
    }

    static Object music() {
        return get(GameStateManager.class, "music");
    }

    /** Waits for the main menu to have laid out its buttons. */
    static void toMainMenu() {
        // The state alone is not enough: a tap needs the button at its laid-out place.
        waitFor("the main menu", () -> GameScreen.state == 2
                && ((SpriteBase) get(menuScreen(), "playButton")).getX() == 90);
    }

    /** Waits for the level select to have laid out its level markers, up to the last one. */
    static void inLevelSelect() {
        waitFor("the level select", () -> GameScreen.state == 3
                && levels().getLevels()[5].getMarker().getX() == 124);
    }

    /** Waits for the level to be played, with its pause button laid out. */
    static void playing() {
        waitFor("the level to play", () -> GameScreen.state == 4 && levelState() == 1
                && ((SpriteBase) get(get(levels(), "input"), "pauseButton")).getX() == 200);
    }

    static void pauseMenu() {
        waitFor("the pause menu", () -> levelState() == 2 && intOf(LevelOverlay.class, "scrollState") == 1);
    }

    static void toLevelSelect() {
        tap(120, 175);
        inLevelSelect();
    }
}
