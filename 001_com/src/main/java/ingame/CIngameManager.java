/*
 * Runs the in-game screens as a state machine. It keeps one screen object alive for the current
 * state and forwards update, paint, key, text and touch calls to it. switchToStates unloads the
 * current screen, builds the next one and only then changes iCurrentState, with isStateSwitching
 * blocking input the whole time. Entering PLAY starts a staged load driven by update, followed by
 * a magnet/shield info panel that stays until a start key or tap sets isNextOnLoading. Statistics
 * read from gameData during loading are updated and saved by setRidingData, and its last-run
 * values go to the game-over screen.
 */
package ingame;

import component.CSpriteAnimation;
import component.CUtility;
import component.customFont;
import component.gameData;

import constants.CGameTexts;

import game.CCanvas;

import javax.microedition.lcdui.Graphics;

public class CIngameManager
{
	/**
	 * Set by the constructor; getInstance returns the most recently built manager, and popups and
	 * this class's own painting reach the fonts through it.
	 */
	private static CIngameManager 		instance=null;

	private int							iCurrentState;
	/**
	 * True while switchToStates swaps screens; all three input handlers return early while it is
	 * set.
	 */
	private boolean						isStateSwitching=true;
	private CIngameStatePlay			objIngameStatePlay;
	private CGameOverScreen				objGameOverScreen;
	private CStateBikeSelection			objBikeSelection;
	private CNameInsert					objNameIncert;
	
	private CCutScene					objCutScene;

	/**
	 * False while the PLAY screen is still loading step by step; input is ignored and a loading
	 * bar is painted until it turns true.
	 */
	private boolean						isStateLoaded;
	/**
	 * Step number passed to CIngameStatePlay.load; statistics are read when it reaches 19 and
	 * loading ends at 21.
	 */
	private int							iLoadingCounter;
	private CSpriteAnimation			animShield;
	private CSpriteAnimation			animMagnet;
	/**
	 * Top Y of the info rows, computed in switchToStates so the rows sit vertically centred in the
	 * box drawn at a quarter of the screen height.
	 */
	private int							iInfoStartY;
	private int							iFontHeight;
	private int							iTotalHeight;
	private String						strArrMagnetInfo[];
	private String						strArrShieldInfo[];

	/**
	 * Becomes true once the player dismisses the info panel; from then on PLAY update, paint and
	 * input go straight to objIngameStatePlay.
	 */
	private boolean						isNextOnLoading;
	private customFont					objTapFont;
	/**
	 * Frame counter wrapped to 0..149; the tap prompt is skipped on frames where it is a multiple
	 * of 4, which makes it blink.
	 */
	private int							iBlinkCounter;
	
	private int 						iMaxScore;
	private int 						iLastScore;
	private int 						iTotalCoinCollected;
	private int 						iMostCoinCollected;
	private int 						iLastCoinCollected;
	private int 						iLifeTimeCoinCollected;
	private int 						iMaxDistance;
	private int 						iLatestDistance;
	private int 						iTotalDist;
	private int 						iGames;
	private int 						iCurrentBike;
	
	public customFont 					objSmallFont;
	public customFont 					objBigFont;
	private int 						iTipIndex;
	/**
	 * Armed when statistics are loaded and cleared by the GAMEOVER update, so isCallShowAdd is
	 * raised only once per run.
	 */
	private boolean						isOnce = false;

	public 	static final byte 			PLAY				= 0;
	public 	static final byte 			GAMEOVER			= 1;
	public 	static final byte 			BIKESELECTION		= 2;
	public 	static final byte			NAMEINSERT			= 3;
	public  static final byte			CUTSCENE			= 4;

	public CIngameManager()
	{
		objSmallFont		= new customFont( 0 );
		objBigFont			= new customFont( 1 );
		// The modulo keeps the random tip index inside strArrTip.
		iTipIndex			= CUtility.getRandomNumberInRange(0, 100) % CGameTexts.strArrTip.length;
	
		// The cut scene is built directly here rather than through switchToStates, so the state
		// flags below are set by hand.
		iCurrentState		= CUTSCENE;
		isStateLoaded		= false;
		
		iLoadingCounter		= 0;
		isNextOnLoading		= false;

		instance			= this;
		iCurrentBike		= 0;
		
		objCutScene			= new CCutScene();
		isStateLoaded		= true;
		isStateSwitching	= false;
		System.out.println("In ingame manager...");
	}	

