/*
 * Runs one ride of a top-down endless riding game. load builds assets in numbered steps, update
 * advances the world one tick, paint draws it, and the input handlers steer the bike, fire ammo,
 * pause or buy a revival. The road is a column of tile rows kept in parallel queues (road type,
 * houses, roof patches) that shift down as iRoadStartY scrolls. Coin sets, the obstacle, the road
 * car and the power-up are each placed in one of four lanes that are quarters of iPlaybleW. Flags
 * such as isPaused, isCtrlInfoActive, isHeadStart, isSaveMeActive and the bike's isPlayerFalling
 * are shared by update, paint and input, and they decide which branch each one takes. A fall leads
 * either to the save-me dialog or, when no revivals remain, to CIngameManager's game-over state.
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

/**
 * Holds all per-ride state. It reaches the shared fonts, the chosen bike and state switching
 * through CIngameManager.getInstance() rather than through fields passed in.
 */
public class CIngameStatePlay {

    
    /**
     * Difficulty step, starting at 0. While below 15 it indexes CPortingValues.LEVEL_UP_DIST; past
     * that, each further level needs 5000 more units beyond LEVEL_UP_DIST[15].
     */
    private int iLevel;
    private boolean isSoundOn;
    /**
     * Best distance read from saved slot 13. When a ride is about to pass it, the sliding notifier
     * banner starts.
     */
    private int iLastLongestRun;
    private CSoundPlayer objSoundplayer;
    private CPlayerBike objPlayerBike;
    private boolean isPlayerMoveLeft;
    private boolean isPlayerMoveRight;
    /**
     * Pixels the world scrolls per tick. It starts at 9, rises by one at some level-ups and is
     * never raised once it reaches 18. Distance and score grow by half of it each tick.
     */
    private int iPanningSpeed;
    private CRectangle rectCollBike;
    /**
     * While set, no obstacle spawns, car and obstacle hits are ignored, and the bike is shown
     * shielded. iHeadStartDistance falls by the same half-speed step as the distance grows, so 400
     * units at speed 9 last 400 / 4 = 100 ticks.
     */
    private boolean isHeadStart;
    private int iHeadStartDistance;
    private boolean isSaveMeActive;
    /**
     * Ticks left on the save-me dialog. It counts down from iMaxSaveMeTime, which is three seconds
     * of frames, and also sets the width of the time bar.
     */
    private int iSaveTimer;
    private Image imgAamirFace;
    private Image imgSaveMe;
    private int iMaxSaveMeTime;
    private CSpriteAnimation animCoinCollector;
    private CSpriteAnimation animShield;
    private CPowerUps objPowerUps;
    /**
     * Number of generatePowerUp calls needed before a power-up may spawn. iPWUpDelayCounter counts
     * toward it and is reset after each spawn.
     */
    private int iPowerUpDelay;
    private int iPWUpDelayCounter;
    private boolean isMagnetActive;
    private boolean isShieldActive;
    /**
     * Remaining ticks of the magnet and shield effects. Each is set back to its maximum when the
     * effect expires or is cancelled by a fall.
     */
    private int iMagnetTime;
    private int iShieldTime;
    /**
     * These hold seconds from the upgrade tables after load step 18, and frames after step 20
     * multiplies them by FPS.
     */
    private int iShieldMaxTime;
    private int iMagnetMaxTime;
    /**
     * Set when a level-distance boundary is crossed. update then keeps retrying generatePowerUp on
     * later ticks until a power-up is placed, or until one scrolls off the bottom.
     */
    private boolean shldGnrtPowerUp;
    private Image imgMagnetStrip;
    private Image imgShieldStrip;
    private Image imgGlowPw;
    private Image imgPoliceCar;
    private CPoliceCar objPoliceCar;
    /**
     * Ticks the police car keeps chasing after a stumble before it is hidden. It is reloaded to
     * three seconds of frames after each stumble and after each chase ends.
     */
    private int iPoliceCarTime;
    private Image imgLightSprite;
    private CSpriteAnimation animLight;
    private CRoadCar objRoadCar;
    private Image[] imgCars;
    private int iTotalOtherCars;
    private CObstacle objObstacle;
    /**
     * Together with objPlayerBike.shouldFall, marks that the bike already stumbled on a
     * non-terminating obstacle. A second such hit while both are set makes the bike fall.
     */
    private boolean isFirstCollision;
    private CSpriteAnimation animBlast;
    private Image[] imgArrObstacles;
    private Image[] imgArrHousesL;
    private Image[] imgArrHousesR;
    /**
     * Marker stored in the house queues for rows without a house. paint skips those rows on both
     * sides.
     */
    private final int HOUSE_NONE = -1;
    private final int TOTAL_HOUSES = 10;
    /**
     * Houses 0 to 3 each fill one tile. Indexes from 4 up are laid over two consecutive rows, as
     * an even index followed by the next odd one.
     */
    private final int SINGLE_TILE_HOUSE = 4;
    private int[] iArrHouseQueL;
    private int[] iArrHouseQueR;
    /**
     * Road tile kinds. They are stored in iArrRoadTileQ and used as indexes into imgArrRoads.
     */
    private final int ROAD_NRW = 0;
    private final int ROAD_BROAD = 1;
    private final int ROAD_JOINT_UP = 2;
    private final int ROAD_JOINT_DN = 3;
    /**
     * Lanes are quarters of iPlaybleW counted from its left edge after the centring offset. A
     * narrow road only offers LANE_2 and LANE_3 to spawned objects.
     */
    private final int LANE_1 = 0;
    private final int LANE_2 = 1;
    private final int LANE_3 = 2;
    private final int LANE_4 = 3;
    private Image[] imgArrRoads;
    private int iTileHeight;
    /**
     * Rows left before the road switches between narrow and broad. When it reaches 1, a joint row
     * is inserted and a new length is drawn.
     */
    private int iRoadTileCount;
    /**
     * Row count of every tile queue: the screen's rows plus three, for example 320 / 40 + 3 = 11.
     * This keeps rows filled above and below the visible area while scrolling.
     */
    private int iRoadTileFillCount;
    private int iCurRoadTile;
    /**
     * Road type per row. Index 0 is the topmost row at iRoadStartY; new rows enter at index 0 and
     * the bottom row drops off.
     */
    private int[] iArrRoadTileQ;
    /**
     * Y of row 0. It starts at minus two tiles, and updateBg pulls it back by one tile each time
     * it reaches minus one tile, so it stays negative while the scroll speed is below the tile
     * height.
     */
    private int iRoadStartY;
    /**
     * Distance in the same half-speed units added to the score. It drives level-ups, spawn gates,
     * the best-run notifier and the HUD readout.
     */
    private int iDistanceCovered;
    private Image[] imgArrPatchesL;
    private Image[] imgArrPatchesR;
    private int[] iArrPatchTileQL;
    private int[] iArrPatchTileQR;
    /**
     * Patch indexes 0 to 9 are house tops and 10 to 12 are road-type tops. TOTAL_PATCHES -
     * TOTAL_SINGLE_PATCH = 10 is the first road-type patch.
     */
    private final int TOTAL_PATCHES = 13;
    private final int TOTAL_SINGLE_PATCH = 3;
    private CCoin[] objArrCoinsets;
    /**
     * Number of coin sets alive at once, one per two tiles of screen height. The array runs from
     * the newest set at index 0 to the oldest at the end.
     */
    private int iTotalCoinSetOnScreen;
    private int iCoinCollected;
    private Image imgCoin;
    private CSpriteAnimation animCoin;
    /**
     * Revivals owned. Read from saved slot 16 and written back each time one is spent.
     */
    private int iSaveMePurchaseCount;
    private CFirableAmmo objBullets;
    private Image imgPauseBtn;
    private boolean isPaused;
    private CPauseMenu objPauseMenu;
    private boolean isCtrlInfoActive;
    private boolean isCtrlInfoDone;
    private CControlPopup objControlPopup;
    private Image imgHUDLeftUp;
    private Image imgHUDLeftDn;
    private int iHudLeftHeight;
    private Image imgHUDRight;
    private Image imgHUDAmmo;
    private Image[] stripHUDFont;
    /**
     * Tick counter for the empty-ammo HUD blink. shldBlinkHUD is cleared once it reaches FPS.
     */
    private int iHUDBlinkCounter;
    private boolean shldBlinkHUD;
    private CIngamePopup objIngamePopup;
    private Image imgNotifire;
    private boolean isShowingNotifire;
    private boolean isNotifireComing;
    private int iNotifireTimer;
    /**
     * Top of the notifier banner. It slides from minus its height down to 0 and back, 2 pixels per
     * tick.
     */
    private int iNotifireY;
    private CChopper objChopper;
    private int iScore;
    private String[] strTextRows = null;
    /**
     * Top y of the revival icon row in the save-me dialog. It is computed once at load from the
     * screen height, tile height and small font.
     */
    private int iHeightSaveMe;
    
    int iLimit = 0;

    public CIngameStatePlay()
    {
    }

