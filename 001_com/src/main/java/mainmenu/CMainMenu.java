/*
 * Draws and drives the main menu screen: a centred logo, a background anchored to the bottom edge,
 * and a vertical column of labelled buttons with one highlighted by the shared index menuIdx. The
 * constructor loads images and sound, lays out the button positions once, and starts looping menu
 * music when the stored sound setting reads 0. Key and touch handlers move the highlight, toggle
 * an exit-confirmation popup through isGameExit, or pass menuIdx to
 * CMainMenuManager.switchToStates. Those state codes follow the label order, so PLAY (index 0)
 * starts the game. unLoadImages releases images, sound and fonts when the manager leaves this
 * screen.
 */
package mainmenu;

import component.CSoundPlayer;
import component.CUtility;
import component.customFont;
import component.gameData;

import constants.CPortingValues;

import game.CCanvas;

public class CMainMenu 
{
	/**
	 * Static, so every instance shares it, but the constructor resets it to 0 each time the menu
	 * is rebuilt.
	 */
	static int				menuIdx;
	/**
	 * While true, paint shows the exit popup, and key and touch input go to the confirm and cancel
	 * branches instead of menu navigation.
	 */
	private boolean 		isGameExit;
	
	private javax.microedition.lcdui.Image imageMenuBG;
	private javax.microedition.lcdui.Image imageMenuLogo;
	private javax.microedition.lcdui.Image imageMenuButton;
	
	private javax.microedition.lcdui.Image imageExit;
	private javax.microedition.lcdui.Image imageYes;
	private javax.microedition.lcdui.Image imageNo;
	private javax.microedition.lcdui.Image imageSelect;
	private javax.microedition.lcdui.Image imageAamir;
	
	/**
	 * The order must match the state codes accepted by CMainMenuManager.switchToStates, because
	 * the highlighted index is passed there unchanged.
	 */
	static final String[] strMenu	= {
										"PLAY",
										"OPTIONS",
										"STORE",
										"STATISTICS"
									};
	
	static final String[] strSound	= { 								
										"/sound/menu.mid"
									};
	
	private int iMenuLogoX;
	private int iMenuLogoY;
	
	private int iMenuBGX;
	private int iMenuBGY;
	
	private int iMenuButtonStartX;
	private int iMenuButtonStartY;
	
	private int iMenuButtonY[];
	private int iMenuButtonGap;
	
	private int iSoundState;
	
	private customFont		objMenuFont;
	private customFont		objMenuRollFont;
	private CSoundPlayer		objMenuSound;
	
	
	
	public CMainMenu()
	{
		menuIdx 		= 0;
		isGameExit		= false;
		
		objMenuFont 	= new customFont(2); 
		objMenuRollFont = new customFont(3); 
		// The player is created before loadImages so that loadImages can load the menu tune into
		// it.
		objMenuSound	= new CSoundPlayer();
		
		// Read only here, so later changes to the stored setting are not seen by this instance.
		iSoundState		= gameData.getData(4);
		
		// Images must exist before prepareMenuAnimation, which reads their widths and heights.
		loadImages();
		
		prepareMenuAnimation();
		
		if(iSoundState == 0 && objMenuSound != null)
			objMenuSound.playSound(0, true);
		
	}
	
	public void prepareMenuAnimation()
	{
		iMenuLogoX  = (CCanvas.iScreenW - imageMenuLogo.getWidth())/2;
		iMenuLogoY  = 0;
		
		iMenuBGX    = (CCanvas.iScreenW - imageMenuBG.getWidth())/2;
		iMenuBGY    = CCanvas.iScreenH;
		
		// Buttons are drawn with a TOP|HCENTER anchor, so this is the column's centre line; touch
		// hit-tests subtract half the button width from it.
		iMenuButtonStartX = CCanvas.iScreenW >> 1;
		iMenuButtonStartY = imageMenuLogo.getHeight() + imageMenuButton.getHeight();
		
		// The gap is one eighth of the height left after the logo and all buttons. Example: with a
		// screen height of 320, logo 100, button 40 and 4 labels, 320-100-160 = 60, and 60>>3 = 7,
		// so buttons start at 107, 154, 201 and 248.
		iMenuButtonGap = Math.abs(CCanvas.iScreenH - (imageMenuLogo.getHeight()) - (imageMenuButton.getHeight()*CPortingValues.iMaxLabelsOnMenu))>>3; 
		iMenuButtonStartY = imageMenuLogo.getHeight() + iMenuButtonGap;
		
		// On tall screens the gap is capped at half a button. Example: with a height of 640,
		// (640-100-160)>>3 = 47 > 40, so the gap becomes 20 and the first button sits at 100+40+20
		// = 160.
		if(iMenuButtonGap > imageMenuButton.getHeight())
		{
			iMenuButtonGap		= imageMenuButton.getHeight()>>1;
			iMenuButtonStartY	= imageMenuLogo.getHeight() + imageMenuButton.getHeight() + iMenuButtonGap;
		}
		
		iMenuButtonY = new int[CPortingValues.iMaxLabelsOnMenu];
		
		for(int i=0; i < CPortingValues.iMaxLabelsOnMenu; i++)
		{
			iMenuButtonY[i] = iMenuButtonStartY + (i*(imageMenuButton.getHeight()+iMenuButtonGap));
		}
	}
	
