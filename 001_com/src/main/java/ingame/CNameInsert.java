package ingame;

import component.CUtility;
import component.customFont;
import component.gameData;

import game.CCanvas;
import game.CMainGameManager;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Handles the name insert screen: an on-screen keypad of 12 buttons with a name field,
 * followed by a confirmation popup before the name is saved.
 */

public class CNameInsert
{
    private customFont objLargeFont;
	private int iNameLength;
	private boolean isAlertMsgActive;
	

	private int iStartx[][];  														//< used to store x position of each button
	private int iStarty[][];														//< used to store y position of each button
	private int iGapx;																//< used to store x gap between each button
	private int iGapy;																//< used to store y gap between each button
	private int iRectx;																//< used to store x position of name rectangle
	private int iRecty;																//< used to store y position of name rectangle
	private int iRectWidth;															//< used to store width of name rectangle
	private int iRectHeight;														//< used to store height of name rectangle

	private int iIndex = 0;	 														//< used to determine which alpha character will be invoked
	private int iPrevRow;
	private int iPressedRow = -1;														
	private int iPrevColumn;
	private int iPresssedColumn = -1;
	private int iPressCounter = 0;		 											//< used to count key pressed
	private int iTimeCounter = -1; 													//< used to add key pad delay
	private int iCurserBlinkCounter = 0;											//< used to make curser blink 
	private int iTimeCounterLimit = 0;	 											//< used to limit the timer limit
	private int iBlinkCounterLimit = 0;		 										//< used to limit the time for curser blink 

	private boolean bTimeCounterStart = false;										//< used for start the timer
	private boolean bRemoveChar = false;	 										//< used to identify to remove previous character
	private boolean bRepeatSpecialChar = false;										//< used to identify whether repeat special character (blank , . , _ ) should occur or not on key combination  
	private boolean isPointerPressed = false;
	
	private String sButton[][];														//< used to store strings of key
	private String strName = "";													//< used to store name
	
	private char curserSign = '|';													//< used to store curser symbol
	private char curser = curserSign;												//< used to store curser
	
	private StringBuffer objSbuffer = new StringBuffer();							//<  used to insert/remove character (s) in name string    
	
	private static final char KEY_NUM1_CHARS[] = {'.' };							//< used as static array to store static values
	private static final char KEY_NUM2_CHARS[] = {'A' , 'B', 'C'};					//< used as static array to store static values 
	private static final char KEY_NUM3_CHARS[] = {'D' , 'E','F'};					//< used as static array to store static values
	private static final char KEY_NUM4_CHARS[] = {'G' , 'H','I'};					//< used as static array to store static values
	private static final char KEY_NUM5_CHARS[] = {'J' , 'K','L'};					//< used as static array to store static values
	private static final char KEY_NUM6_CHARS[] = {'M' , 'N','O'};					//< used as static array to store static values
	private static final char KEY_NUM7_CHARS[] = {'P','Q','R','S'};					//< used as static array to store static values
	private static final char KEY_NUM8_CHARS[] = {'T','U','V'};						//< used as static array to store static values
	private static final char KEY_NUM9_CHARS[] = {'W','X','Y','Z'};					//< used as static array to store static values
	private static final char KEY_NUM0_CHARS[] = {' '};							    //< used as static array to store static values
	private static final char KEY_UNDERSCORE_CHARS[] = {'_'};						//< used as static array to store static values
		
	private Image imageNameButtons;													//< used as image object to load/unload image
	private Image imageNameButtonsRoll;												//< used as image object to load/unload image
	private Image imgBtnEnter;														//< draws enter(left) button of name screen
	private Image imgBtnHome;														//< draws home(right) button of name screen
	private Image imgBtnYes ;														//< draws Yes button of popup screen
	private Image imgBtnNo;															//< draws No Button of popup screen
	
	
	private char prevKey = '.'; 
	
