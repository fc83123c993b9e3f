package com.telrenix.common.ui.widgets;

/**
 * A time of day, to the second.
 */
public class UD2TimeValue {

	/**
	 * The hour, 0 to 23.
	 */
	public int hour;
	public int minute;
	public int second;

	/**
	 * @param hour the hour on the 24-hour clock, 0 to 23
	 */
	public UD2TimeValue(int hour, int minute, int second) {
		this.hour = hour;
		this.minute = minute;
		this.second = second;
	}

	/**
	 * @param hour the hour on the 12-hour clock, 1 to 12; 12 AM is midnight, 12 PM noon
	 */
	public UD2TimeValue(int hour, int minute, int second, boolean isAM) {
		// hour % 12 makes 12 into 0, so 12 AM is 0, 12 PM is 12 and 9 PM is 21.
		this(hour % 12 + (isAM ? 0 : 12), minute, second);
	}

	/**
	 * Makes this time the same as t.
	 */
	public void copy(UD2TimeValue t) {
		hour = t.hour;
		minute = t.minute;
		second = t.second;
	}

	/**
	 * @return "HH:MM" on the 24-hour clock, e.g. "17:30"
	 */
	public String toHM24String() {
		// Seconds are left out.
		return String.format("%02d:%02d", hour, minute);
	}
}
