package com.telrenix.device.model;

/**
 * Told when the device's link to the security panel comes up or goes down.
 */
public interface ISecuritySystemChangeListener {

	public void onSecuritySystemConnected();

	public void onSecuritySystemDisconnected();
}
