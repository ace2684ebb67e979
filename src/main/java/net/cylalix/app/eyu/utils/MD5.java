/*
 * Hashes the UTF-8 bytes of s and writes each digest byte as two hex digits, 32 characters in all.
 * A digest failure becomes IllegalStateException.
 */
package net.cylalix.app.eyu.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * MD5 as lower-case hex.
 */
public class MD5 {
	public static String getMD5String(String s) {
		try {
			StringBuilder b = new StringBuilder();
			for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
				b.append(String.format("%02x", x));
			}
			return b.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
