/*
 * Runs the options section as a second-level state machine under CMainMenuManager. It holds one of
 * four sub-screens, chosen by iCurrentState, and forwards update, paint, key and touch input to
 * it. switchToStates releases the current sub-screen before creating the next, and code 1 hands
 * control back to CMainMenuManager, which discards this manager and rebuilds the main menu.
 * Interruption events reach only the option menu. unload releases whichever sub-screens exist.
 */
package mainmenu;

public class COptionManager
{
     
    private COptionMenu objOptionMenu;
    private CLeaderboard objLeaderboard;
    private CAbout objAbout;
    private CHelp objHelp;
    /**
     * Holds a code from 12 to 15; switchToStates accepts 1 as an exit code but never stores it
     * here.
     */
    private int iCurrentState;
    
    /**
     * getInstance returns null until the first manager is built, then the latest one.
     */
    private static COptionManager instance = null;
    
    public COptionManager()
    {
        objOptionMenu   = new COptionMenu();        
        // Starts at 15, so calls reach the option menu created just above.
        iCurrentState = 15;    
        instance = this;
    }
   
    // states: 12 help, 13 about, 14 leaderboard, 15 option menu
    public void update()
    {
        // A null sub-screen, such as one already released on the way back to the main menu, makes
        // these forwarded calls do nothing.
        switch ( iCurrentState )
        {
        	case 15:
            {          	
            	if(objOptionMenu != null)
            		objOptionMenu.update();
            }
            break;
            
            case 14:
            {                
            	if(objLeaderboard != null)
            		objLeaderboard.update();
            }
            break;
            
            case 13:
            {                
            	if(objAbout != null)
            		objAbout.update();
            }
            break;
            
            case 12:
            {                
            		if(objHelp != null)
            			objHelp.update();
            }
            break;  
        
        }
    }
    
 
    public void paint(javax.microedition.lcdui.Graphics g)
    {
        switch ( iCurrentState )
        {        	
			case 15:
            {    
            	if(objOptionMenu != null)
            		objOptionMenu.paint( g );
            }
            break; 
                
            
            case 14:
            {
            	if(objLeaderboard != null)
            		objLeaderboard.paint( g );
            }
            break; 
            
            case 13:
            {
            	if(objAbout != null)
            		objAbout.paint( g );
            }
            break;
            
            case 12:
            {
            	if(objHelp != null)
            		objHelp.paint( g );
            }
            break;
            
        }
    }
    public void handleInput( int keyState , boolean isPressed  )
    {
        switch ( iCurrentState )
        {     
        
                 case 15:
                    {
                    	if(objOptionMenu != null)
                    		objOptionMenu.handleInput( keyState, isPressed );
                    }
                    break;
                    
                 
                    case 14:
                    {   
                    	if(objLeaderboard != null)
                    		objLeaderboard.handleInput( keyState, isPressed );
                    }
                    break;
                    
                    case 13:
                    {   
                    	if(objAbout != null)
                    		objAbout.handleInput( keyState, isPressed );
                    }
                    break;
                    
                    case 12:
                    {   
                    	if(objHelp != null)
                    		objHelp.handleInput( keyState, isPressed );
                    }
                    break;
                 
        }
    }
    
    public void handleTouchInput( int pointX, int pointY , int touchState )
    {
        switch ( iCurrentState )
        {        
        
                 case 15:
                    {
                    	if(objOptionMenu != null)
                    		objOptionMenu.handleTouchInput( pointX, pointY, touchState );
                    }
                    break;
                    
                 case 14:
                    {
                    	if(objLeaderboard != null)
                    		objLeaderboard.handleTouchInput( pointX, pointY, touchState );
                    }
                    break;
                    
                case 13:
                    {
                    	if(objAbout != null)
                    		objAbout.handleTouchInput( pointX, pointY, touchState );
                    }
                    break;
                    
                 case 12:
                    {
                    	if(objHelp != null)
                    		objHelp.handleTouchInput( pointX, pointY, touchState );
                    }
                    break;
                 
        }
    }
    
    /**
     * Example: from 14 with next 1, the leaderboard is unloaded and nulled, then CMainMenuManager
     * drops its options state and builds the main menu. iCurrentState stays 14, but objLeaderboard
     * is null, so any later forwarded call is ignored.
     */
    public void switchToStates( int iNextState )
    {
       	 switch ( iCurrentState )
        	{
                	case 15:
                    {               
                   		if(objOptionMenu!=null)
                   		{
                   			objOptionMenu.unLoadImages();
                   			objOptionMenu = null;
                   	    }
                    }
                    break;
                    
                 
                    case 14:
                    {    
                    	if(objLeaderboard!=null)
                        {
                        	objLeaderboard.unLoadImages();
                        	objLeaderboard = null;
                        }   
                    }
                    break;
                    
                    case 13:
                    {    
                       	if(objAbout!=null)
                        {
                           	objAbout.unLoadImages();
                        	objAbout = null;
                        }
                    }
                    break;
                    
                    case 12:
                    {    
                        if(objHelp!=null)
                        {
                        	objHelp.unLoadImages();
                           	objHelp = null;
                        }     
                    }
                    break;
        }
       	
       	// Creation is skipped when the object exists, but the tear-down above always nulls the
       	// current sub-screen, so re-entering the same state builds a fresh one. A code not listed
       	// here leaves iCurrentState unchanged after the release.
       	switch ( iNextState )
       	 {
       	    // back to the main menu
       	    case 1:
            {
                // That call discards this manager, so nothing here should be used after it
                // returns.
                CMainMenuManager.getInstance().switchToStates(4);
            }
            break;
                
            
        	 case 15:
        	 {           		 
        		 if(objOptionMenu == null)
        			 objOptionMenu = new COptionMenu();
        		 iCurrentState = 15;
        	 }
                 
           	 break;
           	
           	case 14:
        	 {       		 
        		 if(objLeaderboard == null)
        			 objLeaderboard = new CLeaderboard();
        		 iCurrentState = 14;
        	 }                 
            break;
           	
           	case 13:
        	 { 
        		 if(objAbout == null)
        			 objAbout = new CAbout();
        		 iCurrentState = 13;
        	 }                  
            break;
           	
           	case 12:
        	 {    
        		 if(objHelp == null)
        			 objHelp = new CHelp();
        		 iCurrentState = 12;
        	 } 
                 
            break;
             
       	 }
    
    }
    /**
     * Only the option menu is told about interruptions; the other sub-screens never see them.
     */
    public void gameInterrupted(boolean isGameInterrupted)
	{
		switch ( iCurrentState )
		{
           case 15:
           {
        	   if(objOptionMenu != null)
        		   objOptionMenu.gameInterrupted(isGameInterrupted);
           }
           break;
		}
	}
    /**
     * Releases all four sub-screens, current or not, then nulls every reference; iCurrentState
     * keeps its old value.
     */
    public void unload()
    {
        if(objAbout != null)
        	objAbout.unLoadImages();
        
        if(objHelp != null)
        	objHelp.unLoadImages();
        
        if(objLeaderboard != null)
        	objLeaderboard.unLoadImages();
        
        if(objOptionMenu != null)
        	objOptionMenu.unLoadImages();
    	
    	objAbout = null;
    	objHelp = null;
    	objLeaderboard = null;
    	objOptionMenu = null;
    	
    }
    /**
     * Returns the most recently constructed manager, or null before the first.
     */
    public static COptionManager getInstance()
    {
        return instance;
    }
}
