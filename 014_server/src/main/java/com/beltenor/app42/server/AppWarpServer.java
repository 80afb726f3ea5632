/*
 * Starts the server from a JSON config file. The config is read into the static AppConfig fields,
 * then the server tries to acquire a license and schedules periodic license checks, creates the
 * HSQL tables, and builds one shared protocol handler. It then starts the TCP and UDP listeners
 * and a Flash policy listener. The static license helpers change the LicensePolicy singleton and
 * write the config back to the path remembered by start. Their byte results are 0 for success, 4
 * when the current license state refuses the request, and 6 for an error; other codes come from
 * LicensePolicy.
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
     * Created on the first successful path through start and reused by later calls, so the adaptor
     * passed to a later start is ignored.
     */
    private static WarpProtocolHandler _handler = null;
    /**
     * Set only after the config loads, so updateConfigToFile writes to the file that was read;
     * before that it holds an empty path.
     */
    private static String configFilePath = "";
    /**
     * 30 * 60 * 1000 = 1,800,000 ms between scheduled license checks.
     */
    private static long licenseValidationTime = 30*60*1000; //every 30 mins
    public static void main(String[] args) {
        // Exits with status 1 when no config path is given or start reports failure.
        if (args.length < 1 || !start(new BaseServerAdaptor(), args[0]))
            System.exit(1);
    }

    /**
     * Returns false only when the config cannot be read or the TCP or UDP listener throws a
     * RuntimeException. License problems are logged and the server keeps running with whatever CCU
     * limit LicensePolicy already holds.
     */
    public static boolean start(BaseServerAdaptor adaptor, String configPath) {
        if(!loadConfigFromFile(configPath))
            return false;
        configFilePath = configPath;

        try {
            // An empty key jumps to the catch block, so no acquire call is made and no validation
            // timer is scheduled.
            if (AppConfig.LICENSE_KEY.length() <= 0) {
                throw new Exception("no license key in AppConfig.json");
            }
            // The returned code is ignored; acquireLicense catches its own exceptions and returns
            // 6, so the timer below is scheduled even when acquiring fails.
            LicensePolicy.getInstance().acquireLicense(AppConfig.LICENSE_KEY);
            TimerTask licenseValidatorTask = new LicenseValidator(AppConfig.LICENSE_KEY);
            Timer licenseValidationTimer = new Timer();
            // The first check runs 10 minutes after startup and then every 30 minutes. new Timer()
            // uses a non-daemon thread, which keeps the JVM alive.
            licenseValidationTimer.scheduleAtFixedRate(licenseValidatorTask, getStartUpLicenseDate(), licenseValidationTime);
        }catch (Exception ex) 
        {
            Util.logWarning("Error in loading license from server "+ ex);
            Util.logWarning("Running with " + LicensePolicy.getInstance().getCCULimit()+" CCU limit");
        }

        NonBlockingServer tcpServer = new com.beltenor.app42.server.TCPServer();
        NonBlockingServer udpServer = new com.beltenor.app42.server.UDPServer();
        NonBlockingServer flashServer = new FlashPolicyServer();
        
        Util.createHSQLServiceTable();
        Util.createHSQLMteringTable();
        Util.createHSQLRoomTable();

        // The handler is bootstrapped only once, even if start is called again.
        if(_handler == null)
        {
            _handler = new WarpProtocolHandler(adaptor);
            _handler.bootstrap();
        }
        
        // The cast assumes SLF4J is bound to logback; it turns off all MINA library logging.
        Logger minaLogger = (Logger)LoggerFactory.getLogger("org.apache.mina");
        if(minaLogger != null)
            minaLogger.setLevel(Level.OFF);

        try {
            tcpServer.start(_handler);
            udpServer.start(_handler);
        } catch (RuntimeException ex) {
            return false;
        }
        
        // Started outside the try, so a RuntimeException from the Flash policy listener reaches
        // the caller instead of producing false.
        IoHandlerAdapter flashHandler = new FlashPolicyHandler();
        flashServer.start(flashHandler);
        
        return true;
    }
    /**
     * Returns the current time plus 10 minutes; a start at 12:00 gives a first license check at
     * 12:10.
     */
    private static Date getStartUpLicenseDate()
    {
        Calendar calendar=Calendar.getInstance();
        calendar.setTime(new Date());
        calendar.add(Calendar.MINUTE, 10);
        return calendar.getTime();

    }
    /**
     * The \Z delimiter makes next() return the whole file as one token. Missing numbers get
     * defaults (TickTime 100, ListenPort 12346, FlashPolicyPort 843, CleanUpTime 3,600,000 ms),
     * and missing strings get the JSON library's default. Any exception prints a stack trace and
     * returns false.
     */
    private static boolean loadConfigFromFile(String path)
    {
        boolean retVal = false;
        try {
            Scanner scanner = new Scanner( new File(path) );
            String json;
            try {
                json = scanner.useDelimiter("\\Z").next();
            } finally {
                scanner.close();
            }
            JSONObject jsonObj = new JSONObject(json);
            
            AppConfig.TICK_INTERVAL = jsonObj.optInt("TickTime", 100);
            // Only INFO, ERROR and WARN are recognised; any other or missing value leaves
            // AppConfig.LOG_LEVEL unchanged.
            if(jsonObj.optString("LogLevel").equals("INFO"))
                AppConfig.LOG_LEVEL =  Level.INFO;
            else if(jsonObj.optString("LogLevel").equals("ERROR"))
                AppConfig.LOG_LEVEL = Level.ERROR;
            else if(jsonObj.optString("LogLevel").equals("WARN"))
                AppConfig.LOG_LEVEL = Level.WARN;
            AppConfig.ListenPort = jsonObj.optInt("ListenPort", 12346);
            AppConfig.MASTER_HOST = jsonObj.optString("MasterHost");
            AppConfig.AdminUsername = jsonObj.optString("AdminUsername");
            AppConfig.AdminPassword = jsonObj.optString("AdminPassword");
            AppConfig.HSQLDBFILE = jsonObj.optString("HSQLDBFile");
            AppConfig.LICENSE_KEY = jsonObj.optString("LICENSE_KEY");
            AppConfig.FlashPolicyPort = jsonObj.optInt("FlashPolicyPort", 843);
            AppConfig.CLEAN_UP_TIME_MILLISECONDS = jsonObj.optInt("CleanUpTime", 60*60*1000);
            // Keeps Room's cleanup interval equal to the configured value.
            Room.cleanUpInterval = AppConfig.CLEAN_UP_TIME_MILLISECONDS;
            
            retVal = true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return retVal;
    }
    /**
     * Rebuilds the whole config from the AppConfig fields and overwrites the file with 4-space
     * indented JSON. A log level other than INFO, ERROR or WARN is written out but ignored by the
     * next load.
     */
    static void updateConfigToFile() throws JSONException, IOException
    {
        JSONObject configJSON = new JSONObject();
        configJSON.put("TickTime", AppConfig.TICK_INTERVAL);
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
        bufferedWriter.write(configJSON.toString(4));
        bufferedWriter.close();
    }
    /**
     * An empty key asks to release the current license; any other key asks to acquire that one.
     * Returns 4 when releasing with no valid license or acquiring while one is valid. The config
     * file is rewritten only on code 0. An exception, such as a failed config write after the
     * server already changed the license, gives 6.
     */
    public static byte updateLicense(String newKey)
    {
        try {
            if(newKey.isEmpty()) //remove license
            {
                if(!LicensePolicy.getInstance().isValid())
                {
                    return 4;
                }
                byte code = LicensePolicy.getInstance().releaseLocalLicense();
                if(0 == code)
                {
                    AppConfig.LICENSE_KEY = "";
                    AppWarpServer.updateConfigToFile();
                }
                return code;
            }else
            {
                if(LicensePolicy.getInstance().isValid())
                {
                    return 4;
                }
                byte code = LicensePolicy.getInstance().acquireLicense(newKey);
                if(0 == code)
                {
                    AppConfig.LICENSE_KEY = newKey;
                    AppWarpServer.updateConfigToFile();
                }
                return code;
            }
        } catch (Exception ex) {
            Util.logError("unable to update license "+ ex  + " message " + ex.getMessage());
        }
        return 6;
    }
    /**
     * If the key is the one held here and it is valid, the license is released locally and the
     * config is cleared. Otherwise the license server is asked to release the key, with no local
     * state changed. A failed config write is logged, but the release code is still returned.
     */
    public static byte releaseOtherLicense(String key)
    {
        if(key.equals(LicensePolicy.getInstance().getKey()))
        {
            if(LicensePolicy.getInstance().isValid())
            {
                byte code = LicensePolicy.getInstance().releaseLocalLicense();
                if(0 == code)
                {
                    AppConfig.LICENSE_KEY = "";
                    try {
                        AppWarpServer.updateConfigToFile();
                    } catch (Exception ex) {
                        Util.logError("unable to update config file "+ ex + " message " + ex.getMessage());
                    }
                }
                return code;
            }
        }
        return LicensePolicy.getInstance().releaseOtherLicenseKey(key);
    }
}
