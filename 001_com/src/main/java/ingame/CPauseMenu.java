/*
 * Draws and runs the in-game pause menu with three items (resume, sound toggle, main menu) and a
 * confirmation alert for leaving to the main menu. On its first call, paint lays out the items and
 * caches each one's hit rectangle, and handleTouchInput tests against those rectangles, so touch
 * hit-testing needs paint to have run first. The key and touch handlers share iSelIndex and
 * isAlertMsgActive, and while the alert is up only the soft keys act. Outside the alert, both
 * handlers return false for RESUME or the right soft key and true in every other case. toggleSound
 * keeps the sound item's label in step with the flag stored in gameData slot 4.
 */
package ingame;

import component.CUtility;
import component.customFont;
import component.gameData;

import game.CCanvas;
import game.CMainGameManager;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class CPauseMenu {
	// CLASS VARIABLES
	private String[] strPauseMenu;
	/**
	 * Index of the highlighted item, 0 to 2; the key handler wraps it and touch state 0 sets it
	 * directly.
	 */
	private int iSelIndex;
	private boolean isAlertMsgActive;
	/**
	 * Holds a hit box per item as [x, y, width, height], filled once by paint.
	 */
	private int[][] iArrMenuRegion;
	private boolean isRegionSet;

	private customFont objNormalFont;
	private customFont objSelectFont;

	private Image imgBtnBack;
	private Image imgBtnYes;
	private Image imgBtnNo;

	// CLASS CONSTRUCTORS
	public CPauseMenu() {
		strPauseMenu = new String[3];
		strPauseMenu[0] = "RESUME";
		strPauseMenu[2] = "MAIN MENU";
		// Uses the same label rule as toggleSound: 1 gives SOUND OFF and anything else SOUND ON.
		if (gameData.getData(4) == 1)
			strPauseMenu[1] = "SOUND OFF";
		else
			strPauseMenu[1] = "SOUND ON";
		iSelIndex = 0;
		isAlertMsgActive = false;
		iArrMenuRegion = new int[3][4];
		isRegionSet = false;

		objNormalFont = new customFont(2);
		objSelectFont = new customFont(3);

		try {
			// The back button reuses next.png, mirrored. Load failures are swallowed, which leaves
			// the image fields null.
			imgBtnBack = Image.createImage("/next.png");
			imgBtnBack = Image.createImage(imgBtnBack, 0, 0,
					imgBtnBack.getWidth(), imgBtnBack.getHeight(),
					Sprite.TRANS_MIRROR);
			imgBtnYes = Image.createImage("/yes.png");
			imgBtnNo = Image.createImage("/no.png");
		} catch (Exception oE) {
		}
	}

	public void unload() {
		strPauseMenu = null;
		// Clearing the flag makes paint rebuild the hit boxes the next time it runs.
		isRegionSet = false;

		objNormalFont = null;
		objSelectFont = null;

		imgBtnBack = null;
		imgBtnNo = null;
		imgBtnYes = null;
	}

	/**
	 * Draws the border, then the items, then either the exit alert with yes/no soft keys or the
	 * back key alone. The border's x is W/32 and its width is W - W/16, which leaves equal side
	 * gaps; for example, W 240 gives x 7 and width 225.
	 */
	public void paint(Graphics g) {
		// BORDER
		CUtility.drawBorder(g, CCanvas.iScreenW >> 5, CCanvas.iScreenH >> 3,
				CCanvas.iScreenW - (CCanvas.iScreenW >> 4), CCanvas.iScreenH
						- (CCanvas.iScreenH >> 2));

		int iTextHeight = CIngameManager.getInstance().objBigFont.getHeight();
		// The block is six text lines tall: three items at a two-line pitch, centred vertically.
		// For example, text height 10 and screen height 320 give iStartY 160 - 30 = 130, with
		// items at 130, 150 and 170.
		int iTotalHeight = iTextHeight * 6;
		int iStartY = (CCanvas.iScreenH >> 1) - (iTotalHeight >> 1);
		if (!isRegionSet) {
			for (int i = 0; i < 3; i++) {
				int w = CIngameManager.getInstance().objBigFont
						.stringWidth(strPauseMenu[i]);
				// Each box pads its text by 6 px on each side and 3 px above and below. For
				// example, item 1 with text width 50 on a 240 px screen gets x 120 - 25 - 6 = 89,
				// y 147 and a size of 62 by 16.
				iArrMenuRegion[i][0] = (CCanvas.iScreenW >> 1) - (w >> 1) - 6;
				iArrMenuRegion[i][1] = iStartY + (iTextHeight << 1) * i - 3;
				iArrMenuRegion[i][2] = w + 12;
				iArrMenuRegion[i][3] = iTextHeight + 6;
			}
			isRegionSet = true;
		}

		for (int i = 0; i < 3; i++) {
			if (i == iSelIndex)
				objSelectFont.drawString(strPauseMenu[i], CCanvas.iScreenW >> 1,
						iStartY + (iTextHeight << 1) * i, g, Graphics.TOP
								| Graphics.HCENTER);
			else
				objNormalFont.drawString(strPauseMenu[i], CCanvas.iScreenW >> 1,
						iStartY + (iTextHeight << 1) * i, g, Graphics.TOP
								| Graphics.HCENTER);
		}

		if (isAlertMsgActive) {
			// ALERT MSG
			g.setColor(0x2A2A2A);
			// The alert panel starts a third of the screen up from the bottom and is a quarter of
			// the screen tall; for example, H 320 gives top 214 and height 80.
			g.fillRoundRect(CCanvas.iScreenW >> 5, CCanvas.iScreenH
					- (CCanvas.iScreenH / 3), CCanvas.iScreenW
					- (CCanvas.iScreenW >> 4), CCanvas.iScreenH >> 2, 25, 25);
			g.setColor(0xFFFFFF);
			g.drawRoundRect(CCanvas.iScreenW >> 5, CCanvas.iScreenH
					- (CCanvas.iScreenH / 3), CCanvas.iScreenW
					- (CCanvas.iScreenW >> 4), CCanvas.iScreenH >> 2, 25, 25);

			// TEXT
			CIngameManager.getInstance().objBigFont
					.drawString("Exit Game?", CCanvas.iScreenW >> 1,
							CCanvas.iScreenH - (CCanvas.iScreenH / 3)
									+ (CCanvas.iScreenH >> 3) - iTextHeight, g,
							Graphics.HCENTER | Graphics.VCENTER);
			// The warning line sits at panel top plus H/8, and the title is drawn one text line
			// above it.
			CIngameManager.getInstance().objSmallFont
					.drawString("Your progress will be lost!",
							CCanvas.iScreenW >> 1,
							CCanvas.iScreenH - (CCanvas.iScreenH / 3)
									+ (CCanvas.iScreenH >> 3), g,
							Graphics.HCENTER | Graphics.VCENTER);

			// SOFT KEYS
			CUtility.paintSoftKeys(g, imgBtnYes, imgBtnNo);
		} else {

			// SOFT KEYS
			CUtility.paintSoftKeys(g, null, imgBtnBack);
		}
	}

	/**
	 * Acts only when isPressed is false. Keys that are not handled fall through and return true.
	 */
	public boolean handleInput(int key, boolean isPressed) {

		// ON KEY BUTTON CLICK
		if (!isPressed) {
			if (!isAlertMsgActive) {
				// RIGHT SOFT KEY
				if (key == 212) {
					return false;

				// UP
				} else if (key == 202) {
					// Adding 2 mod 3 steps up with wrap-around, so 0 goes to 2.
					iSelIndex = (iSelIndex + 2) % 3;
				// DOWN
				} else if (key == 208) {
					// Steps down with wrap-around, so 2 goes to 0.
					iSelIndex = (++iSelIndex) % 3;
				// SELECT
				} else if (key == 205) {
					if (iSelIndex == 0) {
						return false;
					} else if (iSelIndex == 1) {
						toggleSound();
					} else if (iSelIndex == 2) {
						// Choosing the main menu only raises the alert; the left soft key then
						// leaves, and the right soft key dismisses it.
						isAlertMsgActive = true;
					}
				}
			} else {
				// LEFT SOFT KEY
				if (key == 211) {
					CMainGameManager.getInstance().switchToStates(CMainGameManager.MAINMENU);
				// RIGHT SOFT KEY
				} else if (key == 212) {
					isAlertMsgActive = false;
				}
			}
		}
		return true;
	}

	/**
	 * Touch state 0 only moves the highlight onto the item under the pointer. State 2 acts on an
	 * item only if it is both highlighted and under the pointer, so an item normally needs a state
	 * 0 touch first. Any other state does nothing and returns true.
	 */
	public boolean handleTouchInput(int pointerX, int pointerY, int iTouchState) {
		if (iTouchState == 2) {

			if (!isAlertMsgActive) {
				// CHECK FOR SOFT KEY
				if (CUtility.isRSKPressed(pointerX, pointerY)) {
					return false;
				}

				// CHECK FOR SELECTED MENU ITEM
				if (iSelIndex == 0
						&& CUtility.isPointInRect(pointerX, pointerY,
								iArrMenuRegion[0][0], iArrMenuRegion[0][1],
								iArrMenuRegion[0][2], iArrMenuRegion[0][3])) {
					return false;
				} else if (iSelIndex == 1
						&& CUtility.isPointInRect(pointerX, pointerY,
								iArrMenuRegion[1][0], iArrMenuRegion[1][1],
								iArrMenuRegion[1][2], iArrMenuRegion[1][3])) {
					toggleSound();
				} else if (iSelIndex == 2
						&& CUtility.isPointInRect(pointerX, pointerY,
								iArrMenuRegion[2][0], iArrMenuRegion[2][1],
								iArrMenuRegion[2][2], iArrMenuRegion[2][3])) {
					isAlertMsgActive = true;
				}
			} else {
				if (CUtility.isLSKPressed(pointerX, pointerY)) {
					CMainGameManager.getInstance().switchToStates(CMainGameManager.MAINMENU);
				} else if (CUtility.isRSKPressed(pointerX, pointerY)) {
					isAlertMsgActive = false;
				}
			}
		} else if (iTouchState == 0) {
			if (!isAlertMsgActive) {
				if (CUtility.isPointInRect(pointerX, pointerY,
						iArrMenuRegion[0][0], iArrMenuRegion[0][1],
						iArrMenuRegion[0][2], iArrMenuRegion[0][3])) {
					iSelIndex = 0;
				} else if (CUtility.isPointInRect(pointerX, pointerY,
						iArrMenuRegion[1][0], iArrMenuRegion[1][1],
						iArrMenuRegion[1][2], iArrMenuRegion[1][3])) {
					iSelIndex = 1;
				} else if (CUtility.isPointInRect(pointerX, pointerY,
						iArrMenuRegion[2][0], iArrMenuRegion[2][1],
						iArrMenuRegion[2][2], iArrMenuRegion[2][3])) {
					iSelIndex = 2;
				}
			}

		}
		return true;
	}

	private void toggleSound() {
		int state = gameData.getData(4);
		// Flips the value between 0 and 1 and saves it at once, then refreshes the label to match.
		state = 1 - state;
		gameData.saveData(4, state);
		if (state == 1)
			strPauseMenu[1] = "SOUND OFF";
		else
			strPauseMenu[1] = "SOUND ON";
	}
}
