/*
 * STAND-IN for the cloud's in-app messaging and virality calls of one app. Its campaigns come
 * from data files in the folder named by -Dcloud.campaigns, read when the app is first asked:
 * inapp.json (the in-app configuration the SDK parses; an imageURL that is a bare file name is
 * served from that folder), virality.json (the virality configuration, dates in epoch ms) and
 * location.json (the place of a client that the device cannot find itself: city, countryCode).
 * It answers which campaigns are live, who referred an install (from the shares recorded as
 * SHARE- events) and keeps reward points per user and campaign.
 */
package com.beltenor.stub.cloud;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Instant;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

class Campaigns {

	private static final Map<CloudApp, Campaigns> ALL = Collections.synchronizedMap(new WeakHashMap<>());

	private final Path dir;
	private final JSONObject inApp;
	private final JSONObject virality;
	private final JSONObject location;
	/** "user/campaign" to points held. */
	private final Map<String, Long> points = new HashMap<>();
	/** Serves the images of inapp.json (plain GETs, as the SDK downloads them). */
	private HttpServer images;

	private Campaigns(Path dir) {
		this.dir = dir;
		inApp = read("inapp.json", new JSONObject().put("priorities", new JSONArray()).put("downloads", new JSONArray())
				.put("campaigns", new JSONArray()));
		virality = read("virality.json", new JSONObject().put("priorities", new JSONArray()).put("campaigns", new JSONArray()));
		location = read("location.json", new JSONObject().put("city", "").put("countryCode", ""));
	}

	static Campaigns of(CloudApp app) {
		String dir = System.getProperty("cloud.campaigns");
		return ALL.computeIfAbsent(app, a -> new Campaigns(dir == null ? null : Paths.get(dir).toAbsolutePath().normalize()));
	}

	static boolean serves(List<String> p) {
		return p.size() > 1 && (p.get(0).equals("iam") || p.get(0).equals("virality"));
	}

	/** Routes under iam/ and virality/; the app's recorded events are read for the shares. */
	JSONObject handle(String method, List<String> p, Map<String, String> q, JSONObject body, CloudEvents events) {
		switch (method + " " + String.join("/", p)) {
		case "GET iam/config":
			JSONObject config = new JSONObject(inApp.toString());
			for (Object d : config.getJSONArray("downloads")) {
				JSONObject image = (JSONObject) d;
				if (!image.getString("imageURL").contains(":")) {
					image.put("imageURL", imageBase() + image.getString("imageURL"));
				}
			}
			return config;
		case "POST iam/eligible":
			JSONArray answer = new JSONArray();
			for (Object name : body.getJSONArray("campaigns")) {
				JSONObject camp = find(inApp, (String) name);
				camp = camp == null ? find(virality, (String) name) : camp;
				answer.put(new JSONObject().put("name", name).put("isAvailable", camp != null && live(camp)));
			}
			return new JSONObject().put("campaigns", answer);
		case "GET iam/location":
			return new JSONObject(location.toString());
		case "GET virality/config":
			return new JSONObject(virality.toString());
		case "GET virality/referral":
			return referral(q.getOrDefault("referrer", ""), events);
		case "POST virality/earn":
		case "POST virality/redeem":
			long amount = body.getLong("points");
			if (amount <= 0) {
				throw new CloudApp.Fault(400, 7003, "Points must be more than 0");
			}
			String key = body.getString("userName") + "/" + body.getString("campaignName");
			long held = points.getOrDefault(key, 0L);
			if (p.get(1).equals("redeem")) {
				if (amount > held) {
					throw new CloudApp.Fault(400, 7002, body.getString("userName") + " holds " + held + " points, fewer than " + amount);
				}
				amount = -amount;
			}
			points.put(key, held + amount);
			return reward(body.getString("userName"), body.getString("campaignName"), body.optString("unit", "USD"));
		case "GET virality/points":
			return reward(q.get("userName"), q.get("campaignName"), "USD");
		default:
			throw new CloudApp.Fault(404, 1404, "No such call: " + method + " " + p);
		}
	}

	/**
	 * The referrer string of an install (utm_campaign=..&device_id=..) names the campaign and the
	 * device that shared the link; the last SHARE- event of that device in that campaign names
	 * the referring user and the channel.
	 */
	private JSONObject referral(String referrer, CloudEvents events) {
		Map<String, String> params = new HashMap<>();
		for (String pair : referrer.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		String campaign = params.get("utm_campaign");
		JSONObject share = null;
		for (Object event : events.handle("GET", List.of("event"), Map.of("name", "SHARE-" + campaign), new JSONObject())
				.getJSONArray("events")) {
			JSONObject props = ((JSONObject) event).getJSONObject("properties");
			if (props.optString("deviceId").equals(params.get("device_id"))) {
				share = props;
			}
		}
		if (share == null || share.optString("userName", "").isEmpty()) {
			throw new CloudApp.Fault(404, 7001, "No referral found for " + referrer);
		}
		return new JSONObject().put("userName", share.getString("userName")).put("channelName", share.optString("channel"))
				.put("campaignName", campaign);
	}

	private JSONObject reward(String user, String campaign, String unit) {
		return new JSONObject().put("userName", user).put("campaignName", campaign).put("unit", unit)
				.put("points", points.getOrDefault(user + "/" + campaign, 0L));
	}

	private static JSONObject find(JSONObject config, String name) {
		for (Object c : config.getJSONArray("campaigns")) {
			if (((JSONObject) c).getString("campaignName").equals(name)) {
				return (JSONObject) c;
			}
		}
		return null;
	}

	/** Live: now within startDate and endDate (epoch ms or yyyy-MM-dd'T'HH:mm:ss.SSS'Z'). */
	private static boolean live(JSONObject camp) {
		long now = System.currentTimeMillis();
		return time(camp.get("startDate")) <= now && now <= time(camp.get("endDate"));
	}

	private static long time(Object date) {
		return date instanceof Number ? ((Number) date).longValue() : Instant.parse((String) date).toEpochMilli();
	}

	private JSONObject read(String name, JSONObject none) {
		try {
			return dir != null && Files.exists(dir.resolve(name)) ? new JSONObject(Files.readString(dir.resolve(name))) : none;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private synchronized String imageBase() {
		if (images == null) {
			try {
				images = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
			images.createContext("/", this::image);
			images.start();
		}
		return "http://127.0.0.1:" + images.getAddress().getPort() + "/";
	}

	private void image(HttpExchange ex) throws IOException {
		Path file = dir.resolve(ex.getRequestURI().getPath().substring(1)).normalize();
		boolean found = file.startsWith(dir) && Files.isRegularFile(file);
		byte[] out = found ? Files.readAllBytes(file) : new byte[0];
		ex.sendResponseHeaders(found ? 200 : 404, out.length == 0 ? -1 : out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}
}
