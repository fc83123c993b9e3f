package com.telrenix.device.model.elec;

/**
 * The time of the meter.
 */
public class EMeterTime {

	/** NTP seconds, as text */
	public String utcTime;
	/**
	 * localTime is text too; nothing here converts between the two.
	 */
	public String localTime;
	public boolean isSynchronized;
}
