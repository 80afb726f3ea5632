/*
 * Owns whichever menu screen is active and forwards update, paint, key and touch input, and
 * interruption events to it according to iCurrentMenuState. Only one screen object is meant to be
 * alive at a time: switchToStates tears down the current screen first and then builds the next.
 * Code 0 leaves the menu and asks CMainGameManager to start the game. The most recently
 * constructed manager is published through a static field, so screens can call back into
 * switchToStates.
 */
package mainmenu;

import game.CMainGameManager;

public class CMainMenuManager
{
  
	/**
	 * Starts at 4, so the main menu built in the constructor is the screen that receives calls.
	 */
	private int iCurrentMenuState;
    
	private CMainMenu objMainMenu;
	private COptionManager objOptionManager;
    private CStore objStore;
    private CStatistics objStatistics;
    
	/**
	 * Assigned by the constructor rather than created lazily, so getInstance returns null until a
	 * manager has been built.
	 */
	private static CMainMenuManager instance = null;
    
	public CMainMenuManager()
	{
		objMainMenu   = new CMainMenu();
		iCurrentMenuState  = 4;		
		instance      = this;
	}
		
	// states: 1 options, 2 store, 3 statistics, 4 main menu
	public void update()
	{
		// The null checks make a state whose screen has been torn down, as after starting the
		// game, do nothing.
		switch ( iCurrentMenuState )
        {            
            case 2:
            {    
            	if(objStore != null)       
            		objStore.update();
            }
            break;
                     
            
            case 1:
            {    
            	if(objOptionManager != null)
            		objOptionManager.update();
            }
            break;
            
            case 3:
            {
            	if(objStatistics != null)
            		objStatistics.update();
            }
            break; 
            
            case 4:
            {     
            	if(objMainMenu != null)
            		objMainMenu.update();
            }
            break;
        }    
	}
	
	public void paint(javax.microedition.lcdui.Graphics g)
	{       
		 switch ( iCurrentMenuState )
	        {
             
	            
             case 2:
             {
            	 if(objStore != null)
            		 objStore.paint(g);
             }
             break;
            
             case 1:
             {
            	 if(objOptionManager != null)
            		 objOptionManager.paint(g);
             }
             break;      
             
             case 3:
             {
            	 if(objStatistics != null)
            		 objStatistics.paint(g);
             }
             break; 
         
             
             case 4:
             {  
            	 if(objMainMenu != null)
            		 objMainMenu.paint(g);
             }
             break;
         }
	}	
		
	public void handleInput(int keyState , boolean isPressed)
	{		
		switch ( iCurrentMenuState )
		{
           
           case 2:
            {
        	   if(objStore != null)
        		   objStore.handleInput(keyState, isPressed);
            }
            break;
                       
            
            case 1:
            {
            	if(objOptionManager != null)
            		objOptionManager.handleInput(keyState, isPressed);
            }
            break;
            
            case 3:
            {
            	if(objStatistics != null)
            		objStatistics.handleInput(keyState, isPressed);
            }
            break; 
            
            
            case 4:
            {					
            	if(objMainMenu != null)
            		objMainMenu.handleInput(keyState, isPressed);
            }
            break;
        }
    }

