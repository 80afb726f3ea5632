package game;

import java.util.Vector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The game's screen: it runs the game loop on its own thread, turns keys and touches into the
 * game's codes, and asks for the ad at game over.
 */
public class CCanvas extends Canvas implements Runnable {
    public static int iScreenW;
    public static int iScreenH;
    /** Width of the road the game is played on, centred on the screen. */
    public static int iPlaybleW;
    public static final int FPS = 15;

    /** An ad is due before the game-over screen; cleared when the ad hands back. */
    public static boolean isShowAdd;
    /** Set at game over to ask for the ad. */
    public static boolean isCallShowAdd;
    /** The ad is on the screen. */
    public static boolean isInsideAdd;
    public static boolean isTouchDevice;
    /** The last key came from a QWERTY keyboard. */
    public static boolean isAlphaKey;

    private static CCanvas instance;
    private final Object lock = new Object();
    /** Input waiting for the game thread: {kind, a, b, c} with kind 0 key, 1 text, 2 touch. */
    private final Vector events = new Vector();
    private CMainGameManager objGameManager;
    private Thread thread;
    private volatile boolean isRunning;

    public CCanvas() {
        setFullScreenMode(true);
        iScreenW = getWidth();
        iScreenH = getHeight();
        iPlaybleW = Math.min(240, iScreenW);
        isTouchDevice = hasPointerEvents();
        instance = this;
        objGameManager = new CMainGameManager();
    }

    public void start() {
        isRunning = true;
        thread = new Thread(this);
        thread.start();
    }

    public void run() {
        long frame = 1000 / FPS;
        while (isRunning) {
            long begin = System.currentTimeMillis();
            synchronized (lock) {
                handleEvents();
                objGameManager.update();
            }
            if (isCallShowAdd) {
                isCallShowAdd = false;
                isInsideAdd = true;
                gameMidlet.getInstance().showAddVserv("mid");
            }
            repaint();
            serviceRepaints();
            long rest = frame - (System.currentTimeMillis() - begin);
            try {
                Thread.sleep(rest > 1 ? rest : 1);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private void handleEvents() {
        while (true) {
            int[] e;
            synchronized (events) {
                if (events.isEmpty()) {
                    return;
                }
                e = (int[]) events.elementAt(0);
                events.removeElementAt(0);
            }
            if (e[0] == 0) {
                objGameManager.handleInput(e[1], e[2] == 1);
            } else if (e[0] == 1) {
                objGameManager.handleInput(e[1] == ' ' ? "SPACE" : String.valueOf((char) e[1]), e[2] == 1);
            } else {
                objGameManager.handleTouchInput(e[1], e[2], e[3]);
            }
        }
    }

    private void post(int kind, int a, int b, int c) {
        synchronized (events) {
            events.addElement(new int[] { kind, a, b, c });
        }
    }

    protected void paint(Graphics g) {
        synchronized (lock) {
            g.setClip(0, 0, iScreenW, iScreenH);
            g.setColor(0x000000);
            g.fillRect(0, 0, iScreenW, iScreenH);
            objGameManager.paint(g);
        }
    }

    /** The game's code of a device key: 200-209 keypad, 211/212 soft keys, 213 '#', 214 clear; -1 if none. */
    private int getGameKey(int keyCode) {
        if (keyCode >= '0' && keyCode <= '9') {
            return 200 + keyCode - '0';
        }
        switch (keyCode) {
            case -6: return 211;
            case -7: return 212;
            case -8: case 8: return 214;
            case '#': return 213;
            case -5: case 10: return 205;
            case -1: return 202;
            case -2: return 208;
            case -3: return 204;
            case -4: return 206;
        }
        if ((keyCode >= 'a' && keyCode <= 'z') || (keyCode >= 'A' && keyCode <= 'Z') || keyCode == ' ') {
            return -1;
        }
        try {
            switch (getGameAction(keyCode)) {
                case UP: return 202;
                case DOWN: return 208;
                case LEFT: return 204;
                case RIGHT: return 206;
                case FIRE: return 205;
            }
        } catch (IllegalArgumentException e) {
        }
        return -1;
    }

    private void postKey(int keyCode, boolean isPressed) {
        int key = getGameKey(keyCode);
        if (key != -1) {
            isAlphaKey = false;
            post(0, key, isPressed ? 1 : 0, 0);
        } else if (keyCode > 0) {
            isAlphaKey = true;
            post(1, keyCode, isPressed ? 1 : 0, 0);
        }
    }

    protected void keyPressed(int keyCode) {
        postKey(keyCode, true);
    }

    protected void keyReleased(int keyCode) {
        postKey(keyCode, false);
    }

    protected void pointerPressed(int x, int y) {
        post(2, x, y, 0);
    }

    protected void pointerDragged(int x, int y) {
        post(2, x, y, 1);
    }

    protected void pointerReleased(int x, int y) {
        post(2, x, y, 2);
    }

    public void showNotify() {
        synchronized (lock) {
            objGameManager.gameInterrupted(false);
        }
    }

    public void hideNotify() {
        synchronized (lock) {
            objGameManager.gameInterrupted(true);
        }
    }

    /** Ends the game loop and the MIDlet. */
    public static void exitGame() {
        if (instance != null) {
            instance.isRunning = false;
        }
        gameMidlet.getInstance().destroyApp(true);
    }
}
