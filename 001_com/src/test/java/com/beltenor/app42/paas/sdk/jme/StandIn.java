package com.beltenor.app42.paas.sdk.jme;

import com.beltenor.stub.cloud.CloudServer;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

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

	/** What the callback given to start receives: the result, or the exception. */
	public static Object async(Consumer<App42CallBack> start) throws InterruptedException {
		final BlockingQueue<Object> got = new ArrayBlockingQueue<Object>(1);
		start.accept(new App42CallBack() {
			public void onSuccess(Object response) {
				got.add(response);
			}

			public void onException(Exception ex) {
				got.add(ex);
			}
		});
		Object result = got.poll(20, TimeUnit.SECONDS);
		if (result == null) {
			throw new AssertionError("no callback");
		}
		return result;
	}
}
