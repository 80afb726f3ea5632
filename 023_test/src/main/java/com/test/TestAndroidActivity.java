/*
 * Sets up the App42 SDK against a fixed host and port, then on a background thread turns on debug
 * logging and crash event handling, sets a cache-first policy, prints the cache expiry and ends
 * with an uncaught division by zero.
 */
package com.test;

import android.app.Activity;
import android.os.Bundle;

import com.beltenor.app42.paas.sdk.android.App42API;
import com.beltenor.app42.paas.sdk.android.App42CacheManager;
import com.beltenor.app42.paas.sdk.android.App42Log;

public class TestAndroidActivity extends Activity{
	private Boolean value;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.out.println("Starting Send mail Test: ");
	 
		App42API.initialize(this,"YOUR_API_KEY","YOUR_SECRET_KEY");
		App42API.setBaseURL("http://","192.168.1.26",8082);				
		// The SDK calls run off the main thread that runs onCreate.
		Thread thread = new Thread() {
			public void run() {
				System.out.println("Calling Get User");
				App42Log.setDebug(true); 				
				App42API.enableCrashEventHandler(true);
				try {
					// The ArithmeticException is caught and dropped, so the thread goes on.
					int a = 1/0;
				} catch (Exception e) {
				}
			
				App42CacheManager.setPolicy(App42CacheManager.Policy.CACHE_FIRST);
				
				System.out.println("Expiry in min : "+ App42CacheManager.getExpiryInMinutes());
				
				// Deliberate uncaught exception to exercise the crash event handler
				int b = 1/0;
			}
		};
		thread.start();
	}

}
