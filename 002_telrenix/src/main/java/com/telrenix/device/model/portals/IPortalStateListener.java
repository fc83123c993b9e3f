package com.telrenix.device.model.portals;

/**
 * Told when the device's link to a portal or its portal accounts change: the device sends the portal
 * state event, whose eventInfo is the status (as /rest/portal/status gives it).
 */
public interface IPortalStateListener {
	public static final String PORTAL_STATE_EVENT = "_23";

	/**
	 * The status carries both flags, so a listener gets connected and registered together.
	 */
	public void onPortalStateChanged(PortalStatus status);
}
