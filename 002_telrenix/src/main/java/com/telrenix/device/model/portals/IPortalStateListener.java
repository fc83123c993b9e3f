package com.telrenix.device.model.portals;

/**
 * Told when the device's link to a portal changes.
 */
public interface IPortalStateListener {
	public void onPortalStateChanged(PortalStatus status);
}
