package com.beltenor.app42.paas.sdk.android;

import android.content.Context;
import android.util.Log;

import com.beltenor.app42.paas.sdk.android.abtest.ABTestService;
import com.beltenor.app42.paas.sdk.android.customcode.CustomCodeService;
import com.beltenor.app42.paas.sdk.android.event.EventService;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * Entry point of the SDK: the app's context and keys, the cloud's base URL, the logged-in user,
 * the service builders and the crash event handler. The base URL is the JVM setting
 * app42.baseUrl when it is set (it beats setBaseURL), else what setBaseURL was given, else the
 * loopback default.
 */
public class App42API {

	/** Name of the event that the crash event handler tracks. */
	public static final String CRASH_EVENT = "App42Crash";

	public static Context appContext;

	/** Tracked events reach the registered App42EventObservers only while this is true. */
	public static boolean isInAppEnabled;

	/** App42Application records app sessions while this is true. */
	public static boolean isAppStateTracking = true;

	public static String appApiKey;

	public static String appSecretKey;

	private static String baseURL = "http://127.0.0.1:8082/";

	private static String loggedInUser;

	public App42API() {
	}

	public static void initialize(Context context, String apiKey, String secretKey) {
		appContext = context.getApplicationContext() == null ? context : context.getApplicationContext();
		appApiKey = apiKey;
		appSecretKey = secretKey;
	}

	/** protocol is "http://" or "https://". */
	public static void setBaseURL(String protocol, String host, int port) {
		baseURL = protocol + host + ":" + port + "/";
	}

	public static String getBaseURL() {
		String url = System.getProperty("app42.baseUrl", baseURL);
		return url.endsWith("/") ? url : url + "/";
	}

	public static String getLoggedInUser() {
		return loggedInUser;
	}

	public static void setLoggedInUser(String userName) {
		loggedInUser = userName;
	}

	/** The user's properties that campaigns target (their installProperties), kept on the device. */
	public static void setUserProperties(JSONObject properties) {
		appContext.getSharedPreferences("app42Analytics", Context.MODE_PRIVATE).edit()
				.putString("app42UserProperties", properties.toString()).commit();
	}

	public static EventService buildEventService() {
		return new EventService(appApiKey, appSecretKey);
	}

	public static CustomCodeService buildCustomCodeService() {
		return new CustomCodeService(appApiKey, appSecretKey);
	}

	public static ABTestService buildABTestService() {
		return new ABTestService(appApiKey, appSecretKey);
	}

	/**
	 * On, an uncaught exception of any thread is first tracked as the event CRASH_EVENT (its
	 * class, message, thread and stack trace), then handed to the handler that was there before.
	 */
	public static void enableCrashEventHandler(boolean enable) {
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		if (enable && !(current instanceof CrashHandler)) {
			Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(current));
		} else if (!enable && current instanceof CrashHandler) {
			Thread.setDefaultUncaughtExceptionHandler(((CrashHandler) current).previous);
		}
	}

	private static class CrashHandler implements Thread.UncaughtExceptionHandler {

		final Thread.UncaughtExceptionHandler previous;

		CrashHandler(Thread.UncaughtExceptionHandler previous) {
			this.previous = previous;
		}

		public void uncaughtException(Thread thread, Throwable error) {
			final CountDownLatch sent = new CountDownLatch(1);
			try {
				JSONObject props = new JSONObject().put("exception", error.getClass().getName())
						.put("message", String.valueOf(error.getMessage())).put("thread", thread.getName())
						.put("stackTrace", Log.getStackTraceString(error));
				buildEventService().trackEvent(CRASH_EVENT, props, new App42CallBack() {
					public void onSuccess(Object response) {
						sent.countDown();
					}

					public void onException(Exception exception) {
						sent.countDown();
					}
				});
				// The process may end once the previous handler has run: wait for the event.
				sent.await(10, TimeUnit.SECONDS);
			} catch (Exception e) {
				App42Log.error("Crash event not sent: " + e);
			}
			if (previous != null) {
				previous.uncaughtException(thread, error);
			} else {
				error.printStackTrace();
			}
		}
	}
}
