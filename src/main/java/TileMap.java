/*
 * Holds one chapter's level: a byte grid of 24 px tiles read from a .dat resource, a tile sheet
 * that draws it, and a background image repeated as horizontal strips. initLevel loads the grid
 * and places the camera, and loadMapImages lays out the strips. drawBackground and drawTiles then
 * render against game.cameraX and game.cameraY, and scrollBackground shifts the strips as the
 * player moves. Images load only while their field is null, so another chapter's art appears only
 * after releaseImages clears them. The is... predicates classify the tile under a pixel for each
 * chapter.
 */
import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TileMap {
   
    /**
     * Holds one background image per chapter; it is filled once and reused until releaseImages
     * clears it.
     */
    public Image[] mapImages = null;
    /**
     * GameUtil.updateCamera sets this. It is false while the camera holds still or sits clamped at
     * a map edge, and while false scrollBackground moves nothing.
     */
    public boolean scrollEnabled = true;
    /**
     * Holds each strip's left x before cameraX is added, one image width apart.
     */
    public short[] stripX = null;
    /**
     * Holds the tile sheet's width in tiles. drawTiles divides by it to find a tile's sheet column
     * and row, so it must match the loaded sheet.
     */
    public byte tileColumns = 0;
    public Image tileSheet = null;
    /**
     * Indexed [row][col] with 24 px cells; drawTiles treats each value as a 1-based index into
     * tileSheet.
     */
    public byte[][] tileMap = null;
    public GameScreen game;

    public TileMap(GameScreen game) {
        this.game = game;
    }

    public final void loadMapImages() {
        // When this check reports true, nothing is loaded and stripX keeps its previous value.
        if (PlayerCanvas.isChecksumMismatch0()) {
            return;
        }
        // Chapters other than 1 to 4 leave mapImages and stripX untouched.
        switch (game.chapter) {
            case 1:
                // The array is built only when absent, so a repeat call for the same chapter just
                // resets stripX to its starting positions.
                if (mapImages == null) {
                    Image[] images = new Image[1];
                    for (int i = 0; i < images.length; i++) {
                        images[i] = game.resources.loadImage("/pic_1/map1_" + i + ".png");
                    }
                    mapImages = images;
                }
                // The strip count covers 3120 px, the 130-column width of 24 px tiles, plus one
                // extra strip. A 200 px image gives 3120/200 + 1 = 16 strips at x = 0, 200, …,
                // 3000.
                stripX = new short[(3120 / mapImages[0].getWidth()) + 1];
                for (int i = 0; i < stripX.length; i++) {
                    stripX[i] = (short) (i * mapImages[0].getWidth());
                }
                break;
            case 2:
                if (mapImages == null) {
                    Image[] images = new Image[1];
                    for (int i = 0; i < images.length; i++) {
                        images[i] = game.resources.loadImage("/pic_2/map2_" + i + ".png");
                    }
                    mapImages = images;
                }
                stripX = new short[(3120 / mapImages[0].getWidth()) + 1];
                for (int i = 0; i < stripX.length; i++) {
                    stripX[i] = (short) (i * mapImages[0].getWidth());
                }
                break;
            case 3:
                if (mapImages == null) {
                    Image[] images = new Image[1];
                    for (int i = 0; i < images.length; i++) {
                        images[i] = game.resources.loadImage("/pic_3/map3_" + i + ".png");
                    }
                    mapImages = images;
                }
                stripX = new short[(3120 / mapImages[0].getWidth()) + 1];
                for (int i = 0; i < stripX.length; i++) {
                    stripX[i] = (short) (i * mapImages[0].getWidth());
                }
                break;
            case 4:
                if (mapImages == null) {
                    Image[] images = new Image[1];
                    for (int i = 0; i < images.length; i++) {
                        images[i] = game.resources.loadImage("/pic_4/map4_" + i + ".png");
                    }
                    mapImages = images;
                }
                stripX = new short[(3120 / mapImages[0].getWidth()) + 1];
                for (int i = 0; i < stripX.length; i++) {
                    stripX[i] = (short) (i * mapImages[0].getWidth());
                }
                break;
        }
    }

    public final void initLevel() {
        switch (game.chapter) {
            case 1:
                // Chapters 1 and 4 both use 17 columns, though each loads its own sheet file.
                tileColumns = 17;
                if (tileSheet == null) {
                    tileSheet = game.resources.loadImage("/pic_1/mapelement1.png");
                }
                // The grid is 14 rows by 130 columns. The start cameraY puts the bottom row at the
                // screen bottom: 14*24 = 336, and 336 - 208 gives -128.
                tileMap = loadTileMap("/pic_1/level01", 14, 130);
                game.cameraX = 0;
                game.cameraY = -(24 * tileMap.length - GameScreen.SH);
                return;
            case 2:
                tileColumns = 28;
                if (tileSheet == null) {
                    tileSheet = game.resources.loadImage("/pic_2/mapelement2.png");
                }
                // Chapter 2's grid is 20 by 120, so the camera starts at -(480 - 208) = -272.
                tileMap = loadTileMap("/pic_2/level02", 20, 120);
                game.cameraX = 0;
                game.cameraY = -(24 * tileMap.length - GameScreen.SH);
                return;
            case 3:
                tileColumns = 9;
                tileMap = loadTileMap("/pic_3/level03", 14, 113);
                game.cameraX = 0;
                game.cameraY = -(24 * tileMap.length - GameScreen.SH);
                if (tileSheet == null) {
                    tileSheet = game.resources.loadImage("/pic_3/mapelement3.png");
                }
                break;
            case 4:
                tileColumns = 17;
                tileMap = loadTileMap("/pic_4/level04", 14, 120);
                game.cameraX = 0;
                // The +80 starts chapter 4 higher than the bottom row: -(336 - 208) + 80 = -48.
                game.cameraY = -(24 * tileMap.length - GameScreen.SH) + 80;
                if (tileSheet == null) {
                    tileSheet = game.resources.loadImage("/pic_4/mapelement4.png");
                }
                break;
            default:
                // Other chapters leave the grid, sheet and camera as they were.
                return;
        }
    }

    /**
     * Dropping both references makes the next loadMapImages and initLevel load images for the
     * current chapter. The old images can be collected once nothing else refers to them.
     */
    public final void releaseImages() {
        if (mapImages != null) {
            mapImages = null;
        }
        if (tileSheet != null) {
            tileSheet = null;
        }
    }

    // 返回像素坐标处的图块编号，超出地图返回 -1
    public final int tileAt(int x, int y) {
        // Tiles are 24 px. Negative coordinates are tested before dividing, since division
        // truncates toward zero and would map -23..-1 to index 0.
        return (y < 0 || y / 24 >= tileMap.length || x < 0 || x / 24 >= tileMap[0].length) ? -1 : tileMap[y / 24][x / 24];
    }

    /**
     * Each predicate returns true unless the tile is in its chapter's list. Off-map pixels give
     * -1, which no list contains, so they count as true, as do chapters with no case. Here
     * chapters 1 and 4 reject 16 and 17.
     */
    public final boolean isOpenTile(int x, int y) {
        switch (game.chapter) {
            case 1:
            case 4:
                return tileAt(x, y) != 16 && tileAt(x, y) != 17;
            case 2:
                return tileAt(x, y) != 2 && tileAt(x, y) != 5 && tileAt(x, y) != 7;
            case 3:
                return tileAt(x, y) != 7 && tileAt(x, y) != 8 && tileAt(x, y) != 9;
            default:
                return true;
        }
    }

    /**
     * Chapters 4 and 5 share a list identical to chapter 1's.
     */
    public final boolean isClearAbove(int x, int y) {
        switch (game.chapter) {
            case 1:
                return tileAt(x, y) != 1 && tileAt(x, y) != 2 && tileAt(x, y) != 6 && tileAt(x, y) != 7 && tileAt(x, y) != 8 && tileAt(x, y) != 9 && tileAt(x, y) != 13;
            case 2:
                return tileAt(x, y) != 1 && tileAt(x, y) != 9 && tileAt(x, y) != 10 && tileAt(x, y) != 11;
            case 3:
                return tileAt(x, y) != 1 && tileAt(x, y) != 2 && tileAt(x, y) != 3;
            case 4:
            case 5:
                return tileAt(x, y) != 1 && tileAt(x, y) != 2 && tileAt(x, y) != 6 && tileAt(x, y) != 7 && tileAt(x, y) != 8 && tileAt(x, y) != 9 && tileAt(x, y) != 13;
            default:
                return true;
        }
    }

    /**
     * Chapter 2 has no case here, so every chapter 2 tile gives true.
     */
    public final boolean isHazardTile(int x, int y) {
        switch (game.chapter) {
            case 1:
                return tileAt(x, y) != 4 && tileAt(x, y) != 5 && tileAt(x, y) != 10 && tileAt(x, y) != 11 && tileAt(x, y) != 16 && tileAt(x, y) != 17;
            case 3:
                return tileAt(x, y) != 4 && tileAt(x, y) != 6 && tileAt(x, y) != 7 && tileAt(x, y) != 8;
            case 4:
            case 5:
                return tileAt(x, y) != 4 && tileAt(x, y) != 5 && tileAt(x, y) != 10 && tileAt(x, y) != 11 && tileAt(x, y) != 16 && tileAt(x, y) != 17;
            default:
                return true;
        }
    }

    public final boolean isTrapTile(int x, int y) {
        // This check runs before any tile is read, so a true result from it makes every tile
        // report false.
        if (PlayerCanvas.isChecksumMismatch1()) {
            return false;
        }
        switch (game.chapter) {
            case 1:
                return tileAt(x, y) != 2 && tileAt(x, y) != 7 && tileAt(x, y) != 8;
            case 2:
                return tileAt(x, y) != 1 && tileAt(x, y) != 9 && tileAt(x, y) != 10 && tileAt(x, y) != 11;
            case 4:
            case 5:
                return tileAt(x, y) != 2 && tileAt(x, y) != 7 && tileAt(x, y) != 8;
            default:
                return true;
        }
    }

    /**
     * Only chapters 1, 4 and 5 list tiles, all with the same four numbers.
     */
    public final boolean isGoalTile(int x, int y) {
        switch (game.chapter) {
            case 1:
                return tileAt(x, y) != 3 && tileAt(x, y) != 6 && tileAt(x, y) != 9 && tileAt(x, y) != 12;
            case 4:
            case 5:
                return tileAt(x, y) != 3 && tileAt(x, y) != 6 && tileAt(x, y) != 9 && tileAt(x, y) != 12;
            default:
                return true;
        }
    }

    /**
     * Only chapter 2 lists tiles, 22 to 28.
     */
    public final boolean isSpecialTile(int x, int y) {
        switch (game.chapter) {
            case 2:
                return tileAt(x, y) != 22 && tileAt(x, y) != 23 && tileAt(x, y) != 24 && tileAt(x, y) != 25 && tileAt(x, y) != 26 && tileAt(x, y) != 27 && tileAt(x, y) != 28;
            default:
                return true;
        }
    }

    /**
     * For chapters 1, 2 and 4, each list is the union of that chapter's lists in the other
     * predicates. Chapter 3's list adds 5, which none of its other lists hold.
     */
    public final boolean isWalkable(int x, int y) {
        if (PlayerCanvas.isChecksumMismatch0()) {
            return false;
        }
        switch (game.chapter) {
            case 1:
                return tileAt(x, y) != 1 && tileAt(x, y) != 2 && tileAt(x, y) != 3 && tileAt(x, y) != 4 && tileAt(x, y) != 5 && tileAt(x, y) != 6 && tileAt(x, y) != 7 && tileAt(x, y) != 8 && tileAt(x, y) != 9 && tileAt(x, y) != 10 && tileAt(x, y) != 11 && tileAt(x, y) != 12 && tileAt(x, y) != 13 && tileAt(x, y) != 16 && tileAt(x, y) != 17;
            case 2:
                return tileAt(x, y) != 1 && tileAt(x, y) != 2 && tileAt(x, y) != 5 && tileAt(x, y) != 7 && tileAt(x, y) != 9 && tileAt(x, y) != 10 && tileAt(x, y) != 11 && tileAt(x, y) != 22 && tileAt(x, y) != 23 && tileAt(x, y) != 24 && tileAt(x, y) != 25 && tileAt(x, y) != 26 && tileAt(x, y) != 27 && tileAt(x, y) != 28;
            case 3:
                return tileAt(x, y) != 1 && tileAt(x, y) != 2 && tileAt(x, y) != 3 && tileAt(x, y) != 4 && tileAt(x, y) != 5 && tileAt(x, y) != 6 && tileAt(x, y) != 7 && tileAt(x, y) != 8 && tileAt(x, y) != 9;
            case 4:
            case 5:
                return tileAt(x, y) != 1 && tileAt(x, y) != 2 && tileAt(x, y) != 3 && tileAt(x, y) != 4 && tileAt(x, y) != 5 && tileAt(x, y) != 6 && tileAt(x, y) != 7 && tileAt(x, y) != 8 && tileAt(x, y) != 9 && tileAt(x, y) != 10 && tileAt(x, y) != 11 && tileAt(x, y) != 12 && tileAt(x, y) != 13 && tileAt(x, y) != 16 && tileAt(x, y) != 17;
            default:
                return true;
        }
    }

    /**
     * Does nothing until loadMapImages has set mapImages and stripX.
     */
    public final void drawBackground(Graphics graphics) {
        if (mapImages != null) {
            switch (game.chapter) {
                case 1:
                    for (int i = 0; i < stripX.length; i++) {
                        // Only strips overlapping the 176 px screen width are drawn.
                        // cameraX shifts them by the camera position.
                        if (stripX[i] + game.cameraX > -mapImages[0].getWidth() && stripX[i] + game.cameraX < GameScreen.SW) {
                            // Each strip hangs from the screen bottom at y = 208.
                            graphics.drawImage(mapImages[0], stripX[i] + game.cameraX, GameScreen.SH, Graphics.BOTTOM | Graphics.LEFT);
                        }
                    }
                    break;
                case 2:
                    // Chapter 2 first fills the screen white (0xFFFFFF), so any area no strip
                    // covers shows white instead of leftover pixels.
                    graphics.setColor(16777215);
                    graphics.fillRect(0, 0, GameScreen.SW, GameScreen.SH);
                    for (int i = 0; i < stripX.length; i++) {
                        if (stripX[i] + game.cameraX > -mapImages[0].getWidth() && stripX[i] + game.cameraX < GameScreen.SW) {
                            graphics.drawImage(mapImages[0], stripX[i] + game.cameraX, GameScreen.SH, Graphics.BOTTOM | Graphics.LEFT);
                        }
                    }
                    break;
                case 3:
                    for (int i = 0; i < stripX.length; i++) {
                        if (stripX[i] + game.cameraX > -mapImages[0].getWidth() && stripX[i] + game.cameraX < GameScreen.SW) {
                            graphics.drawImage(mapImages[0], stripX[i] + game.cameraX, GameScreen.SH, Graphics.BOTTOM | Graphics.LEFT);
                        }
                    }
                    break;
                case 4:
                    for (int i = 0; i < stripX.length; i++) {
                        if (stripX[i] + game.cameraX > -mapImages[0].getWidth() && stripX[i] + game.cameraX < GameScreen.SW) {
                            graphics.drawImage(mapImages[0], stripX[i] + game.cameraX, GameScreen.SH, Graphics.BOTTOM | Graphics.LEFT);
                        }
                    }
                    break;
            }
        }
    }

    public final void drawTiles(Graphics graphics) {
        // The start row is never negative, because updateCamera keeps cameraY at or below
        // 0.
        int startRow = -game.cameraY / 24;
        // Drawing starts three columns left of the screen's first column and spans 13 columns and
        // 10 rows. That is 240 px either way past the left and top edges, covering the 176 by 208
        // screen. For example, cameraX -100 gives 100/24 - 3 = 1, so columns 1 to 13 are drawn.
        int startCol = -game.cameraX / 24 - 3;
        int rowCount = 10;
        int colCount = 13;

        if (startCol <= 0) {
            startCol = 0;
        }
        // Near the right or bottom end the counts shrink so the loops stay inside tileMap. With
        // 130 columns, start column 120 gives colCount 10.
        if (startCol + 13 >= tileMap[0].length) {
            colCount = tileMap[0].length - startCol;
        }
        if (startRow + 10 >= tileMap.length) {
            rowCount = tileMap.length - startRow;
        }
        for (int row = startRow; row < startRow + rowCount; row++) {
            for (int col = startCol; col < startCol + colCount; col++) {
                int tile = tileMap[row][col] - 1;
                // Clipping to the 24 px cell keeps the rest of the sheet off the screen.
                graphics.setClip(col * 24 + game.cameraX, row * 24 + game.cameraY, 24, 24);
                // The sheet is shifted so the chosen tile lands on the
                // cell. For example, with 17 columns, value 19 becomes index 18, which is sheet
                // column 1, row 1.
                graphics.drawImage(tileSheet, (col * 24 - (tile % tileColumns) * 24) + game.cameraX, (row * 24 - (tile / tileColumns) * 24) + game.cameraY, Graphics.TOP | Graphics.LEFT);
            }
        }
        // The clip is reset to the full screen so later drawing is not confined to the last cell.
        graphics.setClip(0, 0, GameScreen.SW, GameScreen.SH);
    }

    public final void scrollBackground() {
        // For chapters 2 to 4, facing 0 moves every strip 1 px left per call, and chapter 1's
        // strips never move. The length check only keeps a single-strip array from moving.
        if (game.player.facing == 0 && scrollEnabled) {
            if (game.chapter == 1) {
                return;
            }
            if (game.chapter == 2) {
                for (int i = 0; i < stripX.length; i++) {
                    if (stripX.length - 1 > 0) {
                        stripX[i]--;
                    }
                }
            } else if (game.chapter == 3) {
                for (int i = 0; i < stripX.length; i++) {
                    if (stripX.length - 1 > 0) {
                        stripX[i]--;
                    }
                }
            } else if (game.chapter == 4) {
                for (int i = 0; i < stripX.length; i++) {
                    if (stripX.length - 1 > 0) {
                        stripX[i]--;
                    }
                }
            }
        } else if (game.player.facing == 1 && scrollEnabled) {
            if (game.chapter == 1) {
                return;
            }
            if (game.chapter == 2) {
                for (int i = stripX.length - 1; i >= 0; i--) {
                    // Strips move right only while the first strip is still left of the screen
                    // edge. The first strip moves last, so every pass sees the same edge.
                    if (stripX[0] < 0) {
                        stripX[i]++;
                    }
                }
            } else if (game.chapter == 3) {
                for (int i = stripX.length - 1; i >= 0; i--) {
                    if (stripX[0] < 0) {
                        stripX[i]++;
                    }
                }
            } else if (game.chapter == 4) {
                for (int i = stripX.length - 1; i >= 0; i--) {
                    if (stripX[0] < 0) {
                        stripX[i]++;
                    }
                }
            }
        }
    }

    /**
     * The file is read as rows*cols raw bytes in row-major order. A read failure is only printed,
     * and a grid is still built from rawData, which starts all zero.
     */
    public final byte[][] loadTileMap(String path, int rows, int cols) {
        byte[][] tiles = new byte[rows][cols];
        byte[] rawData = new byte[(cols * rows)];

        DataInputStream stream = new DataInputStream(PlayerCanvas.openResource(getClass(), path + ".dat"));
        try {
            stream.readFully(rawData);
        } catch (Exception e) {
            System.out.println("加载地图数据出错!" + e);
        }
        try {
            // A close failure is ignored, since whatever was read already sits in rawData.
            stream.close();
        } catch (Exception e) {
        }

        for (int row = 0; row < rows; row++) {
            for (int col = 0; col < cols; col++) {
                // With 130 columns, file byte 262 becomes tiles[2][2].
                tiles[row][col] = rawData[row * cols + col];
            }
        }
        return tiles;
    }
}
