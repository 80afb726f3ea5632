/*
 * Builds a small group of coins in one of seven layouts, scrolls them with the track, can pull
 * them toward the bike, and counts pickups. The constructor fills parallel arrays of position,
 * collected flag and animation for each coin. update() and attractCoin() move the positions,
 * paint() draws coins not yet collected, and getCollisionCount() flags coins the bike rectangle
 * touches. Every slot shares the single animation built in the constructor, so advancing slot 0
 * animates the whole group.
 */
package ingame;

import component.CRectangle;
import component.CSpriteAnimation;
import component.CUtility;

import game.CCanvas;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/*
 * Store information about the coins.
 */
public class CCoin {
    //Array of animated coins
    private CSpriteAnimation []animArrCoins;

    /**
     * Per-coin [x, y]; x is the horizontal centre and y the top, matching the TOP | HCENTER anchor
     * used in paint and the collision box.
     */
    private int [][]iCoinPos = null;
    private boolean[] isCollected = null;

    private int iNoOfCoins;

    private int iCoinW, iCoinH;

    /**
     * Set once attractCoin runs; nothing in this class clears it.
     */
    public boolean isAttracting = false;

    //Predefined patterns
    public static final int TOTAL_PATTERN = 7;

    public static final int PATTERN_VER_2 = 0;
    public static final int PATTERN_VER_3 = 1;
    public static final int PATTERN_HOR_2 = 2;
    public static final int PATTERN_HOR_3 = 3;
    public static final int PATTERN_HOR_4 = 4;
    public static final int PATTERN_DIA_R = 5;
    public static final int PATTERN_DIA_L = 6;


//_____________________________________________________________________
//Constructor
    public CCoin(Image imgCoin, int iPatternType, int iPosX, int iStartY) {

        // One coin frame is a quarter of the strip width, e.g. a 64-pixel-wide strip gives 16.
        try {
        //Getting values
            iCoinW = imgCoin.getWidth() >> 2;
            iCoinH = imgCoin.getHeight();

        //Creating coin pack
            CSpriteAnimation tmpAnim;

            tmpAnim = new CSpriteAnimation(imgCoin, 4, 2, false, false);

        //Arranging coins in pattern
            switch(iPatternType) {
                case PATTERN_VER_2:
                    iNoOfCoins = 2;

                    animArrCoins = new CSpriteAnimation[iNoOfCoins];
                    iCoinPos = new int[iNoOfCoins][2];
                    isCollected = new boolean[iNoOfCoins];

                    for(int i = 0; i < iNoOfCoins; i++) {
                        animArrCoins[i] = tmpAnim;
                        iCoinPos[i][0] = iPosX;
                        // Vertical patterns step one and a half coin heights per coin; height 16
                        // gives tops at iStartY, +24 and +48.
                        iCoinPos[i][1] = iStartY + i * (iCoinH + (iCoinH >> 1));
                        isCollected[i] = false;
                    }
                break;

                case PATTERN_VER_3:
                    iNoOfCoins = 3;

                    animArrCoins = new CSpriteAnimation[iNoOfCoins];
                    iCoinPos = new int[iNoOfCoins][2];
                    isCollected = new boolean[iNoOfCoins];

                    for(int i = 0; i < iNoOfCoins; i++) {
                        animArrCoins[i] = tmpAnim;
                        iCoinPos[i][0] = iPosX;
                        iCoinPos[i][1] = iStartY + i * (iCoinH + (iCoinH >> 1));
                        isCollected[i] = false;
                    }
                break;

                case PATTERN_HOR_2:
                    iNoOfCoins = 2;

                    animArrCoins = new CSpriteAnimation[iNoOfCoins];
                    iCoinPos = new int[iNoOfCoins][2];
                    // Shifts the start left by half the span of coin widths plus half-width gaps;
                    // for 3 coins 16 wide the span is 48 + 16 = 64, so x moves left 32 and the
                    // coins sit at that x, +24 and +48.
                    iPosX -= (((iNoOfCoins * iCoinW) + ((iNoOfCoins - 1) * (iCoinW >> 1))) >> 1);

                    isCollected = new boolean[iNoOfCoins];

                    for(int i = 0; i < iNoOfCoins; i++) {
                        animArrCoins[i] = tmpAnim;
                        iCoinPos[i][0] = iPosX + i * (iCoinW + (iCoinW >> 1));
                        iCoinPos[i][1] = iStartY;
                        isCollected[i] = false;
                    }
                break;

                case PATTERN_HOR_3:
                    iNoOfCoins = 3;

                    animArrCoins = new CSpriteAnimation[iNoOfCoins];
                    iCoinPos = new int[iNoOfCoins][2];
                    iPosX -= (((iNoOfCoins * iCoinW) + ((iNoOfCoins - 1) * (iCoinW >> 1))) >> 1);

                    isCollected = new boolean[iNoOfCoins];

                    for(int i = 0; i < iNoOfCoins; i++) {
                        animArrCoins[i] = tmpAnim;
                        iCoinPos[i][0] = iPosX + i * (iCoinW + (iCoinW >> 1));
                        iCoinPos[i][1] = iStartY;
                        isCollected[i] = false;
                    }
                break;

                case PATTERN_HOR_4:
                    iNoOfCoins = 4;

                    animArrCoins = new CSpriteAnimation[iNoOfCoins];
                    iCoinPos = new int[iNoOfCoins][2];
                    // The four-coin row ignores the given x and centres its span on the middle of
                    // the screen instead.
                    iPosX = (CCanvas.iScreenW >> 1) - (((iNoOfCoins * iCoinW) + ((iNoOfCoins - 1) * (iCoinW >> 1))) >> 1);

                    isCollected = new boolean[iNoOfCoins];

                    for(int i = 0; i < iNoOfCoins; i++) {
                        animArrCoins[i] = tmpAnim;
                        iCoinPos[i][0] = iPosX + i * (iCoinW + (iCoinW >> 1));
                        iCoinPos[i][1] = iStartY;
                        isCollected[i] = false;
                    }
                break;

                case PATTERN_DIA_R:
                    iNoOfCoins = 4;

                    animArrCoins = new CSpriteAnimation[iNoOfCoins];
                    iCoinPos = new int[iNoOfCoins][2];
                    isCollected = new boolean[iNoOfCoins];

                    for(int i = 0; i < iNoOfCoins; i++) {
                        animArrCoins[i] = tmpAnim;
                        // Diagonal patterns step one coin width sideways per coin, rightward here
                        // and leftward in PATTERN_DIA_L, with the same vertical spacing as the
                        // columns.
                        iCoinPos[i][0] = iPosX + i * (iCoinW);
                        iCoinPos[i][1] = iStartY + i * (iCoinH + (iCoinH >> 1));
                        isCollected[i] = false;
                    }
                break;

                case PATTERN_DIA_L:
                    iNoOfCoins = 4;

                    animArrCoins = new CSpriteAnimation[iNoOfCoins];
                    iCoinPos = new int[iNoOfCoins][2];
                    isCollected = new boolean[iNoOfCoins];

                    for(int i = 0; i < iNoOfCoins; i++) {
                        animArrCoins[i] = tmpAnim;
                        iCoinPos[i][0] = iPosX - i * (iCoinW);
                        iCoinPos[i][1] = iStartY + i * (iCoinH + (iCoinH >> 1));
                        isCollected[i] = false;
                    }
                break;
            }

            tmpAnim = null;
        } catch (Exception ex) {
        }
    }


//_____________________________________________________________________
//Modifiers
    public void update(int iSpeed) {
        for(int i = 0; i < iNoOfCoins; i++) {
            // A positive speed moves the coins down the screen with the scrolling track.
            iCoinPos[i][1] += iSpeed;
        }

        // All slots reference one animation object, so this one update advances every coin's
        // frame.
        animArrCoins[0].update();

    }

