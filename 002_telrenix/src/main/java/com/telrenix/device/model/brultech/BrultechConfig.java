/*
 * Parses the monitor's configuration answer once, in the constructor, into fixed fields. These are
 * the real-time interval, the trigger and up to three Sensor records of type and range. The
 * getters hand them out unchanged.
 */
package com.telrenix.device.model.brultech;

import com.nanoxml.XMLElement;
import com.telrenix.common.UDUtil;

/**
 * A Brultech monitor's configuration, as answered to EMonitorCommands.getConfigCommand:
 * <config><interval type="1">S</interval><trigger>T</trigger><ct index="1" type="T" range="R"/>
 * <ct index="2" .../><pt index="1" .../></config>. A clamp or probe not listed reads as null.
 */
public class BrultechConfig {

	public static class Sensor {
		private final int type;
		private final int range;

		Sensor(XMLElement e) {
			// Both values come from attributes of the ct or pt element, with 0 given to
			// parseInteger as the fallback.
			type = UDUtil.parseInteger(e.getProperty("type"), 0);
			range = UDUtil.parseInteger(e.getProperty("range"), 0);
		}

		public int getType() {
			return type;
		}

		public int getRange() {
			return range;
		}
	}

	private int realTimeInterval;
	private int trigger;
	/**
	 * A field stays null when the answer lists no such element; a ct index other than 1 or 2 is
	 * ignored.
	 */
	private Sensor ct1, ct2, pt;

	public BrultechConfig(String xml) throws Exception {
		XMLElement root = new XMLElement();
		root.parseString(xml);
		for (Object o : root.getChildren()) {
			XMLElement e = (XMLElement) o;
			String tag = e.getTagName();
			// An element without an index attribute counts as index 1, so a bare ct element fills
			// ct1.
			String index = e.getProperty("index", "1");
			// Only the interval of type 1 is kept. Tag names match in any case, and a repeated
			// element overwrites the earlier one.
			if (tag.equalsIgnoreCase("interval") && "1".equals(e.getProperty("type")))
				realTimeInterval = UDUtil.parseInteger(e.getContents(), 0);
			else if (tag.equalsIgnoreCase("trigger"))
				trigger = UDUtil.parseInteger(e.getContents(), 0);
			else if (tag.equalsIgnoreCase("ct") && index.equals("1"))
				ct1 = new Sensor(e);
			else if (tag.equalsIgnoreCase("ct") && index.equals("2"))
				ct2 = new Sensor(e);
			else if (tag.equalsIgnoreCase("pt") && index.equals("1"))
				pt = new Sensor(e);
		}
	}

	public int getRealTimeInterval() {
		return realTimeInterval;
	}

	public int getTrigger() {
		return trigger;
	}

	public Sensor getCt1() {
		return ct1;
	}

	public Sensor getCt2() {
		return ct2;
	}

	public Sensor getPt() {
		return pt;
	}
}
