/*
 * Pairs each constant with a fixed string, such as "apiKey" for API_KEYS, which getValue returns
 * unchanged.
 */
package com.beltenor.app42.paas.sdk.java.util;

public enum PAE_Constants {
	
	API_KEYS("apiKey"),VERSION("version"),
	TIME_SATMP("timeStamp"),LOG_TAG("App42"),SESSION_ID("sessionId"),
	ADMIN_KEY("adminKey");
	
	private String value;
	
	private PAE_Constants(String val) {
		this.value = val;
	}
	
	public String getValue() {
		return this.value;
	}
}
