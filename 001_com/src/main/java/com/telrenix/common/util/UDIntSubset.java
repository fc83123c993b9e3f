package com.telrenix.common.util;

import java.util.ArrayList;
import java.util.List;

/**
 * A set of integers written as ranges and single values, e.g. "0-5,7,10-12" (range separator "-",
 * list separator ","). A value may be negative: "-5--1" is -5 to -1.
 */
public class UDIntSubset {

	private final List<int[]> ranges = new ArrayList<int[]>();
	private final String rangeSep;
	private final String listSep;

	/**
	 * @throws IllegalArgumentException when the text is empty or a part is not a number or range
	 */
	public UDIntSubset(String subset, String rangeSep, String listSep) {
		this.rangeSep = rangeSep;
		this.listSep = listSep;
		if (subset == null || subset.trim().isEmpty())
			throw new IllegalArgumentException("empty subset");
		// Pattern.quote makes the list separator literal, so "." or "|" work as separators. split
		// drops trailing empty parts, so "1,2," reads as "1,2". An empty part inside the text, as
		// in "1,,2", fails to parse.
		for (String part : subset.split(java.util.regex.Pattern.quote(listSep))) {
			part = part.trim();
			// the range separator is searched after the first character, which may be a minus sign
			int ix = part.indexOf(rangeSep, 1);
			int lo, hi;
			try {
				if (ix < 0) {
					lo = hi = Integer.parseInt(part);
				} else {
					lo = Integer.parseInt(part.substring(0, ix).trim());
					hi = Integer.parseInt(part.substring(ix + rangeSep.length()).trim());
				}
			} catch (NumberFormatException e) {
				throw new IllegalArgumentException("invalid subset part [" + part + "]");
			}
			// A reversed range such as "5-3" is rejected rather than swapped.
			if (hi < lo)
				throw new IllegalArgumentException("invalid subset range [" + part + "]");
			ranges.add(new int[] { lo, hi });
		}
	}

	public boolean contains(int value) {
		for (int[] r : ranges)
			if (value >= r[0] && value <= r[1])
				return true;
		return false;
	}

	/**
	 * This is Integer.MAX_VALUE when there are no ranges. That happens for text made only of
	 * separators, such as ",".
	 */
	public int minValue() {
		int min = Integer.MAX_VALUE;
		for (int[] r : ranges)
			min = Math.min(min, r[0]);
		return min;
	}

	/**
	 * This is Integer.MIN_VALUE when there are no ranges.
	 */
	public int maxValue() {
		int max = Integer.MIN_VALUE;
		for (int[] r : ranges)
			max = Math.max(max, r[1]);
		return max;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		// Ranges are written in input order and are neither merged nor sorted. A one-value range
		// "4-4" comes back as "4".
		for (int[] r : ranges) {
			if (sb.length() > 0)
				sb.append(listSep);
			sb.append(r[0]);
			if (r[1] != r[0])
				sb.append(rangeSep).append(r[1]);
		}
		return sb.toString();
	}
}
