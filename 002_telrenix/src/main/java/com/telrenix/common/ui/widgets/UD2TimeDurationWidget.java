/*
 * Edits a UD2TimeDuration through a date spinner. setValue writes the hours, minutes and seconds
 * into the time of day of the spinner's Date, and getValue reads them back. Each spinner change
 * tells the widget's listeners.
 */
package com.telrenix.common.ui.widgets;

import java.util.Calendar;
import java.util.Date;

import javax.swing.BoxLayout;
import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A duration of 00:00 to 23:59 hours and minutes, shown "HH:mm"; the arrows change the hours or
 * the minutes, whichever the cursor is in.
 */
public class UD2TimeDurationWidget extends UD2Widget<UD2TimeDuration> {

	private final JSpinner spinner = new JSpinner(new SpinnerDateModel());

	public UD2TimeDurationWidget() {
		spinner.setEditor(new JSpinner.DateEditor(spinner, "HH:mm"));
		// This runs before the change listener is added, so the starting 00:00:00 tells no
		// listener.
		setValue(new UD2TimeDuration(0, 0, 0));
		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		add(spinner);
		spinner.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				widgetValueChanged();
			}
		});
	}

	@Override
	public void setValue(UD2TimeDuration value) {
		Calendar c = Calendar.getInstance();
		// Starting from the spinner's current Date changes only the time of day. Calendar's
		// lenient fields roll over, so 25 hours reads back as 01:00.
		c.setTime((Date) spinner.getValue());
		c.set(Calendar.HOUR_OF_DAY, value.hours);
		c.set(Calendar.MINUTE, value.minutes);
		c.set(Calendar.SECOND, value.seconds);
		// Clearing milliseconds means setting the same duration twice gives equal Dates.
		c.set(Calendar.MILLISECOND, 0);
		spinner.setValue(c.getTime());
	}

	/**
	 * @return a new UD2TimeDuration of the duration shown
	 */
	@Override
	public UD2TimeDuration getValue() {
		Calendar c = Calendar.getInstance();
		c.setTime((Date) spinner.getValue());
		// Seconds come back as they were set, though the HH:mm editor never shows them.
		return new UD2TimeDuration(c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND));
	}

	@Override
	public void setEnabled(boolean enabled) {
		spinner.setEnabled(enabled);
		super.setEnabled(enabled);
	}

	@Override
	public void setTransparent(boolean transparent) {
		spinner.setVisible(!transparent);
	}
}
