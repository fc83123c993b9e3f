/*
 * Supplies the Insteon help bundle name under the shared device help provider id from DbHelpNLS,
 * not under an id of its own.
 */
package com.telrenix.dashboard.insteon.resources;

import com.telrenix.dashboard.resources.DbHelpNLS;
import com.telrenix.resources.bundles.UDNLSProvider;

public class DbNLSInsteonHelpProvider extends UDNLSProvider {
	
	public String getProviderId() {
		return DbHelpNLS.DB_DEVICE_PROVIDER_ID;
	}

	public String getUrl() {
		return "com.telrenix.dashboard.insteon.resources.DbNLSInsteonHelp";
	}
}
