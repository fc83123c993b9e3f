package com.telrenix.resources.nls;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * General text looked up by key in the bundle UDNLS.properties beside this class. A key the
 * bundle lacks gives back the key itself, so the gap shows on screen and the caller goes on.
 */
public class UDNLS {
	/**
	 * The bundle is loaded once, when the class is initialised. If the file is missing, every
	 * lookup returns the key.
	 */
	private static final ResourceBundle bundle = loadBundle("com.telrenix.resources.nls.UDNLS");

	/**
	 * Null when the bundle is not found.
	 */
	static ResourceBundle loadBundle(String name) {
		try {
			return ResourceBundle.getBundle(name);
		} catch (MissingResourceException e) {
			return null;
		}
	}

	/**
	 * Null for a null key, a missing bundle or a key the bundle lacks.
	 */
	static String getStringNull(ResourceBundle b, String key) {
		// The key is checked first because ResourceBundle.getString throws
		// MissingResourceException for an absent key.
		if (b == null || key == null || !b.containsKey(key)) {
			return null;
		}
		return b.getString(key);
	}

	static String getString(ResourceBundle b, String key) {
		String s = getStringNull(b, key);
		// A missing entry shows as its own key, for example "foo.bar".
		return s == null ? key : s;
	}

	public static String getString(String key) {
		return getString(bundle, key);
	}
}
