package com.telrenix.common.ui.widgets;

import javax.swing.JSpinner;

/**
 * Edits the long values of a spinner in hexadecimal, shown as "0x1F"; the "0x" may be left out
 * when typing. Text that does not parse gives the value the spinner holds.
 */
public class UD2SpinnerLongHexEditor extends UD2SpinnerLongWidget.LongEditor {

	public UD2SpinnerLongHexEditor(JSpinner spinner, long min, long max) {
		super(spinner, min, max);
	}

	@Override
	public String myValueToString(Long value) {
		// 31 shows as "0x1F". A negative value shows its 16 two's-complement digits.
		return "0x" + Long.toHexString(value).toUpperCase();
	}

	@Override
	public Long myStringToValue(String text) {
		String s = text.trim();
		if (s.toLowerCase().startsWith("0x")) s = s.substring(2);
		try {
			// Parsed as signed and then clamped to the spinner's range; "0x1f" and "1F" both give
			// 31.
			return fixValue(Long.parseLong(s, 16));
		} catch (NumberFormatException e) {
			return (Long) model.getValue();
		}
	}
}
