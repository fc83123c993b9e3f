package com.telrenix.chart;

/**
 * A kind of value that can be charted: a numeric control, by its label, and its unit.
 */
public class UDChartCategory {
	private final String label;
	private final String unit;

	public UDChartCategory(String label, String unit) {
		this.label = label;
		this.unit = unit;
	}

	public String getLabel() {
		return label;
	}

	public String getUnit() {
		return unit;
	}
}
