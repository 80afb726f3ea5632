package com.beltenor.app42.paas.sdk.android;

import com.beltenor.stub.cloud.IsolatedCloud;

import java.io.InputStream;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Assert;

/**
 * The cloud stand-in for the tests (in a class loader of its own, class path from the JVM
 * setting cloud.classpath), a signed look at what it recorded, and a callback to wait on.
 */
public final class StandIn {

	public static IsolatedCloud start() throws Exception {
		try (InputStream in = StandIn.class.getResourceAsStream("/cloud-test.json")) {
			return new IsolatedCloud(System.getProperty("cloud.classpath"), new String(in.readAllBytes(), "UTF-8"));
		}
	}

	/** The events (or activities) named so that the stand-in has recorded, oldest first. */
	public static JSONArray recorded(String kind, String name) throws Exception {
		JSONObject answer = new App42Service(App42API.appApiKey, App42API.appSecretKey) {
		}.call("GET", kind, Collections.singletonMap("name", name), null);
		return answer.getJSONArray(kind.equals("event") ? "events" : "activities");
	}

	/** Waits until the SDK's worker has run every call made so far, and their callbacks. */
	public static void drain() throws InterruptedException {
		Answer done = new Answer();
		new App42Service(null, null) {
		}.async(() -> null, done);
		done.success();
	}

	/** A callback whose answer a test waits for. */
	public static final class Answer implements App42CallBack {

		private final CountDownLatch done = new CountDownLatch(1);

		private volatile Object response;

		private volatile Exception exception;

		public void onSuccess(Object response) {
			this.response = response;
			done.countDown();
		}

		public void onException(Exception exception) {
			this.exception = exception;
			done.countDown();
		}

		public Object success() throws InterruptedException {
			Assert.assertTrue("no answer", done.await(10, TimeUnit.SECONDS));
			if (exception != null) {
				throw new AssertionError(exception);
			}
			return response;
		}

		public Exception failure() throws InterruptedException {
			Assert.assertTrue("no answer", done.await(10, TimeUnit.SECONDS));
			Assert.assertNotNull("the call did not fail", exception);
			return exception;
		}
	}
}
