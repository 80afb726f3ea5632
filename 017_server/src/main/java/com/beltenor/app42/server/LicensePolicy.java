/*
 * Holds the license policy values in one lazily created shared instance and refreshes them from a
 * license HTTP service. loadPolicyFromServer builds a GET URL from the host, the port and
 * AppConfig's key, reads the reply, parses it as JSON and copies ccu, email and expires into
 * fields that the getters return. The key stored by setKey is kept apart from the key sent in the
 * URL.
 */
package com.beltenor.app42.server;

import com.beltenor.app42.server.util.Util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class LicensePolicy
{
	private static LicensePolicy _instance = null;
	/**
	 * Stays 20 until a policy is loaded from the server.
	 */
	private int CCU_LIMIT = 20;
	private String LICENSE_KEY="" ;
	private long EXPIRES = 0;	
	private boolean IS_VALID = false;
	private String  EMAIL = "";
	private List<PolicyListener> listeners = new  ArrayList<PolicyListener>();

	/**
	 * The first call creates the instance, and later calls return that same object.
	 */
	public static LicensePolicy getInstance()
	{
		if(_instance == null)
		{
			_instance = new LicensePolicy(); 
		}
		return _instance;
	}
	
	public void loadPolicyFromServer() throws Exception
	{
		String result = excuteGet(buildUrl());
		JSONObject licenseObj = null;
		if(result.length()>0)
		{
			licenseObj = new JSONObject(result);
		}
		// If a field is absent, optInt and optLong give 0 and optString gives an empty string.
		CCU_LIMIT = licenseObj.optInt("ccu");
		EMAIL = licenseObj.optString("email");
		EXPIRES = licenseObj.optLong("expires");
		Util.logWarning("loadPolicyFromServer " + result);
	}
	
	private String buildUrl()
	{
		StringBuilder url = new StringBuilder();
		url.append("http://");
		url.append(Constants.LICENSE_HOST);
		url.append(":");
		url.append(Constants.LICENSE_PORT);
		url.append("/");
		url.append("policy");
		url.append("?");
		url.append("key=");
		url.append(AppConfig.LICENSE_KEY);
		return url.toString();
	}
	
	private String excuteGet(String urlStr) throws IOException 
	{
		URL url =  new URL(urlStr);
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		connection.setRequestMethod("GET");
		connection.setUseCaches(false);
		connection.setDoInput(true);
		
		InputStream in = connection.getInputStream();
		BufferedReader reader = new BufferedReader(new InputStreamReader(in));
		// Only the first line of the response body is read and returned.
		String result = reader.readLine();
		reader.close();
		return result;
	}
	
	public void addListner(PolicyListener listener)
	{
		listeners.add(listener);
	}
	
	public int getCCULimit()
	{
		return CCU_LIMIT;
	}
	
	public String getRegisteredEmail()
	{
		return EMAIL;
	}
	
	public boolean isValid()
	{
		return IS_VALID;
	}

	public String getKey() 
	{
		return LICENSE_KEY;
	}

	public long getExpiry()
	{
		return EXPIRES;
	}

	public void setKey(String key) 
	{
		this.LICENSE_KEY = key;	
	}
	
}
