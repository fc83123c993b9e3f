/*
 * Answers whether a node has a given custom flag bit set.
 */
package com.telrenix.ui.driver.uyb;

import com.telrenix.device.model.UDNode;

public class UYBDeviceInfo {
	
	// 512: custom node flag for button press detection
	public boolean supportsCustomButtonPress(UDNode node) {	return checkFlag(node, 512); }

	private boolean checkFlag(UDNode node, int flag) {
		int customNodeFlags;
		if (node != null) {
			customNodeFlags = node.getCustomNodeFlags();
			// Any overlap counts, so flags 513 with mask 512 gives true; a null node gives false.
			if((customNodeFlags & flag) != 0) {
				return true;
			}
			
		}
		return false;
	}
	
	
}
