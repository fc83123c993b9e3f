package com.telrenix.ui.d2d;

import com.telrenix.device.model.UDNode;

/**
 * The Class UDTriggerInsteonDevice.
 */
public class UDTriggerInsteonDevice extends UDTriggerDevice {
	
	/**
	 * Gets the node group number.
	 *
	 * @param udn the udn
	 * @return the node group number
	 */
	public int getNodeGroupNumber(final UDNode udn) {
		
		if (udn == null || udn.address == null) {
			return 0;
		}
		
		final String address = (udn.address.trim());
		
		// Addresses shorter than 7 characters map to group 0. An address with no space maps to
		// group 1. Otherwise the text after the last space is read as hex, so "... 1A" gives 26. A
		// non-hex suffix throws NumberFormatException.
		if (address.length() < 7) {
			return 0;
		}
		
		if (address.lastIndexOf(' ') < 0) {
			return 1;
		}
		
		return Integer.parseInt(address.substring(address.lastIndexOf(' ')+1), 16);
	}   
}