	/**
	 * Initializes customFont, loads images, initializes Start & end position of each button , initializes each key string and some variables.
	 * @param objLarge customFont object
	 */
	public CNameInsert(customFont objLarge )
	{
		iStartx  = new int[4][3];
		iStarty  = new int[4][3];
		
		sButton   = new String[4][3];
		objLargeFont = objLarge;
		iNameLength = 12;
		loadImages();
		initializeButtonPosition();
	}
	
		
	/**
	 * returns character  array according to key number 
	 * @param key number identifying the type of key
	 * @return array of chars
	 */
	private char[] getChars(int key)
	{
		char key_Num[]= null;
		
		switch(key)
		{
		    case 200:
				key_Num = KEY_NUM0_CHARS;
				break;
			case 201:
				key_Num = KEY_NUM1_CHARS;
				break;
			case 202:
				key_Num = KEY_NUM2_CHARS;
				break;
			case 203:
				key_Num = KEY_NUM3_CHARS;
				break;
			case 204:
				key_Num = KEY_NUM4_CHARS;
				break;
			case 205:
				key_Num = KEY_NUM5_CHARS;
				break;
			case 206:
				key_Num = KEY_NUM6_CHARS;
				break;
			case 207:
				key_Num = KEY_NUM7_CHARS;
				break;
			case 208:
				key_Num = KEY_NUM8_CHARS;
				break;
			case 209:
				key_Num = KEY_NUM9_CHARS;
				break;
			case 213:
				key_Num = KEY_UNDERSCORE_CHARS;
				break;
		}
		return key_Num;
	}
	
	
	/** Loads all the Images used By CNameInsert Class */
	private void loadImages()
	{
		try 
		{
			imageNameButtons = Image.createImage("/keypad_button.png");
			imageNameButtonsRoll = Image.createImage("/keypad_button_roll.png");
			imgBtnHome  = Image.createImage("/home.png");
			imgBtnEnter = Image.createImage("/enter.png");
			imgBtnYes  = Image.createImage("/yes.png");
			imgBtnNo = Image.createImage("/no.png");
        } 
		catch (IOException ioe)
		{
		}
    }
	
	
	/** Unloads all the Images used By CNameInsert Class */
	public void unloadImages()
	{
		
		imageNameButtons = null;
		imageNameButtonsRoll = null;
		imgBtnHome = null;
		imgBtnNo = null;
		imgBtnEnter = null; 
		imgBtnYes = null;
	
	}
	
	/** initializes x & y starting px of each button */
	private void initializeButtonPosition()
	{
		isAlertMsgActive = false;
		iGapx = (CCanvas.iScreenW - (3*imageNameButtons.getWidth()))/4;
		iGapy =  (CCanvas.iScreenH - (CCanvas.iScreenH / 3)-(4*imageNameButtons.getHeight()))/5;
		
		int x = iGapx;
		int y = CCanvas.iScreenH-((4*imageNameButtons.getHeight()) + (4*iGapy))-(2*iGapy); 
		
		for(int row = 0; row < 4; row++)
		{
			for(int column = 0; column < 3; column++)
			{
				iStartx[row][column] = x + ((iGapx + imageNameButtons.getWidth()) * column); 
				iStarty[row][column] =y+((imageNameButtons.getHeight() + iGapy) * row);
				
			}
			
		}
		
	    iRectWidth = (2 * iGapx) + (3 * imageNameButtons.getWidth());
	    iRectHeight = 25;
	    iRectx = iGapx;
	    
	    if ( CCanvas.isTouchDevice )
	    	iRecty = (CCanvas.iScreenH * 15)/100;
	    else
	    	iRecty = (CCanvas.iScreenH>>1) - (iRectHeight >> 1);
	   
	    sButton[0][0] = ".";
	    sButton[0][1] = "ABC";
	    sButton[0][2] = "DEF";
	    sButton[1][0] = "GHI";
	    sButton[1][1] = "JKL";
	    sButton[1][2] = "MNO";
	    sButton[2][0] = "PQRS";
	    sButton[2][1] = "TUV";
	    sButton[2][2] = "WXYZ";
	    sButton[3][0] = "-" ;
	    sButton[3][1] = "SPACE";
	    sButton[3][2] = "CLEAR" ;
	 
	    iTimeCounterLimit = CCanvas.FPS;
	    iBlinkCounterLimit = CCanvas.FPS/3;
	    
	}
	
	
	/**
	 * sets the name of player.
	 */
	private void setMyName(String myname)
	{
		strName = myname;
	}
	
	
	/**
	 * returns the name written by player, in upper case.
	 * return String Name 
	 */
	private String getMyName()
	{
		strName = strName.toUpperCase();
		return strName;
	}
	
