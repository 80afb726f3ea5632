package com.beltenor.app42.paas.sdk.android;

import android.util.Log;

import com.beltenor.app42.paas.sdk.java.util.PAE_Constants;

/** The SDK's log, under the tag PAE_Constants.LOG_TAG; debug lines only once setDebug(true). */
public class App42Log {

	private static final String TAG = PAE_Constants.LOG_TAG.getValue();

	private static boolean debug;

	public static void setDebug(boolean on) {
		debug = on;
	}

	public static void debug(String message) {
		if (debug) {
			Log.d(TAG, message);
		}
	}

	public static void info(String message) {
		Log.i(TAG, message);
	}

	public static void error(String message) {
		Log.e(TAG, message);
	}
}
