/*
 * Runs the custom code and A/B test services against the test cloud. The A/B test also checks the
 * cache: under CACHE_FIRST a variant fetched once comes back even when the base URL points at a
 * port with no listener, and under NETWORK_ONLY the same call fails. The cache policy is global,
 * so every test ends by setting NETWORK_ONLY again.
 */
package com.beltenor.app42.paas.sdk.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.beltenor.stub.cloud.IsolatedCloud;

import java.net.ServerSocket;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

	private static IsolatedCloud cloud;

	@BeforeClass
	public static void startCloud() throws Exception {
		cloud = StandIn.start();
	}

	@AfterClass
	public static void stopCloud() throws Exception {
		cloud.close();
	}

	@Before
	public void initialize() {
		App42API.initialize(RuntimeEnvironment.getApplication(), "test-key", "test-secret");
		App42API.setBaseURL("http://", "127.0.0.1", cloud.getPort());
	}

	/**
	 * Puts the global cache policy back, so a CACHE_FIRST test cannot serve cached answers to the
	 * tests after it.
	 */
	@After
	public void networkOnly() {
		App42CacheManager.setPolicy(App42CacheManager.Policy.NETWORK_ONLY);
	}

	@Test
	public void runsCustomCode() throws Exception {
		StandIn.Answer answer = new StandIn.Answer();
		// The name is the deployed executor's class; it answers its input's name under "hello".
		App42API.buildCustomCodeService().runJavaCode("com.beltenor.stub.cloud.HelloExecutor", new JSONObject().put("name", "ann"), answer);
		assertEquals("ann", ((JSONObject) answer.success()).getString("hello"));
	}

	private static JSONObject variant() throws Exception {
		StandIn.Answer answer = new StandIn.Answer();
		App42API.buildABTestService().execute("Checkout", answer);
		return ((JSONObject) answer.success()).getJSONObject("variant");
	}

	@Test
	public void abTestGivesAVariantOfTheDataFileAndCacheFirstKeepsIt() throws Exception {
		App42CacheManager.setPolicy(App42CacheManager.Policy.CACHE_FIRST);
		JSONObject first = variant();
		assertTrue(List.of("OnePage", "Wizard").contains(first.getString("name")));
		// The profile matches the variant picked: one step for OnePage, three for Wizard.
		assertEquals(first.getString("name").equals("OnePage") ? 1 : 3, first.getJSONObject("profile").getInt("steps"));

		int closed;
		// Binds port 0 to get a free port from the system and closes it at once, leaving a port
		// that nothing listens on.
		try (ServerSocket s = new ServerSocket(0)) {
			closed = s.getLocalPort();
		}
		App42API.setBaseURL("http://", "127.0.0.1", closed);
		// No server answers now, so an equal variant here can only come from the cache.
		assertEquals(first.toString(), variant().toString());

		App42CacheManager.setPolicy(App42CacheManager.Policy.NETWORK_ONLY);
		StandIn.Answer offline = new StandIn.Answer();
		App42API.buildABTestService().execute("Checkout", offline);
		// Without the cache the same request must reach the network and fails with an I/O error.
		assertTrue(offline.failure().getMessage().startsWith("I/O failure"));
	}
}