	/**
	 * returns the name added to rms.( removes last character from name if last character was '_', '.' or ' '. 
	 * return String Name 
	 */
	private String getName()
	{
		char lastChar;	
		
		if(getMyName().length() != 0)
		{
			lastChar =  strName.charAt(strName.length()-1);
			if(lastChar == '.' || lastChar == '_' || lastChar == ' ')
			{
				removeChar();
			}
		}
		return strName;
	}
	
	
	/**
	 * sets index of selected alpha character 
	 */ 
	private void setIndex(int index)
	{
		iIndex = index;
	}
	
	
	/**
	 * returns index of selected alpha character 
	 */ 
	private int getIndex()
	{
		return iIndex;
	}
	 	
	
	private void updateCaretPosition(int row, int column)
	{
		bRepeatSpecialChar = false;  
		int pressCounterRang = 1;
		
		if(row == 2 && (column == 0 || column == 2)) //for PQRS & WXYZ
			pressCounterRang = 2;
		
		if((row == 0 && column == 0) ||  (row == 3 && column == 1) || (row == 3 && column == 0))
			pressCounterRang = -1;	//for ( . ), ( ' ' ) and ( _ )  
			
		
		if( row != iPrevRow || column != iPrevColumn) //if other alpha key pressed
		{
			iPressCounter = -1;
			iTimeCounter = -1;		
			iPrevRow = row;
			iPrevColumn = column;
		} 
		 
	
		if(strName.length() != 0 && pressCounterRang == -1)
		{
			
			char lastChar =   strName.charAt(strName.length()-1);  //returns last character of string
			if(lastChar == '.' || lastChar == '_' || lastChar == ' ')
			{	
				bRepeatSpecialChar = true;
			}
		}
		
		if(!bRepeatSpecialChar)
		{
			bTimeCounterStart = true;
			if(iPressCounter <= pressCounterRang)
			{
				iPressCounter ++;
				bRemoveChar = false;
			}
			else
			{
			 	iPressCounter = 0;
			 	iTimeCounter = 0;
				bRemoveChar = true;
			}
			setIndex(iPressCounter);
		}
		
	} 
	
	/**
	 * updates the key press timer and the curser blink.
	 */
	public void update()
	{
		if (  isAlertMsgActive == false )
		{
			if(bTimeCounterStart)
			{
				if(iTimeCounter > iTimeCounterLimit)
				{
					bTimeCounterStart = false;
					iTimeCounter = -1;
					iPressCounter = -1;
				}
				else
				{
					iTimeCounter ++;
				}
			}	
			
			iCurserBlinkCounter ++;
		
			if(iCurserBlinkCounter == iBlinkCounterLimit )
			{	
				iCurserBlinkCounter = 0;
				if(strName.length() >= iNameLength && iTimeCounter == -1)
				{
					curser = ' ';
				}
				else
				{
					if(curser == curserSign)
		 			{
						curser = ' ';
		 			}
					else
					{ 
						curser = curserSign;
					}
				}
			}
		}
	}
	
	
	/**
	 * draws the name insert screen.
	 *	@param g graphics class object.
	 */
	public void paint( Graphics g)
	{
		drawInsertNameScreen(g);
	}
	
	
	/**
	 * draws InsertNameScreen .
	 *	@param g graphics class object.
	 */
	private void drawInsertNameScreen (Graphics g)
	{
		objLargeFont.drawString("ENTER YOUR NAME",CCanvas.iScreenW >>1,iRecty-iRectHeight,g,3);
		
		if ( CCanvas.isTouchDevice )
		{
			for(int row =0; row < 4 ;row++)
			{
				for(int column = 0; column < 3 ;column++)
				{
					if(row == iPressedRow && column == iPresssedColumn)
						g.drawImage(imageNameButtonsRoll,iStartx[row][column],iStarty[row][column],0);
					else
						g.drawImage(imageNameButtons,iStartx[row][column],iStarty[row][column],0);
						
					objLargeFont.drawString(sButton[row][column],iStartx[row][column] +(imageNameButtons.getWidth()>>1),
							iStarty[row][column] +( imageNameButtons.getHeight()>>1),g,Graphics.HCENTER | Graphics.VCENTER);
				}
			}
		}
		
		g.setColor(0xff0000);
		g.fillRect(iRectx,iRecty,iRectWidth,iRectHeight);
		
		g.setColor(0x000000);
		objLargeFont.drawString(getMyName()+curser,iRectx + 5,iRecty + 2,g,0);
		
		if ( isAlertMsgActive == false )
		{
			if ( strName.length( ) != 0)
				CUtility.paintSoftKeys(g, imgBtnEnter, imgBtnHome);
			else
				CUtility.paintSoftKeys(g, null, imgBtnHome);
		}
		else
		{
			drawPopupScreen(g);
		}
	} 
	
	
	/** draws Popup Screen  and  soft key buttons for popup screen*/
	private void drawPopupScreen(Graphics g)
	{
		g.setColor(0x444444);
		g.fillRoundRect(CCanvas.iScreenW>>5,CCanvas.iScreenH - (CCanvas.iScreenH / 3),CCanvas.iScreenW - (CCanvas.iScreenW>>4),CCanvas.iScreenH>>2,25,25);
				
		g.setColor(0xdddddd);
		g.drawRoundRect(CCanvas.iScreenW>>5,CCanvas.iScreenH - (CCanvas.iScreenH / 3),CCanvas.iScreenW - (CCanvas.iScreenW>>4),CCanvas.iScreenH>>2,25,25);
			
		String strFull = "Your name is "+'"'+" "+getName()+" "+'"';
		int iFontHeight = CIngameManager.getInstance().objSmallFont.getHeight();
		
		CIngameManager.getInstance().objSmallFont.drawString(strFull, CCanvas.iScreenW >>1, CCanvas.iScreenH - (CCanvas.iScreenH / 3) +(CCanvas.iScreenH >> 3) - iFontHeight, g, Graphics.HCENTER|Graphics.VCENTER);
		CIngameManager.getInstance().objSmallFont.drawString( "Are you sure ?", (CCanvas.iScreenW>>1), (CCanvas.iScreenH - (CCanvas.iScreenH / 3)) + (CCanvas.iScreenH>>3) - (iFontHeight >> 1) + iFontHeight,g,Graphics.HCENTER|Graphics.VCENTER);
						
		CUtility.paintSoftKeys(g, imgBtnYes, imgBtnNo);
		
	}
	

