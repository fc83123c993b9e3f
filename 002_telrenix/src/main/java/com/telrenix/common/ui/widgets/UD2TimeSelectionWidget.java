package com.telrenix.common.ui.widgets;

import java.util.Calendar;
import java.util.Date;

import javax.swing.BoxLayout;
import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A time of day, shown on the 12-hour clock ("9:30 PM"); the arrows change the hour, the minute
 * or AM/PM, whichever the cursor is in.
 */
public class UD2TimeSelectionWidget extends UD2Widget<UD2TimeValue> {

	private final JSpinner spinner = new JSpinner(new SpinnerDateModel());

	/**
	 * Starts at midnight.
	 */
	public UD2TimeSelectionWidget() {
		// Hour 0 on the 24-hour clock, shown as "12:00 AM".
		this(new UD2TimeValue(0, 0, 0));
	}

	public UD2TimeSelectionWidget(UD2TimeValue init) {
		// Seconds are not shown but are kept: getValue returns whatever setValue gave.
		spinner.setEditor(new JSpinner.DateEditor(spinner, "h:mm a"));
		setValue(init);
		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		add(spinner);
		// Added after the first setValue, so only later changes, the user's or the code's, reach
		// widgetValueChanged.
		spinner.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				widgetValueChanged();
			}
		});
	}

	@Override
	public void setValue(UD2TimeValue value) {
		Calendar c = Calendar.getInstance();
		c.setTime((Date) spinner.getValue());
		// value.hour is on the 24-hour clock; the editor turns it into h and AM/PM.
		c.set(Calendar.HOUR_OF_DAY, value.hour);
		c.set(Calendar.MINUTE, value.minute);
		c.set(Calendar.SECOND, value.second);
		// Milliseconds are cleared so equal times give equal Dates.
		c.set(Calendar.MILLISECOND, 0);
		spinner.setValue(c.getTime());
	}

	/**
	 * @return a new UD2TimeValue of the time shown
	 */
	@Override
	public UD2TimeValue getValue() {
		Calendar c = Calendar.getInstance();
		c.setTime((Date) spinner.getValue());
		return new UD2TimeValue(c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND));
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
