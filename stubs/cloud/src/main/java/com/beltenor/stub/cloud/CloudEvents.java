/*
 * STAND-IN for the cloud's analytics: the events an app tracks and its activities (a start and
 * an end each, like APPSESSION), recorded in memory and listed back.
 *   POST /event {name, properties, userName?}            records an event
 *   GET  /event[?name=N]                                 lists them, oldest first
 *   POST /activity/start|end {name, properties, userName?} opens one / closes the last open one
 *                                                        of the same user, else of a user and none
 *   GET  /activity[?name=N]                              lists them, oldest first
 */
package com.beltenor.stub.cloud;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.json.JSONObject;

class CloudEvents {

	private final List<JSONObject> events = new ArrayList<>();
	private final List<JSONObject> activities = new ArrayList<>();

	static boolean serves(List<String> p) {
		return p.size() > 0 && (p.get(0).equals("event") || p.get(0).equals("activity"));
	}

	JSONObject handle(String method, List<String> p, Map<String, String> q, JSONObject body) {
		String route = method + " " + String.join("/", p);
		long now = System.currentTimeMillis();
		switch (route) {
		case "POST event":
			JSONObject event = record(body).put("time", now);
			events.add(event);
			return new JSONObject().put("event", event);
		case "GET event":
			return new JSONObject().put("events", named(events, q));
		case "POST activity/start":
			JSONObject activity = record(body).put("start", now);
			activities.add(activity);
			return new JSONObject().put("activity", activity);
		case "POST activity/end":
			// the same user's, else one whose start or end has no user (a login or logout between)
			JSONObject open = latestOpen(body, x -> x.optString("userName").equals(body.optString("userName")));
			if (open == null) {
				open = latestOpen(body, x -> !x.has("userName") || !body.has("userName"));
			}
			if (open != null) {
				open.put("end", now).put("duration", now - open.getLong("start")).put("endProperties", body.optJSONObject("properties"));
				return new JSONObject().put("activity", open);
			}
			throw new CloudApp.Fault(404, 6001, "No open activity " + body.getString("name"));
		case "GET activity":
			return new JSONObject().put("activities", named(activities, q));
		default:
			throw new CloudApp.Fault(404, 1404, "No such call: " + method + " " + p);
		}
	}

	/** The latest activity still open under the body's name that the test accepts, or null. */
	private JSONObject latestOpen(JSONObject body, Predicate<JSONObject> test) {
		for (int i = activities.size() - 1; i >= 0; i--) {
			JSONObject open = activities.get(i);
			if (open.getString("name").equals(body.getString("name")) && !open.has("end") && test.test(open)) {
				return open;
			}
		}
		return null;
	}

	private static JSONObject record(JSONObject body) {
		JSONObject r = new JSONObject().put("name", body.getString("name"))
				.put("properties", body.optJSONObject("properties") == null ? new JSONObject() : body.getJSONObject("properties"));
		return body.has("userName") ? r.put("userName", body.getString("userName")) : r;
	}

	private static List<JSONObject> named(List<JSONObject> list, Map<String, String> q) {
		return list.stream().filter(x -> !q.containsKey("name") || x.getString("name").equals(q.get("name"))).collect(Collectors.toList());
	}
}
