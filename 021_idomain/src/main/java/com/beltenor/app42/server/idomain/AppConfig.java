/*
 * Holds server-wide settings as static fields shared by every caller; all but ListenPort are
 * non-final, so code can reassign them while running.
 */
package com.beltenor.app42.server.idomain;

import org.apache.log4j.Level;

public class AppConfig{


    public static String AdminUsername = "admin";
    public static String AdminPassword = "password";

    public static final int ListenPort = 12346;

    public static Level LOG_LEVEL = Level.WARN;
    /* Name of HSQLDB store */
    public static String HSQLDBFILE = "DefaultHSQL";
    
    /* Timer interval */
    public static long TICK_INTERVAL = 100;
    
    
}
