/*
 * STAND-IN for the cloud service: the in-memory data of one app and the work of each call on
 * it (users and sessions, logs, games and scores, rewards and points). CloudServer routes the
 * signed requests here; a Fault becomes an error answer.
 */
package com.beltenor.stub.cloud;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.json.JSONArray;
import org.json.JSONObject;

class CloudApp {

	/** An error answer: HTTP code, application code and message. */
	static class Fault extends RuntimeException {
		final int http;
		final int app;

		Fault(int http, int app, String message) {
			super(message);
			this.http = http;
			this.app = app;
		}
	}

	final String secretKey;

	private final Map<String, JSONObject> users = new LinkedHashMap<>();
	private final Map<String, String> sessions = new HashMap<>();
	private final List<JSONObject> logs = new ArrayList<>();
	private final Map<String, JSONObject> games = new LinkedHashMap<>();
	private final List<JSONObject> scores = new ArrayList<>();
	private final Map<String, JSONObject> rewards = new LinkedHashMap<>();
	private final List<JSONObject> points = new ArrayList<>();
	/** "owner/group" to its members, from the data file (no call of this part makes groups). */
	private final JSONObject groups;
	/** User name to linked Facebook access token (filled by the social calls). */
	private final Map<String, String> facebook = new HashMap<>();
	private final CloudSocial social = new CloudSocial(facebook);
	private final CloudStorage storage = new CloudStorage();
	private final CloudFiles files = new CloudFiles();
	private final CloudCarts carts = new CloudCarts();
	private long lastTime;
	private int lastId;
	private final CloudEvents events = new CloudEvents();
	private final CloudABTests abTests;

	CloudApp(JSONObject config) {
		secretKey = config.getString("secretKey");
		abTests = new CloudABTests(config);
		groups = config.optJSONObject("groups") == null ? new JSONObject() : config.getJSONObject("groups");
		for (Object game : config.optJSONArray("games") == null ? new JSONArray() : config.getJSONArray("games")) {
			games.put((String) game, new JSONObject().put("name", game).put("description", ""));
		}
	}

	JSONObject handle(String method, List<String> p, Map<String, String> q, JSONObject body) {
		String route = method + " " + (p.isEmpty() ? "" : p.get(0)) + " " + p.size();
		switch (route) {
		case "POST log 1":
			JSONObject log = new JSONObject().put("message", body.getString("message")).put("module", body.getString("module"))
					.put("type", body.getString("type")).put("logTime", now());
			logs.add(log);
			return new JSONObject().put("messages", new JSONArray().put(log));
		case "GET log 1":
			return new JSONObject().put("messages", page(logs(q), q));
		case "GET log 2":
			return count(logs(q));
		case "DELETE session 2":
			if (sessions.remove(p.get(1)) == null) {
				throw new Fault(404, 2404, "Session does not exist");
			}
			return new JSONObject();
		case "PUT score 2":
			JSONObject score = scores.stream().filter(s -> s.getString("scoreId").equals(p.get(1))).findFirst()
					.orElseThrow(() -> new Fault(404, 3404, "Score does not exist"));
			score.put("value", body.getDouble("value"));
			return board(score.getString("gameName"), Stream.of(score), null);
		case "GET score 2":
			return board(null, scores.stream().filter(s -> s.getString("userName").equals(q.get("userName")))
					.reduce((a, b) -> b).stream(), null);
		case "POST reward 1":
			game(body.getString("gameName"));
			if (rewards.containsKey(body.getString("name"))) {
				throw new Fault(400, 3501, "Reward already exists");
			}
			JSONObject reward = new JSONObject().put("name", body.getString("name")).put("gameName", body.getString("gameName"));
			rewards.put(reward.getString("name"), reward);
			return reward;
		case "GET reward 1":
			return new JSONObject().put("rewards", page(new ArrayList<>(rewards.values()), q));
		case "GET reward 2":
			return p.get(1).equals("count") ? count(new ArrayList<>(rewards.values())) : reward(p.get(1));
		default:
			if (p.size() > 1 && p.get(0).equals("user") || route.equals("POST user 1") || route.equals("GET user 1")) {
				return user(method, p, q, body);
			}
			if (p.size() > 0 && p.get(0).equals("social")) return social.handle(method, p, q, body);
			if (p.size() > 0 && p.get(0).equals("storage")) return storage.handle(method, p, q, body);
			if (p.size() > 0 && p.get(0).equals("upload")) return files.handle(method, p, q, body, groups);
			if (p.size() > 0 && (p.get(0).equals("cart") || p.get(0).equals("payment"))) return carts.handle(method, p, q, body);
			if (CloudEvents.serves(p)) return events.handle(method, p, q, body);
			if (CloudABTests.serves(p)) return abTests.handle(method, p, q, body);
			if (Campaigns.serves(p)) return Campaigns.of(this).handle(method, p, q, body, events);
			if (p.size() > 0 && p.get(0).equals("game")) {
				return game(method, p, q, body);
			}
			throw new Fault(404, 1404, "No such call: " + method + " " + p);
		}
	}

