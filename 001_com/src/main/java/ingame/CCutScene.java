/*
 * Plays a two-screen story intro. On each screen one picture slides in from the left and another
 * from the right beneath it, holds for a while, then slides back out. update() steps a three-phase
 * cycle of appearing, staying and leaving for the current screen. After the second screen leaves,
 * it moves the game manager either to bike selection or straight to play with the primary bike,
 * depending on stored data entry 5. paint draws the current pair and soft keys, and the key and
 * touch handlers let the player skip to the same destination or cut the first screen's hold short.
 */
package ingame;

import component.CUtility;
import component.gameData;

import game.CCanvas;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/*
 * Cut scene playing story of the game is loaded here.
 */
public class CCutScene {

    /**
     * Indexed [screen][side]; side 0 slides in from the left and side 1 from the right.
     */
    private Image[][] imgArrCutScenes;
    /**
     * Per [screen][side], the x centre and y offset of each picture.
     */
    private int[][][] iArrPos;
    private int iCurScreen;
    private int iTimer;
    private int iSpeed, iOffsetY;
    private boolean isAppearing, isStaying;

    private Image imgBtnSkip, imgBtnNext;

    private boolean isAnimComplete;


//_____________________________________________________________________
//Constructor and destructor
    public CCutScene() {
        imgArrCutScenes = new Image[2][2];
        iArrPos = new int[2][2][2];

        for(int i = 0; i < 2; i++) {
            for(int j = 0; j < 2; j++) {
                // Files are named by screen then side, e.g. screen 0 side 1 loads cutscene_01.png.
                try {
                //Creating resources
                    imgArrCutScenes[i][j] = Image.createImage("/cutscene_" + i + j + ".png");

                //Initializing values
                    if(j % 2 == 0) {
                        // Left pictures start with their centre half a width left of the screen,
                        // so they are just out of view at the top.
                        iArrPos[i][j][0] = -(imgArrCutScenes[i][j].getWidth() >> 1);
                        iArrPos[i][j][1] = 0;
                    } else {
                        iArrPos[i][j][0] = CCanvas.iScreenW + (imgArrCutScenes[i][j].getWidth() >> 1);
                        // Right pictures start just past the right edge and sit below the left
                        // picture of the same screen.
                        iArrPos[i][j][1] = imgArrCutScenes[i][j - 1].getHeight();
                    }
                } catch (Exception ex) {
                }
            }
        }

        iSpeed = CCanvas.iScreenW >> 4;
        iCurScreen = 0;
        // The first hold lasts nine seconds' worth of frames; later holds are reset to five
        // seconds' worth.
        iTimer = CCanvas.FPS * 9;
        isAppearing = true;
        // Centres the combined height of the first screen's pair vertically; the second screen
        // uses the same offset.
        iOffsetY = (CCanvas.iScreenH - imgArrCutScenes[0][0].getHeight() - imgArrCutScenes[0][1].getHeight()) >> 1;

        try {
            imgBtnSkip = Image.createImage("/skip.png");
            imgBtnNext = Image.createImage("/next.png");
        } catch (Exception ex) {
        }

        isAnimComplete = false;
    }

