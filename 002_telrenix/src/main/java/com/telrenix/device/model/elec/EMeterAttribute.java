package com.telrenix.device.model.elec;

/**
 * One metering attribute of the meter, by name.
 */
public class EMeterAttribute {

	/**
	 * The attribute's name as the meter reports it; null until set.
	 */
	public String attribute;
}