	public void update()
	{
		switch(iCurrentState)
		{
			case PLAY:
				if(!isStateLoaded)
				{
					// One load step per frame lets the loading bar be painted between steps.
					objIngameStatePlay.load(iLoadingCounter);
					iLoadingCounter++;
					animMagnet.update();
					animShield.update();
					
					// Saved statistics are read near the end of loading
					if(iLoadingCounter == 19)
					{
						iMaxScore		 	 = gameData.getData(12);
						iTotalCoinCollected	 = gameData.getData(1); 
						iMaxDistance 	 	 = gameData.getData(13);
						iMostCoinCollected 	 = gameData.getData(14);
						iTotalDist 		 	 = gameData.getData(3);
						iGames 			 	 = gameData.getData(2);
						iLifeTimeCoinCollected = gameData.getData(15); 
						// Last-run values stay zero until setRidingData records a finished run.
						iLastCoinCollected 	 = 0;
						iLatestDistance 	 = 0;
						iLastScore			 = 0;
						// isShowAdd together with isOnce makes the GAMEOVER update raise
						// isCallShowAdd exactly once.
						CCanvas.isShowAdd   =true;
						isOnce = true;
					}
					else if(iLoadingCounter >= 21)	
						isStateLoaded = true;

					// Trace: load receives 0 through 20; the counter reaches 19 after load(18),
					// when statistics are read, and becomes 21 after load(20), which ends loading.
					break;
				}

				// Once the panel is dismissed only gameplay updates; the panel animations have
				// already been set to null.
				if(isNextOnLoading)
				{
					objIngameStatePlay.update();
					break;
				}

				// The panel is still waiting for the player here; the null checks skip animation
				// if creating the sprites failed in switchToStates.
				if(animMagnet != null && animShield != null)
				{
					animMagnet.update();
					animShield.update();

					iBlinkCounter = ++iBlinkCounter % 150;
				}
				break;

			case GAMEOVER:
				if(objGameOverScreen != null)
				{
					// While the ad flag is up, the game-over screen does not update; the first
					// such frame sets isCallShowAdd and clears isOnce.
					if(CCanvas.isShowAdd)
					{
						if(isOnce)
						{
							isOnce = false;
							CCanvas.isCallShowAdd = true;
						}
					}
					else
						objGameOverScreen.update();
				}
					break;	
			// BIKESELECTION has no case in update, so that screen is only painted and given input.
			case NAMEINSERT:
				if(objNameIncert != null)
					objNameIncert.update();
				break;
				
			case CUTSCENE:
				if(objCutScene != null)
					objCutScene.update();
				break;
				
			default:
					break;
		}
	}

	/**
	 * Releases every screen and both shared fonts; afterwards the manager should not be painted,
	 * and popups cannot wrap text, because objSmallFont is null.
	 */
	public void unload()
	{
		if(objGameOverScreen != null)
			objGameOverScreen.unload();

		if(objIngameStatePlay != null)
			objIngameStatePlay.unload();

		if(objBikeSelection != null)
			objBikeSelection.unload();
		
		if(objNameIncert != null)
			objNameIncert.unloadImages();
		
		if(objCutScene != null)
			objCutScene.unload();
		
		objGameOverScreen   = null;
		objIngameStatePlay 	= null;
		objBikeSelection	= null;
		objNameIncert		= null;
		objCutScene			= null;
		
		objSmallFont	= null;
		objBigFont		= null;
	}

