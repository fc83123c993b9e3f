/*
 * Registers an NLS provider under a fixed id that points at the Insteon resource bundle name, and
 * gives a static lookup that resolves keys through DbNLS with that id.
 */
package com.telrenix.dashboard.insteon.resources;

import com.telrenix.dashboard.resources.DbNLS;
import com.telrenix.resources.bundles.UDNLSProvider;

public class DbNLSInsteon extends UDNLSProvider {
	public static final String INSTEON_NLS_PROVIDER_ID = "INSTEON_PROVIDER_ID";
	
	public String getProviderId() {
		return INSTEON_NLS_PROVIDER_ID;
	}
	
	public String getUrl() {
		return "com.telrenix.dashboard.insteon.resources.DbNLSInsteon";
	}
	
	public static String getInsteonString(String key)
	{
		// The key is looked up only within this provider's bundle.
		return DbNLS.getString(INSTEON_NLS_PROVIDER_ID, key);
	}	
}
