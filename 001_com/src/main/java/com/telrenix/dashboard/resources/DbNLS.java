package com.telrenix.dashboard.resources;

import java.util.Hashtable;

import com.telrenix.dashboard.insteon.resources.DbNLSInsteon;
import com.telrenix.resources.bundles.UDNLSProvider;

/**
 * Text of the dashboard window, looked up by key in the bundle DbNLS.properties beside this class
 * or in the bundle of another provider registered under its own provider id. A key that is not
 * found gives back the key itself, so the gap shows on screen and the caller goes on.
 */
public class DbNLS extends UDNLSProvider {
	public static final String DEFAULT_NLS_PROVIDER_ID = "DEFAULT_PROVIDER_ID";

	private static final Hashtable<String, UDNLSProvider> providers = new Hashtable<String, UDNLSProvider>();
	private static DbNLS instance = null;

	public String getProviderId() {
		return DEFAULT_NLS_PROVIDER_ID;
	}

	public String getUrl() {
		return "com.telrenix.dashboard.resources.DbNLS";
	}

	/**
	 * Loads the dashboard's own bundle and the providers that come with it, once.
	 */
	public static synchronized DbNLS getInstance() {
		if (instance == null) {
			// Registered before the other providers, so the default id is present after the first
			// call.
			instance = new DbNLS();
			register(instance);
			register(new DbNLSInsteon());
		}
		return instance;
	}

	public static void register(UDNLSProvider provider) {
		// The same id replaces the earlier provider; the table is synchronized itself, so no
		// further lock is taken.
		providers.put(provider.getProviderId(), provider);
	}

	public static String getString(String key) {
		return getString(DEFAULT_NLS_PROVIDER_ID, key);
	}

	public static String getString(String providerId, String key) {
		// Makes sure the built-in providers are registered before the lookup.
		getInstance();
		UDNLSProvider provider = providers.get(providerId);
		if (provider == null) {
			// An unknown provider gives back the key, as a missing key does.
			return key;
		}
		try {
			return provider.getLocalizedString(key);
		} catch (RuntimeException e) {
			// no bundle for this provider or no such key
			return key;
		}
	}
}