	/**	removes the character from the end of name string */
	private void removeChar()
	{
		if(strName.length() != 0)
		{
			objSbuffer.deleteCharAt(strName.length()-1); 	
			setMyName(objSbuffer.toString());
		}
	}
	
	
	/**	inserts characters to name string as per key pressed. */
	private void updateNameInput(int CanvasKeyNum)
	{
		char key_Num[];
		
		if(!(strName.length() >= iNameLength && iTimeCounter == -1) && !bRepeatSpecialChar)
		{
			key_Num = getChars(CanvasKeyNum);
			
			if(iPressCounter > 0 || bRemoveChar)
				removeChar();	
			
			objSbuffer.insert(strName.length(),key_Num[getIndex()]);
	 		setMyName(objSbuffer.toString());
		}
	}
	
	
	/**	calls update method of respective key */
	private void insertName(int row , int column)
	{
		if ( isPointerPressed == false )
		{
			if ( CCanvas.isAlphaKey == true )
			{
				return;
			}
		}
		
		if(!((strName.length() >= iNameLength) && (iTimeCounter == -1)))
		{
			updateCaretPosition(row , column);
		}
		
		// key codes: 200 = ' ', 201 = '.', 202-209 = letter groups, 213 = '_'
		switch(row)
		{
			case 0:
				switch(column)
				{
					case 0:
						if(strName.length() != 0)
						{
							updateNameInput(201);
						}
						break;
					case 1:
						updateNameInput(202);
						break;
					case 2:
						updateNameInput(203);
						break;
				}
				break;
			
			case 1:
				switch(column)
				{
					case 0:
						updateNameInput(204);
						break;
					case 1:
						updateNameInput(205);
						break;
					case 2:
						updateNameInput(206);
						break;
				}
				break;
			
			case 2:
				switch(column)
				{
					case 0:
						updateNameInput(207);
						break;
					case 1:
						updateNameInput(208);
						break;
					case 2:
						updateNameInput(209);
						break;
				}
				break;
		
			case 3:
				switch(column)
				{
					case 0:
						if(strName.length() != 0)
						{
							updateNameInput(213);
						}
						break;
						
					case 1:
						if(strName.length() != 0)
						{
							updateNameInput(200);
						}
						break;
					
					case 2:
						removeChar();
						break;
						
				}
				break;
		}
	}
	
	/**	saves name to rms.*/
	private void saveName()
	{
		gameData.saveData(11, getName());
	}
	
