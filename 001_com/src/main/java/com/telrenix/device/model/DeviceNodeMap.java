/*
 * Pairs a device with a node address.
 */
package com.telrenix.device.model;

import com.telrenix.upnp.UDProxyDevice;

/**
 * Which node of which device a grid row shows.
 */
public class DeviceNodeMap {

	public UDProxyDevice device;
	public String address;

	public DeviceNodeMap(UDProxyDevice device, String address) {
		this.device = device;
		this.address = address;
	}

	public boolean equals(UDProxyDevice device, String address) {
		// The device must be the same object. A null address never matches.
		return this.device == device && this.address != null && this.address.equals(address);
	}

	public String toString() {
		return address;
	}
}