    /**
     * Used for loading states assets.
     * @param loadingCounter
     * value of the loading counter
     */
    public void load(int loadingCounter)
    {
        // One step runs per value of the loading counter, and later steps read fields set by
        // earlier ones. Coin sets need iTileHeight and the road queue from step 4, the head start
        // needs the bike from step 6, and step 20 scales the times read in step 18. So the even
        // values must arrive in ascending order; other values do nothing.
        switch ( loadingCounter )//sequential loading of components.
        {

            case 2:
                iLevel = 0;
                iScore = 0;
                // The same three-second value is restored every time the dialog closes, whether by
                // purchase or by timeout.
                iMaxSaveMeTime = CCanvas.FPS * 3;
                iSaveTimer = iMaxSaveMeTime;
                isSaveMeActive = false;
                iHUDBlinkCounter = 0;
                shldBlinkHUD = false;
                // Any image failure is swallowed, leaving the affected fields null.
                try
                {
                    imgHUDLeftUp = Image.createImage( "/hud_left_01.png" );
                    imgHUDLeftDn = Image.createImage( "/hud_left_02.png" );
                    imgHUDRight = Image.createImage( "/hud_right.png" );
                    iHudLeftHeight = imgHUDLeftUp.getHeight();
                    // Only the two armed bikes get an ammo icon. A null icon makes drawHUD skip
                    // the whole ammo panel.
                    if ( CIngameManager.getInstance().getCurrentBike() == CPlayerBike.BIKE_WITH_BULLET )
                    {
                        imgHUDAmmo = Image.createImage( "/hud_bullet.png" );
                    }
                    else if ( CIngameManager.getInstance().getCurrentBike() == CPlayerBike.BIKE_WITH_MISSILE )
                    {
                        imgHUDAmmo = Image.createImage( "/hud_missiel.png" );
                    }
                    else
                    {
                        imgHUDAmmo = null;
                    }
                    Image imgFontStrip       = Image.createImage( "/hud_font.png" );
                    // The font strip holds the digits 0 to 9 side by side in equal widths. For a
                    // 100-pixel strip, each glyph is 10 wide and digit i is cut from x = i * 10,
                    // so stripHUDFont is indexed directly by digit value.
                    int   fontWidth          = imgFontStrip.getWidth() / 10;
                    int   fontHeight         = imgFontStrip.getHeight();
                    stripHUDFont =  new Image[10];
                    for ( int i = 0; i < 10; i++ )
                    {
                        stripHUDFont[i] = Image.createImage( imgFontStrip, i * fontWidth, 0, fontWidth,  fontHeight, 0 );
                    }
                    imgFontStrip = null;
                }
                catch ( Exception ex )
                {
                }

                break;

            case 4://Loading of the background, chopper and sounds.
                loadBg();
                objChopper = new CChopper();
                objSoundplayer = new CSoundPlayer();
                // Sound index 0 is the siren file and index 1 the blast file, following the order
                // of this list; later playSound and stopSound calls use these indexes.
                objSoundplayer.loadSound( new String[]
                        {
                            "/sound/siren.mid", "/sound/blast.mid"
                        } );
                // Saved slot 4 equal to 0 means sound on; any other value means off. The same test
                // is repeated on leaving the pause menu.
                if ( gameData.getData( 4 ) == 0 )
                {
                    isSoundOn = true;
                }
                else
                {
                    isSoundOn = false;
                }
                break;

            case 6: //Load the player bike and the blast animation
                loadPlayer();
                // One blast animation is shared with every road car and obstacle created later.
                animBlast = new CSpriteAnimation( "/car_blast.png", 4, 2, false, false );
                break;

            case 8://Loading of coins and obstacles related stuffs
                iPanningSpeed   = 9;
                iCoinCollected  = 0;
                iDistanceCovered = 0;
                isFirstCollision = false;
                iSaveMePurchaseCount = gameData.getData( 16 );
                // One coin set per two tiles of screen. A 320-pixel screen with 40-pixel tiles
                // gives 320 / 80 = 4 sets.
                iTotalCoinSetOnScreen = CCanvas.iScreenH / ( iTileHeight << 1 );
                objArrCoinsets   = new CCoin[iTotalCoinSetOnScreen];
                // Indexed by the obstacle type value generateObstacle picks, 0 to 3, and passed
                // with that type to CObstacle.
                imgArrObstacles = new Image[CObstacle.TOTAL_OBSTACLES];
                try
                {
                    imgCoin         = Image.createImage( "/coin.png" );
                    imgArrObstacles[0] = Image.createImage("/traffic_cone.png");
                    imgArrObstacles[1] = Image.createImage("/manwhole.png");
                    imgArrObstacles[2] = Image.createImage("/barricade.png");
                    imgArrObstacles[3] = Image.createImage("/roadblock.png");
                    animCoin        = new CSpriteAnimation( imgCoin, 4, 2, false, false );
                }
                catch ( Exception ex )
                {
                }

                break;

            case 10:
                for ( int i = 0; i < iTotalCoinSetOnScreen; i++ )
                {
                    // Sets start on even tiles 0, 2, 4 and so on, so neighbouring sets begin two
                    // tiles apart.
                    objArrCoinsets[i] = generateCoinSet( i << 1 );
                }
                
                try
                {
                    imgNotifire = Image.createImage("/longest_run.png");
                    // Starts fully above the screen so the banner can slide in.
                    iNotifireY = -imgNotifire.getHeight() ;
                    imgAamirFace = Image.createImage("/popup_aamir.png");
                    imgSaveMe = Image.createImage("/inapp_0.png");
                }
                catch(Exception ex){}
                
                // The help text is wrapped once to three quarters of the screen width minus two
                // big-font heights, and is kept across reloads.
                if(strTextRows==null)
                {
                    strTextRows = CUtility.getTextRows("Escape immediately after being caught",CIngameManager.getInstance().objSmallFont, (CCanvas.iScreenW - (CCanvas.iScreenW>>2)) - CIngameManager.getInstance().objBigFont.getHeight()*2);
                }
                iHeightSaveMe = 
                        (CCanvas.iScreenH>>1) - (iTileHeight/3 + (CIngameManager.getInstance().objSmallFont.getHeight()>>1));
                isNotifireComing = false;
                isShowingNotifire = false;
                // The banner stays fully shown for one second of frames once it has slid in.
                iNotifireTimer  = 1 * CCanvas.FPS;
                iLastLongestRun = gameData.getData( 13 );
                objIngamePopup = new CIngamePopup( imgAamirFace );
                break;

            case 12://Loading of Other car and Cop car related stuffs
                iTotalOtherCars = CRoadCar.TOTAL_ROAD_CARS;
                imgCars = new Image[iTotalOtherCars];
                try
                {
                    int i = 0;
                    // Numbered car images fill all but the last two slots. The second-to-last
                    // holds the police car turned 180 degrees and the last the cop bike;
                    // generateRoadCar's index ranges rely on this layout.
                    for ( ; i < iTotalOtherCars - 2; i++ )
                    {
                        imgCars[i] = Image.createImage( "/car_" + ( i + 1 ) + ".png" );
                    }
                    imgPoliceCar = Image.createImage( "/car_police.png" );
                    imgLightSprite = Image.createImage( "/police_light.png" );
                    imgLightSprite = Image.createImage( imgLightSprite, 0, 0, imgLightSprite.getWidth(), imgLightSprite.getHeight(), Sprite.TRANS_ROT180 );
                    animLight = new CSpriteAnimation( imgLightSprite, 2, 4, false, false );
                    imgCars[iTotalOtherCars - 2] = Image.createImage( imgPoliceCar, 0, 0, imgPoliceCar.getWidth(), imgPoliceCar.getHeight(), Sprite.TRANS_ROT180 );
                    imgCars[iTotalOtherCars - 1] = Image.createImage("/copbike.png");
                    // The chasing police car is a separate object, starting at half the screen
                    // width.
                    objPoliceCar = new CPoliceCar( imgPoliceCar, CCanvas.iScreenW >> 1);
                }
                catch ( Exception ex )
                {
                }

                break;

            case 14:
                iPoliceCarTime = 1 * CCanvas.FPS;
                objBullets = new CFirableAmmo(CIngameManager.getInstance().getCurrentBike());
                break;
            
            case 16://Loading of the pause menu and control popup

                objPauseMenu        = new CPauseMenu();
                objControlPopup     = new CControlPopup();
                isCtrlInfoActive    = false;
                // Saved slot 2 at 3 or more skips the controls popup. Otherwise the popup opens
                // once the first head start has covered 50 units.
                if ( gameData.getData( 2 ) >= 3 )
                {
                    isCtrlInfoDone = true;
                }
                else
                {
                    isCtrlInfoDone = false;
                }
                isPaused          = false;
                try
                {
                    imgPauseBtn         = Image.createImage( "/pause_button.png" );
                }
                catch ( Exception ex )
                {
                }
                // Every ride starts with a shielded head start of 400 distance units.
                isHeadStart = true;
                iHeadStartDistance = 400;
                objPlayerBike.setPlayerState( CPlayerBike.BIKE_SHIELDED );
                break;

            case 18://Loading of powerups related stuffs

                animCoinCollector = new CSpriteAnimation( "/coin_collector.png", 4, 2, false, false );
                animShield        = new CSpriteAnimation( "/shield_anim.png", 4, 2, false, false );
                isMagnetActive    = false;
                isShieldActive    = false;
                // Saved slots 7 and 6 hold upgrade levels that index the shield and magnet
                // duration tables.
                iShieldMaxTime    = CPortingValues.AMOUNT_SHIELD_TIME[gameData.getData( 7 )];
                iMagnetMaxTime    = CPortingValues.AMOUNT_MAGNET_TIME[gameData.getData( 6 )];
                // Uses half the longer duration. With magnet 10 and shield 6 seconds at 20 FPS,
                // that is 20 * (10 >> 1) = 100 calls. It must run before step 20, which turns the
                // durations into frames.
                iPowerUpDelay     = CCanvas.FPS * ( iMagnetMaxTime > iShieldMaxTime ? ( iMagnetMaxTime >> 1 ) : ( iShieldMaxTime >> 1 ) );
                iPWUpDelayCounter = 0;
                try
                {
                    imgMagnetStrip = Image.createImage( "/magnet_strip.png" );
                    imgShieldStrip = Image.createImage( "/shield_strip.png" );
                    imgGlowPw      = Image.createImage( "/powerup_glow.png" );
                }
                catch ( Exception ex )
                {
                }
                break;

            case 20://Finally all the others things initialized.
                // Durations become ticks; for example, 10 seconds at 20 FPS become 200.
                iMagnetMaxTime  = CCanvas.FPS * iMagnetMaxTime;
                iShieldMaxTime  = CCanvas.FPS * iShieldMaxTime;
                iMagnetTime     = iMagnetMaxTime;
                iShieldTime     = iShieldMaxTime;
                break;

            default:
                break;
        }
    }

    /**
     * Starts the siren, sound 0, when sound is enabled. It needs load step 4 to have created the
     * sound player.
     */
    public void playStartSound()
    {
        if(isSoundOn)
        {
            objSoundplayer.playSound(0,true);
        }
    }
    /**
     * Generates a power up on the road depending on
     * several conditionals.
     */
    private void generatePowerUp()
    {
        // Spawns only while neither effect is active. Each call counts toward iPowerUpDelay, so
        // calls return early until the counter reaches it.
        if ( !isShieldActive && !isMagnetActive )
        {
            iPWUpDelayCounter++;
            if(iPWUpDelayCounter < iPowerUpDelay)
            {
                return;
            }
            //Checking coin sets for overlapping
            for ( int i = 0; i < iTotalCoinSetOnScreen; i++ )
            {
                if ( objArrCoinsets[i].getPosY() < iRoadStartY + iPanningSpeed )
                {
                    return;
                }
            }
             // Also waits while the obstacle's bottom edge is still above the screen top.
             if(objObstacle!=null)
             {
                 if(objObstacle.iPosY + objObstacle.iHeigth <= 0)
                 {
                    return;
                 }
                 
             }

            // A broad top row allows any of the four lanes; otherwise only LANE_2 or LANE_3 is
            // drawn.
            int iLaneIndex = CUtility.getRandomNumberInRange( 0, 100 ) % 4;
            if ( iArrRoadTileQ[0] != ROAD_BROAD )
            {
                iLaneIndex = CUtility.getRandomNumberInRange( 0, 100 ) % 2 + 1;
            }
            int type = CUtility.getRandomNumberInRange(0, 100) % 2;
            // Avoids the bike's lane: LANE_2 moves to LANE_3, and any other matching lane moves to
            // LANE_2.
            if(iLaneIndex == getCurrentLaneOfPosition(objPlayerBike.iPosX))
            {
                if (iLaneIndex == LANE_2)
                {
                    iLaneIndex = LANE_3;
                }
                else
                {
                    iLaneIndex = LANE_2;
                }
            }
            // A remaining LANE_4 is folded to LANE_3, so power-ups are only placed from lane
            // indexes 0 to 2.
            if(iLaneIndex == LANE_4)
            {
                iLaneIndex = LANE_3;
            }
            int iOffSet = (CCanvas.iScreenW - CCanvas.iPlaybleW) >> 1;
            if(type == CPowerUps.MAGNET)
            {
                // The x is the right boundary of the chosen lane. With iPlaybleW 240 and no
                // offset, lane index 1 gives (1 + 1) * 60 = 120.
                objPowerUps = new CPowerUps(type,imgMagnetStrip,imgGlowPw,(iLaneIndex+1) * (CCanvas.iPlaybleW>>2) + iOffSet, iRoadStartY);
            }
            else
            {
                objPowerUps = new CPowerUps(type,imgShieldStrip,imgGlowPw,(iLaneIndex+1) * (CCanvas.iPlaybleW>>2) + iOffSet, iRoadStartY);
            }
            // Resetting both the counter and the retry flag means the next power-up waits for a
            // new level boundary and a full delay.
            iPWUpDelayCounter = 0;
            shldGnrtPowerUp = false;
        }
    }
    /**
     * Generates an obstacle on the road.
     */
    private void generateObstacle()
    {
        // The first obstacle waits until the distance passes 400, the head start, plus a quarter
        // of the current level distance. Levels from 15 up reuse LEVEL_UP_DIST[15].
        if(iLevel < 15)
        {
            if ( iDistanceCovered - 400 < CPortingValues.LEVEL_UP_DIST[iLevel]>>2 )
            {
                return;
            }
        }
        else
        {
            if ( iDistanceCovered - 400 < CPortingValues.LEVEL_UP_DIST[15]>>2 )
            {
                return;
            }
        }
        //Checking coin sets for overlapping
        for ( int i = 0; i < iTotalCoinSetOnScreen; i++ )
        {
            if ( objArrCoinsets[i].getPosY() < iRoadStartY + iPanningSpeed )
            {
                return;
            }
        }
        int iLaneIndex = CUtility.getRandomNumberInRange( 0, 100 ) % 4;
        if ( iArrRoadTileQ[0] != ROAD_BROAD )
        {
            iLaneIndex = CUtility.getRandomNumberInRange( 0, 100 ) % 2 + 1;
        }
        // Obstacle variety widens with level: only type 0 up to level 2, types 0 and 1 from level
        // 3, 0 to 2 from level 6, and all four from level 11.
        int iType;
        if(iLevel > 10)
        {
            iType = CUtility.getRandomNumberInRange( 0, 100 ) % 4;
        }
        else if(iLevel > 5)
        {
            iType = CUtility.getRandomNumberInRange( 0, 100 ) % 3;
        }
        else if(iLevel > 2)
        {
            iType = CUtility.getRandomNumberInRange( 0, 100 ) % 2;
        }
        else
        {
            iType =  0; 
        }
        // Cones ignore the road car's lane. They use LANE_2 on a narrow row, or LANE_1 to LANE_3
        // on a broad one.
        if(iType == CObstacle.TYPE_CONE)
        {
            if(iArrRoadTileQ[0] != ROAD_BROAD)
            {
                iLaneIndex = LANE_2;
            }
            else
            {
                iLaneIndex = CUtility.getRandomNumberInRange( 0, 100 ) % 3;
            }
        }
        else
        {
            // Other types avoid the road car's lane, moving from LANE_2 to LANE_3 and from any
            // other lane to LANE_2.
            if(objRoadCar!=null)
            {
                if(iLaneIndex == getCurrentLaneOfPosition(objRoadCar.iPosX))
                {
                    if (iLaneIndex == LANE_2)
                    {
                        iLaneIndex = LANE_3;
                    }
                    else
                    {
                        iLaneIndex = LANE_2;
                    }
                }
            }
        
        }
        // If a power-up still above the screen shares the chosen lane, it is shifted one lane
        // width: right from the two left lanes, left from the two right ones.
        if(iType!=CObstacle.TYPE_CONE && objPowerUps!=null)
        {
            if(objPowerUps.iY + objPowerUps.iHeight < 0 && iLaneIndex == getCurrentLaneOfPosition(objPowerUps.iX))
            {
                if ( iLaneIndex == LANE_2 || iLaneIndex == LANE_1)
                {
                    objPowerUps.iX += ( CCanvas.iPlaybleW >> 2 );
                }
                else if(iLaneIndex == LANE_3 || iLaneIndex == LANE_4)
                {
                    objPowerUps.iX -= ( CCanvas.iPlaybleW >> 2 );
                }
            }
        }
        int iOffset = (CCanvas.iScreenW - CCanvas.iPlaybleW) >> 1;
        // As with power-ups, the obstacle's x is the right boundary of its lane, and it enters at
        // the top row's y.
        objObstacle = new CObstacle(imgArrObstacles[iType],iType,((1+iLaneIndex) * (CCanvas.iPlaybleW>>2)) + iOffset, iRoadStartY, animBlast);  
    }
    /**
     * Initializes the player variables.
     */
    private void loadPlayer()
    {
        // The collision box starts as the bike's sprite box, centred on iPosX with iPosY as its
        // bottom edge.
        objPlayerBike   = new CPlayerBike();
        isPlayerMoveLeft = false;
        isPlayerMoveRight = false;
         rectCollBike = new CRectangle(objPlayerBike.iPosX - (objPlayerBike.iWidth>>1),
                                    objPlayerBike.iPosY - objPlayerBike.iHeight,
                                    objPlayerBike.iWidth,
                                    objPlayerBike.iHeight);
    }

