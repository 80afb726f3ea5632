/*
 * STAND-IN for the cloud service that the client SDKs call: an HTTP server on loopback that
 * keeps everything in memory. It knows apps by API key and secret key (from a data file read at
 * start), checks each request's HMAC-SHA1 signature, does the work of each call (CloudApp),
 * runs custom code Executors named in a request and the configured pre/post process rules.
 */
package com.beltenor.stub.cloud;

import com.beltenor.app42.paas.customcode.Executor;
import com.beltenor.app42.paas.customcode.HttpRequestObject;
import com.beltenor.app42.paas.customcode.HttpResponseObject;
import com.beltenor.app42.paas.customcode.PostProcessRuleExecutor;
import com.beltenor.app42.paas.customcode.PreProcessRuleExecutor;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

public class CloudServer {

	/**
	 * Apps, and all that their calls store, live only in memory here, so a restart begins again
	 * from the data file alone, whereas the hosted service keeps stored data across restarts.
	 */
	private final Map<String, CloudApp> apps = new HashMap<>();

	/** Each rule: {"path": prefix of the request path, "pre": class name, "post": class name}. */
	private final JSONArray rules;

	private final HttpServer http;

	private final ExecutorService threads = Executors.newCachedThreadPool();

	/** config: {"apps": [{"apiKey", "secretKey", "games": [...], "groups": {"owner/group": [...]}}], "rules": [...]} */
	public CloudServer(int port, JSONObject config) throws IOException {
		for (Object app : config.getJSONArray("apps")) {
			JSONObject a = (JSONObject) app;
			apps.put(a.getString("apiKey"), new CloudApp(a));
		}
		rules = config.optJSONArray("rules") == null ? new JSONArray() : config.getJSONArray("rules");
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", this::serve);
		http.setExecutor(threads);
	}

	/** Reads the data file at path, or the apps.json on the class path when path is null. */
	public static JSONObject readConfig(String path) throws IOException {
		if (path != null) {
			return new JSONObject(Files.readString(Paths.get(path)));
		}
		try (InputStream in = CloudServer.class.getResourceAsStream("/apps.json")) {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}

	public void start() {
		http.start();
	}

	public void stop() {
		http.stop(0);
		threads.shutdownNow();
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	/** Settings: -Dcloud.port (default 8082), -Dcloud.data (default: apps.json on the class path). */
	public static void main(String[] args) throws IOException {
		CloudServer server = new CloudServer(Integer.getInteger("cloud.port", 8082), readConfig(System.getProperty("cloud.data")));
		server.start();
		System.out.println("Cloud stand-in listening on http://127.0.0.1:" + server.getPort() + "/");
	}

	private void serve(HttpExchange ex) throws IOException {
		HttpResponseObject res;
		try {
			String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			String path = ex.getRequestURI().getRawPath();
			String query = ex.getRequestURI().getRawQuery();
			String uri = query == null ? path : path + "?" + query;
			String method = ex.getRequestMethod();
			CloudApp app = apps.get(ex.getRequestHeaders().getFirst("apiKey"));
			String signature = ex.getRequestHeaders().getFirst("signature");
			if (app == null) {
				res = fault(new CloudApp.Fault(401, 1401, "Unknown API key"));
			} else if (signature == null || !signature.equals(sign(app.secretKey, method + "\n" + uri + "\n"
					+ ex.getRequestHeaders().getFirst("apiKey") + "\n" + ex.getRequestHeaders().getFirst("timeStamp") + "\n" + body))) {
				res = fault(new CloudApp.Fault(401, 1401, "Signature does not match"));
			} else {
				HashMap<String, String> headers = new HashMap<>();
				ex.getRequestHeaders().forEach((k, v) -> headers.put(k, v.get(0)));
				HttpRequestObject req = new HttpRequestObject(headers, body, uri);
				List<JSONObject> applied = new ArrayList<>();
				for (Object r : rules) {
					if (path.startsWith(((JSONObject) r).getString("path"))) {
						applied.add((JSONObject) r);
					}
				}
				res = new HttpResponseObject(0, null);
				for (JSONObject rule : applied) {
					if (rule.has("pre") && res.getCode() == 0) {
						((PreProcessRuleExecutor) load(rule.getString("pre"))).preProcessExecute(req, res);
					}
				}
				// A pre rule that set a code answers in place of the call.
				if (res.getCode() == 0) {
					res = work(app, method, segments(path), params(query), body, req);
				}
				for (JSONObject rule : applied) {
					if (rule.has("post")) {
						((PostProcessRuleExecutor) load(rule.getString("post"))).postProcessExecute(req, res);
					}
				}
			}
		} catch (RuntimeException | ReflectiveOperationException e) {
			res = fault(new CloudApp.Fault(500, 1500, "Stand-in failure: " + e));
		}
		byte[] out = (res.getBody() == null ? "" : res.getBody()).getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json");
		ex.sendResponseHeaders(res.getCode(), out.length == 0 ? -1 : out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	/** POST /customcode/{class name} runs that Executor on the request; anything else is a call of the app. */
	private HttpResponseObject work(CloudApp app, String method, List<String> path, Map<String, String> query,
			String body, HttpRequestObject req) throws ReflectiveOperationException {
		if (path.size() == 2 && path.get(0).equals("customcode")) {
			Class<?> code;
			try {
				code = Class.forName(path.get(1), false, CloudServer.class.getClassLoader());
			} catch (ClassNotFoundException e) {
				return fault(new CloudApp.Fault(404, 1404, "No custom code " + path.get(1)));
			}
			if (!Executor.class.isAssignableFrom(code)) {
				return fault(new CloudApp.Fault(400, 1400, path.get(1) + " is not an Executor"));
			}
			return ((Executor) code.getDeclaredConstructor().newInstance()).execute(req);
		}
		try {
			JSONObject result;
			synchronized (app) {
				result = app.handle(method, path, query, body.isEmpty() ? new JSONObject() : new JSONObject(body));
			}
			return new HttpResponseObject(200, result.put("success", true).toString());
		} catch (CloudApp.Fault f) {
			return fault(f);
		}
	}

	private static HttpResponseObject fault(CloudApp.Fault f) {
		return new HttpResponseObject(f.http, new JSONObject().put("success", false).put("httpErrorCode", f.http)
				.put("appErrorCode", f.app).put("message", f.getMessage()).toString());
	}

	private static Object load(String className) throws ReflectiveOperationException {
		return Class.forName(className, true, CloudServer.class.getClassLoader()).getDeclaredConstructor().newInstance();
	}

	static String sign(String key, String message) {
		try {
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
			return Base64.getEncoder().encodeToString(mac.doFinal(message.getBytes(StandardCharsets.UTF_8)));
		} catch (java.security.GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	private static List<String> segments(String rawPath) {
		List<String> list = new ArrayList<>();
		for (String s : rawPath.split("/")) {
			if (!s.isEmpty()) {
				list.add(URLDecoder.decode(s, StandardCharsets.UTF_8));
			}
		}
		return list;
	}

	private static Map<String, String> params(String rawQuery) {
		Map<String, String> map = new HashMap<>();
		if (rawQuery != null) {
			for (String pair : rawQuery.split("&")) {
				int eq = pair.indexOf('=');
				map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return map;
	}
}
