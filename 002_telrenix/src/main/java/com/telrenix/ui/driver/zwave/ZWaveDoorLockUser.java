/*
 * Holds one user number with access-code and schedule flags; setting a code marks it changed, and
 * that flag then stays set.
 */
package com.telrenix.ui.driver.zwave;

public class ZWaveDoorLockUser {
	final int userNumber;
	
	boolean bHasSchedule, bHasAccessCode;
	String accessCode;
	boolean bAccessCodeChanged;
	
	public ZWaveDoorLockUser(int userNumber) {
		this.userNumber = userNumber;
	}
	
	public int getUserNumber() {
		return userNumber;
	}
	
	/**
	 * Setting even the same code again counts as a change.
	 */
	public void setAccessCode(String accessCode) {
		this.accessCode = accessCode;
		this.bAccessCodeChanged = true;
	}
	
	public String getAccessCode() {
		return accessCode;
	}
	
	public boolean accessCodeChanged() {
		return this.bAccessCodeChanged;
	}

	public boolean hasSchedule() {
		return bHasSchedule;
	}
	
	public boolean hasAccessCode() {
		return bHasAccessCode;
	}
}