    /**
     * Generates a coin set with a pattern fitting the lane and road tile.
     */
    private CCoin generateCoinSet( int iTileIndex )
    {
        // Picks a lane, then a pattern, by redrawing until the rules pass. iTileIndex chooses both
        // the row type that limits the lanes and the set's y.
        int iPattern = -1;
        int iOffset = (CCanvas.iScreenW - CCanvas.iPlaybleW) >> 1;
        int iLaneIndex;
        int coinX;
        if ( iArrRoadTileQ[iTileIndex] == ROAD_BROAD )
        {            
            // Redraws until the lane differs from the current obstacle's lane. coinX is the lane
            // centre: lane 2 at width 240 is 2 * 60 + 30 = 150 plus the offset.
            do
            {
                iLaneIndex = CUtility.getRandomNumberInRange( 0, 100 ) % 4;
                coinX = ( iLaneIndex * ( CCanvas.iPlaybleW >> 2 ) ) + ( CCanvas.iPlaybleW >> 3 ) + iOffset;
            }
            while(objObstacle!=null&&iLaneIndex == getCurrentLaneOfPosition(objObstacle.iPosX));
    
        }
        else
        {
            do
            {
                iLaneIndex = CUtility.getRandomNumberInRange( 0, 100 ) % 2 + 1;
                coinX = ( iLaneIndex * ( CCanvas.iPlaybleW >> 2 ) ) + ( CCanvas.iPlaybleW >> 3 ) + iOffset;

            }
            while(objObstacle!=null&&iLaneIndex == getCurrentLaneOfPosition(objObstacle.iPosX));
        }
         
        
        // A set on tile 0 starts at the current top row's y.
        int coinY = iTileIndex * iTileHeight + iRoadStartY;

        // Rejects horizontal patterns in the outer lanes, diagonals on non-broad rows, a left
        // diagonal in LANE_1 and a right diagonal in LANE_4.
        do
        {
            int iRandomPattern = CUtility.getRandomNumberInRange( 0, 100 ) % CCoin.TOTAL_PATTERN;
            if ( ( iRandomPattern == CCoin.PATTERN_HOR_3 || iRandomPattern == CCoin.PATTERN_HOR_4 )
                    && ( iLaneIndex == LANE_1 || iLaneIndex == LANE_4 ) )
            {
                iPattern = -1;
            }
            else if ( ( iRandomPattern == CCoin.PATTERN_DIA_L || iRandomPattern == CCoin.PATTERN_DIA_R )
                    && iArrRoadTileQ[iTileIndex] != ROAD_BROAD )
            {
                iPattern = -1;
            }
            else if ( iRandomPattern == CCoin.PATTERN_DIA_L && iLaneIndex == LANE_1 )
            {
                iPattern = -1;
            }
            else if ( iRandomPattern == CCoin.PATTERN_DIA_R && iLaneIndex == LANE_4 )
            {
                iPattern = -1;
            }
            else
            {
                if(objObstacle!=null)
                {
                    // Also rejects horizontal patterns while the obstacle's y is at most
                    // -iTileHeight - iRoadStartY. That is 20 when tiles are 40 and iRoadStartY is
                    // -60, so the obstacle is still near the spawn rows.
                    if((objObstacle.iPosY <= -iTileHeight-iRoadStartY)&&(iRandomPattern == CCoin.PATTERN_HOR_3 || iRandomPattern == CCoin.PATTERN_HOR_4))
                    {
                        iPattern = -1;
                    }
                    else
                    {
                        iPattern = iRandomPattern;
                    }
                }
                else
                {
                    iPattern = iRandomPattern;
                }
            }
        }
        while ( iPattern == -1 );
        return new CCoin( imgCoin, iPattern, coinX, coinY );
    }

    /**
     * Loads the bg of the game.
     */
    private void loadBg()
    {
        // Three road images come from files, and the joint-down tile is the joint-up image turned
        // 180 degrees.
        imgArrRoads      = new Image[4];
        imgArrRoads[ROAD_NRW] = CUtility.getFlippedRGBImageAdded("/roadnarrow.png");
        imgArrRoads[ROAD_BROAD] = CUtility.getFlippedRGBImageAdded("/roadbroad.png");
        imgArrRoads[ROAD_JOINT_UP] = CUtility.getFlippedRGBImageAdded("/roadjoint.png");
        imgArrRoads[ROAD_JOINT_DN] = Image.createImage(imgArrRoads[ROAD_JOINT_UP],0,0,imgArrRoads[ROAD_JOINT_UP].getWidth(),imgArrRoads[ROAD_JOINT_UP].getHeight(),Sprite.TRANS_ROT180);
        // Every row uses the narrow road's height, so all tile images are laid out on that pitch.
        iTileHeight      = imgArrRoads[ROAD_NRW].getHeight();
        iCurRoadTile     = ROAD_NRW;
        // The first narrow stretch gets a shorter random length than the 5-to-15 range used later.
        iRoadTileCount   = CUtility.getRandomNumberInRange( 2, 7 );
        iRoadTileFillCount = CCanvas.iScreenH / iTileHeight + 3;
        iArrRoadTileQ     = new int[iRoadTileFillCount];
        for ( int i = 0; i < iRoadTileFillCount; i++ )
        {
            iArrRoadTileQ[i] = ROAD_NRW;
        }
        // Starting two tiles above the screen gives rows above the visible area before they scroll
        // in.
        iRoadStartY     = - ( iTileHeight << 1 );
        imgArrHousesL    = new Image[TOTAL_HOUSES];
        imgArrHousesR    = new Image[TOTAL_HOUSES];

        try
        {
            int i = 0;
            for ( ; i < TOTAL_HOUSES; i++ )
            {
                imgArrHousesL[i] = Image.createImage( "/house_" + ( i + 1 ) + ".png" );
                // Right-side houses are mirror images of the left-side ones with the same index.
                imgArrHousesR[i] = Image.createImage( imgArrHousesL[i], 0, 0, imgArrHousesL[i].getWidth(), imgArrHousesL[i].getHeight(), Sprite.TRANS_MIRROR );
            }
        }
        catch ( Exception ex )
        {
        }

        iArrHouseQueL     = new int[iRoadTileFillCount];
        iArrHouseQueR     = new int[iRoadTileFillCount];
        iArrPatchTileQL   = new int[iRoadTileFillCount];
        iArrPatchTileQR   = new int[iRoadTileFillCount];
        try
        {
            imgArrPatchesL   = new Image[TOTAL_PATCHES];
            imgArrPatchesR   = new Image[TOTAL_PATCHES];
            // Patches 0 to 9 are the house tops, so on narrow rows the patch index equals the
            // house index.
            for ( int i = 0; i < TOTAL_HOUSES; i++ )
            {
                imgArrPatchesL[i] = Image.createImage( "/house_" + ( i + 1 ) + "_top.png" );
                imgArrPatchesR[i] = Image.createImage( imgArrPatchesL[i], 0, 0, imgArrPatchesL[i].getWidth(), imgArrPatchesL[i].getHeight(), Sprite.TRANS_MIRROR );
            }

            imgArrPatchesL[10] = Image.createImage( "/roadjoint_top.png" );
            imgArrPatchesR[10] = Image.createImage( imgArrPatchesL[10], 0, 0, imgArrPatchesL[10].getWidth(), imgArrPatchesL[10].getHeight(), Sprite.TRANS_MIRROR );
            // Patch 11 is the joint top flipped with TRANS_MIRROR_ROT180 for the left side, then
            // mirrored again for the right.
            imgArrPatchesL[11] = Image.createImage( "/roadjoint_top.png" );
            imgArrPatchesL[11] = Image.createImage( imgArrPatchesL[11], 0, 0, imgArrPatchesL[11].getWidth(), imgArrPatchesL[11].getHeight(), Sprite.TRANS_MIRROR_ROT180 );
            imgArrPatchesR[11] = Image.createImage( imgArrPatchesL[11], 0, 0, imgArrPatchesL[11].getWidth(), imgArrPatchesL[11].getHeight(), Sprite.TRANS_MIRROR );
            imgArrPatchesL[12] = Image.createImage( "/roadbroad_top.png" );
            imgArrPatchesR[12] = Image.createImage( imgArrPatchesL[12], 0, 0, imgArrPatchesL[12].getWidth(), imgArrPatchesL[12].getHeight(), Sprite.TRANS_MIRROR );
        }
        catch ( Exception ex )
        {
        }

        // The initial queue is all narrow, so every row gets single-tile houses. No two vertically
        // adjacent left houses match, and the two sides of a row never share an index.
        for ( int i = 0; i < iRoadTileFillCount; i++ )
        {
            if ( iArrRoadTileQ[i] == ROAD_NRW )
            {
                do
                {
                    iArrHouseQueL[i] = CUtility.getRandomNumberInRange( 0, 50 ) % SINGLE_TILE_HOUSE;
                }
                while ( i > 0 && iArrHouseQueL[i] == iArrHouseQueL[i - 1] );
                do
                {
                    iArrHouseQueR[i] = CUtility.getRandomNumberInRange( 0, 25 ) % SINGLE_TILE_HOUSE;
                }
                while ( iArrHouseQueR[i] == iArrHouseQueL[i] );
                iArrPatchTileQL[i] = iArrHouseQueL[i];
                iArrPatchTileQR[i] = iArrHouseQueR[i];
            }
            else
            {
                // Non-narrow rows get no house. Their patch follows the road type: 12 for broad,
                // 11 for joint up, 10 for joint down.
                iArrHouseQueL[i]   = HOUSE_NONE;
                iArrHouseQueR[i]   = HOUSE_NONE;
                //Fill in the patch tiles matching the road type
                if ( iArrRoadTileQ[i] == ROAD_BROAD )
                {
                    iArrPatchTileQL[i] = TOTAL_PATCHES - TOTAL_SINGLE_PATCH + 2;
                    iArrPatchTileQR[i] = TOTAL_PATCHES - TOTAL_SINGLE_PATCH + 2;
                }
                else if ( iArrRoadTileQ[i] == ROAD_JOINT_UP )
                {
                    iArrPatchTileQL[i] = TOTAL_PATCHES - TOTAL_SINGLE_PATCH + 1;
                    iArrPatchTileQR[i] = TOTAL_PATCHES - TOTAL_SINGLE_PATCH + 1;
                }
                else
                {
                    iArrPatchTileQL[i] = TOTAL_PATCHES - TOTAL_SINGLE_PATCH;
                    iArrPatchTileQR[i] = TOTAL_PATCHES - TOTAL_SINGLE_PATCH;
                }
            }
        }
    }

