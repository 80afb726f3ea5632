/*
 * Builds TestAndroidActivity under Robolectric against a fresh local cloud for each test, then
 * checks what the activity leaves behind. It expects one crash event from an integer division by
 * zero, the CACHE_FIRST policy with a 60-minute expiry, and one APPSESSION activity.
 */
package com.test;

import static org.junit.Assert.assertEquals;

import com.beltenor.app42.paas.sdk.android.App42API;
import com.beltenor.app42.paas.sdk.android.App42CacheManager;
import com.beltenor.app42.paas.sdk.android.StandIn;
import com.beltenor.app42.paas.sdk.android.app.App42Application;
import com.beltenor.stub.cloud.IsolatedCloud;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = App42Application.class)
public class TestAndroidActivityTest {

	private IsolatedCloud cloud;

	@Before
	public void startCloud() throws Exception {
		cloud = StandIn.start();
		// The base URL names the cloud's loopback port and is set before the activity is built.
		System.setProperty("app42.baseUrl", "http://127.0.0.1:" + cloud.getPort() + "/");
	}

	@After
	public void stopCloud() throws Exception {
		// Turns the crash handler off and clears the URL so that later tests start without either.
		App42API.enableCrashEventHandler(false);
		System.clearProperty("app42.baseUrl");
		cloud.close();
	}

	@Test
	public void startsSendsItsCrashAndSetsTheCachePolicy() throws Exception {
		// setup() drives the activity through create, start and resume.
		Robolectric.buildActivity(TestAndroidActivity.class).setup();

		JSONArray crashes = StandIn.recorded("event", App42API.CRASH_EVENT);
		assertEquals(1, crashes.length());
		JSONObject crash = crashes.getJSONObject(0).getJSONObject("properties");
		assertEquals("java.lang.ArithmeticException", crash.getString("exception"));
		assertEquals("/ by zero", crash.getString("message"));
		assertEquals(App42CacheManager.Policy.CACHE_FIRST, App42CacheManager.getPolicy());
		assertEquals(60, App42CacheManager.getExpiryInMinutes());
		assertEquals(1, StandIn.recorded("activity", "APPSESSION").length());
	}
}
