/*
 * Checks that App42Application keeps one APPSESSION activity open while the user moves between
 * activities, and ends it only when none is shown any more. Activities are driven through
 * Robolectric controllers. After each step StandIn.drain waits for the SDK's queued calls, and
 * StandIn.recorded then reads back what the test cloud stored. The order of pause, setup and stop
 * follows a real switch from one activity to the next.
 */
package com.beltenor.app42.paas.sdk.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.beltenor.app42.paas.sdk.android.app.App42Application;
import com.beltenor.stub.cloud.IsolatedCloud;

import org.json.JSONArray;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * Robolectric builds App42Application as the app, which is why App42API.appContext is already that
 * application before initialize runs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = App42Application.class)
public class App42ApplicationTest {

	private static IsolatedCloud cloud;

	@BeforeClass
	public static void startCloud() throws Exception {
		cloud = StandIn.start();
	}

	@AfterClass
	public static void stopCloud() throws Exception {
		cloud.close();
	}

	@Test
	public void recordsOneAppSessionAcrossActivities() throws Exception {
		assertSame(RuntimeEnvironment.getApplication(), App42API.appContext);
		App42API.initialize(RuntimeEnvironment.getApplication(), "test-key", "test-secret");
		App42API.setBaseURL("http://", "127.0.0.1", cloud.getPort());

		ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
		// The session start must reach the cloud before the first activity pauses, or the later
		// count would race the worker.
		StandIn.drain();
		first.pause();
		// The second activity is set up before the first stops, as in a real switch, so the
		// session must stay open.
		ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
		assertSame(second.get(), App42Application.getCurrentActivity());
		first.stop();
		StandIn.drain();
		JSONArray sessions = StandIn.recorded("activity", "APPSESSION");
		assertEquals(1, sessions.length());
		assertFalse("ended while an activity is still shown", sessions.getJSONObject(0).has("end"));

		// A login between start and end must not split the session: the count stays 1 and the one
		// record gains its duration.
		App42API.setLoggedInUser("ann");
		second.pause().stop();
		StandIn.drain();
		sessions = StandIn.recorded("activity", "APPSESSION");
		assertEquals(1, sessions.length());
		assertTrue("a login in between still ends it", sessions.getJSONObject(0).getLong("duration") >= 0);
		App42API.setLoggedInUser(null);

		// Coming back after every activity has stopped starts a new session, so two are recorded.
		second.start().resume();
		StandIn.drain();
		assertEquals(2, StandIn.recorded("activity", "APPSESSION").length());
	}
}
