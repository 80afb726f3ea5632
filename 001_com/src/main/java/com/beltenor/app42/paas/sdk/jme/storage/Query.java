package com.beltenor.app42.paas.sdk.jme.storage;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A condition on the keys of JSON documents: key, operator and value, or conditions joined by
 * and/or. LIKE takes a pattern where * stands for any text.
 */
public class Query {

	public static final String EQUALS = "$eq";

	public static final String NOT_EQUALS = "$ne";

	public static final String GREATER_THAN = "$gt";

	public static final String LESS_THAN = "$lt";

	public static final String GREATER_THAN_EQUALTO = "$gte";

	public static final String LESS_THAN_EQUALTO = "$lte";

	public static final String LIKE = "$like";

	private final JSONObject json;

	public Query(String key, String operator, Object value) {
		this(new JSONObject().put("key", key).put("op", operator).put("value", value));
	}

	private Query(JSONObject json) {
		this.json = json;
	}

	/** This condition and the other. */
	public Query and(Query other) {
		return new Query(new JSONObject().put("and", new JSONArray().put(json).put(other.json)));
	}

	/** This condition or the other. */
	public Query or(Query other) {
		return new Query(new JSONObject().put("or", new JSONArray().put(json).put(other.json)));
	}

	JSONObject toJSON() {
		return json;
	}

	public String toString() {
		return json.toString();
	}
}
