/*
 * Base for the campaign tests. One cloud runs per test class. Before each test, the SDK's static
 * caches are nulled by reflection, and the SDK is pointed at the cloud's port with a fixed user
 * and device id. Subclasses call enable and then track events. StandIn.settle drains the SDK
 * worker, so the listener's queues hold everything a call caused before a test polls them. After
 * each test, tracking is switched off and the worker is drained again, so queued work does not
 * reach the next test.
 */
package com.beltenor.app42.iam;

import android.app.Application;
import android.provider.Settings;

import com.beltenor.app42.iam.model.InAppData;
import com.beltenor.app42.iam.utils.InAppPreferences;
import com.beltenor.app42.paas.sdk.android.App42API;
import com.beltenor.app42.paas.sdk.android.App42CallBack;
import com.beltenor.app42.paas.sdk.android.App42Log;
import com.beltenor.app42.paas.sdk.android.StandIn;
import com.beltenor.stub.cloud.IsolatedCloud;

import java.lang.reflect.Field;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A device with the SDK initialised against the stand-in (campaigns from
 * src/test/resources/campaigns), user "ann" on device "dev-ann", and a listener that keeps
 * what it is given. Statics that outlive a test are cleared before each.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class CampaignTest {

	/**
	 * One instance per test class: started before the first test and closed after the last.
	 */
	static IsolatedCloud cloud;

	Application app;

	/**
	 * Filled by the listener on the SDK worker thread and polled by the test thread, hence a
	 * thread-safe queue. Each track takes one message, so a message left unpolled would be
	 * returned by a later track.
	 */
	final BlockingQueue<InAppData> messages = new LinkedBlockingQueue<>();

	/**
	 * Holds "redeemed CODE" or "failed CODE", so one assertEquals checks both the outcome and the
	 * code.
	 */
	final BlockingQueue<String> coupons = new LinkedBlockingQueue<>();

	/**
	 * Only queues what it is given. The type argument is dropped because tests read the type back
	 * from the InAppData.
	 */
	final App42InAppListener listener = new App42InAppListener() {
		public void onInAppReceived(InAppData data, com.beltenor.app42.iam.utils.InAppDefines.InAppType type) {
			messages.add(data);
		}

		public void onCouponRedeemedFailed(String couponCode, JSONObject couponProperties) {
			coupons.add("failed " + couponCode);
		}

		public void onCouponRedeemedSucceeded(String couponCode, JSONObject couponProperties) {
			coupons.add("redeemed " + couponCode);
		}
	};

	@BeforeClass
	public static void startCloud() throws Exception {
		cloud = StandIn.start();
	}

	@AfterClass
	public static void stopCloud() throws Exception {
		cloud.close();
	}

	@Before
	public void newDevice() throws Exception {
		// These statics outlive a test. Without nulling them, a test would see the previous test's
		// preferences, device properties and campaign configs. A renamed field fails setup with
		// NoSuchFieldException.
		clear(InAppPreferences.class, "mInstance");
		clear(App42Parser.class, "deviceProperties");
		clear(InAppManager.class, "inppConfigJson");
		clear(InAppManager.class, "viralityConfigJson");
		// These two are reachable directly, so they are reset without reflection.
		InAppManager.viralityCampiagnJson = null;
		InAppManager.currentActivity = null;
		app = RuntimeEnvironment.getApplication();
		App42API.initialize(app, "test-key", "test-secret");
		// Every call goes to the cloud's port, unless the JVM property app42.baseUrl is set, since
		// getBaseURL prefers it.
		App42API.setBaseURL("http://", "127.0.0.1", cloud.getPort());
		App42API.setLoggedInUser("ann");
		App42Log.setDebug(true);
		// ViralityTest calls deviceId again later to act as a second device.
		deviceId("dev-ann");
	}

	@After
	public void quiet() throws Exception {
		// Tracked events stop reaching observers, so work still queued brings no messages; settle
		// then waits for that work to finish.
		App42API.isInAppEnabled = false;
		StandIn.settle();
	}

	void deviceId(String id) {
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, id);
	}

	/** initWithListener, and its config, eligibility and referral calls run. */
	void enable() throws Exception {
		// The settle that follows lets the chained config, eligibility and referral calls finish
		// before the test goes on.
		App42CampaignAPI.initWithListener(listener, 60);
		StandIn.settle();
	}

	/** Tracks the event and answers the message it brought, or null. */
	InAppData track(String event) throws Exception {
		// No callback is given, so completion is only seen through settle. The poll afterwards
		// returns null at once when no message came; it does not wait.
		App42API.buildEventService().trackEvent(event, null, null);
		StandIn.settle();
		return messages.poll();
	}

	/** What the call gave its callback: the answer, or the exception. */
	static Object answer(Consumer<App42CallBack> call) throws Exception {
		// Both callbacks complete the same future, so the caller tells the outcome by the type it
		// gets back, e.g. RewardsPoint or App42Exception. get throws TimeoutException if no
		// callback runs within 10 seconds.
		final CompletableFuture<Object> answer = new CompletableFuture<>();
		call.accept(new App42CallBack() {
			public void onSuccess(Object response) {
				answer.complete(response);
			}

			public void onException(Exception exception) {
				answer.complete(exception);
			}
		});
		return answer.get(10, TimeUnit.SECONDS);
	}

	private static void clear(Class<?> type, String name) throws Exception {
		// getDeclaredField finds only fields declared on that class itself, and set(null, null)
		// works only on a static field.
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, null);
	}
}
