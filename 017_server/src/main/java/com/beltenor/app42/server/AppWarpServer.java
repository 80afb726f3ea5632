/*
 * Boots the server: it reads the JSON config into AppConfig, tries to acquire the configured
 * license and schedules its periodic re-check, then starts the TCP, UDP and Flash policy listeners
 * and creates the HSQL tables. start must succeed first, because it records the config path that
 * updateConfigToFile later rewrites. updateLicense and releaseOtherLicense change the license held
 * in LicensePolicy. On a zero result they write the new key back to that same file, along with
 * every other setting.
 */
package com.beltenor.app42.server;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.Logger;

import com.beltenor.app42.server.domain.Room;
import com.beltenor.app42.server.handler.FlashPolicyHandler;
import com.beltenor.app42.server.handler.WarpProtocolHandler;
import com.beltenor.app42.server.idomain.BaseServerAdaptor;
import com.beltenor.app42.server.util.Util;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.Scanner;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.LoggerFactory;

public class AppWarpServer {
    /**
     * Created by the first start call and reused by later ones, so bootstrap runs once.
     */
    private static WarpProtocolHandler _handler = null;
    /**
     * Stays empty until a config loads successfully; updateConfigToFile writes to this path.
     */
    private static String configFilePath = "";
    /**
     * 1000*60*60*24*10 = 864,000,000 ms, which still fits in int arithmetic.
     */
    private static long licenseValidationTime = 1000 * 60 * 60 * 24 * 10; //10 days

    public static boolean start(BaseServerAdaptor adaptor,String configPath){
    	// A missing or unparsable config returns false before any listener opens, and the path is
    	// recorded only after the load succeeds.
    	if(!loadConfigFromFile(configPath)){
    		return false;
    	}
        configFilePath = configPath;
        try{
            // License trouble is not fatal: the exception is caught below and the server keeps
            // running with whatever CCU limit LicensePolicy reports.
            if (AppConfig.LICENSE_KEY.length() > 0) {
                LicensePolicy.getInstance().acquireLicense(AppConfig.LICENSE_KEY);
                TimerTask policyLicenseTask = new LicenseValidator(AppConfig.LICENSE_KEY);
                Timer periodicPolicyLicense = new Timer();
                // The first re-check runs 10 minutes from now, then every 10 days.
                periodicPolicyLicense.scheduleAtFixedRate(policyLicenseTask, getStartUpLicenseDate(), licenseValidationTime);
            } else {
                throw new Exception("no license key in AppConfig.json");
            }
        } catch (Exception e) {
            Util.logWarning("Error in loading license from server " + e);
            Util.logWarning("Running with " + LicensePolicy.getInstance().getCCULimit() + " CCU limit");
        }
        NonBlockingServer tcpServer=new TCPServer();
        NonBlockingServer udpServer=new UDPServer();
        NonBlockingServer flashServer=new FlashPolicyServer();
        if(_handler == null) {
            _handler = new WarpProtocolHandler(adaptor);
            _handler.bootstrap();
        }
        // MINA's own logging is silenced before its acceptors start.
        Logger logger = (Logger) LoggerFactory.getLogger("org.apache.mina");
        if (logger != null) logger.setLevel(Level.OFF);
        // TCP and UDP share the protocol handler, while the Flash policy port gets its own
        // handler.
        tcpServer.start(_handler);
        udpServer.start(_handler);
        IoHandlerAdapter flashPolicyHandler=new FlashPolicyHandler();
        flashServer.start(flashPolicyHandler);
        Util.createHSQLServiceTable();
        Util.createHSQLMteringTable();
		Util.createHSQLRoomTable();
        
        return true;
    }
    
    private static boolean loadConfigFromFile(String path){
    	try{
			// With the \\Z delimiter, the single token is the whole file content, up to any final
			// line terminator.
			String config = new Scanner(new File(path)).useDelimiter("\\Z").next();
			JSONObject jsonConfig=new JSONObject(config);
			// optInt gives 0 when TickTime is absent; the ports below have explicit defaults
			// instead.
			AppConfig.TICK_INTERVAL = jsonConfig.optInt("TickTime");
			// Any other or missing LogLevel leaves LOG_LEVEL unchanged.
			if(jsonConfig.optString("LogLevel").equals("INFO")){
				AppConfig.LOG_LEVEL=Level.INFO;
			}else if(jsonConfig.optString("LogLevel").equals("ERROR")){
				AppConfig.LOG_LEVEL=Level.ERROR;
			}else if(jsonConfig.optString("LogLevel").equals("WARN")){
				AppConfig.LOG_LEVEL=Level.WARN;
			}
			AppConfig.ListenPort=jsonConfig.optInt("ListenPort", 12346);
			AppConfig.MASTER_HOST=jsonConfig.optString("MasterHost");
	    	// optString yields an empty string for missing keys, so absent entries blank these
	    	// settings instead of keeping their initial values.
	    	AppConfig.AdminUsername=jsonConfig.optString("AdminUsername");
			AppConfig.AdminPassword=jsonConfig.optString("AdminPassword");
			AppConfig.HSQLDBFILE=jsonConfig.optString("HSQLDBFile");
			AppConfig.LICENSE_KEY=jsonConfig.optString("LICENSE_KEY");
			AppConfig.FlashPolicyPort=jsonConfig.optInt("FlashPolicyPort", 843);
			AppConfig.CLEAN_UP_TIME_MILLISECONDS=jsonConfig.optInt("CleanUpTime", 3600000);
			// Room holds its own copy of the interval, so it is pushed there.
			Room.cleanUpInterval=AppConfig.CLEAN_UP_TIME_MILLISECONDS;
			return true;
    	}catch(Exception e){
    		return false;
    	}
		
	}