    /**
     * Cars start once the distance passes 400 plus half the current level distance, later than
     * obstacles, which use a quarter.
     */
    private void generateRoadCar()
    {
         //Delay of car generation
        if ( iLevel < 15 )
        {
            if ( iDistanceCovered - 400 < CPortingValues.LEVEL_UP_DIST[iLevel]>>1 )
            {
                return;
            }
        }
        else
        {
            if ( iDistanceCovered - 400 < CPortingValues.LEVEL_UP_DIST[15]>>1 )
            {
                return;
            }
        }
        // Starts from the bike's lane, moved one lane left half the time, then clamped to LANE_2
        // or LANE_3. A bike in LANE_4 with no shift gives LANE_3; any result at or below LANE_1
        // gives LANE_2.
        int iLaneIndex = getCurrentLaneOfPosition(objPlayerBike.iPosX - 1) - CUtility.getRandomNumberInRange(0, 100) % 2;
        if(iLaneIndex <= LANE_1)
        {
            iLaneIndex = LANE_2;
        }
        else if(iLaneIndex == LANE_4)
        {
            iLaneIndex = LANE_3;
        }
        // A car that would share the obstacle's lane moves right one lane, except LANE_3, which
        // moves back to LANE_2.
        if(objObstacle!=null)
        {
            if(iLaneIndex == getCurrentLaneOfPosition(objObstacle.iPosX))
            {
                if(iLaneIndex == LANE_1)
                {
                    iLaneIndex = LANE_2;
                }
                else if(iLaneIndex == LANE_2)
                {
                    iLaneIndex = LANE_3;
                }
                else if(iLaneIndex == LANE_3)
                {
                    iLaneIndex = LANE_2;
                }
            }
        }
        // Road type of the row one tile above y 0, where the car appears. On a non-broad row, x is
        // forced to the centre of LANE_2 or LANE_3.
        int iTileType = getCurrentTileType(-iTileHeight);
        int iOffset = (CCanvas.iScreenW - CCanvas.iPlaybleW) >> 1;
        int iPosX = (iLaneIndex * (CCanvas.iPlaybleW >> 2)) + (CCanvas.iPlaybleW>>3) + iOffset;
        if(iTileType == ROAD_BROAD)
        {
            iPosX = (iLaneIndex * (CCanvas.iPlaybleW >> 2)) + (CCanvas.iPlaybleW>>3) + iOffset;
        }
        else
        {
            if(iLaneIndex > LANE_2)
            {
                iPosX = (2 * (CCanvas.iPlaybleW >> 2)) + (CCanvas.iPlaybleW>>3) + iOffset;
            }
            else
            {
                iPosX = (1 * (CCanvas.iPlaybleW >> 2)) + (CCanvas.iPlaybleW>>3) + iOffset;
            }
        }
        // Car choice widens with level. Below level 5 the last three slots are excluded. From
        // level 10 every slot is allowed unless the current car is a cop. Otherwise the last two
        // slots, the rotated police car and the cop bike, are excluded.
        int iCarIndex = 0 ;
        if(iLevel < 5)
        {
            iCarIndex = CUtility.getRandomNumberInRange( 0, 100 ) % (iTotalOtherCars-3);//Excluding police car
        }
        else if ( iLevel >= 10 && ( objRoadCar==null||!objRoadCar.isCopCar() ) )
        {   //All cars able to generate after 10th level
            iCarIndex = CUtility.getRandomNumberInRange( 0, 100 ) % iTotalOtherCars;
        }
        else
        {   //Excluding cop bike
            iCarIndex = CUtility.getRandomNumberInRange( 0, 100 ) % ( iTotalOtherCars - 2 );
        }
        // Only one road car exists at a time. The previous car is unloaded before its replacement
        // enters two tiles above the screen at half the scroll speed.
        if(objRoadCar!=null)
        {
            objRoadCar.unload();
            objRoadCar = null;
        }
        objRoadCar = new CRoadCar(iCarIndex,imgCars[iCarIndex],iPosX,-(iTileHeight<<1),iPanningSpeed>>1,animBlast, animLight);
    }

    /**
     * Releases the resources of the play state.
     */
    public void unload()
    {
      
        // Drops asset references and calls unload on each child object that has one. load must run
        // again before update or paint are used.
        iArrRoadTileQ = null;
        imgArrRoads   = null;
        imgArrHousesR = null;
        imgArrHousesL = null;
        iArrHouseQueL = null;
        iArrHouseQueR = null;
        imgArrPatchesL= null;
        imgArrPatchesR= null;
        iArrPatchTileQL=null;
        iArrPatchTileQR=null;
        for ( int i = 0; i < iTotalOtherCars; i++ )
        {
            imgCars[i] = null;
        }
        imgCars = null;
        imgPoliceCar = null;
        if(objArrCoinsets!=null)
        {
            for(int i = 0; i < objArrCoinsets.length; i++)
            {
                objArrCoinsets[i] = null;
            }
            objArrCoinsets = null;
        }
        objBullets = null;
        if ( objObstacle != null )
        {
            objObstacle.unload();
        }
        objObstacle = null;
        if(objPauseMenu != null)
        {
            objPauseMenu.unload();
        }
        objPauseMenu = null;
        if(objControlPopup!=null)
        {
            objControlPopup.unload();
        }
        objControlPopup = null;
        if(objPlayerBike!=null)
        {
            objPlayerBike.unload();
        }
        objPlayerBike = null;
        
        if(objPoliceCar!=null)
        {
            objPoliceCar.unload();
        }
        objPoliceCar = null;
        if(objRoadCar!=null)
        {
            objRoadCar.unload();
        }
        objRoadCar = null;
        if(objSoundplayer!=null)
        {
            objSoundplayer.unloadSound();
        }
        imgNotifire = null;
        objSoundplayer = null;
        imgSaveMe = null;
 
    }

