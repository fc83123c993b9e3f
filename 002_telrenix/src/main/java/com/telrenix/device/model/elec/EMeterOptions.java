package com.telrenix.device.model.elec;

import com.telrenix.device.model.UDNode;

/**
 * What the device does on a smart meter event (metering, price, load control, message): on or
 * off, the condition (a threshold or an index, its meaning is the event's), notify the user,
 * change thermostat setpoints by an offset, run a scene (its address), confirm (opt in), revert.
 */
public class EMeterOptions {

	/**
	 * One file per event kind: metering, price, load control and message.
	 */
	public static final String EMETER_METER_OPTIONS_CONFIG_FILE = "/CONF/AMIMETER.CFG";
	public static final String EMETER_PRICE_OPTIONS_CONFIG_FILE = "/CONF/AMIPRICE.CFG";
	public static final String EMETER_DRLC_OPTIONS_CONFIG_FILE = "/CONF/AMIDRLC.CFG";
	public static final String EMETER_MESSAGE_OPTIONS_CONFIG_FILE = "/CONF/AMIMSG.CFG";

	public static final int EMETER_DEFAULT_NOTIFICATION_ID = 0;

	public boolean enabled = false;
	/**
	 * Its meaning depends on the event, either a threshold or an index.
	 */
	public String condition = null;
	public boolean notify = false;
	public String setpointOffset = null;
	public String scene = null;
	public boolean confirm = false;
	/**
	 * The full constructor takes no revert, so it stays false there.
	 */
	public boolean revert = false;
	public int notificationId = EMETER_DEFAULT_NOTIFICATION_ID;

	public EMeterOptions() {
	}

	public EMeterOptions(String udml) {
		ConfigFields.parse(udml, this);
	}

	/**
	 * @param setpointOffset the offset (any object, as text), or null for none
	 * @param scene the scene to run, or null for none
	 */
	public EMeterOptions(boolean enabled, String condition, boolean notify, Object setpointOffset, UDNode scene,
			boolean confirm, int notificationId) {
		this.enabled = enabled;
		this.condition = condition;
		this.notify = notify;
		// Kept as text, e.g. an Integer 2 gives "2" and a Double -1.5 gives "-1.5".
		this.setpointOffset = setpointOffset == null ? null : setpointOffset.toString();
		// Only the scene's address is kept.
		this.scene = scene == null ? null : scene.address;
		this.confirm = confirm;
		this.notificationId = notificationId;
	}

	public String toUDML() {
		// Written by the same ConfigFields writer as EMeterConfig, under the tag EMeterOptions.
		return ConfigFields.toDIML("EMeterOptions", this).toString();
	}
}