	private JSONObject user(String method, List<String> p, Map<String, String> q, JSONObject body) {
		String route = method + " " + p.size() + (p.size() > 2 ? " " + p.get(2) : "");
		if (route.equals("POST 1")) {
			if (users.containsKey(body.getString("userName"))) {
				throw new Fault(400, 2001, "User already exists");
			}
			JSONObject user = new JSONObject().put("userName", body.getString("userName")).put("password", body.getString("password"))
					.put("email", body.optString("email", null)).put("roles", body.optJSONArray("roles") == null ? new JSONArray()
							: body.getJSONArray("roles")).put("locked", false);
			users.put(user.getString("userName"), user);
			return view(user);
		}
		if (route.equals("GET 1") || route.equals("GET 2") && p.get(1).equals("count")) {
			List<JSONObject> list = users.values().stream()
					.filter(u -> !q.containsKey("role") || u.getJSONArray("roles").toList().contains(q.get("role")))
					.filter(u -> !q.containsKey("locked") || u.getBoolean("locked")).map(CloudApp::view)
					.collect(Collectors.toList());
			return p.size() == 2 ? count(list) : new JSONObject().put("users", page(list, q));
		}
		if (method.equals("GET") && p.size() == 3 && p.get(1).equals("email")) {
			return users.values().stream().filter(u -> p.get(2).equals(u.optString("email"))).findFirst().map(CloudApp::view)
					.orElseThrow(() -> new Fault(404, 2000, "No user has the email " + p.get(2)));
		}
		if (route.equals("POST 2") && p.get(1).equals("profile")) {
			JSONObject wanted = body.getJSONObject("profile");
			return new JSONObject().put("users", users.values().stream().filter(u -> u.has("profile")
					&& wanted.keySet().stream().allMatch(k -> wanted.get(k).equals(u.getJSONObject("profile").opt(k))))
					.map(CloudApp::view).collect(Collectors.toList()));
		}
		JSONObject user = users.get(p.get(1));
		if (user == null) {
			throw new Fault(404, 2000, "User " + p.get(1) + " does not exist");
		}
		switch (route) {
		case "GET 2":
			return view(user);
		case "PUT 2":
			for (String key : new String[] { "email", "locked", "profile" }) {
				if (body.has(key)) {
					user.put(key, body.get(key));
				}
			}
			return view(user);
		case "DELETE 2":
			users.remove(p.get(1));
			sessions.values().removeIf(p.get(1)::equals);
			return new JSONObject();
		case "POST 3 roles":
			for (Object role : body.getJSONArray("roles")) {
				if (!user.getJSONArray("roles").toList().contains(role)) {
					user.getJSONArray("roles").put(role);
				}
			}
			return view(user);
		case "DELETE 3 roles":
			user.put("roles", new JSONArray());
			return new JSONObject();
		case "DELETE 4 roles":
			List<Object> roles = user.getJSONArray("roles").toList();
			if (!roles.remove(p.get(3))) {
				throw new Fault(404, 2004, "User " + p.get(1) + " has no role " + p.get(3));
			}
			user.put("roles", new JSONArray(roles));
			return new JSONObject();
		case "POST 3 authenticate":
			if (user.getBoolean("locked")) {
				throw new Fault(403, 2003, "User account is locked");
			}
			password(user, body.getString("password"));
			String sessionId = UUID.randomUUID().toString();
			sessions.put(sessionId, p.get(1));
			return view(user).put("sessionId", sessionId);
		case "PUT 3 password":
			password(user, body.getString("oldPassword"));
			user.put("password", body.getString("newPassword"));
			return new JSONObject();
		case "POST 4 password":
			user.put("password", body.optString("password", UUID.randomUUID().toString().substring(0, 8)));
			return new JSONObject();
		default:
			throw new Fault(404, 1404, "No such call: " + method + " " + p);
		}
	}

