package com.telrenix.dashboard.resources;

import java.util.Hashtable;

import com.telrenix.dashboard.insteon.resources.DbNLSInsteonHelpProvider;
import com.telrenix.resources.bundles.UDNLSProvider;

/**
 * Help pages of the dashboard, by page id: the bundle of a provider holds the title under
 * PAGEID_TITLE and the contents (HTML) under PAGEID. The default provider is the bundle
 * DbHelpNLS.properties beside this class; device help comes from the provider registered under
 * DB_DEVICE_PROVIDER_ID.
 */
public class DbHelpNLS extends UDNLSProvider {
	public static final String DEFAULT_HELP_PROVIDER_ID = "DEFAULT_HELP_PROVIDER_ID";
	public static final String DB_DEVICE_PROVIDER_ID = "DB_DEVICE_HELP_PROVIDER_ID";

	private static final Hashtable<String, UDNLSProvider> providers = new Hashtable<String, UDNLSProvider>();

	public String getProviderId() {
		return DEFAULT_HELP_PROVIDER_ID;
	}

	public String getUrl() {
		return "com.telrenix.dashboard.resources.DbHelpNLS";
	}

	private static synchronized UDNLSProvider getProvider(String providerId) {
		// The built-in providers are registered on the first lookup, while the table is still
		// empty.
		if (providers.isEmpty()) {
			register(new DbHelpNLS());
			register(new DbNLSInsteonHelpProvider());
		}
		return providers.get(providerId);
	}

	public static synchronized void register(UDNLSProvider provider) {
		// A provider whose id is already present replaces the earlier one.
		providers.put(provider.getProviderId(), provider);
	}

	/**
	 * Null when the provider or the page is not found.
	 */
	private static String get(String providerId, String key) {
		UDNLSProvider provider = getProvider(providerId);
		if (provider == null) {
			return null;
		}
		// A missing bundle or key throws; it comes back as null so the caller can tell the page is
		// absent.
		try {
			return provider.getLocalizedString(key);
		} catch (RuntimeException e) {
			return null;
		}
	}

	public static String getTitle(String providerId, String pageId) {
		// The title key is the page id plus "_TITLE": page "backup" has its title under
		// "backup_TITLE".
		return get(providerId, pageId + "_TITLE");
	}

	public static String getContents(String providerId, String pageId) {
		return get(providerId, pageId);
	}
}
