import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Displayable;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;
import org.microemu.device.j2se.J2SEButton;
import org.microemu.device.j2se.J2SEInputMethod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Runs the game the way its host does: MicroEmulator without a window, its J2SE device with the
 * handset descriptor, record stores in memory, the MIDlet started by its class name. Keys go in
 * through the device's buttons, so they carry the codes the descriptor gives them.
 *
 * The game loop has no timer of its own: a handset's display set its pace. This display keeps that
 * pace with the phone window's code (Handset), holding each paint of the road for FRAME
 * milliseconds, shorter than the window's frame, so the game runs at a phone's speed and a test can
 * watch it without waiting long.
 */
public class Phone {
    public static final int FRAME = 15;
    public static RoadToNowhere midlet;

    /** Starts the MIDlet as the host does. */
    public static RoadToNowhere boot() {
        Headless.main(new String[] {"--device", "handset/device.xml", "--rms", "memory",
                "--appclassloader", "system", "RoadToNowhere"});
        midlet = (RoadToNowhere) MIDletBridge.getCurrentMIDlet();
        Thread display = new Thread(() -> Handset.keepPace(midlet, FRAME));
        display.setDaemon(true);
        display.start();
        return midlet;
    }

    /**
     * Starts the MIDlet; keys hurry the logos and the loading on, and once the title is up and the
     * loading done, a key opens the menu.
     */
    public static RoadToNowhere start() {
        boot();
        waitFor("the first logo", 5000, () -> current() instanceof SplashScreen);
        SplashScreen splash = (SplashScreen) current();
        while (!splash.loading) {
            press("SELECT");
        }
        waitFor("the title", 10000, () -> (Boolean) field(splash, "loaded") && !running("SplashScreen$2"));
        press("SELECT");
        waitFor("the menu", 5000, () -> current() instanceof MenuScreen);
        return midlet;
    }

    public static boolean running(String className) {
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                if (frame.getClassName().equals(className)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static Displayable current() {
        return MIDletBridge.getMIDletAccess(midlet).getDisplayAccess().getCurrent();
    }

    private static J2SEButton button(String name) {
        for (Enumeration e = DeviceFactory.getDevice().getButtons().elements(); e.hasMoreElements();) {
            J2SEButton b = (J2SEButton) e.nextElement();
            if (b.getName().equals(name)) {
                return b;
            }
        }
        throw new IllegalArgumentException("no button " + name);
    }

    /** A key held down: straight to the display, as the device's own keyboard hands it on. */
    public static void hold(String name) {
        MIDletBridge.getMIDletAccess(midlet).getDisplayAccess().keyPressed(button(name).getKeyCode());
    }

    public static void release(String name) {
        MIDletBridge.getMIDletAccess(midlet).getDisplayAccess().keyReleased(button(name).getKeyCode());
        sleep(2 * FRAME);
    }

    /** A key pressed and let go through the device's buttons, which also fire screen commands. */
    public static void press(String name) {
        J2SEInputMethod keys = (J2SEInputMethod) DeviceFactory.getDevice().getInputMethod();
        keys.buttonPressed(button(name), '\0');
        sleep(20);
        keys.buttonReleased(button(name), '\0');
        sleep(80);
    }

    public static void waitFor(String what, long millis, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            assertTrue("waited in vain for " + what, System.currentTimeMillis() < end);
            sleep(10);
        }
    }

    /** From the menu, starts a new game and gets past the stage intro with a key. */
    public static GameScreen newGame() {
        press("SELECT");
        return play();
    }

    /** From the menu, loads a stage reached before (stored as the game stores it): its intro shows. */
    public static GameScreen chooseStage(int stage) throws Exception {
        MenuScreen.saveLevel((byte) stage);
        press("DOWN");
        press("SELECT");
        waitFor("the list of levels", 5000, () -> ((MenuScreen) current()).screenState == MenuScreen.SCREEN_LEVELS);
        press("UP");
        press("SELECT");
        waitFor("the stage intro", 10000, () -> current() instanceof SplashScreen2);
        assertEquals(stage, midlet.gameScreen.stage);
        return midlet.gameScreen;
    }

    public static GameScreen playStage(int stage) throws Exception {
        chooseStage(stage);
        return play();
    }

    /** Waits for the stage intro, gets past it with a key and waits for the road. */
    public static GameScreen play() {
        waitFor("the stage intro", 10000, () -> current() instanceof SplashScreen2);
        sleep(300);
        hold("SELECT");
        GameScreen game = midlet.gameScreen;
        waitFor("the road", 10000, () -> current() == game && game.state == 0 && game.player != null && !game.paused);
        release("SELECT");
        return game;
    }

    /** Gear 0: the road stops. */
    public static void stopScroll(GameScreen game) {
        press("1");
        waitFor("gear 0", 2000, () -> game.player.gear == 0);
    }

    /** The first enemy of a kind on the road, or null. */
    public static Monster enemy(GameScreen game, int kind) {
        for (Object m : game.monsters.toArray()) {
            if (((Monster) m).kind == kind) {
                return (Monster) m;
            }
        }
        return null;
    }

    /** How far the car has come along a sub-level that runs up the screen. */
    public static int distance(GameScreen game) {
        return game.level.levelInfo[game.level.currentLevel - 1][1] - 1 - game.level.cursorRow;
    }

    public static Object field(Object owner, String name) {
        try {
            Field f = (owner instanceof Class ? (Class) owner : owner.getClass()).getDeclaredField(name);
            f.setAccessible(true);
            return f.get(owner instanceof Class ? null : owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The records of a store, in the order they were added. */
    public static List<String> records(String store) throws Exception {
        RecordStore s = RecordStore.openRecordStore(store, false);
        List<String> r = new ArrayList<String>();
        for (int id = 1; id < s.getNextRecordID(); id++) {
            try {
                r.add(new String(s.getRecord(id)));
            } catch (InvalidRecordIDException deleted) {
                // ids of deleted records stay unused
            }
        }
        s.closeRecordStore();
        return r;
    }

    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