	public void handleTouchInput(int pointX, int pointY, int touchState)
	{
		 switch ( iCurrentMenuState )
	        {
	           
	           case 2:
	           {
	        	   if(objStore != null)
	          		 objStore.handleTouchInput(pointX, pointY, touchState);
	           }
	           break;
	                      	
	            case 1:
	            {
	            	if(objOptionManager != null)
	            		objOptionManager.handleTouchInput(pointX, pointY, touchState);
	            }
	            break;
	            
	            case 3:
	            {
	            	if(objStatistics != null)
	            		objStatistics.handleTouchInput(pointX, pointY, touchState);
	            }
	            break;
	   
	            
	          	case 4:
	            {					
	            	if(objMainMenu != null)
	            		objMainMenu.handleTouchInput(pointX, pointY, touchState);
	            }
	            break;
	        }
	}
    	
	
	/**
	 * Tear-down and build are separate switches, keyed on the old and new states. Example: from 4
	 * with menuIdx 0, the main menu is unloaded and nulled, then the game manager switches to
	 * INGAME. iCurrentMenuState stays 4, so update and paint find objMainMenu null and skip it.
	 * Switching to the current state rebuilds its screen, because tear-down nulls it first.
	 */
	public void switchToStates( int iNextState )
	{
		System.out.println("iCurrentMenuState :- " +iCurrentMenuState);
		System.out.println("iNextState :- " +iNextState);
				
		 switch ( iCurrentMenuState )
		 {
		 
		 	case 2:
		 	{
		 		if(objStore != null)
		        {
		        	objStore.unLoadImages();
		            objStore=null;
		        }
		 		
		 	}
		 	break;
		 
		    case 1:
		    {
		        // When the exit comes through COptionManager.switchToStates(1), that method has
		        // already released its current sub-screen before this runs.
		        if(objOptionManager != null)
		        	objOptionManager = null;
		    }
		    break;
		    
		    case 3:
		    {
		    	if(objStatistics != null)
		        {
		    		objStatistics.unLoadImages();
		    		objStatistics = null;
		        }
		    }
		    break;
		    
			case 4:
	        {
			    if(objMainMenu!=null)					    
			    {
				    objMainMenu.unLoadImages();
				    objMainMenu=null;
			    }
	        }
	        break;			
	     }
		
		 // A code not listed here changes nothing, even though the current screen has already been
		 // torn down above.
		 switch ( iNextState )
		 {   
		 	case 2:
		    {   
		 		objStore = new CStore();		 		
		 		iCurrentMenuState = 2;		 		
		    }
		 	break;
		 	
		 	case 1:
		    {   
		 		objOptionManager = new COptionManager();
		 		iCurrentMenuState = 1;		 		
		    }
		 	break;
        
		 	case 3:
		    {   
		 		// Created only if null; the tear-down above nulls it whenever the old state was 3.
		 		if(objStatistics == null)
		 		    objStatistics = new CStatistics();
		 		iCurrentMenuState = 3;		 		
		    }
		 	break;
            
			
			case 4:
		    {
				if(objMainMenu == null)
			    	objMainMenu = new CMainMenu();
				iCurrentMenuState = 4;
		    }
		    break;
			
			// start the game
			case 0:
		    {
		    	CMainGameManager.getInstance().switchToStates(CMainGameManager.INGAME);		    	
		    }
		    break;
		    
		 }
		
	}
		
	/**
	 * Only the options and main menu states receive interruption events; the store and statistics
	 * screens are not told.
	 */
	public void gameInterrupted(boolean isGameInterrupted)
	{
		switch ( iCurrentMenuState )
		{
           
           case 1:
           {    
        	   if(objOptionManager != null)
        		   objOptionManager.gameInterrupted(isGameInterrupted);
           }
           break;
          
			case 4:
	        {	   
				if(objMainMenu != null)
					objMainMenu.gameInterrupted(isGameInterrupted);
	        }
	        break;  	
	        
		}
	}
	
	/**
	 * Releases every screen that still exists, whatever the current state, then drops all
	 * references; iCurrentMenuState keeps its value.
	 */
	public void unload()
	{
		if(objMainMenu != null)
	    {
			objMainMenu.unLoadImages();
	    }
		if(objOptionManager != null)
		{
			objOptionManager.unload();
		}
	    if(objStatistics != null)
	    {
	    	objStatistics.unLoadImages();
		}
	    if(objStore!=null)
		{
			objStore.unLoadImages();
		}  
	    
	    objMainMenu = null;
	    objOptionManager = null;
	    objStatistics = null;
	    objStore = null;
	}
	   
    /**
     * Returns the manager most recently constructed.
     */
    public static CMainMenuManager getInstance()
    {
        return instance;
    }
}
