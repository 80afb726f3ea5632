package com.beltenor.app42.paas.sdk.jme;

import com.beltenor.stub.cloud.CloudServer;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

/** Starts the cloud stand-in on a free loopback port with the test data, and points the SDK at it. */
public final class StandIn {

	public static CloudServer start() throws IOException {
		try (InputStream in = StandIn.class.getResourceAsStream("/cloud-test.json")) {
			CloudServer server = new CloudServer(0, new JSONObject(new String(in.readAllBytes(), "UTF-8")));
			server.start();
			ServiceAPI.setBaseURL("http://127.0.0.1:" + server.getPort() + "/");
			return server;
		}
	}

	public static ServiceAPI api() {
		return new ServiceAPI("test-key", "test-secret");
	}

	/** The HTTP code of the App42Exception that call throws. */
	public static int failure(Runnable call) {
		try {
			call.run();
		} catch (App42Exception e) {
			return e.getHttpErrorCode();
		}
		throw new AssertionError("the call did not fail");
	}
}
