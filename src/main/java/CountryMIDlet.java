/*
 * MIDlet entry point. The first startApp call hands control to a PlayerCanvas built with this
 * MIDlet and 0, and every later call shows the existing game canvas. initGame builds a fresh
 * GameCanvas and ends the previous one's render loop. Restart and resume reuse initGame and
 * showGame.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class CountryMIDlet extends MIDlet {

    GameCanvas gameCanvas;
    static CountryMIDlet instance;
    public static int startCount = 0;

    protected final void startApp() throws MIDletStateChangeException {
        // startCount is static, so the PlayerCanvas path runs once per class load, not once per
        // MIDlet object.
        if (startCount == 0) {
            new PlayerCanvas(this, 0).start();
            startCount++;
        } else {
            showGame();
        }
    }

    protected final void pauseApp() {

    }

    protected final void destroyApp(boolean unconditional) {

    }

    public void initGame() {
        if (gameCanvas != null) {
            // Clearing renderThread makes the old canvas's run loop exit, because that loop
            // continues only while the field equals its own thread.
            gameCanvas.renderThread = null;
        }
        gameCanvas = new GameCanvas();
        instance = this;
    }

    public void showGame() throws MIDletStateChangeException {
        Display.getDisplay(this).setCurrent(gameCanvas);
    }

    public void restartGame() {
        initGame();
    }

    public void resumeGame() throws MIDletStateChangeException {
        showGame();
    }
}
