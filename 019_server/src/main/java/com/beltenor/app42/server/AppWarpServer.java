/*
 * Boots the server process: start first reads a JSON file into AppConfig's static fields, then
 * tries to fetch a license policy, then starts TCP, UDP and Flash policy listeners and creates the
 * HSQL tables. Config must load first because the license check reads AppConfig.LICENSE_KEY. The
 * protocol handler lives in a static field, so repeated start calls reuse one bootstrapped
 * handler.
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
	private static WarpProtocolHandler _handler = null;

	public static boolean start(BaseServerAdaptor adaptor, String configFilePath) {
        boolean loaded = AppWarpServer.loadConfig(configFilePath);
        // A missing or unparsable file stops startup before any listener is created.
        if (!loaded) {
            return false;
        }

        try{
            // An absent key or any failure fetching the policy only logs warnings, and startup
            // continues under the CCU limit the policy already reports.
            if (AppConfig.LICENSE_KEY.length() <= 0) {
                throw new Exception("no key in AppConfig.json");
            } else {
                LicensePolicy policy = LicensePolicy.getInstance();
                policy.loadPolicyFromServer();
            }
        } catch(Exception ex) {
            Util.logWarning("Error in loading license from server " + ex);
            Util.logWarning("Running with " + LicensePolicy.getInstance().getCCULimit() + " CCU limit");
        }
        
       	NonBlockingServer tcpServer = new TCPServer();
		NonBlockingServer udpServer = new UDPServer();
    	NonBlockingServer flashPolicyServer = new FlashPolicyServer();

    	// The handler is created and bootstrapped once per process and is shared by the TCP and
    	// UDP servers.
    	if(_handler == null){
        	_handler = new WarpProtocolHandler(adaptor);
        	_handler.bootstrap();
    	}
		
		// The cast assumes logback is the bound SLF4J backend; turning MINA's logging off keeps
		// its output out of the server log.
		Logger logger = (Logger) LoggerFactory.getLogger ("org.apache.mina");
		if (logger != null) {
			logger.setLevel (Level.OFF);
		}
		tcpServer.start(_handler);
		udpServer.start(_handler);
		// The Flash policy listener gets its own handler rather than the protocol handler.
		IoHandlerAdapter flashPolicyHandler = new FlashPolicyHandler();
		flashPolicyServer.start(flashPolicyHandler);
		
		Util.createHSQLServiceTable();
		Util.createHSQLMteringTable();
        Util.createHSQLRoomTable();
		return true;
	}

	private static boolean loadConfig(String configFilePath) {
        try {
            Scanner scanner = new Scanner(new File(configFilePath));
            String contents;
            try {
                // The end-of-input delimiter makes next() return the whole file as one token; an
                // empty file throws here and loadConfig returns false.
                contents = scanner.useDelimiter("\\Z").next();
            } finally {
                scanner.close();
            }
            JSONObject configJson = new JSONObject(contents);

            // optInt gives 0 when TickTime is absent, which replaces the 100 ms default rather
            // than keeping it.
            AppConfig.TICK_INTERVAL = configJson.optInt("TickTime");
            String logLevelStr = configJson.optString("LogLevel");
            // An absent or unrecognised LogLevel keeps the current level, WARN by default.
            if(logLevelStr.equals("INFO")) {
                AppConfig.LOG_LEVEL = ch.qos.logback.classic.Level.INFO;
            } else if(logLevelStr.equals("ERROR")) {
                AppConfig.LOG_LEVEL = ch.qos.logback.classic.Level.ERROR;
            } else if(logLevelStr.equals("WARN")) {
                AppConfig.LOG_LEVEL = ch.qos.logback.classic.Level.WARN;
            }
            AppConfig.ListenPort = configJson.optInt("ListenPort");
            // An absent or zero ListenPort falls back to 12346.
            if(AppConfig.ListenPort == 0){
                AppConfig.ListenPort = 12346;
            }
            // optString overwrites these fields even when a key is missing, so the defaults in
            // AppConfig do not survive.
            AppConfig.MASTER_HOST = configJson.optString("MasterHost");
            AppConfig.AdminUsername = configJson.optString("AdminUsername");
            AppConfig.AdminPassword = configJson.optString("AdminPassword");
            AppConfig.HSQLDBFILE = configJson.optString("HSQLDBFile");
	        AppConfig.LICENSE_KEY = configJson.optString("LICENSE_KEY");
            return true;
        } catch (Exception ex) {
            return false;
        }
	}
}
