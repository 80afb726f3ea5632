package com.beltenor.app42.paas.sdk.android.event;

import com.beltenor.app42.paas.sdk.android.App42CallBack;
import com.beltenor.app42.paas.sdk.android.App42Service;

import java.util.Collections;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * In-app messaging: the app's campaign configuration, which of its campaigns are live, and the
 * place of the device as the cloud sees it. onSuccess gets the cloud's JSON as text.
 */
public class IAMService extends App42Service {

	public IAMService(String apiKey, String secretKey) {
		super(apiKey, secretKey);
	}

	/** version: the configuration version the app holds ("" for none). */
	public void getConfig(final String version, App42CallBack callBack) {
		async(new Callable<Object>() {
			public Object call() {
				return text(IAMService.this.call("GET", "iam/config", Collections.singletonMap("version", version), null));
			}
		}, callBack);
	}

	/** Answers {"campaigns": [{"name", "isAvailable"}]} for the campaigns named. */
	public void getEligibleCampaigns(final JSONArray campaignNames, App42CallBack callBack) {
		async(new Callable<Object>() {
			public Object call() throws JSONException {
				return text(IAMService.this.call("POST", "iam/eligible", null, new JSONObject().put("campaigns", campaignNames)));
			}
		}, callBack);
	}

	/** Answers {"city", "countryCode"} of the device's address. */
	public void getLocation(App42CallBack callBack) {
		async(new Callable<Object>() {
			public Object call() {
				return text(IAMService.this.call("GET", "iam/location", null, null));
			}
		}, callBack);
	}

	/** The answer as the cloud meant it, without the call's success flag. */
	static String text(JSONObject answer) {
		answer.remove("success");
		return answer.toString();
	}
}
