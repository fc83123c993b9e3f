package com.telrenix.common.util;

/**
 * Base64 text of bytes (the HTTP Basic credentials).
 */
public class Base64 {

	private Base64() {
	}

	public static String encodeBytes(byte[] source) {
		// Standard alphabet with '=' padding and no line breaks, as a Basic Authorization header
		// needs.
		return java.util.Base64.getEncoder().encodeToString(source);
	}
}
