/*
 * Parses the coordinator's network report into public fields and a list of nodes, and builds the
 * REST paths of the network's diagnostic calls under BASE_URL. Status starts as an empty string.
 * extPanId, channel and power stay null unless their tags appear.
 */
package com.telrenix.device.model.zigbee;

import com.nanoxml.XMLElement;

import java.util.Vector;

/**
 * The coordinator's Zigbee network as the device reports it:
 * <network><status/><extPanId/><channel/><power/><nodes><node>..</node></nodes></network>, and
 * the REST paths of its diagnostics.
 */
public class ZigbeeNetwork {

	static final String BASE_URL = "/rest/zigbee/network";

	public String status = "";
	public String extPanId, channel, power;
	public Vector<ZigbeeNode> nodes = new Vector<ZigbeeNode>();

	public ZigbeeNetwork(String body) {
		XMLElement xml = new XMLElement();
		xml.parseString(body);
		Vector<XMLElement> children = xml.getChildren();
		for (XMLElement e : children) {
			String tag = e.getTagName();
			if (tag.equalsIgnoreCase("status")) {
				status = e.getContents();
			} else if (tag.equalsIgnoreCase("extPanId")) {
				extPanId = e.getContents();
			} else if (tag.equalsIgnoreCase("channel")) {
				channel = e.getContents();
			} else if (tag.equalsIgnoreCase("power")) {
				power = e.getContents();
			} else if (tag.equalsIgnoreCase("nodes")) {
				// Every child of nodes becomes a ZigbeeNode whatever its tag name, and a repeated
				// nodes element adds to the same list.
				Vector<XMLElement> list = e.getChildren();
				for (XMLElement n : list) {
					nodes.add(new ZigbeeNode(n));
				}
			}
		}
	}

	public static String getNodesURL() {
		return BASE_URL + "/nodes";
	}

	public static String getScanNetworkURL() {
		return BASE_URL + "/scan";
	}

	public static String getNeighborTableURL() {
		return BASE_URL + "/neighbors";
	}

	public static String getPingNodeURL(ZigbeeNode node) {
		// Ping is addressed by the node's nodeId, while removal uses its euid; for example, nodeId
		// "1A2B" gives /rest/zigbee/network/ping/1A2B.
		return BASE_URL + "/ping/" + node.getNodeId();
	}

	public static String getRemoveNodeURL(ZigbeeNode node) {
		return BASE_URL + "/remove/" + node.getEuid();
	}
}
