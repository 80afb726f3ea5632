/*
 * Process-wide holder of the current license: key, CCU limit, expiry, registered email and
 * validity flag. The acquire and release methods POST a JSON body with a license_key field to the
 * license server, and they change the fields only after an HTTP 200 answer. LicenseValidator
 * overwrites the same fields through the setters after each policy check. Results use 0 for
 * success, 4 for a request refused by the current state and 6 for any error.
 */
package com.beltenor.app42.server;

import com.beltenor.app42.server.util.Util;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class LicensePolicy {
    /**
     * The CCU limit used when no license has been acquired; releaseLocalLicense restores it.
     */
    private int ccuLimit = 100;
    private String licenseKey = "";
    private long expires = 0;
    private boolean isValid = false;
    private String email = "";

    /**
     * Created on the first getInstance call and shared by every caller after that.
     */
    private static LicensePolicy _instance=null;
    public static LicensePolicy getInstance()
    {
        if(_instance == null)
            _instance = new LicensePolicy();
        return _instance;
    }
    public int getCCULimit()
    {
        return ccuLimit;
    }
    public void setCCULimit(int ccuLimits)
    {
        this.ccuLimit = ccuLimits;
    }
    public String getRegisteredEmail()
    {
        return email;
    }
    public boolean isValid()
    {
        return isValid;
    }
    public void setIsValid(Boolean isValids)
    {
        this.isValid = isValids;
    }
    public String getKey()
    {
        return licenseKey;
    }
    public long getExpiry()
    {
        return expires;
    }
    public void setKey(String key)
    {
        this.licenseKey = key;
    }
    public void setEmail(String emailID)
    {
        this.email = emailID;
    }

    /**
     * Serialises only the key, CCU limit and email; expiry and validity are left out.
     */
    public String getJSONString()
    {
        JSONObject licenseObj = new JSONObject();
        try {
            licenseObj.put("license_key", licenseKey);
            licenseObj.put("ccu", ccuLimit);
            licenseObj.put("email", email);
        } catch (JSONException ex) {
            Util.logError("Error in LicensePolicy getJSONString "+ ex + " message " + ex.getMessage());
        }
        return licenseObj.toString();
    }

    /**
     * Refuses with 4 while a valid license is held, so callers must release first. For a status of
     * 400 or above, HttpURLConnection.getInputStream throws, so the status check below is reached
     * only for other non-200 codes; both paths end in 6.
     */
    public byte acquireLicense(String newKey)
    {
        if(isValid){
            Util.logError("acquireLicense failed. Release current license first");
            return 4;
        }
        try
        {
            String url = "http://control.license-server.example:8080/acquire";
            URL obj = new URL(url);
            HttpURLConnection con = (HttpURLConnection) obj.openConnection();
            con.setRequestMethod("POST");

            JSONObject licenseObj = new JSONObject();
            licenseObj.put("license_key", newKey);
            String urlParameters = licenseObj.toString();

            // Must be set before getOutputStream so that the connection sends a request body.
            con.setDoOutput(true);
            DataOutputStream wr = new DataOutputStream(con.getOutputStream());
            wr.writeBytes(urlParameters);
            wr.flush();
            wr.close();

            // Blocks until the server answers, which completes the POST.
            int responseCode = con.getResponseCode();
            System.out.println("acquireLicense---" + responseCode);

            BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
            String inputLine;
            StringBuilder response = new StringBuilder();

            while ((inputLine = in.readLine()) != null) {
                response.append(inputLine);
            }
            in.close();

            JSONObject responseObj = new JSONObject(response.toString());
            if (responseCode != 200) 
            {
                throw new Exception("License server failed acquire with "+ responseObj.toString());
            }
            // A missing ccu becomes 0. The stored key comes from the response, not from newKey.
            ccuLimit = responseObj.optInt("ccu");
            email = responseObj.optString("email");
            expires = responseObj.optLong("expires");
            isValid = true;
            licenseKey = responseObj.optString("license_key");
            return 0;
        } catch (Exception e) {
            Util.logError("Exception in acquire license "+ e + " message " + e.getMessage());
        }
        return 6;
    }
    
    /**
     * Asks the server to release any key without touching local state; an empty key gives 4 and
     * only status 200 gives 0.
     */
    public byte releaseOtherLicenseKey( String keyLicense )
    {     
        if(keyLicense.isEmpty())
            return 4;

        try
        {
            String url = "http://control.license-server.example:8080/release";
            URL obj = new URL(url);
            HttpURLConnection con = (HttpURLConnection) obj.openConnection();
            con.setRequestMethod("POST");

            JSONObject licenseObj = new JSONObject();
            licenseObj.put("license_key", keyLicense);
            String urlParameters = licenseObj.toString();

            con.setDoOutput(true);
            DataOutputStream wr = new DataOutputStream(con.getOutputStream());
            wr.writeBytes(urlParameters);
            wr.flush();
            wr.close();

            int responseCode = con.getResponseCode();
            if (responseCode != 200) {
                throw new Exception("License server failed release with code "+ responseCode);
            }
            else
            {
                return 0;
            }
        } catch (Exception e) {
            Util.logError("Exception in release license "+ e + " message " + e.getMessage());
        }
        return 6;
    }
    /**
     * Releases the key this instance holds; with no key held it returns 4. Only after a 200 are
     * the key, email, CCU limit (back to 100) and validity reset.
     */
    public byte releaseLocalLicense()
    {
        if(licenseKey.isEmpty())
            return 4;

        try
        {
            String url = "http://control.license-server.example:8080/release";
            URL obj = new URL(url);
            HttpURLConnection con = (HttpURLConnection) obj.openConnection();
            con.setRequestMethod("POST");

            JSONObject licenseObj = new JSONObject();
            licenseObj.put("license_key", licenseKey);
            String urlParameters = licenseObj.toString();

            con.setDoOutput(true);
            DataOutputStream wr = new DataOutputStream(con.getOutputStream());
            wr.writeBytes(urlParameters);
            wr.flush();
            wr.close();

            int responseCode = con.getResponseCode();
            if (responseCode != 200) {
                throw new Exception("License server failed release with code "+ responseCode);
            }
            else
            {
                licenseKey = "";
                email = "";
                ccuLimit = 100;
                isValid = false;
                return 0;
            }
        } catch (Exception e) {
            Util.logError("Exception in release local license "+ e + " message " + e.getMessage());
        }
        return 6;
    }
}
