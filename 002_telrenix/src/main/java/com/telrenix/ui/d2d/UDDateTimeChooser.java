/*
 * Builds a one-row Swing panel for choosing when something runs. The row holds a time entry and a
 * time-type combo box (Time, Sunrise, Sunset, Last Run), plus a day-offset box, a trigger box or a
 * date chooser depending on state. The constructor picks one of two size tables, builds the
 * components with those sizes, then resets to today and the Time type. Selecting a time type fires
 * the combo box's action listener into timeTypeChanged. That method updates the is* flags, may
 * reset the time, and calls refresh, which uses isTimeOnly and useDayOffsetFlag to decide which
 * components are visible.
 */
package com.telrenix.ui.d2d;

import com.toedter.calendar.JDateChooser;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;

import org.jdesktop.layout.GroupLayout;

public class UDDateTimeChooser extends JPanel {
	private static final long serialVersionUID = -206962431L;
	/**
	 * Indices into the time-type combo box. The first four match the order of the default names,
	 * and timeTypeChanged compares the selection only against those four.
	 */
	public static final int IX_TIME = 0;
	public static final int IX_SUNRISE = 1;
	public static final int IX_SUNSET = 2;
	public static final int IX_LASTRUN = 3;
	public static final int IX_LASTRUN_ELSE = 4;
	public static final int IX_LASTRUN_THEN = 5;

	/**
	 * Derived from the selected index in timeTypeChanged, so at most one of isTime, isSunrise,
	 * isSunset and isLastRun is true at a time.
	 */
	boolean isTime;
	boolean isSunrise;
	boolean isSunset;
	boolean isLastRun;
	boolean isLastRunElse;
	boolean isLastRunThen;
	/**
	 * Set by callers through setTimeOnly and setUseDayOffset, and read by refresh when it decides
	 * visibility.
	 */
	boolean isTimeOnly;
	boolean useDayOffsetFlag;
	int ixTimeType;
	/**
	 * Reused by timeToday on every call instead of allocating a new calendar each time.
	 */
	Calendar cal = new GregorianCalendar();

	/**
	 * Filled by initDefault or initMac. The Dimensions become fixed minimum, maximum and preferred
	 * sizes, and the gw* ints become preferred widths in the horizontal layout group.
	 */
	Dimension dimPanel, dimTimeChooser, dimTimeTypeComboBox,
			dimTriggerComboBox, dimDateChooser, dimDayOffsetComboBox;
	int gwPanel, gwTimeChooser, gwTimeTypeComboBox, gwTriggerComboBox,
			gwDateChooser, gwDayOffsetComboBox;

	/**
	 * Starts at the current date and formats it as year/month/day separated by slashes, with week
	 * numbers hidden in the popup calendar.
	 */
	JDateChooser createJDateChooser() {
		JDateChooser dc = new JDateChooser(new Date());
		dc.getJCalendar().setWeekOfYearVisible(false);
		dc.setDateFormatString("yyyy/MM/dd");
		return dc;
	}

	public UDDateTimeChooser() {

		isTimeOnly = true;
		useDayOffsetFlag = false;
		// Sizes must be chosen before initComponents, which reads every dim* and gw* field. When
		// isWindows is false, the larger Mac table is used.
		if (!d2d.isWindows()) {
			initMac();
		} else {
			initDefault();
		}
		initComponents();
		// Runs last because reset drives the date chooser, the time chooser and the time-type box,
		// all of which initComponents creates.
		reset();

	}
	
	
	public void setTriggerRenderer(ListCellRenderer  renderer) {
		triggerComboBox.setRenderer(renderer);
	}
	
	public void setUseDayOffset(boolean useDayOffset) {
		useDayOffsetFlag = useDayOffset;
	}

	public boolean getUseDayOffset() {
		return useDayOffsetFlag;
	}

	public void initTimeTypeNames(String[] names) {
		timeTypeComboBox.removeAllItems();
		for (int i = 0; i < names.length; i++) {
			timeTypeComboBox.addItem(names[i]);
		}
	}

	public void initDayOffsetNames(String[] names) {
		dayOffsetComboBox.removeAllItems();
		for (int i = 0; i < names.length; i++) {
			dayOffsetComboBox.addItem(names[i]);
		}
	}

	/**
	 * refresh runs only when the setting actually flips. The return value is always true.
	 */
	public boolean setTimeOnly(boolean newSetting) {
		boolean oldSetting = isTimeOnly;
		isTimeOnly = newSetting;
		if (oldSetting != isTimeOnly) {
			refresh();
		}
		return true;
	}

	public boolean getTimeOnly() {
		return isTimeOnly;
	}

