/*
 * Checks the rules of TileMap, GameUtil and EnemyManager by calling them directly, mostly inside
 * one event-thread call so no frame changes the values in between. row() builds a one-row map of
 * 24 px tiles under a chosen chapter. enemyRow() resets stage 1's enemies and places enemy 0.
 * Tests that change chapter or state set them back to 1 and 3, because the same game serves the
 * other test classes.
 */
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

/** The rules the jobs rest on: tile tests per chapter, the collision box, enemies and exits. */
public class RulesTest extends PhoneHarness {

    @BeforeClass
    public static void start() throws Exception {
        toMainMenu();
    }

    /** A one-row map holding the given tiles, 24 px each, read under the given chapter. */
    static TileMap row(int chapter, int... tiles) {
        // chapter is set on the shared game and stays set after the call, which is why each test
        // restores it.
        game.chapter = chapter;
        TileMap map = new TileMap(game);
        map.tileMap = new byte[1][tiles.length];
        for (int i = 0; i < tiles.length; i++) {
            map.tileMap[0][i] = (byte) tiles[i];
        }
        return map;
    }

    @Test
    public void tileTestsPerChapter() throws Exception {
        onGameThread(() -> {
            // chapter 1 and 4: floor 16/17, bars 2/7/8, decor 14/15 open and walkable
            for (int chapter : new int[] { 1, 4 }) {
                // x 5, 29, 53, 77, 101 and 125 fall in tiles 0 to 5 (x / 24), so each check reads
                // one tile: here 16, 17, 7, 14, 3 and 0.
                TileMap m = row(chapter, 16, 17, 7, 14, 3, 0);
                assertFalse(m.isOpenTile(5, 5));
                assertFalse(m.isOpenTile(29, 5));
                assertTrue(m.isOpenTile(53, 5));
                assertFalse("floor stops walking", m.isWalkable(5, 5));
                assertTrue("floor lets the head pass", m.isClearAbove(5, 5));
                assertFalse("a bar stops the head", m.isClearAbove(53, 5));
                assertFalse("a bar holds", m.isTrapTile(53, 5));
                assertTrue(m.isTrapTile(5, 5));
                assertTrue(m.isWalkable(77, 5));
                assertFalse("hang-move stops at 3", m.isGoalTile(101, 5));
                assertFalse("the wall dodge takes floor", m.isHazardTile(5, 5));
                assertTrue(m.isWalkable(125, 5));
            }
            // chapter 2: floor 2/5/7, bars 1/9/10/11, spikes 22..28
            TileMap two = row(2, 2, 5, 7, 9, 22, 0);
            assertFalse(two.isOpenTile(5, 5));
            assertFalse(two.isOpenTile(29, 5));
            assertFalse(two.isOpenTile(53, 5));
            assertTrue(two.isOpenTile(77, 5));
            assertFalse(two.isTrapTile(77, 5));
            assertFalse(two.isClearAbove(77, 5));
            assertTrue(two.isClearAbove(5, 5));
            assertFalse("spikes kill", two.isSpecialTile(101, 5));
            assertTrue(two.isSpecialTile(5, 5));
            // chapter 3: floor 7/8/9, no bars, 1..3 block the head
            TileMap three = row(3, 7, 9, 3, 5, 0);
            assertFalse(three.isOpenTile(5, 5));
            assertFalse(three.isOpenTile(29, 5));
            assertTrue(three.isOpenTile(77, 5));
            assertTrue(three.isClearAbove(5, 5));
            assertFalse(three.isClearAbove(53, 5));
            assertTrue("no bars in chapter 3", three.isTrapTile(5, 5));
            assertFalse(three.isWalkable(77, 5));
            // off the map everything is open, walkable and clear, -23..-1 included
            TileMap edge = row(1, 16, 16);
            assertEquals(-1, edge.tileAt(48, 5));
            assertEquals(-1, edge.tileAt(5, 24));
            assertEquals(-1, edge.tileAt(-24, 5));
            assertEquals(-1, edge.tileAt(-23, 5));
            assertTrue(edge.isOpenTile(48, 5));
            assertTrue(edge.isWalkable(48, 5));
            game.chapter = 1;
        });
    }

