package com.telrenix.device.model;

import com.telrenix.upnp.UDControlPoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;

public class UDNodes {

	/**
	 * Returns an empty list when no device is known; the node table is locked only while copying,
	 * and sorting runs on the copy outside the lock.
	 */
	public static ArrayList<UDNode> getSortedNodes() {
		ArrayList<UDNode> q = new ArrayList<UDNode>();
		if (UDControlPoint.firstDevice == null)
			return q;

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

		// Unlike the node and group tables, the folder table is read here without a lock.
		Enumeration x = UDControlPoint.folders.elements ();
		while (x.hasMoreElements()) {
			UDFolder folder = (UDFolder)x.nextElement();
			q.add(folder);
		}
		Collections.sort(q);
		return q;
	}	



}
