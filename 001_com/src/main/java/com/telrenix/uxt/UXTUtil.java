/*
 * A profile number is valid only within 1 to the manager's current maxConnections, e.g. with a max
 * of 20, 5 passes while 0 and 21 fail.
 */
package com.telrenix.uxt;

import com.telrenix.common.UDUtil;

public class UXTUtil {

	UXT uxt;
	
	public UXTUtil(UXT uxt) {
		this.uxt = uxt;
	}
	
	// ======================================================================
	//
	//	Validates the Profile Number 
	//
	// ======================================================================
	public boolean isValidProfileNumber(String profileNumber) {
		Integer profileNum = UDUtil.parseInteger(profileNumber, -1);
		
		return isValidProfileNumber(profileNum);
	}
	

	public boolean isValidProfileNumber(Integer num) {
		if (num == null || num < 1 || num > uxt.nodeServerMgr.getMaxConnections()) {
			return false;
		}
		
		return true;
	}
}