	public void paint(Graphics g)
	{
		switch(iCurrentState)
		{
			case PLAY:
				// The single condition covers both the loading phase and the info panel that waits
				// for the player.
				if(!isStateLoaded || !isNextOnLoading)
				{
					if(!isStateLoaded)
						CUtility.paintLoadingBar(g, iLoadingCounter);
					else if(iBlinkCounter % 4 != 0)
					{
						// Prompt rows wrap to seven eighths of the screen width and start at seven
						// eighths of the height, one small-font row apart.
						String [] strSplitNext = CUtility.getTextRows("Press OK/Tap to continue ...", objTapFont, CCanvas.iScreenW - (CCanvas.iScreenW >> 3));
						for(int i = 0 ; i < strSplitNext.length ; ++i)
							objTapFont.drawString(strSplitNext[i], CCanvas.iScreenW >> 1, (CCanvas.iScreenH - (CCanvas.iScreenH >> 3)) + objSmallFont.getHeight() * i, g, Graphics.TOP|Graphics.HCENTER);
					}
					String strTip = CGameTexts.strArrTip[iTipIndex];
					// The tip wraps to three quarters of the width; its rows are bottom-anchored,
					// starting at three quarters of the screen height.
					String [] strSplitArr = CUtility.getTextRows(strTip, objSmallFont, CCanvas.iScreenW - (CCanvas.iScreenW >> 2));

					for(int i = 0 ; i < strSplitArr.length ; ++i)
						objSmallFont.drawString(strSplitArr[i], CCanvas.iScreenW >> 1, (CCanvas.iScreenH - (CCanvas.iScreenH >> 2)) + objSmallFont.getHeight() * i, g, Graphics.BOTTOM|Graphics.HCENTER);

					CUtility.drawBorder(g, CCanvas.iScreenW >> 3, CCanvas.iScreenH >> 2, CCanvas.iScreenW - (CCanvas.iScreenW >> 2), CCanvas.iScreenH >> 2);

					// Example for a 240-pixel-wide screen: the icon is centred at x = 60 + 7 - 15
					// = 52 and the info text starts at x = 60 + 15 = 75.
					animMagnet.paint(g, (CCanvas.iScreenW >> 2) + (CCanvas.iScreenW >> 5) - (CCanvas.iScreenW >> 4), iInfoStartY + iFontHeight, Graphics.TOP|Graphics.HCENTER);

					for(int i = 0 ; i < strArrMagnetInfo.length ; ++i)
						getInstance().objSmallFont.drawString(strArrMagnetInfo[i], (CCanvas.iScreenW >> 2) + (CCanvas.iScreenW >> 4), iInfoStartY + ( iFontHeight * i), g, Graphics.TOP|Graphics.LEFT);

					// The shield block starts one blank row below the magnet rows, and its icon
					// sits one row lower still, matching the magnet icon's offset.
					animShield.paint(g, (CCanvas.iScreenW >> 2) + (CCanvas.iScreenW >> 5) - (CCanvas.iScreenW >> 4), ( iInfoStartY + iFontHeight * (strArrMagnetInfo.length + 1)) + iFontHeight, Graphics.TOP|Graphics.HCENTER);

					for(int i = 0 ; i < strArrShieldInfo.length ; ++i)
						getInstance().objSmallFont.drawString(strArrShieldInfo[i], (CCanvas.iScreenW >> 2) + (CCanvas.iScreenW >> 4), ( iInfoStartY + iFontHeight * (i + strArrMagnetInfo.length + 1)), g, Graphics.TOP|Graphics.LEFT);
				}
				else if(isNextOnLoading)
					objIngameStatePlay.paint(g);
				break;

			case GAMEOVER:
				// Nothing is painted for game over while the ad flag is up.
				if(!CCanvas.isShowAdd)
					objGameOverScreen.paint(g);
				break;

			case BIKESELECTION:
				objBikeSelection.paint(g);
				break;
				
			case NAMEINSERT:
				objNameIncert.paint(g);
				break;
				
			case CUTSCENE:
				objCutScene.paint(g);
				break;
				
			default:
					break;
		}
	}

	/**
	 * Drops keys during loading or switching. While the info panel waits, only key 205 does
	 * anything and every other key is consumed; after that, keys are routed by state.
	 */
	public void handleInput(int key,boolean isPressed)
	{
		if(!isStateLoaded || isStateSwitching)
		{
			return;
		}

		// While the info screen is shown only the start key is accepted
		if(objIngameStatePlay != null && !isNextOnLoading)
		{
			if(key == 205)
			{
				// Panel resources are released here; once isNextOnLoading is set, PLAY update and
				// paint no longer touch them.
				animShield 			= null;
				animMagnet  		= null;
				objTapFont 			= null;
				strArrMagnetInfo 	= null;
				strArrShieldInfo 	= null;
				isNextOnLoading 	= true;
				
				
				// The start sound plays just as gameplay takes over, and the blink counter
				// restarts.
				objIngameStatePlay.playStartSound();
				iBlinkCounter = 0;
			}
			return;
		}

		switch(iCurrentState)
		{
			case PLAY:
				if(objIngameStatePlay != null)
					objIngameStatePlay.handleInput(key, isPressed);
				break;

			case GAMEOVER:
				if(objGameOverScreen != null)
					objGameOverScreen.handleInput(key, isPressed);
				break;

			case BIKESELECTION:
				if(objBikeSelection != null)
					objBikeSelection.handleInput(key, isPressed);
				break;
				
			case NAMEINSERT:
				if(objNameIncert != null)
					objNameIncert.handleInput(key, isPressed);
				break;
				
			case CUTSCENE:
				if(objCutScene != null)
					objCutScene.handleInput(key, isPressed);
				break;
			default:
				break;
		}
	}
	
