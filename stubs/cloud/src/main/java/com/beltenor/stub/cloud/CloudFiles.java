/*
 * STAND-IN for the cloud's file upload: files with their bytes in memory, the app's own or a
 * user's, shared with a friend, with the user's friends (the members of the user's group
 * "friends" in the data file) or with a group of the data file; listed, counted, fetched,
 * removed and given access lists.
 */
package com.beltenor.stub.cloud;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONObject;

class CloudFiles {

	/** Each file: {name, userName (absent for the app's own), type, description, content (Base64), sharedWith, acl}. */
	private final List<JSONObject> files = new ArrayList<>();

	/** The calls under /upload; groups are those of the data file ("owner/group" to members). */
	JSONObject handle(String method, List<String> p, Map<String, String> q, JSONObject body, JSONObject groups) {
		String route = method + " " + String.join("/", p.subList(1, Math.min(p.size(), 2))) + " " + p.size();
		String user = q.get("userName");
		Predicate<JSONObject> listed = f -> (user == null || user.equals(f.optString("userName")) || shared(f).contains(user))
				&& (!q.containsKey("type") || q.get("type").equals(f.getString("type")));
		Predicate<JSONObject> named = f -> p.size() > 2 && f.getString("name").equals(p.get(2))
				&& (user == null || user.equals(f.optString("userName")));
		switch (route) {
		case "POST  1":
			String owner = body.optString("userName", null);
			if (files.stream().anyMatch(f -> f.getString("name").equals(body.getString("name")) && f.optString("userName").equals(body.optString("userName")))) {
				throw new CloudApp.Fault(400, 2100, "File " + body.getString("name") + " already exists");
			}
			List<Object> with = new ArrayList<>();
			if (body.has("buddy")) {
				with.add(body.getString("buddy"));
			} else if (body.has("friends") || body.has("group")) {
				String group = body.has("friends") ? owner + "/friends" : body.getString("owner") + "/" + body.getString("group");
				if (!groups.has(group)) {
					throw new CloudApp.Fault(404, 4000, "Group " + group + " does not exist");
				}
				with.addAll(groups.getJSONArray(group).toList());
				with.remove(owner);
			}
			JSONObject file = new JSONObject().put("name", body.getString("name")).put("userName", owner).put("type", body.getString("type"))
					.put("description", body.optString("description")).put("content", body.getString("content"))
					.put("sharedWith", with).put("acl", new JSONObject());
			files.add(file);
			return answer(List.of(file), false);
		case "GET  1":
			List<JSONObject> list = files.stream().filter(listed).collect(Collectors.toList());
			return answer(found(CloudApp.page(list, q)), false);
		case "GET count 2":
			return new JSONObject().put("totalRecords", files.stream().filter(listed).count());
		case "GET file 3":
			return answer(found(files.stream().filter(named).collect(Collectors.toList())), true);
		case "DELETE file 3":
			if (!files.removeIf(named)) {
				throw new CloudApp.Fault(404, 2101, "File " + p.get(2) + " does not exist");
			}
			return new JSONObject();
		case "DELETE  1":
			files.removeIf(f -> user == null || user.equals(f.optString("userName")));
			return new JSONObject();
		case "POST file 5":
			JSONObject target = found(files.stream().filter(named).collect(Collectors.toList())).get(0);
			for (String who : body.getJSONObject("acl").keySet()) {
				if (p.get(4).equals("grant")) {
					target.getJSONObject("acl").put(who, body.getJSONObject("acl").getString(who));
				} else {
					target.getJSONObject("acl").remove(who);
				}
			}
			return answer(List.of(target), false);
		default:
			throw new CloudApp.Fault(404, 1404, "No such call: " + method + " " + p);
		}
	}

	private static List<Object> shared(JSONObject file) {
		return file.getJSONArray("sharedWith").toList();
	}

	private static List<JSONObject> found(List<JSONObject> list) {
		if (list.isEmpty()) {
			throw new CloudApp.Fault(404, 2101, "No file found");
		}
		return list;
	}

	/** The files, with their bytes only when fetched one by one. */
	private static JSONObject answer(List<JSONObject> list, boolean content) {
		JSONArray out = new JSONArray();
		for (JSONObject f : list) {
			JSONObject view = new JSONObject(f.toMap());
			if (!content) {
				view.remove("content");
			}
			out.put(view);
		}
		return new JSONObject().put("files", out);
	}
}
