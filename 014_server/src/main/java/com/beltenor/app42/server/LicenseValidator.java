/*
 * Runs as a timer task that re-checks a fixed license key with a GET to the policy endpoint and
 * copies the answer into the LicensePolicy singleton. It then persists the result through
 * AppWarpServer.updateConfigToFile. A 408 answer schedules one extra check five minutes later, any
 * other non-200 answer drops the server to an unlicensed state with a CCU limit of 2, and a 200
 * answer applies the returned fields.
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

public class LicenseValidator extends TimerTask implements Runnable {
	/**
	 * Fixed at construction, so scheduled runs keep checking this key even after the singleton's
	 * key changes.
	 */
	private String licenseKey;
	
	public LicenseValidator(String licenseKey) {
		this.licenseKey = licenseKey;
	}

	@Override
	public void run() {
		InputStream response = null; 
		try {
			String url = "http://control.license-server.example:8080/policy?key=" + licenseKey;
			// the key itself is not logged
			Util.logWarning("URL:"+url.substring(0, url.indexOf("?key=")));
			URL obj = new URL(url);
			HttpURLConnection con = (HttpURLConnection) obj.openConnection();
            // Connect timeout 120,000 ms and read timeout 60,000 ms; a timeout throws into the
            // catch block and leaves the policy unchanged.
            con.setConnectTimeout(1000 * 60 * 2);
            con.setReadTimeout(1000 * 60 * 1);
			con.setRequestMethod("GET");
			int responseCode = con.getResponseCode();
            LicensePolicy licencePolicy = LicensePolicy.getInstance();
            Util.logWarning("responseCode:"+responseCode);
			System.out.println(responseCode);
			// on request timeout, retry once after 5 minutes
			if(responseCode == 408) {
				// The retry uses a new task and a new Timer with the same key; the regular
				// fixed-rate schedule keeps running alongside it.
				TimerTask licenseValidatorTask = new LicenseValidator(licenseKey);
				Timer licenseValidationTimer = new Timer();
				licenseValidationTimer.schedule(licenseValidatorTask, 1000 * 60 * 5);
			} else {
				if (responseCode != 200) {
					// getErrorStream returns null when the server sent no body; the reader then
					// throws and the catch block runs before the policy is reset.
					response = con.getErrorStream();
					BufferedReader in = new BufferedReader(new InputStreamReader(response));
					String inputLine;
					StringBuilder res = new StringBuilder();

					while ((inputLine = in.readLine()) != null) {
						res.append(inputLine);
					}
					in.close();
					Util.logWarning("Error Response:"+res);
					licencePolicy.setEmail("");
					// A rejected key leaves a limit of 2, lower than LicensePolicy's starting
					// default of 100.
					licencePolicy.setCCULimit(2);
					licencePolicy.setIsValid(false);
					licencePolicy.setKey("");
					// AppConfig.LICENSE_KEY is not cleared here, so the rewritten config still
					// holds the old key.
					AppWarpServer.updateConfigToFile();
				} else {
					if (responseCode != 200) {
						throw new Exception("License server failed acquire with ");
					}
					response = con.getInputStream();
					BufferedReader in = new BufferedReader(new InputStreamReader(response));
					String inputLine;
					StringBuilder res = new StringBuilder();

					while ((inputLine = in.readLine()) != null) {
						res.append(inputLine);
					}
					in.close();
					Util.logWarning("Success Response:"+res);
					JSONObject responseObj = new JSONObject(res.toString());
					System.out.println(responseObj.toString());
					licencePolicy.setEmail(responseObj.optString("email", ""));
					// Missing fields default to CCU 0 and valid false, so a sparse answer disables
					// the license.
					licencePolicy.setCCULimit(responseObj.optInt("ccu", 0));
					licencePolicy.setIsValid(responseObj.optBoolean("valid", false));
					licencePolicy.setKey(responseObj.optString("license_key", ""));
					// The config follows the key returned by the server, not the key this task was
					// built with.
					AppConfig.LICENSE_KEY = licencePolicy.getKey();
					AppWarpServer.updateConfigToFile();
				}
			}
		} catch (Exception e) {
			Util.logError("Exception in policy license " + e + " message " + e.getMessage());
		} finally {
            // Closes whichever stream the branch above opened; it stays null on the 408 path.
            try {
                if (response != null) {
                    response.close();
                }
            } catch (IOException ex) {
                Util.logError("Exception in policy license " + ex + " message " + ex.getMessage());
            }
        }
	}
}
