package com.beltenor.app42.paas.sdk.android.customcode;

import com.beltenor.app42.paas.sdk.android.App42CallBack;
import com.beltenor.app42.paas.sdk.android.App42Service;

import java.util.concurrent.Callable;

import org.json.JSONObject;

/** Runs custom code deployed on the cloud: onSuccess gets the JSON that the code answered. */
public class CustomCodeService extends App42Service {

	public CustomCodeService(String apiKey, String secretKey) {
		super(apiKey, secretKey);
	}

	/** name: the deployed code's name; body (may be null) is the request it is given. */
	public void runJavaCode(final String name, final JSONObject body, App42CallBack callBack) {
		async(new Callable<Object>() {
			public Object call() {
				return CustomCodeService.this.call("POST", "customcode/" + encode(name), null, body == null ? new JSONObject() : body);
			}
		}, callBack);
	}
}