	private JSONObject game(String method, List<String> p, Map<String, String> q, JSONObject body) {
		if (p.size() == 1 && method.equals("POST")) {
			if (games.containsKey(body.getString("name"))) {
				throw new Fault(400, 3001, "Game already exists");
			}
			JSONObject game = new JSONObject().put("name", body.getString("name")).put("description", body.optString("description"));
			games.put(game.getString("name"), game);
			return game;
		}
		if (p.size() == 1) {
			return new JSONObject().put("games", new ArrayList<>(games.values()));
		}
		if (p.size() == 2 && p.get(1).equals("count")) {
			return count(new ArrayList<>(games.values()));
		}
		String name = p.get(1);
		JSONObject game = game(name);
		String route = method + " " + p.subList(2, p.size());
		String user = q.get("userName");
		switch (route) {
		case "GET []":
			return game;
		case "POST [score]":
			JSONObject score = new JSONObject().put("scoreId", "S" + (++lastId)).put("gameName", name)
					.put("userName", body.getString("userName")).put("value", body.getDouble("value")).put("createdOn", now());
			scores.add(score);
			return board(name, Stream.of(score), null);
		case "GET [score]":
			List<JSONObject> own = scores(name).filter(s -> s.getString("userName").equals(user)).collect(Collectors.toList());
			if (own.isEmpty()) {
				throw new Fault(404, 3002, "No scores of " + user + " in " + name);
			}
			String agg = q.getOrDefault("agg", "");
			Comparator<JSONObject> byValue = Comparator.comparingDouble(s -> s.getDouble("value"));
			if (agg.equals("average")) {
				double avg = own.stream().mapToDouble(s -> s.getDouble("value")).average().getAsDouble();
				return board(name, Stream.of(new JSONObject().put("userName", user).put("value", avg)), null);
			}
			Stream<JSONObject> chosen = agg.equals("highest") ? Stream.of(own.stream().max(byValue).get())
					: agg.equals("lowest") ? Stream.of(own.stream().min(byValue).get())
					: agg.equals("last") ? Stream.of(own.get(own.size() - 1)) : reversed(own).stream();
			return board(name, chosen, null);
		case "GET [rank]":
			JSONObject ranked = board(name, scores(name), "perUser");
			for (Object s : ranked.getJSONArray("scores")) {
				if (((JSONObject) s).getString("userName").equals(user)) {
					return ranked.put("scores", new JSONArray().put(s));
				}
			}
			throw new Fault(404, 3002, "No scores of " + user + " in " + name);
		case "GET [top]":
			Stream<JSONObject> top = scores(name);
			if (q.containsKey("start")) {
				top = top.filter(s -> s.getLong("createdOn") >= Long.parseLong(q.get("start"))
						&& s.getLong("createdOn") <= Long.parseLong(q.get("end")));
			}
			List<Object> members = members(q);
			if (members != null) {
				top = top.filter(s -> members.contains(s.getString("userName")));
			}
			JSONObject board = board(name, top, q.containsKey("perUser") ? "perUser" : "rank");
			if (q.containsKey("max")) {
				List<Object> all = board.getJSONArray("scores").toList();
				board.put("scores", all.subList(0, Math.min(all.size(), Integer.parseInt(q.get("max")))));
			}
			return board;
		case "POST [reward, earn]":
		case "POST [reward, redeem]":
			JSONObject reward = reward(body.getString("name"));
			double amount = body.getDouble("points");
			if (amount <= 0) {
				throw new Fault(400, 3503, "Points must be more than 0");
			}
			String holder = body.getString("userName");
			double held = balance(name, holder, reward.getString("name"));
			if (p.get(3).equals("redeem")) {
				if (amount > held) {
					throw new Fault(400, 3502, holder + " holds " + held + " points of " + reward.getString("name") + ", fewer than " + amount);
				}
				amount = -amount;
			}
			points.add(new JSONObject().put("gameName", name).put("userName", holder).put("name", reward.getString("name"))
					.put("points", amount).put("createdOn", now()));
			return new JSONObject().put("gameName", name).put("userName", holder).put("name", reward.getString("name"))
					.put("points", held + amount);
		case "GET [reward]":
			return new JSONObject().put("rewards", points.stream()
					.filter(x -> x.getString("gameName").equals(name) && x.getString("userName").equals(user)).collect(Collectors.toList()));
		case "GET [reward, points]":
			return new JSONObject().put("rewards", points.stream()
					.filter(x -> x.getString("gameName").equals(name) && x.getString("userName").equals(user))
					.map(x -> x.getString("name")).distinct().map(r -> new JSONObject().put("gameName", name).put("userName", user)
							.put("name", r).put("points", balance(name, user, r))).collect(Collectors.toList()));
		case "GET [reward, top]":
			String rewardName = reward(q.get("name")).getString("name");
			List<Object> among = members(q);
			List<JSONObject> earners = points.stream().filter(x -> x.getString("gameName").equals(name)
					&& x.getString("name").equals(rewardName) && (among == null || among.contains(x.getString("userName"))))
					.map(x -> x.getString("userName")).distinct().map(u -> new JSONObject().put("gameName", name).put("userName", u)
							.put("name", rewardName).put("points", balance(name, u, rewardName)))
					.sorted(Comparator.comparingDouble((JSONObject x) -> -x.getDouble("points"))).collect(Collectors.toList());
			for (int i = 0; i < earners.size(); i++) {
				earners.get(i).put("rank", i + 1);
			}
			int max = q.containsKey("max") ? Integer.parseInt(q.get("max")) : earners.size();
			return new JSONObject().put("rewards", earners.subList(0, Math.min(max, earners.size())));
		default:
			throw new Fault(404, 1404, "No such call: " + method + " " + p);
		}
	}

