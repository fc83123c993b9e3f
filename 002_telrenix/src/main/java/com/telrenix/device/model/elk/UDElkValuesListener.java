package com.telrenix.device.model.elk;

/**
 * Told of changes of the security panel's values; a listener overrides the calls it needs. A
 * change gives the value as now held and a copy of it as it was (null for a new one).
 */
public class UDElkValuesListener {

	/**
	 * Calls come on the thread that took the event, after the values' lock is released. A listener
	 * added late gets this call on the Swing thread.
	 */
	public void onTopologyChanged() {
	}

	public void onConnectionEvent(boolean connected) {
	}

	public void onEnabledEvent(boolean enabled) {
	}

	public void onAreaChanged(UDElkValues.Area area, UDElkValues.Area old) {
	}

	public void onZoneChanged(UDElkValues.Zone zone, UDElkValues.Zone old) {
	}

	public void onKeypadChanged(UDElkValues.Keypad keypad, UDElkValues.Keypad old) {
	}

	public void onOutputChanged(UDElkValues.Output output, UDElkValues.Output old) {
	}

	public void onThermostatChanged(UDElkValues.Thermostat tstat, UDElkValues.Thermostat old) {
	}
}
