/*
 * Plays stage 1 through walking, bar hanging, the wall dodge, fights with enemies 0 and 1, and the
 * death-and-continue path. Each test reloads the stage with playStage, and most first park the
 * enemies. The player states checked by number are the ones their messages or steps name: 7 run, 5
 * crouch, 6 crawl, 9 hang, 10 move along the bar, 8 dodge, 23 kill from behind and 12 death
 * frames. The continue prompt is game state 17.
 */
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

/** Jobs 9 to 11 on stage 1: moving, fighting, being hurt, dying and the continue prompt. */
public class PlayTest extends PhoneHarness {

    @BeforeClass
    public static void start() throws Exception {
        toMainMenu();
    }

    @Test
    public void walkRunJumpAndTheCameraFollows() throws Exception {
        playStage(1);
        clearEnemies();
        placePlayer(10, 288, 1);
        // The player starts at x 10 on the ground at y 288, facing 1, and Right turns it to facing
        // 0. cameraX falls as the view moves right, because it holds the map's negative offset.
        int camera = game.cameraX;
        keyDown(RIGHT);
        waitFor("a walk", () -> game.player.state == 1 && game.player.posX > 100, 5000);
        assertEquals(0, game.player.facing);
        assertTrue("the camera follows", game.cameraX < camera);
        keyUp(RIGHT);
        waitFor("idle", () -> game.player.state == 0, 2000);

        // The tap and the following keyDown happen with no wait between them, so the double tap is
        // complete before any frame runs and state 7 can be read at once.
        press(RIGHT);
        keyDown(RIGHT);
        assertEquals("a double tap runs", 7, game.player.state);
        int x = game.player.posX;
        frames(3);
        assertTrue(game.player.posX > x);
        keyUp(RIGHT);
        waitFor("idle", () -> game.player.state == 0, 2000);

        press(UP);
        // A jump rises above y 250 and lands back on the ground at y 288, where the state returns
        // to 0.
        waitFor("the rise", () -> game.player.posY < 250, 3000);
        waitFor("the landing", () -> game.player.state == 0 && game.player.posY == 288, 5000);
    }

    @Test
    public void crouchCrawlHangAndMoveAlongTheBar() throws Exception {
        playStage(1);
        clearEnemies();
        placePlayer(260, 288, 0);
        // At x 260 Down crouches. Holding Right crawls, releasing it returns to the crouch, and Up
        // stands because no tile is above.
        press(DOWN);
        assertEquals(5, game.player.state);
        keyDown(RIGHT);
        assertEquals("crawl", 6, game.player.state);
        frames(3);
        keyUp(RIGHT);
        assertEquals(5, game.player.state);
        press(UP);
        assertEquals("stands up where nothing is above", 0, game.player.state);

        // Stage 1 has a bar over x 192..359, three tiles above the ground: jump, hang and move along.
        placePlayer(250, 288, 0);
        // A jump at x 250, under the bar, catches it in state 9. Holding Right moves along the bar
        // and releasing hangs again with a larger posX, and Down drops the player back to y 288.
        press(UP);
        waitFor("the hang", () -> game.player.state == 9, 3000);
        int x = game.player.posX;
        keyDown(RIGHT);
        assertEquals("moves along the bar", 10, game.player.state);
        frames(4);
        keyUp(RIGHT);
        assertEquals(9, game.player.state);
        assertTrue(game.player.posX > x);
        press(DOWN);
        waitFor("the drop to the ground", () -> game.player.state == 0 && game.player.posY == 288, 5000);
    }

    @Test
    public void wallDodgeFromTheAir() throws Exception {
        playStage(1);
        clearEnemies();
        // Against the step at x 480 the jump cannot go on to the right, and Up in the air dodges.
        placePlayer(455, 288, 0);
        // '3' starts a jump to the right from x 455, 25 px short of the step. Up while in state 3
        // gives state 8 at once.
        press('3');
        waitFor("the rise", () -> game.player.state == 3, 2000);
        press(UP);
        assertEquals(8, game.player.state);
        waitFor("the dodge ends on the ground", () -> game.player.state == 0, 8000);
    }

