/*
 * Draws the scrollable About screen: a header, an outer frame, and wrapped about text clipped
 * inside an inner frame. Up and down arrows are shown only while more text lies in that direction.
 * The constructor loads the images before initialize, because the whole layout is derived from
 * their sizes and the screen size. Scrolling is a single offset, iMoveFactor, added to every row's
 * y; keys change it on press, taps on release, and the arrows shift 5 pixels outward while
 * pressed. Key 212 or the right soft key switches COptionManager to state 15.
 */
package mainmenu;

import component.CUtility;
import component.customFont;

import game.CCanvas;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class CAbout {
	private Image imageD3Header;
	private Image imageOptionMenuHeaderBar;
	private Image imageOptionMenuHeader;
	private Image imageUPArrow;
	private Image imageDownArrow;
	private Image imageBack;

	private int iHeaderD3X;
	private int iHeaderD3Y;
	private int iOptionMenuHeaderX;
	private int iOptionMenuHeaderY;

	private int iUpArrowX;
	private int iUpArrowY;
	private int iDownArrowX;
	private int iDownArrowY;
	private int iArrowMoveFacUp;
	private int iArrowMoveFacDown;
	private int iOutSideBorderX;
	private int iOutSideBorderY;
	private int iOutSideBorderWidth;
	private int iOutSideBorderHeight;
	private int iInSideBorderX;
	private int iInSideBorderY;
	private int iInSideBorderWidth;
	private int iInSideBorderHeight;
	private int iMoveSpeed;
	/**
	 * Vertical text scroll offset: 0 at the top, and 10 more negative per scroll-down step.
	 */
	private int iMoveFactor;
	private int iAdjustFactor;

	private int iLargeFontHeight;

	private int iAboutStartX;
	private int iAboutStartY;

	private boolean isUpPressed = false, isDownPressed = false;

	String[] strTextRows = null;
	private customFont objSmallFont = new customFont(0);
	private customFont objLargeFont = new customFont(1);

	// ------------------------------------constructor------------------------------------------------------------------------------------------
	public CAbout() {
		loadImages();
		initialize();
	}

	// loading images-----------------------------------------------------------------------------------------------------------
	private void loadImages() {
		// loading images
		try {
			imageD3Header = Image.createImage("/header_3.png");
			imageOptionMenuHeaderBar = Image.createImage("/header_bar.png");
			imageOptionMenuHeader = Image.createImage("/header_about.png");
			imageUPArrow = Image.createImage("/arrow.png");

			imageBack = Image.createImage("/next.png");
			// The back soft key reuses the next image mirrored, and the down arrow is the up arrow
			// rotated 180 degrees.
			imageBack = Image.createImage(imageBack, 0, 0, imageBack.getWidth(),imageBack.getHeight(), Sprite.TRANS_MIRROR);
			imageDownArrow = Image.createImage(imageUPArrow, 0, 0,imageUPArrow.getWidth(), imageUPArrow.getHeight(),Sprite.TRANS_ROT180);
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

	private void initialize() {
		iLargeFontHeight = objLargeFont.getHeight();
		// setting the co-ordinates for OptionMenu // header image--------------
		iAdjustFactor = (imageOptionMenuHeaderBar.getWidth() * 6) / 100;
		// The D3 image and the header bar are centred side by side as one block. iAdjustFactor, 6%
		// of the bar width, sets the top margin at half its value and shifts the title left of the
		// bar's centre in paint.
		int iTotalHeaderWidth = imageD3Header.getWidth()+ imageOptionMenuHeaderBar.getWidth();
		iHeaderD3X = (CCanvas.iScreenW >> 1) - (iTotalHeaderWidth >> 1);
		iHeaderD3Y = iAdjustFactor >> 1;

		iOptionMenuHeaderX = iHeaderD3X + imageD3Header.getWidth();
		// The bar is centred on the D3 image's middle, and the outer frame starts at that same y.
		iOptionMenuHeaderY = iHeaderD3Y + (imageD3Header.getHeight() >> 1);

		// setting the co-ordinates for outSideBorder------------------------
		iOutSideBorderX = (4 * CCanvas.iScreenW) / 100;
		iOutSideBorderY = iOptionMenuHeaderY;
		iOutSideBorderWidth = CCanvas.iScreenW - 2 * iOutSideBorderX;
		iOutSideBorderHeight = CCanvas.iScreenH- (iOutSideBorderY + 37);

		iUpArrowX = CCanvas.iScreenW >> 1;
		iUpArrowY = iHeaderD3Y + imageD3Header.getHeight();

		iDownArrowX = iUpArrowX;
		// The down arrow sits two arrow heights above the outer frame's bottom; the up arrow sits
		// directly under the D3 image.
		iDownArrowY = iOutSideBorderY + iOutSideBorderHeight- (2 * imageDownArrow.getHeight());

		iArrowMoveFacUp = 0;
		iArrowMoveFacDown = 0;

		// setting the co-ordinates for inSideBorder------------------------
		iInSideBorderX = (12 * CCanvas.iScreenW) / 100;
		// The inner frame has a 12% side margin and spans from 1.5 up-arrow heights below the up
		// arrow to half an arrow height above the down arrow.
		iInSideBorderY = iUpArrowY+ ((3 * imageUPArrow.getHeight()) >> 1);
		iInSideBorderWidth = CCanvas.iScreenW - 2 * iInSideBorderX;
		iInSideBorderHeight = iDownArrowY- ((imageDownArrow.getHeight() >> 1) + iInSideBorderY);

		iMoveSpeed = 10;
		iMoveFactor = 0;

		// Text is inset by one large-font height, the same margin used for the clip and the wrap
		// width.
		iAboutStartX = iInSideBorderX + iLargeFontHeight;
		iAboutStartY = iInSideBorderY + iLargeFontHeight;
		// Rows are wrapped only once, to the inner width minus that margin on both sides.
		if (strTextRows == null) {
			strTextRows = CUtility.getTextRows("Dhoom:3 The Game"
					+ "\nVersion - 1.0.0"
					+ "\nDeveloped At"
					+ "\nSample Developer Studio"
					+ "\nPublished By"
					+ "\nSample Publisher Co."
					+ "\nAll Intellectual Property in Dhoom:3 and its Characters, trademarks, associated artwork and designs are exclusively owned by Sample Rights Holder Inc."
					+ "\n\u00a9 2013 All Rights Reserved." + "\nAll Intellectual Property in Dhoom:3 The Game software are exclusively owned by Sample Publisher Co."
					+ "\n\u00a9 2013 All Rights Reserved."
					+ "\nhttp://www.publisher.example/", objSmallFont,iInSideBorderWidth - (2 * iLargeFontHeight));
		}
	}

	// painting about screen------------------
	public void paint(Graphics g) {
		// drawing outSideBorder.
		CUtility.drawBorder(g, iOutSideBorderX, iOutSideBorderY,iOutSideBorderWidth, iOutSideBorderHeight);

		// drawing soft keys.
		CUtility.paintSoftKeys(g, null, imageBack);

		// drawing option menu header Bar and Options image.
		g.drawImage(imageOptionMenuHeaderBar, iOptionMenuHeaderX,iOptionMenuHeaderY, Graphics.LEFT | Graphics.VCENTER);
		g.drawImage(imageOptionMenuHeader, iOptionMenuHeaderX+ (imageOptionMenuHeaderBar.getWidth() >> 1) - iAdjustFactor,iOptionMenuHeaderY, Graphics.HCENTER | Graphics.VCENTER);

		// drawing D3 header image.
		g.drawImage(imageD3Header, iHeaderD3X, iHeaderD3Y,0);

		// drawing upper arrow
		if (iMoveFactor + iAboutStartY < iInSideBorderY+ iLargeFontHeight) {
			// Since iAboutStartY equals iInSideBorderY + iLargeFontHeight, this test reduces to
			// iMoveFactor < 0, so the up arrow appears only after the text has been scrolled down.
			g.drawImage(imageUPArrow, iUpArrowX, iUpArrowY+ iArrowMoveFacUp, Graphics.HCENTER | Graphics.TOP);
		}

		// drawing lower arrow
		if (iMoveFactor+ (iAboutStartY + objSmallFont.getHeight()* strTextRows.length) > iInSideBorderY + iInSideBorderHeight- iLargeFontHeight - objSmallFont.getHeight()) {
			// The down arrow stays while the last row's centre lies lower than one row above the
			// bottom of the clip area, that is, while text remains hidden below.
			g.drawImage(imageDownArrow, iDownArrowX, iDownArrowY+ iArrowMoveFacDown, Graphics.HCENTER | Graphics.TOP);
		}

		// drawing inSideBorder.
		CUtility.drawBorder(g, iInSideBorderX, iInSideBorderY,iInSideBorderWidth, iInSideBorderHeight);
		// Clipping to the inset inner area hides rows that are scrolled outside it.
		g.setClip(iInSideBorderX + iLargeFontHeight, iInSideBorderY + iLargeFontHeight,iInSideBorderWidth - (2 *iLargeFontHeight), iInSideBorderHeight - (2 *iLargeFontHeight));

		// drawing Text
		if (strTextRows != null) {

			for (int i = 0; i < strTextRows.length; i++) {
				// Row i is centred (i+1) row heights below the start, so the first row's centre
				// sits one row below the inset.
				objSmallFont.drawString(strTextRows[i], iAboutStartX,iMoveFactor+ (iAboutStartY+ (objSmallFont.getHeight() * (i + 1))), g,Graphics.LEFT | Graphics.VCENTER);
			}
		}
		// Restoring the full-screen clip keeps later painting from being cut.
		g.setClip(0, 0, CCanvas.iScreenW, CCanvas.iScreenH);
	}

	// updating about screen---------------
	public void update() {
	}

	// handling key inputs-------------------
	public void handleInput(int key, boolean isPressed) {
		if (isPressed) {
			switch (key) {
			case 202:
				// Key scrolling happens on press, and only under the same tests that show each
				// arrow, so it stops at both ends. From the top, iMoveFactor is 0 and up does
				// nothing.
				if (iMoveFactor + iAboutStartY < iInSideBorderY+iLargeFontHeight) {
					iArrowMoveFacUp -= 5;
					isUpPressed = true;
					iMoveFactor += iMoveSpeed;
				}
				break;
			case 208:
				if (iMoveFactor+ (iAboutStartY + objSmallFont.getHeight()* strTextRows.length) > iInSideBorderY+ iInSideBorderHeight- iLargeFontHeight- objSmallFont.getHeight()) {
					iArrowMoveFacDown += 5;
					isDownPressed = true;
					iMoveFactor -= iMoveSpeed;
				}
				break;
			case 212:
				COptionManager.getInstance().switchToStates(15);
				break;
			}
		} else {
			// On release, any pressed arrow returns by the 5 pixels it was moved.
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

	public void handleTouchInput(int pointerX, int pointerY, int iTouchState) {
		if (iTouchState == 0) {
			if (!CUtility.isRSKPressed(pointerX, pointerY)) {

				// The up zone spans the inner frame's width from the top of the screen to the up
				// arrow's bottom. A press there only nudges the arrow; scrolling waits for
				// release.
				if (CUtility.isPointInRect(pointerX, pointerY,iInSideBorderX, 0, iInSideBorderWidth, iUpArrowY+ imageUPArrow.getHeight())) {
					if (iMoveFactor + iAboutStartY < iInSideBorderY+ iLargeFontHeight) {
						iArrowMoveFacUp -= 5;
						isUpPressed = true;
					}
				} else if (CUtility.isPointInRect(pointerX, pointerY,iInSideBorderX, iDownArrowY, iInSideBorderWidth, CCanvas.iScreenH- (iDownArrowY + imageDownArrow.getHeight()))) {
					// The down zone starts at the down arrow's y, with a height of the screen
					// height minus the arrow's bottom.
					if (iMoveFactor+ (iAboutStartY + objSmallFont.getHeight()* strTextRows.length) > iInSideBorderY+ iInSideBorderHeight- iLargeFontHeight- objSmallFont.getHeight()) {
						iArrowMoveFacDown += 5;
						isDownPressed = true;
					}
				}
			}
		}

		if (iTouchState == 2) {
			if (CUtility.isRSKPressed(pointerX, pointerY)) {
				COptionManager.getInstance().switchToStates(15);
			} else {
				// On release, the same zones scroll by iMoveSpeed under the same end-of-text tests
				// as the keys.
				if (CUtility.isPointInRect(pointerX, pointerY,iInSideBorderX, 0, iInSideBorderWidth, iUpArrowY+ imageUPArrow.getHeight())) {
					if (iMoveFactor + iAboutStartY < iInSideBorderY+ iLargeFontHeight) {
						iMoveFactor += iMoveSpeed;
					}
				} else if (CUtility.isPointInRect(pointerX, pointerY,iInSideBorderX, iDownArrowY, iInSideBorderWidth, CCanvas.iScreenH- (iDownArrowY + imageDownArrow.getHeight()))) {
					if (iMoveFactor+ (iAboutStartY + objSmallFont.getHeight()* strTextRows.length) > iInSideBorderY+ iInSideBorderHeight- iLargeFontHeight- objSmallFont.getHeight()) {
						iMoveFactor -= iMoveSpeed;
					}
				}
			}

			// The arrows are restored after either branch, so a nudge from touch state 0 is undone
			// even when the release lands elsewhere.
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
	 * Fonts are nulled here too, so paint and the scroll tests, which read objSmallFont, must not
	 * run after this.
	 */
	public void unLoadImages() {
		imageD3Header = null;
		imageOptionMenuHeaderBar = null;
		imageOptionMenuHeader = null;
		imageUPArrow = null;
		imageDownArrow = null;
		objSmallFont= null;
		objLargeFont = null;
		imageBack = null;
		
	}
}
