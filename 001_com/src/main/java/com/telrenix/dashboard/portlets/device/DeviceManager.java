/*
 * Holds the one process-wide device driver in a static field; get returns null until set is
 * called.
 */
package com.telrenix.dashboard.portlets.device;

public class DeviceManager {

	private static IDeviceDriver deviceDriver = null;
	
	public static void setDeviceDriver (IDeviceDriver deviceDriver) {
		DeviceManager.deviceDriver = deviceDriver;
	}
	
	public static IDeviceDriver getDeviceDriver () {
		return DeviceManager.deviceDriver;
	}
	
	
}
