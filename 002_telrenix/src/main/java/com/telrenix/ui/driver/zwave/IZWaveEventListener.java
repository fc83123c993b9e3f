/*
 * Declares the string codes carried by Z-Wave events and the callbacks that receive them. The
 * codes form two levels: a category value such as discovery status or general error, and a detail
 * value that has meaning only within that category. The listener methods each take the proxy
 * device the event came from.
 */
package com.telrenix.ui.driver.zwave;

import com.telrenix.upnp.UDProxyDevice;

public interface IZWaveEventListener
{
	/**
	 * Event-name code that marks the events the codes below describe.
	 */
	String ZWAVE_EVENT = "_21";

	/**
	 * Each category below reuses small numbers such as "1", "2", "3" for its own detail codes.
	 * Compare a detail code only after its category is known.
	 */
	String ZWAVE_SYSTEM_STATUS = "1";
	String ZWAVE_SYSTEM_STATUS_IS_ENABLED = "1";
	String ZWAVE_SYSTEM_STATUS_IS_CONNECTED = "2";
	String ZWAVE_SYSTEM_STATUS_DONGLE_UPDATED = "3";


	String ZWAVE_DISCOVERY_STATUS = "2";
	String ZWAVE_DISCOVERY_STATUS_INACTIVE = "1";
	String ZWAVE_DISCOVERY_STATUS_INCLUDE = "2";
	String ZWAVE_DISCOVERY_STATUS_EXCLUDE = "3";
	String ZWAVE_DISCOVERY_STATUS_SEND_PRIMARY = "4";
	String ZWAVE_DISCOVERY_STATUS_RECV_PRIMARY = "5";

	String ZWAVE_GENERAL_STATUS = "3";
	String ZWAVE_GENERAL_STATUS_DONGLE_BACKUP_SUCCESSFUL = "1";
	String ZWAVE_GENERAL_STATUS_DONGLE_RESTORE_SUCCESSFUL = "2";
	String ZWAVE_GENERAL_STATUS_NETWORK_HEAL_COMPLETED="3";
	
	String ZWAVE_GENERAL_STATUS_REPAIR_LINKS_COMPLETED="4";

	/**
	 * Codes 3 and 4 of this category each have a third level of failure reasons below them.
	 */
	String ZWAVE_GENERAL_ERROR = "4";
	String ZWAVE_GENERAL_ERROR_SECURE_INCLUSION_PREVENTED = "1";
	String ZWAVE_GENERAL_ERROR_SECURE_INCLUSION_FAILED = "2";
	String ZWAVE_GENERAL_ERROR_DONGLE_BACKUP_FAILED = "3";
	/**
	 * The backup-failure reasons restart at "1", so "1" here means busy and not
	 * secure-inclusion-prevented.
	 */
	String ZWAVE_GENERAL_ERROR_DONGLE_BACKUP_FAILED_BUSY = "1";
	String ZWAVE_GENERAL_ERROR_DONGLE_BACKUP_FAILED_READ = "2";
	String ZWAVE_GENERAL_ERROR_DONGLE_BACKUP_FAILED_WRITE_FILE = "3";
	String ZWAVE_GENERAL_ERROR_DONGLE_RESTORE_FAILED = "4";
	String ZWAVE_GENERAL_ERROR_DONGLE_RESTORE_FAILED_BUSY = "1";
	String ZWAVE_GENERAL_ERROR_DONGLE_RESTORE_FAILED_NO_BACKUP = "2";
	String ZWAVE_GENERAL_ERROR_DONGLE_RESTORE_FAILED_BAD_BACKUP = "3";
	String ZWAVE_GENERAL_ERROR_DONGLE_RESTORE_FAILED_RESET_FAILED = "4";
	String ZWAVE_GENERAL_ERROR_DONGLE_RESTORE_FAILED_WRITE_DATA = "5";


	/**
	 * Pairs an event type string with a numeric value.
	 */
	public static class Info
	{
		String eventType;
		Integer value;

		@Override
		public String toString()
		{
			return "Info: type=" + eventType + ", val=" + value + "\"";
		}
	};
	
	/**
	 * Discovery status carries one of the ZWAVE_DISCOVERY_STATUS_* detail codes.
	 */
	void onDiscoveryStatus(UDProxyDevice p, String discoveryStatus);
	/**
	 * details carries a third-level reason for the backup- and restore-failure errors.
	 */
	void onGeneralError(UDProxyDevice p, String error, String details);
	void onGeneralStatus(UDProxyDevice p, String status, String value);
	void onDongleUpdated(UDProxyDevice p, ZWaveValues.Dongle dongle);
	void onConnectionEvent(UDProxyDevice p, boolean connected);
	void onEnabledEvent(UDProxyDevice p, boolean enabled);

}
