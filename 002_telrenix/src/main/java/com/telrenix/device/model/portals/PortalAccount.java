/*
 * Wraps one account element, copying its id, name, status and info children into fields; a field
 * stays null when its tag is absent.
 */
package com.telrenix.device.model.portals;

import com.nanoxml.XMLElement;

import java.util.Vector;

/**
 * A portal account that uses the device, or asks to:
 * <account><id/><name/><status>registered|pending</status><info>http(s) link</info></account>.
 */
public class PortalAccount {

	private String id;
	private String name;
	private String status;
	private String accountInfo;

	public PortalAccount(XMLElement xml) {
		Vector<XMLElement> children = xml.getChildren();
		for (XMLElement e : children) {
			String tag = e.getTagName();
			if (tag.equalsIgnoreCase("id")) {
				id = e.getContents();
			} else if (tag.equalsIgnoreCase("name")) {
				name = e.getContents();
			} else if (tag.equalsIgnoreCase("status")) {
				status = e.getContents();
			} else if (tag.equalsIgnoreCase("info")) {
				accountInfo = e.getContents();
			}
		}
	}

	public String getId() {
		return id;
	}

	public String getName() {
		// Falls back to the id when no name tag was given, so a display name exists whenever an id
		// does.
		return name == null ? id : name;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * Status is compared in any letter case. A null or any other status makes both isRegistered
	 * and isPending false.
	 */
	public boolean isRegistered() {
		return "registered".equalsIgnoreCase(status);
	}

	public boolean isPending() {
		return "pending".equalsIgnoreCase(status);
	}

	public String getAccountInfo() {
		return accountInfo;
	}
}