    /**
     * An empty key releases the held license; any other key is acquired. Returns 4 if the request
     * does not fit the current state, that is, releasing with no valid license or acquiring while
     * one is valid. Otherwise it returns LicensePolicy's result and persists the key only when
     * that result is 0. Any exception returns 6, including a config write failure after the
     * in-memory key has already changed.
     */
    public static byte updateLicense(String key){
        byte result;
        try{

            if(key.isEmpty()){
                if(LicensePolicy.getInstance().isValid() == false) return 4;
                result = LicensePolicy.getInstance().releaseLocalLicense();
                if( 0 == result) {
                    AppConfig.LICENSE_KEY = "";
                    updateConfigToFile();
                }
                return result;
            }
            if(LicensePolicy.getInstance().isValid() == true) return 4;
            result = LicensePolicy.getInstance().acquireLicense(key);
            if( 0 == result) {
                AppConfig.LICENSE_KEY = key;
                updateConfigToFile();
            }
            return result;

        }catch (Exception e){
            Util.logError("unable to update license " + e + " message " + e.getMessage());
            return 6;
        }
    }
    
    /**
     * If key is the license this server holds and it is valid, the license is released locally as
     * in updateLicense, but a config write failure is only logged and the release result is still
     * returned. Any other key goes to LicensePolicy.releaseOtherLicenseKey.
     */
    public static byte releaseOtherLicense(String key){
    	if(key.equals(LicensePolicy.getInstance().getKey()) && LicensePolicy.getInstance().isValid()){
    		byte result=LicensePolicy.getInstance().releaseLocalLicense();
    		if(0 == result) {
                AppConfig.LICENSE_KEY = "";
                try {
					updateConfigToFile();
				} catch (Exception e) {
					Util.logError("unable to update config file " + e + " message " + e.getMessage());
				}
            }
    		return result;
    	}
    	return LicensePolicy.getInstance().releaseOtherLicenseKey(key);
    }

    /**
     * Replaces the whole file with AppConfig's values, under the same key names loadConfigFromFile
     * reads, so a restart reloads them. It is package-visible so LicenseValidator can call it.
     */
    static void updateConfigToFile() throws JSONException, IOException {
        JSONObject configJSON=new JSONObject();
        configJSON.put("TickTime", AppConfig.TICK_INTERVAL);
        // Logback prints the level name, such as WARN, which matches the INFO, WARN and ERROR
        // names that loadConfigFromFile recognizes.
        configJSON.put("LogLevel", AppConfig.LOG_LEVEL.toString());
        configJSON.put("ListenPort", AppConfig.ListenPort);
        configJSON.put("MasterHost", AppConfig.MASTER_HOST);
        configJSON.put("AdminUsername", AppConfig.AdminUsername);
        configJSON.put("AdminPassword", AppConfig.AdminPassword);
        configJSON.put("HSQLDBFile", AppConfig.HSQLDBFILE);
        configJSON.put("LICENSE_KEY", AppConfig.LICENSE_KEY);
        configJSON.put("FlashPolicyPort", AppConfig.FlashPolicyPort);
        configJSON.put("CleanUpTime", AppConfig.CLEAN_UP_TIME_MILLISECONDS);
        
        FileWriter fileWriter = new FileWriter(configFilePath);
        BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);
        bufferedWriter.write(configJSON.toString());
        // Closing flushes the buffered text to the file.
        bufferedWriter.close();
    }

    /**
     * Called at 12:00, this returns 12:10 the same day.
     */
    private static Date getStartUpLicenseDate() {

        Calendar currentDate = Calendar.getInstance();
        currentDate.setTime(new Date());
        currentDate.add(Calendar.MINUTE, 10);
        return currentDate.getTime();
    }
}
