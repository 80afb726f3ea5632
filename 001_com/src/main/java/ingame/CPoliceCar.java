/*
 * Controls the chasing police car through four phases held in flags. While appearing it rises from
 * below the screen until half the car shows; while chasing it only tracks a target x; while
 * falling back it sinks below the screen and then hides; while capturing it climbs to a target y
 * and then latches isCaptured. show, hide and capturePlayer switch between phases. update, called
 * each tick, checks appearing, then falling back, then capturing, so an earlier flag wins.
 * resetPosition puts the car back into the appearing phase at screen centre.
 */
package ingame;

import component.CSpriteAnimation;

import game.CCanvas;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class CPoliceCar {
	private Image imgCar;
	private CSpriteAnimation animLight;
	private Image imgLightSprite;

	private int iPosX;
	private int iPosY;
	private int iHeigth;

	private boolean isVisible;
	private boolean isAppearing;
	private boolean isFallingBack;
	private boolean isCapturing;
	private boolean isCaptured;

	private int iCaptureTargetY;
	private int iSpeed;

	// CLASS CONSTRUCTORS
	/**
	 * @param img
	 * @param x
	 */
	public CPoliceCar(Image img, int x) {
		iPosX = x;
		iPosY = CCanvas.iScreenH;
		imgCar = img;
		iHeigth = imgCar.getHeight();

		try {
			imgLightSprite = Image.createImage("/police_light.png");
			animLight = new CSpriteAnimation(imgLightSprite, 2, 4, false, false);
		} catch (Exception e) {
			
		}
		
		isVisible = true;
		isAppearing = true;
		isFallingBack = false;
		isCapturing = false;
		iCaptureTargetY = 0;
		isCaptured = false;
		// The capture climb step is a twentieth of the car height; for example, height 80 gives 4
		// px per tick. Appearing and falling back move 1 px per tick.
		iSpeed = iHeigth / 20;
	}

	public void unload() {
		imgCar = null;
	}

	/**
	 * @param iTargetX
	 * @param speed
	 */
	public void update(int iTargetX, int speed) {
		// A hidden car neither moves nor animates its light.
		if (!isVisible) {
			return;
		}

		if (isAppearing) {
			if (iPosY > CCanvas.iScreenH - (iHeigth >> 1)) {
				iPosY--;
			} else {
				isAppearing = false;
			}
			moveX(iTargetX, speed);
		} else if (isFallingBack) {
			if (iPosY < CCanvas.iScreenH) {
				iPosY++;
			} else {
				isFallingBack = false;
				isVisible = false;
			}
			moveX(iTargetX, speed);
		} else if (isCapturing) {
			if (iPosY > iCaptureTargetY) {
				iPosY -= iSpeed;
				moveX(iTargetX, speed);
			} else {
				// Once at the target the car also stops tracking x, and isCaptured stays true
				// until resetPosition.
				isCaptured = true;
			}
		} else {
			moveX(iTargetX, speed);
		}

		animLight.update();
	}

	public boolean checkChasingPlayer() {
		return (isVisible && !isAppearing && !isFallingBack && !isCapturing);
	}

	public boolean isAppearing() {
		return isAppearing;
	}

	public boolean isVisible() {
		return isVisible;
	}

	/**
	 * @param iTargetX
	 * @param speed
	 */
	private void moveX(int iTargetX, int speed) {
		if (iPosX > iTargetX) {
			// Moves half of speed per tick, so a speed of 1 leaves x unchanged.
			iPosX -= speed >> 1;
		} else if (iPosX < iTargetX) {
			iPosX += speed >> 1;
		}
	}

	public void show(int iTargetX) {
		// A hidden car restarts below the screen under the target. A car that is falling back
		// turns round from its current y and keeps its x. In any other phase nothing changes.
		if (!isAppearing && !isVisible) {
			isAppearing = true;
			isVisible = true;
			isFallingBack = false;
			iPosY = CCanvas.iScreenH;
			iPosX = iTargetX;
		} else if (isFallingBack) {
			isFallingBack = false;
			isAppearing = true;
			isVisible = true;
		}

	}

	public void hide() {
		if (!isFallingBack && isVisible) {
			isFallingBack = true;
		}
	}

	/**
	 * @param iTargetY
	 */
	public void capturePlayer(int iTargetY) {
		iCaptureTargetY = iTargetY;
		isCapturing = true;
		isAppearing = false;
		isFallingBack = false;
		// A hidden car reappears at screen-centre x and climbs from wherever y was left.
		if (!isVisible) {
			isVisible = true;
			iPosX = CCanvas.iScreenW >> 1;
		}
	}

	public boolean isCaptured() {
		return isCaptured;
	}

	public void resetPosition() {
		iPosX = CCanvas.iScreenW >> 1;
		iPosY = CCanvas.iScreenH;
		isVisible = true;
		isAppearing = true;
		isFallingBack = false;
		isCapturing = false;
		iCaptureTargetY = 0;
		isCaptured = false;

	}

	/**
	 * @param g
	 */
	public void paint(Graphics g) {
		if (isVisible) {
			g.drawImage(imgCar, iPosX, iPosY, Graphics.HCENTER | Graphics.TOP);
			animLight.paint(g, iPosX, iPosY + (iHeigth >> 1), Graphics.HCENTER | Graphics.VCENTER);
		}
	}
}
