/*
 * Runs one play session of a lane-based riding game. load builds the assets in numbered steps,
 * update advances the world once per frame, paint draws it, and the input handlers set the
 * movement, firing, pause and revive flags that update reads. Road and house tiles live in
 * parallel int queues that updateBg shifts down one slot each time the road origin scrolls a full
 * tile, while coin sets, one obstacle, one road car, one power-up, the police car and the bullets
 * scroll by iPanningSpeed. Lanes are the four quarters of the screen width, and the spawn methods
 * use getCurrentLaneOfPosition to keep items out of each other's lanes. A crash sets the bike
 * falling; once the police car has captured it, the run either ends through CIngameManager or
 * offers a timed revive paid from a stored count. load must run its steps in ascending order
 * before update or paint, because later steps read values set by earlier ones.
 */
package ingame;

import component.CRectangle;
import component.CSoundPlayer;
import component.CSpriteAnimation;
import component.CUtility;
import component.gameData;

import constants.CPortingValues;

import game.CCanvas;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class CIngameStatePlay {
	/**
	 * Difficulty level, raised in update each time iDistanceCovered passes the LEVEL_UP_DIST
	 * entry; every table lookup clamps the index to 14.
	 */
	private int iLevel;
	private boolean isSoundOn;
        /**
         * Best distance read from gameData slot 13; the notifier slides in on the frame the
         * current distance crosses it.
         */
        private int iLastLongestRun;
        private CSoundPlayer objSoundplayer;
	private CPlayerBike objPlayerBike;
	private boolean isPlayerMoveLeft, isPlayerMoveRight;
	/**
	 * Pixels every scrolling element moves per frame; distance grows by half of it, so a speed of
	 * 9 adds 4 per frame.
	 */
	private int iPanningSpeed;
	private CRectangle rectCollBike;
	private boolean isHeadStart;
	/**
	 * Distance left in the current head start, in the same units as iDistanceCovered; 400 at the
	 * start of a run and 200 after a revive.
	 */
	private int iHeadStartDistance;
	private boolean isSaveMeActive;
	/**
	 * Frames left on the revive offer; it counts down from iMaxSaveMeTime and is reset to it when
	 * the offer closes.
	 */
	private int iSaveTimer;
	private Image imgAamirFace;
        private Image imgSaveMe;
	private int iMaxSaveMeTime;
	private CSpriteAnimation animCoinCollector;
	private CSpriteAnimation animShield;
	private CPowerUps objPowerUps;
	/**
	 * Number of generatePowerUp calls to wait before a power-up may spawn, compared against
	 * iPWUpDelayCounter.
	 */
	private int iPowerUpDelay;
	private int iPWUpDelayCounter;
	private boolean isMagnetActive;
	private boolean isShieldActive;
	private int iMagnetTime, iShieldTime;
	private int iShieldMaxTime, iMagnetMaxTime;
	/**
	 * Set when a power-up should spawn; it stays set while generatePowerUp keeps backing out, so
	 * update retries each frame until a power-up is placed.
	 */
	private boolean shldGnrtPowerUp;
	private Image imgMagnetStrip;
	private Image imgShieldStrip;
	private Image imgGlowPw;
	private Image imgPoliceCar;
	private CPoliceCar objPoliceCar;
	/**
	 * Frames the police car keeps chasing after the first obstacle hit before it gives up.
	 */
	private int iPoliceCarTime;
	private Image imgLightSprite;
	private CSpriteAnimation animLight;
	private CRoadCar objRoadCar;
	/**
	 * Car images by index: 0 to 2 are loaded from car files, 3 is the police car rotated 180
	 * degrees and 4 is the cop bike.
	 */
	private Image imgCars[];
	private int iTotalOtherCars;
	private CObstacle objObstacle;
	/**
	 * True between a first obstacle hit and the end of the resulting chase; a second hit in that
	 * window makes the bike fall.
	 */
	private boolean isFirstCollision;
	private CSpriteAnimation animBlast;
	private Image imgArrObstacles[];
	private Image imgArrHousesL[], imgArrHousesR[];
	/**
	 * House indices below SINGLE_TILE_HOUSE fill one tile row; from SINGLE_TILE_HOUSE up, an even
	 * index and the next odd index form a pair that updateBg places on two adjacent rows.
	 */
	private final int HOUSE_NONE = -1, TOTAL_HOUSES = 10, SINGLE_TILE_HOUSE = 4;
	/**
	 * House index per tile row, parallel to iArrRoadTileQ, with HOUSE_NONE on rows that have no
	 * houses.
	 */
	private int iArrHouseQueL[], iArrHouseQueR[];
	/**
	 * Road tile types; each value is also the index of its image in imgArrRoads.
	 */
	private final int ROAD_NRW = 0, ROAD_BROAD = 1, ROAD_JOINT_UP = 2, ROAD_JOINT_DN = 3;
	/**
	 * Lanes are screen-width quarters from left to right, as returned by getCurrentLaneOfPosition.
	 */
	private final int LANE_1 = 0, LANE_2 = 1, LANE_3 = 2, LANE_4 = 3;
	private Image imgArrRoads[];
	private int iTileHeight;
	/**
	 * Tiles left before the road switches between narrow and broad; when it reaches 1, updateBg
	 * inserts a joint tile.
	 */
	private int iRoadTileCount;
	/**
	 * Number of tile rows kept in each queue: enough to fill the screen plus three, so scrolling
	 * never shows a gap.
	 */
	private int iRoadTileFillCount;
	/**
	 * Road type that updateBg places in new rows until the next switch.
	 */
	private int iCurRoadTile;
	/**
	 * Road type per row, with slot 0 the topmost row drawn at iRoadStartY and each later slot one
	 * tile lower.
	 */
	private int iArrRoadTileQ[];
	/**
	 * Y of the top row, always between -2 and -1 tile heights, since updateBg pulls it back up by
	 * a tile once it reaches -iTileHeight.
	 */
	private int iRoadStartY;
	private int iDistanceCovered;
	private CCoin objArrCoinsets[];
	/**
	 * Number of coin sets alive at once, one per two tile rows of screen height.
	 */
	private int iTotalCoinSetOnScreen;
	private int iCoinCollected;
	private Image imgCoin;
	private CSpriteAnimation animCoin;
	/**
	 * Revives the player owns, read from and saved to gameData slot 16.
	 */
	private int iSaveMePurchaseCount;
	private CFirableAmmo objBullets;
	private Image imgPauseBtn;
	private boolean isPaused;
	private CPauseMenu objPauseMenu;
	private boolean isCtrlInfoActive, isCtrlInfoDone;
	private CControlPopup objControlPopup;
	private Image imgHUDLeftUp, imgHUDLeftDn, imgHUDRight, imgHUDAmmo;
	/**
	 * Height of the upper left HUD image, used as the y of the lower ammo panel.
	 */
	private int iHudLeftHeight;
	/**
	 * Ten digit images cut from one strip, indexed by the digit they draw.
	 */
	private Image stripHUDFont[];
	/**
	 * Frames since the HUD started blinking; drawHUD hides the ammo panel on every fourth value.
	 */
	private int iHUDBlinkCounter;
	private boolean shldBlinkHUD;
        private CIngamePopup objIngamePopup;
        private Image imgNotifire;
        private boolean isShowingNotifire, isNotifireComing;
	/**
	 * iNotifireTimer is the number of frames the notifier holds on screen; iNotifireY is its top
	 * edge, starting fully above the screen.
	 */
	private int iNotifireTimer, iNotifireY;
	private CChopper objChopper;
        /**
         * Score shown at the end of a run: the distance, plus 200 per car and 100 per obstacle
         * destroyed by bullets; coins are added on top when the run ends.
         */
        private int iScore;

	/**
	 * constructor
	 */
	public CIngameStatePlay() {
	}
	
	/**
	 * Loads all comonents
	 * @param loadingCounter - loading count to indicate current loading state
	 */
	public void load( int loadingCounter ) {
		// Each even step loads one slice of the session, so the caller can spread loading over
		// frames; any other value does nothing.
		switch ( loadingCounter ) {
		case 2:
			iLevel = 0;
                        iScore = 0;
			// Three seconds of frames for the revive offer.
			iMaxSaveMeTime = CCanvas.FPS * 3;
			iSaveTimer = iMaxSaveMeTime;
			isSaveMeActive = false;
			iHUDBlinkCounter = 0;
			shldBlinkHUD = false;
			try {				
				imgHUDLeftUp = Image.createImage( "/hud_left_01.png" );
				imgHUDLeftDn = Image.createImage( "/hud_left_02.png" );
				imgHUDRight = Image.createImage( "/hud_right.png" );
				iHudLeftHeight = imgHUDLeftUp.getHeight();
                                
				if ( CIngameManager.getInstance().getCurrentBike() == 1 ) { //Shooting bike
					imgHUDAmmo = Image.createImage( "/hud_bullet.png" );
				} else if ( CIngameManager.getInstance().getCurrentBike() == 2 ) { //Missile bike
					imgHUDAmmo = Image.createImage( "/hud_missiel.png" );
				} else {
					// A null ammo icon hides the whole ammo panel in drawHUD.
					imgHUDAmmo = null;
				}
				
				Image imgFontStrip = Image.createImage( "/hud_font.png" );
				// The strip holds ten equal glyphs side by side, so a 200 px wide strip gives 20
				// px per digit.
				int fontWidth = imgFontStrip.getWidth() / 10;
				int fontHeight = imgFontStrip.getHeight();
				stripHUDFont = new Image[10];
				for ( int i = 0; i < 10; i++ ) {
					stripHUDFont[i] = Image.createImage( imgFontStrip, i * fontWidth, 0, fontWidth, fontHeight, 0 );
				}
				imgFontStrip = null;
			} catch ( Exception e ) {
			}
			break;
		case 4:
			//loading the bg assets
			loadBg();
			// Choppers
			objChopper = new CChopper();
			//Sound player
                        objSoundplayer = new CSoundPlayer();
                        objSoundplayer.loadSound(new String[]{"/sound/siren.mid", "/sound/blast.mid"});
                        // A zero in gameData slot 4 turns sound on; the same slot is read again on
                        // resume from pause.
                        if ( gameData.getData( 4 ) == 0 ) {
				isSoundOn = true;
			} else {
				isSoundOn = false;
			}
			break;
		case 6:
			//player bike and collision rect
			loadPlayer();
			//Car blast animation
			animBlast = new CSpriteAnimation( "/car_blast.png", 4, 2, false, false );
			break;
		case 8:
                        // Starting scroll speed; update raises it by one at selected levels while
                        // it is below 18.
                        iPanningSpeed = 9;
			iCoinCollected = 0;
			iDistanceCovered = 0;
			isFirstCollision = false;
			iSaveMePurchaseCount = gameData.getData( 16 );
                        //Coin sets
			iTotalCoinSetOnScreen = (CCanvas.iScreenH )/ ( iTileHeight << 1 );
			objArrCoinsets = new CCoin[iTotalCoinSetOnScreen];
			//Obstacles
			imgArrObstacles = new Image[4];
			//Coins
			try {
				imgCoin = Image.createImage( "/coin.png" );
				//Obstacles
				imgArrObstacles[0] = Image.createImage( "/traffic_cone.png" );
				imgArrObstacles[1] = Image.createImage( "/manwhole.png" );
				imgArrObstacles[2] = Image.createImage( "/barricade.png" );
				imgArrObstacles[3] = Image.createImage( "/roadblock.png" );
				//Coin animation
				animCoin = new CSpriteAnimation( imgCoin, 4, 2, false, false );
			} catch ( Exception e ) {
			}
			break;
		case 10:
                        //Generating the first set of coins
			for ( int i = 0; i < iTotalCoinSetOnScreen; i++ ) {
				// i << 1 puts set i on every other tile row, so sets start two tiles apart.
				objArrCoinsets[i] = generateCoinSet( i << 1 );
			}
			
                        //loading the save me assets
			try {
                                imgNotifire = Image.createImage( "/longest_run.png" );
                                // Starts the notifier just above the top edge, ready to slide
                                // down.
                                iNotifireY = -imgNotifire.getHeight();
				imgAamirFace = Image.createImage( "/popup_aamir.png" );
                                imgSaveMe = Image.createImage( "/inapp_0.png" );
			} catch ( Exception e ) {
			}
			
                        // The wrapped revive text is computed only once, because unload never
                        // clears strTextRows.
                        if ( strTextRows == null ) {
                                // The wrap width is the screen minus a quarter minus two big-font
                                // heights; a 240 px screen with a 20 px font gives 240 - 60 - 40 =
                                // 140 px.
                                strTextRows = CUtility.getTextRows( "Escape immediately after being caught",
                                                CIngameManager.getInstance().objSmallFont,
                                                CCanvas.iScreenW - ( CCanvas.iScreenW >> 2 ) - CIngameManager.getInstance().objBigFont.getHeight() * 2 );
                        }
			
                        // Top of the revive icon row: half the screen minus a third of a tile and
                        // half a small-font line.
                        iHeightSaveMe = ( CCanvas.iScreenH >> 1 ) - ( ( iTileHeight / 3 ) + ( CIngameManager.getInstance().objSmallFont.getHeight() >> 1 ) );
                        isNotifireComing = false;
			isShowingNotifire = false;
			iNotifireTimer = 1 * CCanvas.FPS;
                        iLastLongestRun = gameData.getData(13);
                        objIngamePopup = new CIngamePopup(imgAamirFace);
			break;
		case 12:
			iTotalOtherCars = 5;
			imgCars = new Image[iTotalOtherCars];
			
			try {
				// iTotalOtherCars - 2 = 3 cars load from files; the last two slots are filled
				// below.
				for ( int i = 0; i < iTotalOtherCars - 2; i++ ) {
					imgCars[i] = Image.createImage( "/car_" + ( i + 1 ) + ".png" );
				}
				imgPoliceCar = Image.createImage( "/car_police.png" );
				//Police light sprite
				imgLightSprite = Image.createImage( "/police_light.png" );
				// The light sprite is rotated 180 degrees before being split into frames, to match
				// the rotated police car in slot 3.
				imgLightSprite = Image.createImage( imgLightSprite, 0, 0, imgLightSprite.getWidth(), imgLightSprite.getHeight(), Sprite.TRANS_ROT180 );
				animLight = new CSpriteAnimation( imgLightSprite, 2, 4, false, false );
				// The road car list gets the rotated police image, while objPoliceCar keeps the
				// unrotated one.
				imgCars[iTotalOtherCars - 2] = Image.createImage( imgPoliceCar, 0, 0, imgPoliceCar.getWidth(), imgPoliceCar.getHeight(), Sprite.TRANS_ROT180 );
				imgCars[iTotalOtherCars - 1] = Image.createImage( "/copbike.png" );
				
				objPoliceCar = new CPoliceCar( imgPoliceCar, CCanvas.iScreenW >> 1 );
			} catch ( Exception e ) {
			}
			break;
		case 14:
			iPoliceCarTime = CCanvas.FPS * 1;
			objBullets = new CFirableAmmo( CIngameManager.getInstance().getCurrentBike() );
			break;
		case 16:
			objPauseMenu = new CPauseMenu();
			objControlPopup = new CControlPopup();
			isCtrlInfoActive =  false;
                        // When gameData slot 2 is at least 3 the control popup is skipped;
                        // otherwise update shows it once at distance 50.
                        if ( gameData.getData( 2 ) >= 3 ) {
				isCtrlInfoDone = true;
			} else {
				isCtrlInfoDone = false;
			}
			isPaused = false;
			try {
				imgPauseBtn = Image.createImage( "/pause_button.png" );
			} catch ( Exception e ) {
			}
			// Every run opens with a 400 unit head start, during which car and obstacle crashes
			// are ignored and no obstacles spawn.
			isHeadStart = true;
			iHeadStartDistance = 400;
			// State 5 is the one used for the whole head start; update and the input handlers
			// restore it instead of 0 while isHeadStart is set.
			objPlayerBike.setPlayerState( 5 );
			break;
		case 18:
			animCoinCollector = new CSpriteAnimation( "/coin_collector.png", 4, 2, false, false );
			animShield = new CSpriteAnimation( "/shield_anim.png", 4, 2, false, false );
			isMagnetActive = false;
			isShieldActive = false;
			// Upgrade levels from gameData slots 7 and 6 index the duration tables; step 20
			// multiplies the values by FPS, so they are in seconds here.
			iShieldMaxTime = CPortingValues.AMOUNT_SHIELD_TIME[gameData.getData( 7 )];
			iMagnetMaxTime = CPortingValues.AMOUNT_MAGNET_TIME[gameData.getData( 6 )];
			// Recomputed in step 20 once the timers hold frame counts.
			iPowerUpDelay = iMagnetTime > iShieldTime ? ( iMagnetTime >> 1 ) : ( iShieldTime >> 1 ); 
			iPWUpDelayCounter = 0;
			try {
				imgMagnetStrip = Image.createImage( "/magnet_strip.png" );
				imgShieldStrip = Image.createImage( "/shield_strip.png" );
				imgGlowPw = Image.createImage( "/powerup_glow.png" );
			} catch ( Exception e ) {
			}
			break;
		case 20:
			iMagnetMaxTime =  CCanvas.FPS * iMagnetMaxTime;
			iShieldMaxTime = CCanvas.FPS * iShieldMaxTime;
			iMagnetTime = iMagnetMaxTime;
			iShieldTime = iShieldMaxTime;
			// Delay is half the longer power-up duration in frames: 5 s magnet and 8 s shield at
			// 30 FPS give 240 >> 1 = 120.
			iPowerUpDelay = iMagnetTime > iShieldTime ? ( iMagnetTime >> 1 ) : ( iShieldTime >> 1 ); 
			break;
		default:
			break;
		}
	}
	
	/**
	 * Starts the sound that needs continous playing
	 */
	public void playStartSound() {
		// Sound 0 is the first file loaded in step 4 and plays looped; the crash, capture and
		// pause paths stop and restart the same index.
		if ( isSoundOn ) {
			objSoundplayer.playSound( 0, true );
		}
	}
	
	/**
	 * Generates a random powerup
	 */
	private void generatePowerUp() {
		// No new power-up while one is running; shldGnrtPowerUp stays set, so the spawn is retried
		// once the effect ends.
		if ( isShieldActive || isMagnetActive ) {
			return;
		}
		// The counter advances only on calls, which happen at level-interval points or on retries
		// while shldGnrtPowerUp is set.
		iPWUpDelayCounter++;
		
		//Delay checking
		if ( iPWUpDelayCounter < iPowerUpDelay ) {
			return;
		}
		
		//Coin sets checking
		for ( int i = 0; i < iTotalCoinSetOnScreen; i++ ) {
			// Any coin set still inside the spawn band at the top of the road would overlap a new
			// item, so the spawn waits.
			if ( objArrCoinsets[i].getPosY() < ( iRoadStartY + iPanningSpeed ) ) {
				return;
			}
		}
		//Obstacle checking
		if ( objObstacle != null && ( objObstacle.iPosY + objObstacle.iHeigth ) <= 0 ) {
			return;
		}
		
		//getting the lane index to be placed in
		int iLaneIndex = CUtility.getRandomNumberInRange( 0, 100 ) % 4;
		if ( iArrRoadTileQ[0] != ROAD_BROAD ) {
			iLaneIndex  = ( CUtility.getRandomNumberInRange( 0, 100 ) % 2 ) + 1;
		}
		
		int type = CUtility.getRandomNumberInRange( 0, 100 ) % 2;
		
		//Check for same lane of bike
		if ( iLaneIndex == getCurrentLaneOfPosition( objPlayerBike.iPosX ) ) {
			if ( iLaneIndex == LANE_2 ) {
				iLaneIndex = LANE_3;
			} else {
				iLaneIndex = LANE_2;
			}
		}
		
		// LANE_4 is pulled in to LANE_3, so a power-up never spawns in the rightmost lane.
		if ( iLaneIndex == LANE_4 ) {
			iLaneIndex = LANE_3;
		}
		
		if ( type == 0 ) {
			// Type 0 is the magnet and type 1 the shield, matching the flags set when update sees
			// it collected. Its x is (lane + 1) quarters, so LANE_2 on a 240 px screen gives 120.
			objPowerUps = new CPowerUps( type, imgMagnetStrip, imgGlowPw, ( iLaneIndex + 1 ) * ( CCanvas.iScreenW >> 2 ), iRoadStartY );
		} else {
			objPowerUps = new CPowerUps( type, imgShieldStrip, imgGlowPw, ( iLaneIndex + 1 ) * ( CCanvas.iScreenW >> 2 ), iRoadStartY );
		}
		
		// Clearing both stops update from calling this again until the next level interval point.
		iPWUpDelayCounter = 0;
		shldGnrtPowerUp = false;
	}
	
	/**
	 * Generates one of the obstacles which are having collision
	 */
	private void generateObstacle() {
		//Checking for start of obstacles only after x mts of player has started the game
		if ( ( iLevel < 14 && ( iDistanceCovered - 400 ) < ( CPortingValues.LEVEL_UP_DIST[iLevel] >> 2 ) ) ||
				( iLevel >= 14 && ( iDistanceCovered - 400 ) < ( CPortingValues.LEVEL_UP_DIST[14] >> 2 ) ) ) { //Adding initial space for safety of player as no other obstacle appears before this distance
			// Obstacles start only once distance beyond the 400 head start passes a quarter of the
			// level distance; with a table entry of 2000 that is distance 900.
			return;
		}
		//Coin sets checking
		for ( int i = 0; i < iTotalCoinSetOnScreen; i++ ) {
			// Same top-band check as for power-ups, so an obstacle never spawns on top of a new
			// coin set.
			if ( objArrCoinsets[i].getPosY() < ( iRoadStartY + iPanningSpeed ) ) {
				return;
			}
		}
		//getting the lane index to be placed in
		int iLaneIndex = CUtility.getRandomNumberInRange( 0, 100 ) % 4;
		if ( iArrRoadTileQ[0] != ROAD_BROAD ) {
			iLaneIndex  = ( CUtility.getRandomNumberInRange( 0, 100 ) % 2 ) + 1;
		}
		
		//randomly getting the type
		int iType;
		// The type pool grows with level: levels 0 to 2 give only type 0, 3 to 5 types 0 and 1, 6
		// to 10 types 0 to 2, and 11 and above all four.
		if ( iLevel > 10 ) {
			iType = CUtility.getRandomNumberInRange( 0, 100 ) % 4;
		} else if ( iLevel > 5 ) {
			iType = CUtility.getRandomNumberInRange( 0, 100 ) % 3;
		} else if ( iLevel > 2 ) {
			iType = CUtility.getRandomNumberInRange( 0, 100 ) % 2;
		} else {
			iType = 0;
		}
		
		//TYPE 0 will always be on single road , rest can occur anywhere
		if ( iType == 0 ) {
			// Type 0 goes to LANE_2 on a narrow top row, or to one of LANE_1 to LANE_3 on a broad
			// one, and skips the road car check.
			if ( iArrRoadTileQ[0] != ROAD_BROAD ) {
				iLaneIndex = LANE_2;
			} else {
				iLaneIndex = CUtility.getRandomNumberInRange( 0, 100 ) % 3;
			}
		} else {
			// Other types move out of the road car's lane the same way generatePowerUp moves out
			// of the bike's lane.
			if ( objRoadCar != null && iLaneIndex == getCurrentLaneOfPosition( objRoadCar.iPosX ) ) {
				if ( iLaneIndex == LANE_2 ) {
					iLaneIndex = LANE_3;
				} else {
					iLaneIndex = LANE_2;
				}
			}
		}
		
		//Usual powerups will be modified as well if occupied
		if ( iType != 0 ) {
			// A power-up still above the screen in the chosen lane is shifted one quarter toward
			// the centre so the two don't overlap.
			if ( objPowerUps != null && ( objPowerUps.iY + objPowerUps.iHeight ) < 0 && iLaneIndex == getCurrentLaneOfPosition( objPowerUps.iX ) ) {
				if ( iLaneIndex == LANE_1 || iLaneIndex == LANE_2 ) {
					objPowerUps.iX += ( CCanvas.iScreenW >> 2 );
				} else if ( iLaneIndex == LANE_3 || iLaneIndex == LANE_4 ) {
					objPowerUps.iX -= ( CCanvas.iScreenW >> 2 );
				}
			}
		}
		
		//Generating the obstacle
		objObstacle = new CObstacle( imgArrObstacles[iType], iType, (iLaneIndex + 1) * ( CCanvas.iScreenW >> 2  ), iRoadStartY, animBlast );
	}

	/**
	 * Loads player assets
	 */
	private void loadPlayer() {
		objPlayerBike = new CPlayerBike();
		isPlayerMoveLeft = false;
		isPlayerMoveRight = false;
		// The bike's position is its bottom centre, so the box starts half a width left of it and
		// one height above it; update refreshes x, y and width each frame.
		rectCollBike = new CRectangle( objPlayerBike.iPosX - ( objPlayerBike.iWidth >> 1 ), objPlayerBike.iPosY - objPlayerBike.iHeight, objPlayerBike.iWidth, objPlayerBike.iHeight );
	}

	/**
	 * Creates a coin set and returns it
	 * @param iTileIndex - tile index to be placed
	 * @return CCoin - new coin set
	 */
	private CCoin generateCoinSet( int iTileIndex ) {
		int iPattern = -1;
		int iLaneIndex, coinX;
		//Generating the coinsets seperate for each tile type
		if ( iArrRoadTileQ[iTileIndex] == ROAD_BROAD ) {
			do {
				iLaneIndex = CUtility.getRandomNumberInRange( 0, 100 ) % 4;
				// Coin x is the lane centre: on a 240 px screen LANE_3 gives 2 × 60 + 30 = 150.
				coinX = ( iLaneIndex * ( CCanvas.iScreenW >> 2 ) ) + ( CCanvas.iScreenW >> 3 );
			} while ( objObstacle != null && iLaneIndex == getCurrentLaneOfPosition( objObstacle.iPosX ) ); //Checking the position not to collide with obstacle
		} else { // Only center lanes
			do {
				iLaneIndex = ( CUtility.getRandomNumberInRange( 0, 100 ) % 2 ) + 1;
				coinX = ( iLaneIndex * ( CCanvas.iScreenW >> 2 ) ) + ( CCanvas.iScreenW >> 3 );
			} while ( objObstacle != null && iLaneIndex == getCurrentLaneOfPosition( objObstacle.iPosX ) ); //Checking the position not to collide with obstacle
		}
		// Row iTileIndex of the queue, measured from the current road top.
		int coinY = iTileIndex * iTileHeight + iRoadStartY;
		
		//Generating coin pattern randomly with checks of road type
		do {
			// Draws patterns 0 to 6 until one suits the lane and road: 3 and 4 are rejected in
			// edge lanes, 5 and 6 off broad rows, 6 in LANE_1, 5 in LANE_4, and 3 and 4 while the
			// obstacle is at or above -iTileHeight - iRoadStartY. On a broad row in LANE_1 that
			// leaves 0, 1, 2 and 5.
			int iTmp = CUtility.getRandomNumberInRange( 0, 100 ) % 7;
			if ( ( iTmp == 3 || iTmp == 4 ) && 
					( iLaneIndex == LANE_1 || iLaneIndex == LANE_4 ) ) { //Horizontal pattern cannot be genelated in edge lanes
				iPattern = -1;
			} else if ( ( iTmp == 5 || iTmp == 6 ) &&
					iArrRoadTileQ[iTileIndex] != ROAD_BROAD )  { //V patterns only on broad road
				iPattern = -1;
			} else if ( iTmp == 6 && iLaneIndex == LANE_1 ) {
				iPattern = -1;
			} else if ( iTmp == 5 && iLaneIndex == LANE_4 ) {
				iPattern = -1;
			} else if ( objObstacle != null ) {
				if ( objObstacle.iPosY <= ( -iTileHeight - iRoadStartY ) && ( iTmp == 3 || iTmp == 4 ) ) {
					iPattern = -1;
				} else {
					iPattern = iTmp;
				}
			} else {
				iPattern = iTmp;
			}			
		} while ( iPattern == -1 ); //Generating pattern until valid one is not found
		
		return new CCoin( imgCoin, iPattern, coinX, coinY );
	}
	
	/**
	 * Loads bg assets
	 */
	private void loadBg() {
		//loading road assests
		imgArrRoads = new Image[4];
		imgArrRoads[0] = CUtility.getFlippedRGBImageAdded( "/roadnarrow.png" );
		imgArrRoads[1] = CUtility.getFlippedRGBImageAdded( "/roadbroad.png" );
		imgArrRoads[2] = CUtility.getFlippedRGBImageAdded( "/roadjoint.png" );
		// The downward joint is the upward joint rotated 180 degrees, so only three road files are
		// loaded.
		imgArrRoads[3] = Image.createImage( imgArrRoads[2], 0, 0, imgArrRoads[2].getWidth(), imgArrRoads[2].getHeight(), Sprite.TRANS_ROT180 );
		// All road tiles are assumed to share the narrow tile's height; every row position and
		// lane calculation uses it.
		iTileHeight = imgArrRoads[0].getHeight();
		//Creating a random queue of roads for bg 
		iCurRoadTile = 0;
		// The first switch away from narrow road comes after a random count in the range 2 to 7
		// drawn by CUtility.
		iRoadTileCount = CUtility.getRandomNumberInRange( 2, 7 );
		// A 320 px screen with 40 px tiles gives 8 + 3 = 11 rows.
		iRoadTileFillCount = ( CCanvas.iScreenH / iTileHeight )  + 3;
		iArrRoadTileQ = new int[iRoadTileFillCount];
		for ( int i = 0; i < iRoadTileFillCount; i++ ) {
			// The session starts on an all-narrow road, matching iCurRoadTile = ROAD_NRW.
			iArrRoadTileQ[i] = 0;
		}
		// Starting two tiles above the screen leaves room for rows to be added at the top before
		// they scroll into view.
		iRoadStartY = -( iTileHeight << 1  );
		
		//Loading the houses bg assests
		imgArrHousesL = new Image[TOTAL_HOUSES];
		imgArrHousesR = new Image[TOTAL_HOUSES];
		try {
			for ( int i = 0; i < TOTAL_HOUSES; i++ ) {
				imgArrHousesL[i] = Image.createImage( "/house_" + ( i + 1 ) + ".png" );
				// Right-side houses are mirrored copies of the left ones.
				imgArrHousesR[i] = Image.createImage( imgArrHousesL[i], 0, 0, imgArrHousesL[i].getWidth(), imgArrHousesL[i].getHeight(), Sprite.TRANS_MIRROR );
			}
		} catch ( Exception e ) {
		}
		//Creating random queue of houses
		iArrHouseQueL = new int[iRoadTileFillCount];
		iArrHouseQueR = new int[iRoadTileFillCount];
		for ( int i = 0; i < iRoadTileFillCount; i++ ) {
			// Every row is narrow at this point, so each gets a single-tile house pair: the left
			// one differs from the row above, and the right one differs from its left neighbour.
			if  ( iArrRoadTileQ[i] == ROAD_NRW ) { //When there is road down
				do {
					iArrHouseQueL[i] = CUtility.getRandomNumberInRange( 0, 50 ) % SINGLE_TILE_HOUSE;
				} while ( i > 0 && iArrHouseQueL[i] == iArrHouseQueL[i - 1] );
			
				do {
					iArrHouseQueR[i] = CUtility.getRandomNumberInRange( 0, 25 ) % SINGLE_TILE_HOUSE;
				} while ( iArrHouseQueR[i] == iArrHouseQueL[i] );
			} else {//When there is no road down
				iArrHouseQueL[i] = HOUSE_NONE;
				iArrHouseQueR[i]  = HOUSE_NONE;
			}
		}
	}
	
	/**
	 * Sets the other normal vehicles on the road
	 */
	private void generateRoadCar() {
		//Checking for start of this car after  x mt of player has started the game
		if ( ( iLevel < 14 && ( iDistanceCovered - 400 ) < ( CPortingValues.LEVEL_UP_DIST[iLevel] >> 1 ) ) || 
				( iLevel >= 14 && ( iDistanceCovered - 400 ) < ( CPortingValues.LEVEL_UP_DIST[14] >> 1 ) ) ) { //Adding initial space for safety of player as no other obstacle appears before this distance
			return;
		}

		//Randomly generating lanes
		int iLaneIndex = getCurrentLaneOfPosition( objPlayerBike.iPosX - 1 ) - ( CUtility.getRandomNumberInRange( 0, 100 ) % 2 );
		if ( iLaneIndex <= LANE_1 ) {
			iLaneIndex = LANE_2;
		} else if ( iLaneIndex == LANE_4 ) {
			iLaneIndex = LANE_3;
		}		
		//Check for same lane as that of obstacle
		if ( objObstacle != null && iLaneIndex == getCurrentLaneOfPosition( objObstacle.iPosX ) ) {
			if ( iLaneIndex == LANE_1 ) {
				iLaneIndex = LANE_2;
			} else if ( iLaneIndex == LANE_2 ) {
				iLaneIndex = LANE_3;
			} else if ( iLaneIndex == LANE_3 ) {
				iLaneIndex = LANE_2;
			}
		}
		
		// The car spawns above the screen, so the road type is read at y = -iTileHeight.
		int iTileType = getCurrentTileType( -iTileHeight );
		int iPosX = ( iLaneIndex * ( CCanvas.iScreenW >> 2 ) ) + ( CCanvas.iScreenW >> 3 );
		// Off a broad road the car is forced to the centre of LANE_2 or LANE_3, whichever side it
		// was on.
		if ( iTileType != ROAD_BROAD ) {
			if ( iLaneIndex > LANE_2 ) {
				iPosX = ( LANE_3 * ( CCanvas.iScreenW >> 2 ) ) + ( CCanvas.iScreenW >> 3 );
			} else {
				iPosX = ( LANE_2 * ( CCanvas.iScreenW >> 2 ) ) + ( CCanvas.iScreenW >> 3 );
			}
		}
		
		//Determining the car index based on level
		int iCarIndex = 0;
		// Below level 5 the index is 0 or 1. From level 10, when the previous car was not a cop
		// car, any of the five is possible, including the two police images. Otherwise 0 to 2.
		// This keeps two cop cars from coming in a row.
		if ( iLevel < 5 ) {
			iCarIndex = CUtility.getRandomNumberInRange( 0, 100 ) % ( iTotalOtherCars - 3 );
		} else if ( iLevel >= 10 && ( objRoadCar == null || !objRoadCar.isCopCar() ) ) {
			iCarIndex = CUtility.getRandomNumberInRange( 0, 100 ) % iTotalOtherCars;
		} else {
			iCarIndex = CUtility.getRandomNumberInRange( 0, 100 ) % ( iTotalOtherCars - 2 );
		}
		//Releasing the previous car
		if ( objRoadCar != null ) {
			objRoadCar.unload();
			objRoadCar = null;
		}
		//Generating the road car
		objRoadCar = new CRoadCar( iCarIndex, imgCars[iCarIndex], iPosX, -( iTileHeight << 1 ), iPanningSpeed >> 1, animBlast, animLight );
	}
	
	/**
	 * unload the whole assets
	 */
	public void unload() {
		//Reseting everything
		iArrRoadTileQ = null;
		imgArrRoads = null;
		imgArrHousesR = null;
		imgArrHousesL = null;
		iArrHouseQueL = null;
		iArrHouseQueR = null;
		// Drops references so the images can be collected; strTextRows is kept, which is why step
		// 10 checks it for null.
		for ( int i = 0; i < iTotalOtherCars; i++ ) {
			imgCars[i] = null;
		}
		imgCars = null;
		imgPoliceCar = null;
		if ( objArrCoinsets != null ) {
			for ( int i = 0; i < objArrCoinsets.length; i++ ) {
				objArrCoinsets[i] = null;
			}
			objArrCoinsets = null;
		}
		objBullets = null;
		if ( objObstacle != null ) {
			objObstacle.unload();
		}
		objObstacle = null;
		if ( objPauseMenu != null ) {
			objPauseMenu.unload();
		}
		objPauseMenu = null;
		if ( objControlPopup != null ) {
			objControlPopup.unload();
		}
		objControlPopup = null;
		if ( objPlayerBike != null ) {
			objPlayerBike.unload();
		}
		objPlayerBike = null;
		if ( objPoliceCar != null ) {
			objPoliceCar.unload();
		}
		objPoliceCar = null;
		if ( objRoadCar != null ) {
			objRoadCar.unload();
		}
		objRoadCar = null;
                if(objSoundplayer != null) {
                    objSoundplayer.unloadSound();
                }
                imgNotifire = null;
                objSoundplayer = null;
                imgSaveMe = null;
	}

	public void update() {
                // The whole world is frozen while paused or while the control popup is showing.
                if ( isPaused || isCtrlInfoActive ) {
			return;
		}
		
		// The world only scrolls while the bike is upright; after a crash, only the fall
		// animation, police, revive and popups advance.
		if ( !objPlayerBike.isPlayerFalling ) {
			// updating bg
			updateBg();
			
			// Checking for headstart
			if ( isHeadStart ) {
				// During the head start distance and the remaining head start move together, so
				// 400 units at speed 9 last 400 / 4 = 100 frames.
				iDistanceCovered += ( iPanningSpeed >> 1 );
				iHeadStartDistance -= ( iPanningSpeed >> 1 );	
                                iScore = iDistanceCovered;
				// The control popup appears once, at distance 50, and puts the bike back into the
				// head start state.
				if ( !isCtrlInfoDone && iDistanceCovered >= 50 ) {//showing control info
					isCtrlInfoActive = true;
					isCtrlInfoDone = true;
					objPlayerBike.setPlayerState( 5 );
				} else if ( iHeadStartDistance <= 0 ) { //Headstart ends here
                                        System.out.println("Headstart ends here ...");
					isHeadStart = false;
					objPlayerBike.setPlayerState( 0 );
					
					//Showing the popup
					if ( objBullets.getType() != 0 && iDistanceCovered <= ( 400 + iPanningSpeed ) ) {
						objIngamePopup.show( true );
					}
				}
			} else {
				iDistanceCovered += ( iPanningSpeed >> 1 );
                                iScore = iDistanceCovered;
				// Level progresss after running some distance
				if ( iLevel < 14 ) {
					//Generating the powerups
					if ( iDistanceCovered % CPortingValues.LEVEL_UP_DIST[iLevel] >= 0 && iDistanceCovered % CPortingValues.LEVEL_UP_DIST[iLevel] < iPanningSpeed ) {
						shldGnrtPowerUp = true;
						generatePowerUp();
					}
				} else {
					//Generating the powerups
					if ( iDistanceCovered % CPortingValues.LEVEL_UP_DIST[14] >= 0 && iDistanceCovered % CPortingValues.LEVEL_UP_DIST[14] < iPanningSpeed ) {
						shldGnrtPowerUp = true;
						generatePowerUp();
					}
				}
				
				if ( iLevel < 14 ) { //Checking for level up
					if ( iDistanceCovered >= CPortingValues.LEVEL_UP_DIST[iLevel] ) {						
						if ( iPanningSpeed < 18 ) {
							// Speed rises by one only at the listed levels and only while it is
							// below 18.
							if ( ( iLevel > 0 && iLevel <= 4 ) || iLevel == 11 || iLevel == 15 ) {
								iPanningSpeed++;								
							}
						}
						iLevel++;
                                                //Showing chopper for each level
						objChopper.show();
					}
				} else {
					// Past level 14 the threshold grows by 5000 per level from LEVEL_UP_DIST[14],
					// which is the exact threshold at iLevel 16.
					if ( iDistanceCovered >= ( CPortingValues.LEVEL_UP_DIST[14] + ( ( iLevel - 15 - 1 ) * 5000 ) ) ) {
						if ( iPanningSpeed < 18 ) {
							if ( iLevel >= 16 ) {
								iPanningSpeed++;	
							}
						}
						iLevel++;
                                                //Showing chopper for each level
						objChopper.show();
					}
				}
                                
                                //Showing notifier for longest run
                                if( iLastLongestRun > iDistanceCovered && iLastLongestRun <= ( iDistanceCovered + iPanningSpeed ) ) {
                                    isShowingNotifire = true;
                                    isNotifireComing = true;
                                }
			}
			
			//Obstacle generation (for all types any lane generation if this obstacle is not appeared )
			if ( !isHeadStart && objObstacle == null ) { //Randomly generated for any obstacles
				// Obstacles are offered once per 400 units, on the frames where distance mod 400
				// is within one speed step of zero.
				if ( ( iDistanceCovered % 400 ) <= iPanningSpeed ) {
					generateObstacle();
				}
			}
			
			//Updating the bike
			objPlayerBike.update();
		} else {
			// Once the fall animation has ended the bike stops updating, so update can wait on
			// isAnimEnd for the capture.
			if ( !objPlayerBike.isAnimEnd() ) {
				objPlayerBike.update();
			}
		}
		
		//Updating the bullets
                objBullets.update( iPanningSpeed );
                
                //Updating the notifire
		if ( isShowingNotifire ) {
			// The notifier slides down 2 px per frame until its top reaches 0, holds for
			// iNotifireTimer frames, then slides back up until fully hidden.
			if ( isNotifireComing && iNotifireY < 0 ) {
				iNotifireY += 2;
			} else if( isNotifireComing && iNotifireY >= 0 ) {
				iNotifireTimer--;
				if ( iNotifireTimer <= 0 ) {
					isNotifireComing = false;					
				}
			} else {
				if ( iNotifireY > -imgNotifire.getHeight() ) {
					iNotifireY -= 2;
				} else { //Removing the notifire
					isShowingNotifire = false;
				}
			}
		}
                
		if ( !objPlayerBike.isPlayerFalling ) {
			//If player is moving left
			if ( isPlayerMoveLeft && objPlayerBike.iPosX - objPlayerBike.iBikeLRSpeed - ( objPlayerBike.iWidth >> 2 ) > getLeftCollitionOfTile( getCurrentTileType( objPlayerBike.iPosY - ( objPlayerBike.iHeight >> 1 ) ) ) &&
					( objRoadCar == null || !isSideCollideWithCar() || ( objPlayerBike.iPosX - objPlayerBike.iBikeLRSpeed - ( objPlayerBike.iWidth >> 2 ) ) < ( objRoadCar.iPosX - ( objRoadCar.iWidth >> 1 ) ) ) &&
					( objObstacle == null || !isSideCollideWithObstacle() || ( objPlayerBike.iPosX - objPlayerBike.iBikeLRSpeed - ( objPlayerBike.iWidth >> 1 ) ) < objObstacle.iPosX ) ) {
				objPlayerBike.iPosX -= objPlayerBike.iBikeLRSpeed;
			} else if ( isPlayerMoveRight && objPlayerBike.iPosX + objPlayerBike.iBikeLRSpeed + ( objPlayerBike.iWidth >> 2 ) < getRightCollitionOfTile( getCurrentTileType( objPlayerBike.iPosY - ( objPlayerBike.iHeight >> 1 ) ) ) &&
					( objRoadCar == null || !isSideCollideWithCar() || ( objPlayerBike.iPosX + objPlayerBike.iBikeLRSpeed + ( objPlayerBike.iWidth >> 2 ) ) > ( objRoadCar.iPosX + ( objRoadCar.iWidth >> 1 ) ) ) &&
					( objObstacle == null || !isSideCollideWithObstacle() || ( objPlayerBike.iPosX + objPlayerBike.iBikeLRSpeed + ( objPlayerBike.iWidth >> 1 ) ) > objObstacle.iPosX + objObstacle.iWidth ) ) {
				objPlayerBike.iPosX += objPlayerBike.iBikeLRSpeed;
			}
			
			// Touching the road edge ends the move and puts the bike back into its riding state, 5
			// during the head start or 0 otherwise.
			if ( isPlayerMoveLeft && objPlayerBike.iPosX - objPlayerBike.iBikeLRSpeed - ( objPlayerBike.iWidth >> 2 ) <= getLeftCollitionOfTile( getCurrentTileType( objPlayerBike.iPosY - ( objPlayerBike.iHeight >> 1 ) ) ) ) {
				isPlayerMoveLeft = false;
				if ( isHeadStart ) {
					objPlayerBike.setPlayerState( 5 );
				} else {
					objPlayerBike.setPlayerState( 0 );	
				}
			} else if ( isPlayerMoveRight && objPlayerBike.iPosX + objPlayerBike.iBikeLRSpeed + ( objPlayerBike.iWidth >> 2 ) >= getRightCollitionOfTile( getCurrentTileType( objPlayerBike.iPosY - ( objPlayerBike.iHeight >> 1 ) ) ) ) {
				isPlayerMoveRight = false;
				if ( isHeadStart ) {
					objPlayerBike.setPlayerState( 5 );
				} else {
					objPlayerBike.setPlayerState( 0 );	
				}
			}
			
			//checking for road collision
			if ( isFrontCollideWithRoad() ) {
				// Falls use state 3 in the left two lanes and state 4 in the right two.
				if ( getCurrentLaneOfPosition( objPlayerBike.iPosX ) <= LANE_2 ) {
					objPlayerBike.setPlayerState( 3 );
				} else {
					objPlayerBike.setPlayerState( 4 );
				}
				objPlayerBike.isPlayerFalling = true;
				objPoliceCar.capturePlayer( objPlayerBike.iPosY );
				if ( isShieldActive ) {
					isShieldActive = false;
					iShieldTime = iShieldMaxTime;
				}
				if ( isMagnetActive ) {
					isMagnetActive = false;
					iMagnetTime= iMagnetMaxTime;
				}
				
				if ( isSoundOn )
					objSoundplayer.playSound( 0, true );
			} else if ( !isHeadStart && isFrontCollideWithCar() && !isShieldActive ) {
				objRoadCar.isCollided = true;
				if ( getCurrentLaneOfPosition( objPlayerBike.iPosX ) <= LANE_2 ) {
					objPlayerBike.setPlayerState( 3 );
				} else {
					objPlayerBike.setPlayerState( 4 );
				}
				objPlayerBike.isPlayerFalling = true;
				objPoliceCar.capturePlayer( objPlayerBike.iPosY );
				if ( isMagnetActive ) {
					isMagnetActive = false;
					iMagnetTime = iMagnetMaxTime;
				}
				
				if ( isSoundOn )
					objSoundplayer.playSound( 0, true );
			} else if ( !isHeadStart && isFrontCollideWithObstacle() && !isShieldActive ) {
				// A terminating obstacle makes the bike fall at once; any other obstacle only does
				// so on a second hit while the first-hit chase is still running.
				if ( objObstacle.checkTerminatingObstacle() || ( objPlayerBike.shouldFall && isFirstCollision ) ) {
					if ( getCurrentLaneOfPosition( objPlayerBike.iPosX ) <= LANE_2 ) {
						objPlayerBike.setPlayerState( 3 );
					} else {
						objPlayerBike.setPlayerState( 4 );
					}
					objPlayerBike.isPlayerFalling = true;
					objPoliceCar.capturePlayer( objPlayerBike.iPosY );
					if ( isMagnetActive ) {
						isMagnetActive = false;
						iMagnetTime = iMagnetMaxTime;
					}
					if ( isSoundOn )
						objSoundplayer.playSound( 0, true );
					isFirstCollision = false;
					objPlayerBike.shouldFall = false;
				} else if ( !objPlayerBike.shouldFall && !isFirstCollision ) {
					// The first hit starts a three-second police chase and shows the warning
					// popup; the police countdown further down clears these flags when it runs
					// out.
					objPlayerBike.shouldFall = true;
					isFirstCollision = true;
					iPoliceCarTime = CCanvas.FPS * 3;	
					objPoliceCar.show( objPlayerBike.iPosX );
					objPlayerBike.setPlayerState( 6 );
					//Showing the popup
						objIngamePopup.show( false );
					
					if ( isSoundOn )
						objSoundplayer.playSound( 0, true );
				}
			}			
		} else {
			// After the fall animation ends and the police car has captured the bike: with no
			// revives left the run ends, scoring iScore + 20 per coin, so 1500 with 30 coins gives
			// 2100; otherwise the revive offer opens.
			if ( !isSaveMeActive && objPlayerBike.isAnimEnd() && objPoliceCar.isCaptured() ) {
                            if ( isSoundOn ) 
                                objSoundplayer.stopSound( 0 );
				if ( iSaveMePurchaseCount <= 0 ) {
					CIngameManager.getInstance().setRidingData( ((iScore + (iCoinCollected * 20))) , iCoinCollected, iDistanceCovered, objBullets.iAmmoCount );
					CIngameManager.getInstance().switchToStates( 1 );
					return;
				}
				isSaveMeActive = true;
			} else if ( isSaveMeActive ) {				
				// The revive offer runs down iSaveTimer; reaching zero ends the run with the same
				// score formula.
				iSaveTimer--;
				animCoin.update();
				if ( iSaveTimer == 0 ) {
					isSaveMeActive = false;
					iMaxSaveMeTime = CCanvas.FPS * 3;
					iSaveTimer = iMaxSaveMeTime;
					CIngameManager.getInstance().setRidingData( (iScore + (iCoinCollected * 20)), iCoinCollected, iDistanceCovered, objBullets.iAmmoCount );
					CIngameManager.getInstance().switchToStates( 1 );
					return;
				}
			}
		}
		//Updating police car
		objPoliceCar.update( objPlayerBike.iPosX, objPlayerBike.iBikeLRSpeed );
		//Checking for chasing 
		if ( objPoliceCar.checkChasingPlayer() ) { //Taking a break
			iPoliceCarTime--;
			if ( iPoliceCarTime == 0 ) {
				if ( isSoundOn ) 
					objSoundplayer.stopSound( 0 );
				objPoliceCar.hide();
				objPlayerBike.shouldFall = false;
				isFirstCollision = false;
				iPoliceCarTime = CCanvas.FPS * 3;
				if ( !isHeadStart ) {
					objPlayerBike.setPlayerState( 0 );	
				}
			}
		} else if ( !objPoliceCar.isVisible() ) {
				objPlayerBike.shouldFall = false;
				isFirstCollision = false;
		}
		
		//Road cars
		if ( objRoadCar != null ) {
			if ( !objPlayerBike.isPlayerFalling ) {
                                // update returns false once the car has left the screen, and a new
                                // one is spawned in its place.
                                if ( !objRoadCar.update( iPanningSpeed ) ) { //Regeneration
					generateRoadCar();                            
                                } else {
                                    //Checking for bullet collision
                                    if( !objRoadCar.checkDestroying() && !objRoadCar.checkDestroyed() ) {
                                        // The car's box is centred on iPosX. When decreaseHealth
                                        // returns false the car scores 200 and plays the second
                                        // loaded sound.
                                        if ( objBullets.checkBulletColl( objRoadCar.iPosX - ( objRoadCar.iWidth >> 1 ), objRoadCar.iPosY, objRoadCar.iWidth , objRoadCar.iHeigth ) ) {
                                            if ( !objRoadCar.decreaseHealth( objBullets.iDamage ) ) {
                                                iScore += 200;
                                                //Bullet and obstacle collision audio cue
                                                if( isSoundOn )
                                                    objSoundplayer.playSound( 1, false );
                                            }
                                        }
                                    }  else {
                                        // A car that has finished its destruction is replaced at
                                        // once.
                                        if ( objRoadCar.checkDestroyed() ) {
                                            generateRoadCar();
                                        }
                                    }
                                }
			} else {
				objRoadCar.update( 0 );
			}
		} else { //Generation
			generateRoadCar();
		}
		//Obstacles
		if ( objObstacle != null ) {
			if ( !objPlayerBike.isPlayerFalling ) {
				// Only obstacle types 0 and 2 can be shot, using a bullet box twice the obstacle's
				// height; a hit that makes decreaseHealth return false scores 100.
				if ( !objObstacle.update( iPanningSpeed ) ) { //Regeneration
					generateObstacle();                            
				} else if ( !objObstacle.checkDestroying() && ( objObstacle.getType() == 2 || objObstacle.getType() == 0 )
						//Checking for bullet collision
						&& objBullets.checkBulletColl( objObstacle.iPosX, objObstacle.iPosY, objObstacle.iWidth, objObstacle.iHeigth << 1 )
						&& !objObstacle.decreaseHealth( objBullets.iDamage ) ) {
                                        if ( isSoundOn )
                                            objSoundplayer.playSound( 1, false );
                                        iScore += 100;
                                } else if ( objObstacle.checkDestroyed() ) {
                                    generateObstacle();
                                }
			} else {
				objObstacle.update( 0 );
			}
		} else if ( !isHeadStart ) { //Generation
			generateObstacle();
		}
		
		//Update the power us
		if ( objPowerUps != null ) {
			if (!objPlayerBike.isPlayerFalling) {
				//Player touched the power up
				if (objPowerUps.update(iPanningSpeed) && objPowerUps.isCollected(objPlayerBike.iPosX - (objPlayerBike.iWidth >> 1), objPlayerBike.iPosY - objPlayerBike.iHeight, objPlayerBike.iWidth, objPlayerBike.iHeight)) {
                                        if ( objPowerUps.getType() == 0 ) {
                                            isMagnetActive = true;
                                        } else {
                                            isShieldActive = true;
                                        }
                                        objPowerUps = null;
				} else if (objPowerUps.iY > CCanvas.iScreenH) {
                                        objPowerUps = null;
                                        shldGnrtPowerUp = false;
				}
			} else {
				objPowerUps.update(0);	
			}
		} else if ( shldGnrtPowerUp ) { //Generation
			generatePowerUp();
		}
		
		// Each active effect counts down one frame at a time and resets to its full duration when
		// it ends, ready for the next pickup.
		if ( isMagnetActive ) {
			iMagnetTime--;
			animCoinCollector.update();
			if ( iMagnetTime <= 0 ) {
				iMagnetTime = iMagnetMaxTime;
				isMagnetActive = false;					
			}
		}
		if ( isShieldActive ) {
			iShieldTime--;
			animShield.update();
			if ( iShieldTime <= 0 ) {
				iShieldTime = iShieldMaxTime;
				isShieldActive = false;
			}
		}
		
		if ( !objPlayerBike.isPlayerFalling ) {
			// With the magnet on, each coin set is pulled toward the bike's top centre before
			// coins are moved and counted.
			if ( isMagnetActive ) {
                            for ( int i = 0; i < iTotalCoinSetOnScreen; i++ ) {
                                objArrCoinsets[i].attractCoin(objPlayerBike.iPosX, iPanningSpeed, (objPlayerBike.iPosY - objPlayerBike.iHeight ));
                            }
                            rectCollBike.iX = objPlayerBike.iPosX - (objPlayerBike.iWidth >> 1);
                            // The coin box starts 2 px below the bike's top edge.
                            rectCollBike.iY = (objPlayerBike.iPosY - objPlayerBike.iHeight) + 2;
                            rectCollBike.iW = objPlayerBike.iWidth;
                        } else {
                            rectCollBike.iX = objPlayerBike.iPosX - (objPlayerBike.iWidth >> 1);
                            rectCollBike.iY = (objPlayerBike.iPosY - objPlayerBike.iHeight) + 2;
                            rectCollBike.iW = objPlayerBike.iWidth;
                        }
                        // Each set reports how many of its coins touched the box this frame, and
                        // the count is added to the total.
                        for (int i = 0; i < iTotalCoinSetOnScreen; i++) {
                            objArrCoinsets[i].update(iPanningSpeed);
                            iCoinCollected += objArrCoinsets[i].getCollisionCount(rectCollBike);
                        }
			// When any set passes the bottom, the array shifts down by one and a new set goes on
			// tile row 0; at most one set is replaced per frame.
			for (int i = 0; i < iTotalCoinSetOnScreen; i++) {
                            if (objArrCoinsets[i].getPosY() > CCanvas.iScreenH) {
                                objArrCoinsets = updateCoinSets(objArrCoinsets);
                                objArrCoinsets[0] = generateCoinSet(0);
                                break;
                            }
			}
		}
		
		//Choppers
		objChopper.update();
                
                objIngamePopup.update();
		
		//Updating the HUD blink counter
		if ( shldBlinkHUD ) {
			// The blink runs for one second of frames after firing with no ammo left, then stops;
			// the modulo keeps the counter small.
			iHUDBlinkCounter = ( ++iHUDBlinkCounter ) % 500;
			if ( iHUDBlinkCounter >= CCanvas.FPS ) {
				shldBlinkHUD = false;
			}
		}
	}

	/**
	 * Updates the bg to create panning effect
	 */
	private void updateBg() {
		//Road
		if ( iRoadStartY >= -iTileHeight ) {
			iRoadStartY -= iTileHeight;
			iRoadTileCount--;
			// When the count reaches 1, a joint row is inserted and the road switches between
			// narrow and broad for the next 5 to 15 rows.
			if ( iRoadTileCount == 1 ) {
				//Updating queue
				iArrRoadTileQ = getUpdatedQueue( iArrRoadTileQ );
				
				//Creating a new road type
				if ( iCurRoadTile == ROAD_NRW) {
					iCurRoadTile = ROAD_BROAD;
					
					// An upward joint leads from narrow to broad; the downward joint from broad
					// back to narrow.
					iArrRoadTileQ[0] = ROAD_JOINT_UP;
				} else {
					iCurRoadTile = ROAD_NRW;
					
					iArrRoadTileQ[0] = ROAD_JOINT_DN;
				}
				
				iRoadTileCount = CUtility.getRandomNumberInRange( 5, 15 );
				
				//Checking if new tile is narrow add houses
				iArrHouseQueL = getUpdatedQueue( iArrHouseQueL );
				iArrHouseQueR = getUpdatedQueue( iArrHouseQueR );
				
				if ( iArrRoadTileQ[0] == ROAD_NRW ) {
					do {
						iArrHouseQueL[0] = CUtility.getRandomNumberInRange( 0, 100 ) % SINGLE_TILE_HOUSE;
					} while ( iArrHouseQueL[0] == iArrHouseQueL[1] );
				
					do {
						iArrHouseQueR[0] = CUtility.getRandomNumberInRange( 0, 25 ) % SINGLE_TILE_HOUSE;
					} while ( iArrHouseQueR[0] == iArrHouseQueL[0] );
				} else {
					iArrHouseQueL[0] = HOUSE_NONE;
					iArrHouseQueR[0] = HOUSE_NONE;
				}
			} else {
				//Updating the queue with current time 
				iArrRoadTileQ = getUpdatedQueue( iArrRoadTileQ );
				iArrHouseQueL = getUpdatedQueue( iArrHouseQueL );
				iArrHouseQueR = getUpdatedQueue( iArrHouseQueR );
				
				// Ordinary rows repeat the current road type.
				iArrRoadTileQ[0] = iCurRoadTile;
				
				if ( iCurRoadTile == ROAD_NRW ) {	
					//Left House queue update				
					if ( iRoadTileCount > 2 ) {
						// A two-tile house has its even half in slot 1, so slot 0 gets the odd
						// half that completes it above. Otherwise a new house is drawn and odd
						// two-tile picks drop to the even half, so 7 becomes 6 and starts a pair.
						if ( iArrHouseQueL[1] >= SINGLE_TILE_HOUSE && iArrHouseQueL[1] % 2 == 0 ) {
							iArrHouseQueL[0] = iArrHouseQueL[1] + 1; 
						} else {
							iArrHouseQueL[0] = CUtility.getRandomNumberInRange( 0, 100 ) % TOTAL_HOUSES;
							if ( iArrHouseQueL[0] >= SINGLE_TILE_HOUSE && iArrHouseQueL[0] % 2 != 0 ) {
								iArrHouseQueL[0]--;
							}
						}
					} else {
						// Within two rows of a switch only single-tile houses are drawn, except
						// when a started pair still needs its second half.
						if ( iArrHouseQueL[1] >= SINGLE_TILE_HOUSE && iArrHouseQueL[1] % 2 == 0 ) {
							iArrHouseQueL[0] = iArrHouseQueL[1] + 1; 
						} else {
							iArrHouseQueL[0] = CUtility.getRandomNumberInRange( 0, 100 ) % SINGLE_TILE_HOUSE;
						}
					}
					
					//Right House queue update
					if ( iRoadTileCount > 2 ) {
						// The right side follows the same pairing rules, and a new pick is redrawn
						// until it differs from the left house in the same row.
						if ( iArrHouseQueR[1] >= SINGLE_TILE_HOUSE && iArrHouseQueR[1] % 2 == 0 ) {
							iArrHouseQueR[0] = iArrHouseQueR[1] + 1; 
						} else {
							do {
								iArrHouseQueR[0] = CUtility.getRandomNumberInRange( 0, 50 ) % TOTAL_HOUSES;
							} while ( iArrHouseQueR[0] == iArrHouseQueL[0] );
							if ( iArrHouseQueR[0] >= SINGLE_TILE_HOUSE && iArrHouseQueR[0] % 2 != 0 ) {
								iArrHouseQueR[0]--;
							}
						}
					} else {
						if ( iArrHouseQueR[1] >= SINGLE_TILE_HOUSE && iArrHouseQueR[1] % 2 == 0 ) {
							iArrHouseQueR[0] = iArrHouseQueR[1] + 1; 
						} else {
							iArrHouseQueR[0] = CUtility.getRandomNumberInRange( 0, 100 ) % SINGLE_TILE_HOUSE;
						}
					}
				} else {
					// Broad rows have no room for houses.
					iArrHouseQueL[0] = HOUSE_NONE;
					iArrHouseQueR[0] = HOUSE_NONE;
				}
			}
		}
		// Scrolling happens after the shift check, so the top row moves by a full speed step every
		// frame.
		iRoadStartY += iPanningSpeed;
	}
	
	/**
	 * Shifts the coinsets down by one place and returns the same array
	 * @param objCurSet - current set of coinsets
	 * @return CCoin[] - updated set of coinsets
	 */
	private CCoin[] updateCoinSets( CCoin[] objCurSet ) {
		int iLen = objCurSet.length;
		// Shifts each set one slot toward the end, dropping the last; slot 0 still refers to the
		// old first set until the caller replaces it.
		for ( int i = iLen - 1; i > 0; i-- ) {
			objCurSet[i] = objCurSet[i - 1];
		}
		return objCurSet;
	}
	
	/**
	 * Create a new int array and returns it
	 * @param data - integer array which needs to be updated
	 * @return - a new integer array for the passed integer arrray with cyclic data eliminated
	 */
	int[] getUpdatedQueue( int[] data ) {
		int ilen = data.length;
		int[] iArrProcessData = new int[ilen];
		
		// Returns a new array shifted one slot down, with the last entry dropped and slot 0 left
		// at 0 (ROAD_NRW) for the caller to overwrite.
		for ( int i = 0; i < ilen - 1; i++ ) {
			iArrProcessData[i + 1] = data[i];
		}
		
		return iArrProcessData;
	}

	public void paint( Graphics g ) {
		//Road and Houses
		for ( int i = 0; i < iRoadTileFillCount; i++ ) { //Roads
			// Row i is drawn at iRoadStartY + i × iTileHeight, so queue slot 0 is the topmost row;
			// everything after the roads is drawn on top in call order.
			g.drawImage( imgArrRoads[iArrRoadTileQ[i]], CCanvas.iScreenW >> 1, iRoadStartY + i * iTileHeight, Graphics.HCENTER | Graphics.TOP );
			if ( iArrHouseQueL[i] != HOUSE_NONE ) {
				g.drawImage( imgArrHousesL[iArrHouseQueL[i]], 0, iRoadStartY + i * iTileHeight, Graphics.LEFT | Graphics.TOP );
				// Right houses start at three quarters of the screen width; both sides are skipped
				// when the left queue holds HOUSE_NONE.
				g.drawImage( imgArrHousesR[iArrHouseQueR[i]], CCanvas.iScreenW - ( CCanvas.iScreenW >> 2 ), iRoadStartY + i * iTileHeight, Graphics.LEFT | Graphics.TOP );
			}	
		}
		
		//Obstacles
		if ( objObstacle != null ) {
			objObstacle.paint( g );
		}
		
		//Coins
		for ( int i = 0; i < iTotalCoinSetOnScreen; i++ ) {
			objArrCoinsets[i].paint( g );
		}
		
		//Power ups
		if ( objPowerUps != null && !isMagnetActive && !isShieldActive ) {
			objPowerUps.paint( g );
		}
		
		//Police car
		if ( objPoliceCar != null ) {
			objPoliceCar.paint( g );
		}
		
		//Road cars
		if ( objRoadCar != null ) {
			objRoadCar.paint( g );
		}
		
		//Magnet and shield anims
		if ( isMagnetActive && ( iMagnetTime >= CCanvas.FPS || iMagnetTime % 3 != 0 ) ) {
			animCoinCollector.paint( g, objPlayerBike.iPosX, ( objPlayerBike.iPosY - objPlayerBike.iHeight ) + ( objPlayerBike.iHeight >> 2 ), Graphics.HCENTER | Graphics.VCENTER );
		}
		if ( isShieldActive && ( iShieldTime >= CCanvas.FPS || iShieldTime % 3 != 0 ) ) {
			animShield.paint( g, objPlayerBike.iPosX, objPlayerBike.iPosY, Graphics.HCENTER | Graphics.BOTTOM );
		}
		 
		
		//Player bike
		objPlayerBike.paint( g );
		//All fireable ammos
		objBullets.paint( g );
		//Choppers
		objChopper.paint( g );
		//Show notifire
		if ( isShowingNotifire ) {
			// The notifier is drawn at a fixed x of 80 px.
			g.drawImage( imgNotifire, 80, iNotifireY, Graphics.LEFT | Graphics.TOP );
		}
		//HUD
		drawHUD( g );
                //Popups
                objIngamePopup.paint( g );
		//control Info
		if ( isCtrlInfoActive ) {
			objControlPopup.paint( g );
		} else if ( isPaused ) { //pausing
			objPauseMenu.paint( g );
		} else if ( isSaveMeActive ) {
			//Save me panel
			int iCostStrW = animCoin.getCurFrameWidth() + ( animCoin.getCurFrameWidth() >> 1 );
			g.setColor( 0x2A2A2A );
			// The panel is three quarters of the screen wide, starts one eighth in, and is a tile
			// and a quarter tall around the screen middle.
			g.fillRoundRect( ( CCanvas.iScreenW >> 3 ), ( CCanvas.iScreenH >> 1 ) - ( iTileHeight >> 1 ), CCanvas.iScreenW - ( CCanvas.iScreenW >> 2 ), iTileHeight + ( iTileHeight >> 2 ), 15, 15 );
			g.setColor( 0xFFFFFF );
			g.drawRoundRect( ( CCanvas.iScreenW >> 3 ), ( CCanvas.iScreenH >> 1 ) - ( iTileHeight >> 1 ), CCanvas.iScreenW - ( CCanvas.iScreenW >> 2 ), iTileHeight + ( iTileHeight >> 2 ), 15, 15 );
			g.drawImage( imgAamirFace, ( CCanvas.iScreenW >> 3 ), ( CCanvas.iScreenH >> 1 ) - ( iTileHeight >> 1 ), Graphics.HCENTER | Graphics.VCENTER );
			//Shop details
                        int iImgStrWidth = imgSaveMe.getWidth() + CIngameManager.getInstance().objBigFont.stringWidth( " X " + iSaveMePurchaseCount );                       
                        g.drawImage( imgSaveMe, ( CCanvas.iScreenW >> 1 ) - ( iImgStrWidth >> 1 ), iHeightSaveMe, Graphics.LEFT | Graphics.TOP );
                        CIngameManager.getInstance().objBigFont.drawString( " X " + iSaveMePurchaseCount,
                                        ( CCanvas.iScreenW >> 1 ) - ( iImgStrWidth >> 1 ) + imgSaveMe.getWidth(), iHeightSaveMe + ( imgSaveMe.getHeight() >> 1 ), g, Graphics.VCENTER | Graphics.LEFT );
			//Display the text
			for ( int i = 0; i < strTextRows.length; i++ ) {
				CIngameManager.getInstance().objSmallFont.drawString( strTextRows[i],
						CCanvas.iScreenW >> 1, ( ( CIngameManager.getInstance().objSmallFont.getHeight() * i ) + ( iHeightSaveMe + imgSaveMe.getHeight() + CIngameManager.getInstance().objSmallFont.getHeight() ) ), g, Graphics.HCENTER | Graphics.VCENTER);
			}
			//Revive animation bar
			paintTimeBar( g, iSaveTimer );
		} else {
			// The pause button is anchored to the bottom-right corner.
			g.drawImage( imgPauseBtn, CCanvas.iScreenW, CCanvas.iScreenH, Graphics.RIGHT | Graphics.BOTTOM );
		}
	}
	
	/**
	 * Paints the rectangle showing the time remaining for reviving
	 * @param g - Graphics to be used
	 * @param timeCounter - time remaining
	 */
	private void paintTimeBar( Graphics g, int timeCounter ) {
		int iMax = iMaxSaveMeTime;
		int x = ( CCanvas.iScreenW >> 2 ) + ( CCanvas.iScreenW >> 5 );
		int y = ( CCanvas.iScreenH >> 1 ) + ( iTileHeight >> 1 ) + ( CIngameManager.getInstance().objSmallFont.getHeight() >> 1 );
		// The bar shrinks with the time left: on a 240 px screen the full width is 120 - 15 = 105
		// px, and halfway through a 90-frame offer it is 105 × 45 / 90 = 52 px.
		int w = ( ( CCanvas.iScreenW >> 1 ) - ( CCanvas.iScreenW >> 4 ) ) * timeCounter / iMax;
		int h = 6;
		
		g.setColor( 0x00FF00 );
		g.fillRoundRect(x, y, w, h, 10, 10);
	}
	
	/**
	 * Paints the HUD
	 * @param g - Graphics which needs to used
	 */
	private void drawHUD( Graphics g ) {
		g.drawImage( imgHUDLeftUp, 0, 0, Graphics.LEFT | Graphics.TOP );
		g.drawImage( imgHUDRight, CCanvas.iScreenW, 0, Graphics.RIGHT | Graphics.TOP );
		
		//Drawing the coins and disance(mt)
		drawNumberFromStrip( g, iCoinCollected, 215, 17, Graphics.HCENTER | Graphics.TOP );
		drawNumberFromStrip( g, iDistanceCovered, 50, 3, Graphics.LEFT | Graphics.TOP );
		
		// The ammo panel is always shown while ammo remains; when it is empty and blinking, it is
		// hidden on every fourth counter value.
		if ( imgHUDAmmo != null && ( objBullets.iAmmoCount > 0 || !shldBlinkHUD || (iHUDBlinkCounter % 4) != 0 ) ) {
		//Drawing the bullets
			g.drawImage( imgHUDLeftDn, 0, iHudLeftHeight, Graphics.LEFT | Graphics.TOP );
			g.drawImage( imgHUDAmmo, 37, 23, Graphics.HCENTER | Graphics.VCENTER );
			drawNumberFromStrip( g, objBullets.iAmmoCount, 64, 18, Graphics.LEFT | Graphics.TOP );
		}
	}
	
	/**
	 * Draws number from font strip at the required location
	 * @param g - Graphics 
	 * @param num - number to be drawn
	 * @param x - x location
	 * @param y - y location
	 * @param anchor anchor to be used
	 */
	private void drawNumberFromStrip( Graphics g, int num, int x, int y, int anchor ) {
		String strNum = String.valueOf( num );
		int iLen = strNum.length();
		int width = stripHUDFont[0].getWidth();
		// Only the HCENTER|TOP anchor is handled specially: x moves left by half the total width,
		// so three 20 px digits shift it by 30.
		if ( anchor == ( Graphics.HCENTER | Graphics.TOP ) ) {
			x -=  ( iLen * width ) >> 1;
		}
		int[] index = new int[iLen];
		// Digits are taken from the right: 305 fills index as 3, 0, 5.
		for ( int i = iLen - 1; i >= 0; i-- ) {
			index[i] = num % 10;
			num /= 10;
		}
		for ( int i = 0; i < iLen; i++ ) {
			g.drawImage( stripHUDFont[index[i]], x + i * width, y, Graphics.LEFT | Graphics.TOP );
		}
	}

	public void handleInput(int key, boolean isPressed) {
		// Presses start actions and releases end them; both are ignored by this branch while
		// paused or while the control popup is up.
		if ( isPressed ) {
			if ( isPaused || isCtrlInfoActive )  {
                            return;
			}
			//Player movement key right and left
			if (!isSaveMeActive && key == 204 && !objPlayerBike.isPlayerFalling) {
                            isPlayerMoveLeft = true;
                            isPlayerMoveRight = false;
                            objPlayerBike.setPlayerState( 2 );
			} else if (!isSaveMeActive && key == 206 && !objPlayerBike.isPlayerFalling) {
                            isPlayerMoveLeft = false;
                            isPlayerMoveRight = true;
                            objPlayerBike.setPlayerState( 1 );
			} else if (!isSaveMeActive && key == 205 && !objPlayerBike.isPlayerFalling) {
                            // Key 205 fires; if that leaves no ammo, the HUD ammo panel starts
                            // blinking.
                            objBullets.fireBullet( objPlayerBike.iPosX, objPlayerBike.iPosY - objPlayerBike.iHeight );
                            if ( objBullets.iAmmoCount <= 0 ) {
                                shldBlinkHUD = true;
                                iHUDBlinkCounter = 0;
                            }
                        } else if ( isSaveMeActive && key == 205 ) {
                            iSaveMePurchaseCount -= 1;
                            gameData.saveData( 16, iSaveMePurchaseCount );
                            isSaveMeActive = false;
                            iMaxSaveMeTime = CCanvas.FPS * 3;
                            iSaveTimer = iMaxSaveMeTime;
                            isHeadStart = true;
                            iHeadStartDistance = 200;
                            objPlayerBike.setPlayerState( 5 );
                            objPlayerBike.iPosX = CCanvas.iScreenW >> 1;
                            objPlayerBike.isPlayerFalling = false;
                            if(objPoliceCar != null) {
                                objPoliceCar.resetPosition();
                            }
                            objPlayerBike.resetAnimStates();
                            if ( objRoadCar != null ) {
                                objRoadCar.isCollided = false;
                            }
                            isPlayerMoveLeft = false;
                            isPlayerMoveRight = false;
                        }
		} else {
			// On release, an open popup or pause menu gets the key first and closes when its
			// handleInput returns false.
			if ( isCtrlInfoActive ) {
				if ( !objControlPopup.handleInput( key, isPressed ) ) {
					objPlayerBike.setPlayerState( 5 );
					isCtrlInfoActive = false;
				}
			} else if (  isPaused ) {
                                if ( !objPauseMenu.handleInput( key, isPressed ) ) {
					isPaused = false;
					// The sound setting is read again on resume, and the looped sound restarts
					// only while the police car is chasing or appearing.
					if ( gameData.getData( 4 ) == 0 ) {
						isSoundOn = true;		
					} else {
						isSoundOn = false;
					}
					if ( isSoundOn && ( objPoliceCar.checkChasingPlayer() || objPoliceCar.isAppearing() ) ) {
						objSoundplayer.playSound( 0, true );
					}
					if ( !objPlayerBike.isPlayerFalling && !isHeadStart ) {
						objPlayerBike.setPlayerState( 0 );	
					}
				}
                        } else if ( !isSaveMeActive && key == 212 ) {
                            isPlayerMoveLeft = false;
                            isPlayerMoveRight = false;
                            isPaused = true;
                            if ( isSoundOn ) {
                                objSoundplayer.stopSound( 0 );
                            }
                        } else {
                            // Any other release returns an upright bike to its riding state.
                            if ( !objPlayerBike.isPlayerFalling ) {
                                if ( isHeadStart ) {
                                    objPlayerBike.setPlayerState( 5 );
                                } else {
                                    objPlayerBike.setPlayerState( 0 );
                                }
                            }
                        }
			// Every release stops sideways movement.
			isPlayerMoveLeft = false;
			isPlayerMoveRight = false;
		}
	}

	public void handleTouchInput( int pointerX, int pointerY, int iTouchState ) {
		// State 0 is a press and state 2 a release. A press inside the box twice the bike's width
		// and height fires; otherwise a press in the left half steers left and one in the right
		// half, outside the RSK area, steers right.
		if ( iTouchState == 0 ) {
			if ( isCtrlInfoActive ) {
				objControlPopup.handleTouchInput( pointerX, pointerY, iTouchState );
			} else if ( isPaused ) {
				objPauseMenu.handleTouchInput( pointerX, pointerY, iTouchState );
			} else if ( !isSaveMeActive && CUtility.isPointInRect( pointerX, pointerY,
					objPlayerBike.iPosX - objPlayerBike.iWidth, objPlayerBike.iPosY - objPlayerBike.iHeight - ( objPlayerBike.iHeight >> 1 ), objPlayerBike.iWidth << 1,
					objPlayerBike.iHeight << 1 ) && !objPlayerBike.isPlayerFalling ) {
				objBullets.fireBullet( objPlayerBike.iPosX, objPlayerBike.iPosY - objPlayerBike.iHeight );
			} else if ( !isSaveMeActive && pointerX < ( CCanvas.iScreenW >> 1 ) && !objPlayerBike.isPlayerFalling ) {
				//Player movement key right and left
				isPlayerMoveLeft = true;
				isPlayerMoveRight = false;
				objPlayerBike.setPlayerState( 2 );
			} else if ( !isSaveMeActive && pointerX >= ( CCanvas.iScreenW >> 1 ) && !CUtility.isRSKPressed( pointerX, pointerY ) && !objPlayerBike.isPlayerFalling ) {
				isPlayerMoveRight = true;
				isPlayerMoveLeft = false;
				objPlayerBike.setPlayerState( 1 );
			}
		} else if( iTouchState == 2 ) {
                    // Releasing over the control popup or pause menu closes it when the popup
                    // returns false; the resume steps match the key path.
                    if( isCtrlInfoActive ) {
                        if( !objControlPopup.handleTouchInput( pointerX, pointerY, iTouchState ) ) {
                            objPlayerBike.setPlayerState( 5 );
                            isCtrlInfoActive = false;
                        }
                        isPlayerMoveLeft = false;
                        isPlayerMoveRight = false;
                    } else if ( isPaused ) {                     
                        if( !objPauseMenu.handleTouchInput( pointerX, pointerY, iTouchState ) ) {    
                            isPaused = false;
                            if ( gameData.getData( 4 ) == 0 ) {
                                    isSoundOn = true;		
                            } else {
                                    isSoundOn = false;
                            }
                            if ( isSoundOn && ( objPoliceCar.checkChasingPlayer() || objPoliceCar.isAppearing() ) ) {
                                    objSoundplayer.playSound( 0, true );
                            }
                            if ( !objPlayerBike.isPlayerFalling && !isHeadStart ) {
                                    objPlayerBike.setPlayerState( 0 );	
                            }
                         }
                    } else if ( isSaveMeActive && CUtility.isPointInRect( pointerX, pointerY,
                                    ( CCanvas.iScreenW >> 2 ), ( CCanvas.iScreenH >> 1 ) - ( iTileHeight >> 1 ), CCanvas.iScreenW >> 1, iTileHeight ) ) {
                        iSaveMePurchaseCount = iSaveMePurchaseCount - 1;
                        gameData.saveData( 16, iSaveMePurchaseCount );
                        isSaveMeActive = false;
                        iMaxSaveMeTime = CCanvas.FPS * 3;
                        iSaveTimer = iMaxSaveMeTime;
                        isHeadStart = true;
                        iHeadStartDistance = 200;
                        objPlayerBike.setPlayerState( 5 );
                        objPlayerBike.iPosX = CCanvas.iScreenW >> 1;
                        objPlayerBike.isPlayerFalling = false;
                        if(objPoliceCar != null) {
                            objPoliceCar.resetPosition();
                        }
                        objPlayerBike.resetAnimStates();
                        if ( objRoadCar != null ) {
                            objRoadCar.isCollided = false;
                        }
                        isPlayerMoveLeft = false;
                        isPlayerMoveRight = false;
                    } else if ( !isSaveMeActive && CUtility.isRSKPressed( pointerX, pointerY ) ) {
                        isPlayerMoveLeft = false;
                        isPlayerMoveRight = false;
                        isPaused = true;
                        if ( isSoundOn ) {
                                objSoundplayer.stopSound( 0 );
                        }
                    } else {
                        if ( !objPlayerBike.isPlayerFalling ) {
                                if ( isHeadStart ) {
                                        objPlayerBike.setPlayerState( 5 );
                                } else {
                                        objPlayerBike.setPlayerState( 0 );
                                }
                            }
                        }
                        isPlayerMoveLeft = false;
                        isPlayerMoveRight = false;
		}
	}

	public void setPauseState(boolean state) {
		isPaused = state;
	}
	
	/**
	 * Gets the current tile of type given the coord and outputs it
	 * @param iPointY - point of y to be computed
	 * @return iType - type of road tile
	 */
	private int getCurrentTileType( int iPointY ) {
		// Adds the road top's offset so y is measured from queue slot 0; with iRoadStartY -70 and
		// 40 px tiles, y = 10 gives 80 / 40 = row 2.
		iPointY += Math.abs( iRoadStartY );
		int index = iPointY / iTileHeight;
		int iType = iArrRoadTileQ[index];
		
		return iType;
	}
	
	/**
	 * Shared between both limit methods: each left-limit call on a joint row widens the left limit
	 * by one more pixel, up to a quarter of the screen, and any call for a plain row resets it.
	 */
	int iLimit;
	
	/**
	 * Gets the left collision limit for the tile type
	 * @param iTileType - type of the tile
	 * @return left collision
	 */
	private int getLeftCollitionOfTile( int iTileType ) {
		// On a 240 px screen a narrow row allows x from 65 and a broad row from 5; on a joint row
		// the limit moves from 65 toward 5 by one pixel per call.
		switch ( iTileType ) {
		case ROAD_NRW:
			iLimit = 0;
			return ( CCanvas.iScreenW >> 2 ) + 5;
		case ROAD_BROAD:
			iLimit = 0;
			return 5;
		case ROAD_JOINT_UP:
			if(iLimit < ( CCanvas.iScreenW >> 2 )) {
				iLimit += 1;
			}
			return ( CCanvas.iScreenW >> 2 ) + 5 - iLimit;
		case ROAD_JOINT_DN:
			if(iLimit < ( CCanvas.iScreenW >> 2 )) {
				iLimit += 1;
			}
			return ( CCanvas.iScreenW >> 2 ) + 5 - iLimit;
		default :
			return 0;
		}
	}
	
	/**
	 * Gets the right collision limit for the tile
	 * @param iTileType - type of tile
	 * @return right collision limit
	 */
	private int getRightCollitionOfTile( int iTileType ) {
		// Joints share the narrow right limit; a 240 px screen gives 175 on narrow rows and 235 on
		// broad ones.
		switch ( iTileType ) {
		case ROAD_NRW:
		case ROAD_JOINT_UP:
		case ROAD_JOINT_DN:
			iLimit = 0;
			return CCanvas.iScreenW - ( CCanvas.iScreenW >> 2 ) - 5;
		case ROAD_BROAD:
			iLimit = 0;
			return ( CCanvas.iScreenW - 5 );
		default :
			return 0;
		}
	}
	
	/**
	 * Checks whether the bike is going to fall of with the front part of the bike
	 * @return true if there is front of the bike is over at the edge
	 */
	private boolean isFrontCollideWithRoad() {
		// Looks one speed step ahead of the bike's front; a bike still in an edge lane where the
		// road narrows back crashes. The left-limit call also advances iLimit.
		if ( getCurrentTileType( objPlayerBike.iPosY - objPlayerBike.iHeight + iPanningSpeed ) == ROAD_JOINT_DN ) {
			//Checking the lanes
			if ( getCurrentLaneOfPosition( objPlayerBike.iPosX ) == LANE_1 && getLeftCollitionOfTile( ROAD_JOINT_DN ) >= objPlayerBike.iPosX ) {
				return true;
			} else if ( getCurrentLaneOfPosition( objPlayerBike.iPosX ) == LANE_4 && getRightCollitionOfTile( ROAD_JOINT_DN ) <= objPlayerBike.iPosX ) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Checks whether front of the player bike is hitting the front of the car
	 * @return true if the player bike has collision with car
	 */
	private boolean isFrontCollideWithCar() {
		if ( isHeadStart || objRoadCar == null ) {
			return false;
		}
		// A front hit needs the bike's top edge inside the bottom 2 × speed pixels of the car, 18
		// px at speed 9, and below the car's top, with the bike's centre half overlapping the
		// car's width.
		if ( !objRoadCar.checkDestroying() && !objRoadCar.checkDestroyed() && objPlayerBike.iPosY - objPlayerBike.iHeight <= objRoadCar.iPosY + objRoadCar.iHeigth &&
				objPlayerBike.iPosY - objPlayerBike.iHeight >= ( objRoadCar.iPosY + objRoadCar.iHeigth - ( iPanningSpeed << 1 ) ) &&
				objPlayerBike.iPosY - objPlayerBike.iHeight > objRoadCar.iPosY && 
				objPlayerBike.iPosX + ( objPlayerBike.iWidth >> 2 ) >= objRoadCar.iPosX - ( objRoadCar.iWidth >> 1 ) && 
				objPlayerBike.iPosX - ( objPlayerBike.iWidth >> 2 ) <= objRoadCar.iPosX + ( objRoadCar.iWidth >> 1 ) ) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * Checks whether the player bike is colliding side part wit the road cars
	 * @return true if player bike is side colliding with the road cars
	 */
	private boolean isSideCollideWithCar() {
		if ( objRoadCar == null ) {
			return false;
		}
		// Uses the bike's centre half-width box; an overlap only counts as a side contact when it
		// is not a front hit.
		if ( CUtility.isCollideRect( objPlayerBike.iPosX - ( objPlayerBike.iWidth >> 2 ), objPlayerBike.iPosY - objPlayerBike.iHeight, objPlayerBike.iWidth >> 1, objPlayerBike.iHeight,
				objRoadCar.iPosX - ( objRoadCar.iWidth >> 1 ), objRoadCar.iPosY, objRoadCar.iWidth, objRoadCar.iHeigth ) && !isFrontCollideWithCar() ) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * Checks whether the bike's front part is colliding with the obstacle
	 * @return true if the bike's front part is touching the obstacle
	 */
	private boolean isFrontCollideWithObstacle() {
		if ( objObstacle == null ) {
			return false;
		}
		if (isShieldActive) {
			return false;
		}
		// Obstacle type 2 is tested with a narrow box, a quarter of the bike's width and half its
		// height. Obstacle x is a left edge, unlike the centred road car.
		if ( !objObstacle.checkDestroying() && !objObstacle.checkDestroyed() && objObstacle.getType() == 2 ) {
			//Barricade uses a narrower collision box
			if ( CUtility.isCollideRect( objPlayerBike.iPosX - ( objPlayerBike.iWidth >> 3 ), objPlayerBike.iPosY - objPlayerBike.iHeight, objPlayerBike.iWidth >> 2, objPlayerBike.iHeight >> 1, 
					objObstacle.iPosX, objObstacle.iPosY, objObstacle.iWidth, objObstacle.iHeigth ) ) {
				return true;
			}
		} else {
			// Other obstacles use a one-speed-step band at the obstacle's bottom, with the bike's
			// centre half overlapping its width.
			if ( !objObstacle.checkDestroying() && !objObstacle.checkDestroyed() && objPlayerBike.iPosY - objPlayerBike.iHeight <= objObstacle.iPosY + objObstacle.iHeigth &&
					objPlayerBike.iPosY - objPlayerBike.iHeight > ( objObstacle.iPosY + objObstacle.iHeigth - ( iPanningSpeed ) ) &&
					objPlayerBike.iPosX + ( objPlayerBike.iWidth >> 2 ) >= objObstacle.iPosX && 
					objPlayerBike.iPosX - ( objPlayerBike.iWidth >> 2 ) <= objObstacle.iPosX + objObstacle.iWidth ) {
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Checks whether the player bike is colliding side part with the obstacle
	 * @return true if the player bike is colliding side part
	 */
	private boolean isSideCollideWithObstacle() {
		if ( objObstacle == null ) {
			return false;
		}
		// Side contact uses the bike's full box and excludes front hits.
		if ( CUtility.isCollideRect( objPlayerBike.iPosX - ( objPlayerBike.iWidth >> 1 ), objPlayerBike.iPosY - objPlayerBike.iHeight, objPlayerBike.iWidth, objPlayerBike.iHeight,
				objObstacle.iPosX, objObstacle.iPosY, objObstacle.iWidth, objObstacle.iHeigth ) && !isFrontCollideWithObstacle() ) {
			return true;
		}
		return false;
	}
	
	/**
	 * Gets the current lane of the position
	 * @param x - x position 
	 * @return current lane
	 */
	private int getCurrentLaneOfPosition( int x ) {
		// On a 240 px screen x below 60 is LANE_1, below 120 LANE_2, up to and including 180
		// LANE_3, and anything larger LANE_4.
		if ( x < ( CCanvas.iScreenW >> 2 ) ) {
			return LANE_1;
		} else if ( x < ( CCanvas.iScreenW >> 1 ) ) {
			return LANE_2;
		} else if ( x <= ( CCanvas.iScreenW - ( CCanvas.iScreenW >> 2 ) ) ) {
			return LANE_3;
		}
		return LANE_4;
	}
	
	/**
	 * Handles when game is interrupted
	 * @param state - interrupted or not
	 */
	public void gameInterrupted( boolean state ) {
		// Only an interruption starting pauses the game; resuming goes through the pause menu like
		// a normal pause.
		if ( state ) {
			System.out.println("Inturrepted ....");
			isPlayerMoveLeft = false;
			isPlayerMoveRight = false;
			isPaused = true;
			if ( isSoundOn ) {
				objSoundplayer.stopSound( 0 );					
			}
		}
	}
        
        /**
         * Wrapped revive text, filled once in load step 10 and drawn in the revive panel.
         */
        private String strTextRows[] = null;
	/**
	 * Top y of the revive icon row, set in load step 10.
	 */
	private int iHeightSaveMe;
}
