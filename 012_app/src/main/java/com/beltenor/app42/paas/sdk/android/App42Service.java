package com.beltenor.app42.paas.sdk.android;

import android.util.Base64;

import com.beltenor.app42.paas.sdk.java.util.PAE_Constants;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What every service shares: one signed HTTP request to the cloud and its JSON answer, run off
 * the main thread. A request carries the API key, the version and a time stamp, and the
 * HMAC-SHA1 signature, under the secret key, of method, path with query, API key, time stamp and
 * body. All calls run on one worker thread, in the order they were made.
 */
public abstract class App42Service {

	public static final String VERSION = "1.0";

	private static final ExecutorService worker = Executors.newSingleThreadExecutor(new ThreadFactory() {
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "App42Worker");
			t.setDaemon(true);
			return t;
		}
	});

	protected final String apiKey;

	protected final String secretKey;

	protected App42Service(String apiKey, String secretKey) {
		this.apiKey = apiKey;
		this.secretKey = secretKey;
	}

	/** Runs work on the worker, then gives its result to onSuccess, or its failure to onException. */
	protected void async(final Callable<Object> work, final App42CallBack callBack) {
		worker.execute(new Runnable() {
			public void run() {
				Object result;
				try {
					result = work.call();
				} catch (Exception e) {
					App42Log.error(e.toString());
					if (callBack != null) {
						callBack.onException(e);
					}
					return;
				}
				if (callBack != null) {
					callBack.onSuccess(result);
				}
			}
		});
	}

	/**
	 * Answers the JSON of a success; an error answer, I/O or JSON failure throws App42Exception.
	 * A GET answer goes through App42CacheManager under its policy.
	 */
	protected JSONObject call(String method, String path, Map<String, String> query, JSONObject body) {
		StringBuilder url = new StringBuilder(path);
		if (query != null) {
			char sep = '?';
			for (Map.Entry<String, String> e : query.entrySet()) {
				url.append(sep).append(encode(e.getKey())).append('=').append(encode(e.getValue()));
				sep = '&';
			}
		}
		boolean cached = method.equals("GET") && App42CacheManager.getPolicy() != App42CacheManager.Policy.NETWORK_ONLY;
		String text = cached && App42CacheManager.getPolicy() == App42CacheManager.Policy.CACHE_FIRST
				? App42CacheManager.get(url.toString(), true) : null;
		// The cache knows an answer by its path and query, whichever host gave it.
		try {
			if (text == null) {
				try {
					text = send(method, App42API.getBaseURL() + url, body == null ? null : body.toString());
				} catch (IOException e) {
					text = cached ? App42CacheManager.get(url.toString(), false) : null;
					if (text == null) {
						throw new App42Exception("I/O failure: " + e);
					}
				}
				if (cached) {
					App42CacheManager.put(url.toString(), text);
				}
			}
			return new JSONObject(text.length() == 0 ? "{}" : text);
		} catch (JSONException e) {
			throw new App42Exception("Bad answer: " + e.getMessage());
		}
	}

	private String send(String method, String url, String payload) throws IOException, JSONException {
		URL u = new URL(url);
		String timeStamp = String.valueOf(System.currentTimeMillis());
		String signature = sign(method + "\n" + u.getFile() + "\n" + apiKey + "\n" + timeStamp + "\n" + (payload == null ? "" : payload));
		App42Log.debug(method + " " + u);
		HttpURLConnection con = (HttpURLConnection) u.openConnection();
		try {
			con.setRequestMethod(method);
			con.setConnectTimeout(10000);
			con.setReadTimeout(30000);
			con.setRequestProperty(PAE_Constants.API_KEYS.getValue(), apiKey);
			con.setRequestProperty(PAE_Constants.VERSION.getValue(), VERSION);
			con.setRequestProperty(PAE_Constants.TIME_SATMP.getValue(), timeStamp);
			con.setRequestProperty("signature", signature);
			if (payload != null) {
				con.setDoOutput(true);
				con.setRequestProperty("Content-Type", "application/json");
				OutputStream out = con.getOutputStream();
				out.write(payload.getBytes("UTF-8"));
				out.close();
			}
			int code = con.getResponseCode();
			String text = read(code >= 400 ? con.getErrorStream() : con.getInputStream());
			if (code >= 400) {
				JSONObject error = new JSONObject(text.length() == 0 ? "{}" : text);
				throw new App42Exception(error.optString("message", "HTTP " + code), code, error.optInt("appErrorCode"));
			}
			return text;
		} finally {
			con.disconnect();
		}
	}

	private String sign(String message) {
		try {
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec(secretKey.getBytes("UTF-8"), "HmacSHA1"));
			return Base64.encodeToString(mac.doFinal(message.getBytes("UTF-8")), Base64.NO_WRAP);
		} catch (Exception e) {
			throw new App42Exception("Cannot sign: " + e);
		}
	}

	protected static String encode(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (IOException e) {
			throw new App42Exception(e.toString());
		}
	}

	private static String read(InputStream in) throws IOException {
		if (in == null) {
			return "";
		}
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[1024];
		for (int n; (n = in.read(b)) > 0;) {
			buf.write(b, 0, n);
		}
		in.close();
		return new String(buf.toByteArray(), "UTF-8");
	}
}