    /**
     * Evaluate the states of the different game variables.
     */
    public void update()
    {
        // Nothing advances while the pause menu or the controls popup is shown.
        if ( !isPaused && !isCtrlInfoActive )
        {
            // While riding, the road scrolls and distance grows; while falling, only the bike's
            // fall animation runs until it ends.
            if ( !objPlayerBike.isPlayerFalling )
            {
                updateBg();
                if ( isHeadStart )
                {
                    // Each tick adds half the scroll speed to distance, score and head-start
                    // progress: 4 at the starting speed of 9.
                    iDistanceCovered += (iPanningSpeed>>1);
                    iHeadStartDistance -= (iPanningSpeed>>1);
                    iScore += (iPanningSpeed>>1);
                    // The controls popup takes priority over ending the head start. It opens once,
                    // 50 units in, and keeps the bike shielded.
                    if ( !isCtrlInfoDone && iDistanceCovered >= 50 )
                    {
                        isCtrlInfoActive    = true;
                        isCtrlInfoDone      = true;
                        objPlayerBike.setPlayerState(CPlayerBike.BIKE_SHIELDED);
                    }
                    else if ( iHeadStartDistance <= 0 )
                    {
                        System.out.println("Headstart ends here ...");
                        isHeadStart = false;
                        objPlayerBike.setPlayerState( CPlayerBike.BIKE_NORMAL );
                        // The armed-bike popup only shows when the head start ends within one step
                        // of distance 400, so it appears after the opening head start and not
                        // after a revival.
                        if ( objBullets.getType() != CFirableAmmo.TYPE_NONE&&iDistanceCovered <= 400+iPanningSpeed )
                        {
                            objIngamePopup.show(true);
                        }
                    }

                }
                else
                {
                    iDistanceCovered += (iPanningSpeed>>1) ;
                    iScore += (iPanningSpeed>>1);
                    //Checking for power up generation
                    if ( iLevel < 15 )
                    {
                        // The remainder test is one scroll step wide, so each multiple of the
                        // level distance is hit at least once. With a level distance of 2000 and
                        // speed 9, distances 2000 to 2008 trigger an attempt.
                        if ( iDistanceCovered % CPortingValues.LEVEL_UP_DIST[iLevel] >= 0
                                && iDistanceCovered % CPortingValues.LEVEL_UP_DIST[iLevel] < iPanningSpeed )
                        {
                            shldGnrtPowerUp = true;
                            generatePowerUp();
                        }

                    }
                    else
                    {
                         if ( iDistanceCovered % CPortingValues.LEVEL_UP_DIST[15] >= 0
                                && iDistanceCovered % CPortingValues.LEVEL_UP_DIST[15] < iPanningSpeed )
                        {
                            shldGnrtPowerUp = true;
                            generatePowerUp();
                        }
                    }
                    //Checking for level up of the game
                    if ( iLevel < 15 )
                    {
                        // Reaching the level distance raises the level and shows the chopper.
                        // Speed rises when leaving levels 1 to 4 or 11 while below 18: reaching
                        // LEVEL_UP_DIST[1] at speed 9 gives level 2 at speed 10.
                        if ( iDistanceCovered >= CPortingValues.LEVEL_UP_DIST[iLevel])
                        {
                            if(iPanningSpeed < 18&&(iLevel>0&&iLevel<=4 || iLevel == 11 || iLevel == 15))
                            {
                                iPanningSpeed ++;
                            }
                            iLevel ++;
                            objChopper.show();
                        }
                    }
                    else
                    {
                        // Past level 15 the thresholds step by 5000. With iLevel 16 the next level
                        // needs LEVEL_UP_DIST[15] + 5000, and speed rises on each of these levels
                        // while below 18.
                        if ( iDistanceCovered >= CPortingValues.LEVEL_UP_DIST[15] + ( ( iLevel - 15 ) * 5000 ) )
                        {
                            if(iPanningSpeed < 18&&iLevel >= 16)
                            {
                                iPanningSpeed ++;
                            }
                            iLevel += 1;
                            objChopper.show();
                        }
                    }
                    //Notifying current run is exceeding the longest
                    if ( iLastLongestRun > iDistanceCovered && iLastLongestRun <= iDistanceCovered + iPanningSpeed )
                    {
                        isShowingNotifire = true;
                        isNotifireComing  = true;
                    }
                }
                // A missing obstacle is also requested near each multiple of 400 units.
                if ( !isHeadStart && objObstacle == null &&  iDistanceCovered %400 <= iPanningSpeed)
                {
                    generateObstacle();
                }
                objPlayerBike.update();
            }
            else
            {
                if(!objPlayerBike.isAnimEnd())
                {
                    objPlayerBike.update();
                }
            }
            // Bullets keep moving even while the bike is falling.
            objBullets.update(iPanningSpeed);

            if ( isShowingNotifire )
            { //Handles the behaviour of the comming and leaving of notifier
                if ( isNotifireComing && iNotifireY < 0 )
                {
                    iNotifireY += 2;
                }
                else if ( isNotifireComing && iNotifireY >= 0 )
                {
                    iNotifireTimer--;
                    if ( iNotifireTimer <= 0 )
                    {
                        isNotifireComing = false;
                    }
                }
                else if ( iNotifireY > -imgNotifire.getHeight() )
                {
                    iNotifireY -= 2;
                }
                else
                {
                    isShowingNotifire = false;
                }
            }
            if ( !objPlayerBike.isPlayerFalling )
            {
              
                // A left move is allowed when the bike's leading quarter stays inside the left
                // limit of the row under its middle. A side contact with the car or obstacle only
                // blocks it when the bike would still be right of that object's left edge, so
                // moving away from it is never blocked.
                if (  isPlayerMoveLeft && objPlayerBike.iPosX - objPlayerBike.iBikeLRSpeed - (objPlayerBike.iWidth>>2)>
                        getLeftCollitionOfTile(getCurrentTileType(objPlayerBike.iPosY- (objPlayerBike.iHeight>>1)))
                        &&(objRoadCar==null||!isSideCollideWithCar()||(objPlayerBike.iPosX - objPlayerBike.iBikeLRSpeed - (objPlayerBike.iWidth>>2))<objRoadCar.iPosX-(objRoadCar.iWidth>>1))
                        &&(objObstacle==null||!isSideCollideWithObstacle()||(objPlayerBike.iPosX - objPlayerBike.iBikeLRSpeed - (objPlayerBike.iWidth>>1))<objObstacle.iPosX)
                        )
                {
                    objPlayerBike.iPosX -= objPlayerBike.iBikeLRSpeed;
                }
                else if (  isPlayerMoveRight && objPlayerBike.iPosX + objPlayerBike.iBikeLRSpeed + (objPlayerBike.iWidth>>2)<
                         getRightCollitionOfTile(getCurrentTileType(objPlayerBike.iPosY - ( objPlayerBike.iHeight >> 1 )))
                         &&(objRoadCar ==null||!isSideCollideWithCar()||(objPlayerBike.iPosX + objPlayerBike.iBikeLRSpeed + (objPlayerBike.iWidth>>2))>objRoadCar.iPosX+(objRoadCar.iWidth>>1))
                         &&(objObstacle==null||!isSideCollideWithObstacle()||(objPlayerBike.iPosX + objPlayerBike.iBikeLRSpeed + (objPlayerBike.iWidth>>1))>objObstacle.iPosX+objObstacle.iWidth)
                        )
                        
                {
                     // Right moves mirror the left-move rules against the right limit and the
                     // objects' right edges.
                     objPlayerBike.iPosX +=  objPlayerBike.iBikeLRSpeed;
                }
                // Reaching a road limit ends the turn and restores the riding look: shielded
                // during a head start, normal otherwise.
                if ( isPlayerMoveLeft && objPlayerBike.iPosX - objPlayerBike.iBikeLRSpeed -(objPlayerBike.iWidth>>2) <=
                        getLeftCollitionOfTile(getCurrentTileType(objPlayerBike.iPosY - (objPlayerBike.iHeight >> 1))))
                {
                    isPlayerMoveLeft = false;
                    if(isHeadStart)
                    {
                        objPlayerBike.setPlayerState( CPlayerBike.BIKE_SHIELDED );
                    }
                    else
                    {
                        objPlayerBike.setPlayerState( CPlayerBike.BIKE_NORMAL );
                    }
                }
                else if ( isPlayerMoveRight && objPlayerBike.iPosX + objPlayerBike.iBikeLRSpeed +(objPlayerBike.iWidth>>2) >=
                        getRightCollitionOfTile(getCurrentTileType(objPlayerBike.iPosY - (objPlayerBike.iHeight>>1)))  )
                {
                    isPlayerMoveRight = false;
                    if(isHeadStart)
                    {
                        objPlayerBike.setPlayerState( CPlayerBike.BIKE_SHIELDED );
                    }
                    else
                    {
                        objPlayerBike.setPlayerState( CPlayerBike.BIKE_NORMAL );
                    }
                }
                // Riding into the closing side of a joint-down row always causes a fall, even
                // during a head start or with the shield on. The bike falls right from the two
                // left lanes and left from the two right lanes.
                if ( isFrontCollideWithRoad() )
                {
                    if(getCurrentLaneOfPosition(objPlayerBike.iPosX)<=LANE_2)
                    {
                        objPlayerBike.setPlayerState( CPlayerBike.BIKE_FALL_R );
                    }
                    else
                    {
                        objPlayerBike.setPlayerState( CPlayerBike.BIKE_FALL_L );
                    }
                    // isPlayerFalling stops scrolling, steering and new spawns. capturePlayer
                    // passes the bike's y to the police car.
                    objPlayerBike.isPlayerFalling = true;
                    objPoliceCar.capturePlayer( objPlayerBike.iPosY );
                    // A road fall also cancels the shield; car and obstacle falls below only
                    // happen with the shield off.
                    if ( isShieldActive )
                    {
                        isShieldActive = false;
                        iShieldTime = iShieldMaxTime;
                    }
                    if ( isMagnetActive )
                    {
                        isMagnetActive = false;
                        iMagnetTime    = iMagnetMaxTime;
                    }
                    if(isSoundOn)
                    {
                        objSoundplayer.playSound( 0, true );
                    }
                }
                else if ( !isHeadStart && isFrontCollideWithCar() && !isShieldActive )
                {
                    // A car hit ends the ride's riding phase at once; the car is marked as
                    // collided.
                    objRoadCar.isCollided = true;
                     if(getCurrentLaneOfPosition(objPlayerBike.iPosX)<=LANE_2)
                    {
                        objPlayerBike.setPlayerState( CPlayerBike.BIKE_FALL_R );
                    }
                    else
                    {
                        objPlayerBike.setPlayerState( CPlayerBike.BIKE_FALL_L );
                    }
                    objPlayerBike.isPlayerFalling = true;
                    objPoliceCar.capturePlayer( objPlayerBike.iPosY );
                    if ( isMagnetActive )
                    {
                        isMagnetActive  = false;
                        iMagnetTime     = iMagnetMaxTime;
                    }
                    if(isSoundOn)
                    {
                        objSoundplayer.playSound( 0, true );
                    }
                }
                else if ( !isHeadStart && isFrontCollideWithObstacle()&&!isShieldActive )
                {
                    // A terminating obstacle causes an immediate fall. Other obstacles first make
                    // the bike stumble, and only a second hit while the stumble state is set
                    // causes a fall.
                    if ( objObstacle.checkTerminatingObstacle()||(objPlayerBike.shouldFall&&isFirstCollision))
                    {
                        if(getCurrentLaneOfPosition(objPlayerBike.iPosX)<=LANE_2)
                        {
                            objPlayerBike.setPlayerState( CPlayerBike.BIKE_FALL_R );
                        }
                        else
                        {
                            objPlayerBike.setPlayerState( CPlayerBike.BIKE_FALL_L );
                        }
                        objPlayerBike.isPlayerFalling = true;
                        objPoliceCar.capturePlayer( objPlayerBike.iPosY );
                        if ( isMagnetActive )
                        {
                            isMagnetActive  = false;
                            iMagnetTime     = iMagnetMaxTime;
                        }
                        if(isSoundOn)
                        {
                            objSoundplayer.playSound( 0, true );
                        }
                        isFirstCollision = false;
                        objPlayerBike.shouldFall = false;
                    }
                    else if(!objPlayerBike.shouldFall&&!isFirstCollision)
                    {
                        // First hit: the police car appears behind the bike and chases it for
                        // three seconds of frames, and the stumble popup is shown.
                        objPlayerBike.shouldFall = true;
                        isFirstCollision        = true;
                        iPoliceCarTime          = CCanvas.FPS * 3;
                        objPoliceCar.show(objPlayerBike.iPosX);
                        objPlayerBike.setPlayerState( CPlayerBike.BIKE_STUMBLING );
                        objIngamePopup.show(false);
                        if(isSoundOn)
                        {
                            objSoundplayer.playSound( 0, true );
                        }
                        
                    }
                }
            }
            else
            {
                // After the fall animation ends and the police car reports the capture, the ride
                // ends if no revivals remain; otherwise the save-me dialog opens.
                if ( !isSaveMeActive  && objPlayerBike.isAnimEnd() && objPoliceCar.isCaptured() )
                {
                    if(isSoundOn)
                    {
                        objSoundplayer.stopSound(0);
                       
                    }
                    if(iSaveMePurchaseCount<=0)
                    {
                        // The final score adds 20 per coin: 1500 points and 12 coins give 1740.
                        CIngameManager.getInstance().setRidingData( iScore + iCoinCollected*20,
                                                      iCoinCollected,
                                                      iDistanceCovered,
                                                      objBullets.iAmmoCount);
                        CIngameManager.getInstance().switchToStates( CIngameManager.GAMEOVER );
                        
                        return;
                    }
                    isSaveMeActive = true;
                }
                else if( isSaveMeActive )
                {
                    // The dialog expires after iMaxSaveMeTime ticks without a purchase, and the
                    // ride ends the same way.
                    iSaveTimer --;
                    animCoin.update();
                    if(iSaveTimer == 0)
                    {
                        isSaveMeActive = false;
                        iMaxSaveMeTime = CCanvas.FPS * 3;
                        iSaveTimer = iMaxSaveMeTime;
                        CIngameManager.getInstance().setRidingData( iScore + iCoinCollected*20,
                                                      iCoinCollected,
                                                      iDistanceCovered,
                                                      objBullets.iAmmoCount);
                        CIngameManager.getInstance().switchToStates( CIngameManager.GAMEOVER );
                        return;
                    }
                }
            }
            // The police car follows the bike's x every tick, whether riding or falling.
            objPoliceCar.update( objPlayerBike.iPosX, objPlayerBike.iBikeLRSpeed );
            //Chasing the player;
            if ( objPoliceCar.checkChasingPlayer() )
            {
                // Chase countdown. When it runs out, the police car leaves, the siren stops and
                // the stumble state is cleared, so the next non-terminating hit only stumbles
                // again.
                iPoliceCarTime --;
                if ( iPoliceCarTime == 0 )
                {
                    if(isSoundOn)
                    {
                        objSoundplayer.stopSound(0);
                       
                    }
                    objPoliceCar.hide();
                    objPlayerBike.shouldFall = false;
                    isFirstCollision = false;
                    iPoliceCarTime  = CCanvas.FPS * 3;
                    if(!isHeadStart)
                    {
                        objPlayerBike.setPlayerState( CPlayerBike.BIKE_NORMAL );
                    }
                }
            }
            else if(!objPoliceCar.isVisible())
            {
                // Once the police car is no longer visible, the stumble state is cleared too.
                objPlayerBike.shouldFall = false;
                isFirstCollision = false;
            }
            if ( objRoadCar != null )
            { 
                if(!objPlayerBike.isPlayerFalling)
                {
                    // update returning false means the car has left play and a new one is made.
                    // While the car is intact, a bullet hit lowers its health; when decreaseHealth
                    // returns false, 200 points and the blast sound follow.
                    if ( !objRoadCar.update(iPanningSpeed) )
                    {
                        generateRoadCar();
                    }
                    else if ( !objRoadCar.checkDestroying() && !objRoadCar.checkDestroyed() )
                    {
                        if ( objBullets.checkBulletColl( objRoadCar.iPosX - (objRoadCar.iWidth>>1), objRoadCar.iPosY, objRoadCar.iWidth, objRoadCar.iHeigth ) )
                        {
                            if ( !objRoadCar.decreaseHealth( objBullets.iDamage ) )
                            {
                                iScore += 200;
                                if(isSoundOn)
                                {
                                    objSoundplayer.playSound(1,false);
                                }
                            }
                             
                        }
                    }
                    else if ( objRoadCar.checkDestroyed() )
                    {
                        // A car that has finished its destruction is replaced at once.
                        generateRoadCar();
                    }
                }
                else
                {

                    // During a fall the car is updated with zero speed, so it stops scrolling with
                    // the road.
                    objRoadCar.update(0);

                }
            }
            else
            {
                generateRoadCar();
            }
            if ( objObstacle != null )
            {
                if ( !objPlayerBike.isPlayerFalling )
                {
                    // An obstacle that has left play is replaced through generateObstacle, which
                    // may still decline because of its distance and coin checks.
                    if ( !objObstacle.update(iPanningSpeed) )
                    {
                        generateObstacle();
                    }
                    else if ( !objObstacle.checkDestroying() && (objObstacle.getType()==CObstacle.TYPE_BARRICADE||objObstacle.getType()==CObstacle.TYPE_CONE)
                            &&objBullets.checkBulletColl( objObstacle.iPosX, objObstacle.iPosY, objObstacle.iWidth, objObstacle.iHeigth * 2 )
                            && !objObstacle.decreaseHealth( objBullets.iDamage  )
                            )
                    {
                        if(isSoundOn)
                        {
                            objSoundplayer.playSound(1,false);
                        }
                        iScore += 100;

                    }
                    else if ( objObstacle.checkDestroyed() )
                    {
                        generateObstacle();
                    }
                }
                else
                {

                    objObstacle.update(0);

                }
            }
            else if(!isHeadStart)
            {
                // With no obstacle and no head start, creation is attempted every tick, subject to
                // generateObstacle's own gates.
                generateObstacle();
            }
            if ( objPowerUps != null )
            {
                if(!objPlayerBike.isPlayerFalling)
                {
                    // Collecting starts the matching effect and removes the power-up. One that
                    // passes the bottom of the screen is dropped, and retries stop until the next
                    // level boundary.
                    if ( objPowerUps.update(iPanningSpeed)
                            && objPowerUps.isCollected( objPlayerBike.iPosX - (objPlayerBike.iWidth>>1), objPlayerBike.iPosY - objPlayerBike.iHeight, objPlayerBike.iWidth, objPlayerBike.iHeight ) )
                    {
                        if ( objPowerUps.getType() == CPowerUps.MAGNET )
                        {
                            isMagnetActive = true;
                        }
                        else
                        {
                            isShieldActive = true;
                        }
                        objPowerUps = null;
                    }
                    else if ( objPowerUps.iY > CCanvas.iScreenH )
                    {
                        objPowerUps = null;
                        shldGnrtPowerUp  = false;
                    }

                }
                else
                {
                objPowerUps.update(0);
                }
            }
            else if ( shldGnrtPowerUp )
            {
                // Keeps retrying after a boundary when generatePowerUp declined or has not yet
                // reached its delay.
                generatePowerUp();
            }
            if ( isMagnetActive )
            {
                // Each effect runs down one tick at a time and resets its timer when it expires.
                iMagnetTime --;
                animCoinCollector.update();
                if ( iMagnetTime <= 0 )
                {
                    iMagnetTime = iMagnetMaxTime;
                    isMagnetActive = false;
                }
            }

            if ( isShieldActive )
            {
                iShieldTime --;
                animShield.update();
                if ( iShieldTime <= 0 )
                {
                    iShieldTime = iShieldMaxTime;
                    isShieldActive = false;
                }
            }
            if ( !objPlayerBike.isPlayerFalling )
            {
                if ( isMagnetActive )
                {
                    // The magnet pulls every coin set toward the bike's top centre before pickups
                    // are counted.
                    for ( int i = 0; i < iTotalCoinSetOnScreen; i++ )
                    {
                        objArrCoinsets[i].attractCoin( objPlayerBike.iPosX, iPanningSpeed,objPlayerBike.iPosY - objPlayerBike.iHeight );
                    }
                    // The pickup box is the bike's sprite box with its top edge moved down 2
                    // pixels.
                    rectCollBike.iX = objPlayerBike.iPosX - (objPlayerBike.iWidth>>1);
                    rectCollBike.iY = objPlayerBike.iPosY - objPlayerBike.iHeight + 2;
                    rectCollBike.iW = objPlayerBike.iWidth;
                }
                else
                {
                     rectCollBike.iX = objPlayerBike.iPosX - (objPlayerBike.iWidth>>1);
                     rectCollBike.iY = objPlayerBike.iPosY  - objPlayerBike.iHeight + 2;
                     rectCollBike.iW = objPlayerBike.iWidth;
                }
                for ( int i = 0; i < iTotalCoinSetOnScreen; i++ )
                {
                    // Each set scrolls, then reports how many of its coins touch the box; the
                    // counts add to the coin total.
                    objArrCoinsets[i].update(iPanningSpeed);
                    iCoinCollected += objArrCoinsets[i].getCollisionCount( rectCollBike );
                }
                for ( int i = 0; i < iTotalCoinSetOnScreen; i++ )
                {
                    // When a set passes the bottom, the array shifts down one slot, dropping the
                    // last set, and a new set enters at tile 0. At most one set is recycled per
                    // tick.
                    if ( objArrCoinsets[i].getPosY() > CCanvas.iScreenH )
                    {
                        objArrCoinsets = updateCoinSets( objArrCoinsets );
                        objArrCoinsets[0] = generateCoinSet( 0 );
                        break;
                    }
                    
                }
            }
            objChopper.update();
            objIngamePopup.update();
            if(shldBlinkHUD)
            {
                // The blink lasts FPS ticks; the modulo keeps the counter bounded.
                iHUDBlinkCounter = ++iHUDBlinkCounter % 500;
                if(iHUDBlinkCounter >= CCanvas.FPS)
                {
                    shldBlinkHUD = false;
                }
            }
        }
    }

