package com.beltenor.app42.paas.sdk.jme;

import com.beltenor.app42.paas.sdk.java.util.PAE_Constants;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Base64;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

import net.oauth.jme.signature.HMACSHA1Signature;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What every service shares: one signed HTTP request to the cloud and its JSON answer.
 * A request carries the API key, the version and a time stamp, and the HMAC-SHA1 signature,
 * under the secret key, of method, path with query, API key, time stamp and body.
 */
public abstract class App42Service {

	public static final String VERSION = "1.0";

	protected final String apiKey;

	protected final String secretKey;

	protected App42Service(String apiKey, String secretKey) {
		this.apiKey = apiKey;
		this.secretKey = secretKey;
	}

	/** Answers the JSON of a success; an error answer, I/O or JSON failure throws App42Exception. */
	protected JSONObject call(String method, String path, Hashtable query, JSONObject body) {
		HttpURLConnection con = null;
		try {
			StringBuffer url = new StringBuffer(ServiceAPI.getBaseURL()).append(path);
			if (query != null) {
				char sep = '?';
				for (Enumeration e = query.keys(); e.hasMoreElements(); sep = '&') {
					String key = (String) e.nextElement();
					url.append(sep).append(encode(key)).append('=').append(encode(query.get(key).toString()));
				}
			}
			URL u = new URL(url.toString());
			String payload = body == null ? "" : body.toString();
			String timeStamp = String.valueOf(System.currentTimeMillis());
			HMACSHA1Signature signature = new HMACSHA1Signature();
			signature.setKey(secretKey);
			signature.setMessage(method + "\n" + u.getFile() + "\n" + apiKey + "\n" + timeStamp + "\n" + payload);
			App42Log.debug(method + " " + u);
			con = (HttpURLConnection) u.openConnection();
			con.setRequestMethod(method);
			con.setConnectTimeout(10000);
			con.setReadTimeout(30000);
			con.setRequestProperty(PAE_Constants.API_KEYS.getValue(), apiKey);
			con.setRequestProperty(PAE_Constants.VERSION.getValue(), VERSION);
			con.setRequestProperty(PAE_Constants.TIME_SATMP.getValue(), timeStamp);
			con.setRequestProperty("signature", signature.getSignature());
			if (body != null) {
				con.setDoOutput(true);
				con.setRequestProperty("Content-Type", "application/json");
				OutputStream out = con.getOutputStream();
				out.write(payload.getBytes("UTF-8"));
				out.close();
			}
			int code = con.getResponseCode();
			String text = read(code >= 400 ? con.getErrorStream() : con.getInputStream());
			JSONObject json = new JSONObject(text.length() == 0 ? "{}" : text);
			if (code >= 400) {
				throw new App42Exception(json.optString("message", "HTTP " + code), code, json.optInt("appErrorCode"));
			}
			return json;
		} catch (IOException e) {
			throw new App42Exception("I/O failure: " + e);
		} catch (JSONException e) {
			throw new App42Exception("Bad answer: " + e.getMessage());
		} finally {
			if (con != null) {
				con.disconnect();
			}
		}
	}

	/** Puts a parameter unless its value is null; a Date goes as milliseconds. */
	protected static Hashtable param(Hashtable query, String key, Object value) {
		if (value != null) {
			query.put(key, value instanceof Date ? String.valueOf(((Date) value).getTime()) : value);
		}
		return query;
	}

	/** The whole stream, read to its end and closed, in Base64 (file bodies travel inside the JSON). */
	protected static String base64(InputStream in) {
		try {
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			try {
				for (int n; (n = in.read(b)) > 0;) {
					buf.write(b, 0, n);
				}
			} finally {
				in.close();
			}
			return Base64.getEncoder().encodeToString(buf.toByteArray());
		} catch (IOException e) {
			throw new App42Exception("I/O failure: " + e);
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