	public void handleTouchInput(int pointerX, int pointerY, int iTouchState)
	{
		int row,column;
		
		// touch state 0 = pressed
		if ( iTouchState == 0 )
		{
			isPointerPressed = true;
			
			if ( isAlertMsgActive == false )
			{
				for ( row=0; row<4; row++ )
				{
					for ( column=0; column<3; column++ )
					{
						if ( CUtility.isPointInRect(pointerX, pointerY, iStartx[row][column], iStarty[row][column], imageNameButtons.getWidth(), imageNameButtons.getHeight()) == true )
						{
							iPressedRow = row;
							iPresssedColumn = column;
						}
					}
				}
			}
		}

		// touch state 2 = released
		if ( iTouchState == 2 )
		{
			if ( isAlertMsgActive == false )
			{
				for ( row=0; row<4; row++ )
				{
					for ( column=0; column<3; column++ )
					{
						if ( CUtility.isPointInRect(pointerX, pointerY, iStartx[row][column], iStarty[row][column], imageNameButtons.getWidth(), imageNameButtons.getHeight()) == true )
						{
							if ( iTouchState == 2 )
							{
								insertName(row, column);
								
								iPressedRow = -1;
								iPresssedColumn = -1;
							}
						}
					}
				}
				
				if(strName.length() != 0)
				{
					if (CUtility.isLSKPressed(pointerX, pointerY) == true)
					{
						isAlertMsgActive = true;
					}
				}
				
				if (CUtility.isRSKPressed(pointerX, pointerY) == true )
				{
					CMainGameManager.getInstance().switchToStates(CMainGameManager.MAINMENU);
				}
			}
			else
			{
				if (CUtility.isLSKPressed(pointerX, pointerY) == true )
				{
					saveName();
					CIngameManager.getInstance().switchToStates(CIngameManager.GAMEOVER);
				}
				
				if (CUtility.isRSKPressed(pointerX, pointerY) == true )
				{
					isAlertMsgActive = false;
				}
			}
		}
	}
	
	public void handleInput(String chKey, boolean isPressed)
    {
    	isPointerPressed = false;
    	
    	if ( isPressed == true )
    	{
        	if ( chKey.equalsIgnoreCase("BACKSPACE") == true )
        	{
        		removeChar();
        	}
        	
        	if ( chKey.equalsIgnoreCase("SPACE") == true )
        	{
        		if(strName.length() != 0  && prevKey != ' ')
        		{
        			objSbuffer.insert(strName.length()," ");
        			setMyName(objSbuffer.toString());
        		}
        	}
    	    
        	if ( chKey.length() == 1 && chKey.equalsIgnoreCase(",") == false  && chKey.equalsIgnoreCase(".") == false && 
        		 chKey.equalsIgnoreCase("'") == false && chKey.equalsIgnoreCase("/") == false && 
        		 chKey.equalsIgnoreCase("?") == false && chKey.equalsIgnoreCase("@") == false )
        	{
        		if ( strName.length() < iNameLength )
        		{
	        		objSbuffer.insert(strName.length() , chKey);
	    	 		setMyName(objSbuffer.toString());
        		}
        	}
        	
        	if ( strName.length() != 0 )
        	{
        		this.prevKey = strName.charAt(strName.length()-1);
        	}   
    	}
    }
	
	public void handleInput(int key, boolean isPressed)
	{
		isPointerPressed = false;
		
		if ( key < 200 || key > 214 )
			return;
		
		if ( isPressed == true )
		{
			if ( isAlertMsgActive == false )
			{
				switch ( key )
				{
					case 200:
					{
						insertName(3, 1);
					}
					break;
					
					case 201:
					{
						insertName(0, 0);
					}
					break;
					
					case 202:
					{
						insertName(0, 1);
					}
					break;
					
					case 203:
					{
						insertName(0, 2);
					}
					break;
					
					case 204:
					{
						insertName(1, 0);
					}
					break;
					
					case 205:
					{
						insertName(1, 1);
					}
					break;
					
					case 206:
					{
						insertName(1, 2);
					}
					break;
					
					case 207:
					{
						insertName(2, 0);
					}
					break;
					
					case 208:
					{
						insertName(2, 1);
					}
					break;
					
					case 209:
					{
						insertName(2, 2);
					}
					break;
					
					case 213:
					{
						insertName(3, 0);
					}
					break;
					
					// left soft key
					case 211:
					{
						if ( strName.length() != 0 )
						{
							isAlertMsgActive = true;
						}
					}
					break;
					
					// right soft key
					case 212:
					{
						CMainGameManager.getInstance().switchToStates(CMainGameManager.MAINMENU);
					}
					break;
					
					// clear key
					case 214:
					{
						removeChar();
						bTimeCounterStart = false;
						iTimeCounter = -1;
						iPressCounter = -1;
					}
					break;
				}
			}
			else
			{
				switch ( key )
				{
					case 211:
					{
						saveName();
						CIngameManager.getInstance().switchToStates(CIngameManager.GAMEOVER);
					}
					break;
					
					case 212:
					{
						isAlertMsgActive = false;
					}
					break;
				}
			}
		}
   }
}
