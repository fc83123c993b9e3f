/*
 * Holds per-node status and control metadata parsed from XML, and the latest dongle state, for the
 * Z-Wave UI. updateNodeInfo walks a nodeinfo document and keeps only nodes that the first device
 * knows and for which uzw reports a custom node type. For each such node it stores one
 * ZWaveNodeInfo in a sorted map keyed by node id, which getNodeInfo and clearNodeInfo read and
 * remove under the map's lock. Of the listener callbacks only onDongleUpdated acts: it copies the
 * incoming dongle's fields into the single Dongle returned by getDongle.
 */
package com.telrenix.ui.driver.zwave;

import com.nanoxml.XMLElement;
import com.telrenix.device.model.UDNode;
import com.telrenix.upnp.UDControlPoint;
import com.telrenix.upnp.UDProxyDevice;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

public class ZWaveValues extends ZWaveEventListener {
	
	UZW uzw;
	
	/**
	 * Keyed by node id; being a TreeMap, ids are ordered as strings, so "10" sorts before "9".
	 */
	Map<String, ZWaveNodeInfo> 	nodeInfoMap = new TreeMap<String, ZWaveNodeInfo>();
	
	/**
	 * Only nodes present in the document get new entries; entries for absent nodes stay as they
	 * were. An exception prints its trace and stops processing the remaining nodes, but entries
	 * already stored are kept.
	 */
	public void updateNodeInfo (String xml) {
		try {
			XMLElement xmlK = new XMLElement();
			xmlK.parseString(xml);
			XMLElement xmlNodeInfo = null;
			// descend along the first children until the nodeinfo element is found
			do {
				if (xmlK.getTagName().equalsIgnoreCase("nodeinfo")) {
					xmlNodeInfo = xmlK;
					break;
				}
				// Only the first child is followed, so nodeinfo must lie on the chain of first
				// children, e.g. the root itself or <a><nodeinfo>.
				xmlK = (XMLElement) xmlK.getChildren().get(0);
			} while (xmlK != null);

			if (xmlNodeInfo == null) {
				return;
			}
			
			Vector<XMLElement> xmlNodeIL = xmlNodeInfo.getChildren();
			
			for (XMLElement xmlChild : xmlNodeIL) {
				
				if (!xmlChild.getTagName().equalsIgnoreCase("node")) {
					continue;
				}
				
				String id = xmlChild.getProperty("id");
				String type = xmlChild.getProperty("type");
				
				if (id == null || type == null) {
					continue;
				}
				
				UDNode node = UDControlPoint.firstDevice.nodes.get(id);
				if (node == null) {
					continue;
				}
				
				// Nodes without a custom node type get no entry at all, even if they have sts or
				// ctls children.
				if (uzw.getCustomNodeType(node) == null) {
					continue;
				}
					
				ArrayList<ZWaveNodeInfoEntry> entries = new ArrayList<ZWaveNodeInfoEntry>();
				Vector<XMLElement> xmlStCL = xmlChild.getChildren();
				
				for (XMLElement xmlStC : xmlStCL) {
					
					if (xmlStC.getTagName().equalsIgnoreCase("sts")) {
						
						Vector<XMLElement> stList = xmlStC.getChildren();
						
						for (XMLElement xmlSt : stList) {
							if (!xmlSt.getTagName().equalsIgnoreCase("st")) {
								continue;
							}
							String stId = xmlSt.getProperty("id");
							String uom = xmlSt.getProperty("uom");
							String mask = xmlSt.getProperty("mask");
							
							if (stId == null || uom == null) {
								continue;
							}
							
							// Status entries are flagged false and control entries true; mask may
							// be null because only id and uom are required.
							entries.add(new ZWaveNodeInfoEntry(stId, uom, mask, false));
						}
					}
					else if (xmlStC.getTagName().equalsIgnoreCase("ctls")) {
						Vector<XMLElement> ctlList = xmlStC.getChildren();

						for (XMLElement xmlSt : ctlList) {
							if (!xmlSt.getTagName().equalsIgnoreCase("ctl")) {
								continue;
							}
							String ctlId = xmlSt.getProperty("id");
							String uom = xmlSt.getProperty("uom");
							String mask = xmlSt.getProperty("mask");
							
							if (ctlId == null || uom == null) {
								continue;
							}
							
							entries.add(new ZWaveNodeInfoEntry(ctlId, uom, mask, true));
						}
					}
				}
				
				// put replaces any earlier info for this id; entries keep document order, so
				// statuses precede controls only if sts precedes ctls in the XML.
				nodeInfoMap.put(id, new ZWaveNodeInfo(id, uzw.getCustomNodeType(node), entries));

			}
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	public ZWaveNodeInfo getNodeInfo(String id) {
		synchronized (nodeInfoMap) {
			return nodeInfoMap.get(id);
		}
	}
	
	public void clearNodeInfo(String id) {
		synchronized (nodeInfoMap) {
			nodeInfoMap.remove(id);
		}
	}
	
	public ZWaveValues (UZW uzw) {
		super();
		this.uzw = uzw;
	}
	
	private Dongle dongle = new Dongle();
	
	public Dongle getDongle () {
		return dongle;
	}
	
	@Override
	public void onDiscoveryStatus(UDProxyDevice device, String status) {
	}
	@Override
	public void onDongleUpdated(UDProxyDevice device, Dongle d) {
		// Fields are copied rather than replacing the reference, so any caller holding the object
		// from getDongle sees the update.
		dongle.set(d);
	}
	@Override
	public void onConnectionEvent(UDProxyDevice device, boolean connectionStatus) {
	}

	@Override
	public void onEnabledEvent(UDProxyDevice device, boolean enabled) {
	}

	/**
	 * Mutable snapshot of the dongle's node id and flags; it is shared by reference through
	 * getDongle and overwritten in place by set.
	 */
	public static class Dongle {
		int 	nodeId;
		boolean bIsPrimary;
		boolean bIsNetworkEmpty;
		boolean bIsConnected;
		boolean bIsSUC;
		boolean bIsSIS;
		boolean bIsAutoSleep;
		boolean bIsExternalAntenna;
		boolean bIsNetworkKeyProtected;
		
		public int getNodeId() {
			return nodeId;
		}
		public boolean isPrimary() {
			return bIsPrimary;
		}
		public boolean isNetworkEmpty() {
			return bIsNetworkEmpty;
		}
		public boolean isSUC() {
			return bIsSUC;
		}
		public boolean isSIS() {
			return bIsSIS;
		}
		public boolean isConnected() {
			return bIsConnected;
		}
		public boolean isAutoSleep() {
			return bIsAutoSleep;
		}
		public boolean isExternalAntenna() {
			return bIsExternalAntenna;
		}
		
		public boolean isNetworkKeyProtected() {
			return bIsNetworkKeyProtected;
		}
		

		/**
		 * The parameter order differs from the field declaration order, so callers must pass
		 * arguments in this order, as set(Dongle) does.
		 */
		public void set(int nodeId
						, boolean bIsPrimary		
						, boolean bIsSUC
						, boolean bIsSIS
						, boolean bIsNetworkEmpty
						, boolean bIsConnected
						, boolean bIsExternalAntenna
						, boolean bIsNetworkKeyProtected
						, boolean bIsAutoSleep) {
			this.nodeId = nodeId;
			this.bIsPrimary = bIsPrimary;
			this.bIsSUC = bIsSUC;
			this.bIsSIS = bIsSIS;
			this.bIsNetworkEmpty = bIsNetworkEmpty;
			this.bIsConnected = bIsConnected;
			this.bIsExternalAntenna = bIsExternalAntenna;
			this.bIsNetworkKeyProtected = bIsNetworkKeyProtected;
			this.bIsAutoSleep = bIsAutoSleep;
		}

		void set(Dongle d) {
			set(d.nodeId, d.bIsPrimary, d.bIsSUC, d.bIsSIS, d.bIsNetworkEmpty, d.bIsConnected, d.bIsExternalAntenna, d.bIsNetworkKeyProtected, d.bIsAutoSleep);
		}
		
	}
}
