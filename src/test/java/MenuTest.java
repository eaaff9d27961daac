/*
 * Runs the music prompt and each main-menu entry with real key presses on one shared game, in name
 * order. a_ must meet the prompt in state 2, which start() waits for. z_ exits the MIDlet, so it
 * has to run last. pick() waits for the menu in state 3, steps Right until the wanted entry is
 * selected, and presses Fire.
 */
import static org.junit.Assert.*;

import javax.microedition.media.Player;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Jobs 2 to 7: the music prompt and the main menu's entries, with the real keys. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest extends PhoneHarness {

    @BeforeClass
    public static void start() throws Exception {
        startPhone();
        waitForState(2);
    }

    static void pick(int entry) throws Exception {
        waitForState(3);
        // Right wraps from 4 to 0 and Left from 0 to 4, as b_ shows by going 0, 4, 0, 1. So this
        // loop reaches any entry from 0 to 4, but it never ends for a number outside that range.
        while (game.selection != entry) {
            press(RIGHT);
        }
        press(FIRE);
    }

    @Test
    public void a_musicPromptF2LeavesItStoppedAndF1StartsIt() throws Exception {
        press(SOFT2);
        waitForState(3);
        assertFalse(game.musicOn);
        assertNotEquals(Player.STARTED, game.music.getState());

        // Setting state 2 by hand brings the prompt back, so F1 can be tried in the same run after
        // F2.
        onGameThread(() -> game.state = 2);
        press(SOFT1);
        waitForState(3);
        assertTrue(game.musicOn);
        assertEquals(Player.STARTED, game.music.getState());
    }

    @Test
    public void b_mainMenuMovesAmongFiveEntriesBothWays() throws Exception {
        waitForState(3);
        onGameThread(() -> game.selection = 0);
        press(LEFT);
        assertEquals(4, game.selection);
        press(RIGHT);
        press(RIGHT);
        assertEquals(1, game.selection);
        press(LEFT);
        assertEquals(0, game.selection);
    }

    @Test
    public void c_helpTurnsPagesAndF2GoesBack() throws Exception {
        pick(1);
        waitForState(5);
        waitFor("the help pages", () -> game.pageCount > 1, 2000);
        press(RIGHT);
        // '6' turns a page as Right does, and '4' as Left does. From page 1 the second '4' leaves
        // scrollPos at 0, so paging stops at the first page.
        press('6');
        assertEquals(2, game.scrollPos);
        press(LEFT);
        assertEquals(1, game.scrollPos);
        press('4');
        press('4');
        assertEquals("no page before the first", 0, game.scrollPos);
        press(SOFT2);
        waitForState(3);
    }

    @Test
    public void d_aboutF2GoesBack() throws Exception {
        pick(3);
        waitForState(6);
        // Fire does not leave the About screen, which stays in state 6, but F2 returns to the
        // menu.
        press(FIRE);
        assertEquals(6, game.state);
        press(SOFT2);
        waitForState(3);
    }

    @Test
    public void e_soundTurnsTheMusicOnAndOffAndAnyKeyReturns() throws Exception {
        pick(2);
        waitForState(4);
        press(SOFT2);
        waitForState(3);
        assertFalse(game.musicOn);
        assertNotEquals(Player.STARTED, game.music.getState());

        pick(2);
        waitForState(4);
        press(SOFT1);
        waitForState(3);
        assertTrue(game.musicOn);
        assertEquals(Player.STARTED, game.music.getState());

        pick(2);
        waitForState(4);
        // '9' is neither soft key, yet it also returns to the menu, and musicOn keeps the true
        // value from the F1 just before.
        press('9');
        waitForState(3);
        assertTrue("another key leaves the music as it was", game.musicOn);
    }

    @Test
    public void z_exitDestroysTheMidlet() throws Exception {
        pick(4);
        waitForMidletDestroyed();
    }
}
