/*
 * Static helpers that copy UDControlPoint's node, group and folder tables into new lists and sort
 * them. Node lists come only from firstDevice and are ordered by name through UDNode.compareTo;
 * the family, device and channel helpers filter that sorted list, so their results stay in name
 * order. An absent first device gives an empty list.
 */
package com.telrenix.device.model;

import com.nanoxml.XMLElement;
import com.telrenix.common.UDUtil;
import com.telrenix.device.model.test.UTUDDummyNodes;
import com.telrenix.upnp.UDControlPoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Vector;

public class UDNodes {

	public static ArrayList<UDNode> getSortedNodes() {
		ArrayList<UDNode> q = new ArrayList<UDNode>();
		if (UDControlPoint.firstDevice == null)
			return q;

		// Copies while holding the table's monitor, then sorts the copy after the lock is
		// released.
		synchronized(UDControlPoint.firstDevice.nodes) {
			Enumeration x = UDControlPoint.firstDevice.nodes.elements ();
			while (x.hasMoreElements()) {
				UDNode node = (UDNode)x.nextElement();
				q.add(node);
			}
		}
		Collections.sort(q);
		return q;
	}

	public static ArrayList<UDGroup> getSortedGroups(boolean rootInclusive) {
		ArrayList<UDGroup> q  = new ArrayList<UDGroup>();

		synchronized(UDControlPoint.groups) {
			Enumeration x = UDControlPoint.groups.elements ();
			while (x.hasMoreElements()) {
				UDGroup group = (UDGroup)x.nextElement();
				// Root groups are left out unless rootInclusive is true.
				if(!group.isRootNode() || rootInclusive)
					q.add(group);
			}
		}
		Collections.sort(q);
		return q;
	}


	public static ArrayList<UDFolder> getSortedFolders() {
		ArrayList<UDFolder> q  = new ArrayList<UDFolder>();

		Enumeration x = UDControlPoint.folders.elements ();
		while (x.hasMoreElements()) {
			UDFolder folder = (UDFolder)x.nextElement();
			q.add(folder);
		}
		Collections.sort(q);
		return q;
	}	



	/**
	 * The fixed test nodes that refreshNodes adds when debug_addDummyNodes is set.
	 */
	public static Vector<XMLElement> getDummyNodesXmlVector() {
		return new UTUDDummyNodes().getNodesXmlVector();
	}

	public static UDNode getNode(String address) {
		// Null when there is no first device or the address is null.
		if (UDControlPoint.firstDevice == null || address == null)
			return null;
		return UDControlPoint.firstDevice.getNode(address);
	}

	/**
	 * The nodes of one family, sorted by name; a null family id selects the default family.
	 */
	public static ArrayList<UDNode> getSortedFamilyNodes(String familyId) {
		ArrayList<UDNode> q = new ArrayList<UDNode>();
		for (UDNode node : getSortedNodes()) {
			if (UDUtil.isEqual(node.getFamilyId(), familyId))
				q.add(node);
		}
		return q;
	}

	/**
	 * Every node of the physical device the given node belongs to (same root primary node).
	 */
	public static ArrayList<UDNode> getSortedNodesForDevice(UDNode deviceNode) {
		ArrayList<UDNode> q = new ArrayList<UDNode>();
		// A node with no root primary uses its own address as its key, and each compared node gets
		// the same fallback. Example: a lone node at "A1" matches itself and any node whose chain
		// ends at "A1".
		String root = deviceNode.getRootPrimaryNode();
		if (root == null)
			root = deviceNode.address;
		for (UDNode node : getSortedNodes()) {
			String r = node.getRootPrimaryNode();
			if (root.equals(r == null ? node.address : r))
				q.add(node);
		}
		return q;
	}

	/**
	 * The channel node and the nodes whose primary node it is.
	 */
	public static ArrayList<UDNode> getSortedNodesForDeviceChannel(UDNode channelNode) {
		ArrayList<UDNode> q = new ArrayList<UDNode>();
		for (UDNode node : getSortedNodes()) {
			// The channel node is matched by identity and the others by direct primary address
			// only, not by the whole chain.
			if (node == channelNode || channelNode.address.equals(node.getPrimaryNode()))
				q.add(node);
		}
		return q;
	}

}