	/** Users a board is limited to: a list, a group of the data file, or the Facebook-linked users; null for all. */
	private List<Object> members(Map<String, String> q) {
		if (q.containsKey("users")) {
			return new JSONArray(q.get("users")).toList();
		}
		if (q.containsKey("group")) {
			JSONArray group = groups.optJSONArray(q.get("owner") + "/" + q.get("group"));
			if (group == null) {
				throw new Fault(404, 4000, "Group " + q.get("group") + " of " + q.get("owner") + " does not exist");
			}
			return group.toList();
		}
		if (q.containsKey("accessToken")) {
			if (!q.get("accessToken").equals(facebook.get(q.get("userName")))) {
				throw new Fault(401, 5000, q.get("userName") + " is not linked to Facebook with that access token");
			}
			return new ArrayList<>(facebook.keySet());
		}
		return null;
	}

	/** The scores given; ranked (mode "rank"), or ranked with each user's best only (mode "perUser"). */
	private static JSONObject board(String gameName, Stream<JSONObject> scores, String mode) {
		List<JSONObject> list = scores.map(s -> new JSONObject(s.toMap())).collect(Collectors.toList());
		if (gameName == null && list.isEmpty()) {
			throw new Fault(404, 3002, "No scores found");
		}
		if (mode != null) {
			list.sort(Comparator.comparingDouble((JSONObject s) -> -s.getDouble("value")));
			if (mode.equals("perUser")) {
				List<String> seen = new ArrayList<>();
				list.removeIf(s -> seen.contains(s.getString("userName")) || !seen.add(s.getString("userName")));
			}
			for (int i = 0; i < list.size(); i++) {
				list.get(i).put("rank", i + 1);
			}
		}
		return new JSONObject().put("name", gameName == null ? list.get(0).getString("gameName") : gameName).put("scores", list);
	}