	/**
	 * Negative values clamp to 0, which is the first entry. The index must also be below the item
	 * count, which JComboBox enforces.
	 */
	public void setDayOffset(int dayOffset) {
		if (dayOffset < 0) {
			dayOffset = 0;
		}
		dayOffsetComboBox.setSelectedIndex(dayOffset);
	}

	public int getDayOffset() {
		// JComboBox reports -1 when nothing is selected, and this maps it to 0 so callers always
		// get a usable day count.
		int ret = dayOffsetComboBox.getSelectedIndex();
		if (ret < 0) {
			ret = 0;
		}
		return ret;
	}

	public void setDate(Date newDate) {
		dateChooser.setDate(newDate);
	}

	public Date getDate() {
		return dateChooser.getDate();
	}

	public void setTimeInSeconds(int timeInSeconds) {
		timeChooser.setSeconds(timeInSeconds);
	}

	public int getTimeInSeconds() {
		return timeChooser.getInSeconds();
	}

	public JComboBox getComboBox() {
		return triggerComboBox;
	}

	/**
	 * JComboBox only changes the selection when its model holds an item equal to the trigger.
	 */
	public void setSelected(UDTrigger trigger) {
		triggerComboBox.setSelectedItem(trigger);
	}

	/**
	 * Selecting an index makes JComboBox fire its action listener, so timeTypeChanged runs and
	 * recomputes ixTimeType and the flags from the box itself.
	 */
	public void setTimeType(int ix) {
		ixTimeType = ix;
		timeTypeComboBox.setSelectedIndex(ixTimeType);
	}

	public int getTimeType() {
		return ixTimeType;
	}

	public Date dateToday() {
		return new Date();
	}

	public int timeToday() {
		cal.setTimeInMillis(System.currentTimeMillis());
		// Seconds since local midnight. For example, 14:37:12 gives 3600*14 + 60*37 + 12 = 52632.
		int secs = 60 * 60 * cal.get(Calendar.HOUR_OF_DAY) + 60
				* cal.get(Calendar.MINUTE) + cal.get(Calendar.SECOND);
		return secs;
	}

	void timeTypeChanged() {
		// The old values let the method react only to flips. The time resets only when moving into
		// or out of Time. The property change reaches listeners only when the Last Run state
		// changes, because Swing drops events whose old and new values are equal.
		boolean oldIsTime = isTime, oldIsLastRun = isLastRun;
		ixTimeType = timeTypeComboBox.getSelectedIndex();
		isTime = ixTimeType == IX_TIME;
		isSunrise = ixTimeType == IX_SUNRISE;
		isSunset = ixTimeType == IX_SUNSET;
		isLastRun = ixTimeType == IX_LASTRUN;
		timeChooser.showTimeEntry(isTime);
		if (oldIsTime != isTime) {
			resetTime();
		}
		refresh();
		firePropertyChange("timeTypeChanged", oldIsLastRun, isLastRun);
	}

	/**
	 * The date shows only outside Last Run and when not time-only, the trigger box only for Last
	 * Run, and the day offset only when enabled, not Last Run, and time-only. The result is always
	 * false.
	 */
	boolean refresh() {
		boolean ret = false;
		dateChooser.setVisible(!isLastRun && !isTimeOnly);
		triggerComboBox.setVisible(isLastRun);
		dayOffsetComboBox.setVisible(useDayOffsetFlag && !isLastRun
				& isTimeOnly);
		timeChooser.setPositiveOffset(isLastRun);
		timeChooser.showTimeEntry(isTime);
		return ret;
	}

	void reset() {
		// At construction isTime is still false, so resetTime writes 0. setTimeType then runs
		// timeTypeChanged, which sees isTime become true and resets the time again to the rounded
		// current time.
		setDate(dateToday());
		resetTime();
		setTimeType(IX_TIME);
	}

	void resetTime() {
		// round down to a multiple of five minutes
		int m = isTime ? timeToday() : 0;
		// Types other than Time start from 0. Example: 14:37:12 is 52632 s, and 52632 % 300 = 132,
		// giving 52500 s, which is 14:35:00.
		setTimeInSeconds(m - (m % 300));
	}

	void initDefault() {
		dimPanel = new Dimension(437, 22);
		dimTimeChooser = new Dimension(147, 22);
		dimTimeTypeComboBox = new Dimension(67, 22);
		dimTriggerComboBox = new Dimension(103, 22);
		dimDateChooser = new Dimension(91, 22);
		dimDayOffsetComboBox = new Dimension(56, 22);
		gwPanel = 420;
		gwTimeChooser = 210;
		gwTimeTypeComboBox = 97;
		gwDayOffsetComboBox = 93;
		gwTriggerComboBox = 223;
		gwDateChooser = 106;
	}

