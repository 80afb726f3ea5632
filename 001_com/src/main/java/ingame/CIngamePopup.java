/*
 * Slides a rounded dialog box with a face image in from the left along the screen bottom, holds
 * it, then slides it back out. show picks a face and text, wraps the text with the manager's small
 * font and resets position and timer. update then steps through the appearing, showing and leaving
 * phases, and paint draws the box only while it is enabled.
 */
package ingame;

import component.CUtility;

import constants.CGameTexts;

import game.CCanvas;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class CIngamePopup 
{
	private String 		strDialog;
	private String 		strSplitDialog[];
	private int			iDialodIndex;
	private int			iStartY;
	private int			iFontHeight;

	private int 		iX,iY,iW,iH;
	private int 		iSpeed;
	private int			iTimer;
	private boolean		isAppearing;
	private boolean		isShowing;
	
	private Image 		imgArrFaces[];
	private int 		iFaceIndex;
	private int			iFaceW;
	private boolean		isEnable;

	/**
	 * Faces 0 and 1 are loaded from resources and face 2 is the image passed in; a failed load is
	 * ignored.
	 */
	public CIngamePopup(Image imgAmir)
	{
		try{
			imgArrFaces				= new Image[3];
			imgArrFaces[0]		= Image.createImage("/popup_abhishek.png");
			imgArrFaces[1]		= Image.createImage("/popup_uday.png");
			imgArrFaces[2]			=imgAmir;
		}catch(Exception exp){}

		iFaceIndex				= 0;
		strDialog				= "Testinggg ..";
		isAppearing				= false;
		isShowing				= false;
		isEnable				= false;

		iW						= CCanvas.iScreenW - (CCanvas.iScreenW >> 2);
		iH						= 50;
		iSpeed					= CCanvas.iScreenW >> 4;
		iTimer					= CCanvas.FPS;
		
		// Starts fully off-screen to the left.
		iX						= -iW;
		iY						= (CCanvas.iScreenH - iH);			
	}

	/**
	 * Example for a 240-pixel-wide screen: width 180 and speed 15, so sliding in takes 12 frames,
	 * clamped at x = 0, and sliding out reaches -180 after another 12, which disables the box.
	 */
	public void update()
	{
		if(!isEnable)
			return;

		// Slides in, stays for iTimer frames, then slides out
		if(isAppearing)
		{
			iX += iSpeed;
			
			if(iX >= 0)
			{
				iX			= 0;
				isAppearing = false;
				isShowing	= true;
			}
		}
		else if(isShowing)
		{
			iTimer--;
			
			if(iTimer <= 0)
			{
				isShowing	= false;
			}
		}
		else
		{
			iX -= iSpeed;

			if(iX <= -iW)
			{
				isEnable = false;
			}
		}

	}
	
	/**
	 * Ignored while sliding in. A true flag selects face 2 with a fixed hint; otherwise face 0 or
	 * 1 is chosen at random with a random line from that face's list. Calling it while the box is
	 * showing or leaving restarts it from off-screen.
	 */
	public void show(boolean isAmirDialogue)
	{
		if(isAppearing)
			return;
		
		if(isAmirDialogue)
		{
			iFaceIndex  = 2;
		}
		else
		{
			iFaceIndex = (CUtility.getRandomNumberInRange(0, 100) % 2);
		}
		
		iFaceW		= imgArrFaces[iFaceIndex].getWidth();
		
		if(iFaceIndex == 0)
		{
			iDialodIndex  = CUtility.getRandomNumberInRange(0, 100) % CGameTexts.strArrJayDialig.length;
			strDialog 	= CGameTexts.strArrJayDialig[iDialodIndex];
		}
		else if(iFaceIndex == 1)
		{
			iDialodIndex  = CUtility.getRandomNumberInRange(0, 100) % CGameTexts.strArrAliDialig.length;
			strDialog 	= CGameTexts.strArrAliDialig[iDialodIndex];
		}
		else
		{
			strDialog 	= "Tap on bike/press OK to fire.";
		}
		
		// Text wraps to the box width minus the face width and 5 pixels, using the manager's font.
		strSplitDialog = CUtility.getTextRows(strDialog, CIngameManager.getInstance().objSmallFont, iW - imgArrFaces[iFaceIndex].getWidth() - 5);
		iFontHeight = CIngameManager.getInstance().objSmallFont.getHeight();
		iStartY		= iY + ((iH - (iFontHeight * strSplitDialog.length)) >> 1);
		isEnable 	= true;
		isAppearing = true;
		iX			= -iW;
		iTimer		= CCanvas.FPS;
	}
	
	/**
	 * Only ends the hold early; while the box is still appearing this has no effect, because
	 * update sets isShowing once the slide-in finishes.
	 */
	public void hide()
	{
		isShowing	= false;
	}

	public void paint(Graphics g) 
	{
		if(!isEnable)
			return;
		
		g.setColor(0x2A2A2A);
		g.fillRoundRect(iX, iY, iW, iH, 25, 25);
		g.setColor(0xffffff);
		g.drawRoundRect(iX, iY, iW, iH, 25, 25);
		
		g.drawImage(imgArrFaces[iFaceIndex], iX, iY + (iH >> 1), Graphics.LEFT | Graphics.VCENTER);

		// Each row is centred in the area right of the face, at x = iX + (iW - iFaceW) / 2 +
		// iFaceW.
		for(int i = 0 ; i < strSplitDialog.length ; ++i)
			CIngameManager.getInstance().objSmallFont.drawString(strSplitDialog[i], iX + ((iW - iFaceW) >> 1) + iFaceW, iStartY + (iFontHeight * i), g, Graphics.HCENTER | Graphics.VCENTER);
	}
}
