package com.telrenix.resources.bundles;

import java.io.IOException;
import java.io.StringReader;
import java.util.Locale;
import java.util.PropertyResourceBundle;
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
		load(l);
	}

	private void load(Locale l) {
		// A subclass whose url is set after this constructor loads its bundle with load(String).
		if (getUrl() == null)
			return;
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


	/**
	 * Loads the bundle from the text of a properties file (e.g. the NLS files of a downloaded
	 * profile). Null text loads the bundle named by getUrl() for the default locale instead.
	 */
	protected void load(String properties) {
		if (properties == null) {
			load(Locale.getDefault());
			return;
		}
		try {
			this.bundle = new PropertyResourceBundle(new StringReader(properties));
		} catch (IOException e) {
			this.bundle = null;
		}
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
