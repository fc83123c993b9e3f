package com.telrenix.resources.nls;

import java.util.ResourceBundle;

/**
 * Text of the portal settings, looked up by key in UDPortalsNLS.properties; a missing key gives
 * back the key.
 */
public class UDPortalsNLS {
	/**
	 * This is null when the file is missing; lookups then give back the key.
	 */
	private static final ResourceBundle bundle = UDNLS.loadBundle("com.telrenix.resources.nls.UDPortalsNLS");

	public static String getString(String key) {
		return UDNLS.getString(bundle, key);
	}
}
