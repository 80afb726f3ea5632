/*
 * Passes the listener to the application, which then calls it on each activity lifecycle event of
 * the app.
 */
package com.beltenor.app42.paas.sdk.android.app;

import android.app.Application;

/** Registers a LifecycleCallbackListener with the application. */
public class ApplicationHelper {

	public static void registerLifecycleCallbacks(Application application, LifecycleCallbackListener listener) {
		application.registerActivityLifecycleCallbacks(listener);
	}
}
