package com.telrenix.device.model.climate;

import com.telrenix.device.model.UDValue;

/**
 * One reading the device reports (weather, energy): its value and unit, shown as a line or a
 * table row of the status panes.
 */
public class Observation {

	private final String value;
	private final String unit;

	/**
	 * @param unit the unit, or null for none
	 */
	public Observation(String value, String unit) {
		this.value = value;
		// An empty unit counts as none, so toString adds no trailing space.
		this.unit = unit == null || unit.length() == 0 ? null : unit;
	}

	public String getValue() {
		return value;
	}

	/**
	 * @return the value and its unit, e.g. "72.5 °F"
	 */
	@Override
	public String toString() {
		return unit == null ? value : value + " " + unit;
	}

	/**
	 * @return "label: value unit" and a line break, the label in the colour
	 */
	public String toString(String color, String label) {
		return toString(color, label, "<br>");
	}

	/**
	 * @param separator what follows the value (HTML)
	 */
	public String toString(String color, String label, String separator) {
		// E.g. color "red", label "Temp" and separator "<br>" give <font color="red">Temp</font>:
		// 72.5 °F<br>.
		return String.format("<font color=\"%s\">%s</font>: %s%s", color, label, toString(), separator);
	}

	public String toHtmlTableRow(String bgColor, String fgColor, String label) {
		return UDValue.toHtmlTableRow(toString(), bgColor, fgColor, label);
	}
}
