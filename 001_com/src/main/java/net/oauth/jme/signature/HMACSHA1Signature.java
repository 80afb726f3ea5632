/*
 * Computes an HMAC-SHA1 over the UTF-8 bytes of the message, keyed by the UTF-8 bytes of the key,
 * and returns it in standard padded Base64.
 */
package net.oauth.jme.signature;

import java.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * HMAC-SHA1 of the message under the key, in Base64.
 */
public class HMACSHA1Signature implements OAuthSignature {

	private String message;

	private String key;

	public String getMethod() {
		return "HMAC-SHA1";
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	/**
	 * The 20-byte digest always encodes to 28 characters. Any failure, including a null key or
	 * message, comes out as an IllegalStateException.
	 */
	public String getSignature() {
		try {
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA1"));
			return Base64.getEncoder().encodeToString(mac.doFinal(message.getBytes("UTF-8")));
		} catch (Exception e) {
			throw new IllegalStateException("HMAC-SHA1 failed: " + e);
		}
	}
}
