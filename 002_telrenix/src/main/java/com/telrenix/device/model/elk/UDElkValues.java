package com.telrenix.device.model.elk;

/**
 * The state of the security panel as the device reports it; one instance, made at start.
 */
public class UDElkValues {

	private static UDElkValues instance = null;

	private UDElkValues() {
	}

	public static synchronized UDElkValues getInstance() {
		if (instance == null)
			instance = new UDElkValues();
		return instance;
	}
}
