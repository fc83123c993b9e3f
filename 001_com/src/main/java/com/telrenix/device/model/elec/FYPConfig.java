package com.telrenix.device.model.elec;

/**
 * The settings of the Flex Your Power (Flex Alert) client of the device: on or off, the server
 * and how often it is asked.
 */
public class FYPConfig {

	public static final String FYP_CONFIG_FILE = "/CONF/FYP.CFG";

	/** the default server; none is known here, so the user enters it */
	public static final String FLEX_YOUR_POWER_URL = "";

	public boolean Enabled = false;
	/**
	 * A null URL is left out of the file, and reading that file back leaves it null.
	 */
	public String URL = null;
	/** in seconds */
	public int PollingInterval = 60;

	/**
	 * Missing elements keep the defaults: off, no URL and 60 seconds.
	 */
	public FYPConfig(String diml) {
		ConfigFields.parse(diml, this);
	}

	public FYPConfig(String url, int pollingInterval, boolean enabled) {
		URL = url;
		PollingInterval = pollingInterval;
		Enabled = enabled;
	}

	public StringBuffer toDIML() {
		return ConfigFields.toDIML("FYP", this);
	}
}
