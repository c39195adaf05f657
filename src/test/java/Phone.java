import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Displayable;

import org.junit.Assert;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

// Runs the MIDlet in MicroEmulator's headless host, its RecordStore under user.home, and presses its keys
final class Phone {
    /**
     * Negative key codes as handed to keyPressed; digit keys are passed as their char code, as
     * with '9' below.
     */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;
    // what the game printed since the first start
    static final ByteArrayOutputStream log = new ByteArrayOutputStream();

    /**
     * keepStore false removes the .microemulator folder under user.home, so the MIDlet starts with
     * no saved RecordStore.
     */
    static DragonBall start(boolean keepStore) {
        if (!keepStore) {
            delete(new File(System.getProperty("user.home"), ".microemulator"));
        }
        // Output is teed only while log is empty, so later starts after output do not stack
        // another Tee.
        if (log.size() == 0) {
            System.setOut(new PrintStream(new Tee(System.out), true));
            System.setErr(new PrintStream(new Tee(System.err), true));
        }
        // as in the new VM a phone starts the MIDlet in
        GameScreen2.tutorialDone = false;
        GameScreen2.reviveRequested = false;
        // With the system class loader the MIDlet's classes are the ones this test casts to and
        // whose statics it resets.
        Headless.main(new String[] {"--rms", "file", "--resizableDevice", "240", "320", "--usesystemclassloader", "DragonBall"});
        waitFor("the menu", () -> current() instanceof MenuCanvas);
        return (DragonBall) MIDletBridge.getCurrentMIDlet();
    }

    static Displayable current() {
        return display().getCurrent();
    }

    static void press(int key) {
        display().keyPressed(key);
        sleep(150);
        display().keyReleased(key);
        sleep(100);
    }

    static void hold(int key, int millis) {
        display().keyPressed(key);
        sleep(millis);
        display().keyReleased(key);
    }

    /**
     * Up to 500 polls of 20 ms, about 10 s, then one last check that fails the test.
     */
    static void waitFor(String what, BooleanSupplier condition) {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            sleep(20);
        }
        Assert.assertTrue("waited for " + what, condition.getAsBoolean());
    }

    // leaves the open stage's enemy one point of health, then attacks until Goku's victory
    static void winStage(DragonBall game) {
        GameScreen2 stage = game.game;
        // The field name carries the level, such as enemy3 on stage 3.
        setField(field(stage, "enemy" + stage.level), "health", 1);
        // At most 80 presses of about 250 ms each, so about 20 s; state 8 is the victory.
        for (int i = 0; i < 80 && stage.player.getState() != 8; i++) {
            // Refilled each pass so a '9' is never turned down for lack of energy.
            stage.player.energy = 500;
            press(i % 2 == 0 ? FIRE : '9');
        }
        Assert.assertEquals(8, stage.player.getState());
    }

    static int screenIndex() {
        return (Integer) field(current(), "screenIndex");
    }

    static Object field(Object owner, String name) {
        try {
            // getDeclaredField finds only fields declared on the runtime class itself, not
            // inherited ones.
            Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(owner);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    static void setField(Object owner, String name, int value) {
        try {
            Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            f.setInt(owner, value);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    static void sleep(int millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    private static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    /**
     * Children go first, as File.delete fails on a non-empty folder; listFiles gives null for a
     * plain file or a missing path.
     */
    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    private static final class Tee extends OutputStream {
        private final OutputStream out;

        Tee(OutputStream out) {
            this.out = out;
        }

        public void write(int b) {
            // out and err both feed log, possibly from different threads, so writes to it are
            // serialized.
            synchronized (log) {
                log.write(b);
            }
            try {
                out.write(b);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }
    }
}
