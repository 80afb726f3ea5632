/*
 * Starts the server. It first copies a JSON configuration file into AppConfig, then tries to fetch
 * the license policy, falling back to the CCU limit LicensePolicy already holds on any failure. On
 * the first call it builds one WarpProtocolHandler around the adaptor and bootstraps it. It
 * silences MINA logging and starts the TCP and UDP servers on that shared handler and a Flash
 * policy server on its own handler. Last, it creates the HSQL tables. loadConfig must run before
 * everything else, because the license lookup reads the key it stores.
 */
package com.beltenor.app42.server;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.Logger;

import com.beltenor.app42.server.handler.FlashPolicyHandler;
import com.beltenor.app42.server.handler.WarpProtocolHandler;
import com.beltenor.app42.server.idomain.BaseServerAdaptor;
import com.beltenor.app42.server.util.Util;

import java.io.File;
import java.util.Scanner;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.json.JSONObject;
import org.slf4j.LoggerFactory;

public class AppWarpServer {

  /**
   * Created only once, so the adaptor passed to any later start call is not used and the first
   * adaptor keeps handling both transports.
   */
  private static WarpProtocolHandler _handler = null;
 /**
		 * This method is to start the AppWarpServer. On successful start it
		 * returns true else false.
		 * <p>
		 * Following sample demonstrates starting of the server:<br>
		 * <p>
		 * <code>AppWarpServer.start(new MyBaseServerAdaptor(),"...resources/AppConfig.json");</code>
		 * 
		 * @param adaptor
		 *              Takes an implementation of BaseServerAdaptor which
		 *              provides callback to application specific logic
		 * @param configPath
		 *              Path of the JSON configuration file
		 * 
		 * @return Returns true on successful start of the server
		 */
  public static boolean start(BaseServerAdaptor adaptor, String configPath){
    // A missing or unparsable file stops here, so no server is started and no license request is
    // made with stale settings.
    if(!loadConfig(configPath))
      return false;
    
    try{
    	if(AppConfig.LICENSE_KEY.length()>0)
    		LicensePolicy.getInstance().loadPolicyFromServer();
    	else{
    		// An empty key is thrown on purpose so that it reaches the same catch as a network or
    		// parse failure. Both cases log a warning and continue with the limit LicensePolicy
    		// already holds, 500 by default.
    		throw new Exception("no key in AppConfig.json");
    	}
    		
    }catch(Exception er){
    	Util.logWarning("Error in loading license from server "+er);
    	Util.logWarning("Running with "+LicensePolicy.getInstance().getCCULimit() +" CCU limit");
    }
    
    NonBlockingServer tcpServer = new TCPServer();
    NonBlockingServer udpServer = new UDPServer();
    NonBlockingServer flashServer = new FlashPolicyServer();
    
    if(_handler == null){
      _handler = new WarpProtocolHandler(adaptor);
      _handler.bootstrap();
    }
    
    // The cast to the logback Logger makes setLevel available, and OFF mutes the whole
    // org.apache.mina logger hierarchy.
    Logger minaLogger = (Logger)LoggerFactory.getLogger("org.apache.mina");
    if(minaLogger!=null){
    	minaLogger.setLevel(Level.OFF);
    }
       
   
    // TCP and UDP share one handler, so requests from either transport reach the same protocol
    // state.
    tcpServer.start(_handler);  
    udpServer.start(_handler);
    IoHandlerAdapter flashHandler = new FlashPolicyHandler();
	flashServer.start(flashHandler);
	// The tables are created only after all three servers have started.
	Util.createHSQLServiceTable();
	Util.createHSQLMteringTable();
	Util.createHSQLRoomTable();
    return true;
  }
  
  private static boolean loadConfig(String path){
    try{
      Scanner scanner = new Scanner(new File(path));
      String config;
      try{
        // The "\\Z" delimiter returns the whole file as one token. An empty file makes next()
        // throw, which the outer catch turns into false.
        config = scanner.useDelimiter("\\Z").next();
      }finally{
        scanner.close();
      }
      JSONObject jsonConfig = new JSONObject(config);
      // TickTime overrides the default only when present. optInt yields 0 for a value that is not
      // numeric.
      if(jsonConfig.has("TickTime"))
        AppConfig.TICK_INTERVAL =  jsonConfig.optInt("TickTime");
      // Any LogLevel other than these three, or none at all, leaves LOG_LEVEL as it was (WARN by
      // default).
      if(jsonConfig.optString("LogLevel").equals("INFO"))
        AppConfig.LOG_LEVEL = Level.INFO;
      else if(jsonConfig.optString("LogLevel").equals("ERROR"))
    	  AppConfig.LOG_LEVEL = Level.ERROR;
      else if(jsonConfig.optString("LogLevel").equals("WARN"))
    	  AppConfig.LOG_LEVEL = Level.WARN;
    	  
      // From here on every key is assigned even when absent. Missing strings become empty through
      // optString, replacing the defaults, and the ports fall back to 12346 and 843.
      AppConfig.ListenPort = jsonConfig.optInt("ListenPort",12346);
      AppConfig.MASTER_HOST = jsonConfig.optString("MasterHost");
      AppConfig.AdminUsername = jsonConfig.optString("AdminUsername");
      AppConfig.AdminPassword = jsonConfig.optString("AdminPassword");
      AppConfig.HSQLDBFILE = jsonConfig.optString("HSQLDBFile");
      AppConfig.LICENSE_KEY = jsonConfig.optString("LICENSE_KEY");
      AppConfig.FlashPolicyPort = jsonConfig.optInt("FlashPolicyPort",843);
      
      return true;
    }catch(Exception ex){
      return false;
    }
  }
}
