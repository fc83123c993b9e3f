/*
 * Keeps a node server reached through a serial port of the device. The constructor reads the name
 * and port elements, and both the save query and the description are built from them.
 */
package com.telrenix.uxt;

import com.nanoxml.XMLElement;
import com.telrenix.common.UDUtil;

import java.util.Vector;

/**
 * A node server reached through a serial port of the device: its name and port number.
 */
public class UXTNodeServerSerial extends UXTNodeServer {

	Integer port;

	public UXTNodeServerSerial(Vector<XMLElement> items, int num, boolean e) {
		super(num, e);
		if (items == null) {
			return;
		}
		for (XMLElement item : items) {
			if (item.getTagName().equalsIgnoreCase("name")) {
				setProfileName(item.getContents());
			} else if (item.getTagName().equalsIgnoreCase("port")) {
				port = UDUtil.parseInteger(item.getContents(), 0);
			}
		}
	}

	public Integer getPort() {
		return port;
	}

	@Override
	public String getRestSaveString() {
		StringBuilder buf = new StringBuilder();
		addRestStr(buf, "name", getProfileName());
		// With no name, port 2 and enabled true, this gives port=2&enabled=true, with no leading
		// '&' because the buffer is still empty.
		addRestInt(buf, "port", port);
		addRestBool(buf, "enabled", isProfileEnabled());
		return buf.toString();
	}

	@Override
	public String getDescription() {
		// Port stays null when the items had no port element, so the description is empty.
		return port == null ? "" : "Port " + port;
	}

	@Override
	public String getConnectionType() {
		return "serial";
	}

	@Override
	public String getConnectionTypeName() {
		return "Serial";
	}
}
