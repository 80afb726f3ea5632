/*
 * Mutable process-wide settings; AppWarpServer.loadConfigFromFile overwrites them from the JSON
 * config file, so these initial values apply only until that runs.
 */
package com.beltenor.app42.server;

import ch.qos.logback.classic.Level;

public class AppConfig {
	public static String AdminUsername="admin";
	public static String AdminPassword="password";
	public static int ListenPort=12346;
	public static Level LOG_LEVEL=Level.WARN;
	public static String HSQLDBFILE="DefaultHSQL";
	public static long TICK_INTERVAL=100;
	public static String MASTER_HOST;
	public static String LICENSE_KEY="";
	public static int FlashPolicyPort=8430;
	/**
	 * 3,600,000 ms is one hour.
	 */
	public static int CLEAN_UP_TIME_MILLISECONDS=3600000;
}