    /**
     * Scrolls the road by iPanningSpeed and feeds new rows into the tile queues whenever a full
     * tile has passed.
     */
    private void updateBg()
    {

        // Once row 0 has moved down one tile, iRoadStartY is pulled back one tile and every queue
        // shifts one row, so the picture stays continuous.
        if ( iRoadStartY >= -iTileHeight )
        {
            iRoadStartY -= iTileHeight;
            iRoadTileCount--;
            //Handle the road tile here
            if ( iRoadTileCount == 1 )//next curve starts
            {
                // The new top row becomes a joint: joint up when a narrow stretch turns broad,
                // joint down for the reverse. Then the next stretch length is drawn.
                iArrRoadTileQ = getUpdatedQueue(iArrRoadTileQ);
                if ( iCurRoadTile == ROAD_NRW )
                {
                    iCurRoadTile = ROAD_BROAD;
                    iArrRoadTileQ[0] = ROAD_JOINT_UP;
                }
                else
                {
                    iCurRoadTile = ROAD_NRW;
                    iArrRoadTileQ[0] = ROAD_JOINT_DN;
                }
                iRoadTileCount = CUtility.getRandomNumberInRange( 5, 15 );
                iArrHouseQueL  = getUpdatedQueue( iArrHouseQueL );
                iArrHouseQueR  = getUpdatedQueue( iArrHouseQueR );
                iArrPatchTileQL = getUpdatedQueue( iArrPatchTileQL );
                iArrPatchTileQR = getUpdatedQueue( iArrPatchTileQR );
                if ( iArrRoadTileQ[0] == ROAD_NRW )
                {
                    do
                    {
                        iArrHouseQueL[0] = CUtility.getRandomNumberInRange( 0, 100 ) % 4;
                    }
                    while ( iArrHouseQueL[0] == iArrHouseQueL[1] );
                    do
                    {
                        iArrHouseQueR[0] = CUtility.getRandomNumberInRange( 0, 25 ) % 4;
                    }
                    while ( iArrHouseQueR[0] == iArrHouseQueL[0] );
                    iArrPatchTileQL[0] = iArrHouseQueL[0];
                    iArrPatchTileQR[0] = iArrHouseQueR[0];
                }
                else
                {
                    iArrHouseQueL[0] = HOUSE_NONE;//Initialize it with none
                    iArrHouseQueR[0] = HOUSE_NONE;
                    if ( iArrRoadTileQ[0] == ROAD_BROAD )
                    {
                        iArrPatchTileQL[0] = TOTAL_PATCHES - TOTAL_SINGLE_PATCH + 2;
                        iArrPatchTileQR[0] = TOTAL_PATCHES - TOTAL_SINGLE_PATCH + 2;
                    }
                    else if ( iArrRoadTileQ[0] == ROAD_JOINT_UP )
                    {
                        iArrPatchTileQL[0] = TOTAL_PATCHES - TOTAL_SINGLE_PATCH + 1;
                        iArrPatchTileQR[0] = TOTAL_PATCHES - TOTAL_SINGLE_PATCH + 1;
                    }
                    else
                    {
                        iArrPatchTileQL[0] = TOTAL_PATCHES - TOTAL_SINGLE_PATCH;
                        iArrPatchTileQR[0] = TOTAL_PATCHES - TOTAL_SINGLE_PATCH;
                    }
                }
            }
            else//For continuing a road type
            {
                iArrRoadTileQ = getUpdatedQueue( iArrRoadTileQ );
                iArrHouseQueL  = getUpdatedQueue( iArrHouseQueL );
                iArrHouseQueR  = getUpdatedQueue( iArrHouseQueR );
                iArrPatchTileQL = getUpdatedQueue( iArrPatchTileQL );
                iArrPatchTileQR = getUpdatedQueue( iArrPatchTileQR );
                // Continuing rows repeat the current road type.
                iArrRoadTileQ[0] = this.iCurRoadTile;
                if ( iCurRoadTile == ROAD_NRW )
                {
                    //Start to view houses tile
                    if ( iRoadTileCount > 2 )
                    {
                        // If the row just filled holds the first half of a two-tile house (an even
                        // index from 4), the new row gets its odd partner.
                        if ( iArrHouseQueL[1] >= 4 && iArrHouseQueL[1] %2 == 0 )
                        {
                            iArrHouseQueL[0] = iArrHouseQueL[1] + 1;
                        }
                        else
                        {
                            // Otherwise any house may start. An odd index from 4 up is rounded
                            // down to even, so pairs always begin on an even index.
                            iArrHouseQueL[0] = CUtility.getRandomNumberInRange( 0, 100 ) % ( TOTAL_HOUSES );
                            if(iArrHouseQueL[0] >=4 && iArrHouseQueL[0]%2!=0)
                            {
                                iArrHouseQueL[0] --;
                            }
                        }

                    }
                    else
                    {
                        // With two or fewer rows left before the joint, only single-tile houses
                        // start, so a pair is not cut off; an open pair is still completed.
                        if(iArrHouseQueL[1] >=4 && iArrHouseQueL[1]%2 == 0)
                        {
                            iArrHouseQueL[0] = iArrHouseQueL[1] + 1;
                        }
                        else
                        {
                            iArrHouseQueL[0] = CUtility.getRandomNumberInRange( 0, 100 ) %SINGLE_TILE_HOUSE;
                        }
                    }
                    if ( iRoadTileCount > 2 )
                    {
                        if ( iArrHouseQueR[1] >= 4  && iArrHouseQueR[1] % 2 == 0)
                        {
                            iArrHouseQueR[0] = iArrHouseQueR[1] + 1;
                        }
                        else
                        {
                            // The right side redraws until it differs from the left house on the
                            // same row, then applies the same even rounding.
                            do
                            {
                                iArrHouseQueR[0] = CUtility.getRandomNumberInRange( 0, 50 ) % TOTAL_HOUSES;
                            }
                            while ( iArrHouseQueR[0] == iArrHouseQueL[0] );
                            if(iArrHouseQueR[0] >=4 && iArrHouseQueR[0]%2!=0)
                            {
                                iArrHouseQueR[0] --;
                            }
                        }

                    }
                    else
                    {
                        if(iArrHouseQueR[1] >=4 && iArrHouseQueR[1]%2 == 0)
                        {
                            iArrHouseQueR[0] = iArrHouseQueR[1] + 1;
                        }
                        else
                        {
                            iArrHouseQueR[0] = CUtility.getRandomNumberInRange( 0, 100 ) % SINGLE_TILE_HOUSE;
                        }
                    }
                    // On narrow rows the roof patch index equals the house index.
                    iArrPatchTileQL[0] = iArrHouseQueL[0];
                    iArrPatchTileQR[0] = iArrHouseQueR[0];
                }
                else
                {
                    iArrHouseQueL[0] = HOUSE_NONE;//Initialize it with none
                    iArrHouseQueR[0] = HOUSE_NONE;
                    if ( iArrRoadTileQ[0] == ROAD_BROAD )
                    {
                        iArrPatchTileQL[0] = TOTAL_PATCHES - TOTAL_SINGLE_PATCH + 2;
                        iArrPatchTileQR[0] = TOTAL_PATCHES - TOTAL_SINGLE_PATCH + 2;
                    }
                    else if ( iArrRoadTileQ[0] == ROAD_JOINT_UP )
                    {
                        iArrPatchTileQL[0] = TOTAL_PATCHES - TOTAL_SINGLE_PATCH + 1;
                        iArrPatchTileQR[0] = TOTAL_PATCHES - TOTAL_SINGLE_PATCH + 1;
                    }
                    else
                    {
                        iArrPatchTileQL[0] = TOTAL_PATCHES - TOTAL_SINGLE_PATCH;
                        iArrPatchTileQR[0] = TOTAL_PATCHES - TOTAL_SINGLE_PATCH;
                    }
                }
            }
        }
        // The scroll is applied every tick, after any row shift.
        iRoadStartY += iPanningSpeed;

    }

    /**
     * Updates the coin set
     * @param objCurSet
     * current coin set
     * @return
     * updated coin set
     */
    private CCoin[] updateCoinSets( CCoin[] objCurSet )
    {
        // Shifts references one index toward the end, in place. Slot 0 keeps its old reference
        // until the caller overwrites it, and the last set is discarded: [A, B, C, D] becomes [A,
        // A, B, C].
        int iLen = objCurSet.length;
        for ( int i = iLen - 1; i > 0; i-- )
        {
            objCurSet[i] = objCurSet[i - 1];
        }
        return objCurSet;
    }
    /**
     * Used for creating the queue of the int array.
     * @param data
     * the queue 
     * @return
     * updated queue
     */
    int[] getUpdatedQueue( int[] data )
    {
        // Returns a new array shifted one row toward the bottom: [3, 1, 2] becomes [0, 3, 1]. Slot
        // 0 holds 0 until the caller sets it, and the bottom value is dropped.
        int ilen = data.length;
        int[] iArrProcessData = new int[ilen];
        for ( int i = 0; i < ilen - 1; i++ )
        {
            iArrProcessData[i + 1] = data[i];
        }
        return iArrProcessData;
    }

