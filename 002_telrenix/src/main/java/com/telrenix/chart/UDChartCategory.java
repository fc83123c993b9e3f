package com.telrenix.chart;

/**
 * A kind of value that can be charted: a numeric control (filed by the caller under its label) and
 * its unit.
 */
public class UDChartCategory {
	private final String unit;

	public UDChartCategory(String label, String unit) {
		this.unit = unit;
	}

	/**
	 * The unit exactly as passed in, with no trimming or checking.
	 */
	public String getUnit() {
		return unit;
	}
}
