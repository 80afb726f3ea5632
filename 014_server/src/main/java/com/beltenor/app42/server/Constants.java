/*
 * Fixed values for the primary lobby, property size limit, timer intervals, license server address
 * and match-making result count; being final, none of them can be changed from the config file.
 */
package com.beltenor.app42.server;

public class Constants {
	public static final int IDLE_TIME_INTERVAL_SECS = 2;
	public static final int IDLE_TIMEOUT_DEFAULT=300;
	public static final int PRIMARY_LOBBY_SIZE=2096;
	public static final String PRIMARY_LOBBY_NAME="mainLobby";
	public static final String PRIMARY_LOBBY_OWNER="admin";
	public static final String PRIMARY_LOBBY_ID="0";
	
	public static final int MAX_PROPERTY_SIZE_BYTES=2048;
	
	/**
	 * 1*60*1000 = 60,000 ms, one minute; BILL_DB_INTERVAL below is 3,600,000 ms, one hour.
	 */
	public static final int PROPERTIES_BACKUP_INTERVAL=1*60*1000;
	public static final long BILL_DB_INTERVAL=60*60*1000;
	
	public static final String LICENSE_HOST= "license.example";
	public static final int LICENSE_PORT = 8080;



    public static final int MATCH_MAKING_RESULT_SIZE=100;

}
