/*
 * Draws a scrollable help screen and moves it with keys or touch. The constructor loads the
 * header, arrow and back images, then sizes every border and arrow from the screen dimensions.
 * `paint` draws the help text, wrapped once into rows, inside a clipped inner box and shifts it by
 * `iMoveFactor`. The key and touch handlers change `iMoveFactor` in steps of `iMoveSpeed` while
 * more text lies beyond an edge. They also nudge the arrow images 5 pixels while a press is held.
 * The right soft key hands control to option-manager state 15.
 */
package mainmenu;

import component.CUtility;
import component.customFont;

import game.CCanvas;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class CHelp {

	private Image imageD3Header;
	private Image imageOptionMenuHeaderBar,imageOptionMenuHeader;
	private Image imageUPArrow,imageDownArrow,imageBack;

	private int iHeaderD3X,iHeaderD3Y;
	private int iOptionMenuHeaderX,iOptionMenuHeaderY;
	private int iUpArrowX,iUpArrowY;
	private int iDownArrowX,iDownArrowY;
	/**
	 * Pixel offsets added to the arrows' Y. Each is moved 5 pixels toward its arrow's direction
	 * while pressed and restored on release, so at rest they are 0.
	 */
	private int iArrowMoveFacUp,iArrowMoveFacDown;

	private int iOutSideBorderX,iOutSideBorderY;
	private int iOutSideBorderWidth,iOutSideBorderHeight;

	private int iInSideBorderX,iInSideBorderY;
	private int iInSideBorderWidth,iInSideBorderHeight;
	
	/**
	 * `iMoveFactor` is the vertical scroll offset added to every text row. It starts at 0 and goes
	 * negative as the text scrolls down, in steps of `iMoveSpeed`.
	 */
	private int iMoveSpeed,iMoveFactor;

	private int iAdjustFactor;
	private int iLargeFontHeight;
	private int iHelpStartX,iHelpStartY;

	private boolean isUpPressed = false;
	private boolean isDownPressed = false;

	/**
	 * Wrapped help lines, built only once by `initialize` and drawn one per small-font row.
	 */
	String strTextRows[] = null;

	private customFont objSmallFont = new customFont(0);
	private customFont objLargeFont = new customFont(1);

	public CHelp()
	{
		loadImages();
		initialize();
	}

	private void loadImages()
	{
		try{

			imageD3Header = Image.createImage("/header_3.png");

			imageOptionMenuHeaderBar = Image.createImage("/header_bar.png");
			imageOptionMenuHeader = Image.createImage("/header_help.png");

			imageUPArrow = Image.createImage("/arrow.png");		
			imageBack = Image.createImage("/next.png");
			// The mirrored "next" image serves as the back soft-key icon.
			imageBack = Image.createImage(imageBack,0,0,imageBack.getWidth(),imageBack.getHeight(),Sprite.TRANS_MIRROR);
			// The down arrow is the up arrow turned 180 degrees, so both arrows share one size.
			imageDownArrow = Image.createImage(imageUPArrow,0,0,imageUPArrow.getWidth(),imageUPArrow.getHeight(),Sprite.TRANS_ROT180);

		}catch(IOException ex){
			ex.printStackTrace();
		}
	}

	/**
	 * Every width and height read here comes from the images, so `loadImages` must have succeeded
	 * first.
	 */
	private void initialize()
	{
		iLargeFontHeight = objLargeFont.getHeight();
		// 6% of the header bar width; e.g. a 200-pixel bar gives 12, so `iHeaderD3Y` is 6.
		iAdjustFactor = (imageOptionMenuHeaderBar.getWidth()*6)/100;

		int iTotalHeaderWidth = (imageD3Header.getWidth() + imageOptionMenuHeaderBar.getWidth());

		// Centres the D3 header and the bar, laid side by side, on the screen.
		iHeaderD3X = (CCanvas.iScreenW>>1)-(iTotalHeaderWidth>>1);
		iHeaderD3Y = iAdjustFactor>>1;

		iOptionMenuHeaderX = iHeaderD3X + imageD3Header.getWidth();
		iOptionMenuHeaderY = iHeaderD3Y + (imageD3Header.getHeight()>>1);

		// 4% margin; e.g. a 240-pixel screen gives X = 9 and width 240 - 18 = 222.
		iOutSideBorderX = (CCanvas.iScreenW*4)/100;
		iOutSideBorderY = iOptionMenuHeaderY;
		iOutSideBorderWidth = CCanvas.iScreenW - (2*iOutSideBorderX); 
		// Leaves 37 pixels below the outer border; e.g. screen height 320 and Y 30 give 253.
		iOutSideBorderHeight = CCanvas.iScreenH - (iOutSideBorderY + 37);

		iUpArrowX = CCanvas.iScreenW>>1;
		iUpArrowY = iHeaderD3Y + imageD3Header.getHeight();

		iDownArrowX = iUpArrowX;
		iDownArrowY = (iOutSideBorderY + iOutSideBorderHeight) - (2*imageDownArrow.getHeight());

		iArrowMoveFacUp = 0;
		iArrowMoveFacDown = 0;

		iInSideBorderX = (CCanvas.iScreenW*12)/100;
		// The inner box starts one and a half arrow heights below the up arrow's top.
		iInSideBorderY = iUpArrowY + ((3*imageUPArrow.getHeight())>>1);
		iInSideBorderWidth = CCanvas.iScreenW - (2*iInSideBorderX);
		// The inner box ends half an arrow height above the down arrow.
		iInSideBorderHeight = iDownArrowY - (imageDownArrow.getHeight()>>1) - iInSideBorderY;

		iMoveSpeed = 10;
		iMoveFactor = 0;

		iHelpStartX = CCanvas.iScreenW>>1;
		// Because `iHelpStartY` equals the inner top plus the large font height, the "can scroll
		// up" test used below reduces to `iMoveFactor < 0`.
		iHelpStartY = iInSideBorderY + iLargeFontHeight;

		if(strTextRows == null)
		{
			// The wrap width matches the clip width set in `paint`, so wrapped rows fit between
			// the clip edges.
			strTextRows =
				CUtility.getTextRows
				("Tap Left/Left Arrow/Numpad 4 to move Left.\nTap Right/Right Arrow/Numpad 6 to move Right.\nTap on Bike/Centre Key/Numpad 5 to shoot Bullets/Missiles when equipped.\nAvoid hitting obstacles and colliding with other vehicles.\nUse PowerUps to survive longer and to collect more coins.\nUse collected Coins to upgrade PowerUps in Shop.",
				 objSmallFont, iInSideBorderWidth - 2*iLargeFontHeight);
		}
	}

	public void paint(Graphics g)
	{
		CUtility.drawBorder(g, iOutSideBorderX,iOutSideBorderY,iOutSideBorderWidth,iOutSideBorderHeight);

		CUtility.paintSoftKeys(g, null, imageBack);

		g.drawImage(imageOptionMenuHeaderBar, iOptionMenuHeaderX,iOptionMenuHeaderY, Graphics.VCENTER|Graphics.LEFT);

		g.drawImage(
				imageOptionMenuHeader,iOptionMenuHeaderX + (imageOptionMenuHeaderBar.getWidth()>>1) - iAdjustFactor, iOptionMenuHeaderY
				, Graphics.VCENTER|Graphics.HCENTER);

		g.drawImage(imageD3Header, iHeaderD3X, iHeaderD3Y, 0);

		// Shows the up arrow only once the text has scrolled down. Anchor 17 is TOP|HCENTER.
		if(iMoveFactor + iHelpStartY < iInSideBorderY + iLargeFontHeight)
			g.drawImage(imageUPArrow, iUpArrowX, iUpArrowY + iArrowMoveFacUp , 17);

		// Shows the down arrow while the last row sits below the inner bottom minus one large and
		// one small font height. E.g. 8 rows at height 12 make the text end 96 pixels below
		// `iHelpStartY`.
		if(iMoveFactor + (iHelpStartY + objSmallFont.getHeight()*strTextRows.length) 
				> iInSideBorderY + iInSideBorderHeight - iLargeFontHeight - objSmallFont.getHeight())
			g.drawImage(imageDownArrow, iDownArrowX, iDownArrowY + iArrowMoveFacDown , 17);

		CUtility.drawBorder(g, iInSideBorderX,iInSideBorderY,iInSideBorderWidth,iInSideBorderHeight);

		// Clips text to the inner box, inset by the large font height on each side, so scrolled
		// rows vanish at the edges.
		g.setClip(iInSideBorderX+iLargeFontHeight,iInSideBorderY+iLargeFontHeight
				,iInSideBorderWidth - 2*iLargeFontHeight,iInSideBorderHeight - 2*iLargeFontHeight);

		if(strTextRows != null)
		{
			for(int i = 0;i<strTextRows.length;i++)
			{
				// Row i is vertically centred at `iHelpStartY + height*(i+1)`, offset by the
				// scroll.
				objSmallFont.drawString(
						strTextRows[i],iHelpStartX
						,iMoveFactor + (iHelpStartY + objSmallFont.getHeight()*(i + 1)),g,Graphics.HCENTER|Graphics.VCENTER
				);
			}
		}

		// Restores the full-screen clip so drawing done after this screen is not cut off.
		g.setClip(0,0,CCanvas.iScreenW,CCanvas.iScreenH);
	}

	/**
	 * Scrolling happens directly in the input handlers, so there is nothing to advance per frame.
	 */
	public void update()
	{	
	}

	public void handleInput(int iKeyCode,boolean isDown)
	{
		if(isDown)
		{
			// 202 = up, 208 = down, 212 = right soft key
			switch(iKeyCode)
			{
			case 202:

				// Same test as `paint`. Since steps are 10 and scrolling starts at 0, going up
				// lands exactly back on 0 and stops.
				if(iMoveFactor + iHelpStartY < iInSideBorderY + iLargeFontHeight)
				{
					iArrowMoveFacUp -= 5;
					isUpPressed = true;
					iMoveFactor += iMoveSpeed;
				}

				break;

			case 208:

				// Scrolls down only while the text bottom still lies past the lower limit drawn
				// for the down arrow.
				if(iMoveFactor + (iHelpStartY + objSmallFont.getHeight()*strTextRows.length) > iInSideBorderY + iInSideBorderHeight - iLargeFontHeight - objSmallFont.getHeight())
				{
					iArrowMoveFacDown += 5;
					isDownPressed = true;
					iMoveFactor -= iMoveSpeed;
				}

				break;

			case 212: 
				COptionManager.getInstance().switchToStates(15);
				break;

			default : break;
			}
		}
		else
		{
			// The flags ensure a key release undoes each 5-pixel nudge only once.
			if(isUpPressed){
				iArrowMoveFacUp += 5;
				isUpPressed = false;
			}

			if(isDownPressed){
				iArrowMoveFacDown -= 5;
				isDownPressed = false;
			}
		}
	}

	public void handleTouchInput(int iX,int iY,int iTouchState)
	{
		// touch state 0 = pressed
		if(iTouchState == 0)
		{
			if(!CUtility.isRSKPressed(iX, iY))
			{
				// The up zone spans the inner box width from the top of the screen to the bottom
				// of the up arrow. The down zone runs from the down arrow to the screen bottom. A
				// press only nudges the arrow; scrolling waits for release.
				if(CUtility.isPointInRect(
						iX, iY, iInSideBorderX, 0, iInSideBorderWidth, iUpArrowY + imageUPArrow.getHeight()))
				{
					if(iMoveFactor + iHelpStartY < iInSideBorderY + iLargeFontHeight)
					{
						iArrowMoveFacUp -= 5;
						isUpPressed = true;
					}
				}
				else if(CUtility.isPointInRect(
						iX, iY, iInSideBorderX, iDownArrowY, iInSideBorderWidth, CCanvas.iScreenH-(iDownArrowY+imageDownArrow.getHeight())))
				{
					if(iMoveFactor + (iHelpStartY + objSmallFont.getHeight()*strTextRows.length) > iInSideBorderY + iInSideBorderHeight - iLargeFontHeight - objSmallFont.getHeight())
					{
						iArrowMoveFacDown += 5;
						isDownPressed = true;
					}
				}
			}
		}

		// touch state 2 = released
		if(iTouchState == 2)
		{
			if(CUtility.isRSKPressed(iX, iY)){
				COptionManager.getInstance().switchToStates(15);
			}
			else
			{
				if(CUtility.isPointInRect(
						iX, iY, iInSideBorderX, 0, iInSideBorderWidth, iUpArrowY + imageUPArrow.getHeight()))
				{
					// Scrolling happens on release, using the same limits as the key handler.
					if(iMoveFactor + iHelpStartY < iInSideBorderY + iLargeFontHeight)
					{
						iMoveFactor += iMoveSpeed;
					}
				}
				else if(CUtility.isPointInRect(
						iX, iY, iInSideBorderX, iDownArrowY, iInSideBorderWidth, CCanvas.iScreenH - (iDownArrowY + imageDownArrow.getHeight())))
				{
					if(iMoveFactor + (iHelpStartY + objSmallFont.getHeight()*strTextRows.length) > iInSideBorderY + iInSideBorderHeight - iLargeFontHeight - objSmallFont.getHeight())
					{
						iMoveFactor -= iMoveSpeed;
					}
				}
			}

			// Release clears both nudges wherever the touch ended.
			if(isUpPressed){
				iArrowMoveFacUp += 5;
				isUpPressed = false;
			}

			if(isDownPressed){
				iArrowMoveFacDown -= 5;
				isDownPressed = false;
			}
		}
	}

	/**
	 * Drops image and font references. `paint` and the handlers read them, so call this only after
	 * leaving the screen.
	 */
	public void unLoadImages()
	{
		imageD3Header = null;

		imageOptionMenuHeaderBar = null;
		imageOptionMenuHeader = null;
		imageUPArrow = null;
		imageDownArrow = null;

		objSmallFont = null;
		objLargeFont = null;

		imageBack = null;
	}	
}
