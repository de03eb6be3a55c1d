/*
 * Returns the lowercase hex MD5 digest of a string's UTF-8 bytes as 32 characters, and wraps any
 * failure in a RuntimeException.
 */
package com.allavex.fullcash;

import java.security.MessageDigest;

public class MD5Hash {
	public String hash(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
