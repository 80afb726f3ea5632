package com.beltenor.app42.paas.sdk.android;

import com.beltenor.stub.cloud.IsolatedCloud;

import java.io.InputStream;
import java.util.Collections;

import org.json.JSONArray;

/**
 * The cloud stand-in for the tests (in a class loader of its own, class path from the JVM
 * setting cloud.classpath) and a signed look at the events it recorded.
 */
public final class StandIn {

	public static IsolatedCloud start() throws Exception {
		try (InputStream in = StandIn.class.getResourceAsStream("/cloud-test.json")) {
			return new IsolatedCloud(System.getProperty("cloud.classpath"), new String(in.readAllBytes(), "UTF-8"));
		}
	}

	/** The events (or activities) named so, once the stand-in has any (waits up to 10 s). */
	public static JSONArray recorded(String kind, String name) throws Exception {
		JSONArray list = new JSONArray();
		for (int i = 0; i < 100 && list.length() == 0; i++, Thread.sleep(100)) {
			list = new App42Service(App42API.appApiKey, App42API.appSecretKey) {
			}.call("GET", kind, Collections.singletonMap("name", name), null)
					.getJSONArray(kind.equals("event") ? "events" : "activities");
		}
		return list;
	}
}
