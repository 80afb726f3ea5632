/*
 * Timer task that asks the license server about licenseKey, copies the answer into the
 * LicensePolicy singleton, then rewrites the config file through AppWarpServer.updateConfigToFile.
 * A 200 reply supplies the email, CCU limit, validity and key. Status 408 schedules a fresh
 * one-off attempt, and any other status resets the policy to an invalid state with a CCU limit of
 * 2. Errors are only logged.
 */
package com.beltenor.app42.server;

import com.beltenor.app42.server.util.Util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Each instance carries its key, so a retry can build a new task with the same key.
 */
public class LicenseValidator extends TimerTask implements Runnable{

    private String licenseKey;

    public LicenseValidator(String key){
        licenseKey=key;
    }

    public void run() {
        InputStream is= null;
        try {
            String url = "http://"+ Constants.LICENSE_HOST +":"+Constants.LICENSE_PORT+"/policy?key=" + licenseKey;
            // the key itself is kept out of the log
            Util.logWarning("URL:" + url.substring(0, url.indexOf('?')));
            URL obj = new URL(url);
            HttpURLConnection con = (HttpURLConnection) obj.openConnection();

            // Waits up to 120,000 ms (two minutes) to connect and 60,000 ms for data; either
            // timeout throws and ends in the catch below.
            con.setConnectTimeout(120*1000);
            con.setReadTimeout(60*1000);
            con.setRequestMethod("GET");

            int responseCode = con.getResponseCode();

            LicensePolicy licencePolicy = LicensePolicy.getInstance();

          Util.logWarning("responseCode:" + responseCode);
            System.out.println(responseCode);
            if(responseCode == 408) {
                // request timed out: retry in five minutes
                TimerTask licenseTimerTask= new LicenseValidator(licenseKey);
                // Each retry gets a new Timer that runs it once, 300,000 ms later.
                Timer timer = new Timer();
                timer.schedule(licenseTimerTask,300*1000);
            }
            else if(responseCode != 200){
                // Non-200 bodies come from the error stream, and their text is only logged.
                is= con.getErrorStream();
                BufferedReader in = new BufferedReader(new InputStreamReader(is));
                String inputLine;
                StringBuilder response = new StringBuilder();

                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
                in.close();
              Util.logWarning("Error Response:" +response);
                // The policy is reset to two CCU, invalid, with no key and no email.
                // AppConfig.LICENSE_KEY is left as it is, so the file written next still holds the
                // configured key.
                licencePolicy.setEmail("");
                licencePolicy.setCCULimit(2);
                licencePolicy.setIsValid(false);
                licencePolicy.setKey("");
                AppWarpServer.updateConfigToFile();
            }else if(responseCode == 200){
                is= con.getInputStream();
                BufferedReader in = new BufferedReader(new InputStreamReader(is));
                String inputLine;
                StringBuilder response = new StringBuilder();

                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
                in.close();

              Util.logWarning("Success Response:"+response);

                // Missing fields default to an invalid license with a CCU limit of 0 and an empty
                // key.
                JSONObject responseObj = new JSONObject(response.toString());
                System.out.println(responseObj.toString());
                licencePolicy.setEmail(responseObj.optString("email", ""));
                licencePolicy.setCCULimit(responseObj.optInt("ccu", 0));
                licencePolicy.setIsValid(responseObj.optBoolean("valid", false));
                licencePolicy.setKey(responseObj.optString("license_key", ""));
                // The key returned by the server replaces the configured one before the config is
                // written.
                AppConfig.LICENSE_KEY = licencePolicy.getKey();
                 AppWarpServer.updateConfigToFile();
            }
            else{
                throw new Exception("License server failed acquire with ");
            }


        } catch (Exception e) {
        	// Catching here keeps run from throwing; an uncaught exception would end the Timer
        	// thread and stop the periodic checks.
        	Util.logError("Exception in policy license " + e + " message " + e.getMessage());
        }finally {
            // Closes the stream when an exception skipped the reader close above.
            try{
                if(is != null){
                    is.close();
                }
            }catch (IOException e){
            	Util.logError("Exception in policy license " + e + " message " + e.getMessage());
            }

        }
    }

}
