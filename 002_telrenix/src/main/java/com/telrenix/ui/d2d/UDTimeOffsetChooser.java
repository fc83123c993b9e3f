/*
 * Edits a duration as three number spinners for hours, minutes and seconds, each with a label.
 * setSeconds and setText split a total into the spinners, getInSeconds recombines them, and
 * toString and getText render a compact text form. setEnabled passes one flag to every spinner and
 * label together.
 */
package com.telrenix.ui.d2d;

import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class UDTimeOffsetChooser extends JPanel {
	private static final long serialVersionUID = -206961919L;

	public UDTimeOffsetChooser() {
		initComponents();
	}

	/**
	 * Each spinner accepts 0 to 999 in steps of 1, using Integer values that getInt(JSpinner)
	 * relies on when it casts.
	 */
	SpinnerNumberModel hoursSpinnerModel = new SpinnerNumberModel(0, // initial
																		// value
			0, // min
			999, // maxvalue
			1); // step

	SpinnerNumberModel minutesSpinnerModel = new SpinnerNumberModel(0, // initial
			// value
			0, // min
			999, // maxvalue
			1); // step

	SpinnerNumberModel secondsSpinnerModel = new SpinnerNumberModel(0, // initial
																		// value
			0, // min
			999, // maxvalue
			1); // step

	/**
	 * Only written by setEnabled, which also pushes the flag to the six child components.
	 */
	boolean enabled;

	@Override
	public void setEnabled(boolean b) {
		enabled = b;
		hours.setEnabled(b);
		minutes.setEnabled(b);
		seconds.setEnabled(b);
		hoursLabel.setEnabled(b);
		minutesLabel.setEnabled(b);
		secondsLabel.setEnabled(b);
	}

	/**
	 * Parses in base 10. Any failure, such as null, blank or non-digit text, yields 0 instead of
	 * an exception.
	 */
	private int getInt(String s) {
		int ret = 0;
		try {
			ret = Integer.parseInt(s, 10);
		} catch (Exception ex) {
			ret = 0;
		}
		return ret;
	}

	private int getInt(JSpinner s) {
		return ((Integer) s.getValue()).intValue();
	}

	@Override
	public String toString() {
		// No padding or separators. For example, 1 hour, 2 minutes and 5 seconds gives "1h2m5s".
		StringBuffer ret = new StringBuffer();
		ret.append(getInt(hours));
		ret.append("h");
		ret.append(getInt(minutes));
		ret.append("m");
		ret.append(getInt(seconds));
		ret.append("s");
		return ret.toString();
	}

	public String getText() {
		return toString();
	}

	/**
	 * The argument is a total seconds count as text. For example, "90" shows 0 hours, 1 minute and
	 * 30 seconds, and unparsable text shows all zeros.
	 */
	public void setText(String seconds) {
		setSeconds(getInt(seconds));
	}

	/**
	 * Values are stored as given, without normalising, so minutes or seconds may exceed 59.
	 */
	public void setOffset(int hours, int minutes, int seconds) {
		this.hours.setValue(hours);
		this.minutes.setValue(minutes);
		this.seconds.setValue(seconds);
	}

	public void setSeconds(int secs) {
		// Example for 3725: seconds = 3725 % 60 = 5, then 3725 / 60 = 62, so minutes = 2 and hours
		// = 62 / 60 = 1.
		seconds.setValue((secs % 60));
		int total = secs / 60;
		minutes.setValue((total % 60));
		total = total / 60;
		hours.setValue(total);
	}

	public int getInSeconds() {
		// Nested form of s + 60*m + 3600*h. For example, 1, 2 and 5 give 3725. It stays correct
		// when a field exceeds 59: 0h 90m 0s gives 5400.
		return getInt(seconds) + 60 * (getInt(minutes) + 60 * getInt(hours));

	}

	public int getHours() {
		return getInt(hours);
	}

	public int getMinutes() {
		return getInt(minutes);
	}

	public int getSeconds() {
		return getInt(seconds);
	}

	public JSpinner minutes;

	public JSpinner seconds;

	public JSpinner hours;

	public JLabel hoursLabel;

	public JLabel minutesLabel;

	public JLabel secondsLabel;

	private void initComponents() {
		hours = new JSpinner();
		minutes = new JSpinner();
		seconds = new JSpinner();
		hoursLabel = new JLabel();
		minutesLabel = new JLabel();
		secondsLabel = new JLabel();
		{
			minutes.setModel(minutesSpinnerModel);
			minutes.setPreferredSize(new Dimension(28, 16));
		}
		{
			seconds.setModel(secondsSpinnerModel);
			seconds.setPreferredSize(new Dimension(28, 16));
		}
		{
			hours.setModel(hoursSpinnerModel);
			hours.setPreferredSize(new Dimension(28, 16));
		}
		{
			hoursLabel.setText("hours");
		}
		{
			minutesLabel.setText("minutes");
		}
		{
			secondsLabel.setText("seconds");
		}
		GroupLayout layout = new GroupLayout(this);
		this.setLayout(layout);
		// The layout widths of 48 for hours and 44 for minutes and seconds replace the 28-pixel
		// preferred widths set above. The hours spinner sits outside the baseline group, so it
		// aligns on its leading edge.
		layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.LEADING)
		    .add(layout.createSequentialGroup()
		    .add(hours, GroupLayout.PREFERRED_SIZE, 48, GroupLayout.PREFERRED_SIZE)
		    .addPreferredGap(LayoutStyle.RELATED)
		    .add(hoursLabel)
		    .add(15, 15, 15)
		    .add(minutes, GroupLayout.PREFERRED_SIZE, 44, GroupLayout.PREFERRED_SIZE)
		    .addPreferredGap(LayoutStyle.RELATED)
		    .add(minutesLabel)
		    .add(14, 14, 14)
		    .add(seconds, GroupLayout.PREFERRED_SIZE, 44, GroupLayout.PREFERRED_SIZE)
		    .addPreferredGap(LayoutStyle.RELATED)
		    .add(secondsLabel)
		    .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
		layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.LEADING)
		    .add(layout.createParallelGroup(GroupLayout.BASELINE)
		        .add(hoursLabel)
		        .add(minutesLabel)
		        .add(secondsLabel)
		        .add(minutes, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)
		        .add(seconds, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE))
		    .add(hours, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE));

	}

}
