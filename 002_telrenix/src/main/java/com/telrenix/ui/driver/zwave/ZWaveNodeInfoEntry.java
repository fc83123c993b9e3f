/*
 * Long.decode accepts decimal, 0x or # hex, and leading-zero octal. Null gives 0, and bad text
 * throws NumberFormatException.
 */
package com.telrenix.ui.driver.zwave;

public class ZWaveNodeInfoEntry {
	public final String dcName;
	public final String uom;
	public final long valueMask;
	public final boolean isControl;

	public ZWaveNodeInfoEntry(String dcName, String uom, String valueMaskString, boolean isControl) {
		this.dcName = dcName;
		this.uom = uom;
		this.valueMask = (valueMaskString == null ? 0 : Long.decode(valueMaskString));
		this.isControl = isControl;
	}
}
