/*
 * Walks each stage into the next, from stage 1 to the ending, then checks pause and the in-game
 * menu, all on one shared game in name order. d_ leaves the game on the main menu, and f_ ends by
 * destroying the MIDlet. walkRightUntil holds Right for up to 10 s until its condition holds.
 * menuPick opens the in-game menu in state 9, steps the selection with Right or '6' and chooses
 * with Fire or '5'.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.media.Player;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Jobs 12 to 14 and the music: stages to the ending, pause and the in-game menu. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StageTest extends PhoneHarness {

    @BeforeClass
    public static void start() throws Exception {
        toMainMenu();
    }

    static void walkRightUntil(String what, java.util.function.BooleanSupplier done) throws Exception {
        keyDown(RIGHT);
        waitFor(what, done, 10000);
        keyUp(RIGHT);
    }

    @Test
    public void a_stageOneRightEdgeLoadsStageTwo() throws Exception {
        playStage(1);
        clearEnemies();
        Object stageOneTiles = game.map.tileSheet;
        // x 3040 at y 120 is near stage 1's right edge at a height the exit accepts, so walking
        // right crosses it.
        placePlayer(3040, 120, 0);
        walkRightUntil("stage 2", () -> game.chapter == 2);
        waitForState(13);
        assertTrue(game.showFirstDialog);
        assertEquals(20, game.map.tileMap.length);
        assertEquals(120, game.map.tileMap[0].length);
        // assertNotSame compares references, so stage 2 must hold a different tile sheet object.
        // posY 288 is where stage 2 places the player.
        assertNotSame("stage 2 has its own tiles", stageOneTiles, game.map.tileSheet);
        assertEquals(11, game.enemies.enemies.length);
        assertEquals(288, game.player.posY);
    }

    @Test
    public void b_stageTwoClosingDialogueLoadsStageThree() throws Exception {
        playStage(2);
        clearEnemies();
        placePlayer(2830, 96, 0);
        walkRightUntil("the closing dialogue", () -> game.showSecondDialog);
        waitFor("its lines", () -> game.dialogLines != null, 3000);
        int lines = game.dialogLines.length;
        // Each line of the dialogue takes one Fire, and chapter stays 2 until the last one. Only
        // then does stage 3 load, with 113 columns and 5 enemies.
        for (int i = 0; i < lines; i++) {
            assertEquals(2, game.chapter);
            press(FIRE);
        }
        assertEquals(3, game.chapter);
        waitForState(13);
        assertEquals(113, game.map.tileMap[0].length);
        assertEquals(5, game.enemies.enemies.length);
        assertTrue(game.showFirstDialog);
    }

    @Test
    public void c_stageThreeRightEdgeLoadsStageFour() throws Exception {
        playStage(3);
        clearEnemies();
        // y 72 is under the limit of 85 that stage 3's exit checks.
        placePlayer(2650, 72, 0);
        walkRightUntil("stage 4", () -> game.chapter == 4);
        waitForState(13);
        assertEquals(6, game.enemies.enemies.length);
        assertEquals(120, game.player.posY);
    }

    @Test
    public void d_theBossDialogueEndsInTheEndingAndTheMenu() throws Exception {
        playStage(4);
        clearEnemies();
        placePlayer(2600, 264, 0);
        walkRightUntil("the boss dialogue", () -> game.showSecondDialog);
        waitFor("its lines", () -> game.dialogLines != null, 3000);
        // Reading the boss dialogue to its end gives state 11 with chapter back at 1. The ending
        // then returns to the menu on its own within 40 s.
        while (game.showSecondDialog) {
            press(FIRE);
        }
        assertEquals(11, game.state);
        assertEquals(1, game.chapter);
        waitFor("the ending to scroll to the menu", () -> game.state == 3, 40000);
    }

    @Test
    public void e_pauseStopsTheMusicAndResumesWherePlayWas() throws Exception {
        playStage(1);
        clearEnemies();
        // Entry 2 opens the sound screen, where F1 turns the music on and returns to state 9, and
        // Fire resumes play.
        menuPick(2, "r");
        press(SOFT1);
        waitForState(9);
        press(FIRE);
        waitForState(13);
        assertEquals(Player.STARTED, game.music.getState());

        // F2 during play pauses into state 8 and stops the music. frames(3) only sleeps 240 ms
        // here, because frames counts player frames only in state 13. F2 again resumes state 13
        // and restarts the music.
        press(SOFT2);
        assertEquals(8, game.state);
        assertNotEquals(Player.STARTED, game.music.getState());
        frames(3);
        press(SOFT2);
        assertEquals(13, game.state);
        assertEquals(Player.STARTED, game.music.getState());

        // Showing another Displayable takes the game to state 8 and stops the music. Putting the
        // canvas back keeps state 8 until F2 is pressed.
        onGameThread(() -> Display.getDisplay(CountryMIDlet.instance).setCurrent(new Form("call")));
        waitForState(8);
        waitFor("the music to stop", () -> game.music.getState() != Player.STARTED, 3000);
        onGameThread(() -> Display.getDisplay(CountryMIDlet.instance).setCurrent(CountryMIDlet.instance.gameCanvas));
        waitFor("the canvas back", () -> CountryMIDlet.instance.gameCanvas.isShown(), 3000);
        assertEquals("showing the canvas again does not resume", 8, game.state);
        press(SOFT2);
        assertEquals(13, game.state);
        assertEquals(Player.STARTED, game.music.getState());
    }

    /**
     * keys is read in a cycle, so entry 3 with "r6" would press Right, '6', Right. Even entries
     * are chosen with Fire and odd ones with '5', so both select keys get used.
     */
    static void menuPick(int entry, String keys) throws Exception {
        press(SOFT1);
        assertEquals(9, game.state);
        onGameThread(() -> game.selection = 0);
        for (int i = 0; i < entry; i++) {
            press(keys.charAt(i % keys.length()) == 'r' ? RIGHT : '6');
        }
        assertEquals(entry, game.selection);
        press(entry % 2 == 0 ? FIRE : '5');
    }

    @Test
    public void f_inGameMenuEntries() throws Exception {
        playStage(1);
        clearEnemies();
        menuPick(0, "r");
        assertEquals("continue", 13, game.state);

        // With "r6", Right then '6' reach entry 2, the sound screen. F2 there turns the music off
        // and returns to the menu, where Left gives 4 and '6' wraps back to 0.
        menuPick(2, "r6");
        assertEquals("sound", 4, game.state);
        press(SOFT2);
        waitForState(9);
        assertFalse(game.musicOn);
        press(LEFT);
        assertEquals(4, game.selection);
        press('6');
        assertEquals(0, game.selection);
        press(FIRE);
        waitForState(13);

        menuPick(3, "6");
        assertEquals("help", 5, game.state);
        press(SOFT2);
        waitForState(9);
        press('5');
        waitForState(13);

        // Entry 1 leaves play for the main menu with chapter 1. playStage then reloads the stage
        // so entry 4 can exit and destroy the MIDlet, which is why this test comes last by name.
        menuPick(1, "r");
        assertEquals("main menu", 3, game.state);
        assertEquals(1, game.chapter);

        playStage(1);
        menuPick(4, "r");
        waitForMidletDestroyed();
    }
}