    @Test
    public void loadedMapsHaveTheirSizesAndFloorsUnderEachSpawn() throws Exception {
        onGameThread(() -> {
            // Each entry holds the row count, the column count and the spawn y. The tile at x 15
            // on that y must be solid and the pixel above it open, so the spawn stands on floor.
            int[][] spawn = { { 14, 130, 288 }, { 20, 120, 288 }, { 14, 113, 240 }, { 14, 120, 120 } };
            TileMap m = new TileMap(game);
            for (int stage = 1; stage <= 4; stage++) {
                game.chapter = stage;
                m.initLevel();
                assertEquals(spawn[stage - 1][0], m.tileMap.length);
                assertEquals(spawn[stage - 1][1], m.tileMap[0].length);
                assertFalse("stage " + stage, m.isOpenTile(15, spawn[stage - 1][2]));
                assertTrue("stage " + stage, m.isOpenTile(15, spawn[stage - 1][2] - 1));
            }
            // cameraY is left by the last initLevel, which is stage 4's, so only that stage's
            // value is checked.
            assertEquals("initLevel puts the view on the map's bottom, 80 px higher in stage 4", -48, game.cameraY);
            game.chapter = 1;
        });
    }

    @Test
    public void collisionBoxReadsXWidthYHeightWithYAtTheBottom() {
        GameUtil u = game.resources;
        // Each box reads as x, width, y, height, with y at the bottom. Here the boxes span x 0 to
        // 10 and 10 to 20, and touching counts as overlapping, while a start at x 11 leaves a gap.
        // Vertically, bottom 30 with height 20 spans 10 to 30 and touches 30 to 50, but bottom 29
        // or 71 misses it.
        assertTrue(u.intersects(0, 10, 50, 20, 10, 10, 50, 20));
        assertFalse(u.intersects(0, 10, 50, 20, 11, 10, 50, 20));
        assertTrue("touching from above", u.intersects(0, 10, 30, 20, 0, 10, 50, 20));
        assertFalse(u.intersects(0, 10, 29, 20, 0, 10, 50, 20));
        assertFalse(u.intersects(0, 10, 71, 20, 0, 10, 50, 20));
    }

    @Test(expected = IllegalArgumentException.class)
    public void drawTextRejectsUnknownFontSizes() {
        // The call passes a font size drawText does not accept, so it must throw. It draws on a 4
        // × 4 offscreen image outside the event thread.
        game.resources.drawText(javax.microedition.lcdui.Image.createImage(4, 4).getGraphics(), "x", 0, 4, 0, 0, 20);
    }

    @Test
    public void cameraStopsAtTheMapEdges() throws Exception {
        onGameThread(() -> {
            game.chapter = 1;
            game.map.initLevel();
            game.player.facing = 1;
            game.player.posX = 5;
            game.player.posY = 288;
            game.cameraX = 0;
            // Facing 1 at x 5, the view would move left of the map's start, so it is held at 0.
            game.resources.updateCamera();
            assertEquals(0, game.cameraX);
            game.player.facing = 0;
            game.player.posX = 3100;
            game.cameraX = -2940;
            game.resources.updateCamera();
            // 130 columns × 24 px = 3120 px of map, less 176, gives the limit -2944. Reaching it
            // also turns scrollEnabled off.
            assertEquals(-(130 * 24 - 176), game.cameraX);
            assertFalse(game.map.scrollEnabled);

            // Facing left, the strips move right together while the first is off the edge.
            game.chapter = 2;
            game.player.facing = 1;
            game.map.scrollEnabled = true;
            game.map.stripX = new short[] { -1, 99, 199 };
            game.map.scrollBackground();
            assertArrayEquals(new short[] { 0, 100, 200 }, game.map.stripX);
            game.map.scrollBackground();
            assertArrayEquals(new short[] { 0, 100, 200 }, game.map.stripX);
            game.chapter = 1;
        });
    }

    /**
     * Resets the player and stage 1's enemies, then sets enemy 0 to the given x, y 173, facing and
     * patrol range. The returned array is the enemy's own row, so writes through r change the
     * enemy.
     */
    static short[] enemyRow(int x, int facing, int minX, int maxX) {
        EnemyManager e = game.enemies;
        game.chapter = 1;
        game.player.reset();
        e.initLevel();
        short[] r = e.enemies[0];
        r[e.xIndex] = (short) x;
        r[e.yIndex] = 173;
        r[e.facingIndex] = (short) facing;
        r[e.minXIndex] = (short) minX;
        r[e.maxXIndex] = (short) maxX;
        return r;
    }

