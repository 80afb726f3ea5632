package game;

import component.gameData;

import java.util.Hashtable;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import vAdEngine.VservInterface;
import vAdEngine.VservManager;

/**
 * <b>Description:</b><br>
 *
 * This is the main midlet.
 *
 */

public class gameMidlet
    extends MIDlet
        implements VservInterface {

    /** Instance of display screen */
    private Display currentDisplay;

    /** Instance of the main canvas */
    private CCanvas canvas;

    /** Instance of the midlet */
    private static gameMidlet _thisMidlet = null;

  //Displayable of Vserv Advertisement
    public static Displayable vservDisplayable;

/**
 * Main constructor
 */

    public void constructorMainApp() {
        _thisMidlet = this;
    }

/**
 * Start application
 */

    public void startApp() {
        gameData.initializeScores();
        showAddVserv("start");
    }

/**
 * Start main application
 */

    public void startMainApp() {
        _thisMidlet = this;
        currentDisplay = Display.getDisplay(this);

        if (canvas == null) {
            canvas = new CCanvas();
            currentDisplay.setCurrent(canvas);
            canvas.start();
        } else {
            currentDisplay.setCurrent(canvas);
            canvas.showNotify();
        }

    }

/**
 * Execute when application pauses
 */

    public void pauseApp() {
        if (canvas != null)
            canvas.hideNotify();
    }

/**
 * Destroy midlet application
 * 
 */

    public void destroyApp(boolean unconditional) {
        showAddVserv("end");
    }

/**
 * Gets the instance current midlet
 * @return The midlet instance.
 */

    public static gameMidlet getInstance() {
        return _thisMidlet;
    }

//display VSERV Advertisement
    public void showAddVserv(String addPos) {
        Hashtable vservConfigTableAd = new Hashtable();
        vservConfigTableAd.put("showAt", addPos);
        vservConfigTableAd.put("zoneId", "YOUR_ZONE_ID");
        new VservManager(this, vservConfigTableAd);
    }

    public void resumeMainApp() {
        Display.getDisplay(this).setCurrent(canvas);
        CCanvas.isShowAdd = false;
        CCanvas.isInsideAdd = false;
    }

}
