/*
 * STAND-IN for the cloud's A/B tests, defined in the data file under the app's "abTests":
 * {"TestName": [{"name": "A", "weight": 50, "profile": {...}}, ...]}.
 *   GET /abtest/{name}   picks a variant by weight: {"name": test, "variant": {"name", "profile"}}
 */
package com.beltenor.stub.cloud;

import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

class CloudABTests {

	private final JSONObject tests;
	private final Random random = new Random();

	CloudABTests(JSONObject config) {
		tests = config.optJSONObject("abTests") == null ? new JSONObject() : config.getJSONObject("abTests");
	}

	static boolean serves(List<String> p) {
		return p.size() > 0 && p.get(0).equals("abtest");
	}

	JSONObject handle(String method, List<String> p, Map<String, String> q, JSONObject body) {
		if (!method.equals("GET") || p.size() != 2) {
			throw new CloudApp.Fault(404, 1404, "No such call: " + method + " " + p);
		}
		JSONArray variants = tests.optJSONArray(p.get(1));
		if (variants == null || variants.isEmpty()) {
			throw new CloudApp.Fault(404, 7000, "A/B test " + p.get(1) + " does not exist");
		}
		int total = 0;
		for (Object v : variants) {
			total += ((JSONObject) v).optInt("weight", 1);
		}
		int pick = random.nextInt(Math.max(total, 1));
		JSONObject chosen = variants.getJSONObject(variants.length() - 1);
		for (Object v : variants) {
			pick -= ((JSONObject) v).optInt("weight", 1);
			if (pick < 0) {
				chosen = (JSONObject) v;
				break;
			}
		}
		return new JSONObject().put("name", p.get(1)).put("variant", new JSONObject().put("name", chosen.getString("name"))
				.put("profile", chosen.optJSONObject("profile") == null ? new JSONObject() : chosen.getJSONObject("profile")));
	}
}
