/*
 * Parses a file system status reply into an active flag and five byte counts, which the getters
 * return as read.
 */
package com.telrenix.device.model;

import com.nanoxml.XMLElement;

/**
 * The reply to GetFSStat: <FSStat active="true"><total/><free/><used/><bad/><reserved/></FSStat>,
 * sizes in bytes. The no-argument form stands for a file system whose state is not known.
 */
public class FileSystemStat {

	/**
	 * The fields stay false and zero with the no-argument constructor, or when a tag is missing.
	 */
	private boolean active = false;
	private long total, free, used, bad, reserved;

	public FileSystemStat() {
	}

	public FileSystemStat(String body) {
		XMLElement root = new XMLElement();
		root.parseString(body);
		// A SOAP envelope is unwrapped to the first child of its first child.
		if (root.getTagName().equals("s:Envelope"))
			root = (XMLElement) ((XMLElement) root.getChildren().elementAt(0)).getChildren().elementAt(0);
		// The flag is true only for "true" in any case. A missing attribute gives false.
		active = "true".equalsIgnoreCase(root.getProperty("active"));
		for (Object o : root.getChildren()) {
			XMLElement c = (XMLElement) o;
			String tag = c.getTagName();
			// Every child's contents are parsed as a number before its tag is checked. Any child
			// without a number, even one whose tag is unused, makes the constructor throw
			// NumberFormatException.
			long v = Long.parseLong(c.getContents().trim());
			if (tag.equals("total"))
				total = v;
			else if (tag.equals("free"))
				free = v;
			else if (tag.equals("used"))
				used = v;
			else if (tag.equals("bad"))
				bad = v;
			else if (tag.equals("reserved"))
				reserved = v;
		}
	}

	public boolean isActive() {
		return active;
	}

	public long getTotal() {
		return total;
	}

	public long getFree() {
		return free;
	}

	public long getUsed() {
		return used;
	}

	public long getBad() {
		return bad;
	}

	public long getReserved() {
		return reserved;
	}
}
