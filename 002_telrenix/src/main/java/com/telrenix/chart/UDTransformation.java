package com.telrenix.chart;

/**
 * Rewrites a logged value before it is read as a number: a value that is from becomes to, and a
 * value that ends with from (a unit) has it replaced by to. ("%", " ") turns "50%" into "50 ",
 * ("NA", "-1") turns "NA" into "-1" and leaves "NAME" alone.
 */
public class UDTransformation {
	private final String from;
	private final String to;

	public UDTransformation(String from, String to) {
		this.from = from;
		this.to = to;
	}

	public String apply(String value) {
		String t = value.trim();
		// Compared trimmed, so " NA " also becomes to.
		if (t.equals(from))
			return to;
		if (t.endsWith(from))
			return t.substring(0, t.length() - from.length()) + to;
		// Without a match the original value comes back, surrounding spaces included.
		return value;
	}
}