	void initMac() {
		dimPanel = new Dimension(500, 22);
		dimTimeChooser = new Dimension(180, 22);
		dimTimeTypeComboBox = new Dimension(90, 22);
		dimTriggerComboBox = new Dimension(135, 22);
		dimDateChooser = new Dimension(135, 22);
		dimDayOffsetComboBox = new Dimension(90, 22);
		gwPanel = 520;
		gwTimeChooser = 335;
		gwTimeTypeComboBox = 135;
		gwDayOffsetComboBox = 135;
		gwTriggerComboBox = 300;
		gwDateChooser = 120;
	}

	/**
	 * Pinning minimum, maximum and preferred to the same value stops the layout from stretching or
	 * shrinking the component.
	 */
	void setSize(Component c, Dimension dim) {
		c.setMaximumSize(dim);
		c.setMinimumSize(dim);
		c.setPreferredSize(dim);
	}

	public UDTimeChooser timeChooser;

	public JComboBox timeTypeComboBox;

	public JComboBox triggerComboBox;

	public JDateChooser dateChooser;

	private JComboBox dayOffsetComboBox;

	private void initComponents() {
		timeChooser = new UDTimeChooser();

		timeTypeComboBox = new JComboBox();

		triggerComboBox = new JComboBox();

		dateChooser = createJDateChooser();

		dayOffsetComboBox = new JComboBox();

		setSize(this, dimPanel);
		setSize(timeChooser, dimTimeChooser);
		setSize(timeTypeComboBox, dimTimeTypeComboBox);
		setSize(triggerComboBox, dimTriggerComboBox);
		setSize(dateChooser, dimDateChooser);
		setSize(dayOffsetComboBox, dimDayOffsetComboBox);

		// Gives the time entry the panel's background so it blends into the row.
		timeChooser.setBackground(getBackground());

		triggerComboBox.setMaximumRowCount(10);

		timeTypeComboBox.setMaximumRowCount(10);
		timeTypeComboBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				timeTypeComboBoxChanged(evt);
			}
		});
		// The order must match IX_TIME through IX_LASTRUN, because timeTypeChanged interprets the
		// selected index, not the text. initTimeTypeNames can replace these names.
		timeTypeComboBox.setModel(new DefaultComboBoxModel(new String[] {
				"Time", "Sunrise", "Sunset", "Last Run" }));

		// The selected index equals the number of days ahead: 0 is Today and 6 is six days out.
		dayOffsetComboBox.setModel(new DefaultComboBoxModel(new String[] {
				"Today", "Tomorrow", "In 2 days", "In 3 days", "In 4 days",
				"In 5 days", "In 6 days" }));

		// These are plain strings until a caller fills the box. setSelected needs an equal
		// UDTrigger in the model to change the selection.
		triggerComboBox.setModel(new DefaultComboBoxModel(new String[] {
				"Bedrom Slow On", "Bedroom All Off", "Watch DVD",
				"Formal Dinner" }));

		// Horizontally, one left-to-right row with a fixed 5-pixel gap before the day-offset box,
		// and a trailing gap that absorbs extra width. Vertically, the combo boxes share a
		// baseline and the day-offset box is fixed at 22 pixels high.
		GroupLayout layout = new GroupLayout(this);
		this.setLayout(layout);
		layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.LEADING)
		    .add(2, layout.createSequentialGroup()
		    .add(timeChooser, GroupLayout.PREFERRED_SIZE, gwTimeChooser, GroupLayout.PREFERRED_SIZE)
		    .add(0, 0, 0)
		    .add(timeTypeComboBox, GroupLayout.PREFERRED_SIZE, gwTimeTypeComboBox, GroupLayout.PREFERRED_SIZE)
		    .add(5, 5, 5)
		    .add(dayOffsetComboBox, GroupLayout.PREFERRED_SIZE, gwDayOffsetComboBox, GroupLayout.PREFERRED_SIZE)
		    .add(0, 0, 0)
		    .add(triggerComboBox, GroupLayout.PREFERRED_SIZE, gwTriggerComboBox, GroupLayout.PREFERRED_SIZE)
		    .add(0, 0, 0)
		    .add(dateChooser, GroupLayout.PREFERRED_SIZE, gwDateChooser, GroupLayout.PREFERRED_SIZE)
		    .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
		layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.LEADING)
		    .add(2, layout.createSequentialGroup()
		    .add(layout.createParallelGroup(GroupLayout.TRAILING)
		        .add(GroupLayout.LEADING, timeChooser, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
		        .add(layout.createParallelGroup(GroupLayout.BASELINE)
		            .add(triggerComboBox, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
		            .add(timeTypeComboBox, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
		            .add(dayOffsetComboBox, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE))
		        .add(GroupLayout.LEADING, dateChooser, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
		    .addContainerGap()));


	}

	private void timeTypeComboBoxChanged(ActionEvent evt) {
		timeTypeChanged();
	}

}
