/*
 * Holds one node's values as text read from its element, each null when its tag is missing.
 */
package com.telrenix.device.model.zigbee;

import com.nanoxml.XMLElement;

import java.util.Vector;

/**
 * One node of the coordinator's Zigbee network:
 * <node><euid/><nodeId/><parentId/><status/><signal/><timestamp/></node>.
 */
public class ZigbeeNode {

	private String euid, nodeId, parentNodeId, status, signal, lastTimestamp;

	public ZigbeeNode(XMLElement xml) {
		Vector<XMLElement> children = xml.getChildren();
		for (XMLElement e : children) {
			// Tags match in any case. The XML's parentId fills parentNodeId, and timestamp fills
			// lastTimestamp.
			String tag = e.getTagName(), v = e.getContents();
			if (tag.equalsIgnoreCase("euid")) {
				euid = v;
			} else if (tag.equalsIgnoreCase("nodeId")) {
				nodeId = v;
			} else if (tag.equalsIgnoreCase("parentId")) {
				parentNodeId = v;
			} else if (tag.equalsIgnoreCase("status")) {
				status = v;
			} else if (tag.equalsIgnoreCase("signal")) {
				signal = v;
			} else if (tag.equalsIgnoreCase("timestamp")) {
				lastTimestamp = v;
			}
		}
	}

	public String getEuid() {
		return euid;
	}

	public String getNodeId() {
		return nodeId;
	}

	public String getParentNodeId() {
		return parentNodeId;
	}

	public String getLastTimestamp() {
		return lastTimestamp;
	}

	/**
	 * Status and signal become empty strings when absent so they can be shown directly, while the
	 * other getters may return null.
	 */
	public String toStatusString() {
		return status == null ? "" : status;
	}

	public String toSignalString() {
		return signal == null ? "" : signal;
	}

	@Override
	public String toString() {
		return euid;
	}
}
