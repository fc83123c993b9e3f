package com.telrenix.device.model;

import com.nanoxml.XMLElement;

/**
 * The reply to GetSystemStatus: <SystemStatus><status>10</status><numRemainingOps>n</numRemainingOps>
 * <delayBetweenOps>ms</delayBetweenOps></SystemStatus>. Status 10 is "not busy"; a missing value
 * reads as not busy, with nothing pending.
 */
public class SystemStatus {

	public static final int NOT_BUSY = 10;

	private int status = NOT_BUSY;
	private int numRemainingOps = 0;
	private int delayBetweenOps = 0;

	public SystemStatus(String body) {
		XMLElement root = new XMLElement();
		root.parseString(body);
		// A SOAP reply is unwrapped to the first child of its first child, the response inside the
		// body, before the fields are read.
		if (root.getTagName().equals("s:Envelope"))
			root = (XMLElement) ((XMLElement) root.getChildren().elementAt(0)).getChildren().elementAt(0);
		// Unknown elements are skipped. A value that is no whole number throws
		// NumberFormatException out of the constructor, since nothing here catches it.
		for (Object o : root.getChildren()) {
			XMLElement c = (XMLElement) o;
			if (c.getTagName().equals("status"))
				status = Integer.parseInt(c.getContents().trim());
			else if (c.getTagName().equals("numRemainingOps"))
				numRemainingOps = Integer.parseInt(c.getContents().trim());
			else if (c.getTagName().equals("delayBetweenOps"))
				delayBetweenOps = Integer.parseInt(c.getContents().trim());
		}
	}

	public int getStatus() {
		return status;
	}

	public int getNumRemainingOps() {
		return numRemainingOps;
	}

	/**
	 * @return milliseconds between two of the pending operations
	 */
	public int getDelayBetweenOps() {
		return delayBetweenOps;
	}
}
