import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;

import org.microemu.app.Headless;

/**
 * Starts the real CountryMIDlet once per test JVM in MicroEmulator's Headless host, lets the
 * splash hand over, and drives the game as a player does: keys go to GameCanvas on the
 * emulator's event thread, between the frames that GameCanvas's own thread asks for.
 */
public abstract class PhoneHarness {

    /**
     * Negative codes for the arrow, fire and soft keys, passed straight to GameCanvas.keyPressed.
     * Digit keys are passed as their characters, such as '5'.
     */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT1 = -6, SOFT2 = -7;

    /**
     * This is static, so every test class in the JVM drives the same game and starts from whatever
     * state the previous test left.
     */
    static GameScreen game;

    static synchronized void startPhone() throws Exception {
        // A second call returns at once, so the emulator starts only once per JVM.
        if (game != null) {
            return;
        }
        Thread host = new Thread(() -> Headless.main(new String[] { "--usesystemclassloader", "CountryMIDlet" }));
        // A daemon thread, so the running emulator does not keep the test JVM alive.
        host.setDaemon(true);
        host.start();
        waitFor("the game canvas", () -> CountryMIDlet.instance != null && CountryMIDlet.instance.gameCanvas != null, 60000);
        game = CountryMIDlet.instance.gameCanvas.game;
    }

    /** Runs r on the emulator's event thread, so that no frame runs while it does. */
    static void onGameThread(Runnable r) throws Exception {
        final Object done = new Object();
        final boolean[] ran = { false };
        final Throwable[] failure = { null };
        Display.getDisplay(CountryMIDlet.instance).callSerially(() -> {
            try {
                r.run();
            } catch (Throwable t) {
                failure[0] = t;
            }
            // ran is set under the same lock the caller waits on, so the notify cannot slip in
            // between the caller's check and its wait.
            synchronized (done) {
                ran[0] = true;
                done.notifyAll();
            }
        });
        synchronized (done) {
            // Waits at most 5 s, polling every 100 ms. If r has not run by then, this returns
            // without an error.
            long end = System.currentTimeMillis() + 5000;
            while (!ran[0] && System.currentTimeMillis() < end) {
                done.wait(100);
            }
        }
        // Errors, including a failed assertion inside r, are rethrown unchanged so JUnit reports
        // them as failures. Other throwables are wrapped.
        if (failure[0] instanceof Error) {
            throw (Error) failure[0];
        }
        if (failure[0] != null) {
            throw new RuntimeException(failure[0]);
        }
    }

    static void keyDown(int key) throws Exception {
        onGameThread(() -> CountryMIDlet.instance.gameCanvas.keyPressed(key));
    }

    static void keyUp(int key) throws Exception {
        onGameThread(() -> CountryMIDlet.instance.gameCanvas.keyReleased(key));
    }

    static void press(int key) throws Exception {
        // Press and release are two separate calls, so a frame may run between them.
        keyDown(key);
        keyUp(key);
    }

    static void waitFor(String what, BooleanSupplier condition, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        // The condition is read on the test thread without locking and polled every 20 ms.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(20);
        }
    }

    static void waitForState(int state) throws Exception {
        // The message is built when the wait starts, so "now" shows the state at that moment, not
        // at the timeout.
        waitFor("state " + state + " (now " + (game == null ? "-" : "" + game.state) + ")", () -> game.state == state, 20000);
    }

    /** Exit (state 7) destroys the MIDlet: the host takes the screen back from it. */
    static void waitForMidletDestroyed() throws Exception {
        waitFor("the MIDlet to leave the screen", () -> org.microemu.MIDletBridge.getCurrentMIDlet() != CountryMIDlet.instance, 5000);
    }

    /** Lets the game run the given number of its own 80 ms frames. */
    static void frames(int count) throws Exception {
        long target = game.player.frameCount + count;
        // player.frameCount is waited on only in state 13. In any other state this just sleeps 80
        // ms per frame.
        if (game.state == 13) {
            waitFor(count + " frames", () -> game.player.frameCount >= target, 80L * count + 5000);
        } else {
            Thread.sleep(80L * count);
        }
    }

    /** From the start, answers the music prompt and stops on the main menu. */
    static void toMainMenu() throws Exception {
        startPhone();
        waitForState(2);
        press(SOFT2);
        waitForState(3);
    }

    /**
     * Loads a stage through the loading screen, as the continue prompt's F1 does, and reads its
     * opening dialogue away with Enter.
     */
    static void playStage(int stage) throws Exception {
        onGameThread(() -> {
            game.chapter = stage;
            game.showFirstDialog = true;
            game.showSecondDialog = false;
            game.dialogIndex = 0;
            game.dialogLines = null;
            game.state = 12;
        });
        waitForState(13);
        waitFor("the opening dialogue", () -> game.dialogLines != null, 5000);
        while (game.showFirstDialog) {
            press(FIRE);
        }
    }

    /** Puts the player at a spot of the map, idle and facing the given way. */
    static void placePlayer(int x, int y, int facing) throws Exception {
        onGameThread(() -> {
            PlayerCanvas p = game.player;
            p.posX = x;
            p.posY = y;
            p.facing = (byte) facing;
            p.state = 0;
            p.frame = 0;
            // moving and actionLock are cleared too, so no movement or action from before carries
            // over.
            p.moving = false;
            p.actionLock = false;
        });
    }

    /** Parks every enemy of the stage so that none takes part. */
    static void clearEnemies() throws Exception {
        onGameThread(() -> {
            for (short[] enemy : game.enemies.enemies) {
                // Marks the enemy inactive and moves it 1000 px left of the map's start.
                enemy[game.enemies.activeIndex] = 0;
                enemy[game.enemies.xIndex] = -1000;
            }
        });
    }
}
