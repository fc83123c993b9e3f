package com.telrenix.upnp;

import com.telrenix.rest.UDRestResponse;

/**
 * Base of the processors that read REST resources of one device.
 */
public class UDIRESTProcessor {

	protected final UDProxyDevice device;

	public UDIRESTProcessor(UDProxyDevice device) {
		this.device = device;
	}

	/**
	 * The buffer is turned into a string once, and the device performs the request.
	 */
	public UDRestResponse submitRESTRequest(StringBuffer resource) {
		return device.submitRESTRequest(resource.toString());
	}

	/**
	 * The resource's document, null if the request failed.
	 */
	public String getRESTResource(StringBuffer resource) {
		UDRestResponse r = submitRESTRequest(resource);
		// A null response and a failed one both give null, so callers have a single case to check.
		return r != null && r.isSucceeded() ? r.getBody() : null;
	}
}
