/*
 * STAND-IN for the cloud's JSON document storage: documents per database and collection, in
 * memory, found by id, key and value, query (with paging and order) or location, updated,
 * deleted, given access lists, and map-reduced by JavaScript run in Rhino.
 */
package com.beltenor.stub.cloud;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.RhinoException;
import org.mozilla.javascript.Scriptable;

class CloudStorage {

	/** Runs map on each document, then reduce on each key with more than one value. */
	private static final String MAP_REDUCE = "var groups = {}, keys = [];"
			+ "function emit(k, v) { var s = JSON.stringify(k); if (!(s in groups)) { groups[s] = []; keys.push(s); } groups[s].push(v); }"
			+ "var map = eval('(' + mapSource + ')'), reduce = eval('(' + reduceSource + ')'), docs = JSON.parse(docsText);"
			+ "for (var i = 0; i < docs.length; i++) map.call(docs[i]);"
			+ "JSON.stringify(keys.map(function (s) { var v = groups[s];"
			+ " return { _id: JSON.parse(s), value: v.length == 1 ? v[0] : reduce(JSON.parse(s), v) }; }));";

	/** "db/collection" to its stored documents {docId, doc, createdAt, updatedAt, acl}. */
	private final Map<String, List<JSONObject>> collections = new HashMap<>();

	/** The calls under /storage/{db}/{collection}. */
	JSONObject handle(String method, List<String> p, Map<String, String> q, JSONObject body) {
		if (p.size() < 3) {
			throw new CloudApp.Fault(404, 1404, "No such call: " + method + " " + p);
		}
		// Collections exist only in this process's memory, are created empty on first use and are
		// lost when it ends, whereas the hosted storage keeps documents until they are deleted.
		List<JSONObject> docs = collections.computeIfAbsent(p.get(1) + "/" + p.get(2), k -> new ArrayList<>());
		List<String> rest = p.subList(3, p.size());
		String route = method + " " + (rest.isEmpty() ? "" : rest.get(0)) + " " + rest.size();
		Predicate<JSONObject> byKey = d -> !q.containsKey("key") || q.get("value").equals(String.valueOf(d.getJSONObject("doc").opt(q.get("key"))));
		switch (route) {
		case "POST  0":
			long now = System.currentTimeMillis();
			JSONObject stored = new JSONObject().put("docId", UUID.randomUUID().toString()).put("doc", object(body.getString("json")))
					.put("createdAt", now).put("updatedAt", now).put("acl", new JSONObject());
			docs.add(stored);
			return answer(p, List.of(stored));
		case "GET  0":
			return answer(p, found(CloudApp.page(found(docs.stream().filter(byKey).collect(Collectors.toList())), q)));
		case "GET count 1":
			return new JSONObject().put("totalRecords", docs.size());
		case "GET doc 2":
			return answer(p, List.of(doc(docs, rest.get(1))));
		case "PUT  0":
		case "PUT doc 2":
			List<JSONObject> changed = rest.isEmpty() ? found(docs.stream().filter(byKey).collect(Collectors.toList()))
					: List.of(doc(docs, rest.get(1)));
			JSONObject replacement = object(body.getString("json"));
			changed.forEach(d -> d.put("doc", new JSONObject(replacement.toMap())).put("updatedAt", System.currentTimeMillis()));
			return answer(p, changed);
		case "DELETE  0":
			if (!docs.removeIf(byKey) && q.containsKey("key")) {
				throw new CloudApp.Fault(404, 2601, "No document has " + q.get("key") + " = " + q.get("value"));
			}
			return new JSONObject();
		case "DELETE doc 2":
			docs.remove(doc(docs, rest.get(1)));
			return new JSONObject();
		case "POST query 1":
			List<JSONObject> matching = docs.stream().filter(d -> matches(body.getJSONObject("query"), d.getJSONObject("doc")))
					.collect(Collectors.toList());
			if (body.has("orderBy")) {
				Comparator<JSONObject> order = (a, b) -> compare(a.getJSONObject("doc").opt(body.getString("orderBy")),
						b.getJSONObject("doc").opt(body.getString("orderBy")));
				matching.sort("DESCENDING".equalsIgnoreCase(body.optString("order")) ? order.reversed() : order);
			}
			return answer(p, found(CloudApp.page(found(matching), body.opt("max"), body.opt("offset"))));
		case "POST geo 1":
			double lat = body.getDouble("lat"), lng = body.getDouble("lng");
			List<JSONObject> near = docs.stream().filter(d -> d.getJSONObject("doc").has("lat") && d.getJSONObject("doc").has("lng"))
					.filter(d -> km(lat, lng, d.getJSONObject("doc")) <= body.getDouble("maxDistance"))
					.sorted(Comparator.comparingDouble(d -> km(lat, lng, d.getJSONObject("doc")))).limit(body.getInt("max"))
					.collect(Collectors.toList());
			return answer(p, found(near));
		case "POST mapreduce 1":
			return new JSONObject().put("result", mapReduce(docs, body.getString("map"), body.getString("reduce")));
		case "POST doc 4":
			JSONObject doc = doc(docs, rest.get(1));
			for (String user : body.getJSONObject("acl").keySet()) {
				if (rest.get(3).equals("grant")) {
					doc.getJSONObject("acl").put(user, body.getJSONObject("acl").getString(user));
				} else {
					doc.getJSONObject("acl").remove(user);
				}
			}
			return answer(p, List.of(doc));
		default:
			throw new CloudApp.Fault(404, 1404, "No such call: " + method + " " + p);
		}
	}

