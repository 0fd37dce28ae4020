package com.fm.castillo.utils;

import java.security.MessageDigest;

/**
 * MD5 of a password before it is sent.
 */
public class MD5Tools {

	/** The MD5 digest of the UTF-8 bytes as 32 lower-case hex characters. */
	public static String encodeByMD5(String s) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// b & 0xff turns the signed byte into 0..255, so -1 prints as "ff". %02x pads 0x0a
				// to "0a", which keeps the result at 32 characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			// MD5 and UTF-8 are always present.
			throw new RuntimeException(e);
		}
	}
}
