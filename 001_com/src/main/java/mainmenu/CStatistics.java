/*
 * Shows a scrollable statistics screen: it loads header, arrow, back and coin images, works out a
 * fixed layout from the screen size and font heights, and draws two groups of stat lines inside a
 * clipped inner border, shifted by a shared scroll offset. The constructor loads images before
 * computing the layout, because the layout reads image sizes. update copies six gameData values
 * into fields on its first call and steps the coin animation, and paint draws them. handleInput
 * and handleTouchInput change iMoveFactor and the arrow offsets, and use the same bounds tests
 * that paint uses to decide whether each arrow is shown.
 */
package mainmenu;

import component.CSpriteAnimation;
import component.CUtility;
import component.customFont;
import component.gameData;

import game.CCanvas;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class CStatistics {

    // Images
    private Image imageD3Header;
    /**
     * The bar's width drives iAdjustFactor and the header placement, and the bar is drawn
     * vertically centred on iOptionMenuHeaderY.
     */
    private Image imageOptionMenuHeaderBar, imageOptionMenuHeader;
    /**
     * The down arrow is not a separate resource; it is the up arrow turned 180 degrees, so both
     * share the same size.
     */
    private Image imageUPArrow, imageDownArrow;
    /**
     * Built by mirroring the loaded image horizontally, then handed to CUtility.paintSoftKeys as
     * the right soft key graphic.
     */
    private Image imageBack;
    private CSpriteAnimation animCoin;

    // Coordinates and dimensions
    private int iHeaderD3X, iHeaderD3Y, iOptionMenuHeaderX, iOptionMenuHeaderY;
    /**
     * Arrow anchors are horizontally centred at half the screen width and drawn from their top
     * edge.
     */
    private int iUpArrowX, iUpArrowY, iDownArrowX, iDownArrowY;
    /**
     * Temporary vertical offsets that nudge an arrow while it is held: up goes to -5 and down to
     * +5, and each returns to 0 on release.
     */
    private int iArrowMoveFacUp, iArrowMoveFacDown;
    /**
     * Outer frame, inset 4% of the screen width on each side; its top lines up with the header
     * bar's centre line.
     */
    private int iOutSideBorderX, iOutSideBorderY, iOutSideBorderWidth, iOutSideBorderHeight;
    /**
     * Inner frame holding the stats; the clip rectangle in paint sits one large-font height inside
     * it on every side.
     */
    private int iInSideBorderX, iInSideBorderY, iInSideBorderWidth, iInSideBorderHeight;

    // Move factor for scrolling
    private int iMoveSpeed, iMoveFactor;

    // Stats values
    private int iHighestScore;
    /**
     * Like the other stat values, this is filled once from gameData by update and only read by
     * paint.
     */
    private int iLongestRun;
    private int iMostCoins;
    private int iTotalGames;
    private int iTotalDistance;
    private int iTotalCoins;

    // Adjustment factor
    private int iAdjustFactor;

    // Starting positions for each line
    private int iHeaderSingleRunStartX, iHeaderSingleRunStartY;
    private int iTextHighestScoreStartX, iTextHighestScoreStartY;
    private int iHighestScoreStartX, iHighestScoreStartY;
    private int iTextLongestRunStartX, iTextLongestRunStartY;
    private int iLongestRunStartX, iLongestRunStartY;
    private int iTextMostCoinsStartX, iTextMostCoinsStartY;
    private int iMostCoinsStartX, iMostCoinsStartY;
    private int iHeaderLifeTimeStartX, iHeaderLifeTimeStartY;
    private int iTextTotalGamesStartX, iTextTotalGamesStartY;
    private int iTotalGamesStartX, iTotalGamesStartY;
    private int iTextTotalDistanceStartX, iTextTotalDistanceStartY;
    private int iTotalDistanceStartX, iTotalDistanceStartY;
    private int iTextTotalCoinsStartX, iTextTotalCoinsStartY;
    private int iTotalCoinsStartX, iTotalCoinsStartY;

    // Booleans
    private boolean isFirstLoad = true;
    /**
     * Records that a press actually shifted the arrow, so a release undoes the shift only once.
     */
    private boolean isUpPressed = false;
    private boolean isDownPressed = false;

    // Fonts
    private customFont objSmallFont = new customFont(0);
    private customFont objLargeFont;
    private customFont objSmallRollFont = new customFont(4);

    /**
     * Fonts must exist before initialize runs, because line positions are built from their
     * heights.
     */
    public CStatistics() {
        objLargeFont = new customFont(5);

        loadImages();
        initialize();
    }

    /**
     * If any resource fails, the stack trace is printed and the fields that were not reached stay
     * null.
     */
    private void loadImages() {
        try {
            imageD3Header = Image.createImage("/header_3.png");
            imageOptionMenuHeaderBar = Image.createImage("/header_bar.png");
            imageOptionMenuHeader = Image.createImage("/header_statistics.png");
            imageUPArrow = Image.createImage("/arrow.png");
            imageBack = Image.createImage("/next.png");
            imageBack = Image.createImage(imageBack, 0, 0, imageBack.getWidth(), imageBack.getHeight(), Sprite.TRANS_MIRROR);
            imageDownArrow = Image.createImage(imageUPArrow, 0, 0, imageUPArrow.getWidth(), imageUPArrow.getHeight(), Sprite.TRANS_ROT180);
            animCoin = new CSpriteAnimation("/coin.png", 4, 2, false, false);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * All positions are fixed here, once. Scrolling changes only iMoveFactor, which paint adds to
     * every text y.
     */
    private void initialize() {
        // Adjustment factor
        iAdjustFactor = (imageOptionMenuHeaderBar.getWidth() * 6) / 100;

        // Calculate the starting position of imageD3Header
        int iTotalHeaderWidth = imageD3Header.getWidth() + imageOptionMenuHeaderBar.getWidth();
        // Centres the logo and bar together; e.g. a 240-wide screen with 80 + 120 pixels of header
        // gives 120 - 100 = 20.
        iHeaderD3X = (CCanvas.iScreenW >> 1) - (iTotalHeaderWidth >> 1);
        iHeaderD3Y = iAdjustFactor >> 1;

        // Coordinates for imageOptionMenuHeaderBar and imageOptionMenuHeader
        iOptionMenuHeaderX = iHeaderD3X + imageD3Header.getWidth();
        iOptionMenuHeaderY = iHeaderD3Y + (imageD3Header.getHeight() >> 1) - 3;

        // Draw border which contains menu
        iOutSideBorderX = (CCanvas.iScreenW * 4) / 100;
        iOutSideBorderY = iOptionMenuHeaderY;
        // Integer percentages truncate: a 240 screen gives a 9 inset (9.6 truncated) and a width
        // of 240 - 18 = 222.
        iOutSideBorderWidth = CCanvas.iScreenW - (2 * iOutSideBorderX);
        // Leaves a 37-pixel band below the outer frame.
        iOutSideBorderHeight = CCanvas.iScreenH - (iOutSideBorderY + 37);

        // Up and Down arrows
        iUpArrowX = CCanvas.iScreenW >> 1;
        iUpArrowY = iHeaderD3Y + imageD3Header.getHeight();
        iDownArrowX = iUpArrowX;
        // The down arrow sits two arrow heights above the outer frame's bottom.
        iDownArrowY = (iOutSideBorderY + iOutSideBorderHeight) - (2 * imageDownArrow.getHeight());
        iArrowMoveFacUp = 0;
        iArrowMoveFacDown = 0;

        // Inner border
        iInSideBorderX = (CCanvas.iScreenW * 12) / 100;
        // The inner frame starts one and a half up-arrow heights below the up arrow's top.
        iInSideBorderY = iUpArrowY + ((imageUPArrow.getHeight() * 3) >> 1);
        iInSideBorderWidth = CCanvas.iScreenW - (2 * iInSideBorderX);
        // Stops half a down-arrow height above the down arrow, so the arrow stays outside the
        // inner frame.
        iInSideBorderHeight = iDownArrowY - (iInSideBorderY + (imageDownArrow.getHeight() >> 1));

        // Scroll values
        iMoveSpeed = 10;
        iMoveFactor = 0;

        // Starting positions for each line
        iHeaderSingleRunStartX = (CCanvas.iScreenW / 2);
        // Lines are stacked by font heights. With a large font of 14 and a small font of 10, the
        // header sits at innerY + 14, the first label at +34 and its value at +44, and each later
        // label or value is 10 further down.
        iHeaderSingleRunStartY = iInSideBorderY + objLargeFont.getHeight();

        iTextHighestScoreStartX = (CCanvas.iScreenW / 2);
        iTextHighestScoreStartY = iHeaderSingleRunStartY + (2 * objSmallFont.getHeight());

        iHighestScoreStartX = (CCanvas.iScreenW / 2);
        iHighestScoreStartY = iTextHighestScoreStartY + objSmallFont.getHeight();

        iTextLongestRunStartX = (CCanvas.iScreenW / 2);
        iTextLongestRunStartY = iHighestScoreStartY + objSmallFont.getHeight();

        iLongestRunStartX = (CCanvas.iScreenW / 2);
        iLongestRunStartY = iTextLongestRunStartY + objSmallFont.getHeight();

        iTextMostCoinsStartX = (CCanvas.iScreenW / 2);
        iTextMostCoinsStartY = iLongestRunStartY + objSmallFont.getHeight();

        iMostCoinsStartX = (CCanvas.iScreenW / 2);
        iMostCoinsStartY = iTextMostCoinsStartY + objSmallFont.getHeight();

        iHeaderLifeTimeStartX = (CCanvas.iScreenW / 2);
        // The LIFE TIME group starts three large-font heights below the last personal-best value,
        // which leaves room for the divider drawn in paint.
        iHeaderLifeTimeStartY = iMostCoinsStartY + (objLargeFont.getHeight() * 3);

        iTextTotalGamesStartX = (CCanvas.iScreenW / 2);
        iTextTotalGamesStartY = iHeaderLifeTimeStartY + (2 * objSmallFont.getHeight());

        iTotalGamesStartX = (CCanvas.iScreenW / 2);
        iTotalGamesStartY = iTextTotalGamesStartY + objSmallFont.getHeight();

        iTextTotalDistanceStartX = (CCanvas.iScreenW / 2);
        iTextTotalDistanceStartY = iTotalGamesStartY + objSmallFont.getHeight();

        iTotalDistanceStartX = (CCanvas.iScreenW / 2);
        iTotalDistanceStartY = iTextTotalDistanceStartY + objSmallFont.getHeight();

        iTextTotalCoinsStartX = (CCanvas.iScreenW / 2);
        iTextTotalCoinsStartY = iTotalDistanceStartY + objSmallFont.getHeight();

        iTotalCoinsStartX = (CCanvas.iScreenW / 2);
        iTotalCoinsStartY = iTextTotalCoinsStartY + objSmallFont.getHeight();
    }

    /**
     * Frame, soft keys and header are drawn unclipped. The stats are then drawn under a clip and
     * shifted by iMoveFactor, and the clip is restored at the end.
     */
    public void paint(Graphics g) {
        // Draw Border
        CUtility.drawBorder(g, iOutSideBorderX, iOutSideBorderY, iOutSideBorderWidth, iOutSideBorderHeight);

        // Paint soft keys
        CUtility.paintSoftKeys(g, null, imageBack);

        // Draw header logo
        g.drawImage(imageOptionMenuHeaderBar, iOptionMenuHeaderX, iOptionMenuHeaderY, Graphics.VCENTER | Graphics.LEFT);
        g.drawImage(imageD3Header, iHeaderD3X, iHeaderD3Y, 0);
        g.drawImage(imageOptionMenuHeader, iOptionMenuHeaderX + (imageOptionMenuHeaderBar.getWidth() >> 1) - iAdjustFactor, iOptionMenuHeaderY, Graphics.VCENTER | Graphics.HCENTER);

        // Draw arrows if needed
        if (iMoveFactor + iHeaderSingleRunStartY < iInSideBorderY + objLargeFont.getHeight()) {
            g.drawImage(imageUPArrow, iUpArrowX, iUpArrowY + iArrowMoveFacUp, Graphics.TOP | Graphics.HCENTER);
        }
        // The down arrow shows while the last value lies below the inner bottom minus one large
        // and one small font height.
        if (iMoveFactor + iTotalCoinsStartY > (iInSideBorderY + iInSideBorderHeight) - objLargeFont.getHeight() - objSmallFont.getHeight()) {
            g.drawImage(imageDownArrow, iDownArrowX, iDownArrowY + iArrowMoveFacDown, Graphics.TOP | Graphics.HCENTER);
        }

        // Draw inner border
        CUtility.drawBorder(g, iInSideBorderX, iInSideBorderY, iInSideBorderWidth, iInSideBorderHeight);

        // Set clip for inner border
        g.setClip(iInSideBorderX + objLargeFont.getHeight(), iInSideBorderY + objLargeFont.getHeight(),
                iInSideBorderWidth - (2 * objLargeFont.getHeight()), iInSideBorderHeight - (2 * objLargeFont.getHeight()));

        // Draw stats
        objLargeFont.drawString("PERSONAL BESTS", iHeaderSingleRunStartX, iMoveFactor + iHeaderSingleRunStartY, g, Graphics.HCENTER | Graphics.TOP);

        // Each stat is a label line in the roll font, with its number centred on the next line in
        // the small font.
        objSmallRollFont.drawString("Best Score", iTextHighestScoreStartX, iMoveFactor + iTextHighestScoreStartY, g, Graphics.HCENTER | Graphics.TOP);
        objSmallFont.drawString(Integer.toString(iHighestScore), iHighestScoreStartX, iMoveFactor + iHighestScoreStartY, g, Graphics.HCENTER | Graphics.TOP);

        objSmallRollFont.drawString("Longest Distance", iTextLongestRunStartX, iMoveFactor + iTextLongestRunStartY, g, Graphics.HCENTER | Graphics.TOP);
        objSmallFont.drawString(Integer.toString(iLongestRun), iLongestRunStartX, iMoveFactor + iLongestRunStartY, g, Graphics.HCENTER | Graphics.TOP);

        objSmallRollFont.drawString("Most Coins Collected", iTextMostCoinsStartX, iMoveFactor + iTextMostCoinsStartY, g, Graphics.HCENTER | Graphics.TOP);
        // Puts the coin to the left of the centred number, offset by the number's full width, and
        // lowers it by a quarter of the frame height.
        animCoin.paint(g, iMostCoinsStartX - objSmallFont.stringWidth(Integer.toString(iMostCoins)), iMoveFactor + iMostCoinsStartY + (animCoin.getCurFrameHeight() >> 2), Graphics.HCENTER | Graphics.TOP);
        objSmallFont.drawString(Integer.toString(iMostCoins), iMostCoinsStartX, iMoveFactor + iMostCoinsStartY, g, Graphics.HCENTER | Graphics.TOP);

        g.setColor(0xffffff);
        // The white divider is drawn at full inner width, two large-font heights under the coins
        // value. It moves with the scroll but is still cut off by the clip.
        g.drawLine(iInSideBorderX, iMoveFactor + iMostCoinsStartY + (2 * objLargeFont.getHeight()), iInSideBorderWidth + iInSideBorderX, iMoveFactor + iMostCoinsStartY + (2 * objLargeFont.getHeight()));

        objLargeFont.drawString("LIFE TIME", iHeaderLifeTimeStartX, iMoveFactor + iHeaderLifeTimeStartY, g, Graphics.HCENTER | Graphics.TOP);

        objSmallRollFont.drawString("Total Games Played", iTextTotalGamesStartX, iMoveFactor + iTextTotalGamesStartY, g, Graphics.HCENTER | Graphics.TOP);
        objSmallFont.drawString(Integer.toString(iTotalGames), iTotalGamesStartX, iMoveFactor + iTotalGamesStartY, g, Graphics.HCENTER | Graphics.TOP);

        objSmallRollFont.drawString("Total Distance", iTextTotalDistanceStartX, iMoveFactor + iTextTotalDistanceStartY, g, Graphics.HCENTER | Graphics.TOP);
        objSmallFont.drawString(Integer.toString(iTotalDistance), iTotalDistanceStartX, iMoveFactor + iTotalDistanceStartY, g, Graphics.HCENTER | Graphics.TOP);

        objSmallRollFont.drawString("Total Coins Collected", iTextTotalCoinsStartX, iMoveFactor + iTextTotalCoinsStartY, g, Graphics.HCENTER | Graphics.TOP);
        animCoin.paint(g, iTotalCoinsStartX - objSmallFont.stringWidth(Integer.toString(iTotalCoins)), iMoveFactor + iTotalCoinsStartY + (animCoin.getCurFrameHeight() >> 2), Graphics.HCENTER | Graphics.TOP);
        objSmallFont.drawString(Integer.toString(iTotalCoins), iTotalCoinsStartX, iMoveFactor + iTotalCoinsStartY, g, Graphics.HCENTER | Graphics.TOP);

        // Reset clip to full screen
        g.setClip(0, 0, CCanvas.iScreenW, CCanvas.iScreenH);
    }

    /**
     * The isFirstLoad guard means gameData is read once per instance, so later changes appear only
     * in a new CStatistics.
     */
    public void update() {
        // Load data from gameData
        if (isFirstLoad) {
            iHighestScore = gameData.getData(12);
            iLongestRun = gameData.getData(13);
            iMostCoins = gameData.getData(14);
            iTotalGames = gameData.getData(2);
            iTotalDistance = gameData.getData(3);
            iTotalCoins = gameData.getData(15);
            isFirstLoad = false;
        }

        // Update coin animation
        animCoin.update();
    }

    /**
     * Key code 202 raises iMoveFactor, moving the text down toward its start. Key code 208 lowers
     * it, moving the text up. Key code 212 leaves the screen. Each scroll test runs before the
     * 10-pixel step, so the last step can go up to 10 pixels past the limit.
     */
    public void handleInput(int iKeyCode, boolean isKeyPressed) {
        if (isKeyPressed) {
            switch (iKeyCode) {
                case 202:
                    if (iMoveFactor + iHeaderSingleRunStartY < iInSideBorderY + objLargeFont.getHeight()) {
                        // Moves the up arrow 5 pixels up while the key is held. The release branch
                        // below adds the 5 back.
                        iArrowMoveFacUp -= 5;
                        isUpPressed = true;
                        iMoveFactor += iMoveSpeed;
                    }
                    break;
                case 208:
                    if (iMoveFactor + iTotalCoinsStartY > (iInSideBorderY + iInSideBorderHeight) - objLargeFont.getHeight() - objSmallFont.getHeight()) {
                        iArrowMoveFacDown += 5;
                        isDownPressed = true;
                        iMoveFactor -= iMoveSpeed;
                    }
                    break;
                case 212:
                    // Go back
                    CMainMenuManager.getInstance().switchToStates(4);
                    break;
            }
        } else {
            // Release clears only arrows whose press registered, so the arrow offsets go back to
            // 0.
            if (isUpPressed) {
                iArrowMoveFacUp += 5;
                isUpPressed = false;
            }
            if (isDownPressed) {
                iArrowMoveFacDown -= 5;
                isDownPressed = false;
            }
        }
    }

    /**
     * In touch state 0 a hit on an arrow zone only nudges the arrow. In touch state 2 the same
     * zone scrolls by iMoveSpeed and resets any nudge, and a right soft key hit goes back.
     */
    public void handleTouchInput(int iX, int iY, int iTouchState) {
        if (iTouchState == 0) {
            if (!CUtility.isRSKPressed(iX, iY)) {
                // The up zone spans the inner frame's width, from the top of the screen to the
                // bottom of the up arrow.
                if (CUtility.isPointInRect(iX, iY, iInSideBorderX, 0, iInSideBorderWidth, iUpArrowY + imageUPArrow.getHeight())) {
                    if (iMoveFactor + iHeaderSingleRunStartY < iInSideBorderY + objLargeFont.getHeight()) {
                        iArrowMoveFacUp -= 5;
                        isUpPressed = true;
                    }
                } else if (CUtility.isPointInRect(iX, iY, iInSideBorderX, iDownArrowY, iInSideBorderWidth, CCanvas.iScreenH - (iDownArrowY + imageDownArrow.getHeight()))) {
                    if (iMoveFactor + iTotalCoinsStartY > (iInSideBorderY + iInSideBorderHeight) - objLargeFont.getHeight() - objSmallFont.getHeight()) {
                        iArrowMoveFacDown += 5;
                        isDownPressed = true;
                    }
                }
            }
        }

        if (iTouchState == 2) {
            if (CUtility.isRSKPressed(iX, iY)) {
                // Go back
                CMainMenuManager.getInstance().switchToStates(4);
            } else if (CUtility.isPointInRect(iX, iY, iInSideBorderX, 0, iInSideBorderWidth, iUpArrowY + imageUPArrow.getHeight())) {
                if (iMoveFactor + iHeaderSingleRunStartY < iInSideBorderY + objLargeFont.getHeight()) {
                    iMoveFactor += iMoveSpeed;
                }
            } else if (CUtility.isPointInRect(iX, iY, iInSideBorderX, iDownArrowY, iInSideBorderWidth, CCanvas.iScreenH - (iDownArrowY + imageDownArrow.getHeight()))) {
                if (iMoveFactor + iTotalCoinsStartY > (iInSideBorderY + iInSideBorderHeight) - objLargeFont.getHeight() - objSmallFont.getHeight()) {
                    iMoveFactor -= iMoveSpeed;
                }
            }

            // Runs after any state 2 touch, so a nudge from state 0 is undone even when the touch
            // ends outside the zone.
            if (isUpPressed) {
                iArrowMoveFacUp += 5;
                isUpPressed = false;
            }
            if (isDownPressed) {
                iArrowMoveFacDown -= 5;
                isDownPressed = false;
            }
        }
    }

    /**
     * paint, update and both input handlers use these references, so the object cannot be used
     * after this call.
     */
    public void unLoadImages() {
        imageD3Header = null;
        imageOptionMenuHeaderBar = null;
        imageOptionMenuHeader = null;
        imageUPArrow = null;
        imageDownArrow = null;
        objSmallFont = null;
        objLargeFont = null;
        objSmallRollFont = null;
        imageBack = null;
        animCoin = null;
    }
}
