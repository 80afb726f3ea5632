/*
 * Enumerates the in-app message kinds and finds one by its type string, using a map filled once
 * when the enum loads.
 */
package com.beltenor.app42.iam.utils;

import java.util.HashMap;
import java.util.Map;

public enum InAppType {

	Alert("Alert"),
	Confirmation("confirmation"),
	Interstitial("interstitial"),
	Survey("Survey");


	private String type;
	InAppType(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}

	private static final Map<String, InAppType> inAppMap = new HashMap<String, InAppType>();
	static {
		for (InAppType inAppType : values())
			inAppMap.put(inAppType.getType(), inAppType);
	}

	/**
	 * The lookup is case-sensitive and returns null for an unknown string; "alert" finds nothing
	 * because Alert is stored with a capital A.
	 */
	public static InAppType getByValue(String value) {
		return inAppMap.get(value);
	}
}
