package com.torriren.insteon.client;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Text of the INSTEON errors the device names in its last error (code -200000, param1 the key),
 * from InsteonErrors.properties beside this class. A text may hold a headline and details
 * separated by &lt;br&gt;.
 */
public class InsteonErrors {
	private static ResourceBundle bundle = null;

	/**
	 * Loads once. A missing bundle is only reported, leaving bundle null, so getString returns
	 * null and a later init tries again.
	 */
	public static synchronized void init() {
		if (bundle == null) {
			try {
				bundle = ResourceBundle.getBundle("com.torriren.insteon.client.InsteonErrors");
			} catch (MissingResourceException e) {
				System.err.println("InsteonErrors: " + e.getMessage());
			}
		}
	}

	/**
	 * Null for an unknown key, or before init.
	 */
	public static String getString(String key) {
		// One read of the field serves both the check and the lookup, as getString is not
		// synchronized with init.
		ResourceBundle b = bundle;
		if (b == null || key == null || !b.containsKey(key)) {
			return null;
		}
		return b.getString(key);
	}
}
