package com.telrenix.device.model.portals;

import com.nanoxml.XMLElement;

import java.util.Vector;

/**
 * The device's link to its portal (/rest/portal/status): whether it is connected to the portal and
 * registered with it, e.g. <portal><connected>true</connected><registered>false</registered></portal>.
 */
public class PortalStatus {

	/**
	 * Both stay false unless their child reads "true" in any case; a missing element means false.
	 */
	private boolean connected;
	private boolean registered;

	public PortalStatus(XMLElement xml) {
		Vector<XMLElement> children = xml.getChildren();
		for (XMLElement e : children) {
			if (e.getTagName().equalsIgnoreCase("connected")) {
				connected = "true".equalsIgnoreCase(e.getContents());
			} else if (e.getTagName().equalsIgnoreCase("registered")) {
				registered = "true".equalsIgnoreCase(e.getContents());
			}
		}
	}

	public boolean isConnected() {
		return connected;
	}

	public boolean isRegistered() {
		return registered;
	}
}
