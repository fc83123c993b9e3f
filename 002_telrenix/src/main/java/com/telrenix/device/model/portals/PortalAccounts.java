package com.telrenix.device.model.portals;

import com.nanoxml.XMLElement;

import java.util.Vector;

/**
 * The accounts of /rest/portal-server/active or /requests: one <account> child each.
 */
public class PortalAccounts extends Vector<PortalAccount> {

	private static final long serialVersionUID = 1L;

	public PortalAccounts(XMLElement xml) {
		Vector<XMLElement> children = xml.getChildren();
		for (XMLElement e : children) {
			// Other children are skipped, so the list may be empty.
			if (e.getTagName().equalsIgnoreCase("account")) {
				add(new PortalAccount(e));
			}
		}
	}
}
