/*
 * Drawing, collision, camera and resource helpers shared by GameScreen on a GameScreen.SW by
 * GameScreen.SH screen. updateCamera is the one stateful helper: it reads the player's facing,
 * position and speed, moves game.cameraX and cameraY, sets game.map.scrollEnabled and clamps the
 * camera to game.map.tileMap. game.player and the tile map must therefore exist before it runs.
 * The image and music loaders log or swallow failures and return null instead of throwing.
 */
import java.io.InputStream;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public final class GameUtil  {

    public GameScreen game;

    public GameUtil(GameScreen game) {
        this.game = game;
    }

    // 填充屏幕颜色
    public final void fillScreen(Graphics graphics, int color) {
        graphics.setColor(color);
        graphics.fillRect(0, 0, GameScreen.SW, GameScreen.SH);
    }

    // 绘制文字
    public final void drawText(Graphics graphics, String text, int color, int fontSize, int x, int y, int anchor) {
        // Only sizes 0, 1, 2, 3, 8 and 16 are accepted; any other value prints a message and
        // throws before anything is drawn. Cases 0, 8 and 16 pass the raw number as the MIDP size
        // constant, where SIZE_MEDIUM is 0, SIZE_SMALL 8 and SIZE_LARGE 16. Cases 1 to 3 map to
        // small, medium and large.
        switch (fontSize) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 8:
            case 16:
                switch (fontSize) {
                    case 0:
                        graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, fontSize));
                        break;
                    case 1:
                        graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
                        break;
                    case 2:
                        graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
                        break;
                    case 3:
                        graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE));
                        break;
                    case 8:
                        graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, fontSize));
                        break;
                    case 16:
                        graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, fontSize));
                        break;
                }
                graphics.setColor(color);
                graphics.drawString(text, x, y, anchor);
                return;
            default:
                System.out.println("错误的字体参数!");
                throw new IllegalArgumentException();
        }
    }

    // 碰撞检测
    public final boolean intersects(int x1, int width1, int y1, int height1, int x2, int width2, int y2, int height2) {
        // Each y is the bottom edge of its box, so the box spans y-height..y.
        return x1 + width1 >= x2 && x1 <= x2 + width2 && y1 - height1 <= y2 && y1 >= y2 - height2;
    }

    // 绘制剪裁图像
    public final void drawRegion(Graphics graphics, Image image, int x, int y, int srcX, int srcY, int width, int height, int anchor) {
        // The clip extends height up from y, so the visible slice sits just above y.
        graphics.setClip(x, y - height, width, height);  // 设置剪裁区域
        // With a BOTTOM|LEFT anchor the image's top lands at y - height - srcY and its left at x -
        // srcX, so source pixel (srcX, srcY) meets the clip's top-left corner. For example, height
        // 20 and srcY 40 show source rows 40..59.
        graphics.drawImage(image, x - srcX, y + image.getHeight() - srcY - height, anchor);  // 绘制剪裁后的图像
        graphics.setClip(0, 0, GameScreen.SW, GameScreen.SH);  // 恢复剪裁区域
    }

    // 绘制对齐的剪裁图像
    public final void drawMirroredRegion(Graphics graphics, Image image, int x, int y, int imageWidth, int srcX, int srcY, int width, int height, int anchor) {
        graphics.setClip(x, y - height, width, height);  // 设置剪裁区域
        // Here srcX counts from the image's right edge. With a LEFT anchor the clip shows source
        // columns imageWidth - srcX - width up to imageWidth - srcX. For example, imageWidth 100,
        // srcX 10 and width 20 show columns 70..89.
        graphics.drawImage(image, x + srcX - imageWidth + width, y + image.getHeight() - srcY - height, anchor);  // 绘制对齐图像
        graphics.setClip(0, 0, GameScreen.SW, GameScreen.SH);  // 恢复剪裁区域
    }

    // 更新相机位置和视图
    public final void updateCamera() {
        // -cameraX is the world x at the screen's left edge, so the difference is the player's
        // distance from that edge. For facing 0, the bigger the gap, the faster cameraX drops: 75
        // or more moves it 30 px, 45..74 the player's speed, and 25..44 moves it 3 px. Below 25 it
        // stays put.
        if (game.player.facing == 0) {
            if (Math.abs(-game.cameraX - game.player.posX) >= 75) {
                game.cameraX -= 30;
                game.map.scrollEnabled = true;
            } else if (Math.abs(-game.cameraX - game.player.posX) >= 45) {
                game.cameraX -= game.player.speed;
                game.map.scrollEnabled = true;
            } else if (Math.abs(-game.cameraX - game.player.posX) >= 25) {
                game.cameraX -= 3;
                game.map.scrollEnabled = true;
            } else {
                game.map.scrollEnabled = false;
            }
        } else if (Math.abs(-game.cameraX - game.player.posX) <= 61) {
            game.cameraX += 30;
            game.map.scrollEnabled = true;
        } else if (Math.abs(-game.cameraX - game.player.posX) <= 91) {
            game.cameraX += game.player.speed;
            game.map.scrollEnabled = true;
        } else if (Math.abs(-game.cameraX - game.player.posX) <= 116) {
            game.cameraX += 3;
            game.map.scrollEnabled = true;
        } else {
            game.map.scrollEnabled = false;
        }

        // 垂直调整
        if (Math.abs(-game.cameraY - game.player.posY) >= 220) {
            game.cameraY -= 30;
        } else if (Math.abs(-game.cameraY - game.player.posY) >= 190) {
            game.cameraY -= 15;
        } else if (Math.abs(-game.cameraY - game.player.posY) >= 170) {
            game.cameraY -= 3;
        }

        if (Math.abs(-game.cameraY - game.player.posY) <= 90) {
            game.cameraY += 30;
        } else if (Math.abs(-game.cameraY - game.player.posY) <= 120) {
            game.cameraY += 15;
        } else if (Math.abs(-game.cameraY - game.player.posY) <= 160) {
            game.cameraY += 3;
        }

        // 边界检查
        if (game.cameraX >= 0) {
            game.cameraX = 0;
            game.map.scrollEnabled = false;
        }

        if (game.cameraX <= -(game.map.tileMap[0].length * 24 - GameScreen.SW)) {
            game.cameraX = -(game.map.tileMap[0].length * 24 - GameScreen.SW);
            game.map.scrollEnabled = false;
        }

        if (game.cameraY >= 0) game.cameraY = 0;

        if (game.cameraY <= -(game.map.tileMap.length * 24 - GameScreen.SH)) {
            game.cameraY = -(game.map.tileMap.length * 24 - GameScreen.SH);
        }
    }

    // 加载图片
    public final Image loadImage(String filePath) {
        Image image = null;

        if (filePath == null) {
            logMessage("图片路径为空!");
            throw new NullPointerException();
        }

        // A failure from Image.createImage is only logged, so the caller receives null.
        try {
            image = Image.createImage(filePath);
        } catch (Exception e) {
            logMessage("图片 " + filePath + " 加载错误! " + e);
        }
        return image;
    }
    // 加载MIDI音乐
    public final Player loadMusic(String filePath) {
        Player player = null;

        // Any exception while creating or configuring the player is swallowed, leaving null. A
        // loop count of -1 makes the MIDI repeat indefinitely once started.
        InputStream inputStream = PlayerCanvas.openResource(getClass(), filePath);
        try {
            player = Manager.createPlayer(inputStream, "audio/midi");
            player.setLoopCount(-1); // 设置循环次数
        } catch (Exception ignored) {}

        return player;
    }

    // 垃圾回收
    public final void collectGarbage() {
        System.gc();
    }

    // 打印日志
    public final void logMessage(String message) {
        System.out.println(message);
    }
}
