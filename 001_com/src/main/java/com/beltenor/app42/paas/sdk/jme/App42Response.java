package com.beltenor.app42.paas.sdk.jme;

import org.json.JSONObject;

/**
 * What a call answered: success, the raw JSON and, for counts, the number of records.
 */
public class App42Response {

	private boolean responseSuccess;

	private String strResponse;

	private int totalRecords;

	public App42Response() {
	}

	public App42Response(JSONObject json) {
		this.responseSuccess = json.optBoolean("success");
		this.strResponse = json.toString();
		this.totalRecords = json.optInt("totalRecords");
	}

	public boolean isResponseSuccess() {
		return responseSuccess;
	}

	public String getStrResponse() {
		return strResponse;
	}

	public int getTotalRecords() {
		return totalRecords;
	}

	public String toString() {
		return strResponse;
	}
}
