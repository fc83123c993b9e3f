package com.telrenix.device.model.elec.oadr;

import com.nanoxml.XMLElement;

/**
 * A length of time of an event or interval: <duration><value>15</value><unit>min</unit></duration>.
 */
public class EiDuration {

	/**
	 * The value alone gives no length; it is counted in unit, so 15 with min is 15 minutes.
	 */
	private int value = 0;
	private String unit = null;

	public EiDuration(XMLElement e) {
		value = EiEvents.number(e, "value");
		unit = EiEvents.text(e, "unit");
	}

	public int getValue() {
		return value;
	}

	public String getUnit() {
		return unit;
	}
}
