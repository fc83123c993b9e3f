/*
 * Declares the string codes carried by device event callbacks and a listener whose callbacks all
 * have empty default bodies. Codes that start with an underscore name an event type, and the plain
 * codes listed after each one are the actions used with that event. Because action values such as
 * "0", "1" and "2" recur in several groups, an action code identifies something only together with
 * its event code. All codes are Strings, so they must be compared with equals rather than ==. A
 * callback that is not overridden simply ignores the event.
 */
package com.telrenix.device.model;

import com.nanoxml.XMLElement;
import com.telrenix.common.properties.UDProperty;
import com.telrenix.upnp.UDIEventProcessor;
import com.telrenix.upnp.UDProxyDevice;

/**
 * Interface for an object to be noticed when a model changes; a listener overrides the calls it
 * needs.
 * @see UDProxyDevice
 * 
 */

public interface IModelChangeListener {
	/** UD Event CallBack Events: */
	public static final String UD_CLIENT_HEART_BEAT_EVENT = "_0";
	/**
	 * Codes listed after this one, up to the next underscore code, are its actions.
	 */
	public static final String UD_TRIGGER_UPDATED_EVENT = "_1";
	/**
	 * Also the same value as the time, busy and internet "0" actions, so check the event code
	 * first.
	 */
	public static final String UD_TRIGGER_EVENT_STATUS = "0";
	public static final String UD_TRIGGER_EVENT_GET_STATUS = "1";
	public static final String UD_TRIGGER_EVENT_KEY_CHANGED = "2";
	public static final String UD_TRIGGER_EVENT_INFO_STRING = "3";
	public static final String UD_TRIGGER_EVENT_LEARN_IR = "4";
	public static final String UD_TRIGGER_EVENT_SCHEDULE = "5";
	public static final String UD_TRIGGER_EVENT_VAR_STATUS = "6";
	public static final String UD_TRIGGER_EVENT_VAR_INIT = "7";
	/** UD Event CallBack Events: */
	public static final String UD_DEVICE_SPECIFIC_EVENT = "_2";		//Triggered when device sends a callback when during a command
	/**
	 * The node, group, folder, discovery and network actions below are two-letter codes, unlike
	 * the numeric actions of the other groups.
	 */
	public static final String UD_NODES_UPDATED_EVENT = "_3";		//System has a node updated notification =>All nodes have been refreshed 

	/**
	 * Node actions: each is a distinct two-letter value within this group.
	 */
	public static final String UD_NODE_RENAMED_ACTION = "NN";
	public static final String UD_NODE_REMOVED_ACTION = "NR";
	public static final String UD_NODE_ADDED_ACTION = "ND";
	public static final String UD_NODE_REVISED_ACTION = "RV";
	public static final String UD_NODE_IN_ERROR_ACTION = "NE";
	public static final String UD_NODE_CLEAR_ERROR_ACTION = "CE";
	public static final String UD_NODE_ENABLED_ACTION = "EN";
	public static final String UD_NODE_PARENT_CHANGED_ACTION = "PC";
	public static final String UD_NODE_HAS_PENDING_DEVICE_WRITES_ACTION = "WH";
	public static final String UD_NODE_WRITING_TO_DEVICE_ACTION = "WD";
	public static final String UD_NODE_POWER_INFO_CHANGED_ACTION = "PI";
	public static final String UD_NODE_DEVICE_ID_CHANGED = "DI";
	public static final String UD_NODE_SUPPORTED_TYPE_INFO_CHANGED = "NI";
	public static final String UD_NODE_LINK_UPDATED = "LU";
	public static final String UD_NODE_DEVICE_PROPERTY_CHANGED = "DP";

	/**
	 * Group and membership actions; MV, CL and RG concern a node's place in a group.
	 */
	public static final String UD_GROUP_RENAMED_ACTION = "GN";
	public static final String UD_GROUP_REMOVED_ACTION = "GR";
	public static final String UD_GROUP_ADDED_ACTION = "GD";
	public static final String UD_NODE_MOVED_ACTION = "MV";
	public static final String UD_NODE_CHANGE_LINK_ACTION = "CL";
	public static final String UD_NODE_REMOVED_FROM_GROUP_ACTION = "RG";

	/**
	 * Folder actions use the same rename, remove, add letter pattern as nodes and groups.
	 */
	public static final String UD_FOLDER_RENAMED_ACTION = "FN";
	public static final String UD_FOLDER_REMOVED_ACTION = "FR";
	public static final String UD_FOLDER_ADDED_ACTION = "FD";

	/**
	 * Start and completion of node discovery form a pair.
	 */
	public static final String UD_DISCOVERING_NODES_ACTION = "SN";
	public static final String UD_DISCOVERING_NODES_COMPLETE_ACTION = "SC";

