/*
 * A road vehicle that scrolls with the road, takes damage and plays a blast animation when
 * destroyed. Types 3 and above are movable, as reported by isCopCar, and types above 3 are bikes,
 * which skip the roof light. update returns false once the car passes the screen bottom. After
 * decreaseHealth drops health to zero, update runs the blast until it ends, and from then on paint
 * draws nothing.
 */
package ingame;

import component.CSpriteAnimation;

import game.CCanvas;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class CRoadCar {

	// CLASS CONSTANTS
	public static final int TOTAL_ROAD_CARS = 5;

	// CLASS VARIABLE
	private Image imgCar;
	public int iPosX;
	public int iPosY;
	public int iWidth;
	public int iHeigth;
	private int iSpeed;
	private int iHealth;
	private boolean isDestroyed;
	private boolean isDestroying;

	private CSpriteAnimation animBlast;

	private CSpriteAnimation animPloliceLight;

	private boolean isMovable;
	public boolean isCollided;
	private boolean isBike;

	// CLASS CONSTRUCTORS
	/**
	 * @param iType
	 * @param img
	 * @param x
	 * @param y
	 * @param speed
	 * @param animNormal
	 * @param animLight
	 */
	public CRoadCar(int iType, Image img, int x, int y, int speed,
			CSpriteAnimation animNormal, CSpriteAnimation animLight) {
		iSpeed = speed;
		imgCar = img;
		iWidth = imgCar.getWidth();
		iHeigth = imgCar.getHeight();
		iPosX = x;
		iPosY = y;
		iHealth = 100;
		isCollided = false;
		isDestroyed = false;
		isDestroying = false;
		animBlast = animNormal;
		animPloliceLight = animLight;
		animBlast.reset();
		if (iType >= 3) {
			isMovable = true;
			if (iType > 3) {
				isBike = true;
			}
		} else {
			isMovable = false;
		}
	}

	public boolean isCopCar() {
		return isMovable;
	}

	public void unload() {
		imgCar = null;
	}

	/**
	 * @param iPanSpeed
	 */
	public boolean update(int iPanSpeed) {
		// Static cars move by the pan speed minus their own speed, and movable ones by the pan
		// speed plus it; for example, pan 8 and speed 3 give 5 and 11 px per tick. Movable ones
		// stay still while collided or while the pan speed is 0.
		int iRelativeSpeed = iPanSpeed - iSpeed;
		if (isMovable) {
			animPloliceLight.update();
			iRelativeSpeed = iPanSpeed + iSpeed;
		}

		if (isMovable) {
			if (!isCollided && iPanSpeed != 0) {
				iPosY += iRelativeSpeed;
			}
		} else {
			iPosY += iRelativeSpeed;
		}

		if (isDestroying && !isDestroyed) {
			isDestroyed = animBlast.updateOnce(true);
			if (isDestroyed) {
				isDestroying = false;
			}
		}

		if (iPosY > CCanvas.iScreenH) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * @param amount
	 */
	public boolean decreaseHealth(int amount) {
		// Hits during the blast are ignored and return true. False comes back only once, on the
		// hit that takes health to 0 or below; for example, three hits of 40 leave 60, then 20,
		// then -20, and the third returns false.
		if (isDestroying) {
			return true;
		}
		iHealth -= amount;
		if (iHealth <= 0) {
			isDestroying = true;
			return false;
		}
		return true;
	}

	public boolean checkDestroyed() {
		return isDestroyed;
	}

	public boolean checkDestroying() {
		return isDestroying;
	}

	/**
	 * @param g
	 */
	public void paint(Graphics g) {

		// During the blast only the explosion is drawn, centred on the car.
		if (!isDestroying && !isDestroyed) {
			g.drawImage(imgCar, iPosX, iPosY, Graphics.HCENTER | Graphics.TOP);
			if (isMovable && !isBike) {
				animPloliceLight.paint(g, iPosX, iPosY + (iHeigth >> 1), Graphics.HCENTER | Graphics.VCENTER);
			}
		} else if (!isDestroyed) {
			animBlast.paint(g, iPosX, iPosY + (iHeigth >> 1), Graphics.HCENTER | Graphics.VCENTER);
		}
	}
}
