package com.beltenor.app42.paas.sdk.jme;

/**
 * Log lines of the SDK on the console; debug lines only once setDebug(true) was called.
 */
public class App42Log {

	private static boolean debug = false;

	public static void setDebug(boolean on) {
		debug = on;
	}

	public static void debug(String msg) {
		if (debug) {
			System.out.println("App42 DEBUG: " + msg);
		}
	}

	public static void error(String msg) {
		System.out.println("App42 ERROR: " + msg);
	}
}
