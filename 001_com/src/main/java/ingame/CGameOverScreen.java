/*
 * Shows the results after a run and, for a new high score, offers a popup that walks through
 * submitting the score. The constructor loads images and fonts, picks a random game-over line and
 * wraps every connection message once. Input on the main screen retries, goes on or opens the
 * popup; inside the popup, input moves a substate forward, and each substate that needs the
 * network first paints a message with dots and sets a flag, which the next update uses to make the
 * call and choose the success or error substate. unload stops the music and drops the resources.
 */
package ingame;

import com.beltenor.app42.paas.sdk.jme.ServiceAPI;
import com.beltenor.app42.paas.sdk.jme.game.Game;
import com.beltenor.app42.paas.sdk.jme.game.ScoreBoardService;

import component.CSoundPlayer;
import component.CSpriteAnimation;
import component.CUtility;
import component.customFont;
import component.gameData;

import constants.CGameTexts;

import game.CCanvas;
import game.CMainGameManager;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class CGameOverScreen {

	private int iScore;
	private int iCoinCollected;
	private int iDistance;
	
	private int iStartY;
	private boolean isPopupState = false;
	
	private CSpriteAnimation animCoin;
	private Image imgAamirFace;
	
	private Image imgBtnRetry;
	private Image imgBtnNext;
	private Image imgBtnSubmit;
	private Image imgBtnHome;
	private Image imgBtnFb;
	
	private Image imgBg;
	private Image imgHeader;
	
	private customFont objHilightFontBig;
	private customFont objHilightFontSmall;
	
	/**
	 * Rows of the game-over line, wrapped once in the constructor to the width left beside the
	 * face image.
	 */
	private String[] strSplit;
	
	private CSoundPlayer objSoundPlayer;
	
	private boolean isPlayingSound;
	
	/**
	 * Substates 2 to 7 map to message rows 0 to 5 in strSplitDialog through Current_SubState - 2
	 * in paint.
	 */
	private final int SubState_FirstScreen = 1;
	private final int SubState_Fb_UserName = 2;
	private final int SubState_LeaderBoard_Submit = 3;
	private final int SubState_AskforFb = 4;
	private final int SubState_Fb_Status_Update = 5;
	private final int SubState_Successfully_Update = 6;
	private final int SubState_Error = 7;
	
	private int Current_SubState = SubState_FirstScreen;

	private int iFontHeight;
	
	private int iX;
	private int iY;
	private int iPopupX;
	private int iPopupY;
	
	private int ipopupWidth;
	private int iPopupHeight;
	
	private String [][] strSplitDialog = new String[CGameTexts.strArrConnectionMsg.length][];
	private int iDotIndex = 0;
	/**
	 * Set by paint in each substate that makes a network call and cleared by update before the
	 * call, so each call runs once, after its message has been drawn.
	 */
	private boolean isPrintOnce = false;
	/**
	 * Public and static, so it is set outside this screen; it decides whether the second key opens
	 * the submit popup.
	 */
	public static boolean isNewHighScore = false;
	/**
	 * Starts false for each new screen, so a release is ignored until a press has been seen here.
	 */
	private boolean isKeyDown = false;
	public CGameOverScreen(int score, int coin, int dist){
		iScore = score;
		iCoinCollected = coin;
		iDistance = dist;
		
		iStartY = CCanvas.iScreenH>>3;
		
		animCoin = new CSpriteAnimation("/coin.png", 4, 2, false, false);

		try{
			imgBg   = Image.createImage("/menu_bg.png");
			imgAamirFace = Image.createImage("/popup_aamir.png");
			imgBtnRetry = Image.createImage("/retry.png");
			imgBtnNext = Image.createImage("/next.png");
			imgBtnSubmit = Image.createImage("/submit.png");
			imgBtnHome = Image.createImage("/home.png");
			imgBtnFb = Image.createImage("/facebook_button.png");
			imgHeader = Image.createImage("/game_logo.png");
			objHilightFontBig = new customFont(3);
			objHilightFontSmall = new customFont(4);
			objSoundPlayer  = new CSoundPlayer();
			objSoundPlayer.loadSound(new String[]{"/sound/menu.mid"});
		}catch(Exception e){
		}
		
		// A number from 0 to 100, taken modulo the number of lines, picks one game-over line at
		// random.
		int iLineIndex = CUtility.getRandomNumberInRange(0, 100);
		iLineIndex = iLineIndex % CGameTexts.strGameOver.length;
		// The shared small font from CIngameManager must already exist, as it is used here and in
		// paint to measure and draw text.
		strSplit = CUtility.getTextRows(CGameTexts.strGameOver[iLineIndex], CIngameManager.getInstance().objSmallFont, CCanvas.iScreenW - (CCanvas.iScreenW>>3) - (imgAamirFace.getWidth()));
		isPlayingSound = false;
		iFontHeight = CIngameManager.getInstance().objSmallFont.getHeight();
		iX = CCanvas.iScreenW>>1;
		
		// Popup params
		iPopupX = CCanvas.iScreenW>>5;
		// For a 320-pixel-high screen the popup starts at y 214 and is 80 high, so iY, its
		// vertical centre, is 254.
		iPopupY = CCanvas.iScreenH - (CCanvas.iScreenH/3);
		ipopupWidth = CCanvas.iScreenW - (CCanvas.iScreenW>>4);
		iPopupHeight = CCanvas.iScreenH>>2;
		
		iY = iPopupY + (iPopupHeight>>1);
		// Every connection message is wrapped once here so drawMsg only has to place rows.
		for(int i=0; i<strSplitDialog.length; i++){
			strSplitDialog[i] = CUtility.getTextRows(CGameTexts.strArrConnectionMsg[i], CIngameManager.getInstance().objSmallFont, CCanvas.iScreenW - ((CCanvas.iScreenW>>4) + iFontHeight));
		}
		
		
	}
	
	public void unload(){
		if(objSoundPlayer!=null){
			// The sound is stopped under the same gameData check that update used before starting
			// it.
			if(gameData.getData(4)==0)
				objSoundPlayer.stopSound(0);
			objSoundPlayer.unloadSound();
			objSoundPlayer = null;
		}
		animCoin = null;
		imgAamirFace = null;
		imgBg = null;

		imgBtnRetry = null;
		imgBtnNext = null;
		imgBtnSubmit = null;
		
		imgBtnHome = null;
		imgBtnFb = null;
		
		imgHeader = null;
		
		objHilightFontBig= null;
		objHilightFontSmall = null;
		
		isPlayingSound = false;
		
	}
	
	public void update(){
		animCoin.update();
		
		switch(Current_SubState){
			case SubState_FirstScreen:
				// Music starts on the first update only, and only when gameData.getData(4) is 0;
				// isPlayingSound stops it restarting on each frame.
				if(isPlayingSound==false){
					if(gameData.getData(4)==0)
						objSoundPlayer.playSound(0, false);
					isPlayingSound = true;	
				}
				break;
	
			case SubState_Fb_UserName:			
				if(isPrintOnce){
					isPrintOnce = false;
					// If the connect call fails and no name is stored, the game leaves for name
					// entry; with a name stored, the failure shows the error message.
					if(CUtility.fbConnect()){
						Current_SubState = SubState_LeaderBoard_Submit;
					}else if(gameData.getString(11).equals("")){
						CIngameManager.getInstance().switchToStates(CIngameManager.NAMEINSERT);
					}else{
						Current_SubState = SubState_Error;
					}
				} 
				break;
				
			case SubState_LeaderBoard_Submit:
				
				if(isPrintOnce){
					isPrintOnce = false;
					// A failed submit goes to the error substate, which accepts only the home key.
					if(leaderBoardSubmit())
						Current_SubState = SubState_AskforFb;
					else
						Current_SubState = SubState_Error;
				} 
				break;
				
			case SubState_Fb_Status_Update:
				if(isPrintOnce){
					isPrintOnce = false;
					if(CUtility.fbStatusUpdate(gameData.getString(11), iScore)){
						Current_SubState = SubState_Successfully_Update;
					}else{
						Current_SubState = SubState_Error;
					}
				} 				
				break;
			
		}
	}
	
	public void handleInput(int key, boolean isPressed){
		// a release counts only after its press on this screen, not that of a key held before it
		if(isPressed) isKeyDown = true; else if(!isKeyDown) return;
		if(!isPressed) { 
			// Outside the popup, key 211 replays: bike selection when gameData.getData(5) is at
			// least 1, otherwise the first bike straight into play; key 212 opens the popup only
			// after a new high score, and every other key, or 212 without one, returns to the main
			// menu.
			if(!isPopupState){
				if(key == 211){
					if(gameData.getData(5) >= 1){	
						CIngameManager.getInstance().switchToStates(CIngameManager.BIKESELECTION);
					}else{
						CIngameManager.getInstance().setCurrentBike(CPlayerBike.BIKE_PRIMERY);
						CIngameManager.getInstance().switchToStates(CIngameManager.PLAY);
					}
				} else if (key == 212 && isNewHighScore) {
					isPopupState = true;
				} else {
					CMainGameManager.getInstance().switchToStates(CMainGameManager.MAINMENU);
				}
			}else{
				if (key == 211){
					// Only the opening substate and the question that follows a submit move
					// forward on this key; the working, done and error substates ignore it.
					switch(Current_SubState){
						case SubState_FirstScreen:
							System.out.println("in side ");
							// With no stored name the music stops and the connect step runs;
							// otherwise the score goes straight to the leaderboard.
							if(gameData.getString(11).equalsIgnoreCase("")){
								objSoundPlayer.stopSound(0);
								Current_SubState = SubState_Fb_UserName;
							}
							else{
								System.out.println("submiting");
								Current_SubState = SubState_LeaderBoard_Submit;
							}
							break;
							
						case SubState_AskforFb:
							Current_SubState = SubState_Fb_Status_Update;
							break;
					}
				}else if(key == 212){
					CMainGameManager.getInstance().switchToStates(CMainGameManager.MAINMENU);
				} 
			}

		}
	}
	
	public void handleTouchInput(int pointerX, int pointerY, int iTouchState){ 
		// Only touches whose state is 2 are handled; the soft-key regions stand in for keys 211
		// and 212, with the same choices.
		if(iTouchState != 2)
			return;
		
		if(!isPopupState){
			if(CUtility.isLSKPressed(pointerX, pointerY)){
				if(gameData.getData(5) >= 1){		
					CIngameManager.getInstance().switchToStates(CIngameManager.BIKESELECTION);
				}else{
					CIngameManager.getInstance().setCurrentBike(CPlayerBike.BIKE_PRIMERY);
					CIngameManager.getInstance().switchToStates(CIngameManager.PLAY);
				}
			}else if(CUtility.isRSKPressed(pointerX, pointerY) && isNewHighScore){
				isPopupState = true;
			} else{
				CMainGameManager.getInstance().switchToStates(CMainGameManager.MAINMENU);
			}		
		}else{
			System.out.println("current substate "+Current_SubState);
			
				if(CUtility.isLSKPressed(pointerX, pointerY)){
					switch(Current_SubState){
						case SubState_FirstScreen:
							System.out.println("in side ");
							if(gameData.getString(11).equalsIgnoreCase("")){
								objSoundPlayer.stopSound(0);
								Current_SubState = SubState_Fb_UserName;
							}
							else{
								System.out.println("submiting");
								Current_SubState = SubState_LeaderBoard_Submit;
							}
							break;
							
						case SubState_AskforFb:
							Current_SubState = SubState_Fb_Status_Update;
							break;
					}
				}
				// Checked on its own rather than as an else, so this test runs even when the left
				// key region was also hit.
				if(CUtility.isRSKPressed(pointerX, pointerY)){
					CMainGameManager.getInstance().switchToStates(CMainGameManager.MAINMENU);
				}
			
		}
	}
	
	public void paint(Graphics g){
		int iTextHeightSmall = CIngameManager.getInstance().objSmallFont.getHeight();
		int iTextHeightBig = CIngameManager.getInstance().objBigFont.getHeight();
		// Three big rows, three small rows, and gaps that add up to five eighths of a small row
		// give the height of the score block, which is centred half a big row above the screen
		// middle.
		int iTotalHeight = (3 * iTextHeightBig) + (3 * iTextHeightSmall) + (iTextHeightSmall>>3)*5;
		// Set anew on each paint because the drawing below moves it down row by row; without this
		// the block would drift further down each frame.
		iStartY = ((CCanvas.iScreenH>>1) - (iTotalHeight>>1)) - (iTextHeightBig>>1);
		
		g.drawImage(imgBg, CCanvas.iScreenW>>1, CCanvas.iScreenH, Graphics.HCENTER|Graphics.BOTTOM);
		g.drawImage(imgHeader, CCanvas.iScreenW>>1, 0, Graphics.HCENTER|Graphics.TOP);
		
		CUtility.drawBorder(g, (CCanvas.iScreenW>>4) + (CCanvas.iScreenW>>5), (CCanvas.iScreenH>>2), CCanvas.iScreenW - (CCanvas.iScreenW>>3) - (CCanvas.iScreenW>>4), (CCanvas.iScreenH>>1));
		
		
		
		g.setColor(0x2A2A2A);
		g.fillRect(0, CCanvas.iScreenH - (CCanvas.iScreenH>>2) - (CCanvas.iScreenH>>4), CCanvas.iScreenW, (CCanvas.iScreenH>>3) + (CCanvas.iScreenH>>4));
		g.setColor(0xFFFFFF);
		g.drawRect(-1, CCanvas.iScreenH - (CCanvas.iScreenH>>2) - (CCanvas.iScreenH>>4), CCanvas.iScreenW + 2 , (CCanvas.iScreenH>>3) + (CCanvas.iScreenH>>4));

		g.drawImage(imgAamirFace, CCanvas.iScreenW>>4, CCanvas.iScreenH - (CCanvas.iScreenH>>2) + (CCanvas.iScreenH>>5), Graphics.LEFT|Graphics.VCENTER);
		int iTmpY = (CCanvas.iScreenH - (CCanvas.iScreenH>>2)) - (strSplit.length*iTextHeightSmall>>1) + (CCanvas.iScreenH>>5);
		for(int i=0; i<strSplit.length; i++){
			// The shift binds after the sum, so x is (screen width + face width) / 2; on a
			// 240-wide screen with a 60-wide face the text is centred at 150, to the right of the
			// face.
			CIngameManager.getInstance().objSmallFont.drawString(strSplit[i], CCanvas.iScreenW + imgAamirFace.getWidth()>>1, iTmpY + i*iTextHeightSmall, g, Graphics.HCENTER|Graphics.TOP);
		}

		objHilightFontBig.drawString("Score", CCanvas.iScreenW>>1, iStartY, g, Graphics.HCENTER|Graphics.TOP);
		iStartY +=  iTextHeightBig + (iTextHeightSmall>>4);
		objHilightFontSmall.drawString(""+iScore, CCanvas.iScreenW>>1, iStartY, g, Graphics.HCENTER|Graphics.TOP);
		iStartY +=  iTextHeightSmall + (iTextHeightSmall>>3);
		CIngameManager.getInstance().objBigFont.drawString("Coins Collected", CCanvas.iScreenW>>1, iStartY, g, Graphics.HCENTER|Graphics.TOP);
		iStartY +=  iTextHeightBig + (iTextHeightSmall>>3);
		// The coin is right-anchored against the left edge of the centred count, so it sits just
		// before the number whatever its width.
		animCoin.paint(g, ((CCanvas.iScreenW>>1) - (CIngameManager.getInstance().objSmallFont.stringWidth(""+iCoinCollected)>>1) - animCoin.getCurFrameWidth()), iStartY, (Graphics.RIGHT|Graphics.TOP));
		CIngameManager.getInstance().objSmallFont.drawString(""+iCoinCollected, CCanvas.iScreenW>>1, iStartY, g, Graphics.HCENTER|Graphics.TOP);
		iStartY +=  iTextHeightSmall + (iTextHeightSmall>>2);
		CIngameManager.getInstance().objBigFont.drawString("Distance Covered", CCanvas.iScreenW>>1, iStartY, g, Graphics.HCENTER|Graphics.TOP);
		iStartY +=  iTextHeightBig + (iTextHeightSmall>>3);
		CIngameManager.getInstance().objSmallFont.drawString(""+iDistance+" m", CCanvas.iScreenW>>1, iStartY, g, Graphics.HCENTER|Graphics.TOP);
		if(isPopupState){
			
			switch(Current_SubState){
				case SubState_FirstScreen:
					drawPopup(g);
					CIngameManager.getInstance().objSmallFont.drawString("Your score is "+iScore, CCanvas.iScreenW>>1, (CCanvas.iScreenH - (CCanvas.iScreenH/3) + (CCanvas.iScreenH>>3)) - CIngameManager.getInstance().objSmallFont.getHeight(), g, Graphics.HCENTER|Graphics.VCENTER);
					CIngameManager.getInstance().objSmallFont.drawString("Do you want to submit your Score?", CCanvas.iScreenW>>1, (CCanvas.iScreenH - (CCanvas.iScreenH/3) + (CCanvas.iScreenH>>3)) + CIngameManager.getInstance().objSmallFont.getHeight(), g, Graphics.HCENTER|Graphics.VCENTER);
					CUtility.paintSoftKeys(g, imgBtnSubmit, imgBtnHome);
					break;
					
				case SubState_Fb_UserName:
					drawPopup(g);
					drawMsg(Current_SubState - 2, g, true);
					CUtility.paintSoftKeys(g, null, imgBtnHome);
					// Painting the message first and then setting the flag lets the next update
					// make the call after the user has seen the message.
					isPrintOnce = true;
					break;
					
				case SubState_LeaderBoard_Submit:
					drawPopup(g);
					drawMsg(Current_SubState - 2, g, true);
					CUtility.paintSoftKeys(g, null, imgBtnHome);
					isPrintOnce = true;
					break;
					
				case SubState_AskforFb:
					drawPopup(g);
					drawMsg(Current_SubState - 2, g, false);
					CUtility.paintSoftKeys(g, imgBtnFb, imgBtnHome);
					break;
					
				case SubState_Fb_Status_Update:
					drawPopup(g);
					drawMsg(Current_SubState - 2, g, true);
					CUtility.paintSoftKeys(g, null, imgBtnHome);
					isPrintOnce = true;
					break;
					
				case SubState_Successfully_Update:
					drawPopup(g);
					drawMsg(Current_SubState - 2, g, false);
					CUtility.paintSoftKeys(g, null, imgBtnHome);
					break;
					
				case SubState_Error:
					drawPopup(g);
					drawMsg(Current_SubState - 2, g, false);
					CUtility.paintSoftKeys(g, null, imgBtnHome);
					break;
			}
		}else{
			if(isNewHighScore){ 
				CUtility.paintSoftKeys(g, imgBtnRetry, imgBtnNext);
			} else{
				CUtility.paintSoftKeys(g, imgBtnRetry, imgBtnHome);
			}
		} 
		
		
		
		
	}

	private void drawMsg(int iIndex, Graphics g, boolean isDot){
		int iTotalMsgRow = strSplitDialog[iIndex].length;
		int iStrY = 0;
		// Rows are spaced by font height and centred on iY: three rows start one row above iY, and
		// two rows start half a row above it.
		if(iTotalMsgRow%2 == 0)
			iStrY = iY - ((iTotalMsgRow-1)*iFontHeight>>1);
		else
			iStrY = iY - ((iTotalMsgRow-1)>>1)*iFontHeight;
		
		for(int i=0; i<iTotalMsgRow; i++){
			CIngameManager.getInstance().objSmallFont.drawString(strSplitDialog[iIndex][i], iX, iStrY+iFontHeight*i, g, Graphics.HCENTER|Graphics.VCENTER);
			if(isDot){
				// The dots are left-anchored at the right end of each centred row, so they follow
				// the text.
				CIngameManager.getInstance().objSmallFont.drawString("...", iX + (CIngameManager.getInstance().objSmallFont.stringWidth(strSplitDialog[iIndex][i])>>1), iStrY+iFontHeight*i, g, Graphics.LEFT|Graphics.VCENTER);
			}
		}
	}
	
	private void drawPopup(Graphics g){
		g.setColor(0x2A2A2A);
		g.fillRoundRect(iPopupX, iPopupY, ipopupWidth, iPopupHeight, 25, 25);
		g.setColor(0xDDDDDD);
		g.drawRoundRect(iPopupX, iPopupY, ipopupWidth, iPopupHeight, 25, 25);
	}
	
	/**
	 * Saves the score under the name stored in gameData and returns whether the service reported
	 * success; any exception, such as a network error, gives false.
	 */
	private boolean leaderBoardSubmit(){
		try {
			//Initialize App42 APIs
			ServiceAPI sp = new ServiceAPI("YOUR_APP42_API_KEY", 
					"YOUR_APP42_SECRET_KEY");
			//Initialize ScoreBoard Service
			ScoreBoardService sbs=sp.buildScoreBoardService();
			//Save Users Score
			Game gameScore = sbs
			.saveUserScore("Dhoom:3 The Game", gameData.getString(11), iScore);
			System.out.println("try leaderboard "+gameScore);
			return gameScore.isResponseSuccess();
		}catch(Exception e){
			System.out.println("leaderboard connect .. " +e);
			return false;
		}
	}
}