	/**
	 * Text-key input reaches only the name-entry screen; every other state ignores it.
	 */
	public void handleInput(String chKey,boolean isPressed)
	{
		if(!isStateLoaded || isStateSwitching)
		{
			return;
		}

		switch(iCurrentState)
		{
			case PLAY:
				break;

			case GAMEOVER:
				break;

			case BIKESELECTION:
				break;
			
			case NAMEINSERT:
				if(objNameIncert != null)
					objNameIncert.handleInput(chKey, isPressed);
				break;
			
			default:
				break;
		}
	}

	/**
	 * Works like the key handler, except that any touch inside the screen rectangle dismisses the
	 * info panel, whatever iTouchState is.
	 */
	public void handleTouchInput(int pointerX,int pointerY,int iTouchState)
	{	
		if(!isStateLoaded || isStateSwitching)
		{
			return;
		}

		if(objIngameStatePlay != null && !isNextOnLoading)
		{
			if(CUtility.isPointInRect(pointerX,pointerY,0,0,CCanvas.iScreenW,CCanvas.iScreenH))
			{
				animShield 			= null;
				animMagnet  		= null;
				objTapFont 			= null;
				strArrMagnetInfo 	= null;
				strArrShieldInfo 	= null;
				isNextOnLoading 	= true;
				
				
				objIngameStatePlay.playStartSound();
				iBlinkCounter = 0;
			}
			return;
		}

		switch(iCurrentState)
		{
			case PLAY:
				if(objIngameStatePlay != null)
					objIngameStatePlay.handleTouchInput(pointerX, pointerY, iTouchState);
				break;

			case GAMEOVER:
				if(objGameOverScreen != null)
					objGameOverScreen.handleTouchInput(pointerX, pointerY, iTouchState);
				break;

			case BIKESELECTION:
				if(objBikeSelection != null)
					objBikeSelection.handleTouchInput(pointerX, pointerY, iTouchState);
				break;
				
			case NAMEINSERT:
				if(objNameIncert != null)
					objNameIncert.handleTouchInput(pointerX, pointerY, iTouchState);
				break;
				
			case CUTSCENE:
				if(objCutScene != null)
					objCutScene.handleTouchInput(pointerX, pointerY, iTouchState);
				break;
			default:
				break;
		}
	}

