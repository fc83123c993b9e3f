package com.telrenix.device.model;

/**
 * A device type the user can pick when adding a node.
 */
public interface DeviceTypeInfo {

	/**
	 * @return the type as sent to the device, or null to let the device discover it
	 */
	public String getUDML();
}
