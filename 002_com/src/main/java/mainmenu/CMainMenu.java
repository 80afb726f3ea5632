/*
 * Draws and drives the title menu: a column of labelled buttons over a background and logo, a
 * highlighted entry moved by keys or touch, and an exit confirmation panel. The constructor reads
 * the stored sound setting, loads the images and menu tune, and then computes the button layout;
 * loadImages has to run first because the layout reads image sizes. paint draws from the
 * precomputed iMenuButtonY array and menuIdx, while handleInput and handleTouchInput change
 * menuIdx and isGameExit and pass the chosen index to CMainMenuManager. Music plays only while the
 * stored sound state is 0, and unLoadImages stops it and drops the player, fonts and most image
 * references.
 */
package mainmenu;

import component.CSoundPlayer;
import component.CUtility;
import component.customFont;
import component.gameData;

import constants.CPortingValues;

import game.CCanvas;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class CMainMenu {
	
	private Image imageMenuBG, imageMenuLogo, imageMenuButton;
	private Image imageExit, imageYes, imageNo, imageSelect, imageAamir;		
	
	static final String[] strMenu = {"PLAY", "OPTIONS", "STORE", "STATISTICS"};
	static final String[] strSound = {"/sound/menu.mid"};
	private int iMenuLogoX, iMenuLogoY, iMenuBGX, iMenuBGY;
	private int iMenuButtonStartX, iMenuButtonStartY, iMenuButtonGap;

	private int[] iMenuButtonY;
	
	/**
	 * Static, so every instance shares it; the constructor resets it to 0, the key handlers keep
	 * it in 0 to iMaxLabelsOnMenu - 1, and it doubles as the state number handed to
	 * CMainMenuManager.
	 */
	static int menuIdx;	
	/**
	 * True while the exit confirmation is open; it changes which soft-key images paint draws and
	 * routes key and touch input to the confirm/cancel handling.
	 */
	private boolean isGameExit;	
	
	private customFont objMenuFont, objMenuRollFont;
	private CSoundPlayer objMenuSound;
	
	/**
	 * Read once from gameData slot 4; the tune is played or stopped only when this is 0.
	 */
	private int iSoundState; 
	
	public CMainMenu(){
		menuIdx = 0;
		isGameExit = false;
		
		objMenuFont = new customFont(2);
		objMenuRollFont = new customFont(3);
        objMenuSound = new CSoundPlayer();
        
        //getting sound state
        iSoundState = gameData.getData(4);
		// load images
		loadImages();
		//prepare menu animation
		prepareMenuAnimation();
		if (iSoundState == 0) {
			if (objMenuSound != null) {
				objMenuSound.playSound(0, true);
			}
		} 
	}
	
	public void prepareMenuAnimation(){
		
		//menu logo X, Y
		iMenuLogoX = (CCanvas.iScreenW - imageMenuLogo.getWidth()) / 2;
		iMenuLogoY = 0;
		
		//menu BG X, Y
		iMenuBGX = (CCanvas.iScreenW - imageMenuBG.getWidth()) / 2;
		iMenuBGY = CCanvas.iScreenH;
			
		// Menu button Start X & Start Y
		iMenuButtonStartX = CCanvas.iScreenW >> 1; 
		// This value is overwritten below, so only the later assignments decide where the first
		// button sits.
		iMenuButtonStartY = imageMenuLogo.getHeight() + imageMenuButton.getHeight();
		
		// The gap is the height left after the logo, one and a half exit images and every button,
		// split in four; Math.abs keeps it positive when the content is taller than the screen.
		// Example: screen 320, logo 80, exit 20 (30), four buttons of 40 (160) gives (320 - 80 -
		// 30 - 160) / 4 = 12.
		iMenuButtonGap = Math.abs(CCanvas.iScreenH - 
								  imageMenuLogo.getHeight() - 
								  (imageExit.getHeight() + (imageExit.getHeight() >> 1)) - 
								  (imageMenuButton.getHeight() * CPortingValues.iMaxLabelsOnMenu)) / 4;
		
		iMenuButtonStartY = imageMenuLogo.getHeight() + iMenuButtonGap;
		
		// A gap wider than a button is cut to half a button and the list is pushed down one extra
		// button height. Example: button 40, gap 50 becomes 20, and the first Y becomes logo + 40
		// + 20.
		if (iMenuButtonGap > imageMenuButton.getHeight()) {
			iMenuButtonGap = (imageMenuButton.getHeight() >> 1);
			iMenuButtonStartY = imageMenuLogo.getHeight() + imageMenuButton.getHeight() + iMenuButtonGap;
		}
		
		iMenuButtonY = new int[CPortingValues.iMaxLabelsOnMenu];
		
		for(int i = 0; i < CPortingValues.iMaxLabelsOnMenu; i++){
			// Rows step by button height plus gap; paint and touch hit-testing both read this
			// array, so drawn buttons and touch areas stay aligned.
			iMenuButtonY[i] = iMenuButtonStartY + ((imageMenuButton.getHeight() + iMenuButtonGap) * i);
		}
		
	}
	

	
	/**
     * Method to load main menu images
     */
	public void loadImages() {
		// An IOException on any image skips every later load, including the sound, and is only
		// printed.
		try {
			imageMenuBG = Image.createImage("/menu_bg.png");
			imageMenuLogo = Image.createImage("/game_logo.png");
			imageMenuButton = Image.createImage("/menu_button.png");
			
			imageExit = Image.createImage("/exit.png");
			imageYes = Image.createImage("/yes.png");
			imageNo = Image.createImage("/no.png");
			imageSelect = Image.createImage("/next.png");
			
			imageAamir = Image.createImage("/popup_aamir.png");
			
			// The constructor creates the player before calling this, so the tune is loaded on
			// construction.
			if(objMenuSound != null){
				objMenuSound.loadSound(strSound);
			}
			
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
     * Method to paint main menu
     * @param g
     */
	public void paint(Graphics g) {
		// clearing screen
		g.setColor(0x000000);
		g.fillRect(0, 0, CCanvas.iScreenW, CCanvas.iScreenH);
		
		// paint menu bg
		g.drawImage(imageMenuBG, iMenuBGX, iMenuBGY, Graphics.BOTTOM | Graphics.LEFT);
		// paint menu logo
		g.drawImage(imageMenuLogo, iMenuLogoX, iMenuLogoY, Graphics.TOP | Graphics.LEFT);
		
		for(int i = 0; i < CPortingValues.iMaxLabelsOnMenu; i++){
			if(i == menuIdx){
				
				// Both branches draw the same button; only the font changes, with font 3 marking
				// the highlighted entry.
				g.drawImage(imageMenuButton, iMenuButtonStartX, iMenuButtonY[i], Graphics.TOP | Graphics.HCENTER);
				
				objMenuRollFont.drawString(strMenu[i],
										  (iMenuButtonStartX >> 1), ((iMenuButtonY[i] + 5)), 
			 				              g, 5);
			}else{
				g.drawImage(imageMenuButton, iMenuButtonStartX, iMenuButtonY[i], Graphics.TOP | Graphics.HCENTER);
				
				objMenuFont.drawString(strMenu[i],
						              (iMenuButtonStartX >> 1), ((iMenuButtonY[i] + 5)), 
					                  g, 5);
			}
			
		}
		
		// paint game exit
		if (isGameExit) {
			g.setColor(0x2a2a2a);
			// The panel starts 1/32 of the width in, its top at two thirds of the height, with
			// width screen minus 1/16 and height a quarter screen. Example 240x320: x 7, y 214, w
			// 225, h 80.
			g.fillRoundRect((CCanvas.iScreenW >> 5), 
							(CCanvas.iScreenH - (CCanvas.iScreenH / 3)), 
							(CCanvas.iScreenW - (CCanvas.iScreenW >> 4)), 
							(CCanvas.iScreenH >> 2), 25, 25);
			
			g.setColor(0xffffff);
			g.drawRoundRect((CCanvas.iScreenW >> 5), 
							(CCanvas.iScreenH - (CCanvas.iScreenH / 3)), 
							(CCanvas.iScreenW - (CCanvas.iScreenW >> 4)), 
							(CCanvas.iScreenH >> 2), 25, 25);
			
			// The image is raised so that only its bottom quarter overlaps the panel's top edge.
			g.drawImage(imageAamir, 
					    (CCanvas.iScreenW >> 5),  
					    ((CCanvas.iScreenH - (CCanvas.iScreenH / 3)) - 
					     imageAamir.getHeight() + (imageAamir.getHeight() / 4)), 
					     Graphics.TOP | Graphics.LEFT);
			
			objMenuFont.drawString(("Exit Game?"), 
								   CCanvas.iScreenW >> 1, 
								   (CCanvas.iScreenH - (CCanvas.iScreenH / 3) + 
								    (CCanvas.iScreenH >> 3)), 
								    g,
								    3);
			
			CUtility.paintSoftKeys(g, imageYes, imageNo);
		} else {
			CUtility.paintSoftKeys(g, imageSelect, imageExit);
		}
	}

	public void update(){
		
	}
	
	/**
     * Method to handle key input
     * @param keyCode
     * @param keyPressed
     */
	public void handleInput(int keyCode, boolean keyPressed) {
		// exit confirmation: 211 confirms, 212 cancels
		if (isGameExit && keyPressed) {
			switch (keyCode) {
			case 211:
				CCanvas.exitGame();
				break;

			case 212:
				isGameExit = false;
				break;
			}
			// Returning here keeps 211 and 212 from also reaching the menu switch below, where 211
			// would open the highlighted entry.
			return;
		}

		if (!keyPressed) {
			return;
		}
		
		switch (keyCode) {

		case 202:
			// Adding the count minus one before the modulo wraps upward without a negative
			// remainder; with four labels, (0 + 4 - 1) % 4 = 3.
			menuIdx = (menuIdx + CPortingValues.iMaxLabelsOnMenu - 1) % CPortingValues.iMaxLabelsOnMenu;
			break;

		case 208:
			menuIdx = (++menuIdx) % CPortingValues.iMaxLabelsOnMenu;
			break;

		// 205 falls through to 211, so both stop the tune and open the highlighted entry.
		case 205:
			
		case 211:
			if (iSoundState == 0) {
				if (objMenuSound != null) {
					objMenuSound.stopSound(0);
				}
			}
			CMainMenuManager.getInstance().switchToStates(menuIdx);
			break;

		case 212:
			isGameExit = true;
			break;
		 
		}
	}
	
	public void handleTouchInput(int X, int Y, int touchtype){
		// Touch type 0 only moves the highlight to the button under the point; type 2 performs
		// actions.
		if (touchtype == 0) {
			if (!isGameExit) {
				for (int i = 0; i < CPortingValues.iMaxLabelsOnMenu; i++) {
					if (CUtility.isPointInRect(X, Y, iMenuButtonStartX
							- (imageMenuButton.getWidth() >> 1),
							iMenuButtonY[i], imageMenuButton.getWidth(),
							imageMenuButton.getHeight())) {
						menuIdx = i;
					}
				}
			}
		}
		
		if(touchtype == 2)
		{
			// Every type 2 touch stops the tune first; it is restarted only when the exit panel is
			// cancelled or a touch outside the panel hits no button.
			if (iSoundState == 0) {
				if (objMenuSound != null) {
					objMenuSound.stopSound(0);
				}
			}
			
			if (CUtility.isRSKPressed(X, Y)) {
				if (isGameExit) {
					isGameExit = false;
					if (iSoundState == 0) {
						if (objMenuSound != null) {
							objMenuSound.playSound(0, true);
						}
					}
				} else {
					isGameExit = true;
				}
			} else if (CUtility.isLSKPressed(X, Y) && isGameExit) {
				CCanvas.exitGame();
			} else if (CUtility.isLSKPressed(X, Y) && !isGameExit) {
				CMainMenuManager.getInstance().switchToStates(menuIdx);
			} else {
				boolean buttonHit = false;
				if (!isGameExit) {
					for (int i = 0; i < CPortingValues.iMaxLabelsOnMenu; i++) {
						if (CUtility.isPointInRect(X, Y, iMenuButtonStartX
								- (imageMenuButton.getWidth() >> 1),
								iMenuButtonY[i], imageMenuButton.getWidth(),
								imageMenuButton.getHeight())) {

							buttonHit = true;
							menuIdx = i;
							CMainMenuManager.getInstance().switchToStates(
									menuIdx);
							break;
						}
					}
				}
				if (!buttonHit && !isGameExit && iSoundState == 0 && objMenuSound != null) {
					objMenuSound.playSound(0, true);
				}
			}
		}
	}
	
	/**
	 * canvasShown true stops the tune and false restarts it, both only when the sound state is 0.
	 */
	public void gameInterrupted(boolean canvasShown)
	{
		if (canvasShown) {
			if (iSoundState == 0) {
				objMenuSound.stopSound(0);
			}

		} else {
			if (iSoundState == 0) {

				objMenuSound.playSound(0, true);
			}
		}
	}
	
	
	public void unLoadImages(){
		imageMenuBG = null;
		imageMenuLogo = null;
		imageMenuButton = null;
		imageExit = null;
		imageYes = null;
		imageNo = null;
		imageSelect = null;
		
		// The tune is stopped before its data is unloaded.
		if (objMenuSound != null) {
			objMenuSound.stopSound(0);
			objMenuSound.unloadSound();
			objMenuSound = null;
		}
		objMenuFont = null;
		objMenuRollFont = null;
	}
}
