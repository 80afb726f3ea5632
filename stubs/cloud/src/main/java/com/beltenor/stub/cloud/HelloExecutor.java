/*
 * Example of custom code that the cloud stand-in runs: POST /customcode/com.beltenor.stub.cloud.HelloExecutor
 * answers {"hello": <the "name" of the request body>}.
 */
package com.beltenor.stub.cloud;

import com.beltenor.app42.paas.customcode.Executor;
import com.beltenor.app42.paas.customcode.HttpRequestObject;
import com.beltenor.app42.paas.customcode.HttpResponseObject;

import org.json.JSONObject;

public class HelloExecutor implements Executor {

	public HttpResponseObject execute(HttpRequestObject request) {
		String name = new JSONObject(request.getBody()).optString("name", "world");
		return new HttpResponseObject(200, new JSONObject().put("success", true).put("hello", name).toString());
	}
}
