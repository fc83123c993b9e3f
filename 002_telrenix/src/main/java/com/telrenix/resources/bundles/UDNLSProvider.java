package com.telrenix.resources.bundles;

import java.util.Locale;
import java.util.ResourceBundle;

public abstract class UDNLSProvider {
	private ResourceBundle bundle = null;

	/**
	 * Gets a bundle for locale.
	 * Subclasses must provide a url (getUrl()) that can be translated into bundle file name
	 * 
	 * @param l The locale to use 
	 */
	public UDNLSProvider(Locale l){
		super();
		try {
			// Calls the subclass's getUrl from the constructor, so it must not depend on subclass
			// fields set later.
			this.bundle = UDBundleManager.getBundle(this.getUrl(), l);
		} catch (UDBundleNotFoundException e) {
			// On failure, retries with en_US; if that also fails the bundle stays null and
			// getLocalizedString will throw.
			try {
				this.bundle = UDBundleManager.getBundle(this.getUrl(), new Locale("en", "US"));
			} catch (UDBundleNotFoundException e1) {
				this.bundle=null;
			}
		}
	}
	
	/**
	 * Gets a bundle for locale.
	 * Subclasses must provide a url (getUrl()) that can be translated into bundle file name
	 * 
	 * @param lang The language to use
	 * @param country The country to use
	 */
	public UDNLSProvider(String lang, String country){
		this(new Locale(lang, country));
	}


	public String getLocalizedString(String key) {
		// Throws if no bundle was found or the key is absent.
		return this.bundle.getString(key);
	}

	public abstract String getProviderId();

	
	public UDNLSProvider() {
		this(Locale.getDefault());
	}
	
	public abstract String getUrl();
}
