/*
 * Animates a helicopter that rises from below the screen to above it in a left or right lane, then
 * stays hidden until shown again. show() arms it below the bottom edge, update() moves body and
 * fan up together and turns it off once it is fully above the top, and paint() draws only while it
 * is enabled.
 */
package ingame;

import component.CSpriteAnimation;
import component.CUtility;

import game.CCanvas;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/*
 * Chopper that goes across the screen from time to time.
 */
public class CChopper {

    private Image imgCopterBody;
    private CSpriteAnimation animCopterFan;

    private int iBodyX, iBodyY;
    private int iAnimY;
    private int iTotalHeight;
    private int iSpeed;
    private boolean isEnable;


//Constructor
    public CChopper() {
        try {
        //Creating resources
            imgCopterBody = Image.createImage("/chopper_body.png");

            Image imgSprite = Image.createImage("/chopper_fan.png");
            animCopterFan = new CSpriteAnimation(imgSprite, 2, 1, false, false);
            imgSprite = null;

        //Initializing values
            iBodyX = CCanvas.iScreenW >> 2;
            // Vertical extent used as the off-screen margin: half the fan frame plus three
            // quarters of the body; e.g. fan frame 20 and body 40 give 10 + 40 - 10 = 40.
            iTotalHeight = (animCopterFan.getCurFrameHeight() >> 1) + imgCopterBody.getHeight() - (imgCopterBody.getHeight() >> 2);
            iBodyY = CCanvas.iScreenH + iTotalHeight;
            iAnimY = iBodyY - (imgCopterBody.getHeight() >> 2);

            iSpeed = 2;
            isEnable = false;
        } catch (Exception ex) {
        }
    }


//_____________________________________________________________________
//Modifiers
    public void update() {
        if(!isEnable)
            return;

        // Body and fan move up by the same step, so the fan stays a quarter body height above the
        // body centre.
        iBodyY -= iSpeed;
        iAnimY -= iSpeed;

        animCopterFan.update();

        if(iBodyY < -iTotalHeight)
            isEnable = false;
    }

    public void paint(Graphics g) {
        if(!isEnable)
            return;

        g.drawImage(imgCopterBody, iBodyX, iBodyY, Graphics.VCENTER | Graphics.HCENTER);
        animCopterFan.paint(g, iBodyX, iAnimY, Graphics.VCENTER | Graphics.HCENTER);
    }

    public void show() {
        // Ignored while a pass is in progress, so repeated calls do not restart it.
        if(isEnable)
            return;

        isEnable = true;
        // The lane is a quarter or three quarters of the screen width, picked by an even or odd
        // random number; width 240 gives 60 or 180.
        iBodyX = (CCanvas.iScreenW >> 2) + (CCanvas.iScreenW >> 1) * (CUtility.getRandomNumberInRange(0, 100) % 2);
        iBodyY = CCanvas.iScreenH + iTotalHeight;
        iAnimY = iBodyY - (imgCopterBody.getHeight() >> 2);
    }
}
