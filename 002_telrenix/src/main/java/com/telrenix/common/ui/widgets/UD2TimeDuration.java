package com.telrenix.common.ui.widgets;

/**
 * A length of time in hours, minutes and seconds.
 */
public class UD2TimeDuration {

	public int hours;
	public int minutes;
	public int seconds;

	public UD2TimeDuration(int hours, int minutes, int seconds) {
		this.hours = hours;
		this.minutes = minutes;
		this.seconds = seconds;
	}

	/**
	 * Makes this duration the same as d.
	 */
	public void copy(UD2TimeDuration d) {
		hours = d.hours;
		minutes = d.minutes;
		seconds = d.seconds;
	}

	/**
	 * @return "HH:MM", e.g. "02:30"
	 */
	public String toHMString() {
		// Seconds are left out, and %02d only pads, so 125 hours shows as "125:00".
		return String.format("%02d:%02d", hours, minutes);
	}
}
