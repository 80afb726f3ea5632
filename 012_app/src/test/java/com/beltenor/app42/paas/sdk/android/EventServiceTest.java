/*
 * Tests EventService against the test cloud: what a tracked event carries, which observers hear of
 * it, and how a bad signature fails. App42API is static and shared, so the @Before resets the base
 * URL, the logged-in user and the in-app flag before each test. Blocking the SDK's worker with a
 * latch lets a test change state between queueing a call and running it.
 */
package com.beltenor.app42.paas.sdk.android;

import static org.junit.Assert.assertEquals;

import com.beltenor.app42.paas.sdk.android.event.App42EventObserver;
import com.beltenor.stub.cloud.IsolatedCloud;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EventServiceTest {

	private static IsolatedCloud cloud;

	@BeforeClass
	public static void startCloud() throws Exception {
		cloud = StandIn.start();
	}

	@AfterClass
	public static void stopCloud() throws Exception {
		cloud.close();
	}

	/**
	 * Resets shared static state, since any earlier test may have left a user logged in or in-app
	 * messaging on.
	 */
	@Before
	public void initialize() {
		App42API.initialize(RuntimeEnvironment.getApplication(), "test-key", "test-secret");
		App42API.setBaseURL("http://", "127.0.0.1", cloud.getPort());
		App42API.setLoggedInUser(null);
		App42API.isInAppEnabled = false;
	}

	@Test
	public void tracksEventsWithAndWithoutProperties() throws Exception {
		// Holds the SDK's worker on this latch for up to ten seconds, so both trackEvent calls
		// queue behind it and run only after the logout.
		CountDownLatch busy = new CountDownLatch(1);
		new App42Service(null, null) {
		}.async(() -> busy.await(10, TimeUnit.SECONDS), null);
		App42API.setLoggedInUser("ann");
		StandIn.Answer withProps = new StandIn.Answer();
		App42API.buildEventService().trackEvent("purchase", new JSONObject().put("item", "sword"), withProps);
		StandIn.Answer bare = new StandIn.Answer();
		App42API.buildEventService().trackEvent("purchase", null, bare);
		App42API.setLoggedInUser(null);
		busy.countDown();
		// The cloud echoes the stored event; waiting on this answer also makes the later recorded
		// read see both events.
		assertEquals("sword", ((JSONObject) withProps.success()).getJSONObject("event").getJSONObject("properties").getString("item"));
		bare.success();

		JSONArray seen = StandIn.recorded("event", "purchase");
		assertEquals(2, seen.length());
		assertEquals("ann", seen.getJSONObject(0).getString("userName"));
		assertEquals("sword", seen.getJSONObject(0).getJSONObject("properties").getString("item"));
		// The user is read when trackEvent is called, not when the worker runs it, so the logout
		// before countDown does not reach the request.
		assertEquals("tracked before the logout", "ann", seen.getJSONObject(1).getString("userName"));
		// Null properties are sent as an empty object.
		assertEquals(0, seen.getJSONObject(1).getJSONObject("properties").length());
	}

	/**
	 * Registers itself through the App42EventObserver constructor; the App42API passed there is
	 * not kept by it.
	 */
	static class Observer extends App42EventObserver {
		final List<String> seen = new CopyOnWriteArrayList<>();

		Observer() {
			super(new App42API());
		}

		public void notifyObserver(String eventName) {
			seen.add(eventName);
		}
	}

	/**
	 * A class of its own, so creating one does not push out the Observer instances.
	 */
	static class OtherObserver extends Observer {
	}

	@Test
	public void trackedEventReachesOneObserverPerClassWhileInAppIsOn() throws Exception {
		// Creating newer pushes older out, since both are Observer; other stays registered beside
		// newer.
		Observer older = new Observer();
		Observer newer = new Observer();
		Observer other = new OtherObserver();
		// With in-app off no observer hears this; drain keeps it from running after the flag is
		// turned on.
		App42API.buildEventService().trackEvent("levelUp", null, null);
		StandIn.drain();
		App42API.isInAppEnabled = true;
		StandIn.Answer answer = new StandIn.Answer();
		App42API.buildEventService().trackEvent("levelUp", null, answer);
		// Observers are told in a finally block before the callback runs, so the lists are already
		// filled here.
		answer.success();
		assertEquals(List.of(), older.seen);
		assertEquals(List.of("LEVELUP"), newer.seen);
		assertEquals(List.of("LEVELUP"), other.seen);
	}

	@Test
	public void wrongKeyEndsInOnException() throws Exception {
		// Replaces the secret that the @Before set; the cloud rejects the signature and the
		// callback gets an App42Exception carrying 401.
		App42API.initialize(RuntimeEnvironment.getApplication(), "test-key", "not-the-secret");
		StandIn.Answer answer = new StandIn.Answer();
		App42API.buildEventService().trackEvent("purchase", null, answer);
		App42Exception e = (App42Exception) answer.failure();
		assertEquals(401, e.getHttpErrorCode());
		assertEquals("Signature does not match", e.getMessage());
	}
}
