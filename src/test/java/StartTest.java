/*
 * Boots the phone through the harness, then checks that the game and its music player are loaded
 * and that none of the three checksum-mismatch flags is set. Next it waits for the game canvas,
 * the first logo and state 2, and finally restarts the game to confirm the old render thread ends
 * while a fresh one runs.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Display;

import org.junit.Test;

/** Job 1: the protected splash runs, unlocks and hands over to the game's own screens. */
public class StartTest extends PhoneHarness {

    @Test
    public void splashHandsOverToTheLogosAndTheMusicPrompt() throws Exception {
        startPhone();
        assertNotNull(game);
        assertNotNull("the music player is loaded", game.music);
        assertFalse(PlayerCanvas.isChecksumMismatch0());
        assertFalse(PlayerCanvas.isChecksumMismatch1());
        assertFalse(PlayerCanvas.isChecksumMismatch2());
        waitFor("the game canvas on the screen", () -> Display.getDisplay(CountryMIDlet.instance).getCurrent() == CountryMIDlet.instance.gameCanvas, 5000);
        waitFor("the first logo", () -> game.state == 0 && game.logoImage != null, 5000);
        waitForState(2);
        assertNull("the logos are dropped after 40 ticks", game.logoImage);

        // The old thread is kept here because, after the restart, this field names a thread that
        // must be alive while this one must have ended.
        Thread first = CountryMIDlet.instance.gameCanvas.renderThread;
        CountryMIDlet.instance.restartGame();
        CountryMIDlet.instance.resumeGame();
        // A bounded join keeps a thread that never stops from hanging the test.
        first.join(2000);
        assertFalse("a restart ends the old canvas's thread", first.isAlive());
        assertTrue(CountryMIDlet.instance.gameCanvas.renderThread.isAlive());
    }
}
