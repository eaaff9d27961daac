import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Full-screen canvas driven by its own thread, which requests a repaint about every 80 ms.
 */
public final class GameCanvas extends Canvas implements Runnable {

    public volatile Thread renderThread;
    public GameScreen game;

    public GameCanvas() {
        // 设置全屏模式
        setFullScreenMode(true);

        // 初始化游戏逻辑
        game = new GameScreen(this);

        // 创建并启动渲染线程
        renderThread = new Thread(this);
        // The thread starts before the constructor returns, so repaints can be requested before
        // the canvas is shown.
        renderThread.start();
    }

    /**
     * Game logic advances only inside paint, so the update rate follows the repaint rate. The
     * update must run before render so each frame draws the current state.
     */
    protected final void paint(Graphics graphics) {
        // 更新游戏状态并渲染
        game.updateGame(graphics);
        game.render(graphics);
    }

    public final void run() {
        // The loop runs until this canvas's renderThread is replaced or cleared. An interrupted
        // sleep is logged, and the repaint still happens.
        while (renderThread == Thread.currentThread()) {
            try {
                Thread.sleep(80);
            } catch (Exception e) {
                game.resources.logMessage("线程休息出错!" + e);
            }
            repaint();
        }
    }

    /**
     * Losing the screen pauses the game; showNotify does not resume it.
     */
    public final void hideNotify() {
        game.pauseGame();
    }

    public final void showNotify() {
    }

    public final void keyPressed(int keyCode) {
        game.handleKey(keyCode);
    }

    public final void keyReleased(int keyCode) {
        game.forwardKeyToPlayer(keyCode);
    }
}
