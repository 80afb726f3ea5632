/*
 * encrypt and decrypt reverse each other for the same key string. cipher derives the key again on
 * every call, and every failure is rethrown as an unchecked exception with its cause kept.
 */
package com.beltenor.app42.server.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES of admin payloads: the key is the first 16 bytes of the SHA-256 of the admin password; the
 * text is Base64 of a random 16-byte IV followed by the AES/CBC cipher text.
 */
public class AesHelper {
	private static final SecureRandom random = new SecureRandom();

	public static String encrypt(String key, String plain) {
		try {
			byte[] iv = new byte[16];
			// A fresh IV for each call makes equal plain texts encrypt to different outputs.
			random.nextBytes(iv);
			byte[] cipherText = cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(plain.getBytes(StandardCharsets.UTF_8));
			// Copies the IV into a buffer with room for the cipher text, so the IV comes first.
			byte[] out = Arrays.copyOf(iv, 16 + cipherText.length);
			System.arraycopy(cipherText, 0, out, 16, cipherText.length);
			return Base64.getEncoder().encodeToString(out);
		} catch (Exception e) {
			throw new IllegalStateException("AES encrypt failed", e);
		}
	}

	public static String decrypt(String key, String cipherText) {
		try {
			// Trimming lets surrounding whitespace through. The first 16 decoded bytes are the IV
			// and the rest is cipher text.
			byte[] in = Base64.getDecoder().decode(cipherText.trim());
			byte[] plain = cipher(Cipher.DECRYPT_MODE, key, Arrays.copyOf(in, 16)).doFinal(in, 16, in.length - 16);
			return new String(plain, StandardCharsets.UTF_8);
		} catch (Exception e) {
			// Bad Base64, short input and padding failures all end up here.
			throw new IllegalArgumentException("AES decrypt failed", e);
		}
	}

	private static Cipher cipher(int mode, String key, byte[] iv) throws Exception {
		byte[] hash = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(Arrays.copyOf(hash, 16), "AES"), new IvParameterSpec(iv));
		return cipher;
	}
}