	private Stream<JSONObject> scores(String gameName) {
		return scores.stream().filter(s -> s.getString("gameName").equals(gameName));
	}

	private double balance(String gameName, String userName, String rewardName) {
		return points.stream().filter(x -> x.getString("gameName").equals(gameName) && x.getString("userName").equals(userName)
				&& x.getString("name").equals(rewardName)).mapToDouble(x -> x.getDouble("points")).sum();
	}

	private List<JSONObject> logs(Map<String, String> q) {
		Predicate<JSONObject> match = l -> (!q.containsKey("module") || q.get("module").equals(l.getString("module")))
				&& (!q.containsKey("type") || q.get("type").equals(l.getString("type")))
				&& (!q.containsKey("text") || l.getString("message").contains(q.get("text")))
				&& (!q.containsKey("start") || l.getLong("logTime") >= Long.parseLong(q.get("start")))
				&& (!q.containsKey("end") || l.getLong("logTime") <= Long.parseLong(q.get("end")));
		return reversed(logs.stream().filter(match).collect(Collectors.toList()));
	}

	private JSONObject game(String name) {
		JSONObject game = games.get(name);
		if (game == null) {
			throw new Fault(404, 3000, "Game " + name + " does not exist");
		}
		return game;
	}

	private JSONObject reward(String name) {
		JSONObject reward = rewards.get(name);
		if (reward == null) {
			throw new Fault(404, 3500, "Reward " + name + " does not exist");
		}
		return reward;
	}

	private static void password(JSONObject user, String given) {
		if (!user.getString("password").equals(given)) {
			throw new Fault(401, 2002, "UserName/Password did not match");
		}
	}

	private static JSONObject view(JSONObject user) {
		JSONObject copy = new JSONObject(user.toMap());
		copy.remove("password");
		return copy;
	}

	static List<JSONObject> page(List<JSONObject> list, Map<String, String> q) {
		return page(list, q.get("max"), q.get("offset"));
	}

	/** The items from offset (default 0 when null), at most max (default all when null). */
	static List<JSONObject> page(List<JSONObject> list, Object max, Object offset) {
		int from = offset == null ? 0 : Integer.parseInt(offset.toString());
		int size = max == null ? list.size() : Integer.parseInt(max.toString());
		return list.subList(Math.min(from, list.size()), Math.min(from + size, list.size()));
	}

	private static JSONObject count(List<JSONObject> list) {
		return new JSONObject().put("totalRecords", list.size());
	}

	private static <T> List<T> reversed(List<T> list) {
		List<T> copy = new ArrayList<>(list);
		java.util.Collections.reverse(copy);
		return copy;
	}

	/** Milliseconds, strictly rising, so that every record has its own time. */
	private long now() {
		lastTime = Math.max(lastTime + 1, System.currentTimeMillis());
		return lastTime;
	}
}
