/*
 * Holds a request's JSON body and string parameter map, set by the constructor and returned
 * unchanged by the getters.
 */
package com.beltenor.app42.paas.customcode;

import java.util.HashMap;

import org.json.JSONObject;

public class HttpRequestObject {

	public HttpRequestObject(HashMap<String, String> parameterMap, JSONObject body) {
		this.body = body;
		this.parameterMap = parameterMap;
	}
	
	public JSONObject getBody() {
		return body;
	}
	public HashMap<String, String> getParameterMap() {
		return parameterMap;
	}
	private JSONObject body;
	/**
	 * The constructor always replaces this empty default with its argument, even null.
	 */
	private HashMap<String, String> parameterMap = new HashMap<String, String>();
}
