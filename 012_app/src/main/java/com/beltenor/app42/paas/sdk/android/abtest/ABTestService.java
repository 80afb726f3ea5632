package com.beltenor.app42.paas.sdk.android.abtest;

import com.beltenor.app42.paas.sdk.android.App42CallBack;
import com.beltenor.app42.paas.sdk.android.App42Service;

import java.util.concurrent.Callable;

/**
 * A/B tests defined on the cloud: execute gets the variant to use, onSuccess the JSON
 * {"name": test, "variant": {"name", "profile"}}. The answer is a GET, so App42CacheManager's
 * policy applies (under CACHE_FIRST the same variant comes back until it expires).
 */
public class ABTestService extends App42Service {

	public ABTestService(String apiKey, String secretKey) {
		super(apiKey, secretKey);
	}

	public void execute(final String testName, App42CallBack callBack) {
		async(new Callable<Object>() {
			public Object call() {
				return ABTestService.this.call("GET", "abtest/" + encode(testName), null, null);
			}
		}, callBack);
	}
}
