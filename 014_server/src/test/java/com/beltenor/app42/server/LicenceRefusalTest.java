package com.beltenor.app42.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.beltenor.app42.server.idomain.BaseServerAdaptor;

import org.junit.Test;

/**
 * The licence server (the stand-in) refuses the licence: the periodic check drops the CCU limit
 * to 2, and logins past it are refused with code 7.
 */
public class LicenceRefusalTest {

	@Test
	public void ccuLimitAfterTheLicenceIsRefused() throws Exception {
		TestServer.startInProcess(new BaseServerAdaptor());
		String appKey = TestServer.createZone("limited");
		assertEquals(100, LicensePolicy.getInstance().getCCULimit());

		new LicenseValidator("unissued").run(); // what the timer runs; the stand-in answers 403
		assertEquals(2, LicensePolicy.getInstance().getCCULimit());
		assertFalse(LicensePolicy.getInstance().isValid());

		try (WarpClient a = WarpClient.loggedIn(TestServer.port, appKey, "first");
				WarpClient b = WarpClient.loggedIn(TestServer.port, appKey, "second");
				WarpClient c = new WarpClient(TestServer.port)) {
			assertEquals(7, c.login(appKey, "third", 0).code);
			assertTrue(c.closedByServer());
		}
	}
}
