/*
 * Shows a top-ten high-score table fetched from a remote score-board service. The first `update`
 * call starts a worker thread that fills the name and score arrays, then sets the volatile
 * `isScoreLoaded`. Until that happens, `paint` shows "connecting" with cycling dots, or
 * "Connection Error" once the thread has caught an exception. The header, borders and arrows are
 * laid out from the screen size. Rows sit two small-font heights apart and scroll by `iMoveFactor`
 * through keys or touch. The right soft key switches the option manager to state 15.
 */
package mainmenu;

import com.beltenor.app42.paas.sdk.jme.ServiceAPI;
import com.beltenor.app42.paas.sdk.jme.game.Game;
import com.beltenor.app42.paas.sdk.jme.game.ScoreBoardService;

import component.CUtility;
import component.customFont;

import game.CCanvas;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class CLeaderboard {

	private Image imageD3Header;
	private Image imageOptionMenuHeaderBar,imageOptionMenuHeader;
	private Image imageUPArrow,imageDownArrow,imageBack;
	private int iHeaderD3X,iHeaderD3Y,iOptionMenuHeaderX,iOptionMenuHeaderY;
	private int iUpArrowX,iUpArrowY,iDownArrowX,iDownArrowY,iArrowMoveFacUp,iArrowMoveFacDown;
	private int iOutSideBorderX,iOutSideBorderY,iOutSideBorderWidth, iOutSideBorderHeight;
	private int iInSideBorderX,iInSideBorderY,iInSideBorderWidth,iInSideBorderHeight,iMoveSpeed,iMoveFactor;
	private int iAdjustFactor,iLeaderboardX;
	private int iLargeFontHeight,iSmallFontHeight;
	private boolean isUpPressed = false,isDownPressed =false;
	private customFont objSmallFont;
	private customFont objLargeFont;

	/**
	 * Sets the array sizes at 10. After loading, it is lowered to the number of scores returned,
	 * which then limits the drawn rows and the scroll range.
	 */
	private int iTotalTopScores = 10;
	private String[] strArrTopName = new String[iTotalTopScores];
	private String[] strArrTopScore = new String[iTotalTopScores]; 
	/**
	 * Volatile because the worker thread writes it while the game loop reads it.
	 */
	private volatile boolean isScoreLoaded;
	/**
	 * Ensures `update` starts the network thread only once per instance.
	 */
	private boolean isOnce = true;
	/**
	 * The status text shown while no scores are loaded. The worker thread changes it to
	 * "Connection Error" on failure.
	 */
	private volatile String strStatus = "connecting";
	/**
	 * Five dot suffixes cycled by `paint` to animate the status text.
	 */
	private String[] strDots = {" "," .", " ..", " ...", " ...."};
	private int iDotIndex = 0;
	private ScoreBoardService scoreBoardService = null;

	public CLeaderboard()
	{
		objSmallFont = new customFont(0);
		objLargeFont = new customFont(1);

		loadImages();
		initialize();
	}

	private void loadImages()
	{
		try{

			imageD3Header = Image.createImage("/header_3.png");

			imageOptionMenuHeaderBar = Image.createImage("/header_bar.png");
			imageOptionMenuHeader = Image.createImage("/header_highscores.png");

			imageUPArrow = Image.createImage("/arrow.png");		
			imageBack = Image.createImage("/next.png");
			imageBack = Image.createImage(imageBack,0,0,imageBack.getWidth(),imageBack.getHeight(),Sprite.TRANS_MIRROR);
			imageDownArrow = Image.createImage(imageUPArrow,0,0,imageUPArrow.getWidth(),imageUPArrow.getHeight(),Sprite.TRANS_ROT180);
		}catch(IOException ex){

			ex.printStackTrace();
		}
	}

	private void initialize()
	{
		iLargeFontHeight = objLargeFont.getHeight();
		iSmallFontHeight = objSmallFont.getHeight();

		iAdjustFactor = (imageOptionMenuHeaderBar.getWidth()*6)/100;

		int iTotalHeaderWidth = (imageD3Header.getWidth() + imageOptionMenuHeaderBar.getWidth());

		iHeaderD3X = (CCanvas.iScreenW>>1)-(iTotalHeaderWidth>>1);
		iHeaderD3Y = iAdjustFactor>>1;

		iOptionMenuHeaderX = iHeaderD3X + imageD3Header.getWidth();
		// The bar is centred on the middle of the D3 header, then lifted 3 pixels.
		iOptionMenuHeaderY = (iHeaderD3Y + (imageD3Header.getHeight()>>1)) - 3;

		// 4% margin; e.g. a 240-pixel screen gives X = 9 and width 222.
		iOutSideBorderX = (CCanvas.iScreenW*4)/100;
		iOutSideBorderY = iOptionMenuHeaderY;
		iOutSideBorderWidth = CCanvas.iScreenW - (2*iOutSideBorderX); 
		iOutSideBorderHeight = CCanvas.iScreenH - (iOutSideBorderY + 37);

		iUpArrowX = CCanvas.iScreenW>>1;
		iUpArrowY = iHeaderD3Y + imageD3Header.getHeight();

		iDownArrowX = iUpArrowX;
		iDownArrowY = (iOutSideBorderY + iOutSideBorderHeight) - (2*imageDownArrow.getHeight());

		iArrowMoveFacUp = 0;
		iArrowMoveFacDown = 0;

		iInSideBorderX = (CCanvas.iScreenW*12)/100;
		// The inner box starts one and a half arrow heights below the up arrow and ends half an
		// arrow height above the down arrow.
		iInSideBorderY = iUpArrowY + ((3*imageUPArrow.getHeight())>>1);
		iInSideBorderWidth = CCanvas.iScreenW - (2*iInSideBorderX);
		iInSideBorderHeight = iDownArrowY - (imageDownArrow.getHeight()>>1) - iInSideBorderY;

		iMoveSpeed = 10;
		iMoveFactor = 0;
		iLeaderboardX = CCanvas.iScreenW>>1;

		isScoreLoaded = false;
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

		if(isScoreLoaded)
		{
			// Reduces to `iMoveFactor < 0`, so the up arrow appears only after scrolling down. It
			// is raised one small-font height.
			if(iMoveFactor + iInSideBorderY < iInSideBorderY)
				g.drawImage(imageUPArrow, iUpArrowX, (iUpArrowY + iArrowMoveFacUp - iSmallFontHeight) , 17);

			// The table spans 2 × height × rows; e.g. height 12 and 10 rows give 240 pixels. The
			// down arrow shows while that bottom lies below the inner box.
			if(iMoveFactor + (iInSideBorderY + iSmallFontHeight*(iTotalTopScores*2))
					> iInSideBorderY + iInSideBorderHeight)
				g.drawImage(imageDownArrow, iDownArrowX, iDownArrowY + iArrowMoveFacDown , 17);	
		}	

		// The column headings sit on the inner box's top line and are drawn outside the clip, so
		// they stay fixed while rows scroll.
		objSmallFont.drawString(
				"RANK",iOutSideBorderX + iLargeFontHeight
				,iInSideBorderY,g, Graphics.VCENTER|Graphics.LEFT
		);

		objSmallFont.drawString(
				"NAME",(CCanvas.iScreenW>>1)-objSmallFont.stringWidth("NAME")
				,iInSideBorderY,g, Graphics.VCENTER|Graphics.LEFT
		);

		objSmallFont.drawString(
				"SCORE",iOutSideBorderX + iOutSideBorderWidth - 2*iLargeFontHeight
				,iInSideBorderY,g, Graphics.VCENTER|Graphics.RIGHT	
		);

		// Clips rows to start one large-font height below the headings, so rows scrolled up pass
		// beneath them.
		g.setClip(
				iOutSideBorderX,iInSideBorderY + iLargeFontHeight
				,iOutSideBorderWidth,iInSideBorderHeight - iLargeFontHeight
		);

		if(isScoreLoaded)
		{
			for(int i=0;i<iTotalTopScores;i++)
			{
				// Row i is centred at `2*height*(i+1)` below the heading line, so rows are two
				// font heights apart.
				objSmallFont.drawString(
						""+(i+1)
						,iOutSideBorderX + iSmallFontHeight*2
						,iMoveFactor + (iInSideBorderY + 2*iSmallFontHeight*(i + 1))
						,g,Graphics.VCENTER|Graphics.LEFT
				);

				objSmallFont.drawString(
						strArrTopName[i]
						,(CCanvas.iScreenW>>1) - objSmallFont.stringWidth("NAME")*2
						,iMoveFactor + (iInSideBorderY + 2*iSmallFontHeight*(i + 1))
						,g,Graphics.VCENTER|Graphics.LEFT
				);

				// Left-aligned where a six-digit string ends one large-font height inside the
				// outer border.
				objSmallFont.drawString(
						strArrTopScore[i]
						,iOutSideBorderX + iOutSideBorderWidth - (iLargeFontHeight + objSmallFont.stringWidth("999999"))
						,iMoveFactor + (iInSideBorderY + 2*iSmallFontHeight*(i + 1))
						,g,Graphics.VCENTER|Graphics.LEFT
				);
			}
		}
		else
		{
			// Shown centred in place of the table once the worker thread has reported failure.
			if(strStatus.equalsIgnoreCase("Connection Error"))
			{
				objSmallFont.drawString(strStatus, CCanvas.iScreenW>>1, CCanvas.iScreenH>>1, g, Graphics.VCENTER|Graphics.HCENTER);
			}
			else
			{
				// animate the trailing dots while connecting
				if(iDotIndex == strDots.length - 1)
					iDotIndex = 0;
				else
					iDotIndex++;

				// X is centred on the status text alone, so the growing dots extend rightward
				// without moving the word.
				objSmallFont.drawString(
						strStatus+strDots[iDotIndex]
						, (CCanvas.iScreenW>>1) - ((objSmallFont.stringWidth(strStatus))>>1)
						, CCanvas.iScreenH>>1, g,Graphics.VCENTER|Graphics.LEFT
				);	
			}
		}
		g.setClip(0,0,CCanvas.iScreenW,CCanvas.iScreenH);
	}

	/**
	 * Runs on the worker thread and blocks on the network. Any exception propagates to the
	 * `Runnable` in `update`.
	 */
	private void leaderBoardConnect()
	{
		scoreBoardService = new ServiceAPI("YOUR_APP42_API_KEY", "YOUR_APP42_SECRET_KEY").buildScoreBoardService();

		// Asks for at most `iTotalTopScores` rankers, so the arrays of 10 cannot overflow.
		Game gameScore = scoreBoardService.getTopNRankers("Dhoom:3 The Game", new Integer(iTotalTopScores));
		Vector leaderboardlist = gameScore.getScoreList();
		// Fewer returned scores shrink the count; e.g. 4 scores leave 4 rows.
		iTotalTopScores = Math.min(iTotalTopScores, leaderboardlist.size());
		for(int i = 0;i<iTotalTopScores;i++)
		{
			System.out.println("leaderboard :- "+leaderboardlist);
			Game.Score score = (Game.Score)leaderboardlist.elementAt(i);
			strArrTopName[i] = score.getUserName();	
			// The value's text form may carry a decimal part; e.g. "1500.0" becomes "1500" below.
			strArrTopScore[i] = score.getValue().toString();	

			// drop the decimal part of the score
			int iIndexDot = strArrTopScore[i].indexOf('.');
			if(iIndexDot!=-1)
			{
				strArrTopScore[i] = strArrTopScore[i].substring(0,iIndexDot);
			}
		}

		// Set last. The volatile write makes the array writes above visible to `paint` once it
		// reads true.
		isScoreLoaded = true;
	}

	public void update()
	{
		if(isOnce)
		{
			isOnce = false;
			// the request runs off the game loop, which keeps drawing "connecting" meanwhile
			new Thread(new Runnable(){
				// Any failure keeps the table hidden and switches the status message.
				public void run(){
					try{

						leaderBoardConnect();

					}catch (Exception e) {

						isScoreLoaded = false;
						System.out.println("error is "+e);

						strStatus = "Connection Error";				
					}
				}
			}).start();
		}
	}

	public void handleInput(int iKeyCode,boolean isDown)
	{
		if(isDown)
		{
			// 202 = up, 208 = down, 212 = right soft key
			switch(iKeyCode)
			{
			case 202:

				// Same test as `paint`: up is allowed only while `iMoveFactor < 0`, and steps of
				// 10 bring it back exactly to 0.
				if(iMoveFactor + iInSideBorderY < iInSideBorderY)
				{
					iArrowMoveFacUp -= 5;
					isUpPressed = true;
					iMoveFactor += iMoveSpeed;
				}

				break;

			case 208:

				// Scrolls down only while the table bottom still lies below the inner box.
				if(iMoveFactor + (iInSideBorderY + iSmallFontHeight*(iTotalTopScores*2))
						> iInSideBorderY + iInSideBorderHeight)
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
				// The touch zones match `CHelp`: the up zone runs from the screen top to the
				// bottom of the up arrow, and the down zone from the down arrow to the screen
				// bottom. A press only sets the nudge.
				if(CUtility.isPointInRect(
						iX, iY, iInSideBorderX, 0, iInSideBorderWidth, (iUpArrowY + imageUPArrow.getHeight())))
				{
					if(iMoveFactor + iInSideBorderY < iInSideBorderY)
					{
						iArrowMoveFacUp -= 5;
						isUpPressed = true;
					}
				}
				else if(CUtility.isPointInRect(
						iX, iY, iInSideBorderX, iDownArrowY, iInSideBorderWidth, (CCanvas.iScreenH-(iDownArrowY+imageDownArrow.getHeight()))))
				{
					if(iMoveFactor + (iInSideBorderY + iSmallFontHeight*(iTotalTopScores*2))
							> iInSideBorderY + iInSideBorderHeight)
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
			if(CUtility.isRSKPressed(iX, iY))
			{
				COptionManager.getInstance().switchToStates(15);
			}
			else
			{
				if(CUtility.isPointInRect(
						iX, iY, iInSideBorderX, 0, iInSideBorderWidth, iUpArrowY + imageUPArrow.getHeight()))
				{
					// Scrolling on release needs the flag set by a press in the same zone. Without
					// it, the release in this zone does nothing.
					if(isUpPressed)
					{
						iMoveFactor += iMoveSpeed;
						iArrowMoveFacUp += 5;
						isUpPressed = false;
					}
				}
				else if(CUtility.isPointInRect(
						iX, iY, iInSideBorderX, iDownArrowY, iInSideBorderWidth, CCanvas.iScreenH - (iDownArrowY + imageDownArrow.getHeight())))
				{
					if(isDownPressed)
					{
						iMoveFactor -= iMoveSpeed;						
						iArrowMoveFacDown -= 5;
						isDownPressed = false;
					}
				}
			}
		}
	}

	/**
	 * Drops image and font references, which `paint` reads, so call this only after leaving the
	 * screen.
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
