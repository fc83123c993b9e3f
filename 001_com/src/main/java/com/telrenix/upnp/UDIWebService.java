package com.telrenix.upnp;

/**
 * A web service of the device: its URL, relative to the directory of the control URL.
 */
public class UDIWebService {

	private final String url;

	public UDIWebService(String url) {
		// Stored as given, unresolved; joining it to the control URL's directory is left to the
		// caller.
		this.url = url;
	}

	public String getUrl() {
		return url;
	}
}