    @Test
    public void strikesInFrontLowerAnEnemysHpUntilItDies() throws Exception {
        playStage(1);
        EnemyManager e = game.enemies;
        // Enemy 0 is turned to facing 1 and the player at x 575 on the y 168 ledge faces 0, so
        // strikes land from the front.
        onGameThread(() -> {
            e.enemies[0][e.facingIndex] = 1;
            game.player.health = 100;
        });
        placePlayer(575, 168, 0);
        long end = System.currentTimeMillis() + 30000;
        boolean hurt = false, flashed = false;
        int hp = 100;
        // Health is reset to 100 on every pass, so the enemy's hits never kill the player. Fire is
        // pressed only while the player is idle, so each strike can finish. Each pass records hurt
        // state 3 and any flash, and checks that hp never rises. The 30 s limit ends the loop if
        // the enemy stays active.
        while (e.enemies[0][e.activeIndex] == 1 && System.currentTimeMillis() < end) {
            onGameThread(() -> game.player.health = 100);
            if (game.player.state == 0) {
                press(FIRE);
            }
            hurt |= e.enemies[0][e.stateIndex] == 3;
            flashed |= e.enemies[0][e.flashCountIndex] > 0;
            assertTrue(e.enemies[0][e.hpIndex] <= hp);
            hp = e.enemies[0][e.hpIndex];
            Thread.sleep(30);
        }
        assertTrue("the enemy took hits", hurt);
        assertTrue("the enemy flashed", flashed);
        assertTrue(e.enemies[0][e.hpIndex] <= 0);
        assertEquals("dead enemies leave play", 0, e.enemies[0][e.activeIndex]);
    }

    @Test
    public void killFromBehind() throws Exception {
        playStage(1);
        EnemyManager e = game.enemies;
        // Enemy 0 faces 0, the same way as the player at x 565, so '5' gives the kill from behind.
        // Player state 23 and enemy state 5 follow at once, and later the enemy leaves play with
        // hp 0.
        onGameThread(() -> e.enemies[0][e.facingIndex] = 0);
        placePlayer(565, 168, 0);
        press('5');
        assertEquals("the kill from behind", 23, game.player.state);
        assertEquals(5, e.enemies[0][e.stateIndex]);
        waitFor("the enemy to die", () -> e.enemies[0][e.activeIndex] == 0, 10000);
        assertEquals(0, e.enemies[0][e.hpIndex]);
    }

    @Test
    public void enemiesPatrolTurnOnThePlayerAndTakeHealth() throws Exception {
        playStage(1);
        EnemyManager e = game.enemies;
        // The player is still at the spawn here, far from enemy 1, so the enemy's x changes from
        // patrolling alone and guardState stays 0.
        int start = e.enemies[1][e.xIndex];
        waitFor("a patrol step", () -> e.enemies[1][e.xIndex] != start, 5000);
        assertEquals(0, game.player.guardState);

        // Enemy 1 patrols 1080..1190 on the ledge at y 168; stand inside its range, behind it.
        onGameThread(() -> {
            // With enemy 1 at x 1160 facing 0 and the player at 1100, the player is behind it.
            // guardState 1 comes first, then the enemy turns to facing 1 and hits.
            e.enemies[1][e.xIndex] = 1160;
            e.enemies[1][e.facingIndex] = 0;
        });
        placePlayer(1100, 168, 0);
        waitFor("the warning ball", () -> game.player.guardState == 1, 3000);
        waitFor("the enemy to turn", () -> e.enemies[1][e.facingIndex] == 1, 5000);
        waitFor("the attack to land", () -> game.player.health < 100, 10000);
        assertEquals(1, e.hitEnemyIndex);
        // The loss equals enemy 1's damage field, so exactly one hit has landed when health first
        // drops below 100.
        assertEquals(100 - e.enemies[1][e.damageIndex], game.player.health);

        // Enter while knocked does not cut the knock short, so its damage still lands.
        int health = game.player.health;
        // The state change and the key press run in one event-thread call, so no frame can end
        // state 19 before Fire is tried.
        onGameThread(() -> {
            game.player.state = 19;
            CountryMIDlet.instance.gameCanvas.keyPressed(FIRE);
            assertEquals(19, game.player.state);
        });
        waitFor("the knock's damage", () -> game.player.health < health, 5000);
    }

    @Test
    public void deathThenContinueReloadsAndNoReturnsToTheMenu() throws Exception {
        playStage(1);
        clearEnemies();
        // Health 0 leads to the death frames and then state 17. F1 reloads stage 1 with health
        // 100, x 10 and its 8 enemies.
        onGameThread(() -> game.player.health = 0);
        waitFor("the death frames", () -> game.player.state == 12, 2000);
        waitForState(17);
        press(SOFT1);
        waitForState(13);
        assertEquals(1, game.chapter);
        assertEquals(100, game.player.health);
        assertEquals(10, game.player.posX);
        assertEquals(8, game.enemies.enemies.length);

        clearEnemies();
        // A posY 100 px below the map's bottom (rows × 24) is a second way into state 17. F2 there
        // returns to the menu and leaves tileSheet, mainImage and idleImage null.
        onGameThread(() -> game.player.posY = game.map.tileMap.length * 24 + 100);
        waitForState(17);
        press(SOFT2);
        waitForState(3);
        assertNull("the stage's images are released", game.map.tileSheet);
        assertNull(game.enemies.mainImage);
        assertNull(game.player.idleImage);
    }
}
