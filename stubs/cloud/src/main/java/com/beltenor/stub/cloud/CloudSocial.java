/*
 * STAND-IN for the cloud's social calls and for Facebook, Twitter and LinkedIn behind them,
 * played plainly: an account is linked with any non-empty token (Twitter and LinkedIn also need
 * the token secret), a status goes to the networks the user linked, a user's Facebook friends are
 * the other users who linked Facebook, the sign-in dialog's code is exchanged once for a token,
 * and posts are kept in memory.
 */
package com.beltenor.stub.cloud;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import org.json.JSONObject;

class CloudSocial {

	private static final List<String> NETWORKS = List.of("facebook", "twitter", "linkedin");

	/** User name to Facebook access token: the app's map, which the score boards read too. */
	private final Map<String, String> facebook;
	/** Network to user name to its link. */
	private final Map<String, Map<String, JSONObject>> links = new HashMap<>();
	private final Set<String> usedCodes = new HashSet<>();
	private final Set<String> issuedTokens = new HashSet<>();
	private final List<JSONObject> posts = new ArrayList<>();

	CloudSocial(Map<String, String> facebook) {
		this.facebook = facebook;
		for (String network : NETWORKS) {
			links.put(network, new LinkedHashMap<>());
		}
	}

	/** The calls under /social. */
	JSONObject handle(String method, List<String> p, Map<String, String> q, JSONObject body) {
		String route = method + " " + String.join("/", p.subList(1, p.size()));
		if (route.equals("POST status")) {
			String user = body.getString("userName");
			List<String> linked = NETWORKS.stream().filter(n -> links.get(n).containsKey(user)).collect(Collectors.toList());
			if (linked.isEmpty()) {
				throw new CloudApp.Fault(404, 5001, user + " has linked no social network");
			}
			linked.forEach(n -> post(n, user, body.getString("status")));
			return new JSONObject().put("userName", user).put("status", body.getString("status")).put("networks", linked);
		}
		if (p.size() == 3 && NETWORKS.contains(p.get(1)) && method.equals("POST") && p.get(2).equals("link")) {
			String user = body.getString("userName");
			String token = body.optString("accessToken");
			if (token.isEmpty() || !p.get(1).equals("facebook") && body.optString("accessTokenSecret").isEmpty()) {
				throw new CloudApp.Fault(400, 5002, "Access token and secret are needed to link " + p.get(1));
			}
			links.get(p.get(1)).put(user, new JSONObject(body.toMap()));
			if (p.get(1).equals("facebook")) {
				facebook.put(user, token);
			}
			return new JSONObject().put("userName", user);
		}
		if (p.size() == 3 && NETWORKS.contains(p.get(1)) && method.equals("POST") && p.get(2).equals("status")) {
			String user = body.getString("userName");
			if (!links.get(p.get(1)).containsKey(user)) {
				throw new CloudApp.Fault(404, 5001, user + " has not linked " + p.get(1));
			}
			post(p.get(1), user, body.getString("status"));
			return new JSONObject().put("userName", user).put("status", body.getString("status"));
		}
		switch (route) {
		case "GET facebook/friends":
			String user = q.containsKey("userName") ? q.get("userName") : owner(q.get("accessToken"));
			if (!facebook.containsKey(user)) {
				throw new CloudApp.Fault(404, 5001, user + " has not linked facebook");
			}
			return new JSONObject().put("userName", user).put("friends", facebook.keySet().stream().filter(f -> !f.equals(user))
					.sorted().map(f -> new JSONObject().put("id", id(f)).put("name", f).put("installed", true))
					.collect(Collectors.toList()));
		case "GET facebook/profile":
			String owner = owner(q.get("accessToken"));
			return new JSONObject().put("userName", owner).put("profile", new JSONObject().put("id", id(owner)).put("name", owner));
		case "POST facebook/token":
			String code = body.optString("code");
			if (code.isEmpty() || body.optString("appId").isEmpty() || body.optString("appSecret").isEmpty()) {
				throw new CloudApp.Fault(400, 5003, "Code, app id and app secret are needed");
			}
			if (!usedCodes.add(body.getString("appId") + "/" + code)) {
				throw new CloudApp.Fault(400, 5004, "The code was used already");
			}
			String token = "FB-" + UUID.randomUUID();
			issuedTokens.add(token);
			return new JSONObject().put("accessToken", token);
		case "POST facebook/post":
			String by = body.getString("accessToken");
			if (!issuedTokens.contains(by) && !facebook.containsValue(by)) {
				throw new CloudApp.Fault(401, 5000, "Unknown Facebook access token");
			}
			JSONObject post = new JSONObject(body.toMap()).put("network", "facebook").put("postId", "P" + (posts.size() + 1));
			posts.add(post);
			return new JSONObject().put("postId", post.getString("postId"));
		default:
			throw new CloudApp.Fault(404, 1404, "No such call: " + method + " " + p);
		}
	}

	private void post(String network, String user, String status) {
		posts.add(new JSONObject().put("network", network).put("userName", user).put("status", status).put("postId", "P" + (posts.size() + 1)));
	}

	/** The user who linked Facebook with that token. */
	private String owner(String accessToken) {
		return facebook.entrySet().stream().filter(e -> e.getValue().equals(accessToken)).map(Map.Entry::getKey).findFirst()
				.orElseThrow(() -> new CloudApp.Fault(401, 5000, "No user is linked with that Facebook access token"));
	}

	private static String id(String user) {
		return "fb-" + user;
	}
}