    public void unload() {
        for(int i = 0; i < 2; i++) {
            for(int j = 0; j < 2; j++) {
                try {
                //Releasing resources
                    imgArrCutScenes[i][j] = null;
                } catch (Exception ex) {
                }
            }
        }

        imgBtnNext = null;
        imgBtnSkip = null;
    }


//_____________________________________________________________________
//Modifiers
    public void update() {
        if(isAnimComplete)  //animation complete. Returning
            return;

        if(isAppearing) {
        //Cut scene appearing
            iArrPos[iCurScreen][0][0] += iSpeed;
            iArrPos[iCurScreen][1][0] -= iSpeed;

            // Clamping to the screen centre lets the equality test below end the phase exactly;
            // width 240 moves 15 per update, so a 100-wide picture starting at -50 reaches 120
            // after 12 updates, the last one clamped.
            if(iArrPos[iCurScreen][0][0] >= (CCanvas.iScreenW >> 1))
                iArrPos[iCurScreen][0][0] = (CCanvas.iScreenW >> 1);
            if(iArrPos[iCurScreen][1][0] <= (CCanvas.iScreenW >> 1))
                iArrPos[iCurScreen][1][0] = (CCanvas.iScreenW >> 1);

            if(iArrPos[iCurScreen][0][0] == (CCanvas.iScreenW >> 1) &&
                iArrPos[iCurScreen][1][0] == (CCanvas.iScreenW >> 1)) {

                isAppearing = false;
                isStaying = true;
            }
        } else if(isStaying) {
        //Timer to next screen
            iTimer--;

            // When the hold ends, the timer is set up for the next screen's hold.
            if(iTimer == 0) {
                isStaying = false;
                iTimer = CCanvas.FPS * 5;
            }
        } else {
        //Cut scene disappearing
            iArrPos[iCurScreen][0][0] -= iSpeed;
            iArrPos[iCurScreen][1][0] += iSpeed;

            // Clamps at the starting off-screen positions so the test below can tell that both
            // pictures have left.
            if(iArrPos[iCurScreen][0][0] <= -(imgArrCutScenes[iCurScreen][0].getWidth() >> 1))
                iArrPos[iCurScreen][0][0] = -(imgArrCutScenes[iCurScreen][0].getWidth() >> 1);
            if(iArrPos[iCurScreen][1][0] >= CCanvas.iScreenW + (imgArrCutScenes[iCurScreen][1].getWidth() >> 1))
                iArrPos[iCurScreen][1][0] = CCanvas.iScreenW + (imgArrCutScenes[iCurScreen][1].getWidth() >> 1);

            // Once both pictures are fully out, either the second screen begins or the scene
            // completes; completion goes to bike selection when stored entry 5 is at least 1, and
            // otherwise picks the primary bike and starts play directly.
            if(iArrPos[iCurScreen][0][0] <= -(imgArrCutScenes[iCurScreen][0].getWidth() >> 1) &&
                iArrPos[iCurScreen][1][0] >= CCanvas.iScreenW + (imgArrCutScenes[iCurScreen][1].getWidth() >> 1) ) {

        //Check if reached the end of the scene.
                if(iCurScreen < 1) {
                //Moving to next scene
                    iCurScreen++;
                    isAppearing = true;
                } else {
                //Completed
                    isAnimComplete = true;

                //Deciding whether to go to next bike screen or not.
                    if(gameData.getData(5) >= 1)
                        CIngameManager.getInstance().switchToStates(CIngameManager.BIKESELECTION);
                    else {
                        CIngameManager.getInstance().setCurrentBike(CPlayerBike.BIKE_PRIMERY);
                        CIngameManager.getInstance().switchToStates(CIngameManager.PLAY);
                    }

                    return;
                }
            }
        }
    }

    public void paint(Graphics g) {
        g.drawImage(imgArrCutScenes[iCurScreen][0], iArrPos[iCurScreen][0][0], iArrPos[iCurScreen][0][1] + iOffsetY, Graphics.TOP | Graphics.HCENTER);
        g.drawImage(imgArrCutScenes[iCurScreen][1], iArrPos[iCurScreen][1][0], iArrPos[iCurScreen][1][1] + iOffsetY, Graphics.TOP | Graphics.HCENTER);

        // The next soft key appears only during the first screen's hold, the only time it has an
        // effect.
        if(isStaying && iCurScreen == 0)
            CUtility.paintSoftKeys(g, imgBtnNext, imgBtnSkip);
        else
            CUtility.paintSoftKeys(g, null, imgBtnSkip);
    }

    public void handleInput(int key, boolean isPressed) {
        // Acts on key release only.
        if(isPressed)
            return;

    //Deciding whether to go to next bike screen or not.
        if(key == 212) {
            if(gameData.getData(5) >= 1)
                CIngameManager.getInstance().switchToStates(CIngameManager.BIKESELECTION);
            else {
                CIngameManager.getInstance().setCurrentBike(CPlayerBike.BIKE_PRIMERY);
                CIngameManager.getInstance().switchToStates(CIngameManager.PLAY);
            }
        } else if(key == 211) {
            if(isStaying && iCurScreen == 0) {
                isStaying = false;
                iTimer = CCanvas.FPS * 5;
            }
        }
    }

    public void handleTouchInput(int pointerX, int pointerY, int iTouchState) {
        // Only touches with state 2 are handled; the right soft key skips and the left soft key
        // advances, mirroring the keys.
        if(iTouchState != 2)
            return;

        if(CUtility.isRSKPressed(pointerX, pointerY)) {
            if(gameData.getData(5) >= 1)
                CIngameManager.getInstance().switchToStates(CIngameManager.BIKESELECTION);
            else {
                CIngameManager.getInstance().setCurrentBike(CPlayerBike.BIKE_PRIMERY);
                CIngameManager.getInstance().switchToStates(CIngameManager.PLAY);
            }
        } else if(CUtility.isLSKPressed(pointerX, pointerY)) {
            if(isStaying && iCurScreen == 0) {
                isStaying = false;
                iTimer = CCanvas.FPS * 5;
            }
        }
    }
}
