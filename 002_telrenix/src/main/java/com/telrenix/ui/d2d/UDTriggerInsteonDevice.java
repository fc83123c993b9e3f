/*
 * Supplies the Insteon catalog, a manufacturer label chosen from the product's Z-Wave and A10
 * flags, and group numbers read from node addresses.
 */
package com.telrenix.ui.d2d;

import com.telrenix.device.model.UDNode;
import com.telrenix.upnp.UDControlPoint;

public class UDTriggerInsteonDevice extends UDTriggerDevice {

	public UDTriggerInsteonDevice() {		
		super();
		/*
		 * the cat must be instantiated AFTER the super() call
		 */
		cat = new UDTriggerInsteonCatalog();
	}

	public String getManufacturerName() {
		boolean isA10Enabled = UDControlPoint.firstDevice.getProductInfo().isInsteonA10Enabled();
		if(UDControlPoint.firstDevice.getProductInfo().isZWaveEnabled()) {
			return "Your Devices";

		}
		if(isA10Enabled) {
			return "Insteon/X10";
		}
		else {
			return "Insteon";
		}

	}
	public int getNodeGroupNumber(UDNode node) {
		if(node == null || node.address == null) {
			return 0;
		}
		String addr = node.address.trim();
		if(addr.length() < 7) {
			return 0;
		}
		// An address shorter than 7 characters gives 0, and one with no space gives 1. Otherwise
		// the text after the last space is read as hex: for 1A 2B 3C F the group is 15.
		if(addr.lastIndexOf(' ') < 0) {
			return 1;
		}
		
		// the group number is the hex value after the last space
		return Integer.parseInt(addr.substring(addr.lastIndexOf(' ') + 1),16);
	}
	
	

	public UDTriggerCatalogEntry getMyCatalogEntry(UDNode node) {
		UDTriggerCatalogEntry rc = null;
		// A node whose type starts with q and has at least two characters uses the catalog's
		// a10Entry. Other nodes, or a null a10Entry, fall back to the base lookup.
		if (node != null && node.type != null && node.type.length() >= 2 && node.type.charAt(0) == 'q') {
			rc = ((UDTriggerInsteonCatalog)cat).a10Entry;
		}
		return (rc == null) ? super.getMyCatalogEntry(node) : rc;
	}
}
