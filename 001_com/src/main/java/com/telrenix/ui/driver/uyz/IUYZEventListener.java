/*
 * Contract for receiving the driver's status events, plus the string codes that identify them. A
 * group code from "1" to "9" selects the kind of event. Sub-codes inside each group restart at
 * "1", so a value such as "2" means something only together with its group. Each callback receives
 * the sending proxy device and the parts of the event its group carries.
 */
package com.telrenix.ui.driver.uyz;

import com.nanoxml.XMLElement;
import com.telrenix.upnp.UDProxyDevice;

public interface IUYZEventListener {
	/**
	 * Holds an event type and a numeric value in package-private fields; toString prints both for
	 * logging.
	 */
	class Info {
		String eventType;
		Integer value;
		@Override
		public String toString() {
			return "Info: type=" + eventType + ", val=" + value + "\"";
		}
	}
	final String UYZ_EVENT = "_25";
	
	//UD_Event
	 final String UYZ_SYSTEM_STATUS = "1";
	 /**
	  * Sub-codes of system status group "1". The enabled and connected sub-codes carry a 1 or 0
	  * result, while the listener methods for them take a boolean.
	  */
	 final String UYZ_SYSTEM_STATUS_IS_ENABLED = "1"; 			// result = enabled (1), disabled(0)
	 final String UYZ_SYSTEM_STATUS_IS_CONNECTED  = "2"; 		// result = connected (1), disconnected(0)
	 final String UYZ_SYSTEM_STATUS_DONGLE_UPDATED = "3";
	 
	 /**
	  * Group "2"; its seven sub-codes are discovery states, from inactive through controller
	  * reset.
	  */
	 final String UYZ_DISCOVERY_STATUS = "2" ; 
	 final String UYZ_DISCOVERY_STATUS_INACTIVE = "1" ; 
	 final String UYZ_DISCOVERY_STATUS_INCLUDE= "2" ; 
	 final String UYZ_DISCOVERY_STATUS_EXCLUDE = "3"; 
	 final String UYZ_DISCOVERY_STATUS_SEND_PRIMARY = "4"; 
	 final String UYZ_DISCOVERY_STATUS_RECV_PRIMARY = "5" ; 
	 final String UYZ_DISCOVERY_STATUS_REPLACE_NODE = "6"; 
	 final String UYZ_DISCOVERY_STATUS_RESETTING_CONTROLLER = "7"; 
	 
	 final String UYZ_GENERAL_STATUS = "3"; 
	 /**
	  * Group "4" nests three levels: the sub-code names the failure, and backup and restore
	  * failures carry a further reason. A backup that failed because the dongle was busy is
	  * therefore "3" then "1".
	  */
	 final String UYZ_GENERAL_ERROR = "4"; 
	 final String UYZ_GENERAL_ERROR_SECURE_INCLUSION_PREVENTED= 	 "1";
	 final String UYZ_GENERAL_ERROR_SECURE_INCLUSION_FAILED = "2";
	 final String UYZ_GENERAL_ERROR_DONGLE_BACKUP_FAILED = "3";
	 final String UYZ_GENERAL_ERROR_DONGLE_BACKUP_FAILED_BUSY = "1";
	 final String UYZ_GENERAL_ERROR_DONGLE_BACKUP_FAILED_READ = "2";
	 final String UYZ_GENERAL_ERROR_DONGLE_BACKUP_FAILED_WRITE_FILE = "3";
	 final String UYZ_GENERAL_ERROR_DONGLE_RESTORE_FAILED = "4";
	 final String UYZ_GENERAL_ERROR_DONGLE_RESTORE_FAILED_BUSY = "1";
	 final String UYZ_GENERAL_ERROR_DONGLE_RESTORE_FAILED_NO_BACKUP = "2";
	 final String UYZ_GENERAL_ERROR_DONGLE_RESTORE_FAILED_BAD_BACKUP = "3";
	 final String UYZ_GENERAL_ERROR_DONGLE_RESTORE_FAILED_RESET_FAILED = "4";
	 final String UYZ_GENERAL_ERROR_DONGLE_RESTORE_FAILED_WRITE_DATA = "5";

