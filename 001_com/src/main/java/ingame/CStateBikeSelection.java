/*
 * Shows a vertical, centred list of bike images and lets the player move a highlight through it
 * with keys or touch. On confirmation it passes the highlighted index to CIngameManager and
 * switches that manager to the PLAY state. The constructor loads the images and works out one
 * rectangle per option in iArrSelectionRegion. paint, handleInput and handleTouchInput all read
 * those rectangles, so they must not run after unload has nulled them.
 */
package ingame;

import component.CUtility;
import component.gameData;

import game.CCanvas;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class CStateBikeSelection
{
	private Image []imgArrBikeList;
	private int iSelIndex;
	private int iTotalHeight;
	private int iStartY;
	/**
	 * One more than the stored value from gameData; the constructor fills image slot 2 only when
	 * this count is above 2.
	 */
	private int iTotalBikeOption = gameData.getData(5) + 1;
	private Image imgBtnNext;
	private int [][]iArrSelectionRegion;
	
	public CStateBikeSelection() 
	{
		try 
		{
			imgArrBikeList = new Image[iTotalBikeOption];
			imgArrBikeList[0] = Image.createImage("/bike_normal.png");
			imgArrBikeList[1] = Image.createImage("/bike_bullet.png");
			if(iTotalBikeOption > 2)
			{
				imgArrBikeList[2] = Image.createImage("/bike_missile.png");
			}
			
			iArrSelectionRegion = new int[iTotalBikeOption][4];
			int w = 0, h = 0;
			for(int i=0; i<iTotalBikeOption; i++)
			{
				if(w < imgArrBikeList[i].getWidth())
				{
					w = imgArrBikeList[i].getWidth();
				}
				if(h < imgArrBikeList[i].getHeight())
				{
					h = imgArrBikeList[i].getHeight();
				}
			}
			
			// Each slot is 1.5 times the widest image and 1.125 times the tallest, with half a
			// slot height between slots. For example, a tallest image of 40 gives h=45, and three
			// options total 45*3 + 22*2 = 179 pixels, centred vertically on the screen.
			w += (w>>1); h += (h>>3);
			iTotalHeight = h*iTotalBikeOption + (h>>1)*(iTotalBikeOption-1);
			iStartY = (CCanvas.iScreenH>>1) - (iTotalHeight>>1);
			
			int iTmpY = iStartY;
			for(int i=0; i<iTotalBikeOption; i++)
			{
				iArrSelectionRegion[i][0] = (CCanvas.iScreenW>>1) - (w>>1); 
				iArrSelectionRegion[i][1] = iTmpY; 
				iArrSelectionRegion[i][2] = w; 
				iArrSelectionRegion[i][3] = h; 
				
				iTmpY += h + (h>>1);
			}
			imgBtnNext = Image.createImage("/next.png");
		} 
		catch (Exception e) {}
		
		// The last option starts highlighted.
		iSelIndex = iTotalBikeOption-1;
	}
	
	public void update()
	{
		
	}
	
	public void unload()
	{
		for(int i=0; i<iTotalBikeOption; i++)
		{
			imgArrBikeList[i] = null;
		}
		imgArrBikeList = null;
		iArrSelectionRegion = null;
		imgBtnNext = null;
	}
	
	public void paint(Graphics g)
	{
		// The frame starts an eighth of the list height (plus 4 pixels) above the list and is
		// 1.375 times the list height tall.
		CUtility.drawBorder(g, 5, iStartY - (iTotalHeight>>3) - 4, CCanvas.iScreenW - 10, iTotalHeight + (iTotalHeight>>2) + (iTotalHeight>>3));
		for(int i=0; i<iTotalBikeOption; i++)
		{
			if(i == iSelIndex)
			{
				g.setColor(0xffffff);
				// The highlighted slot gets a white ring 4 pixels out with a grey fill 2 pixels
				// out; the other slots get a dark fill with a light outline.
				g.fillRoundRect(iArrSelectionRegion[i][0] - 4, iArrSelectionRegion[i][1] - 4, 
						iArrSelectionRegion[i][2] + 8, iArrSelectionRegion[i][3] + 8, 8, 8);
				g.setColor(0x555555);
				g.fillRoundRect(iArrSelectionRegion[i][0] - 2, iArrSelectionRegion[i][1] - 2, 
						iArrSelectionRegion[i][2] + 4, iArrSelectionRegion[i][3] + 4, 8, 8);
			}
			else
			{
				g.setColor(0x333333);
				g.fillRoundRect(iArrSelectionRegion[i][0] - 2, iArrSelectionRegion[i][1] - 2, 
						iArrSelectionRegion[i][2] + 4, iArrSelectionRegion[i][3] + 4, 6,6);
				g.setColor(0x999999);
				g.drawRoundRect(iArrSelectionRegion[i][0] - 2, iArrSelectionRegion[i][1] - 2, 
						iArrSelectionRegion[i][2] + 4, iArrSelectionRegion[i][3] + 4, 6,6);
			}
			// Anchor 3 is HCENTER|VCENTER, so each image is centred in its slot.
			g.drawImage(imgArrBikeList[i], (CCanvas.iScreenW>>1), iArrSelectionRegion[i][1]+(iArrSelectionRegion[i][3]>>1), 3);
		}
		CUtility.paintSoftKeys(g, imgBtnNext, null);
	}
	
	public void handleInput(int key, boolean isPressed)
	{
		if(!isPressed)
        {
            if (key == 202)
            {
            	// Adding n-1 instead of subtracting 1 keeps the modulo non-negative, so with 3
            	// options index 0 wraps to 2.
            	iSelIndex = (iSelIndex + (iTotalBikeOption-1)) % iTotalBikeOption;
            }
            else if (key == 208)
            {
            	iSelIndex = ++iSelIndex % iTotalBikeOption;
            }
            else if (key == 205 || key == 211)
			{
            	CIngameManager.getInstance().setCurrentBike(iSelIndex);
            	CIngameManager.getInstance().switchToStates(CIngameManager.PLAY);
			}
        }
	}
	
	public void handleTouchInput(int pointerX, int pointerY, int iTouchState)
	{
		if(iTouchState == 2)
		{
			if(CUtility.isLSKPressed(pointerX, pointerY))
			{
				CIngameManager.getInstance().setCurrentBike(iSelIndex);
            	CIngameManager.getInstance().switchToStates(CIngameManager.PLAY);
			}
			else
			{
				for(int i=0; i<iTotalBikeOption; i++)
				{
					// A released touch on any slot confirms the current iSelIndex, which a
					// touch-state-0 press on a slot has already set.
					if(CUtility.isPointInRect(pointerX, pointerY, iArrSelectionRegion[i][0], iArrSelectionRegion[i][1], iArrSelectionRegion[i][2], iArrSelectionRegion[i][3]))
					{
						CIngameManager.getInstance().setCurrentBike(iSelIndex);
		            	CIngameManager.getInstance().switchToStates(CIngameManager.PLAY);
		            	return;
					}
				}
			}
		}
		else if(iTouchState == 0)
		{
			for(int i=0; i<iTotalBikeOption; i++)
			{
				if(CUtility.isPointInRect(pointerX, pointerY, iArrSelectionRegion[i][0], iArrSelectionRegion[i][1], iArrSelectionRegion[i][2], iArrSelectionRegion[i][3]))
				{
					iSelIndex = i;
					return;
				}
			}
		}		
	}
}
