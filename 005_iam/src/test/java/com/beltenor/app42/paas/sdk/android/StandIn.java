package com.beltenor.app42.paas.sdk.android;

import com.beltenor.stub.cloud.IsolatedCloud;

import java.io.InputStream;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.junit.Assert;

/**
 * The cloud stand-in for the tests (own class loader, class path from cloud.classpath, campaign
 * data files from cloud.campaigns), a signed look at the events it recorded, and the SDK's
 * worker drained.
 */
public final class StandIn {

	public static IsolatedCloud start() throws Exception {
		try (InputStream in = StandIn.class.getResourceAsStream("/cloud-test.json")) {
			return new IsolatedCloud(System.getProperty("cloud.classpath"), new String(in.readAllBytes(), "UTF-8"));
		}
	}

	/** The events of that name that the stand-in recorded, oldest first. */
	public static JSONArray events(String name) throws Exception {
		return new App42Service(App42API.appApiKey, App42API.appSecretKey) {
		}.call("GET", "event", Collections.singletonMap("name", name), null).getJSONArray("events");
	}

	/**
	 * Waits until the SDK's worker has run every call made so far and the calls their callbacks
	 * made, to the depth of an enable (config, then eligibility; referral, then its event, then
	 * its rewards).
	 */
	public static void settle() throws InterruptedException {
		for (int depth = 0; depth < 4; depth++) {
			final CountDownLatch done = new CountDownLatch(1);
			new App42Service(null, null) {
			}.async(() -> null, new App42CallBack() {
				public void onSuccess(Object response) {
					done.countDown();
				}

				public void onException(Exception exception) {
				}
			});
			Assert.assertTrue("SDK worker stuck", done.await(10, TimeUnit.SECONDS));
		}
	}
}