	public void loadImages()
	{
		try
		{
			// One try block covers every load, so if one image fails, the later images stay null
			// and the sound is not loaded.
			imageMenuBG		= javax.microedition.lcdui.Image.createImage("/menu_bg.png");
			imageMenuLogo	= javax.microedition.lcdui.Image.createImage("/game_logo.png");
			imageMenuButton	= javax.microedition.lcdui.Image.createImage("/menu_button.png");
			imageExit       = javax.microedition.lcdui.Image.createImage("/exit.png");
			imageYes        = javax.microedition.lcdui.Image.createImage("/yes.png");
			imageNo       	= javax.microedition.lcdui.Image.createImage("/no.png");
			
			imageSelect     = javax.microedition.lcdui.Image.createImage("/next.png");
			
			imageAamir     	= javax.microedition.lcdui.Image.createImage("/popup_aamir.png");
			
			if(objMenuSound != null)
			{
				objMenuSound.loadSound(strSound);
			}
			
		}
		catch(java.io.IOException ex)
		{
			ex.printStackTrace();
		}
	}
	
	
	public void update()
	{
	}

	public void paint(javax.microedition.lcdui.Graphics g)
	{
		//Screen Clearing
		g.setColor(0x000000);
		g.fillRect(0, 0, CCanvas.iScreenW, CCanvas.iScreenH);
		
		//Draw Image
		g.drawImage(imageMenuBG, iMenuBGX, iMenuBGY, 36);
		g.drawImage(imageMenuLogo, iMenuLogoX, iMenuLogoY, 20);
		
		// Both branches draw the same button image; only the font differs, with objMenuRollFont
		// marking the highlighted entry.
		for(int i=0; i < CPortingValues.iMaxLabelsOnMenu; i++)
		{
			if(i == menuIdx)
			{
				g.drawImage(imageMenuButton, iMenuButtonStartX, iMenuButtonY[i], 17);
				objMenuRollFont.drawString(strMenu[i], (iMenuButtonStartX>>1) + (imageMenuButton.getWidth()>>3), iMenuButtonY[i] + (imageMenuButton.getHeight() >> 1) - 3, g, 6);
			}
			else
			{
				g.drawImage(imageMenuButton, iMenuButtonStartX, iMenuButtonY[i], 17);
				objMenuFont.drawString(strMenu[i], (iMenuButtonStartX>>1) + (imageMenuButton.getWidth()>>3), iMenuButtonY[i] + (imageMenuButton.getHeight() >> 1) - 3, g, 6);
			}
		}
		
		if(isGameExit)
		{
		 g.setColor(0x2A2A2A);
		 // The panel starts W/32 from the left and is W - W/16 wide, leaving equal W/32 margins;
		 // its top is one third of the height above the bottom, and it is H/4 tall.
		 g.fillRoundRect(CCanvas.iScreenW>>5, CCanvas.iScreenH - (CCanvas.iScreenH/3), CCanvas.iScreenW - (CCanvas.iScreenW>>4), (CCanvas.iScreenH>>2), 25, 25);
		 
		 g.setColor(0xffffff);
		 g.drawRoundRect(CCanvas.iScreenW>>5, CCanvas.iScreenH - (CCanvas.iScreenH/3), CCanvas.iScreenW - (CCanvas.iScreenW>>4), (CCanvas.iScreenH>>2), 25, 25);
		 
		 // The popup image is raised so that three quarters of its height sits above the panel's
		 // top edge.
		 g.drawImage(imageAamir, CCanvas.iScreenW>>5, CCanvas.iScreenH - (CCanvas.iScreenH/3) - imageAamir.getHeight() + (imageAamir.getHeight()/4), 20);
		 
		 objMenuFont.drawString("Exit Game?", CCanvas.iScreenW>>1, CCanvas.iScreenH - ((CCanvas.iScreenH/3)) + (CCanvas.iScreenH>>3), g, 3);
		 
		 CUtility.paintSoftKeys(g,imageYes,imageNo);
		}
		else
		{
			CUtility.paintSoftKeys(g,imageSelect,imageExit);
		}
	}
	
