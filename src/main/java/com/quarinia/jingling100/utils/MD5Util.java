/*
 * Hashes the UTF-8 bytes of a string with MD5 and turns either checked exception into a
 * RuntimeException.
 */
package com.quarinia.jingling100.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 加密，返回32位小写十六进制
 */
public class MD5Util {

	public static String getMD5Str(String str) {
		try {
			byte[] bytes = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder builder = new StringBuilder();
			for (byte b : bytes) {
				// Masking gives the byte as 0 to 255, so byte -1 prints as ff, and %02x pads 0x0a
				// to 0a, so every byte gives two characters.
				builder.append(String.format("%02x", b & 0xff));
			}
			return builder.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}
}
