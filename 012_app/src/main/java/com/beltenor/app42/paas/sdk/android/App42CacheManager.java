package com.beltenor.app42.paas.sdk.android;

import java.util.Hashtable;

/**
 * Cache of the answers to GET calls, in memory. NETWORK_ONLY (the default) never uses it;
 * CACHE_FIRST answers from it while an answer is younger than the expiry; NETWORK_FIRST answers
 * from it only when the network fails.
 */
public class App42CacheManager {

	public enum Policy {
		NETWORK_ONLY, CACHE_FIRST, NETWORK_FIRST
	}

	private static Policy policy = Policy.NETWORK_ONLY;

	private static int expiryInMinutes = 60;

	/** Path with query to {time, answer}. */
	private static final Hashtable<String, Object[]> answers = new Hashtable<String, Object[]>();

	public static void setPolicy(Policy newPolicy) {
		policy = newPolicy;
	}

	public static Policy getPolicy() {
		return policy;
	}

	public static void setExpiryInMinutes(int minutes) {
		expiryInMinutes = minutes;
	}

	public static int getExpiryInMinutes() {
		return expiryInMinutes;
	}

	/** The cached answer to path; when fresh is true, only one younger than the expiry. */
	static String get(String path, boolean fresh) {
		Object[] entry = answers.get(path);
		if (entry == null || fresh && System.currentTimeMillis() - (Long) entry[0] > expiryInMinutes * 60000L) {
			return null;
		}
		return (String) entry[1];
	}

	static void put(String path, String answer) {
		answers.put(path, new Object[] { System.currentTimeMillis(), answer });
	}
}
