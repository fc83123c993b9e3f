package com.telrenix.device.model.elec;

/**
 * The settings of the energy meter the device reads (ElectricityConfigPanel): on or off, the meter
 * type, its URL and how often it is read.
 */
public class ElectricityMeterConfig {

	public static final String ELECTRICITY_METER_CONFIG_FILE = "/CONF/EMETER.CFG";

	/**
	 * These are static, so toDIML does not write them; only Type, holding one of them, is stored.
	 */
	public static final int UDI_MOD_BRULTECH_ELECT_METER = 1;
	public static final int UDI_MOD_ZIGBEE_BRULTECH_ELECT_METER = 2;
	public static final int UDI_MOD_CURR_COST_ELECT_METER = 3;

	public boolean Enabled = false;
	public String URL = null;
	/** in seconds */
	public int PollingInterval = 60;
	public int Type = UDI_MOD_BRULTECH_ELECT_METER;

	/**
	 * Missing elements keep the defaults above: off, no URL, 60 seconds and the first meter type.
	 */
	public ElectricityMeterConfig(String diml) {
		ConfigFields.parse(diml, this);
	}

	public ElectricityMeterConfig(String url, int pollingInterval, boolean enabled, int type) {
		URL = url;
		PollingInterval = pollingInterval;
		Enabled = enabled;
		Type = type;
	}

	public StringBuffer toDIML() {
		return ConfigFields.toDIML("ElectricityMeter", this);
	}
}
