/*
 * STAND-IN helper: starts the cloud stand-in on a free loopback port in a class loader of its own
 * (its classes, the custom-code interfaces and org.json:json, from a class path string), so that
 * a caller with another org.json on its class path (Android tests, whose org.json is Android's)
 * can run it beside itself. Talks to it by reflection only.
 */
package com.beltenor.stub.cloud;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;

public final class IsolatedCloud implements AutoCloseable {

	private final Object server;

	private final int port;

	/** classPath: entries split by File.pathSeparator; config: the data file's JSON text. */
	public IsolatedCloud(String classPath, String config) throws Exception {
		List<URL> urls = new ArrayList<>();
		for (String entry : classPath.split(File.pathSeparator)) {
			urls.add(new File(entry).toURI().toURL());
		}
		ClassLoader loader = new URLClassLoader(urls.toArray(new URL[0]), ClassLoader.getPlatformClassLoader());
		Class<?> json = loader.loadClass("org.json.JSONObject");
		Class<?> type = loader.loadClass("com.beltenor.stub.cloud.CloudServer");
		server = type.getConstructor(int.class, json).newInstance(0, json.getConstructor(String.class).newInstance(config));
		type.getMethod("start").invoke(server);
		port = (Integer) type.getMethod("getPort").invoke(server);
	}

	public int getPort() {
		return port;
	}

	public void close() throws Exception {
		server.getClass().getMethod("stop").invoke(server);
	}
}
