/*
 * Holds the one live screen manager and routes the canvas's update, paint, key, text, touch and
 * interruption calls to it by the current state. A switch only records the next state. The
 * following update unloads the old manager, builds the new one and updates it in that same frame.
 * While a switch is pending, input and interruption calls are dropped.
 */
package game;

import ingame.CIngameManager;
import javax.microedition.lcdui.Graphics;
import logosplash.CLogoManager;
import mainmenu.CMainMenuManager;

/**
 * The top states of the game: 0 logos and splash, 1 main menu, 2 in game. A switch asked for
 * during a frame takes place at the start of the next one, so the screen that asked is not
 * unloaded while it still runs.
 */
public class CMainGameManager {
    public static final int LOGO = 0;
    public static final int MAINMENU = 1;
    public static final int INGAME = 2;

    private static CMainGameManager instance;
    /**
     * -1 means no screen yet, so paint draws nothing until the first update has built the logo
     * manager.
     */
    private int iCurrentState = -1;
    /**
     * -1 marks no pending switch; starting at LOGO makes the first update build the logo screen.
     */
    private int iNextState = LOGO;
    private CLogoManager objLogoManager;
    private CMainMenuManager objMainMenuManager;
    private CIngameManager objIngameManager;

    public CMainGameManager() {
        // getInstance returns the most recently constructed manager, and null before one exists.
        instance = this;
    }

    public static CMainGameManager getInstance() {
        return instance;
    }

    public int getCurrentState() {
        return iCurrentState;
    }

    public void switchToStates(int iState) {
        iNextState = iState;
    }

    /**
     * The old manager is unloaded and dropped before the new one is constructed; a switch to the
     * state already current unloads and rebuilds that screen.
     */
    private void applySwitch() {
        switch (iCurrentState) {
            case LOGO:
                objLogoManager.UnLoadImages();
                objLogoManager = null;
                break;
            case MAINMENU:
                objMainMenuManager.unload();
                objMainMenuManager = null;
                break;
            case INGAME:
                objIngameManager.unload();
                objIngameManager = null;
                break;
        }
        iCurrentState = iNextState;
        // Cleared before the new manager is built, so a switch that its constructor asks for stays
        // pending and is applied at the next update.
        iNextState = -1;
        switch (iCurrentState) {
            case LOGO:
                objLogoManager = new CLogoManager();
                break;
            case MAINMENU:
                objMainMenuManager = new CMainMenuManager();
                break;
            case INGAME:
                objIngameManager = new CIngameManager();
                break;
        }
    }

    public void update() {
        if (iNextState != -1) {
            applySwitch();
        }
        switch (iCurrentState) {
            case LOGO: objLogoManager.update(); break;
            case MAINMENU: objMainMenuManager.update(); break;
            case INGAME: objIngameManager.update(); break;
        }
    }

    public void paint(Graphics g) {
        switch (iCurrentState) {
            case LOGO: objLogoManager.paint(g); break;
            case MAINMENU: objMainMenuManager.paint(g); break;
            case INGAME: objIngameManager.paint(g); break;
        }
    }

    /**
     * Keys are ignored while a switch is pending, so the screen about to be unloaded gets no more
     * input in its last frame.
     */
    public void handleInput(int key, boolean isPressed) {
        if (iNextState != -1) {
            return;
        }
        switch (iCurrentState) {
            case LOGO: objLogoManager.handleInput(key, isPressed); break;
            case MAINMENU: objMainMenuManager.handleInput(key, isPressed); break;
            case INGAME: objIngameManager.handleInput(key, isPressed); break;
        }
    }

    /**
     * Text from letter keys reaches only the in-game screen; the other states never see it.
     */
    public void handleInput(String key, boolean isPressed) {
        if (iNextState == -1 && iCurrentState == INGAME) {
            objIngameManager.handleInput(key, isPressed);
        }
    }

    public void handleTouchInput(int x, int y, int iTouchState) {
        if (iNextState != -1) {
            return;
        }
        switch (iCurrentState) {
            case LOGO: objLogoManager.handleTouchInput(x, y, iTouchState); break;
            case MAINMENU: objMainMenuManager.handleTouchInput(x, y, iTouchState); break;
            case INGAME: objIngameManager.handleTouchInput(x, y, iTouchState); break;
        }
    }

    /**
     * A hide or show during a pending switch is not passed on, so the new screen is built without
     * hearing of it.
     */
    public void gameInterrupted(boolean isInterrupted) {
        if (iNextState != -1) {
            return;
        }
        switch (iCurrentState) {
            case LOGO: objLogoManager.gameInterrupted(isInterrupted); break;
            case MAINMENU: objMainMenuManager.gameInterrupted(isInterrupted); break;
            case INGAME: objIngameManager.gameInterrupted(isInterrupted); break;
        }
    }
}