	private static JSONObject answer(List<String> p, List<JSONObject> docs) {
		return new JSONObject().put("db", p.get(1)).put("collection", p.get(2)).put("docs", docs);
	}

	private static JSONObject object(String json) {
		try {
			return new JSONObject(json);
		} catch (JSONException e) {
			throw new CloudApp.Fault(400, 2600, "Not a JSON object: " + e.getMessage());
		}
	}

	private static JSONObject doc(List<JSONObject> docs, String docId) {
		return docs.stream().filter(d -> d.getString("docId").equals(docId)).findFirst()
				.orElseThrow(() -> new CloudApp.Fault(404, 2601, "Document " + docId + " does not exist"));
	}

	private static List<JSONObject> found(List<JSONObject> docs) {
		if (docs.isEmpty()) {
			throw new CloudApp.Fault(404, 2601, "No document found");
		}
		return docs;
	}

	/** {"key", "op", "value"}, or {"and": [...]} / {"or": [...]} of such. */
	private static boolean matches(JSONObject query, JSONObject doc) {
		if (query.has("and") || query.has("or")) {
			List<Object> parts = query.has("and") ? query.getJSONArray("and").toList() : query.getJSONArray("or").toList();
			Predicate<Object> part = x -> matches(new JSONObject((Map<?, ?>) x), doc);
			return query.has("and") ? parts.stream().allMatch(part) : parts.stream().anyMatch(part);
		}
		Object have = doc.opt(query.getString("key"));
		Object want = query.get("value");
		switch (query.getString("op")) {
		case "$eq":
			return have != null && compare(have, want) == 0;
		case "$ne":
			return have == null || compare(have, want) != 0;
		case "$gt":
			return have != null && compare(have, want) > 0;
		case "$lt":
			return have != null && compare(have, want) < 0;
		case "$gte":
			return have != null && compare(have, want) >= 0;
		case "$lte":
			return have != null && compare(have, want) <= 0;
		case "$like":
			String regex = Pattern.quote(want.toString()).replace("*", "\\E.*\\Q");
			return have != null && have.toString().matches(regex);
		default:
			throw new CloudApp.Fault(400, 2602, "Unknown query operator " + query.getString("op"));
		}
	}

	/** Numbers by value, anything else by its text; a missing value first. */
	private static int compare(Object a, Object b) {
		if (a == null || b == null) {
			return a == null ? (b == null ? 0 : -1) : 1;
		}
		if (a instanceof Number && b instanceof Number) {
			return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
		}
		return a.toString().compareTo(b.toString());
	}

	/** Great-circle distance in km from (lat, lng) to the document's lat and lng. */
	private static double km(double lat, double lng, JSONObject doc) {
		double la1 = Math.toRadians(lat), la2 = Math.toRadians(doc.getDouble("lat"));
		double dLa = la2 - la1, dLn = Math.toRadians(doc.getDouble("lng") - lng);
		double h = Math.pow(Math.sin(dLa / 2), 2) + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(dLn / 2), 2);
		return 2 * 6371 * Math.asin(Math.sqrt(h));
	}

	private static JSONArray mapReduce(List<JSONObject> docs, String map, String reduce) {
		Context cx = Context.enter();
		try {
			cx.setLanguageVersion(Context.VERSION_ES6);
			Scriptable scope = cx.initStandardObjects();
			scope.put("mapSource", scope, map);
			scope.put("reduceSource", scope, reduce);
			scope.put("docsText", scope, new JSONArray(docs.stream().map(d -> d.getJSONObject("doc")).collect(Collectors.toList())).toString());
			return new JSONArray(Context.toString(cx.evaluateString(scope, MAP_REDUCE, "mapReduce", 1, null)));
		} catch (RhinoException e) {
			throw new CloudApp.Fault(400, 2603, "Map-reduce failed: " + e.getMessage());
		} finally {
			Context.exit();
		}
	}
}
