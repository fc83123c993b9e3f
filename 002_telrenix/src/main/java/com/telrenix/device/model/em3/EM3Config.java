package com.telrenix.device.model.em3;

import com.nanoxml.XMLElement;
import com.telrenix.common.UDUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * An EM3 monitor's configuration, as answered to EMonitorCommands.getConfigCommand:
 * <config><option type="T">V</option>...<interval type="T">S</interval>...<realtime>true</realtime></config>,
 * with the same option and interval codes the commands set. Missing values read as 0.
 */
public class EM3Config {

	/**
	 * The pulse count factor is sent and kept as the factor times this divider.
	 */
	public static final int UD_DEFAULT_EMON_PULSE_DIVIDER = 1000;

	/**
	 * Keys are the type attributes as text. When an option type repeats, the last one wins.
	 */
	private final Map<String, Integer> options = new HashMap<String, Integer>();
	private final Map<String, Integer> intervals = new HashMap<String, Integer>();
	private boolean realtime;

	/**
	 * A text that does not parse throws from here.
	 */
	public EM3Config(String xml) throws Exception {
		XMLElement root = new XMLElement();
		root.parseString(xml);
		// Only direct children of the root are read.
		for (Object o : root.getChildren()) {
			XMLElement e = (XMLElement) o;
			if (e.getTagName().equalsIgnoreCase("option"))
				options.put(e.getProperty("type"), UDUtil.parseInteger(e.getContents(), 0));
			else if (e.getTagName().equalsIgnoreCase("interval"))
				intervals.put(e.getProperty("type"), UDUtil.parseInteger(e.getContents(), 0));
			else if (e.getTagName().equalsIgnoreCase("realtime"))
				realtime = "true".equalsIgnoreCase(e.getContents());
		}
	}

	private static int get(Map<String, Integer> m, int type) {
		// Type 2 is looked up as "2". An absent type, or contents that were not a number, give 0.
		Integer v = m.get(String.valueOf(type));
		return v == null ? 0 : v;
	}

	public boolean isDebug() {
		return get(options, 2) != 0;
	}

	public boolean isRealtime() {
		return realtime;
	}

	public boolean isKyzMode() {
		return get(options, 3) != 0;
	}

	/**
	 * "C" when option 1 holds 4 (the value setTempUnit sends for Celsius), else "F".
	 */
	public String getTempUnit() {
		// Any other value, 0 included, reads as F.
		return get(options, 1) == 4 ? "C" : "F";
	}

	public int getPowerReportInterval() {
		return get(intervals, 1);
	}

	public int getVoltageReportInterval() {
		return get(intervals, 2);
	}

	public int getTempReportInterval() {
		return get(intervals, 3);
	}

	public int getPulseReportInterval() {
		return get(intervals, 4);
	}

	public int getPowerStorageInterval() {
		return get(intervals, 5);
	}

	public int getPulseStorageInterval() {
		return get(intervals, 6);
	}

	/**
	 * Option 4 over the divider: 1500 gives 1.5.
	 */
	public double getPulseCountFactor() {
		return get(options, 4) / (double) UD_DEFAULT_EMON_PULSE_DIVIDER;
	}
}
