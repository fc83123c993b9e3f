/*
 * Defines the listener callbacks and the code strings used to route driver events whose control is
 * UYB_EVENT. UYBEventProcessor splits each event's action on dots into a type, a value and an
 * optional extra, matches the type against the top-level codes below and calls the matching method
 * on every registered listener. Nested constants are matched against the next token down, so the
 * same digit means different things at different levels.
 */
package com.telrenix.ui.driver.uyb;

import com.telrenix.upnp.UDProxyDevice;

public interface IUYBEventListener {
	
	public static class Info{
		String eventType;
		Integer value;
		public String toString() {
			return "Info: type="+eventType+", val="+value+"\"";
		}
	}
	
	/**
	 * Control name an event must carry for UYBEventProcessor to accept it; the other codes are
	 * compared only after this check passes.
	 */
	public static final String UYB_EVENT = "_27";
	public static final String UYB_SYSTEM_STATUS = "1";
    public static final String UYB_SYSTEM_STATUS_IS_ENABLED = "1";
    public static final String UYB_SYSTEM_STATUS_IS_CONNECTED = "2";
    public static final String UYB_SYSTEM_STATUS_DONGLE_UPDATED = "3";
    
	
	public static final String UYB_DISCOVERY_STATUS= "2";
	public static final String UYB_DISCOVERY_STATUS_INACTIVE= "1";
	public static final String UYB_DISCOVERY_STATUS_INCLUDE= "2";
	public static final String UYB_DISCOVERY_STATUS_EXCLUDE= "3";
	public static final String UYB_DISCOVERY_STATUS_SEND_PRIMARY= "4";
	public static final String UYB_DISCOVERY_STATUS_RECV_PRIMARY= "5";
	public static final String UYB_DISCOVERY_STATUS_REPLACE_NODE= "6";
	public static final String UYB_DISCOVERY_STATUS_RESETTING_CONTROLLER= "7";
	
	public static final String UYB_GENERAL_STATUS= "3";
	
	public static final String UYB_GENERAL_ERROR= "4";
	public static final String UYB_GENERAL_ERROR_SECURE_INCLUSION_PREVENTED= "1";
	public static final String UYB_GENERAL_ERROR_SECURE_INCLUSION_FAILED= "2";
	public static final String UYB_GENERAL_ERROR_DONGLE_BACKUP_FAILED= "3";
	/**
	 * Third-token reasons for a failed backup, which reach onGeneralError as its value; for
	 * example action 4.3.1 is a backup that failed because the dongle was busy.
	 */
	public static final String UYB_GENERAL_ERROR_DONGLE_BACKUP_FAILED_BUSY= "1";
	public static final String UYB_GENERAL_ERROR_DONGLE_BACKUP_FAILED_READ= "2";
	public static final String UYB_GENERAL_ERROR_DONGLE_BACKUP_FAILED_WRITE_FILE= "3";
	public static final String UYB_GENERAL_ERROR_DONGLE_RESTORE_FAILED= "4";
	public static final String UYB_GENERAL_ERROR_DONGLE_RESTORE_FAILED_BUSY= "1";
	public static final String UYB_GENERAL_ERROR_DONGLE_RESTORE_FAILED_NO_BACKUP= "2";
	public static final String UYB_GENERAL_ERROR_DONGLE_RESTORE_FAILED_BAD_BACKUP= "3";
	public static final String UYB_GENERAL_ERROR_DONGLE_RESTORE_FAILED_RESET_FAILED= "4";
	public static final String UYB_GENERAL_ERROR_DONGLE_RESTORE_FAILED_WRITE_DATA= "5";
	
	/**
	 * For type 7 the second token picks the operation (backup 2, restore 4, or 1 when options
	 * changed) and the third gives the outcome, so action 7.4.3 becomes
	 * onBackupRestoreStatus(device, "4", "3"), a failed restore.
	 */
	public static final String UD_UYB_BACKUP_RESTORE="7";
	public static final String UYB_BACKUP_RESTORE_OPTIONS_UPDATED="1";
	public static final String UYB_BACKUP="2";
	public static final String UYB_RESTORE="4";
	public static final String UYB_BACKUP_RESTORE_STARTED="1";
	public static final String UYB_BACKUP_RESTORE_SUCCESS="2";
	public static final String UYB_BACKUP_RESTORE_FAILED="3";
	
	
	public static final String UYB_DEVICE_INTERVIEW = "8";
	public static final String UYB_DEVICE_INTERVIEW_STATUS_IDLE = "1";
	public static final String UYB_DEVICE_INTERVIEW_STATUS_ACTIVE = "2";
	
	public static final String UYB_BUTTON_DETECT = "9";
	public static final String UYB_BUTTON_DETECT_UNMAPPED_BUTTON_PRESS = "1";
	
	public void onButtonDetect(UDProxyDevice device, String nodeId, int uid, int channel, int cc, int cmd);
	public void onDeviceInterview(UDProxyDevice device, int uid, String value);
	public void onBackupRestoreStatus(UDProxyDevice device, String type, String value);
	public void onDiscoveryStatus(UDProxyDevice device, String value);
	/**
	 * For general status and error events, type is the second action token and value is the third,
	 * which is "0" when the action has only two tokens.
	 */
	public void onGeneralError(UDProxyDevice device, String type, String value);
	public void onGeneralStatus(UDProxyDevice device, String type, String value);
	public void onDongleUpdated(UDProxyDevice device, UYBValues.Dongle dongle);
	
	public void onConnectionEvent(UDProxyDevice device,  boolean connected);
	public void onEnabledEvent(UDProxyDevice device,  boolean isEnabled);
	

}
