/*
 * Runs the startup sequence as a three-state machine: two logo screens shown for CCanvas.FPS*2
 * frames each, then a splash screen that stays until the player continues. paint loads each
 * state's images on first use, and update advances the timer and the state. The input handlers
 * only raise isContinuePressed, so the switch of CMainGameManager to MAINMENU happens inside
 * update. The splash music is played, paused and stopped only when the sound setting read from
 * gameData is 0.
 */
package logosplash;

import component.CSoundPlayer;
import component.CUtility;
import component.customFont;
import component.gameData;

import game.CCanvas;
import game.CMainGameManager;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class CLogoManager {
	private int intLogoTimer;
	/**
	 * 0 and 1 are the logo screens; 2 is the splash screen and the final state.
	 */
	private int iCurrentLogoState; //represents the current state flag
	private int iSoundState;
	private boolean isSoundPlaying = false;

	private Image imageLogo_1, imageLogo_2,  imageSplash, imageSplashLogo;
	static final String[] strSound = {"/sound/menu.mid"};
	private CSoundPlayer objSplashSound;
	private boolean isContinuePressed=false;
    
	private int iBlinkCounter;
	private customFont objTapFont = new customFont(4);

	public CLogoManager()
	{
		iCurrentLogoState = 0;
		intLogoTimer = CCanvas.FPS*2; //2 seconds timer
		
		iSoundState = gameData.getData(4);
		objSplashSound = new CSoundPlayer();
	}
	
	public void LoadImages(int intLogoNumber)
	{
		switch (intLogoNumber)
		{
			case 0:
			try
			{
				imageLogo_1 = Image.createImage("/logo.png");
			}
			catch(IOException ex){
			ex.printStackTrace();
		    }
			break;

			case 1:
			try
			{
				imageLogo_2 = Image.createImage("/yrf_logo.png");
			}
			catch(IOException ex){
			ex.printStackTrace();
		    }
			break;
			
			case 2:
				try
				{
					imageSplash = Image.createImage("/splash.png");
					imageSplashLogo = Image.createImage("/game_logo.png");
					// The music is loaded only for sound setting 0, matching the guards on the
					// play and stop calls.
					if(iSoundState == 0) {
						objSplashSound.loadSound(strSound);
					}
				}
				catch(IOException ex){
				ex.printStackTrace();
			}				
		}
	}
	
	public void paint(Graphics g) {
		switch(iCurrentLogoState) {
		case 0:
			if(imageLogo_1==null)
				LoadImages(0);
			g.setColor(0xffffff);
			g.fillRect(0, 0,CCanvas.iScreenW,CCanvas.iScreenH);
			g.drawImage(imageLogo_1,CCanvas.iScreenW>>1, CCanvas.iScreenH>>1,Graphics.HCENTER | Graphics.VCENTER);	
			break;

		case 1:
			if(imageLogo_2==null)
				LoadImages(1);
			g.setColor(0xffffff);
			g.fillRect(0, 0,CCanvas.iScreenW,CCanvas.iScreenH);
			g.drawImage(imageLogo_2,CCanvas.iScreenW>>1, CCanvas.iScreenH>>1,Graphics.HCENTER | Graphics.VCENTER);		
			break;

		case 2:
			if (imageSplash == null) {
				LoadImages(2);
			}
			// isSoundPlaying makes the looping track start once rather than on every frame.
			if (iSoundState == 0 && !isSoundPlaying) {
				objSplashSound.playSound(0, true);
				isSoundPlaying = true;
			}

			g.setColor(0x000000);
			g.fillRect(0, 0, CCanvas.iScreenW, CCanvas.iScreenH);
			g.drawImage(imageSplash, CCanvas.iScreenW >> 1, CCanvas.iScreenH >> 1, Graphics.HCENTER | Graphics.VCENTER);
			g.drawImage(imageSplashLogo, CCanvas.iScreenW >> 1,imageSplashLogo.getHeight() >> 1,Graphics.HCENTER | Graphics.VCENTER);

			// iBlinkCounter cycles through 0..149, and the prompt is hidden whenever it is a
			// multiple of 4, one frame in four, which makes the text blink.
			if (iBlinkCounter % 4 != 0) {
				String[] strSplitNext = CUtility.getTextRows("Press OK/Tap to continue ...",objTapFont,CCanvas.iScreenW - (CCanvas.iScreenW >> 3));
				for (int i = 0; i < strSplitNext.length;i++) {
					objTapFont.drawString(strSplitNext[i],CCanvas.iScreenW >> 1,CCanvas.iScreenH- (CCanvas.iScreenH >> 3)+ objTapFont.getHeight()* i, g,Graphics.HCENTER | Graphics.TOP);
				}
			} 
			break;
		}
	}	
	
	public void update()
	{
		if(intLogoTimer <= 0) //check if the timer has reached zero
		{
			// The state stops at 2 and the timer no longer counts down there, so the splash waits
			// for input.
			if(iCurrentLogoState != 2) {
				iCurrentLogoState++;
			}
			intLogoTimer = CCanvas.FPS*2;
		}
		else
		{
			if(iCurrentLogoState != 2) {//otherwise count down until the splash screen
				intLogoTimer--;
			}
		}
		
		if (iCurrentLogoState==2){
			iBlinkCounter = (++iBlinkCounter) % 150;
			
			if(isContinuePressed){
				CMainGameManager.getInstance().switchToStates(CMainGameManager.MAINMENU);
			}
		}
	}
	
	public void handleInput(int key, boolean isPressed) 
	{
		if(isPressed) 
		{
			switch (key) 
			{
				case 205:
					if(iCurrentLogoState == 2)
					{
						isContinuePressed = true;
					}
					break;
			}
		}
	}
	
	public void handleTouchInput(int pointerX, int pointerY, int iTouchState)
	{
		if(iTouchState == 2)
		{
			if(iCurrentLogoState == 2)
			{
				isContinuePressed = true;
			}			
		}
	}
	
	public void gameInterrupted(boolean state) 
	{
		if (state) 
		{
			if (iSoundState == 0) 
			{
				// When sound is enabled, an interruption stops the looping track and resuming
				// restarts it.
				objSplashSound.stopSound(0);
			}
		}
		else
		{
			if(iSoundState == 0)
			{
				objSplashSound.playSound(0, true);
			}
		}
	}
	
	public void UnLoadImages()
	{
			imageLogo_1 = null; 
			imageLogo_2 = null;
			imageSplash = null;
			if(iSoundState == 0) {
				objSplashSound.stopSound(0);	
				}
			// The player is dropped afterwards, so gameInterrupted, or paint in state 2 with sound
			// enabled, must not run after this.
			objSplashSound.unloadSound();
			objSplashSound = null;
	}
}
