/*
 * Loads .properties resource bundles from the classpath and keeps them in a shared static map.
 * getBundle falls back from language and country, to language alone, to the bare base name. Each
 * lookup and load runs while holding the map's lock.
 */
package com.telrenix.resources.bundles;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

public class UDBundleManager {

    
	private static final Map BUNDLES = new HashMap();

	public static ResourceBundle getBundle(String baseName, Locale locale)
			throws UDBundleNotFoundException {
		synchronized (BUNDLES) {
			String bundleName = baseName + "_" + locale.getLanguage() + "_"
					+ locale.getCountry();
			ResourceBundle rb = (ResourceBundle)BUNDLES.get(bundleName);
			if (rb == null) {
				ClassLoader cl = getContextClassLoader();
				
				rb = loadBundle(cl, bundleName.replace('.', '/') + ".properties");
				if (rb == null) {
					String languageName = baseName + "_" + locale.getLanguage();
					rb = loadBundle(cl, languageName.replace('.', '/') + ".properties");
					if (rb == null) {
						rb = loadBundle(cl, baseName.replace('.', '/') + ".properties");
						if (rb == null) {
							throw new UDBundleNotFoundException(String.format(
									"No bundle found for %s", baseName));
						}
					}

				}
				// Keyed by the full language_country name even when a fallback file was read, so
				// fr_CA served by base_fr is not searched again.
				BUNDLES.put(bundleName, rb);
			}
			return rb;
		}
	}

	private static ClassLoader getContextClassLoader() {
		return Thread.currentThread().getContextClassLoader() != null ? 
				Thread.currentThread().getContextClassLoader() :
				UDBundleManager.class.getClassLoader() != null ? 
						UDBundleManager.class.getClassLoader() : ClassLoader.getSystemClassLoader();
	}

	/**
	 * Returns null both for a missing resource and for a read failure, so either one sends
	 * getBundle on to the next fallback.
	 */
	private static ResourceBundle loadBundle(ClassLoader cl, String path) {
		try {
			InputStream is = cl.getResourceAsStream(path);
			if (is == null) {
				return null;
			}
			try {
				return new PropertyResourceBundle(is);
			} finally {
				is.close();
			}
		} catch (IOException e) {
			return null;
		}

	}
}