	public void handleInput(int keyState, boolean isPressed)
	{
		// Only presses are handled; releases match neither branch and do nothing.
		if(isGameExit && isPressed)
		{
			switch(keyState)
			{
				// confirm exit
				case 211:
				{
					CCanvas.exitGame();
				}
				break;
				
				// cancel exit
				case 212:
				{
					isGameExit = false;
				}
				break;
				
				default:
				{
					
				}
			}
		}
		else if(isPressed)
		{
			switch(keyState)
			{
				// up
				case 202:
				{
					// Adding N-1 before the modulo steps back one place with wrap-around and never
					// goes negative: with 4 labels, 0 becomes (0+3)%4 = 3.
					menuIdx = (menuIdx+(CPortingValues.iMaxLabelsOnMenu-1))%CPortingValues.iMaxLabelsOnMenu;
				}
				break;
				
				// down
				case 208:
				{
					++menuIdx;
					// Wraps the last entry back to the first, e.g. 3+1 = 4, and 4%4 = 0.
					menuIdx = menuIdx%CPortingValues.iMaxLabelsOnMenu;
				}
				break;
				
				// select
				case 205:
				case 211:
				{
					if(iSoundState == 0 && objMenuSound != null)
						objMenuSound.stopSound(0);
					
					// From the main menu state, the manager unloads and drops this object during
					// the call, so nothing here should be used after it returns.
					CMainMenuManager.getInstance().switchToStates(menuIdx);
				}
				break;
				
				// ask for exit
				case 212:
				{
					isGameExit = true;
				}
				break;
				
				default:
				{
					
				}
			}
		}
	}
	
	public void handleTouchInput(int pointX, int pointY, int touchState)
	{
		// touch down: highlight the button under the pointer
		if(touchState == 0 && !isGameExit)
		{
			for(int i=0; i < CPortingValues.iMaxLabelsOnMenu; i++)
			{
				// The hit rectangle starts half a button left of the centre line, matching the
				// TOP|HCENTER drawing anchor.
				if(CUtility.isPointInRect(pointX, pointY, iMenuButtonStartX - (imageMenuButton.getWidth()>>1), iMenuButtonY[i], imageMenuButton.getWidth(), imageMenuButton.getHeight()))
				 {
					menuIdx = i;
				 }
			} 
		}
		
		// touch release
		if(touchState == 2)
		{
			
			// The right soft key toggles the popup; closing it also restarts the looping music
			// when the sound setting reads 0.
			if(CUtility.isRSKPressed(pointX, pointY))
			  {
					if(isGameExit)
					{
						isGameExit = false;
						
						if(iSoundState == 0 && objMenuSound != null)
							objMenuSound.playSound(0, true);
					}
					else
					   isGameExit = true;
			   }
			  else if(CUtility.isLSKPressed(pointX, pointY) && isGameExit)
			  {
				 CCanvas.exitGame();
			  }
			 else if(CUtility.isLSKPressed(pointX, pointY) && !isGameExit)
			 {
				 CMainMenuManager.getInstance().switchToStates(menuIdx);
			 }
			 else if(!isGameExit)
			 {
				 // A release on a button both highlights and opens it; break stops the loop at the
				 // first hit, since the switch has already unloaded this menu.
				 for(int i=0; i < CPortingValues.iMaxLabelsOnMenu; i++)
				 {
					 if(CUtility.isPointInRect(pointX, pointY, iMenuButtonStartX - (imageMenuButton.getWidth()>>1), iMenuButtonY[i], imageMenuButton.getWidth(), imageMenuButton.getHeight()))
					 {
						 menuIdx = i;
						 CMainMenuManager.getInstance().switchToStates(menuIdx);
						 break;
					 }
				 }
			 }
		}
	}
	
	/**
	 * Pauses the music on interruption and restarts it looping on resume, but only when the sound
	 * setting reads 0.
	 */
	public void gameInterrupted(boolean isGameInterrupted)
	{
		if(isGameInterrupted)
		{
			if(iSoundState == 0)
				objMenuSound.stopSound(0);
		}
		else
		{
			if(iSoundState == 0)
				objMenuSound.playSound(0, true);
		}
	}
	
	/**
	 * The sound is stopped and unloaded before its player is dropped; afterwards objMenuSound is
	 * null, so the null-guarded sound calls do nothing.
	 */
	public void unLoadImages()
	{
		imageMenuBG		= null;
		imageMenuLogo	= null;
		imageMenuButton = null;
		imageExit       = null;
		imageYes        = null;
		imageNo       	= null;
		imageSelect     = null;
		
		if(objMenuSound != null)
		{
			objMenuSound.stopSound(0);
			objMenuSound.unloadSound();
			objMenuSound = null;
		}
		objMenuFont     = null;
		objMenuRollFont = null;
		
		
	}

}