	public static final String UD_NETWORK_RENAMED_ACTION = "WR";
	
	/** UD Event CallBack Events: */
	public static final String UD_SYS_CONFIG_UPDATED_EVENT = "_4";		//System has been updated.
	
	/**
	 * Actions for the system configuration event.
	 */
	public static final String UD_TIME_CHANGED_ACTION = "0";		//xml contains time_config
	public static final String UD_TIME_CONFIG_CHANGED_ACTION = "1";	//changed time config for a device
	public static final String UD_NTP_SETTINGS_UPDATED_ACTION = "2";
	public static final String UD_NOTIFICATION_SETTINGS_UPDATED_ACTION = "3";
	public static final String UD_NTP_COMM_FAILED_ACTION = "4";
	public static final String UD_BATCH_MODE_CHANGED_ACTION = "5";
	public static final String UD_BATTERY_DEVICE_WRITE_MODE_CHANGED_ACTION = "6";

	/** UD Event CallBack Events: */
	public static final String UD_SYSTEM_BUSY_EVENT = "_5";		//status for isBusy

	/**
	 * Busy-state actions; "0" is the not-busy state, matching the trailing comment on the event
	 * code.
	 */
	public static final String UD_SYSTEM_IS_NOT_BUSY_ACTION = "0";	//false
	public static final String UD_SYSTEM_IS_BUSY_ACTION = "1";
	public static final String UD_SYSTEM_IS_IDLE_ACTION = "2";
	public static final String UD_SYSTEM_IS_IN_SAFE_MODE_ACTION = "3";

	/** UD Event CallBack Events: */
	public static final String UD_INTERNET_ACCESS_EVENT = "_6";		//xml contains a UDInternetAccessInfo tag and status

	/**
	 * Internet access has three states: disabled, enabled and failed.
	 */
	public static final String UD_INTERNET_ACCESS_DISABLED_ACTION = "0";
	public static final String UD_INTERNET_ACCESS_ENABLED_ACTION = "1";
	public static final String UD_INTERNET_ACCESS_FAILED_ACTION = "2";


	/** UD Event CallBack Events: */
	public static final String UD_PROGRESS_UPDATED_EVENT = "_7";		//progress of UPD - discover - download
	/**
	 * The only action listed for the progress event.
	 */
	public static final String UD_PROGRESS_EVENT_UPDATE = "1";

	/** UD Event CallBack Events: */
	public static final String UD_LINKER_EVENT = "_20";					//Triggered when linker changes the status of a UPD device

	/**
	 * Actions for the linker event.
	 */
	public static final String UD_LINKER_EVENT_DEVICE_STATUS = "1";
	public static final String UD_LINKER_EVENT_CLEAR = "2";

	public static final String UD_SYS_UPGRADE_EVENT = "_26";			//alert when an upgrade is available 
	/**
	 * Upgrade actions start at "1"; no "0" is defined for this event.
	 */
	public static final String UD_SYS_UPGRADE_ACTIVE = "1";	//upgrade is active. all the update URLs are sent
	public static final String UD_SYS_UPGRADE_INACTIVE = "2";
	public static final String UD_SYS_UPGRADE_AVAILABLE = "3";
	public static final String UD_SYS_UPGRADE_REBOOT = "4";

	/** The method indicating that a model has changed */
	public default void onModelChanged (UDProxyDevice device, UDControl uom, Object value, UDNode node) {}

	/**
	 * The same change with the unit, precision and text of the value; the control point calls both
	 * forms for each change.
	 */
	public default void onModelChanged(UDProxyDevice device, UDIEventProcessor.Info info, UDControl control, Object value, UDNode node) {}

	/**
	 * Receives only the device, no schedule data.
	 */
	public default void onSchedulesUpdated(UDProxyDevice device) {}

	public default void onDeviceOffLine(UDProxyDevice device) {}
	public default void onDeviceOnLine(UDProxyDevice device) {}
	public default void onNewDevice(UDProxyDevice device) {}
	/**
	 * Receives the raw response text and the notify type as plain Strings, with no parsed XML.
	 */
	public default void onInternetAccessUpdated(UDProxyDevice proxyDevice, String responseXML, String notifyType) {}

	/**
	 * Receives both the raw response text and its parsed XMLElement, so a listener need not parse
	 * again.
	 */
	public default void onDeviceSpecific(UDProxyDevice proxyDevice, String responseXML, String notifyType, XMLElement xml) {}

	public default void onProgress(UDProxyDevice proxyDevice, String responseXML, XMLElement xml) {}

	public default void onLinkerEvent(UDProxyDevice proxyDevice, String responseXML, XMLElement xml) {}

