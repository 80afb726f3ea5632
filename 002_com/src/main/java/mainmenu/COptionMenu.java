/*
 * Shows the options screen in the same layout as the main menu: labelled buttons from
 * strOptionMenu, a highlighted entry and a back soft key. The constructor reads the sound setting
 * from gameData slot 4, loads the images and tune, computes the layout, and starts music when the
 * setting is 0. Choosing the first entry flips the setting on this screen and saves it at once.
 * Other entries and back stop the music, save the setting and pass a state number to
 * COptionManager: 1 for back, index + 11 for an entry. paint rewrites the first label from the
 * current setting every frame.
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
import javax.microedition.lcdui.game.Sprite;

public class COptionMenu {
	
	private int iSoundState;
	/**
	 * Static and shared across instances; the constructor resets it to 0.
	 */
	static int iOptionMenuIdx;
	private Image imageOptionMenuBG, imageOptionMenuLogo, imageOptionMenuButton;
	private Image imageBack;

	/**
	 * paint rewrites the first label; because the array is static, every instance sees the change.
	 */
	static final String[] strOptionMenu = {"SOUND ON", "HELP", "ABOUT","HIGHSCORES"};
	static final String[] strSound = {"/sound/menu.mid"};
	private int iOptionMenuLogoX, iOptionMenuLogoY, iOptionMenuBGX, iOptionMenuBGY;
	private int iOptionMenuButtonStartX, iOptionMenuButtonStartY;
	private int iOptionMenuButtonGap;
	private int[] iOptionMenuButtonY;
	
	private customFont objMenuFont, objMenuRollFont;
	
	private CSoundPlayer objMenuSound;
	
	public COptionMenu(){
		iOptionMenuIdx = 0;
		
		objMenuFont = new customFont(2);	
		
		objMenuRollFont = new customFont(3);
        
        //getting sound state
        iSoundState = gameData.getData(4);
        
        objMenuSound = new CSoundPlayer();
        
        //load Images
        loadImages();
        
        //Prepare Menu Animation
        prepareOptionMenuAnimation();
    	
    	if(iSoundState == 0){
	        //Play menu music
    		objMenuSound.playSound(0, true);
    	}
	}
	
	public void prepareOptionMenuAnimation(){
		
		//option menu logo X, Y
		iOptionMenuLogoX = (CCanvas.iScreenW - (imageOptionMenuLogo.getWidth())) / 2;
		iOptionMenuLogoY = 0;
		
		//option menu BG X, Y		
		iOptionMenuBGX = (CCanvas.iScreenW - imageOptionMenuBG.getWidth()) / 2;
		iOptionMenuBGY = CCanvas.iScreenH;
		
		// Option Menu button Start X & Start Y
		iOptionMenuButtonStartX = CCanvas.iScreenW >> 1;
		iOptionMenuButtonStartY = imageOptionMenuLogo.getHeight() +	imageOptionMenuButton.getHeight();
		
		// Unlike the main menu, this subtracts one extra button height rather than the exit image.
		// Example: screen 320, logo 80, button 40, four buttons 160 gives (320 - 80 - 40 - 160) /
		// 4 = 10.
		iOptionMenuButtonGap = Math.abs(CCanvas.iScreenH - imageOptionMenuLogo.getHeight() -
						       imageOptionMenuButton.getHeight()- (imageOptionMenuButton.getHeight() * CPortingValues.iMaxLabelsOnMenu)) / 4;
		
		iOptionMenuButtonStartY = imageOptionMenuLogo.getHeight() +	iOptionMenuButtonGap;
		
		// Same cap as the main menu: a gap wider than a button becomes half a button and the list
		// moves down one button height.
		if(iOptionMenuButtonGap > imageOptionMenuButton.getHeight()){
			iOptionMenuButtonGap = imageOptionMenuButton.getHeight() /2;
			iOptionMenuButtonStartY = imageOptionMenuLogo.getHeight() + imageOptionMenuButton.getHeight() + iOptionMenuButtonGap ;
		}
		
		iOptionMenuButtonY = new int[CPortingValues.iMaxLabelsOnMenu];
		
		for(int i = 0; i < CPortingValues.iMaxLabelsOnMenu; i++){
			iOptionMenuButtonY[i] = iOptionMenuButtonStartY + ((imageOptionMenuButton.getHeight() + iOptionMenuButtonGap) * i);
		}
		
	}
	
	
	
	/**
     * Method to load option menu images
     */
	public void loadImages() {
		try {
			imageOptionMenuBG = Image.createImage("/menu_bg.png");
			imageOptionMenuLogo = Image.createImage("/game_logo.png");
			imageOptionMenuButton = Image.createImage("/menu_button.png");
			imageBack = Image.createImage("/next.png");
			// The back image is the next image mirrored horizontally.
			imageBack = Image.createImage(imageBack, 0, 0, imageBack.getWidth(), imageBack.getHeight(), Sprite.TRANS_MIRROR);
			objMenuSound.loadSound(strSound);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
     * Method to paint option Menu
     * @param g
     */
	public void paint(Graphics g) {
		// clearing screen
		g.setColor(0x000000);
		g.fillRect(0, 0, CCanvas.iScreenW, CCanvas.iScreenH);
		
		// paint option menu bg
		g.drawImage(imageOptionMenuBG, iOptionMenuBGX, iOptionMenuBGY, Graphics.BOTTOM | Graphics.LEFT);
		// paint option menu logo
		g.drawImage(imageOptionMenuLogo, iOptionMenuLogoX, iOptionMenuLogoY, Graphics.TOP | Graphics.LEFT);
			
		if(iSoundState == 0){
			strOptionMenu[0] = "SOUND ON";
		}else{
			strOptionMenu[0] = "SOUND OFF";
		}
		
		for(int i = 0; i < CPortingValues.iMaxLabelsOnMenu; i++){
			if(i == iOptionMenuIdx){
				// The Y is recomputed with the same formula that filled iOptionMenuButtonY, so
				// drawn buttons match the touch areas.
				g.drawImage(imageOptionMenuButton, iOptionMenuButtonStartX, iOptionMenuButtonStartY + ((imageOptionMenuButton.getHeight() + iOptionMenuButtonGap) * i), Graphics.TOP | Graphics.HCENTER);
				
				objMenuRollFont.drawString(strOptionMenu[i],
										  (iOptionMenuButtonStartX >> 1), 
										  (iOptionMenuButtonStartY + 
										  ((imageOptionMenuButton.getHeight() >> 1) - (objMenuRollFont.getHeight())) / 2 +
								 		 ((imageOptionMenuButton.getHeight() + iOptionMenuButtonGap) * i)) + 5,
					 				      g, 5);
			}else{
				
				g.drawImage(imageOptionMenuButton, iOptionMenuButtonStartX, iOptionMenuButtonStartY + ((imageOptionMenuButton.getHeight() + iOptionMenuButtonGap) * i), Graphics.TOP | Graphics.HCENTER);
				
				objMenuFont.drawString(strOptionMenu[i],
									   (iOptionMenuButtonStartX >> 1), 
									   (iOptionMenuButtonStartY + 
									   ((imageOptionMenuButton.getHeight() >> 1) - (objMenuFont.getHeight())) / 2 +
							 		  ((imageOptionMenuButton.getHeight() + iOptionMenuButtonGap) * i)) + 5,
					                   g, 5);
			}
		}
		
		// Only the right soft key is drawn; the left one is passed null.
		CUtility.paintSoftKeys(g, null, imageBack);
	
	}

	public void update(){
		
	}
	
	
	/**
     * Method to handle key input
     * @param keyCode
     * @param keyPressed
     */
	public void  handleInput(int keyCode, boolean keyPressed){
		
		if(!keyPressed){
			return;
		}
		
		switch(keyCode){
		
		case 202:
			// Wraps over strOptionMenu.length entries; from 0 upward it gives (0 + 4 - 1) % 4 = 3.
			iOptionMenuIdx = ((iOptionMenuIdx + strOptionMenu.length - 1) % (strOptionMenu.length));
			break;
		
		case 208:
			iOptionMenuIdx = (++iOptionMenuIdx) % strOptionMenu.length;
			break;
			
		case 212:
			if (iSoundState == 0) {
				objMenuSound.stopSound(0);
			}
			COptionManager.getInstance().switchToStates(1);
			break;
		 
		case 205:
			// option states start at 11; the first entry toggles sound
			if((iOptionMenuIdx + 11) == 11){
				// The toggle saves the new setting immediately and starts or stops the tune,
				// staying on this screen.
				if (iSoundState == 0) {
					iSoundState = 1;
					objMenuSound.stopSound(0);
					gameData.saveData(4, iSoundState);
				} else {
					iSoundState = 0;
					objMenuSound.playSound(0, true);
					gameData.saveData(4, iSoundState);
				}
			}else{
				// The setting is saved and the tune stopped before leaving; index 1, 2 or 3 gives
				// state 12, 13 or 14.
				gameData.saveData(4, iSoundState);
				if (iSoundState == 0) {
					objMenuSound.stopSound(0);
				}
				COptionManager.getInstance().switchToStates(iOptionMenuIdx + 11);
			}
			break;
		}
	}
	
	public void handleTouchInput(int X, int Y, int touchtype){
		if (touchtype == 0) {
			for (int i = 0; i < CPortingValues.iMaxLabelsOnMenu; i++) {
				if (CUtility.isPointInRect(X, Y, iOptionMenuButtonStartX
						- (imageOptionMenuButton.getWidth() >> 1),
						iOptionMenuButtonY[i], imageOptionMenuButton.getWidth(),
						imageOptionMenuButton.getHeight())) {
					iOptionMenuIdx = i;
				}
			}
		}
		
		if(touchtype == 2)
		{
			// The back soft key stops the tune, saves the setting and goes to state 1.
			if(CUtility.isRSKPressed(X, Y)){
				if (iSoundState == 0) {
					objMenuSound.stopSound(0);
				}
				gameData.saveData(4, iSoundState);
				COptionManager.getInstance().switchToStates(1);
			} else {
				for (int i = 0; i < CPortingValues.iMaxLabelsOnMenu; i++) {
					if (CUtility.isPointInRect(X, Y, iOptionMenuButtonStartX
							- (imageOptionMenuButton.getWidth() >> 1),
							iOptionMenuButtonY[i], imageOptionMenuButton
									.getWidth(),
							imageOptionMenuButton.getHeight())) {

						// A touch on the first button toggles sound as key 205 does; break ends
						// the scan after the hit.
						if (i == 0) {
							if (iSoundState == 0) {
								iSoundState = 1;
								objMenuSound.stopSound(0);
								gameData.saveData(4,
										iSoundState);
								break;
							} else {
								iSoundState = 0;
								objMenuSound.playSound(0, true);
								gameData.saveData(4,
										iSoundState);
								break;
							}
						} else {
							// saving state in rms
							gameData.saveData(4, iSoundState);
							if (iSoundState == 0) {
								objMenuSound.stopSound(0);
							}
							// The state number comes from iOptionMenuIdx, which the type 0 branch
							// sets when a touch lands on a button.
							COptionManager.getInstance().switchToStates(
									iOptionMenuIdx + 11);
							break;
						}
					}
				}
			}
		}	
	}
	
	public void gameInterrupted(boolean canvasShown) {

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
	
	
	/**
	 * The tune is stopped before it is unloaded and the player dropped.
	 */
	public void unLoadImages(){
		imageOptionMenuBG = null;
		imageOptionMenuLogo = null;
		imageOptionMenuButton = null;
		objMenuFont = null;
		objMenuRollFont = null;
		objMenuSound.stopSound(0);
		objMenuSound.unloadSound();
		objMenuSound = null;
		imageBack = null;
	}
}
