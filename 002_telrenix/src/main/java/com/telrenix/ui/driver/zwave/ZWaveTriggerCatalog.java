/*
 * Supplies trigger catalog entries for Z-Wave nodes and rewrites NCA strings it cannot match.
 * getCatalogEntry looks up the node info in uzw.values and on a miss fetches it from the web
 * service and stores it. If the info is still missing it returns defaultCatalogEntry. Built
 * entries are cached in nodeInfoMap by the node info's entries key, so nodes with the same key
 * share one entry. getNCA first tries the original string, then one rewritten to add a control
 * unit or a precision.
 */
package com.telrenix.ui.driver.zwave;

import com.telrenix.device.model.UDDeviceType;
import com.telrenix.device.model.UDNode;
import com.telrenix.ui.d2d.NCAEntry;
import com.telrenix.ui.d2d.UDTriggerCatalog;
import com.telrenix.ui.d2d.UDTriggerCatalogEntry;

import java.util.Map;
import java.util.TreeMap;

/**
 * This class is responsible for providing the catalog entries. It also is
 * responsible for handling NCA
 *
 */

public class ZWaveTriggerCatalog extends UDTriggerCatalog {
	final String CAT_PFX="ZWAVE.";
	final String ACTION_CAT =".ACTION";
	private final UZW uzw;
	UDTriggerCatalogEntry defaultCatalogEntry;
	Map <String, UDTriggerCatalogEntry> nodeInfoMap = new TreeMap <String, UDTriggerCatalogEntry> ();
	
	ZWaveTriggerCatalog(UZW uzw) {
		this.uzw = uzw;		
	}
	
	public UDTriggerCatalogEntry getCatalogEntry (final UDNode sourceNode) {
		// Delegates with a catalog index of 1.
		return getCatalogEntry(sourceNode, 1);
	}
	
	public UDTriggerCatalogEntry getCatalogEntry (final UDNode sourceNode, int iCatalogIndex) {
		if (sourceNode == null) {
			return null;
		}
		ZWaveNodeInfo nodeInfo = uzw.values.getNodeInfo(sourceNode.address);
		if (nodeInfo == null) {
			String nodeInfoXML = uzw.webServiceProcessor.getNodeInfo(sourceNode.address);
			if (nodeInfoXML != null) {
				uzw.values.updateNodeInfo(nodeInfoXML);
				nodeInfo = uzw.values.getNodeInfo(sourceNode.address);
			}
			if (nodeInfo == null) {
				return this.defaultCatalogEntry;
			}
		}
		// The entry is built only on the first request for its entries key and is reused for every
		// later request.
		UDTriggerCatalogEntry entry = this.nodeInfoMap.get(nodeInfo.getEntriesKey());
		if (entry != null) {
			return entry;
		}
		entry = uzw.triggerCatBuilder.createCatalogEntry(nodeInfo); 
		this.nodeInfoMap.put(nodeInfo.getEntriesKey(), entry);
		return entry;
	}
	
	@Override
	public String getCatalogMapKeyString(UDNode sourceNode) {		
		return "";
	}
	
	public String getKeyString (UDDeviceType dt, boolean isCondition) {
		return isCondition?"ZW_CONDITION":"ZW_ACTION";
	}
	
	@Override
	public boolean useStandardNCA() {
		return false;
	}
	
	public NCAEntry getNCA (final String origNCA, final String key, final UDNode n, boolean cond) {
		NCAEntry nca;
		
		// "ERR", in any case, is looked up with no key type.
		if (origNCA.equalsIgnoreCase("ERR")) {
			return NCAEntry.getNCAEntry(origNCA, key, null);
		}
		
		nca = NCAEntry.getNCAEntry(origNCA, key, cond?"ZW_CONDITION":"ZW_ACTION");
		if (nca!=null) {
			return nca;
		}
		
		final String kind=(cond)?"cond":"act";
		String newNCA=origNCA;
		// Three rewrites are possible. A string containing UOM="0" PREC="-1" is cut at "UOM=",
		// trimmed and given the control's unit. One without " UOM" gets the control's unit
		// appended. One with a unit but no " PREC" gets PREC="-1" appended. Anything else is
		// logged and returns null.
		if (newNCA.contains("UOM=\"0\" PREC=\"-1\"")) {
			newNCA = newNCA.substring(0, newNCA.indexOf("UOM="));
			newNCA = newNCA.trim();
			newNCA = uzw.triggerCatBuilder.appendCtlUom(newNCA, n);
		}
		else if (!newNCA.contains(" UOM")) {
			newNCA = uzw.triggerCatBuilder.appendCtlUom(newNCA, n);
		}
		else if (!newNCA.contains(" PREC"))  {
			newNCA = newNCA + " PREC=\"-1\"";
		}
		else {
			UZW.println("__ZWAVE-NCA__ "+kind+" CANT MATCH ["+origNCA+"]");
			return null;
		}
		
		
		UZW.println("__ZWAVE-NCA__ "+kind+" ["+origNCA+"] to ["+newNCA+"]");
		return NCAEntry.getNCAEntry(newNCA, key, (cond?"ZW_CONDITION":"ZW_ACTION"));
		
	}
	

	
}
