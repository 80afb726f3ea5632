/*
 * Runs the SDK's services against a CloudServer that StandIn starts once for the class and that is
 * stopped after the last test. The tests cover asynchronous callbacks, failure codes for bad keys
 * and an unreachable cloud, custom code calls, and the pre and post process rules. The two
 * executors for those rules are declared here for the test data to name.
 */
package com.beltenor.app42.paas.sdk.jme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.beltenor.app42.paas.customcode.HttpRequestObject;
import com.beltenor.app42.paas.customcode.HttpResponseObject;
import com.beltenor.app42.paas.customcode.PostProcessRuleExecutor;
import com.beltenor.app42.paas.customcode.PreProcessRuleExecutor;
import com.beltenor.app42.paas.sdk.jme.game.Game;
import com.beltenor.app42.paas.sdk.jme.log.Log;
import com.beltenor.app42.paas.sdk.jme.user.User;
import com.beltenor.stub.cloud.CloudServer;

import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class ServiceAPITest {

	private static CloudServer server;

	@BeforeClass
	public static void start() throws Exception {
		server = StandIn.start();
	}

	@AfterClass
	public static void stop() {
		server.stop();
	}

	/** Pre process rule of the test data: refuses the call. */
	public static class Refuse implements PreProcessRuleExecutor {
		/**
		 * Setting a 403 code and a JSON message makes the call fail; rulesRunAroundCalls expects
		 * this message on the exception.
		 */
		public void preProcessExecute(HttpRequestObject req, HttpResponseObject res) {
			res.setCode(403);
			res.setBody(new JSONObject().put("message", "refused by rule").toString());
		}
	}

	/** Post process rule of the test data: adds the request's URI to the answer. */
	public static class Stamp implements PostProcessRuleExecutor {
		public void postProcessExecute(HttpRequestObject req, HttpResponseObject res) {
			// Parses the body already produced, adds the request URI as stamp and writes the
			// result back.
			res.setBody(new JSONObject(res.getBody()).put("stamp", req.getUri()).toString());
		}
	}

	/** Collects what the callbacks of several asynchronous calls receive. */
	private static class Results implements App42CallBack {
		/**
		 * Vector's methods are synchronized, so callbacks on other threads can add to it
		 * concurrently.
		 */
		final Vector received = new Vector();
		/**
		 * Counted down once per callback, success or exception alike, so await returns once every
		 * call has answered.
		 */
		final CountDownLatch done;

		Results(int calls) {
			done = new CountDownLatch(calls);
		}

		public void onSuccess(Object response) {
			received.addElement(response);
			done.countDown();
		}

		public void onException(Exception ex) {
			received.addElement(ex);
			done.countDown();
		}
	}

	@Test
	public void asyncCallsDeliverToTheirCallbacks() throws Exception {
		ServiceAPI api = StandIn.api();
		api.buildGameService().createGame("Async", "");
		Results results = new Results(6);
		api.buildScoreBoardService().saveUserScore("Async", "ann", 5, results);
		api.buildGameService().getAllGames(results);
		api.buildRewardService().getAllRewardsCount(results);
		api.buildUserService().createUser("asy", "pw", "asy@example.com", results);
		api.buildLogService().info("hello", "async", results);
		api.buildUserService().getUser("nobody", results);
		assertTrue(results.done.await(20, TimeUnit.SECONDS));
		int kinds = 0;
		for (int i = 0; i < results.received.size(); i++) {
			Object r = results.received.elementAt(i);
			// Each result sets one bit, chosen by the first type in the chain that matches. 63 is
			// 1+2+4+8+16+32, so the six results must land on six different bits, one of each kind.
			kinds |= r instanceof Game ? 1 : r instanceof Vector ? 2 : r instanceof User ? 4 : r instanceof Log ? 8
					: r instanceof App42Exception ? 16 : r instanceof App42Response ? 32 : 0;
		}
		assertEquals(63, kinds);
	}

	@Test
	public void wrongKeysAndNoCloudFailCleanly() {
		final ServiceAPI wrongSecret = new ServiceAPI("test-key", "not-the-secret");
		assertEquals(401, StandIn.failure(() -> wrongSecret.buildGameService().getAllGames()));
		assertEquals(401, StandIn.failure(() -> new ServiceAPI("no-such-key", "test-secret").buildLogService().fetchLogsByInfo()));
		// The base URL is static, so it is restored in finally; otherwise the unreachable address
		// would carry into the other tests.
		String url = ServiceAPI.getBaseURL();
		try {
			ServiceAPI.setBaseURL("http://127.0.0.1:1/");
			// Port 1 on the loopback has no server, and the expected code is 0 rather than an HTTP
			// status.
			assertEquals(0, StandIn.failure(() -> StandIn.api().buildGameService().getAllGames()));
		} finally {
			ServiceAPI.setBaseURL(url);
		}
	}

	@Test
	public void customCodeRunsThroughTheStandIn() {
		// An empty anonymous subclass, used to reach call directly with the test keys.
		App42Service service = new App42Service("test-key", "test-secret") {
		};
		JSONObject answer = service.call("POST", "customcode/com.beltenor.stub.cloud.HelloExecutor", null,
				new JSONObject().put("name", "ann"));
		assertEquals("ann", answer.getString("hello"));
		assertEquals(404, StandIn.failure(() -> service.call("POST", "customcode/no.such.Code", null, new JSONObject())));
	}

	@Test
	public void rulesRunAroundCalls() {
		App42Exception refused = null;
		try {
			// If this call does not throw, refused stays null and the next assertion fails with a
			// NullPointerException.
			StandIn.api().buildRewardService().getRewardByName("refused");
		} catch (App42Exception e) {
			refused = e;
		}
		assertEquals("refused by rule", refused.getMessage());
		App42Response count = StandIn.api().buildUserService().getAllUsersCount();
		assertEquals("/user/count", new JSONObject(count.getStrResponse()).getString("stamp"));
	}
}
