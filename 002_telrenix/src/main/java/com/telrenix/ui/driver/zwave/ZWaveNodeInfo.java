/*
 * Builds a signature key from the device class and each entry's name, unit, control flag and mask;
 * nodes with equal keys share a UI card. For example, class "D" with entries (ST, "%", not
 * control, mask 0) and (X, "2", control, 0x1F) gives "D ST.%:X.2.ctl:MASK:0.31.".
 */
package com.telrenix.ui.driver.zwave;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

public class ZWaveNodeInfo {

	final String nodeAddr;
	final String key;
	final String maskKey;
	final ArrayList<ZWaveNodeInfoEntry> entries;
	/**
	 * Holds only nonzero masks, and is null when there are none, in which case getMask returns
	 * null.
	 */
	final Map<String, Long> maskMap;
	
	public String getEntriesKey() {
		return key;
	}
	
	public String getMaskKey() {
		return maskKey;
	}
	
	public Long getMask(String name ) {
		return maskMap == null? null : maskMap.get(name);
	}
	
	public ArrayList<ZWaveNodeInfoEntry> getEntries() {
		return this.entries;
	}
	
	public ZWaveNodeInfo(String nodeAddr, String devClassName, ArrayList<ZWaveNodeInfoEntry> entries) {
		Map<String, Long> tmpMaskMap = null;
		this.nodeAddr = nodeAddr;
		this.entries = entries;

		StringBuilder sb = new StringBuilder();
		StringBuilder maskSB = new StringBuilder();
		sb.append(devClassName).append(" ");

		for (ZWaveNodeInfoEntry zwi : entries) {
			sb.append(zwi.dcName).append(".").append(zwi.uom).append(zwi.isControl ? ".ctl:" : ":");
			maskSB.append(zwi.valueMask).append(".");
			if (zwi.valueMask != 0) {				
				if (tmpMaskMap == null) {
					tmpMaskMap = new TreeMap<String, Long>();
				}
				tmpMaskMap.put(zwi.dcName, zwi.valueMask);
			}
		}
		
		this.maskMap = tmpMaskMap;
		this.maskKey = maskSB.toString();
		sb.append("MASK:").append(maskKey);
		
		key = sb.toString();
	}
}
