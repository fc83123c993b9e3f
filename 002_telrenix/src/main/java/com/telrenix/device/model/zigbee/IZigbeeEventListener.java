package com.telrenix.device.model.zigbee;

/**
 * Told when the state of the device's Zigbee network changes.
 */
public interface IZigbeeEventListener {
	/**
	 * Receives the parsed report, node list included.
	 */
	public void onNetworkStatusChanged(ZigbeeNetwork network);
}
