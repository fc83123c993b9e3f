package com.telrenix.device.model.elk;

import com.telrenix.upnp.UDProxyDevice;

/**
 * Told of the security panel's events (the device's "_19" events), as UDElkEventProcessor decodes
 * them.
 */
public interface IUDElkEventListener {

	/**
	 * The attributes of an area, zone, keypad, output or thermostat event; those the event lacks
	 * are null.
	 */
	public static class Info {
		public String eventType;
		/**
		 * These are Integer rather than int so that a number the event lacks stays null instead of
		 * 0. valueScalePercent is an int and is 0 when unset.
		 */
		public Integer areaNum;
		public Integer zoneNum;
		public Integer outputNum;
		public Integer keypadNum;
		public Integer tstatNum;
		public Integer keyNum;
		public Integer value;
		/** value = reading * valueScalePercent / 100 */
		public int valueScalePercent;
	}

	public void onTopologyChanged(UDProxyDevice dev);

	public void onConnectionEvent(UDProxyDevice dev, boolean connected);

	public void onEnabledEvent(UDProxyDevice dev, boolean enabled);

	public void onAreaEvent(UDProxyDevice dev, String code, Info info);

	public void onZoneEvent(UDProxyDevice dev, String code, Info info);

	public void onKeypadEvent(UDProxyDevice dev, String code, Info info);

	public void onOutputEvent(UDProxyDevice dev, String code, Info info);

	public void onThermostatEvent(UDProxyDevice dev, String code, Info info);
}
