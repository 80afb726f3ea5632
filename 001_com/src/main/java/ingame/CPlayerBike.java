/*
 * Holds the player bike's position and visual state and animates it. setPlayerState picks one of
 * seven states and resets the matching animation, update advances that state's animation each
 * tick, and paint draws it bottom-centred at (iPosX, iPosY). A separate shield flag makes the turn
 * and shielded states blink by skipping paint on half the ticks. Fall animations report completion
 * through isAnimEnd, which holds only the result of the latest update.
 */
package ingame;

import component.CSpriteAnimation;

import game.CCanvas;

import javax.microedition.lcdui.Graphics;

public class CPlayerBike {

	// CLASS CONSTANTS
	private int iFrameCounter;
	// PLAYER STATES
	// ////////////////////////////////////////////////////////////
	public static final int BIKE_NORMAL = 0;
	public static final int BIKE_TURN_R = 1;
	public static final int BIKE_TURN_L = 2;
	public static final int BIKE_FALL_R = 3;
	public static final int BIKE_FALL_L = 4;
	public static final int BIKE_SHIELDED = 5;
	public static final int BIKE_STUMBLING = 6;
	// ////////////////////////////////////////////////////////////

	// PLAYER BIKE TYPES
	// ////////////////////////////////////////////////////////////
	public static final int BIKE_PRIMERY = 0;
	public static final int BIKE_WITH_BULLET = 1;
	public static final int BIKE_WITH_MISSILE = 2;
	// ////////////////////////////////////////////////////////////

	// CLASS VARIABLES
	public int iPosX;
	public int iPosY;
	public int iWidth;
	public int iHeight;
	private boolean isAnimCycleEnd;
	public int iBikeLRSpeed;
	public boolean isPlayerFalling;
	public boolean shouldFall;
	private int iStumblingState;
	private boolean isShieldedMode;

	// ANIMATION
	private CSpriteAnimation animPlayerNormal = new CSpriteAnimation(
			"/character_1.png", 4, 2, false, false);
	private CSpriteAnimation animFallRight;
	private CSpriteAnimation animFallLeft;
	private CSpriteAnimation animTurnLeft;
	private CSpriteAnimation animTurnRight;

	private int iCurrentState;

	// CLASS CONSTRUCTORS
	public CPlayerBike() {

		// PLAYER SIZE AND POSITION
		iWidth = animPlayerNormal.getCurFrameWidth();
		iHeight = animPlayerNormal.getCurFrameHeight();
		iPosX = CCanvas.iScreenW >> 1;
		// With the BOTTOM anchor used in paint, this puts the sprite's lower edge half its height
		// above the screen bottom.
		iPosY = CCanvas.iScreenH - (iHeight >> 1);

		// FALL LEFT AND RIGHT ANIMATION
		animFallRight = new CSpriteAnimation("/fall_ani.png", 4, 2, false,
				false);
		// The left and right falls load the same strip and differ only in the first boolean
		// argument; the turns below do the same.
		animFallLeft = new CSpriteAnimation("/fall_ani.png", 4, 2, true, false);

		// TURN LEFT AND RIGHT ANIMATION
		animTurnLeft = new CSpriteAnimation("/character_side.png", 3, 2, false,
				false);
		animTurnRight = new CSpriteAnimation("/character_side.png", 3, 2, true,
				false);

		iCurrentState = BIKE_NORMAL;
		isAnimCycleEnd = false;

		iBikeLRSpeed = 10;
		isPlayerFalling = false;
		shouldFall = true;
		// The shield starts on, so the bike blinks until BIKE_NORMAL is set; every other state
		// leaves the flag as it is.
		isShieldedMode = true;
		iStumblingState = 0;
		iFrameCounter = 0;
	}

	public void setPlayerState(int iPlayerState) {

		// Cleared so that an end-of-fall result does not carry over into the new state.
		isAnimCycleEnd = false;
		iCurrentState = iPlayerState;
		switch (iCurrentState) {
		case BIKE_NORMAL:
			isShieldedMode = false;
			break;

		case BIKE_TURN_R:
			animTurnRight.reset();
			break;

		case BIKE_TURN_L:
			animTurnLeft.reset();
			break;

		case BIKE_SHIELDED:
			isShieldedMode = true;
			break;

		case BIKE_STUMBLING:
			// Stumbling holds both turn animations on their first frame; update never advances
			// them in this state and only switches which one is drawn.
			animTurnRight.setFrame(0);
			animTurnLeft.setFrame(0);
			iStumblingState = 0;
			break;
		}
	}

