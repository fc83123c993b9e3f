package com.telrenix.ui.modules.electricity.oadr;

import com.telrenix.device.model.elec.oadr.EiEvent;
import com.telrenix.device.model.elec.oadr.EiEventSignal;
import com.telrenix.device.model.elec.oadr.EiInterval;

import java.util.ArrayList;

/**
 * How the values of demand response signals are shown: a SIMPLE signal's level (0 to 3) as its mode
 * name, a price signal's value as dollars, any other value as it is.
 */
public class OpenADRUtil {

	public static final int SIGNAL_TYPE_OTHER = 0;
	public static final int SIGNAL_TYPE_PRICE = 1;
	public static final int SIGNAL_TYPE_SIMPLE = 2;

	private static final String[] SIMPLE_LEVELS = {"Normal", "Moderate", "High", "Special"};

	/**
	 * @return SIGNAL_TYPE_SIMPLE for a SIMPLE signal, SIGNAL_TYPE_PRICE for a price signal (its name
	 *         or type names a price), else SIGNAL_TYPE_OTHER
	 */
	public static int getSignalType(EiEventSignal signal) {
		if (signal == null)
			return SIGNAL_TYPE_OTHER;
		// SIMPLE is tested first, so a SIMPLE signal whose type names a price still counts as
		// SIMPLE.
		if ("SIMPLE".equalsIgnoreCase(signal.getName()))
			return SIGNAL_TYPE_SIMPLE;
		// A null name or type becomes the text "null" here, so neither throws.
		String s = (signal.getName() + " " + signal.getType()).toUpperCase();
		return s.contains("PRICE") ? SIGNAL_TYPE_PRICE : SIGNAL_TYPE_OTHER;
	}

	/**
	 * @return the interval's value as the signal type shows it
	 */
	public static String getCurrValue(EiInterval interval, int signalType) {
		String v = interval.getValue().toString();
		try {
			if (signalType == SIGNAL_TYPE_SIMPLE) {
				// The cast cuts off the fraction: "2.7" gives level 2, "High". A level outside 0
				// to 3 shows the raw value.
				int level = (int) Double.parseDouble(v);
				if (level >= 0 && level < SIMPLE_LEVELS.length)
					return SIMPLE_LEVELS[level];
			} else if (signalType == SIGNAL_TYPE_PRICE) {
				// An example: 0.125 shows as "$0.1250". The default locale sets the decimal
				// separator.
				return String.format("$%.4f", Double.parseDouble(v));
			}
		} catch (NumberFormatException e) {
		}
		// A value that does not parse is shown as it came.
		return v;
	}

	/**
	 * @return the value of the event's first signal now: its active interval, else its first one;
	 *         "" when it has none
	 */
	public static String getCurrValue(EiEvent event) {
		if (event == null || event.getSignals().size() == 0)
			return "";
		EiEventSignal signal = event.getSignals().get(0);
		ArrayList<EiInterval> intervals = signal.getIntervals();
		if (intervals.size() == 0)
			return "";
		EiInterval current = intervals.get(0);
		// When more than one interval is active, the last of them wins.
		for (EiInterval i : intervals) {
			if (i.isActive())
				current = i;
		}
		return getCurrValue(current, getSignalType(signal));
	}
}
