/*
 * Drives the game from the main menu into stage 1 with selection 0 and Fire, waiting for state 12
 * and then state 13. It then checks that stage 1's map, enemies and player images are loaded, and
 * that the opening dialogue blocks walking until Fire has read every line.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** Job 8: the loading screen's steps, then play with the stage's opening dialogue. */
public class LoadingTest extends PhoneHarness {

    @Test
    public void startGameLoadsStageOneAndItsDialogueHoldsThePlayer() throws Exception {
        toMainMenu();
        onGameThread(() -> game.selection = 0);
        press(FIRE);
        // The test waits for state 12 before state 13, so the loading state has to be passed
        // through. loadStep is expected back at 0 once play begins.
        waitForState(12);
        waitForState(13);
        assertEquals(0, game.loadStep);

        TileMap map = game.map;
        assertEquals(14, map.tileMap.length);
        assertEquals(130, map.tileMap[0].length);
        // posX + 5 reads the tile just right of the spawn x at foot height, and that tile must be
        // solid.
        assertFalse("ground under the spawn point", map.isOpenTile(game.player.posX + 5, game.player.posY));
        assertNotNull(map.tileSheet);
        assertNotNull(map.mapImages[0]);
        assertEquals(8, game.enemies.enemies.length);
        assertNotNull(game.enemies.mainImage);
        assertNotNull(game.enemies.subImage);
        assertNotNull(game.player.attackImage);
        assertEquals(100, game.player.health);

        assertTrue(game.showFirstDialog);
        waitFor("the opening lines", () -> game.dialogLines != null, 5000);
        int x = game.player.posX;
        press(RIGHT);
        frames(3);
        assertEquals("no walking while a line shows", x, game.player.posX);
        int lines = game.dialogLines.length;
        // The first Fire moves dialogIndex from 0 to 1, and the loop's lines - 1 further presses
        // reach the end, which clears showFirstDialog and dialogLines.
        press(FIRE);
        assertEquals(1, game.dialogIndex);
        for (int i = 1; i < lines; i++) {
            press(FIRE);
        }
        assertFalse(game.showFirstDialog);
        assertNull(game.dialogLines);

        keyDown(RIGHT);
        waitFor("a walk once the dialogue ends", () -> game.player.posX > x, 3000);
        keyUp(RIGHT);
    }
}
