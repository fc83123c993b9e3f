/*
 * Declares the string codes carried by Z-Wave event "_21" and the callbacks a listener gets for
 * them. Event variables 1 to 4 carry system status, discovery, general status and general error.
 * Value numbering restarts at "1" for every variable, so a value only means something together
 * with its variable. For example "3" is dongle updated under variable 1, exclude under variable 2,
 * network heal completed under variable 3 and backup failed under variable 4.
 */
package com.telrenix.ui.driver.zwave;

import com.telrenix.upnp.UDProxyDevice;

public interface IZWaveEventListener {
	// event: Z-Wave event types
	public final static String ZWAVE_EVENT = "_21";
	
	// Event _21, var 1: system event values: 
	public final static String ZWAVE_SYSTEM_STATUS = "1"; // Event _21, var 1: zwave system status 
	
	/**
	 * System status values, read together with variable ZWAVE_SYSTEM_STATUS.
	 */
	public final static String ZWAVE_SYSTEM_STATUS_IS_ENABLED = "1";
	public final static String ZWAVE_SYSTEM_STATUS_IS_CONNECTED = "2";
	
	public final static String ZWAVE_SYSTEM_STATUS_DONGLE_UPDATED = "3";

	// Event _21, var 2: discovery
	public final static String ZWAVE_DISCOVERY_STATUS = "2";
	
	/**
	 * Discovery values, read together with variable ZWAVE_DISCOVERY_STATUS.
	 */
	public final static String ZWAVE_DISCOVERY_STATUS_INACTIVE = "1";
	public final static String ZWAVE_DISCOVERY_STATUS_INCLUDE = "2";
	public final static String ZWAVE_DISCOVERY_STATUS_EXCLUDE = "3";
	public final static String ZWAVE_DISCOVERY_STATUS_SEND_PRIMARY = "4";
	public final static String ZWAVE_DISCOVERY_STATUS_RECV_PRIMARY = "5";
	public final static String ZWAVE_DISCOVERY_STATUS_REPLACE_NODE = "6";
	public final static String ZWAVE_DISCOVERY_STATUS_VERIFY_FAILED_NODE = "7";
	public final static String ZWAVE_DISCOVERY_STATUS_FINISH_LEARN_MODE = "8";
	
	// Event _21, var 3: "general" zwave status
	public final static String ZWAVE_GENERAL_STATUS = "3";
	
	/**
	 * General status values, read together with variable ZWAVE_GENERAL_STATUS.
	 */
	public final static String ZWAVE_GENERAL_STATUS_DONGLE_BACKUP_SUCCESSFUL = "1";
	public final static String ZWAVE_GENERAL_STATUS_DONGLE_RESTORE_SUCCESSFUL = "2";
	public final static String ZWAVE_GENERAL_STATUS_NETWORK_HEAL_COMPLETED = "3";	
	public final static String ZWAVE_GENERAL_STATUS_REPAIR_LINKS_COMPLETED = "4";	
	
	// Event _21, var 4: "general" zwave error
	public final static String ZWAVE_GENERAL_ERROR = "4";
	
	/**
	 * General error values, read together with variable ZWAVE_GENERAL_ERROR.
	 */
	public final static String ZWAVE_GENERAL_ERROR_SECURE_INCLUSION_PREVENTED = "1";
	public final static String ZWAVE_GENERAL_ERROR_SECURE_INCLUSION_FAILED = "2";
	public final static String ZWAVE_GENERAL_ERROR_DONGLE_BACKUP_FAILED = "3";
	
	/**
	 * Detail codes for a dongle backup failure; they reuse "1" to "3" and only make sense after
	 * the backup-failed value.
	 */
	public final static String ZWAVE_GENERAL_ERROR_DONGLE_BACKUP_FAILED_BUSY = "1";
	public final static String ZWAVE_GENERAL_ERROR_DONGLE_BACKUP_FAILED_READ = "2";
	public final static String ZWAVE_GENERAL_ERROR_DONGLE_BACKUP_FAILED_WRITE_FILE = "3";
	
	/**
	 * Restore failed is value "4" of the error variable; the detail codes after it run from "1" to
	 * "5".
	 */
	public final static String ZWAVE_GENERAL_ERROR_DONGLE_RESTORE_FAILED = "4";
	public final static String ZWAVE_GENERAL_ERROR_DONGLE_RESTORE_FAILED_BUSY = "1";
	public final static String ZWAVE_GENERAL_ERROR_DONGLE_RESTORE_FAILED_NO_BACKUP = "2";
	public final static String ZWAVE_GENERAL_ERROR_DONGLE_RESTORE_FAILED_BAD_BACKUP = "3";

	public final static String ZWAVE_GENERAL_ERROR_DONGLE_RESTORE_FAILED_RESET_FAILED = "4";
	
	public final static String ZWAVE_GENERAL_ERROR_DONGLE_RESTORE_FAILED_WRITE_DATA = "5";
	
	/**
	 * Holds one event's type code and integer value in package-private fields that are set
	 * directly.
	 */
	public class Info {
		@Override
		public String toString() {
			return "Info: type=" + eventType + ", val=" + value + "\"";
		}

		String eventType;
		Integer value;
	}
	
	/**
	 * called when zwave discovery status changes
	 */
	public void onDiscoveryStatus(UDProxyDevice device, String val);
	
	/**
	 * val is a general error or status code, and valMoreInfo a further code, as with the backup
	 * and restore failure detail codes above.
	 */
	public void onGeneralError(UDProxyDevice device, String val, String valMoreInfo);
	public void onGeneralStatus(UDProxyDevice device, String val, String valMoreInfo);
	public void onDongleUpdated (UDProxyDevice device, ZWaveValues.Dongle result);
	public void onConnectionEvent (UDProxyDevice device, boolean connected);
	public void onEnabledEvent (UDProxyDevice device, boolean enabled);
}
