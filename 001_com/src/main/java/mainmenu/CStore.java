package mainmenu;

import component.CSpriteAnimation;
import component.CUtility;
import component.customFont;
import component.gameData;

import constants.CGameTexts;
import constants.CPortingValues;

import game.CCanvas;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class CStore 
{
	private Image imageD3Header;			// image for D3 header
	private Image imageOptionMenuHeaderBar;	// header bar image
	private Image imageOptionMenuHeader;	// option menu header
	private Image imageUPArrow;				// arrow up image
	private Image imageDownArrow;			// arrow down image
	private Image []imageArrInapp;			// array of in-app image
	private Image imageInappBg;				// image for background of in-app item
	private Image imagePowerOn;				// image for power on
	private Image imagePowerOff;			// image for power off
	private Image imageLock;				// image for lock for locked item
	private Image imageBackButton;			// image for back button
	private Image imageReturnButton;		// back button for single soft key
	private Image imageNoButton;			// No button for popup
	private Image imageYesButton;			// Yes button for popup
	private customFont objSmallFont;		// font for rendering text
	private customFont objLargeFont;		// font for rendering text
	private CSpriteAnimation animCoin;		// coin animation
	private int iHeaderD3X;					// x co-ordinate of D3 header
	private int iHeaderD3Y;					// y co-ordinate of D3 header
	private int iOptionMenuHeaderX;			// x co-ordinate of option menu header
	private int iOptionMenuHeaderY;			// y co-ordinate of option menu header
	private int iUpArrowX;					// x co-ordinate of up arrow
	private int iUpArrowY;					// y co-ordinate of up arrow
	private int iDownArrowX;				// x co-ordinate of down arrow
	private int iDownArrowY;				// y co-ordinate of down arrow
	private int iArrowMoveFacUp;			// move factor for up arrow
	private int iArrowMoveFacDown;			// move factor for down arrow
	private int iOutSideBorderX;			// x co-ordinate of outside border
	private int iOutSideBorderY;			// y co-ordinate of outside border
	private int iOutSideBorderWidth;		// width of outside border
	private int iOutSideBorderHeight;		// height of outside border
	private int iInSideBorderX;				// x co-ordinate of inside border
	private int iInSideBorderY;				// y co-ordinate of inside border
	private int iInSideBorderWidth;		// width of inside border
	private int iInSideBorderHeight;		// height of inside border
	private int iMoveSpeed;					// speed of move factor
	private int iMoveFactor;				// move factor for moving up and down
	private int iAdjustFactor;				// adjust the x co-ordinate
	private int iTotalInappImages=5;		// total number of in-app images
	private int iSelectInappImageIndex;		// index of array inapp image
	private int iGapBtImages=0;				// gap between images
	private int iTotalImageOnScreen=0;		// total image on screen at current moment
	private int iIndex=0;					// counter for in-app image index
	private int iReleasedIndex=0;			// released index on touch screen
	private int iCounter=0;					// counter while dragging up and down
	private int iStarMagnet;				// total stars for magnet
	private int iStarShield;				// total stars for shield
	private int iTotalSaveMe;				// quantity for "Save Me"
	private int iTotalBullet;				// quantity for "Bullet"
	private int iTotalMissile;				// quantity for "Missile"
	private int iCostMagnet;				// total cost for magnet
	private int iCostShield;				// total cost for shield
	private int iCostBullet;				// total cost for bullet
	private int iCostMissile;				// total cost for missile
	private int iCostBulletBike;			// total cost for bullet bike
	private int iCostMissileBike;			// total cost for missile bike
	private int iCostSaveMe;				// total cost for save me
	private int iBikeType;					// bike type
	private int iCurrentCoinStatus;			// current coin status
	private int iPopupMsgIndex=0;			// index for popup message
	private boolean isPopupState=false;		// popup state
	private boolean []isArrLock;			// array of lock
	private boolean isUpPressed=false;
	private boolean isDownPressed=false;
	private int iTotalStars=5;				// total star for power on
	private String []strArrStatus=new String[2];
	private String [][]strSplitDialog=new String[CGameTexts.strArrStorePopupMsg.length][];
	private int iFontHeight;
	private int iX,iY;
	private int iPopupX,iPopupY,ipopupWidth,iPopupHeight;
	// Constants for different in-app items
	public static final int INAPPSTORE_SAVE_ME=0;
	public static final int INAPPSTORE_BULLETBIKE=1;
	public static final int INAPPSTORE_MISSILEBIKE=2;
	public static final int INAPPSTORE_MAGNET=3;
	public static final int INAPPSTORE_SHIELD=4;
	
	// Constants for popup messages
	public static final int MSG_SAVE_ME=0;
	public static final int MSG_BULLET_BIKE=1;
	public static final int MSG_MISSILE_BIKE=2;
	public static final int MSG_BULLET_UPGRAD=3;
	public static final int MSG_MISSILE_UPGRAD=4;
	public static final int MSG_MAGNET=5;
	public static final int MSG_SHIELD=6;
	public static final int MSG_NO_COIN=7;
	public static final int MSG_FULLY_UPGRADED=8;
	
	/*************************************************
	 * Constructor to initialize variables
	 *************************************************/
	public CStore()
	{
		objSmallFont=new customFont(0);
		objLargeFont=new customFont(1);
		
		loadImages();
		initialize();
	}
	
	/***************************************************
	 * Method to load various images
	 * @return nothing
	 **************************************************/
	private void loadImages()
	{
		try
		{
			imageD3Header=Image.createImage("/header_3.png");
			imageOptionMenuHeaderBar=Image.createImage("/header_bar.png");
			imageOptionMenuHeader=Image.createImage("/header_store.png");
			imageUPArrow=Image.createImage("/arrow.png");
			imageDownArrow=Image.createImage(imageUPArrow, 0, 0, imageUPArrow.getWidth(), imageUPArrow.getHeight(), Sprite.TRANS_ROT180);
			imageArrInapp=new Image[iTotalInappImages];
			isArrLock=new boolean[iTotalInappImages];
			
			for(int i=0; i<iTotalInappImages; ++i)
			{
				imageArrInapp[i]=Image.createImage("/inapp_"+i+".png");
				setLocked(i,false);
			}
			imageInappBg=Image.createImage("/inapp_bg.png");
			imagePowerOn=Image.createImage("/power_on.png");
			imagePowerOff=Image.createImage("/power_off.png");
			imageLock=Image.createImage("/lock.png");
			imageNoButton=Image.createImage("/no.png");
			imageYesButton=Image.createImage("/yes.png");
			imageReturnButton=Image.createImage("/back.png");
			imageBackButton=Image.createImage("/next.png");
			imageBackButton=Image.createImage(imageBackButton, 0, 0, imageBackButton.getWidth(), imageBackButton.getHeight(), Sprite.TRANS_MIRROR);
			animCoin=new CSpriteAnimation("/coin.png", 4, 2, false, false);
		}
		catch(IOException ex)
		{
			// do nothing
		}
	}
	
	/**************************************************************
	 * Method that initializes all the variables
	 * @return nothing
	 **************************************************************/
	private void initialize()
	{
		// outside border
		iAdjustFactor=((imageOptionMenuHeaderBar.getWidth()*6)/100); 
		int iTotalHeaderWidth=imageD3Header.getWidth()+imageOptionMenuHeaderBar.getWidth();
		iHeaderD3X=(CCanvas.iScreenW>>1)-(iTotalHeaderWidth>>1); 
		iHeaderD3Y=iAdjustFactor>>1; 
		iOptionMenuHeaderX=iHeaderD3X+imageD3Header.getWidth();
		iOptionMenuHeaderY=iHeaderD3Y+(imageD3Header.getHeight()>>1)-3; // diffrence of 3 pixels
		iOutSideBorderX=(4*CCanvas.iScreenW)/100;
		iOutSideBorderY=iOptionMenuHeaderY;
		iOutSideBorderWidth=CCanvas.iScreenW-(2*iOutSideBorderX);
		iOutSideBorderHeight=CCanvas.iScreenH-(iOutSideBorderY+37);

		// Up button
		iUpArrowX=CCanvas.iScreenW>>1;
		iUpArrowY=iHeaderD3Y+imageD3Header.getHeight();
		
		// Down button
		iDownArrowX=iUpArrowX;
		iDownArrowY=iOutSideBorderY+iOutSideBorderHeight-(2*imageDownArrow.getHeight());
		
		iArrowMoveFacUp=0;
		iArrowMoveFacDown=0; // to move the arrow
		
		// calculating total images that fit on screen
		int iButtonGap=iDownArrowY-(iUpArrowY+imageUPArrow.getHeight());
		iTotalImageOnScreen=iButtonGap/imageArrInapp[0].getHeight();
		if(iTotalImageOnScreen>imageArrInapp.length)
			iTotalImageOnScreen=imageArrInapp.length;
		if(iTotalImageOnScreen>3)
			--iTotalImageOnScreen;
		
		// calculating gap between images
		iGapBtImages=(iButtonGap-(iTotalImageOnScreen*imageArrInapp[0].getHeight()))/(iTotalImageOnScreen+1);
		
		// Inside Border
		iInSideBorderX=(CCanvas.iScreenW>>1)-((imageArrInapp[0].getWidth()+imageInappBg.getWidth())>>1);
		iInSideBorderY=iUpArrowY+imageUPArrow.getHeight()+(iButtonGap>>1)-(((iTotalImageOnScreen+1)*iGapBtImages)+(iTotalImageOnScreen*imageArrInapp[0].getHeight())>>1);
		iInSideBorderWidth=CCanvas.iScreenW-(2*iInSideBorderX);
		iInSideBorderHeight=((iTotalImageOnScreen+1)*iGapBtImages)+(iTotalImageOnScreen*imageArrInapp[0].getHeight());
		
		// Move speed
		iMoveSpeed=imageArrInapp[0].getHeight()+iGapBtImages;

		iMoveFactor=0;
		iSelectInappImageIndex=0;
		
		// initializing parameters
		iStarMagnet=gameData.getData(6);
		iStarShield=gameData.getData(7);
		iTotalSaveMe=gameData.getData(16);
		iTotalBullet=gameData.getData(8);
		iTotalMissile=gameData.getData(9);
		iBikeType=gameData.getData(5);
		iCostBulletBike=500;
		iCostMissileBike=1500;
		
		// magnet
		if(iStarMagnet!=iTotalStars)
			iCostMagnet=CPortingValues.COST_MAGNET[iStarMagnet];
		else
			iCostMagnet=CPortingValues.COST_MAGNET[iStarMagnet-1];
		// shield
		if(iStarShield!=iTotalStars)
			iCostShield=CPortingValues.COST_SHIELD[iStarShield];
		else
			iCostShield=CPortingValues.COST_SHIELD[iStarShield-1];
		
		iCostSaveMe=200;
		iCostBullet=500;
		iCostMissile=1000;
		iCurrentCoinStatus=gameData.getData(1);
		
		// checking status
		if(iBikeType==0)
		{
			strArrStatus[0]=CGameTexts.strArrStoreBuyStatus[0];
			strArrStatus[1]=CGameTexts.strArrStoreBuyStatus[0];
		}
		else if(iBikeType==1)
		{
			strArrStatus[0]=CGameTexts.strArrStoreBuyStatus[1];
			strArrStatus[1]=CGameTexts.strArrStoreBuyStatus[0];
		}
		else
		{
			strArrStatus[0]=CGameTexts.strArrStoreBuyStatus[1];
			strArrStatus[1]=CGameTexts.strArrStoreBuyStatus[1];
		}
		
		int i=0;

		// String array that store the text for popup message
		for(i=0; i<strSplitDialog.length; ++i)
		{
			strSplitDialog[i]=CUtility.getTextRows(CGameTexts.strArrStorePopupMsg[i], objSmallFont, CCanvas.iScreenW-((CCanvas.iScreenW>>4)+objLargeFont.getHeight()));
		}
		
		iFontHeight=objSmallFont.getHeight();
		iX=CCanvas.iScreenW>>1;
		iPopupX=CCanvas.iScreenW>>5;
		iPopupY=CCanvas.iScreenH-((CCanvas.iScreenH/3)+(25+iFontHeight));
		ipopupWidth=CCanvas.iScreenW-(CCanvas.iScreenW>>4);
		iPopupHeight=(CCanvas.iScreenH/3)+iFontHeight;
		iY=iPopupY+(iPopupHeight>>1);
	}

	/**************************************************************************
	 * Method to paint
	 * @param g graphics object to be passed
	 * @return nothing
	 **************************************************************************/
	public void paint(Graphics g)
	{
		// drawing outside border
		CUtility.drawBorder(g, iOutSideBorderX, iOutSideBorderY, iOutSideBorderWidth, iOutSideBorderHeight);
		
		// drawing option menu header bar
		g.drawImage(imageOptionMenuHeaderBar,iOptionMenuHeaderX,iOptionMenuHeaderY,Graphics.VCENTER|Graphics.LEFT);
		
		// drawing option menu header strip.
		g.drawImage(imageOptionMenuHeader,(iOptionMenuHeaderX+(imageOptionMenuHeaderBar.getWidth()>>1)-iAdjustFactor),iOptionMenuHeaderY,Graphics.VCENTER|Graphics.HCENTER);
		
		// drawing D3 header
		g.drawImage(imageD3Header,iHeaderD3X,iHeaderD3Y,0);
		
		// drawing up arrow
		if(iIndex!=0)
			g.drawImage(imageUPArrow,iUpArrowX,iUpArrowY+iArrowMoveFacUp,Graphics.TOP|Graphics.HCENTER);
		
		// drawing down arrow
		if(iIndex!=(imageArrInapp.length-1))
			g.drawImage(imageDownArrow,iDownArrowX,iDownArrowY+iArrowMoveFacDown,Graphics.TOP|Graphics.HCENTER);
		
		// displaying current coin count
		objLargeFont.drawString(""+iCurrentCoinStatus, iOutSideBorderWidth, iHeaderD3Y+imageD3Header.getHeight(), g, 10);
		
		// displaying animation for coin
		animCoin.paint(g, iOutSideBorderWidth-(objLargeFont.stringWidth(""+iCurrentCoinStatus)+(animCoin.getCurFrameWidth()>>1)), iHeaderD3Y+imageD3Header.getHeight(), 10);
		
		// setting clip
		g.setClip(iOutSideBorderX,iInSideBorderY,iOutSideBorderWidth,iInSideBorderHeight);
		g.setColor(0xff0000);
		for(int i=0; i<iTotalInappImages; ++i)
		{
			int y=((iMoveFactor+iGapBtImages)+(iInSideBorderY+(i*(imageArrInapp[i].getHeight()+iGapBtImages))))+(imageInappBg.getHeight()>>1);
			
			setLocked(i,false);
			
			if(i==iSelectInappImageIndex)
			{
				g.drawRect(iInSideBorderX-1, (iInSideBorderY+iGapBtImages+(i*(imageArrInapp[i].getHeight()+iGapBtImages)))-1, imageArrInapp[0].getWidth()+imageInappBg.getWidth()+1, (imageArrInapp[i].getHeight())+1);
			}
			// drawing Image
			g.drawImage(imageArrInapp[i],iInSideBorderX,(iMoveFactor+iGapBtImages)+(iInSideBorderY+(i*(imageArrInapp[i].getHeight()+iGapBtImages))),0);
			
			// drawing image background
			g.drawImage(imageInappBg,iInSideBorderX+imageArrInapp[i].getWidth(),(iMoveFactor+iGapBtImages)+(iInSideBorderY+(i*(imageArrInapp[i].getHeight()+iGapBtImages))),0);
			
			// displaying cost for particular item
			objLargeFont.drawString(""+getCost(i), (iInSideBorderX+iInSideBorderWidth)-(iFontHeight>>1), y-1, g, 10);
			
			int iStatusIndex=-1;
			if((i==INAPPSTORE_BULLETBIKE||i==INAPPSTORE_MISSILEBIKE)&&strArrStatus[i-1]==CGameTexts.strArrStoreBuyStatus[0])
			{
				iStatusIndex=i;
			}

			if((i==INAPPSTORE_SHIELD)||(i==INAPPSTORE_MAGNET))
			{
				for(int j=0; j<iTotalStars; ++j)
				{
					// drawing power on
					if(j<getStar(i))
						g.drawImage(imagePowerOn,iInSideBorderX+imageArrInapp[i].getWidth()+j*imagePowerOff.getWidth(),y-(imagePowerOff.getHeight()>>1),0);
					else
						g.drawImage(imagePowerOff,iInSideBorderX+imageArrInapp[i].getWidth()+j*imagePowerOff.getWidth(),y-(imagePowerOff.getHeight()>>1),0);
				}
			}
			else if(i==INAPPSTORE_SAVE_ME)
			{
				objLargeFont.drawString("X "+iTotalSaveMe, iInSideBorderX+imageArrInapp[i].getWidth()+objLargeFont.stringWidth("BUY"), y-1, g, 3);
			}
			else if(i==iStatusIndex)
			{
				objLargeFont.drawString(strArrStatus[i-1], iInSideBorderX+imageArrInapp[i].getWidth()+objLargeFont.stringWidth("BUY"), y-1, g, 3);
			}
			else
			{
				// displaying quantity
				if(i==INAPPSTORE_BULLETBIKE)
				{
					objLargeFont.drawString("X "+iTotalBullet, iInSideBorderX+imageArrInapp[i].getWidth()+objLargeFont.stringWidth("BUY"), y-1, g, 3);
				}
				if(i==INAPPSTORE_MISSILEBIKE)
				{
					objLargeFont.drawString("X "+iTotalMissile, iInSideBorderX+imageArrInapp[i].getWidth()+objLargeFont.stringWidth("BUY"), y-1, g, 3);
				}
			}			
			if(i==INAPPSTORE_MISSILEBIKE&&getBikePurchase()==0)
			{
				setLocked(i,true);
				g.drawImage(imageLock,iInSideBorderX+imageArrInapp[i].getWidth()+objLargeFont.stringWidth("BUY"),y-1,Graphics.VCENTER|Graphics.HCENTER);
			}
		}
		// fill back the clip to default
		g.setClip(0,0,CCanvas.iScreenW,CCanvas.iScreenH);
		
		// displaying popup message
		if(isPopupState)
		{
			g.setColor(0x2a2a2a);
			g.fillRoundRect(iPopupX, iPopupY, ipopupWidth, iPopupHeight, 25, 25);
			g.setColor(0xdddddd);
			g.drawRoundRect(iPopupX, iPopupY, ipopupWidth, iPopupHeight, 25, 25);

			int i=0;
			int iTotalMsgRow=strSplitDialog[iPopupMsgIndex].length;
			int iStartY=0;
			if(iTotalMsgRow%2==0)
			{
				iStartY=iY-(((iTotalMsgRow-1)*iFontHeight)>>1);
			}
			else
			{
				iStartY=iY-(((iTotalMsgRow-1)>>1)*iFontHeight);
			}

			// displaying popup text in the center
			for(i=0; i<iTotalMsgRow; ++i)
			{
				objSmallFont.drawString(strSplitDialog[iPopupMsgIndex][i], iX, iStartY+(i*iFontHeight), g, 3);
			}

			if(iPopupMsgIndex<MSG_NO_COIN)
			{
				CUtility.paintSoftKeys(g, null, imageNoButton);

				// drawing Yes soft key on left side only
				CUtility.paintSoftKeys(g, imageYesButton, null);
			}
			else
			{
				CUtility.paintSoftKeys(g, null, imageReturnButton);
			}
		}
		else
		{
			// displaying back button
			CUtility.paintSoftKeys(g, null, imageBackButton);
		}		
	}
	
	/**************************************************************************
	 * Method to set message to be displayed in popup messages
	 * @param popupStatus status for popup
	 * @param iIndex index of popup message
	 * @return nothing
	 **************************************************************************/
	private void setInfoPopupMsg(boolean popupStatus,int iIndex)
	{
		iPopupMsgIndex=iIndex;
		isPopupState=popupStatus;
	}
	
	/**************************************************************************
	 * Method that set the locking status for locks
	 * @param iLockIndex index for lock
	 * @param lockStatus status fo lock
	 * @return nothing
	 **************************************************************************/
	private void setLocked(int iLockIndex, boolean lockStatus)
	{
		isArrLock[iLockIndex]=lockStatus;
	}
	
	/**************************************************************************
	 * Method to return the status of lock
	 * @param iLockIndex index of lock
	 * @return lock status
	 **************************************************************************/
	private boolean getLocked(int iLockIndex)
	{
		return isArrLock[iLockIndex];
	}
	
	/***************************************************************************
	 * Method that get type of bike player has purchase
	 * @return bike type
	 **************************************************************************/
	private int getBikePurchase()
	{
		return iBikeType;
	}
	
	/**************************************************************************
	 * Method that set bike type that player has purchase
	 * @param iBike bike type
	 * @return nothing
	 **************************************************************************/
	private void setBikePurchase(int iBike)
	{
		gameData.saveData(5, iBike);
		iBikeType=iBike;
	}
	
	/**************************************************************************
	 * Method that set the new coin status
	 * @return nothing
	 **************************************************************************/
	private void setCurrentCoinStatus(int iNewStatus)
	{
		iCurrentCoinStatus=iNewStatus;
		gameData.saveData(1,iCurrentCoinStatus);
	}
	
	/***************************************************************************
	 * Method that get the current coin status
	 * @return getting current coin status
	 **************************************************************************/
	private int getCurrentCoinStatus()
	{
		return iCurrentCoinStatus;
	}
	
	/********************************************************************************
	 * Method that get the new star count
	 * @param indexOfStore get the index
	 * @return new star count
	 *******************************************************************************/
	private int getStar(int indexOfStore)
	{
		int iStar=0;
		switch(indexOfStore)
		{
		case INAPPSTORE_MAGNET:
			iStar=iStarMagnet;
			break;
		case INAPPSTORE_SHIELD:
			iStar=iStarShield;
			break;
		}
		return iStar;
	}
	
	/**********************************************************************************
	 * Method that set the star for particular index
	 * @param indexOfStore index
	 * @param totalStar total star
	 * @return nothing
	 **********************************************************************************/
	private void setStar(int indexOfStore, int totalStar)
	{
		switch(indexOfStore)
		{
		case INAPPSTORE_MAGNET:
			gameData.saveData(6, totalStar);
			iStarMagnet=totalStar;
			break;
		case INAPPSTORE_SHIELD:
			gameData.saveData(7, totalStar);
			iStarShield=totalStar;
			break;
		}
	}
	
	/*************************************************************************************
	 * Method that get the cost for certain 'index', getting cost dynamically and depending
	 * upon the status of in-app items
	 * @param indexOfStore index that getting cost.
	 * @return cost
	 ************************************************************************************/
	private int getCost(int indexOfStore)
	{
		int iCost=0;
		switch(indexOfStore)
		{
		case INAPPSTORE_SAVE_ME:
			iCost=iCostSaveMe;
			break;
		case INAPPSTORE_BULLETBIKE:
			// checking whether it's being purchase
			if(strArrStatus[indexOfStore-1].equalsIgnoreCase(CGameTexts.strArrStoreBuyStatus[1]))
			{
				// getting cost of bullet instead
				iCost=iCostBullet;
			}
			else
			{
				iCost=iCostBulletBike;
			}
			break;
		case INAPPSTORE_MISSILEBIKE:
			// cehcking whether its being purchase.
			if(strArrStatus[indexOfStore-1].equalsIgnoreCase(CGameTexts.strArrStoreBuyStatus[1]))
			{
				// getting cost of missile instead
				iCost=iCostMissile;
			}
			else
			{
				iCost=iCostMissileBike;
			}
			break;
		case INAPPSTORE_MAGNET:
			iCost=iCostMagnet;
			break;
		case INAPPSTORE_SHIELD:
			iCost=iCostShield;
			break;
		}
		return iCost;
	}
	
	/**********************************************************************************
	 * Method that set the cost for certain item
	 * @param indexOfStore index of item
	 * @param totalCost new cost for that particular item
	 * @return nothing
	 *********************************************************************************/
	private void setCost(int indexOfStore, int totalCost)
	{	
		switch(indexOfStore)
		{
		case INAPPSTORE_BULLETBIKE:
			iCostBulletBike=totalCost;
			break;
		case INAPPSTORE_MISSILEBIKE:
			iCostMissileBike=totalCost;
			break;
		case INAPPSTORE_MAGNET:
			iCostMagnet=totalCost;
			break;
		case INAPPSTORE_SHIELD:
			iCostShield=totalCost;
			break;
		}
	}
	
	/********************************************************************************
	 * Method to update the store status
	 * @return nothing
	 ********************************************************************************/
	private void updateStore()
	{
		switch(iPopupMsgIndex)
		{
		case MSG_SAVE_ME:
			isPopupState=false;
			setCurrentCoinStatus(getCurrentCoinStatus()-getCost(iIndex));
			++iTotalSaveMe;
			gameData.saveData(16, iTotalSaveMe);
			break;
		case MSG_BULLET_BIKE:
			isPopupState=false;
			setCurrentCoinStatus(getCurrentCoinStatus()-getCost(iIndex));
			setBikePurchase(getBikePurchase()+1); // setting as 1
			strArrStatus[iIndex-1]=CGameTexts.strArrStoreBuyStatus[1];
			iTotalBullet+=10;
			gameData.saveData(8, iTotalBullet);
			break;
		case MSG_MISSILE_BIKE:
			isPopupState=false;
			setCurrentCoinStatus(getCurrentCoinStatus()-getCost(iIndex));
			setBikePurchase(getBikePurchase()+1); // setting as 2
			strArrStatus[iIndex-1]=CGameTexts.strArrStoreBuyStatus[1];
			iTotalMissile+=5;
			gameData.saveData(9, iTotalMissile);
			break;
		case MSG_BULLET_UPGRAD:
			isPopupState=false;
			setCurrentCoinStatus(getCurrentCoinStatus()-getCost(iIndex));
			iTotalBullet+=10;
			gameData.saveData(8, iTotalBullet);
			break;
		case MSG_MISSILE_UPGRAD:
			isPopupState=false;
			setCurrentCoinStatus(getCurrentCoinStatus()-getCost(iIndex));
			iTotalMissile+=5;
			gameData.saveData(9, iTotalMissile);
			break;
		case MSG_MAGNET:
			isPopupState=false;
			setCurrentCoinStatus(getCurrentCoinStatus()-getCost(iIndex));
			setStar(iIndex, getStar(iIndex)+1); // incrementing the star count
			if(getStar(iIndex)!=iTotalStars)
				setCost(iIndex, CPortingValues.COST_MAGNET[getStar(iIndex)]); // updating cost unless it's the last star
			break;
		case MSG_SHIELD:
			isPopupState=false;
			setCurrentCoinStatus(getCurrentCoinStatus()-getCost(iIndex));
			setStar(iIndex, getStar(iIndex)+1); // incrementing the star count
			if(getStar(iIndex)!=iTotalStars)
				setCost(iIndex, CPortingValues.COST_SHIELD[getStar(iIndex)]);
			break;
		}
	}
	
	/*****************************************************************************
	 * Method that update the animation
	 * @return nothing
	 *****************************************************************************/
	public void update()
	{
		animCoin.update();
	}
	
	/*****************************************************************************
	 * Method to handle key events
	 * @param key key code
	 * @param isPressed whether the key is pressed or released
	 * @return nothing
	 *****************************************************************************/
	public void handleInput(int key, boolean isPressed)
	{
		if(isPressed)
		{
			if(!isPopupState)
			{
				switch(key)
				{
				case 202:
					iArrowMoveFacUp-=5;
					isUpPressed=true;
					if(iIndex!=0)
						iIndex--;
					if(iSelectInappImageIndex!=0)
						iSelectInappImageIndex--;
					else
					{
						// for dragging up and down
						if((iMoveFactor+iGapBtImages+iInSideBorderY)<iInSideBorderY)
						{
							iMoveFactor+=iMoveSpeed;
							iCounter--;
						}
					}
					break;
				case 208:
					iArrowMoveFacDown+=5;
					isDownPressed=true;
					if(iIndex<(imageArrInapp.length-1))
						iIndex++;
					if(iSelectInappImageIndex<(iTotalImageOnScreen-1))
						iSelectInappImageIndex++;
					else
					{
						// for dragging up and down
						if((iMoveFactor+iGapBtImages+(iInSideBorderY+((imageArrInapp.length-1)*(imageArrInapp[0].getHeight()+iGapBtImages))))>((iInSideBorderY+iInSideBorderHeight)-objLargeFont.getHeight()))
						{
							iMoveFactor-=iMoveSpeed;
							iCounter++;
						}
					}
					break;
				case 205:
					switch(iIndex)
					{
					case INAPPSTORE_SAVE_ME:
						if(getCurrentCoinStatus()>=getCost(iIndex))
						{
							setInfoPopupMsg(true,MSG_SAVE_ME);
						}
						else
						{
							setInfoPopupMsg(true,MSG_NO_COIN);
						}
						break;
					case INAPPSTORE_BULLETBIKE:
						if(strArrStatus[iIndex-1].equalsIgnoreCase(CGameTexts.strArrStoreBuyStatus[0]))
						{
							if(getCurrentCoinStatus()>=getCost(iIndex))
							{
								setInfoPopupMsg(true,MSG_BULLET_BIKE);
							}
							else
							{
								setInfoPopupMsg(true,MSG_NO_COIN);
							}
						}
						else
						{
							if(!getLocked(iIndex))
							{
								if(getStar(iIndex)<iTotalStars)
								{
									if(getCurrentCoinStatus()>=getCost(iIndex))
									{
										setInfoPopupMsg(true,MSG_BULLET_UPGRAD);
									}
									else
									{
										setInfoPopupMsg(true,MSG_NO_COIN);
									}
								}
								else
								{
									setInfoPopupMsg(true,MSG_FULLY_UPGRADED);
								}
							}
						}
						break;
					case INAPPSTORE_MISSILEBIKE:
						if(!getLocked(iIndex))
						{
							if(strArrStatus[iIndex-1].equalsIgnoreCase(CGameTexts.strArrStoreBuyStatus[0]))
							{
								if(getCurrentCoinStatus()>=getCost(iIndex))
								{
									setInfoPopupMsg(true,MSG_MISSILE_BIKE);
								}
								else
								{
									setInfoPopupMsg(true,MSG_NO_COIN);
								}
							}
							else
							{
								if(!getLocked(iIndex))
								{
									if(getStar(iIndex)<iTotalStars)
									{
										if(getCurrentCoinStatus()>=getCost(iIndex))
										{
											setInfoPopupMsg(true,MSG_MISSILE_UPGRAD);
										}
										else
										{
											setInfoPopupMsg(true,MSG_NO_COIN);
										}
									}
									else
									{
										setInfoPopupMsg(true,MSG_FULLY_UPGRADED);
									}
								}
							}
						}
						break;
					case INAPPSTORE_MAGNET:
						if(getStar(iIndex)<iTotalStars)
						{
							if(getCurrentCoinStatus()>=getCost(iIndex))
							{
								setInfoPopupMsg(true,MSG_MAGNET);
							}
							else
							{
								setInfoPopupMsg(true,MSG_NO_COIN);
							}
						}
						else
						{
							setInfoPopupMsg(true,MSG_FULLY_UPGRADED);
						}
						break;
					case INAPPSTORE_SHIELD:
						if(getStar(iIndex)<iTotalStars)
						{
							if(getCurrentCoinStatus()>=getCost(iIndex))
							{
								setInfoPopupMsg(true,MSG_SHIELD);
							}
							else
							{
								setInfoPopupMsg(true,MSG_NO_COIN);
							}
						}
						else
						{
							setInfoPopupMsg(true,MSG_FULLY_UPGRADED);
						}
						break;
					}
					break;
				case 212:
					CMainMenuManager.getInstance().switchToStates(4);
					break;
				}
			}
			else
			{
				if(key==212)
					isPopupState=false;
				if(key==211)
					updateStore();
			}
		}
		else
		{
			if(!isPopupState)
			{
				if(isUpPressed)
				{
					iArrowMoveFacUp+=5;
					isUpPressed=false;
				}
				if(isDownPressed)
				{
					iArrowMoveFacDown-=5;
					isDownPressed=false;
				}
			}
		}
	}
	
	/*****************************************************************************
	 * Method that handles all the touch input for store
	 * @return nothing
	 ****************************************************************************/
	public void handleTouchInput(int pointerX, int pointerY, int iTouchState)
	{
		// TOUCH PRESS
		if(iTouchState==0&&!isPopupState)
		{
			// check for right softkey
			if(!CUtility.isRSKPressed(pointerX, pointerY))
			{
				if(CUtility.isPointInRect(pointerX, pointerY, iInSideBorderX, 0, iInSideBorderWidth, (iUpArrowY+imageUPArrow.getHeight())))
				{
					iArrowMoveFacUp-=5;
					isUpPressed=true;
				}
				else if(CUtility.isPointInRect(pointerX, pointerY, iInSideBorderX, iDownArrowY, iInSideBorderWidth, CCanvas.iScreenH-(iDownArrowY+imageDownArrow.getHeight())))
				{
					iArrowMoveFacDown+=5;
					isDownPressed=true;
				}
			}			
			
			for(int i=0; i<iTotalImageOnScreen; ++i)
			{
				if(CUtility.isPointInRect(pointerX, pointerY, iInSideBorderX, (iGapBtImages+(iInSideBorderY+(i*(imageArrInapp[i].getHeight()+iGapBtImages)))), iInSideBorderWidth, imageArrInapp[i].getHeight()))
				{
					// it's in the limit
					iSelectInappImageIndex=i;
					iIndex=iSelectInappImageIndex+iCounter;
				}
			}
		}
		
		// TOUCH RELEASED
		if(iTouchState==2)
		{
			if(!isPopupState)
			{
				for(int i=0; i<iTotalImageOnScreen; ++i)
				{
					if(CUtility.isPointInRect(pointerX, pointerY, iInSideBorderX, (iGapBtImages+(iInSideBorderY+(i*(imageArrInapp[i].getHeight()+iGapBtImages)))), iInSideBorderWidth, imageArrInapp[i].getHeight()))
					{
						iReleasedIndex=i+iCounter;
						
						// check whether it is on same index
						if(iReleasedIndex==iIndex)
						{
							switch(iIndex)
							{
							case INAPPSTORE_SAVE_ME:
								if(getCurrentCoinStatus()>=getCost(iIndex))
								{
									setInfoPopupMsg(true,MSG_SAVE_ME);
								}
								else
								{
									setInfoPopupMsg(true,MSG_NO_COIN);
								}
								break;
							case INAPPSTORE_BULLETBIKE:
								if(strArrStatus[iIndex-1].equalsIgnoreCase(CGameTexts.strArrStoreBuyStatus[0]))
								{
									if(getCurrentCoinStatus()>=getCost(iIndex))
									{
										setInfoPopupMsg(true,MSG_BULLET_BIKE);
									}
									else
									{
										setInfoPopupMsg(true,MSG_NO_COIN);
									}
								}
								else
								{
									if(!getLocked(iIndex))
									{
										if(getStar(iIndex)<iTotalStars)
										{
											if(getCurrentCoinStatus()>=getCost(iIndex))
											{
												setInfoPopupMsg(true,MSG_BULLET_UPGRAD);
											}
											else
											{
												setInfoPopupMsg(true,MSG_NO_COIN);
											}
										}
										else
										{
											setInfoPopupMsg(true,MSG_FULLY_UPGRADED);
										}
									}
								}
								break;
							case INAPPSTORE_MISSILEBIKE:
								if(!getLocked(iIndex))
								{
									if(strArrStatus[iIndex-1].equalsIgnoreCase(CGameTexts.strArrStoreBuyStatus[0]))
									{
										if(getCurrentCoinStatus()>=getCost(iIndex))
										{
											setInfoPopupMsg(true,MSG_MISSILE_BIKE);
										}
										else
										{
											setInfoPopupMsg(true,MSG_NO_COIN);
										}
									}
									else
									{
										if(!getLocked(iIndex))
										{
											if(getStar(iIndex)<iTotalStars)
											{
												if(getCurrentCoinStatus()>=getCost(iIndex))
												{
													setInfoPopupMsg(true,MSG_MISSILE_UPGRAD);
												}
												else
												{
													setInfoPopupMsg(true,MSG_NO_COIN);
												}
											}
											else
											{
												setInfoPopupMsg(true,MSG_FULLY_UPGRADED);
											}
										}
									}
								}
								break;
							case INAPPSTORE_MAGNET:
								if(getStar(iIndex)<iTotalStars)
								{
									if(getCurrentCoinStatus()>=getCost(iIndex))
									{
										setInfoPopupMsg(true,MSG_MAGNET);
									}
									else
									{
										setInfoPopupMsg(true,MSG_NO_COIN);
									}
								}
								else
								{
									setInfoPopupMsg(true,MSG_FULLY_UPGRADED);
								}
								break;
							case INAPPSTORE_SHIELD:
								if(getStar(iIndex)<iTotalStars)
								{
									if(getCurrentCoinStatus()>=getCost(iIndex))
									{
										setInfoPopupMsg(true,MSG_SHIELD);
									}
									else
									{
										setInfoPopupMsg(true,MSG_NO_COIN);
									}
								}
								else
								{
									setInfoPopupMsg(true,MSG_FULLY_UPGRADED);
								}
								break;
							}
						}
					}
				}

				if(isUpPressed)
				{
					iArrowMoveFacUp+=5;
					isUpPressed=false;
				}
				if(isDownPressed)
				{
					iArrowMoveFacDown-=5;
					isDownPressed=false;
				}
				
				// checking for right sofkey
				if(CUtility.isRSKPressed(pointerX, pointerY))
				{
					CMainMenuManager.getInstance().switchToStates(4);
				}
				else
				{
					if(CUtility.isPointInRect(pointerX, pointerY, iInSideBorderX, 0, iInSideBorderWidth, (iUpArrowY+imageUPArrow.getHeight())))
					{
						if(iIndex!=0)
							iIndex--;
						if(iSelectInappImageIndex!=0)
							iSelectInappImageIndex--;
						else
						{
							// for dragging up and down
							if((iMoveFactor+iGapBtImages+iInSideBorderY)<iInSideBorderY)
							{
								iMoveFactor+=iMoveSpeed;
								iCounter--;
							}
						}
					}
					else if(CUtility.isPointInRect(pointerX, pointerY, iInSideBorderX, iDownArrowY, iInSideBorderWidth, CCanvas.iScreenH-(iDownArrowY+imageDownArrow.getHeight())))
					{
						if(iIndex<(imageArrInapp.length-1))
							iIndex++;
						if(iSelectInappImageIndex<(iTotalImageOnScreen-1))
							iSelectInappImageIndex++;
						else
						{
							// for dragging up and down
							if((iMoveFactor+iGapBtImages+(iInSideBorderY+((imageArrInapp.length-1)*(imageArrInapp[0].getHeight()+iGapBtImages))))>((iInSideBorderY+iInSideBorderHeight)-objLargeFont.getHeight()))
							{
								iMoveFactor-=iMoveSpeed;
								iCounter++;
							}
						}
					}
				}
			}
			else
			{
				if(CUtility.isRSKPressed(pointerX, pointerY))
					isPopupState=false;
				
				if(CUtility.isLSKPressed(pointerX, pointerY))
					updateStore();
			}
		}
	}
	
	/*********************************************************************************
	 * Method to unloads all the images
	 * @return nothing
	 *********************************************************************************/
	public void unLoadImages()
	{
		imageD3Header=null;	
		imageOptionMenuHeaderBar=null;
		imageOptionMenuHeader=null;
		imageUPArrow=null;
		imageDownArrow=null;
		objSmallFont=null;
		objLargeFont=null;
		
		for(int i=0; i<iTotalInappImages; ++i)
		{
			imageArrInapp[i]=null;
		}
		
		imageInappBg=null;	
		imagePowerOn=null;
		imagePowerOff=null;	
		imageLock=null;
		imageNoButton=null;
		imageYesButton=null;
		imageBackButton=null;
		imageReturnButton=null;
		animCoin=null;
	}
}