	 /**
	  * Group "5" lists the S2 process states.
	  */
	 final String UYZ_S2_PROCESS = "5";
	 final String UYZ_S2_PROCESS_INACTIVE = "1";
	 final String UYZ_S2_PROCESS_ACTIVE = "2";
	 final String UYZ_S2_PROCESS_WAITING_FOR_GRANTED_KEYS = "3";
	 final String UYZ_S2_PROCESS_WAITING_FOR_KEY_VERIFY = "4";
	 
	 final String UD_UYZ_OTA_FWUPGRADE_STATUS = "6";
	 final String UD_UYZ_OTA_FWUPGRADE_STATUS_INACTIVE = "1";
	 final String UD_UYZ_OTA_FWUPGRADE_STATUS_READING = "2";
	 final String UD_UYZ_OTA_FWUPGRADE_STATUS_UPGRADING = "3";
	 final String UD_UYZ_OTA_FWUPGRADE_STATUS_FRAGMENT = "4";
	 final String UD_UYZ_OTA_FWUPGRADE_STATUS_SUCCESS = "5"; 
	 final String UD_UYZ_OTA_FWUPGRADE_STATUS_FAILED = "6"; 
	 final String UD_UYZ_OTA_FWUPGRADE_STATUS_UNSUPPORTED_FILE_SIZE = "7"; 
	 final String UD_UYZ_OTA_FWUPGRADE_STATUS_UNSUPPORTED_FILE_FORMAT= "8"; 
	 final String UD_UYZ_OTA_FWUPGRADE_STATUS_ABANDONED = "9";
	 
	 /**
	  * Group "7" has two value sets that both reuse "1" to "3". One names the operation; the other
	  * gives its progress as started, success or failed.
	  */
	 final String UD_UYZ_BACKUP_RESTORE ="7";
	 final String UYZ_BACKUP_RESTORE_OPTIONS_UPDATED = "1" ;
	 final String UYZ_BACKUP = "2";
	 final String UYZ_BACKUP_OTHER = "3";
	 final String UYZ_RESTORE = "4";
	 final String UYZ_RESTORE_V5 = "5";
	 final String UYZ_PREPARE_MIGRATE_INFO = "6";
	 
	 final String UYZ_BACKUP_RESTORE_STARTED	= "1";
	 final String UYZ_BACKUP_RESTORE_SUCCESS	= "2";
	 final String UYZ_BACKUP_RESTORE_FAILED	= "3";

	 /**
	  * Group "8" states are idle or active.
	  */
	 final String UYZ_DEVICE_INTERVIEW ="8";
	 final String UYZ_DEVICE_INTERVIEW_STATUS_IDLE ="1";
	 final String UYZ_DEVICE_INTERVIEW_STATUS_ACTIVE="2";
	 
	 final String UYZ_BUTTON_DETECT ="9";
	 final String UYZ_BUTTON_DETECT_UNMAPPED_BUTTON_PRESS ="1";
	 
	void onConnectionEvent(UDProxyDevice fromDevice, boolean isConnected);
	void onEnabledEvent(UDProxyDevice fromDevice, boolean isEnabled);
	void onDongleUpdated(UDProxyDevice fromDevice, final UYZValues.Dongle newDongle);
	void onGeneralStatus(UDProxyDevice fromDevice, String status, final String nodeAddr) ;
	void onGeneralError(UDProxyDevice fromDevice, String value, String nodeAddr);
	void onDiscoveryStatus(UDProxyDevice fromDevice, String status);
	void onS2Process(UDProxyDevice fromDevice, String status, final XMLElement element);
	void onFirmwareUpgradeStatus(UDProxyDevice  fromDevice, String status, XMLElement element);
	void onBackupOptionsUpdated(UDProxyDevice  fromDevice, UYZValues.BackupOptions options);
	void onBackupRestoreStatus(UDProxyDevice  fromDevice, final String status, final String ver);
	void onPrepareMigrateInfo(UDProxyDevice  fromDevice, final String fileName);
	/**
	 * node is an int here, while other callbacks take the node address as a String.
	 */
	void onDeviceInterview(UDProxyDevice  fromDevice, int node, final String status);
	void onButtonDetect(UDProxyDevice  fromDevice, String nodeAddr, int ep, int channel, int pressType, int sceneId );
}
