package com.telrenix.upnp;

import com.nanoxml.XMLElement;

import java.util.Hashtable;

/**
 * The web services a device lists in its description: each <service> of the serviceList, named by
 * the last part of its serviceId (e.g. urn:...:serviceId:UDIELKWebServices), at its controlURL.
 */
public class UDIWebServices {

	private final Hashtable<String, UDIWebService> services = new Hashtable<String, UDIWebService>();

	public void initFromUPnP(XMLElement serviceList) {
		// Clearing first makes a second call replace the services rather than merge with them.
		services.clear();
		for (Object o : serviceList.getChildren()) {
			String id = null;
			String url = null;
			for (Object p : ((XMLElement) o).getChildren()) {
				XMLElement e = (XMLElement) p;
				if (e.getTagName().equalsIgnoreCase("serviceId"))
					id = e.getContents();
				else if (e.getTagName().equalsIgnoreCase("controlURL"))
					url = e.getContents();
			}
			// A service lacking serviceId or controlURL is skipped. An id without ':' keeps its
			// whole text, since lastIndexOf gives -1. A later service with the same name replaces
			// an earlier one.
			if (id != null && url != null)
				services.put(id.substring(id.lastIndexOf(':') + 1), new UDIWebService(url));
		}
	}

	public UDIWebService getService(String name) {
		// Hashtable throws on a null key, hence the check.
		return name == null ? null : services.get(name);
	}
}
