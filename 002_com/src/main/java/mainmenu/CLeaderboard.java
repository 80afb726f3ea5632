/*
 * Fetches and shows a table of top scores. The first update() call starts one worker thread that
 * asks the score board service for up to ten entries, copies the names and the whole-number score
 * strings into two arrays, and then sets the volatile isScoreLoaded flag; on any exception it sets
 * strStatus to "Connection Error" instead. paint, run on the game loop, draws the frame and the
 * column titles, and then draws either the clipped, scrollable table, the error text, or the
 * status with a cycling dot suffix. The key and touch handlers scroll the table through
 * iMoveFactor within the bounds that paint uses, and key code 212 or the right soft key switches
 * COptionManager to state 15.
 */
package mainmenu;

import com.beltenor.app42.paas.sdk.jme.ServiceAPI;
import com.beltenor.app42.paas.sdk.jme.game.Game;
import com.beltenor.app42.paas.sdk.jme.game.Game.Score;
import com.beltenor.app42.paas.sdk.jme.game.ScoreBoardService;

import component.CUtility;
import component.customFont;

import game.CCanvas;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class CLeaderboard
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
	private int iMoveFactor;
	private int iAdjustFactor;

	private int iLeaderboardX;
	private int iLeaderboardY;

	private int iLargeFontHeight, iSmallFontHeight;

	private boolean isUpPressed = false;
	private boolean isDownPressed = false;

	private customFont objSmallFont;
	private customFont objLargeFont;

	/**
	 * Starts at 10 and sizes both arrays; the worker lowers it to the number of entries returned,
	 * so the drawing loop and the scroll bounds only cover filled slots.
	 */
	private int iTotalTopScores = 10;
	private String strArrTopName[] = new String[iTotalTopScores];;
	private String iArrTopScore[] = new String[iTotalTopScores];;
	/**
	 * Written by the worker thread and read on the game loop; it becomes true only after both
	 * arrays are filled, so paint never shows half-copied rows.
	 */
	private volatile boolean isScoreLoaded;
	/**
	 * Ensures update() starts the request only once per instance, and no retry happens after an
	 * error.
	 */
	private boolean isOnce = true;
	private volatile String strStatus = "connecting";
	/**
	 * Suffixes cycled one step per paint while waiting, so the dots grow from none to four and
	 * then start again.
	 */
	private String[] strDots = {" ", " .", " ..", " ...", " ...."};
	private int iDotIndex = 0;

	private ScoreBoardService scoreBoardService = null;

	public CLeaderboard( )
	{
		objSmallFont = new customFont(0);
		objLargeFont = new customFont(1);
		loadImages( );
		initialize( );
	}

	private void loadImages( )
	{
		try
		{
			this.imageD3Header = Image.createImage("/header_3.png");
			this.imageOptionMenuHeaderBar = Image.createImage("/header_bar.png");
			this.imageOptionMenuHeader = Image.createImage("/header_highscores.png");
			this.imageUPArrow = Image.createImage("/arrow.png");
			this.imageBack = Image.createImage("/next.png");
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
		this.iLargeFontHeight = objLargeFont.getHeight( );
		this.iSmallFontHeight = objSmallFont.getHeight( );

		this.iAdjustFactor = this.imageOptionMenuHeaderBar.getWidth( ) * 6 / 100;
		int iTotalHeaderWidth = this.imageD3Header.getWidth( ) + this.imageOptionMenuHeaderBar.getWidth( );
		this.iHeaderD3X = (CCanvas.iScreenW >> 1) - (iTotalHeaderWidth >> 1);
		this.iHeaderD3Y = this.iAdjustFactor >> 1;

		this.iOptionMenuHeaderX = this.iHeaderD3X + this.imageD3Header.getWidth( );
		this.iOptionMenuHeaderY = this.iHeaderD3Y + (this.imageD3Header.getHeight( ) >> 1) - 3;

		this.iOutSideBorderX = (CCanvas.iScreenW * 4) / 100;
		this.iOutSideBorderY = this.iOptionMenuHeaderY;
		this.iOutSideBorderWidth = CCanvas.iScreenW - 2 * this.iOutSideBorderX;
		this.iOutSideBorderHeight = CCanvas.iScreenH - (this.iOutSideBorderY + 37);

		this.iUpArrowX = CCanvas.iScreenW >> 1;
		this.iUpArrowY = this.iHeaderD3Y + this.imageD3Header.getHeight( );
		this.iDownArrowX = this.iUpArrowX;
		this.iDownArrowY = this.iOutSideBorderY + this.iOutSideBorderHeight - 2 * this.imageDownArrow.getHeight( );
		this.iArrowMoveFacUp = 0;
		this.iArrowMoveFacDown = 0;

		this.iInSideBorderX = (CCanvas.iScreenW * 12) / 100;
		this.iInSideBorderY = this.iUpArrowY + ((3 * this.imageUPArrow.getHeight( )) >> 1);
		this.iInSideBorderWidth = CCanvas.iScreenW - 2 * this.iInSideBorderX;
		this.iInSideBorderHeight = this.iDownArrowY - ((this.imageDownArrow.getHeight( )) >> 1) - this.iInSideBorderY;

		this.iMoveSpeed = 10;
		this.iMoveFactor = 0;

		this.iLeaderboardX = CCanvas.iScreenW >> 1;
		// This y is for the title row; row i is drawn at iLeaderboardY + 2*smallHeight*(i+1) +
		// iMoveFactor, so rows are two small lines apart.
		this.iLeaderboardY = this.iInSideBorderY + this.iLargeFontHeight * 2;

		this.isScoreLoaded = false;
	}

	public void paint(Graphics g)
	{
		CUtility.drawBorder(g, this.iOutSideBorderX, this.iOutSideBorderY, this.iOutSideBorderWidth, this.iOutSideBorderHeight);
		CUtility.paintSoftKeys(g, null, this.imageBack);
		g.drawImage(this.imageOptionMenuHeaderBar, this.iOptionMenuHeaderX, this.iOptionMenuHeaderY, Graphics.LEFT | Graphics.VCENTER);
		g.drawImage(this.imageOptionMenuHeader, this.iOptionMenuHeaderX + (this.imageOptionMenuHeaderBar.getWidth( ) >> 1) - this.iAdjustFactor, this.iOptionMenuHeaderY, Graphics.HCENTER | Graphics.VCENTER);
		g.drawImage(this.imageD3Header, this.iHeaderD3X, this.iHeaderD3Y, 0);

		// The scroll arrows are hidden until the scores arrive, because before that there is
		// nothing to scroll.
		if (isScoreLoaded)
		{
			if ((this.iMoveFactor + this.iLeaderboardY) < (this.iInSideBorderY + this.iLargeFontHeight))
			{
				g.drawImage(this.imageUPArrow, iUpArrowX, this.iUpArrowY + this.iArrowMoveFacUp, Graphics.TOP | Graphics.HCENTER);
			}
			// The table reaches 2*smallHeight*iTotalTopScores below the title row; e.g. with 10
			// entries and a 12 px font that is 240 px past the title row.
			if ((this.iMoveFactor + (this.iLeaderboardY + (iSmallFontHeight * (iTotalTopScores * 2)))) > (this.iInSideBorderY + this.iInSideBorderHeight - this.iLargeFontHeight - this.iSmallFontHeight))
			{
				g.drawImage(this.imageDownArrow, this.iDownArrowX, this.iDownArrowY + this.iArrowMoveFacDown, Graphics.TOP | Graphics.HCENTER);
			}
		}
		// The inner box reuses the outer x and width, so the table spans the full outer width,
		// unlike the help screen.
		CUtility.drawBorder(g, this.iOutSideBorderX, this.iInSideBorderY, this.iOutSideBorderWidth, this.iInSideBorderHeight);
		objSmallFont.drawString("RANK", this.iOutSideBorderX + iLargeFontHeight, this.iLeaderboardY, g, Graphics.LEFT | Graphics.VCENTER);
		objSmallFont.drawString("NAME", (CCanvas.iScreenW >> 1) - objSmallFont.stringWidth("NAME"), this.iLeaderboardY, g, Graphics.LEFT | Graphics.VCENTER);
		objSmallFont.drawString("SCORE", this.iOutSideBorderX + this.iOutSideBorderWidth - 2 * iLargeFontHeight, this.iLeaderboardY, g, Graphics.RIGHT | Graphics.VCENTER);

		// The clip starts one large line below the titles and is four large heights shorter than
		// the box, so the titles stay fixed while the rows scroll under them.
		g.setClip(this.iOutSideBorderX, this.iLeaderboardY + iLargeFontHeight, this.iOutSideBorderWidth, this.iInSideBorderHeight - 4 * iLargeFontHeight);
		if (isScoreLoaded)
		{
			for (int i = 0; i < iTotalTopScores; i++)
			{
				objSmallFont.drawString("" + (i + 1), this.iOutSideBorderX + iSmallFontHeight * 2, this.iMoveFactor + (this.iLeaderboardY + (iSmallFontHeight * (i + 1) * 2)), g, Graphics.LEFT | Graphics.VCENTER);
				// The name column starts two widths of "NAME" left of centre, and the score column
				// starts where a six-digit string would end one large height inside the right
				// edge.
				objSmallFont.drawString(strArrTopName[i], (CCanvas.iScreenW >> 1) - objSmallFont.stringWidth("NAME") * 2, this.iMoveFactor + (this.iLeaderboardY + (iSmallFontHeight * (i + 1) * 2)), g, Graphics.LEFT | Graphics.VCENTER);
				objSmallFont.drawString(iArrTopScore[i], (this.iOutSideBorderX + this.iOutSideBorderWidth) - ((iLargeFontHeight + objSmallFont.stringWidth("999999"))), this.iMoveFactor + (this.iLeaderboardY + (iSmallFontHeight * (i + 1) * 2)), g, Graphics.LEFT | Graphics.VCENTER);
			}
		}
		else if (strStatus.equalsIgnoreCase("Connection Error"))
		{
			objSmallFont.drawString(strStatus, CCanvas.iScreenW >> 1, CCanvas.iScreenH >> 1, g, Graphics.HCENTER | Graphics.VCENTER);
		}
		else
		{
			// The index advances 1, 2, 3, 4, then wraps to 0, so the animation speed follows the
			// paint rate.
			if (iDotIndex == strDots.length - 1)
			{
				iDotIndex = 0;
			}
			else
			{
				iDotIndex++;
			}
			// Only the status text width is centred, so added dots grow to the right without
			// moving the text.
			objSmallFont.drawString(strStatus + strDots[iDotIndex], (CCanvas.iScreenW >> 1) - (objSmallFont.stringWidth(strStatus) >> 1), CCanvas.iScreenH >> 1, g, Graphics.LEFT | Graphics.VCENTER);
		}
		g.setClip(0, 0, CCanvas.iScreenW, CCanvas.iScreenH);
	}

	/**
	 * Runs on the worker thread; any exception here, including an empty or failed reply, reaches
	 * the catch in update() and leaves isScoreLoaded false.
	 */
	private void leaderBoardConnect( )
	{
		ServiceAPI sp = new ServiceAPI("YOUR_APP42_API_KEY", "YOUR_APP42_SECRET_KEY");
		scoreBoardService = sp.buildScoreBoardService();

		// Asks for iTotalTopScores entries while it is still 10.
		Game gameScore = scoreBoardService.getTopNRankers("Dhoom:3 The Game", new Integer(iTotalTopScores));
		Vector leaderboardlist = gameScore.getScoreList();
		// Clamps the count to the reply size, e.g. 4 returned entries leave slots 4 to 9 unused
		// and undrawn.
		iTotalTopScores = Math.min(iTotalTopScores, leaderboardlist.size());

		for (int i = 0; i < iTotalTopScores; i++)
		{
			System.out.println("leaderboard :- " + leaderboardlist);
			Score score = (Score) leaderboardlist.elementAt(i);
			strArrTopName[i] = score.getUserName( );
			iArrTopScore[i] = score.getValue( ).toString( );
			// keep only the integer part of the score value
			int iIndexDot = iArrTopScore[i].indexOf('.');
			// For example, "1250.0" becomes "1250", and a value with no dot is kept as it is.
			if (iIndexDot != -1)
			{
				iArrTopScore[i] = iArrTopScore[i].substring(0, iIndexDot);
			}
		}
		// Set last so the game loop only sees the flag after every row is stored.
		isScoreLoaded = true;
	}

	public void update( )
	{
		if (isOnce)
		{
			isOnce = false;
			// the request runs off the game loop, which keeps drawing "connecting" meanwhile
			new Thread(new Runnable()
			{
				public void run()
				{
					try
					{
						leaderBoardConnect( );
					}
					catch (Exception e)
					{
						// From now on paint shows the error text centred on the screen, because
						// isOnce blocks any new request.
						isScoreLoaded = false;
						System.out.println("error is " + e);
						strStatus = "Connection Error";
					}
				}
			}).start();
		}
	}

	/**
	 * Same scheme as the help screen: key codes 202 and 208 step the table only when the matching
	 * arrow would be shown, and any release undoes the nudge. Before loading, iTotalTopScores is
	 * 10 but the arrays are empty; only the drawing depends on isScoreLoaded.
	 */
	public void handleInput(int key, boolean isPressed)
	{
		if (isPressed)
		{
			switch (key)
			{
				case 202:
				{
					if ((this.iMoveFactor + this.iLeaderboardY) < (this.iInSideBorderY + this.iLargeFontHeight))
					{
						iArrowMoveFacUp -= 5;
						this.isUpPressed = true;
						this.iMoveFactor += this.iMoveSpeed;
					}
				}
				break;
				case 208:
				{
					if ((this.iMoveFactor + (this.iLeaderboardY + (iSmallFontHeight * (iTotalTopScores * 2)))) > (this.iInSideBorderY + this.iInSideBorderHeight - this.iLargeFontHeight - this.iSmallFontHeight))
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
			if (this.isUpPressed)
			{
				this.iArrowMoveFacUp += 5;
				this.isUpPressed = false;
			}
			if (this.isDownPressed)
			{
				iArrowMoveFacDown -= 5;
				this.isDownPressed = false;
			}
		}
	}

	public void handleTouchInput(int pointerX, int pointerY, int iTouchState)
	{
		if (iTouchState == 0)
		{
			if (!CUtility.isRSKPressed(pointerX, pointerY))
			{
				if (CUtility.isPointInRect(pointerX, pointerY, this.iInSideBorderX, 0, this.iInSideBorderWidth, this.iUpArrowY + this.imageUPArrow.getHeight( )))
				{
					if ((this.iMoveFactor + this.iLeaderboardY) < (this.iLeaderboardY) && isScoreLoaded)
					{
						iArrowMoveFacUp -= 5;
						this.isUpPressed = true;
					}
				}
				else if (CUtility.isPointInRect(pointerX, pointerY, this.iInSideBorderX, this.iDownArrowY, this.iInSideBorderWidth, CCanvas.iScreenH - (this.iDownArrowY + this.imageDownArrow.getHeight( ))))
				{
					// Touch scrolling also requires isScoreLoaded, so taps during loading do
					// nothing.
					if (isScoreLoaded && ((this.iMoveFactor + (this.iLeaderboardY + (iSmallFontHeight * (iTotalTopScores * 2)))) > (this.iInSideBorderY + this.iInSideBorderHeight - this.iLargeFontHeight - this.iSmallFontHeight)))
					{
						iArrowMoveFacDown += 5;
						this.isDownPressed = true;
					}
				}
			}
		}
		// The scroll step is applied only when the lift lands in the zone that was pressed.
		if (iTouchState == 2)
		{
			if (CUtility.isRSKPressed(pointerX, pointerY))
			{
				COptionManager.getInstance( ).switchToStates(15);
			}
			else if (CUtility.isPointInRect(pointerX, pointerY, this.iInSideBorderX, 0, this.iInSideBorderWidth, this.iUpArrowY + this.imageUPArrow.getHeight( )))
			{
				if (this.isUpPressed)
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
		}
	}

	/**
	 * Drops the images and fonts; paint dereferences them, so it must not run after this.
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