    //Attraction to bike
    public void attractCoin(int iTargetX, int iYSpeed, int iTargetY) {
        isAttracting = true;

        int iSpeed = 0, iTime;
        // Estimates how many steps the coins need to reach the target height, floored at 1 so the
        // division below never uses zero; e.g. screen height 320, target y 260 and y speed 7 give
        // (260 - 20) / 12 = 20.
        iTime = ((iTargetY - (CCanvas.iScreenH >> 4)) / (iYSpeed + 5));
        if(iTime <= 0)
            iTime = 1;

        for(int i = 0; i < iNoOfCoins; i++) {
            // Coins already taken or within the top sixteenth of the screen are left where they
            // are.
            if(isCollected[i] || iCoinPos[i][1] < (CCanvas.iScreenH >> 4))
                continue;

            // Horizontal step toward the target, pushed one unit further from zero so it is never
            // zero; coin x 40, target 120 and time 20 give 4, then 5, and the coin moves 10
            // because the step is doubled below.
            iSpeed = (iTargetX - iCoinPos[i][0]) / iTime;
            if(iSpeed < 0)
                iSpeed--;
            else
                iSpeed++;

            iCoinPos[i][0] += (iSpeed << 1);

            // Coins below the target rise by the y speed plus 5 and coins above it drop by 5, so
            // they close in from either side.
            if(iCoinPos[i][1] > iTargetY)
                iCoinPos[i][1] -= iYSpeed + 5;
            else if(iCoinPos[i][1] < iTargetY)
                iCoinPos[i][1] += 5;
        }
    }

    /**
     * Returns the first coin's top, which callers can use as the y of the whole group.
     */
    public int getPosY() {
        return iCoinPos[0][1];
    }


//_____________________________________________________________________
//Renderer
    public void paint(Graphics g) {
        for(int i = 0; i < iNoOfCoins; i++) {
            if(!isCollected[i])
                animArrCoins[i].paint(g, iCoinPos[i][0], iCoinPos[i][1], Graphics.TOP | Graphics.HCENTER);
        }
    }


//_____________________________________________________________________
//Checker
    //return: number of coins collected
    public int getCollisionCount(CRectangle rectBike) {
        int iCollCount = 0;

        for(int i = 0; i < iNoOfCoins; i++) {
            if(isCollected[i])
                continue;

            // The box's left edge is half a coin left of x because x is the coin's centre; once
            // hit, a coin stays collected.
            isCollected[i] = CUtility.isCollideRect(iCoinPos[i][0] - (iCoinW >> 1), iCoinPos[i][1], iCoinW, iCoinH,
                                rectBike.iX, rectBike.iY, rectBike.iW, rectBike.iH);

            if(isCollected[i])
                iCollCount++;
        }

        // Counts only coins newly collected in this call, so a coin is never counted twice across
        // calls.
        return iCollCount;
    }
}