	/**
	 * Gets the notify type, so it can tell the trigger actions apart, plus the parsed XML.
	 */
	public default void onTriggerStatus(UDProxyDevice proxyDevice, String notifyType, XMLElement xml) {}

	public default void onDiscoveringNodes(UDProxyDevice proxyDevice) {}

	public default void onNodeDiscoveryStopped(UDProxyDevice proxyDevice) {}

	/**
	 * The new name arrives as a plain String.
	 */
	public default void onNetworkRenamed(UDProxyDevice proxyDevice, String name) {}

	public default void onNewNode(UDProxyDevice proxyDevice, UDNode node) {}

	public default void onNodeRevised(UDProxyDevice proxyDevice, UDNode node) {}

	public default void onNodeRenamed(UDProxyDevice proxyDevice, UDNode node) {}

	/**
	 * Only the removed node's id is passed, so a listener needing more than the id must keep its
	 * own record of the node.
	 */
	public default void onNodeRemoved(UDProxyDevice proxyDevice, String nodeId) {}

	public default void onNodeDeviceIdChanged(UDProxyDevice proxyDevice, UDNode node) {}

	/**
	 * Receives the raw response only; any node must be found from that text.
	 */
	public default void onNodeSupportedTypeInfoChanged(UDProxyDevice proxyDevice, String responseXML) {}

	/**
	 * All four arguments are Strings rather than model objects.
	 */
	public default void onNodeLinkUpdated(UDProxyDevice proxyDevice, String link, String node, String parentNode) {}

	/**
	 * Takes a node id String instead of a UDNode.
	 */
	public default void onNodeDefChanged(UDProxyDevice proxyDevice, String nodeId) {}
 
	public default void onNodeError(UDProxyDevice proxyDevice, UDNode node) {}

	public default void onNodeErrorCleared(UDProxyDevice proxyDevice, UDNode node) {}

	/**
	 * The boolean gives the new enabled state, so one callback serves both enable and disable.
	 */
	public default void onNodeEnabled(UDProxyDevice proxyDevice, UDNode node, boolean enabled) {}

	/**
	 * Receives two nodes: the first named node and the child whose parent changed.
	 */
	public default void onNodeParentChanged(UDProxyDevice proxyDevice, UDNode node, UDNode childNode) {}

	/**
	 * The boolean carries the current state, so the same callback reports both set and cleared.
	 */
	public default void onNodeHasPendingDeviceWrites(UDProxyDevice proxyDevice, UDNode node, boolean status) {}

	public default void onNodeIsWritingToDevice(UDProxyDevice proxyDevice, UDNode node, boolean status) {}

	/**
	 * The property type is wildcarded, so the value type must be checked before use.
	 */
	public default void onNodeDevicePropertyChanged(UDProxyDevice proxyDevice, UDNode node, UDProperty<?> property) {}

	public default void onNodeDevicePropertiesRefreshed(UDProxyDevice proxyDevice, UDNode node) {}

	/**
	 * Receives only the device, with no node argument.
	 */
	public default void onNodeDevicePropertiesRefreshedComplete(UDProxyDevice proxyDevice) {}

	public default void onNewGroup(UDProxyDevice proxyDevice, UDGroup group) {}

	public default void onGroupRenamed(UDProxyDevice proxyDevice, UDGroup group) {}

	/**
	 * Like node removal, only the group id String is passed.
	 */
	public default void onGroupRemoved(UDProxyDevice proxyDevice, String groupId) {}

	public default void onNodeRemovedFromGroup(UDProxyDevice proxyDevice, UDNode node, UDGroup group) {}

	/**
	 * The char code is passed through unexplained; a listener should compare it only against
	 * values it already knows.
	 */
	public default void onNodeMoved(UDProxyDevice proxyDevice, UDNode node, UDGroup group,	char code) {}

	public default void onNewFolder(UDProxyDevice proxyDevice, UDFolder folder) {}

	public default void onFolderRenamed(UDProxyDevice proxyDevice, UDFolder folder) {}

	/**
	 * Receives the folder as a String rather than a UDFolder.
	 */
	public default void onFolderRemoved(UDProxyDevice proxyDevice, String folder) {}

	public default void onNodeToGroupRoleChanged(UDProxyDevice proxyDevice, UDNode node, UDGroup group, char code) {}

	public default void onSystemStatus(UDProxyDevice proxyDevice, String responseXML) {}

	/**
	 * Receives the raw response text together with its parsed XMLElement.
	 */
	public default void onSystemConfigChanged(UDProxyDevice proxyDevice, String responseXML, XMLElement xml) {}

	public default void onNodePowerInfoChanged(UDProxyDevice proxyDevice, UDNode node) {}

	/**
	 * Receives the raw response only, as text.
	 */
	public default void onUpgradeStatus(UDProxyDevice proxyDevice, String responseXML) {}
}
