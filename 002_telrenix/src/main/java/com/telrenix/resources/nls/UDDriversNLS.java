package com.telrenix.resources.nls;

import java.util.ResourceBundle;

/**
 * Text of the product drivers, looked up by key in UDDriversNLS.properties. Many keys are built
 * from codes the device reports (node types, units, value names, general status ids), so a key
 * may well be missing: getString then gives back the key, getStringNull gives null for the caller
 * to fall back on.
 */
public class UDDriversNLS {
	/**
	 * This is null when the properties file is missing. Every getString then gives back the key,
	 * and every getStringNull gives null.
	 */
	private static final ResourceBundle bundle = UDNLS.loadBundle("com.telrenix.resources.nls.UDDriversNLS");

	public static String getString(String key) {
		return UDNLS.getString(bundle, key);
	}

	public static String getStringNull(String key) {
		return UDNLS.getStringNull(bundle, key);
	}
}
