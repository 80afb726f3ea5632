/*
 * A scrolling collectible of type MAGNET or SHIELD. update advances its strip and glow animations,
 * moves it down by the scroll speed and returns false once it passes the screen bottom.
 * isCollected tests a caller's rectangle against it.
 */
package ingame;

import component.CSpriteAnimation;
import component.CUtility;

import game.CCanvas;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class CPowerUps {

	// CLASS CONSTANTS
	public static final int MAGNET = 0;
	public static final int SHIELD = 1;

	// CLASS VARIABLES
	public int iX;
	public int iY;
	public int iWidth;
	public int iHeight;

	private int iType;
	private CSpriteAnimation animPowerUp;
	private CSpriteAnimation animGlow;

	// CLASS CONSTRUCTORS
	/**
	 * @param type
	 * @param imgStrip
	 * @param imgGlow
	 * @param x
	 * @param y
	 */
	public CPowerUps(int type, Image imgStrip, Image imgGlow, int x, int y) {
		iType = type;
		// Both types build the same 4 by 2 strip. Any other type leaves animPowerUp null, so the
		// width lookup below throws a NullPointerException.
		switch (iType) {
		case MAGNET:
			animPowerUp = new CSpriteAnimation(imgStrip, 4, 2, false, false);
			break;
		case SHIELD:
			animPowerUp = new CSpriteAnimation(imgStrip, 4, 2, false, false);
			break;
		}
		animGlow = new CSpriteAnimation(imgGlow, 2, 3, false, false);
		// Shifted left by an eighth of the playable width; for example, iPlaybleW 200 and x 100
		// give iX 75.
		iX = x - (CCanvas.iPlaybleW >> 3);
		iY = y;
		iWidth = animPowerUp.getCurFrameWidth();
		iHeight = animPowerUp.getCurFrameHeight();
	}

	/**
	 * @param speed
	 */
	public boolean update(int speed) {
		animPowerUp.update();
		animGlow.update();
		iY += speed;
		if (iY > CCanvas.iScreenH) {
			return false;
		} else {
			return true;
		}
	}

	public int getType() {
		return iType;
	}

	/**
	 * @param x
	 * @param y
	 * @param w
	 * @param h
	 */
	public boolean isCollected(int x, int y, int w, int h) {
		return CUtility.isCollideRect(x, y, w, h, iX, iY, iWidth, iHeight);
	}

	/**
	 * @param g
	 */
	public void paint(Graphics g) {
		animPowerUp.paint(g, iX, iY, Graphics.HCENTER | Graphics.VCENTER);
		// The glow is drawn second, so it lies over the item.
		animGlow.paint(g, iX, iY, Graphics.HCENTER | Graphics.VCENTER);
	}
}