    /**
     * Paints the play state.
     * @param g
     */
    public void paint( Graphics g )
    {
        // Rows are drawn top to bottom from iRoadStartY. Left patches end at the playfield's left
        // edge, right patches start at its right edge, and the road is centred.
        int iOffSet = ( CCanvas.iScreenW - CCanvas.iPlaybleW ) >> 1;
        for ( int i = 0; i < iRoadTileFillCount; i++ )
        {
            //Paint the patch
            g.drawImage( imgArrPatchesL[iArrPatchTileQL[i]], iOffSet, iRoadStartY + i * iTileHeight, Graphics.TOP | Graphics.RIGHT );
            g.drawImage( imgArrPatchesR[iArrPatchTileQR[i]], CCanvas.iPlaybleW + iOffSet, iRoadStartY + i * iTileHeight, Graphics.TOP | Graphics.LEFT );
            //Paint the road
            g.drawImage( imgArrRoads[iArrRoadTileQ[i]], ( CCanvas.iPlaybleW >> 1 ) + iOffSet, iRoadStartY + i * iTileHeight, Graphics.TOP | Graphics.HCENTER );
            //Paint the house
            if ( iArrHouseQueL[i] != HOUSE_NONE )
            {
                g.drawImage( imgArrHousesL[iArrHouseQueL[i]], iOffSet, iRoadStartY + i * iTileHeight, Graphics.TOP |  Graphics.LEFT );
                g.drawImage( imgArrHousesR[iArrHouseQueR[i]], CCanvas.iPlaybleW + iOffSet - ( CCanvas.iPlaybleW >> 2 ), iRoadStartY + i * iTileHeight, Graphics.TOP | Graphics.LEFT );
            }
        }
        // The draw order sets the overlap: road, obstacle, coins, power-up, police car, road car,
        // effects, bike, bullets, chopper, notifier, HUD, popup, then one overlay.
        if(objObstacle!=null)
        {
            objObstacle.paint(g);
        }
        for ( int i = 0; i < iTotalCoinSetOnScreen; i++ )
        {
            objArrCoinsets[i].paint( g );
        }
        if ( objPowerUps != null )
        {
            // A pending power-up is hidden while either effect is active.
            if ( !isMagnetActive && !isShieldActive )
            {
                objPowerUps.paint( g );
            }
            
        }
        if(objPoliceCar!=null)
        {
            objPoliceCar.paint( g );
        }
        if(objRoadCar!=null)
        {
            objRoadCar.paint( g );
        }
        if ( isMagnetActive )
        {
            // In the last second of an effect, its sprite is skipped on ticks where the remaining
            // time is a multiple of 3, so it flickers.
            if ( iMagnetTime >= CCanvas.FPS || iMagnetTime % 3 != 0 )
            {
                animCoinCollector.paint( g, objPlayerBike.iPosX, objPlayerBike.iPosY - objPlayerBike.iHeight + ( objPlayerBike.iHeight >> 2 ), Graphics.VCENTER | Graphics.HCENTER );
            }

        }
        if ( isShieldActive )
        {
            if ( iShieldTime >= CCanvas.FPS || iShieldTime % 3 != 0 )
            {
                animShield.paint( g, objPlayerBike.iPosX, objPlayerBike.iPosY, Graphics.BOTTOM | Graphics.HCENTER );
            }

        }
        objPlayerBike.paint( g );
        objBullets.paint( g );
        objChopper.paint(g);
        if(isShowingNotifire)
        {
           g.drawImage(imgNotifire, 80,iNotifireY, Graphics.TOP | Graphics.LEFT);
        }
        drawHUD(g);
        objIngamePopup.paint(g);
        // At most one overlay is drawn: the controls popup, else the pause menu, else the save-me
        // dialog, else the pause button in the bottom-right corner.
        if ( isCtrlInfoActive )
        {
            objControlPopup.paint( g );
        }
        else if ( isPaused )
        {
            objPauseMenu.paint( g );
        }
        else if(isSaveMeActive)
        {
            int iCostStrW =   animCoin.getCurFrameWidth() + (animCoin.getCurFrameWidth()>>1);
            g.setColor( 0x2a2a2a );
            // The dialog box spans from one eighth to seven eighths of the screen width and is
            // 1.25 tiles high, starting half a tile above the screen middle. The face image is
            // centred on its top-left corner.
            g.fillRoundRect( CCanvas.iScreenW >> 3, ( CCanvas.iScreenH >> 1 ) - ( iTileHeight >> 1 ),  ( CCanvas.iScreenW - ( CCanvas.iScreenW >> 2 ) ), iTileHeight+(iTileHeight>>2), 0x0f, 0x0f );
            g.setColor( 0xffffff );
            g.drawRoundRect( CCanvas.iScreenW >> 3, ( CCanvas.iScreenH >> 1 ) - ( iTileHeight >> 1 ),  ( CCanvas.iScreenW - ( CCanvas.iScreenW >> 2 ) ), iTileHeight+(iTileHeight>>2), 0x0f, 0x0f);
            g.drawImage(imgAamirFace, CCanvas.iScreenW >> 3, ( CCanvas.iScreenH >> 1 ) - ( iTileHeight >> 1 ), Graphics.VCENTER | Graphics.HCENTER);
            //coin X amount
            int iImgStrWidth = imgSaveMe.getWidth()+CIngameManager.getInstance().objBigFont.stringWidth(" X "+iSaveMePurchaseCount);
            // The revival icon and the " X count" text are centred together as one row, with the
            // text vertically centred on the icon.
            g.drawImage(imgSaveMe,( CCanvas.iScreenW >> 1 ) -(iImgStrWidth>>1), iHeightSaveMe, Graphics.TOP | Graphics.LEFT);
            CIngameManager.getInstance().objBigFont.drawString(" X "+iSaveMePurchaseCount, ( CCanvas.iScreenW >> 1 ) -(iImgStrWidth>>1) + imgSaveMe.getWidth(),iHeightSaveMe + (imgSaveMe.getHeight()>>1), g, Graphics.VCENTER | Graphics.LEFT);
            // The wrapped help rows start one small-font line below the icon row.
            for(int i=0; i < strTextRows.length; i++)
            {
                CIngameManager.getInstance().objSmallFont.drawString(strTextRows[i], CCanvas.iScreenW >> 1, CIngameManager.getInstance().objSmallFont.getHeight()*i+(iHeightSaveMe+imgSaveMe.getHeight()+CIngameManager.getInstance().objSmallFont.getHeight()), g, Graphics.HCENTER | Graphics.VCENTER);
                
            }
            paintTimeBar(g,iSaveTimer);
        }
        else
        {
            g.drawImage( imgPauseBtn, CCanvas.iScreenW, CCanvas.iScreenH, Graphics.BOTTOM | Graphics.RIGHT );
        }
    }

    /**
     * The bar width shrinks with the timer. With screen width 240 and 30 of 60 ticks left, (120 -
     * 15) * 30 / 60 = 52 pixels.
     */
    private void paintTimeBar(Graphics g, int timeCounter)
    {
        int x = ( CCanvas.iScreenW >> 2 ) + ( CCanvas.iScreenW >> 5 );
        int y = ( CCanvas.iScreenH >> 1 ) + ( iTileHeight >> 1 ) + ( CIngameManager.getInstance().objSmallFont.getHeight()>> 1 );
        int w = ( ( CCanvas.iScreenW >> 1) - ( CCanvas.iScreenW >> 4) ) * timeCounter / iMaxSaveMeTime;
        int h = 6;
        g.setColor( 0x00ff00 );
        g.fillRoundRect(x,y,w,h,10,10);
    }

    /**
     * The coin count is centred at an x that shifts with the side margin; the distance is
     * left-aligned near the top left.
     */
    private void drawHUD(Graphics g)
    {
        g.drawImage( imgHUDLeftUp, 0, 0, Graphics.TOP | Graphics.LEFT );
        g.drawImage(imgHUDRight, CCanvas.iScreenW, 0, Graphics.TOP | Graphics.RIGHT);
        drawNumberFromStrip(g,iCoinCollected,215+(CCanvas.iScreenW-CCanvas.iPlaybleW), 5+12, Graphics.TOP | Graphics.HCENTER  );
        drawNumberFromStrip(g,iDistanceCovered, 50, 3, Graphics.TOP | Graphics.LEFT);
        // The ammo panel only exists for armed bikes. At zero ammo it stays visible except during
        // a blink started by an empty shot, when it is hidden on every fourth tick.
        if(imgHUDAmmo!=null)
        {
            if(objBullets.iAmmoCount > 0)
            {
                g.drawImage(imgHUDLeftDn, 0, iHudLeftHeight, Graphics.TOP | Graphics.LEFT );
                g.drawImage(imgHUDAmmo, 37,23, Graphics.VCENTER | Graphics.HCENTER);
                drawNumberFromStrip(g,objBullets.iAmmoCount, 64, 18, Graphics.TOP | Graphics.LEFT);
            }
            else if ( !shldBlinkHUD||iHUDBlinkCounter % 4 != 0 )
            {
                g.drawImage(imgHUDLeftDn, 0, iHudLeftHeight, Graphics.TOP | Graphics.LEFT );
                g.drawImage(imgHUDAmmo, 37,23, Graphics.VCENTER | Graphics.HCENTER);
                drawNumberFromStrip(g,objBullets.iAmmoCount, 64, 18, Graphics.TOP | Graphics.LEFT);
                 
            }
        }
       
    }

    /**
     * Draws num digit by digit from the HUD font strip. For HCENTER, x moves left by half the
     * total width: 305 with 8-pixel digits starts 12 pixels left. Digits are taken from the right
     * with % 10 and stored left to right.
     */
    private void drawNumberFromStrip(Graphics g,int num,int x,int y, int anchor)
    {
        String strNum = String.valueOf(num);
        int iLen = strNum.length();
        int width  = this.stripHUDFont[0].getWidth();
        if(anchor == (Graphics.TOP | Graphics.HCENTER))
        {
            x = x - ((width*iLen)>>1);
        }
        int[] index  = new int[iLen];
        for ( int i = iLen - 1; i >= 0; i-- )
        {
            index[i] = ( num % 10 );
            num = num / 10;
        }
        for ( int i = 0; i < iLen; i++ )
        {
            g.drawImage(stripHUDFont[index[i]],x+i*width, y, Graphics.TOP | Graphics.LEFT);
        }
    }
    /**
     *Used in normal key input
     * @param key
     *  pressed key input
     * @param isPressed
     * conditional input
     */
    public void handleInput( int key, boolean isPressed )
    {
        // Presses steer, fire or buy a revival. Releases drive the popups and pause, and return
        // the bike to straight riding.
        if ( isPressed )
        {
            if(isPaused||isCtrlInfoActive)
            {
                return;
            }
            // Key 204 turns left, 206 turns right and 205 fires, each only while riding and with
            // no save-me dialog.
            if ( !isSaveMeActive&&key == 204 && !objPlayerBike.isPlayerFalling )
            {
                  isPlayerMoveLeft = true;
                  isPlayerMoveRight = false;
                objPlayerBike.setPlayerState( CPlayerBike.BIKE_TURN_L );
            }
            else if ( !isSaveMeActive&&key == 206 && !objPlayerBike.isPlayerFalling )
            {
                 isPlayerMoveLeft = false;
                 isPlayerMoveRight = true;
                objPlayerBike.setPlayerState( CPlayerBike.BIKE_TURN_R );
            }
            else if (!isSaveMeActive&& key == 205  && !objPlayerBike.isPlayerFalling )
            {
                objBullets.fireBullet( objPlayerBike.iPosX, objPlayerBike.iPosY - objPlayerBike.iHeight );
                // Firing with no ammo left starts the HUD blink.
                if(objBullets.iAmmoCount<=0)
                {
                    shldBlinkHUD = true;
                    iHUDBlinkCounter =0;
                }
                
            }
            else if(isSaveMeActive&&key == 205)
            {
                // Key 205 during the dialog spends one revival and saves the new count. It
                // restarts with a 200-unit shielded head start from the road centre, resetting the
                // police car, the bike's animations and the car's collided flag.
                iSaveMePurchaseCount--;
                gameData.saveData(16, iSaveMePurchaseCount);
                isSaveMeActive      = false;
                iMaxSaveMeTime = CCanvas.FPS * 3;
                iSaveTimer = iMaxSaveMeTime;
                isHeadStart = true;
                iHeadStartDistance  = 200;
                objPlayerBike.setPlayerState( CPlayerBike.BIKE_SHIELDED );
                objPlayerBike.iPosX = (CCanvas.iPlaybleW>>1) + ((CCanvas.iScreenW - CCanvas.iPlaybleW)>>1);
                objPlayerBike.isPlayerFalling = false;
                if(objPoliceCar!=null)
                {
                    objPoliceCar.resetPosition();
                }
                objPlayerBike.resetAnimStates();
                if(objRoadCar!=null)
                {
                    objRoadCar.isCollided = false;
                }
                isPlayerMoveLeft = false;
                isPlayerMoveRight= false;
            }

        }
        else
        {
            if(isCtrlInfoActive)
            {
                // The controls popup takes releases until its handleInput returns false, which
                // closes it.
                if(!objControlPopup.handleInput(key, isPressed))
                {
                    objPlayerBike.setPlayerState( CPlayerBike.BIKE_SHIELDED );
                    isCtrlInfoActive = false;
                }
            }
            else if(isPaused)
            {
                if(!objPauseMenu.handleInput( key, isPressed ))
                {
                    // Resuming re-reads saved slot 4 and restarts the siren only if the police car
                    // is chasing or appearing.
                    isPaused = false;
                    if ( gameData.getData( 4 ) == 0 )
                    {
                        isSoundOn = true;
                    }
                    else
                    {
                        isSoundOn = false;
                    }
                    if(isSoundOn)
                    {
                        if(objPoliceCar.checkChasingPlayer()||objPoliceCar.isAppearing())
                        {
                            objSoundplayer.playSound(0,true);
                        }
                        
                    }
                    if(!objPlayerBike.isPlayerFalling&&!isHeadStart)
                    {
                        objPlayerBike.setPlayerState( CPlayerBike.BIKE_NORMAL );
                    }
                }
            }
            else if (!isSaveMeActive&& key == 212)
            {
                // Releasing key 212 pauses, clears movement and stops the siren.
                isPlayerMoveLeft = false;
                isPlayerMoveRight = false;
                this.isPaused = true;
                if ( this.isSoundOn )
                {
                    objSoundplayer.stopSound(0);
                }
            }
            else if(!objPlayerBike.isPlayerFalling)
            {
                
                // Any other release while riding returns the bike to its riding look.
                if (!isHeadStart )
                {
                    objPlayerBike.setPlayerState( CPlayerBike.BIKE_NORMAL );
                }
                else
                {
                    objPlayerBike.setPlayerState( CPlayerBike.BIKE_SHIELDED );
                }
            }
             // Every release ends movement, whichever branch ran.
             isPlayerMoveLeft = false;
             isPlayerMoveRight= false;
        }
    }
    /**
     * handles the touch input
     * @param pointerX
     * @param pointerY
     * @param iTouchState
     */
    public void handleTouchInput( int pointerX, int pointerY, int iTouchState )
    {
        // State 0 mirrors the press branch of handleInput and state 2 its release branch. Other
        // states are ignored.
        if ( iTouchState == 0 )
        { 
            if(isCtrlInfoActive)
            {
                objControlPopup.handleTouchInput(pointerX, pointerY, iTouchState);
            }
            else if(isPaused)
            {
                objPauseMenu.handleTouchInput(pointerX, pointerY, iTouchState);
            }
            else if ( !isSaveMeActive&&CUtility.isPointInRect( pointerX, pointerY, objPlayerBike.iPosX-objPlayerBike.iWidth, objPlayerBike.iPosY - objPlayerBike.iHeight - (objPlayerBike.iHeight>>1) ,objPlayerBike.iWidth<<1,objPlayerBike.iHeight<<1 ) && !objPlayerBike.isPlayerFalling )
            {
                // A tap inside a box twice the bike's size around it fires. Otherwise the left
                // half of the screen turns left, and the right half, outside the
                // CUtility.isRSKPressed area, turns right.
                objBullets.fireBullet( objPlayerBike.iPosX, objPlayerBike.iPosY - objPlayerBike.iHeight );
            }
            else if ( !isSaveMeActive&&pointerX < CCanvas.iScreenW >> 1 && !objPlayerBike.isPlayerFalling )
            {
                isPlayerMoveLeft = true;
                isPlayerMoveRight = false;
                objPlayerBike.setPlayerState( CPlayerBike.BIKE_TURN_L );
            }
            else if ( !isSaveMeActive&&pointerX >= CCanvas.iScreenW >> 1 && !CUtility.isRSKPressed(pointerX, pointerY) && !objPlayerBike.isPlayerFalling )
            {
                isPlayerMoveRight = true;
                isPlayerMoveLeft = false;
                objPlayerBike.setPlayerState( CPlayerBike.BIKE_TURN_R );
            }
        }
        else if ( iTouchState == 2 )
        {
            if(isCtrlInfoActive)
            {
                if(!objControlPopup.handleTouchInput(pointerX, pointerY, iTouchState))
                {
                    objPlayerBike.setPlayerState( CPlayerBike.BIKE_SHIELDED );
                    isCtrlInfoActive = false;
                }
                isPlayerMoveLeft    = false;
                isPlayerMoveRight   = false;
            }
            else if(isPaused)
            {
                if(!objPauseMenu.handleTouchInput(pointerX, pointerY, iTouchState))
                {
                    isPaused = false;
                    if ( gameData.getData( 4 ) == 0 )
                    {
                        isSoundOn = true;
                    }
                    else
                    {
                        isSoundOn = false;
                    }
                    if(isSoundOn)
                    {
                        if(objPoliceCar.checkChasingPlayer()||objPoliceCar.isAppearing())
                        {
                            objSoundplayer.playSound(0,true);
                        }
                        
                    }
                    if(!objPlayerBike.isPlayerFalling&&!isHeadStart)
                    {
                        objPlayerBike.setPlayerState( CPlayerBike.BIKE_NORMAL );
                    }
                }
            }
            else if(isSaveMeActive&&CUtility.isPointInRect( pointerX,  pointerY, CCanvas.iScreenW >> 2,( CCanvas.iScreenH >> 1 ) - ( iTileHeight >> 1 ),CCanvas.iScreenW>>1,iTileHeight))
            {
                // Tapping the dialog's central area, half the screen wide and one tile high, buys
                // a revival exactly as key 205 does.
                iSaveMePurchaseCount--;
                gameData.saveData(16, iSaveMePurchaseCount);
                isSaveMeActive      = false;
                iMaxSaveMeTime      = CCanvas.FPS * 3;
                iSaveTimer          = iMaxSaveMeTime;
                isHeadStart         = true;
                iHeadStartDistance  = 200;
                objPlayerBike.setPlayerState( CPlayerBike.BIKE_SHIELDED );
                objPlayerBike.iPosX = (CCanvas.iPlaybleW>>1) + ((CCanvas.iScreenW - CCanvas.iPlaybleW)>>1);
                objPlayerBike.isPlayerFalling = false;
                if(objPoliceCar!=null)
                {
                    objPoliceCar.resetPosition();
                }
                objPlayerBike.resetAnimStates();
                if(objRoadCar!=null)
                {
                    objRoadCar.isCollided = false;
                }
                isPlayerMoveLeft = false;
                isPlayerMoveRight= false;
            }
            else if (!isSaveMeActive&& CUtility.isRSKPressed(pointerX, pointerY))
            {
                // A release on the CUtility.isRSKPressed area pauses and stops the siren.
                isPlayerMoveLeft = false;
                isPlayerMoveRight = false;
                this.isPaused = true;
                if ( this.isSoundOn )
                {
                    objSoundplayer.stopSound(0);
                }
            }
            else if(!objPlayerBike.isPlayerFalling)
            {
               
                if (!isHeadStart )
                {
                     objPlayerBike.setPlayerState( CPlayerBike.BIKE_NORMAL );
                }
                else
                {
                     objPlayerBike.setPlayerState( CPlayerBike.BIKE_SHIELDED );
                }
            }
            isPlayerMoveLeft    = false;
            isPlayerMoveRight   = false;
             
        }
    }

