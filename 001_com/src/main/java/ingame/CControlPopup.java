/*
 * Shows a bordered panel with three wrapped instruction texts for moving left, moving right and
 * firing, plus a back soft key, and reports when the player dismisses it. The constructor wraps
 * and lays out the text once using the manager's small font. paint draws the panel, and the two
 * input handlers return false to signal closing.
 */
package ingame;

import component.CUtility;

import game.CCanvas;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/*
 * Explains how to control the bikes.
 */
public class CControlPopup {

    private Image imgNextBtn;

    private int iBoxY, iStartY;
    private int iInfoHeight, iFontHeight;

    private String[] strArrInfoL, strArrInfoR, strArrInfoFire;

//_____________________________________________________________________
//Constructor and destructor
    public CControlPopup() {
        try {
        //Creating resources
            imgNextBtn = Image.createImage("/back.png");
        } catch (Exception ex) {
        }

        //Split textual data into rows
        iFontHeight = CIngameManager.getInstance().objSmallFont.getHeight();

        strArrInfoL = CUtility.getTextRows("Press left/num 4/ tap left half of the screen to move left.", CIngameManager.getInstance().objSmallFont, CCanvas.iScreenW >> 1);
        strArrInfoR = CUtility.getTextRows("Press right/num 6/ tap right half of the screen to move right.", CIngameManager.getInstance().objSmallFont, CCanvas.iScreenW >> 1);
        strArrInfoFire = CUtility.getTextRows("Press ok/num 5/ tap on the bike to fire bullet/missile.", CIngameManager.getInstance().objSmallFont, CCanvas.iScreenW >> 1);

        // Total rows plus two blank rows separating the three blocks; e.g. 2 + 2 + 2 rows at font
        // height 12 give 8 * 12 = 96.
        iInfoHeight = (strArrInfoL.length + strArrInfoR.length + strArrInfoFire.length + 2) * iFontHeight;

        // Centres the text vertically, with the border one font row higher; screen height 320 and
        // text height 96 give a start of 112 and a box top of 100.
        iStartY = (CCanvas.iScreenH - iInfoHeight) >> 1;
        iBoxY = iStartY - iFontHeight;
    }

    public void unload() {
        imgNextBtn = null;
    }


//_____________________________________________________________________
//Renderer
    public void paint(Graphics g) {
        // The box spans from an eighth of the width across three quarters of it, with one extra
        // row above and below the text.
        CUtility.drawBorder(g, CCanvas.iScreenW >> 3, iBoxY, CCanvas.iScreenW - (CCanvas.iScreenW >> 2),
                                iInfoHeight + (iFontHeight << 1));

        for(int i = 0; i < strArrInfoL.length; i++) {
            CIngameManager.getInstance().objSmallFont.drawString(strArrInfoL[i], CCanvas.iScreenW >> 1,
                                            iStartY + i * iFontHeight, g, Graphics.HCENTER | Graphics.TOP);
        }

        for(int i = 0; i < strArrInfoR.length; i++) {
            // Right-move rows start after the left rows plus one blank row; the fire rows below
            // also skip the right rows and a second blank row.
            CIngameManager.getInstance().objSmallFont.drawString(strArrInfoR[i], CCanvas.iScreenW >> 1,
                                            (iStartY + i * iFontHeight) + (strArrInfoL.length * iFontHeight + iFontHeight),
                                            g, Graphics.HCENTER | Graphics.TOP);
        }

        for(int i = 0; i < strArrInfoFire.length; i++) {
            CIngameManager.getInstance().objSmallFont.drawString(strArrInfoFire[i], CCanvas.iScreenW >> 1,
                                            (iStartY + i * iFontHeight) + strArrInfoL.length * iFontHeight + strArrInfoR.length * iFontHeight + (iFontHeight << 1),
                                            g, Graphics.HCENTER | Graphics.TOP);
        }

        CUtility.paintSoftKeys(g, null, imgNextBtn);
    }

    //Return: false -- meaning that popup is closing.
    public boolean handleInput(int key, boolean isPressed) {
        // Closes on release, not press, of key code 212 or 205.
        if(!isPressed && (key == 212 || key == 205))
            return false;

        return true;
    }

    //Return: false -- meaning that popup is closing.
    public boolean handleTouchInput(int pointerX, int pointerY, int iTouchState) {
        // A touch with state 2 anywhere within the screen bounds closes the popup, so the soft-key
        // test adds no other case.
        if(iTouchState == 2 &&
            (CUtility.isRSKPressed(pointerX, pointerY) ||
             CUtility.isPointInRect(pointerX, pointerY, 0, 0, CCanvas.iScreenW, CCanvas.iScreenH)))
                return false;

        return true;
    }
}
