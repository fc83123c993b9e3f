/*
 * Keeps a node server that runs on the device itself, known only by its profile name, and builds
 * its save query from that name and the enabled flag.
 */
package com.telrenix.uxt;

import com.nanoxml.XMLElement;

import java.util.Vector;

/**
 * A node server running on the device itself: only its name is kept.
 */
public class UXTNodeServerLocal extends UXTNodeServer {

	public UXTNodeServerLocal(Vector<XMLElement> items, int num, boolean e) {
		super(num, e);
		// Null items leave the profile unnamed, so getTitle falls back to "Profile n".
		if (items == null) {
			return;
		}
		for (XMLElement item : items) {
			if (item.getTagName().equalsIgnoreCase("name")) {
				setProfileName(item.getContents());
			}
		}
	}

	@Override
	public String getRestSaveString() {
		StringBuilder buf = new StringBuilder();
		// A null name is left out of the query by addRestStr.
		addRestStr(buf, "name", getProfileName());
		addRestBool(buf, "enabled", isProfileEnabled());
		return buf.toString();
	}

	@Override
	public String getDescription() {
		return "Local";
	}

	@Override
	public String getConnectionType() {
		return "local";
	}

	@Override
	public String getConnectionTypeName() {
		return "Local";
	}
}