    public void setPauseState( boolean state )
    {
        // Sets the flag directly, without clearing movement or stopping sound as the pause input
        // does.
        this.isPaused = state;
    }

    private int getCurrentTileType( int iPointY )
    {
        
        // Maps a screen y to its row by adding how far row 0 sits above the screen. With 40-pixel
        // tiles and iRoadStartY -60, y 100 maps to (100 + 60) / 40 = row 4.
        iPointY += Math.abs(iRoadStartY);
        int index   = iPointY / iTileHeight ;
        return iArrRoadTileQ[index];

    }

    private int getLeftCollitionOfTile( int iTileType )
    {
        int iOffSet = ( CCanvas.iScreenW - CCanvas.iPlaybleW ) >> 1;
        // Joint types fall through to the narrow limit, one lane plus 5 pixels in from the
        // playfield's left edge. Broad rows allow 5 pixels from the edge, and unknown types give
        // 0.
        switch ( iTileType )
        {
            case ROAD_JOINT_DN:
                iLimit = 0;
            case ROAD_JOINT_UP:
                iLimit = 0;
            case ROAD_NRW:
            {
                iLimit = 0;
                return ( ( CCanvas.iPlaybleW >> 2 ) + 5 + iOffSet );
            }
            case ROAD_BROAD:
            {
                iLimit = 0;
                return ( 5 + iOffSet );
            }
            default:
            {
                return 0;
            }
        }
    }

    private int getRightCollitionOfTile( int iTileType )
    {
        int iOffSet = ( CCanvas.iScreenW - CCanvas.iPlaybleW ) >> 1;
        // Mirrors the left limit: narrow and joint rows stop one lane plus 5 pixels from the right
        // edge, and broad rows stop 5 pixels from it.
        switch ( iTileType )
        {
            case ROAD_JOINT_DN:
                iLimit = 0;
            case ROAD_JOINT_UP:
                iLimit = 0;
            case ROAD_NRW:
            {
                iLimit = 0;
                return ( CCanvas.iPlaybleW - ( CCanvas.iPlaybleW >> 2 ) - 5 + iOffSet );
            }
            case ROAD_BROAD:
            {
                iLimit = 0;
                return ( CCanvas.iPlaybleW - 5 + iOffSet );
            }
            default:
            {
                return 0;
            }
        }
    }

    /**
     * Handling only down road joints.
     * @return
     */
    private boolean isFrontCollideWithRoad()
    {
        // Looks at the row one scroll step ahead of the bike's top. On a joint-down row, a bike in
        // LANE_1 at or left of the narrow limit, or in LANE_4 at or right of it, has hit the
        // closing edge.
        if ( getCurrentTileType( objPlayerBike.iPosY - objPlayerBike.iHeight + iPanningSpeed ) == ROAD_JOINT_DN  )
        {
            if ( getCurrentLaneOfPosition( objPlayerBike.iPosX ) == LANE_1  && getLeftCollitionOfTile( ROAD_JOINT_DN ) >= objPlayerBike.iPosX )
            {
                return true;
            }
            if ( getCurrentLaneOfPosition( objPlayerBike.iPosX )== LANE_4 && getRightCollitionOfTile( ROAD_JOINT_DN ) <= objPlayerBike.iPosX )
            {
                return true;
            }
        }
        return false;
    }
    /**
     * Checks a front collision with the road car.
     * @return
     */
    private boolean isFrontCollideWithCar()
    {
        if(isHeadStart||objRoadCar==null)
        {
            return false;
        }
        else
        {
            // The bike's top must lie within two scroll steps at or above the car's bottom and
            // below the car's top, with the bike's middle half overlapping the car's width.
            // Exploding or destroyed cars never count.
            if(!objRoadCar.checkDestroying()&&!objRoadCar.checkDestroyed()&&objPlayerBike.iPosY - objPlayerBike.iHeight <= objRoadCar.iPosY + objRoadCar.iHeigth
                    &&(objPlayerBike.iPosY - objPlayerBike.iHeight) >= objRoadCar.iPosY + objRoadCar.iHeigth - (iPanningSpeed<<1)
                    && objPlayerBike.iPosY - objPlayerBike.iHeight > objRoadCar.iPosY
                    && objPlayerBike.iPosX + (objPlayerBike.iWidth>>2) >= objRoadCar.iPosX - (objRoadCar.iWidth>>1)
                    && objPlayerBike.iPosX - (objPlayerBike.iWidth>>2) <= objRoadCar.iPosX + (objRoadCar.iWidth>>1) )
            {
                return true;
            }
            else
            {
                return false;
            }
        }
    }
  
    private boolean isSideCollideWithCar()
    {
        if(objRoadCar ==null)
        {
            return false;
        }
        // Side contact tests the bike's middle half-width box against the car box, and front hits
        // are excluded.
        if ( CUtility.isCollideRect( objPlayerBike.iPosX - (objPlayerBike.iWidth>>2), objPlayerBike.iPosY - objPlayerBike.iHeight, objPlayerBike.iWidth >> 1, objPlayerBike.iHeight,
                                     objRoadCar.iPosX - ( objRoadCar.iWidth>>1), objRoadCar.iPosY, objRoadCar.iWidth, objRoadCar.iHeigth ) && !isFrontCollideWithCar())
        {
            return true;
        }
        return false;
    }
    private boolean isFrontCollideWithObstacle()
    {
        if(objObstacle == null)
        {
            return false;
        }
        if(isShieldActive)
        {
            return false;
        }
        // Barricades use a box test with the bike's central quarter width and upper half height.
        // Other types need the bike's top within one scroll step at or above the obstacle's bottom
        // and the bike's middle half overlapping it. A shield disables both tests.
        if(!objObstacle.checkDestroying()&&!objObstacle.checkDestroyed()&&objObstacle.getType() == CObstacle.TYPE_BARRICADE)
        {
            if(CUtility.isCollideRect( objPlayerBike.iPosX - (objPlayerBike.iWidth>>3), objPlayerBike.iPosY - objPlayerBike.iHeight, objPlayerBike.iWidth >> 2, objPlayerBike.iHeight >> 1,
                                     objObstacle.iPosX , objObstacle.iPosY, objObstacle.iWidth, objObstacle.iHeigth ))
            {
                return true;
            }
        }
        else if(!objObstacle.checkDestroying()&&!objObstacle.checkDestroyed()
                && objPlayerBike.iPosY - objPlayerBike.iHeight <= objObstacle.iPosY + objObstacle.iHeigth
                && objPlayerBike.iPosY - objPlayerBike.iHeight > objObstacle.iPosY + objObstacle.iHeigth - iPanningSpeed
                && objPlayerBike.iPosX + (objPlayerBike.iWidth>>2) >= objObstacle.iPosX
                && objPlayerBike.iPosX - (objPlayerBike.iWidth>>2) <= objObstacle.iPosX + objObstacle.iWidth )
        {
            return true;
        }
        
       
        return false;
    }
    private boolean isSideCollideWithObstacle()
    {
        if(objObstacle ==null)
        {
            return false;
        }
        // Side contact tests the bike's full box, and front hits are excluded.
        if ( CUtility.isCollideRect( objPlayerBike.iPosX - (objPlayerBike.iWidth>>1), objPlayerBike.iPosY - objPlayerBike.iHeight, objPlayerBike.iWidth , objPlayerBike.iHeight,
                                     objObstacle.iPosX, objObstacle.iPosY, objObstacle.iWidth, objObstacle.iHeigth ) && !isFrontCollideWithObstacle())
        {
            return true;
        }
        return false;
    }
    /**
     * Returns the lane index for the given x position.
     * @param x
     * @return
     */
    private int getCurrentLaneOfPosition( int x )
    {
        // Lanes are quarters after removing the centring offset. With width 240: 0 to 59 is
        // LANE_1, 60 to 119 LANE_2, 120 to 180 LANE_3, and anything larger is LANE_4; negative x
        // gives LANE_1.
        int iOffset = ( CCanvas.iScreenW - CCanvas.iPlaybleW ) >> 1;
        x -= iOffset;
        if ( x < ( CCanvas.iPlaybleW >> 2 ) )
        {
            return LANE_1;
        }
        else if ( x < ( CCanvas.iPlaybleW >> 1 ) )
        {
            return LANE_2;
        }
        else if ( x <= CCanvas.iPlaybleW - ( CCanvas.iPlaybleW >> 2 ) )
        {
            return LANE_3;
        }
        return LANE_4;
    }

    /**
     * Used to handle the application when going to background or beign interrupted
     * @param state
     */
    public void gameInterrupted( boolean state )
    {
        // Only the start of an interruption is handled: movement stops, the game pauses and the
        // siren stops. The game resumes through the pause menu's input.
        if ( state )
        {
            System.out.println("Inturrepted ....");
            isPlayerMoveLeft    = false;
            isPlayerMoveRight   = false;
            isPaused            = true;
            if(isSoundOn)
            {
                objSoundplayer.stopSound(0);
            }
        }
    }
}