	/**
	 * Unloads and nulls the current screen first, then constructs the next one, and sets
	 * iCurrentState last. Passing the current state rebuilds that screen from scratch.
	 */
	public void switchToStates(int iNextState)
	{
		isStateSwitching = true;

		switch(iCurrentState)
		{
			case PLAY:
				if(objIngameStatePlay != null)
				{
					objIngameStatePlay.unload();
					objIngameStatePlay = null;
				}
				break;

			case GAMEOVER:
				if(objGameOverScreen != null)
				{
					objGameOverScreen.unload();
					objGameOverScreen = null;
				}
				break;

			case BIKESELECTION:
				if(objBikeSelection != null)
				{
					objBikeSelection.unload();
					objBikeSelection = null;
				}
				break;
				
			case NAMEINSERT:
				if(objNameIncert != null)
				{
					objNameIncert.unloadImages();
					objNameIncert = null;
				}
				break;
				
			case CUTSCENE:
				if(objCutScene != null)
				{
					objCutScene.unload();
					objCutScene = null;
				}
				break;
			default:
				break;
		}

		switch(iNextState)
		{
			case PLAY:
				try
				{
					// An exception while creating the panel's sprites, font or text is ignored,
					// leaving later fields unset; the load below still goes ahead.
					animShield		= new CSpriteAnimation("/shield_strip.png",4,2,false,false);
					animMagnet		= new CSpriteAnimation("/magnet_strip.png",4,2,false,false);
					objTapFont		= new customFont(4);
					iFontHeight    	= getInstance().objSmallFont.getHeight();
					strArrMagnetInfo = CUtility.getTextRows("The Magnet automatically attracts all nearby coins.", getInstance().objSmallFont, CCanvas.iScreenW >> 1);
					strArrShieldInfo = CUtility.getTextRows("The Shield makes you invincible to obstacles and traffic.", getInstance().objSmallFont, CCanvas.iScreenW >> 1);

					iTotalHeight 	=   iFontHeight * (strArrMagnetInfo.length + strArrShieldInfo.length);
					// Example: with a screen height of 320, a font height of 16, 2 magnet rows and
					// 3 shield rows, the total is 80 and the start is 80 + ((80 - 80) >> 1) - 8 =
					// 72.
					iInfoStartY		= (CCanvas.iScreenH >> 2) + ((( CCanvas.iScreenH >> 2) - iTotalHeight) >> 1) - (iFontHeight >> 1);
					iBlinkCounter = 0;
				}
				catch(Exception e){}
				
				// With objIngameStatePlay non-null and isNextOnLoading false, the input handlers
				// send input to the panel-dismissal branch.
				objIngameStatePlay = new CIngameStatePlay();
				
				iLoadingCounter = 0;
				// These resets make the next update begin the staged load at step 0.
				isStateLoaded = false;
				isNextOnLoading		= false;
				iTipIndex			= CUtility.getRandomNumberInRange(0, 100) % CGameTexts.strArrTip.length;

				break;

			case GAMEOVER:
				// The game-over screen receives the last-run values, so setRidingData must run
				// before this switch for it to show the latest run.
				objGameOverScreen = new CGameOverScreen(iLastScore,iLastCoinCollected,iLatestDistance);
				break;

			case BIKESELECTION:
				objBikeSelection = new CStateBikeSelection();
				break;
				
			case NAMEINSERT:
				objNameIncert = new CNameInsert(objBigFont);
				break;
				
			case CUTSCENE:
				objCutScene = new CCutScene();
				System.out.println("Creating cut scene ...");
				break;
				
			default:
				break;
		}

		iCurrentState = iNextState;
		isStateSwitching = false;
	}

	/**
	 * Raises and saves the best distance, score and coins only when strictly beaten. Totals are
	 * saved as the stored total plus this run before the fields change; for example, with iGames
	 * 4, iTotalDist 1000 and dist 250, it saves 5 and 1250 and the fields become 5 and 1250.
	 */
	public void setRidingData(int score,int coins,int dist,int ammo)
	{
		if(iMaxDistance < dist)
		{
			iMaxDistance = dist;
			gameData.saveData(13, dist);
		}
		if(iMaxScore < score)
		{
			iMaxScore = score;
			gameData.saveData(12, score);
			// A tied or lower score clears the flag, so the flag always describes this run.
			CGameOverScreen.isNewHighScore=true;
		}
		else{
			CGameOverScreen.isNewHighScore=false;
		}
		if(iMostCoinCollected < coins)
		{
			iMostCoinCollected = coins;
			gameData.saveData(14, coins);
		}
		gameData.saveData(2, iGames + 1);
		gameData.saveData(3, iTotalDist + dist);
		gameData.saveData(1, iTotalCoinCollected + coins);
		gameData.saveData(15, iLifeTimeCoinCollected + coins);
		// Remaining ammo is stored per bike
		if(getCurrentBike() == CPlayerBike.BIKE_WITH_BULLET)
			gameData.saveData(8, ammo);
		else if(getCurrentBike()== CPlayerBike.BIKE_WITH_MISSILE){
			gameData.saveData(9, ammo);
		}
				
		// In-memory totals must match what was saved, because the next run adds to them as its
		// base.
		iTotalDist 				= iTotalDist + dist;
		iTotalCoinCollected 	= iTotalCoinCollected + coins;
		iLifeTimeCoinCollected	= iLifeTimeCoinCollected + coins;
		iLastCoinCollected 		= coins;
		iLatestDistance 		= dist;
		iLastScore				= score;
		iGames 					= iGames + 1;

	}

	public void setCurrentBike(int bike)
	{
		iCurrentBike = bike;
	}
	public int getCurrentBike()
	{
		return iCurrentBike;
	}
	
	/**
	 * Forwarded only in PLAY, where objIngameStatePlay is called without a null check.
	 */
	public void gameInterrupted(boolean state)
	{
		switch(iCurrentState)
		{
		case PLAY:
			objIngameStatePlay.gameInterrupted(state);
			break;
		default:
			break;
		}
	}
	
	public static CIngameManager getInstance(){
		return instance;
	}
}