    @Test
    public void enemiesPatrolChaseAndTurnInsideTheirRange() throws Exception {
        onGameThread(() -> {
            EnemyManager e = game.enemies;
            PlayerCanvas p = game.player;
            short[] r = enemyRow(600, 0, 575, 740);
            p.state = 0;
            p.posY = 168;
            p.posX = 2000;
            // With the player far off at x 2000, enemy 0 steps from 600 to 602 and its timer stays
            // -1. With the player at 650, 50 px ahead, it moves 10 px to 612, sets the timer to 0
            // and counts as threatening.
            e.updateMovement(0);
            assertEquals("patrols at its speed", 602, r[e.xIndex]);
            assertEquals(-1, r[e.timerIndex]);
            assertFalse(e.isThreatening());

            p.posX = 650;
            e.updateMovement(0);
            assertEquals("chases at 10 px", 612, r[e.xIndex]);
            assertEquals(0, r[e.timerIndex]);
            assertTrue(e.isThreatening());

            // At x 580 the player is behind the enemy, which is now at 612, so it turns to facing
            // 1.
            p.posX = 580;
            e.updateMovement(0);
            assertEquals("turns to the player", 1, r[e.facingIndex]);

            r = enemyRow(740, 0, 575, 740);
            p.posX = 2000;
            e.updateMovement(0);
            // At its upper bound of 740 and facing 0, the enemy stays at 740 in state 0. With the
            // player at y 100 instead of 168, isThreatening is false.
            assertEquals("stops at its bound", 740, r[e.xIndex]);
            assertEquals(0, r[e.stateIndex]);
            p.posY = 100;
            p.posX = 650;
            assertFalse("out of reach vertically", e.isThreatening());
        });
    }

    @Test
    public void damageTakesTheHitFlagAndKillsAtZero() throws Exception {
        onGameThread(() -> {
            EnemyManager e = game.enemies;
            short[] r = enemyRow(600, 0, 575, 740);
            // applyDamage lowers hp only once damageStateIndex is 0. The first call after enemyRow
            // leaves hp at 100, the next takes 30 to reach 70, and from hp 20 a hit puts the enemy
            // into state 4.
            e.applyDamage(0);
            assertEquals("no hit yet, no damage", 100, r[e.hpIndex]);
            r[e.damageStateIndex] = 0;
            e.applyDamage(0);
            assertEquals("a hit takes 30", 70, r[e.hpIndex]);
            r[e.hpIndex] = 20;
            e.applyDamage(0);
            assertEquals(4, r[e.stateIndex]);

            r[e.flashTimerIndex] = 0;
            // Starting from flashTimer 0, four updateFlash calls end with the timer at -1 and the
            // flash count at 0.
            for (int i = 0; i < 4; i++) {
                e.updateFlash(0);
            }
            assertEquals("the flash stops after four ticks", -1, r[e.flashTimerIndex]);
            assertEquals(0, r[e.flashCountIndex]);
        });
    }

    @Test
    public void levelExitsNeedTheRightHeight() throws Exception {
        onGameThread(() -> {
            PlayerCanvas p = game.player;
            game.state = 3;
            game.chapter = 1;
            game.map.initLevel();
            // A width of 20 at x 3110 reaches past 3120, the right edge of stage 1's 130 × 24 px
            // map. The exit also checks height: y 150 fails and y 120 passes, setting chapter 2
            // and state 12.
            p.width = 20;
            p.posX = 3110;
            p.posY = 150;
            p.checkLevelExit();
            assertEquals("too low on stage 1", 1, game.chapter);
            p.posY = 120;
            p.checkLevelExit();
            assertEquals(2, game.chapter);
            assertEquals(12, game.state);

            // On stage 3 at x 2700, y 100 does not pass the exit, because the message puts the
            // limit under 85.
            game.chapter = 3;
            game.state = 3;
            game.map.initLevel();
            p.posX = 2700;
            p.posY = 100;
            p.checkLevelExit();
            assertEquals("stage 3 wants y under 85", 3, game.chapter);

            // Stage 2's exit at x 2870, y 96 starts the closing dialogue and leaves the chapter at
            // 2. Afterwards the dialogue flag, chapter 1 and state 3 are put back for other tests.
            game.chapter = 2;
            game.map.initLevel();
            game.showSecondDialog = false;
            p.posX = 2870;
            p.posY = 96;
            p.checkLevelExit();
            assertTrue(game.showSecondDialog);
            assertEquals("stage 2 ends in its dialogue", 2, game.chapter);
            game.showSecondDialog = false;
            game.chapter = 1;
            game.state = 3;
        });
    }
}
