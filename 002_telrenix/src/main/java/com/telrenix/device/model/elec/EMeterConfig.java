package com.telrenix.device.model.elec;

/**
 * The settings of the device's link with the utility's smart meter (AMI): on or off, how often it
 * is read, the link key (install code), the PAN ids and the channel mask (bit n+10 for channel
 * 11+n, see ZigbeeChannels).
 */
public class EMeterConfig {

	public static final String E_METER_CONFIG_FILE = "/CONF/AMI.CFG";

	public boolean Enabled = false;
	/** in seconds */
	public int PollingInterval = 60;
	public String LinkKey = null;
	public String panId = null;
	public String xPanId = null;
	/**
	 * Bit n+10 is channel 11+n, e.g. channel 15 is bit 14, value 16384.
	 */
	public int channels = 0;

	/**
	 * Field initializers run first, so the defaults above are in place before parsing.
	 */
	public EMeterConfig(String diml) {
		ConfigFields.parse(diml, this);
	}

	public EMeterConfig(Integer pollingInterval, String linkKey, String panId, String xPanId, int channels,
			boolean enabled) {
		// A null interval falls back to the 60 second default.
		PollingInterval = pollingInterval == null ? 60 : pollingInterval;
		LinkKey = linkKey;
		this.panId = panId;
		this.xPanId = xPanId;
		this.channels = channels;
		Enabled = enabled;
	}

	public StringBuffer toDIML() {
		return ConfigFields.toDIML("EMeter", this);
	}
}
