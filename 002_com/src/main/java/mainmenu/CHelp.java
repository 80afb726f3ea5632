/*
 * Shows a scrollable help screen. The constructor loads the images and then calls initialize(),
 * which works out every position from the screen size and the image sizes and wraps the fixed help
 * text into rows once. paint draws the frame and the headers, then draws the rows shifted by
 * iMoveFactor inside a clipped inner box, and shows each arrow only while more text lies in that
 * direction. handleInput and handleTouchInput move iMoveFactor in steps of iMoveSpeed under the
 * same bounds that paint tests, and nudge the arrow images while they are held.
 */
package mainmenu;

import component.CUtility;
import component.customFont;

import game.CCanvas;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class CHelp
{
	private Image imageD3Header;
	private Image imageOptionMenuHeaderBar;
	private Image imageOptionMenuHeader;
	private Image imageUPArrow;
	private Image imageDownArrow;
	private Image imageBack;

	private int iHeaderD3X;
	private int iHeaderD3Y;
	private int iOptionMenuHeaderX;
	private int iOptionMenuHeaderY;

	private int iUpArrowX;
	private int iUpArrowY;
	private int iDownArrowX;
	private int iDownArrowY;

	/**
	 * Pixel offsets added to the arrow images' y while a press is held: -5 lifts the up arrow and
	 * +5 lowers the down arrow, and each release undoes its own change, so both settle back at 0.
	 */
	private int iArrowMoveFacUp;
	private int iArrowMoveFacDown;

	private int iOutSideBorderX;
	private int iOutSideBorderY;
	private int iOutSideBorderWidth;
	private int iOutSideBorderHeight;

	private int iInSideBorderX;
	private int iInSideBorderY;
	private int iInSideBorderWidth;
	private int iInSideBorderHeight;

	private int iMoveSpeed;
	/**
	 * Vertical scroll offset added to every text row's y; 0 shows the top and negative values move
	 * the text upward, and the up step only runs while it is below 0, so it never goes above 0.
	 */
	private int iMoveFactor;
	private int iAdjustFactor;

	private int iLargeFontHeight;

	private int iHelpStartX;
	private int iHelpStartY;

	private boolean isUpPressed = false;
	private boolean isDownPressed = false;

	/**
	 * Wrapped help lines, filled once by initialize() and read by paint and the scroll bounds.
	 */
	String[] strTextRows = null;

	private customFont objSmallFont = new customFont(0);
	private customFont objLargeFont = new customFont(1);

	public CHelp( )
	{
		loadImages( );
		initialize( );
	}

	private void loadImages( )
	{
		try
		{
			this.imageD3Header = Image.createImage("/header_3.png");
			this.imageOptionMenuHeaderBar = Image.createImage("/header_bar.png");
			this.imageOptionMenuHeader = Image.createImage("/header_help.png");
			this.imageUPArrow = Image.createImage("/arrow.png");
			this.imageBack = Image.createImage("/next.png");
			// TRANS_MIRROR flips next.png sideways for the soft key, and the down arrow is the up
			// arrow turned 180 degrees; any failed load leaves imageDownArrow null, so
			// initialize() then throws a NullPointerException.
			this.imageBack = Image.createImage(this.imageBack, 0, 0, this.imageBack.getWidth(), this.imageBack.getHeight(), Sprite.TRANS_MIRROR);
			this.imageDownArrow = Image.createImage(this.imageUPArrow, 0, 0, this.imageUPArrow.getWidth(), this.imageUPArrow.getHeight(), Sprite.TRANS_ROT180);
		}
		catch (IOException ex)
		{
			ex.printStackTrace( );
		}
	}

	private void initialize( )
	{
		iLargeFontHeight = objLargeFont.getHeight( );
		// Six percent of the header bar width, e.g. a 150 px bar gives 9, which also sets the top
		// gap iHeaderD3Y to 4.
		this.iAdjustFactor = this.imageOptionMenuHeaderBar.getWidth( ) * 6 / 100;
		int iTotalHeaderWidth = this.imageD3Header.getWidth( ) + this.imageOptionMenuHeaderBar.getWidth( );
		// Centres the two header images side by side as one block across the screen.
		this.iHeaderD3X = (CCanvas.iScreenW >> 1) - (iTotalHeaderWidth >> 1);
		this.iHeaderD3Y = this.iAdjustFactor >> 1;

		this.iOptionMenuHeaderX = this.iHeaderD3X + this.imageD3Header.getWidth( );
		// The bar's vertical centre sits at the middle of the left header minus 3 px, and the
		// outer border starts at that same y.
		this.iOptionMenuHeaderY = this.iHeaderD3Y + (this.imageD3Header.getHeight( ) >> 1) - 3;

		this.iOutSideBorderX = (CCanvas.iScreenW * 4) / 100;
		this.iOutSideBorderY = this.iOptionMenuHeaderY;
		this.iOutSideBorderWidth = CCanvas.iScreenW - 2 * this.iOutSideBorderX;
		// The outer border stops 37 px above the screen bottom.
		this.iOutSideBorderHeight = CCanvas.iScreenH - (this.iOutSideBorderY + 37);

		this.iUpArrowX = CCanvas.iScreenW >> 1;
		this.iUpArrowY = this.iHeaderD3Y + this.imageD3Header.getHeight( );
		this.iDownArrowX = this.iUpArrowX;
		// The down arrow sits two arrow heights above the outer border's bottom edge.
		this.iDownArrowY = this.iOutSideBorderY + this.iOutSideBorderHeight - 2 * this.imageDownArrow.getHeight( );
		this.iArrowMoveFacUp = 0;
		this.iArrowMoveFacDown = 0;

		this.iInSideBorderX = (CCanvas.iScreenW * 12) / 100;
		// The inner box starts 1.5 arrow heights below the up arrow's top and ends half an arrow
		// height above the down arrow.
		this.iInSideBorderY = this.iUpArrowY + ((3 * this.imageUPArrow.getHeight( )) >> 1);
		this.iInSideBorderWidth = CCanvas.iScreenW - 2 * this.iInSideBorderX;
		this.iInSideBorderHeight = this.iDownArrowY - ((this.imageDownArrow.getHeight( )) >> 1) - this.iInSideBorderY;

		this.iMoveSpeed = 10;
		this.iMoveFactor = 0;

		this.iHelpStartX = CCanvas.iScreenW >> 1;
		// Row i is drawn at iHelpStartY + smallHeight*(i+1) + iMoveFactor, so the first row sits
		// one small line below this start.
		this.iHelpStartY = this.iInSideBorderY + iLargeFontHeight;
		if (strTextRows == null)
		{
			// The wrap width is the inner box width less one large-font height on each side, the
			// same width as the clip in paint, so rows fit inside it.
			strTextRows = CUtility.getTextRows("Tap Left/Left Arrow/Numpad 4 to move Left.\nTap Right/Right Arrow/Numpad 6 to move Right.\nTap on Bike/Centre Key/Numpad 5 to shoot Bullets/Missiles when equipped.\nAvoid hitting obstacles and colliding with other vehicles.\nUse PowerUps to survive longer and to collect more coins.\nUse collected Coins to upgrade PowerUps in Shop.", objSmallFont, this.iInSideBorderWidth - 2 * iLargeFontHeight);
		}
	}

	public void paint(Graphics g)
	{
		CUtility.drawBorder(g, this.iOutSideBorderX, this.iOutSideBorderY, this.iOutSideBorderWidth, this.iOutSideBorderHeight);
		CUtility.paintSoftKeys(g, null, this.imageBack);
		g.drawImage(this.imageOptionMenuHeaderBar, this.iOptionMenuHeaderX, this.iOptionMenuHeaderY, Graphics.LEFT | Graphics.VCENTER);
		g.drawImage(this.imageOptionMenuHeader, this.iOptionMenuHeaderX + (this.imageOptionMenuHeaderBar.getWidth( ) >> 1) - this.iAdjustFactor, this.iOptionMenuHeaderY, Graphics.HCENTER | Graphics.VCENTER);
		g.drawImage(this.imageD3Header, this.iHeaderD3X, this.iHeaderD3Y, 0);

		// With iMoveFactor at 0 the two sides are equal, because iHelpStartY is the inner top plus
		// the large height, so the up arrow only shows after scrolling down.
		if ((this.iMoveFactor + this.iHelpStartY) < (this.iInSideBorderY + iLargeFontHeight))
		{
			g.drawImage(this.imageUPArrow, iUpArrowX, this.iUpArrowY + this.iArrowMoveFacUp, Graphics.TOP | Graphics.HCENTER);
		}
		// The down arrow shows while the text bottom lies below the lower limit; e.g. with inner
		// top 60, inner height 200, large 16, small 12 and 20 rows, the bottom is 316 +
		// iMoveFactor against 232, so it shows until iMoveFactor reaches -90.
		if ((this.iMoveFactor + (this.iHelpStartY + (objSmallFont.getHeight( ) * (strTextRows.length)))) > (this.iInSideBorderY + this.iInSideBorderHeight - iLargeFontHeight - this.objSmallFont.getHeight( )))
		{
			g.drawImage(this.imageDownArrow, this.iDownArrowX, this.iDownArrowY + this.iArrowMoveFacDown, Graphics.TOP | Graphics.HCENTER);
		}

		CUtility.drawBorder(g, this.iInSideBorderX, this.iInSideBorderY, this.iInSideBorderWidth, this.iInSideBorderHeight);
		// The clip keeps a large-font margin inside the inner box, so rows scrolled past it are
		// cut off.
		g.setClip(this.iInSideBorderX + iLargeFontHeight, this.iInSideBorderY + iLargeFontHeight, this.iInSideBorderWidth - 2 * iLargeFontHeight, this.iInSideBorderHeight - 2 * iLargeFontHeight);
		if (strTextRows != null)
		{
			for (int i = 0; i < strTextRows.length; i++)
			{
				objSmallFont.drawString(strTextRows[i], this.iHelpStartX, this.iMoveFactor + (this.iHelpStartY + (objSmallFont.getHeight( ) * (i + 1))), g, Graphics.HCENTER | Graphics.VCENTER);
			}
		}
		// Resets the clip to the full screen so that drawing done after this is not cut.
		g.setClip(0, 0, CCanvas.iScreenW, CCanvas.iScreenH);
	}

	public void update( )
	{

	}

	/**
	 * A press of key code 202 or 208 scrolls one step only if paint would show the matching arrow;
	 * key code 212 switches COptionManager to state 15; any release undoes the arrow nudge.
	 */
	public void handleInput(int key, boolean isPressed)
	{
		if (isPressed)
		{
			switch (key)
			{
				case 202:
				{
					if ((this.iMoveFactor + this.iHelpStartY) < (this.iInSideBorderY + iLargeFontHeight))
					{
						iArrowMoveFacUp -= 5;
						this.isUpPressed = true;
						this.iMoveFactor += this.iMoveSpeed;
					}
				}
				break;
				case 208:
				{
					if ((this.iMoveFactor + (this.iHelpStartY + (objSmallFont.getHeight( ) * (strTextRows.length)))) > (this.iInSideBorderY + this.iInSideBorderHeight - iLargeFontHeight - this.objSmallFont.getHeight( )))
					{
						iArrowMoveFacDown += 5;
						this.isDownPressed = true;
						this.iMoveFactor -= this.iMoveSpeed;
					}
				}
				break;
				case 212:
				{
					COptionManager.getInstance( ).switchToStates(15);
				}
				break;
			}
		}
		else
		{
			// Releases are not matched to a key code, so any release restores whichever arrow is
			// marked as pressed.
			if (isUpPressed)
			{
				iArrowMoveFacUp += 5;
				isUpPressed = false;
			}
			if (this.isDownPressed)
			{
				iArrowMoveFacDown -= 5;
				this.isDownPressed = false;
			}
		}
	}

	/**
	 * Touch state 0 only marks an arrow as pressed and nudges it. Touch state 2 applies the scroll
	 * step when the lift lands in the same zone, and it always clears the marks afterwards.
	 */
	public void handleTouchInput(int pointerX, int pointerY, int iTouchState)
	{
		if (iTouchState == 0)
		{
			if (!CUtility.isRSKPressed(pointerX, pointerY))
			{
				// The up zone spans the inner box's width from the top of the screen to the bottom
				// of the up arrow image.
				if (CUtility.isPointInRect(pointerX, pointerY, this.iInSideBorderX, 0, this.iInSideBorderWidth, this.iUpArrowY + this.imageUPArrow.getHeight( )))
				{
					if ((this.iMoveFactor + this.iHelpStartY) < (this.iInSideBorderY + iLargeFontHeight))
					{
						iArrowMoveFacUp -= 5;
						this.isUpPressed = true;
					}
				}
				else if (CUtility.isPointInRect(pointerX, pointerY, this.iInSideBorderX, this.iDownArrowY, this.iInSideBorderWidth, CCanvas.iScreenH - (this.iDownArrowY + this.imageDownArrow.getHeight( ))))
				{
					if ((this.iMoveFactor + (this.iHelpStartY + (objSmallFont.getHeight( ) * (strTextRows.length)))) > (this.iInSideBorderY + this.iInSideBorderHeight - iLargeFontHeight - this.objSmallFont.getHeight( )))
					{
						iArrowMoveFacDown += 5;
						this.isDownPressed = true;
					}
				}
			}
		}
		// A lift over the right soft key leaves this screen whatever was pressed before.
		if (iTouchState == 2)
		{
			if (CUtility.isRSKPressed(pointerX, pointerY))
			{
				COptionManager.getInstance( ).switchToStates(15);
			}
			else if (CUtility.isPointInRect(pointerX, pointerY, this.iInSideBorderX, 0, this.iInSideBorderWidth, this.iUpArrowY + this.imageUPArrow.getHeight( )))
			{
				if (isUpPressed)
				{
					iMoveFactor += iMoveSpeed;
					iArrowMoveFacUp += 5;
					isUpPressed = false;
				}
			}
			else if (CUtility.isPointInRect(pointerX, pointerY, this.iInSideBorderX, this.iDownArrowY, this.iInSideBorderWidth, CCanvas.iScreenH - (this.iDownArrowY + this.imageDownArrow.getHeight( ))))
			{
				if (this.isDownPressed)
				{
					iMoveFactor -= iMoveSpeed;
					iArrowMoveFacDown -= 5;
					this.isDownPressed = false;
				}
			}
			// These reset the flags when the lift lands outside the zone that was pressed, so the
			// arrow does not stay nudged.
			if (isUpPressed)
			{
				iArrowMoveFacUp += 5;
				isUpPressed = false;
			}
			if (this.isDownPressed)
			{
				iArrowMoveFacDown -= 5;
				this.isDownPressed = false;
			}
		}
	}

	/**
	 * Drops the images and fonts; paint and the touch handlers dereference them, so they must not
	 * run after this.
	 */
	public void unLoadImages( )
	{
		this.imageD3Header = null;
		this.imageOptionMenuHeaderBar = null;
		this.imageOptionMenuHeader = null;
		this.imageUPArrow = null;
		this.imageDownArrow = null;
		objSmallFont = null;
		objLargeFont = null;
		imageBack = null;
	}
}