	public int getPlayerState() {
		return iCurrentState;
	}

	public void unload() {
		animPlayerNormal = null;
		animFallLeft = null;
		animFallRight = null;
		animTurnLeft = null;
		animTurnRight = null;
	}

	public void update() {
		// Reset every tick, so isAnimEnd is true only on the tick when the fall animation reports
		// its end.
		isAnimCycleEnd = false;
		switch (iCurrentState) {
		case BIKE_NORMAL:
			animPlayerNormal.update();
			break;

		case BIKE_TURN_R:
			animTurnRight.updateOnce(false);
			break;

		case BIKE_TURN_L:
			animTurnLeft.updateOnce(false);
			break;

		case BIKE_FALL_R:
			isAnimCycleEnd = animFallRight.updateOnce(true);
			break;

		case BIKE_FALL_L:
			isAnimCycleEnd = animFallLeft.updateOnce(true);
			break;

		case BIKE_SHIELDED:
			animPlayerNormal.update();
			break;

		case BIKE_STUMBLING:
			// With the shield off the counter rises once per tick, so the drawn side flips every 4
			// ticks.
			iFrameCounter = (++iFrameCounter) % 100;
			if (iFrameCounter % 4 == 0) {
				iStumblingState = 1 - iStumblingState;
			}
			break;
		}

		// Paint draws the blinking states only when counter % 4 is 2 or 3, which shows the sprite
		// for two ticks out of four.
		if (isShieldedMode) {
			iFrameCounter = (++iFrameCounter) % 100;
		}
	}

	public void resetAnimStates() {
		animPlayerNormal.reset();
		animFallLeft.reset();
		animFallRight.reset();
		animTurnLeft.reset();
		animTurnRight.reset();
	}

	public boolean isAnimEnd() {
		return isAnimCycleEnd;
	}

	public void paint(Graphics g) {

		switch (iCurrentState) {
		case BIKE_NORMAL:
			animPlayerNormal.paint(g, iPosX, iPosY, Graphics.HCENTER
					| Graphics.BOTTOM);
			break;

		case BIKE_TURN_R:
			if (isShieldedMode) {
				if (iFrameCounter % 4 > 1) {
					animTurnRight.paint(g, iPosX, iPosY, Graphics.HCENTER
							| Graphics.BOTTOM);
				}
			} else {
				animTurnRight.paint(g, iPosX, iPosY, Graphics.HCENTER
						| Graphics.BOTTOM);
			}
			break;

		case BIKE_TURN_L:
			if (isShieldedMode) {
				if (iFrameCounter % 4 > 1) {
					animTurnLeft.paint(g, iPosX, iPosY, Graphics.HCENTER
							| Graphics.BOTTOM);
				}
			} else {
				animTurnLeft.paint(g, iPosX, iPosY, Graphics.HCENTER
						| Graphics.BOTTOM);
			}
			break;

		case BIKE_FALL_R:
			animFallRight.paint(g, iPosX, iPosY, Graphics.HCENTER
					| Graphics.BOTTOM);
			break;

		case BIKE_FALL_L:
			animFallLeft.paint(g, iPosX, iPosY, Graphics.HCENTER
					| Graphics.BOTTOM);
			break;

		case BIKE_SHIELDED:
			// This state always blinks, whatever isShieldedMode holds.
			if (iFrameCounter % 4 > 1) {
				animPlayerNormal.paint(g, iPosX, iPosY, Graphics.HCENTER
						| Graphics.BOTTOM);
			}
			break;

		case BIKE_STUMBLING:
			// 0 draws the right-turn frame and 1 the left.
			if (iStumblingState == 0) {
				animTurnRight.paint(g, iPosX, iPosY, Graphics.HCENTER
						| Graphics.BOTTOM);
			} else {
				animTurnLeft.paint(g, iPosX, iPosY, Graphics.HCENTER
						| Graphics.BOTTOM);
			}
			break;
		}
	}
}
