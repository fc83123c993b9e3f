package com.telrenix.ui.d2d;

import java.awt.BorderLayout;
import java.util.Date;
import java.util.TimeZone;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;

/**
 * The time part of a schedule entry, in seconds: a time of day (seconds since midnight), or, when
 * showTimeEntry(false), an offset of up to a day from sunrise or sunset, before (-) or after (+),
 * or only after when setPositiveOffset(true) (last run).
 */
public class UDTimeChooser extends JPanel {
	private static final long serialVersionUID = -206962432L;
	private static final int DAY = 24 * 60 * 60;

	private final JSpinner timeSpinner = new JSpinner(new SpinnerDateModel());
	private final JComboBox<String> signComboBox = new JComboBox<String>(new String[] { "+", "-" });
	private boolean isTime = true;
	private boolean positiveOffset = false;

	public UDTimeChooser() {
		super(new BorderLayout());
		add(signComboBox, BorderLayout.WEST);
		add(timeSpinner, BorderLayout.CENTER);
		showTimeEntry(true);
	}

	/**
	 * True: a time of day (h:mm:ss AM/PM); false: an offset (HH:mm:ss) with its sign.
	 */
	public void showTimeEntry(boolean isTime) {
		// The value is read under the old editor so it carries over unchanged to the new display.
		int secs = getInSeconds();
		this.isTime = isTime;
		JSpinner.DateEditor editor = new JSpinner.DateEditor(timeSpinner, isTime ? "h:mm:ss a" : "HH:mm:ss");
		// UTC makes a Date of t * 1000 ms show as t seconds past midnight in any local zone.
		// setSeconds and getInSeconds depend on this.
		editor.getFormat().setTimeZone(TimeZone.getTimeZone("UTC"));
		timeSpinner.setEditor(editor);
		signComboBox.setVisible(!isTime && !positiveOffset);
		setSeconds(secs);
	}

	public void setPositiveOffset(boolean positiveOffset) {
		this.positiveOffset = positiveOffset;
		signComboBox.setVisible(!isTime && !positiveOffset);
	}

	public void setSeconds(int secs) {
		// The minus sign is selected only for a negative offset; a time of day never shows it.
		signComboBox.setSelectedIndex(secs < 0 && !isTime ? 1 : 0);
		// The value is wrapped to under a day: 90000 shows as 01:00:00, and -5400 shows as
		// 01:30:00 with the minus.
		int t = Math.abs(secs) % DAY;
		timeSpinner.setValue(new Date(t * 1000L));
	}

	public int getInSeconds() {
		int t = (int) ((((Date) timeSpinner.getValue()).getTime() / 1000L) % DAY);
		// Dates before the epoch leave a negative remainder, which is brought back into 0 to DAY -
		// 1.
		if (t < 0)
			t += DAY;
		// The sign counts only when a negative offset is allowed; a minus left in a hidden box is
		// ignored.
		return !isTime && !positiveOffset && signComboBox.getSelectedIndex() == 1 ? -t : t;
	}
}
