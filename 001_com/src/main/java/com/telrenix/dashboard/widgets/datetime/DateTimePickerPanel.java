/*
 * Edits a date-time with a JDateChooser for the calendar date and hour, minute and second combos,
 * plus an AM/PM combo only in 12-hour mode, all placed in a UDFixedLayout. setDateTime splits a
 * DateTime into the chooser's date and the combo selections. getDateTime and getMilitaryDateTime
 * rebuild a DateTime from the current selections. Date chooser property changes are re-sent with
 * this panel as source to listeners added through addPropertyChangeListener. Combo selections
 * reach ActionListeners added through addActionListener. The Time entries live in static arrays
 * that every instance shares.
 */
package com.telrenix.dashboard.widgets.datetime;

import com.toedter.calendar.JDateChooser;
import com.telrenix.common.datetime.DateTime;
import com.telrenix.dashboard.resources.DbNLSLists;
import com.telrenix.dashboard.ui.DbUI;
import com.telrenix.dashboard.widgets.UDComboBox;
import com.telrenix.dashboard.widgets.UDFixedLayout;

import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class DateTimePickerPanel extends JPanel implements PropertyChangeListener {
   private static Time[] HOURS_12 = new Time[12];
    private static Time[] HOURS_24 = new Time[24];
    private static Time[] SIXTY = new Time[60];
	
	static {
		// Index i holds hour i+1, so index 0 shows 1 and index 11 shows 12.
		for (int i=0; i<12; i++) HOURS_12[i] = new Time("%d", i+1);
		// Index equals the hour; hour 0 uses the literal "00" format and the rest are
		// space-padded, so hour 5 shows as " 5".
		for (int i=0; i<=23; i++) if (i==0) HOURS_24[0] = new Time("00", 0); else HOURS_24[i] = new Time("%2d", i);
		// Shared by the minute and second combos and zero-padded, so 7 shows as "07".
		for (int i=0; i<=59; i++) SIXTY[i] = new Time("%02d", i);
	}
	
	JDateChooser jdc = null;
	UDComboBox<Time> hour = null;
	UDComboBox<Time> minute = null;
	UDComboBox<Time> second = null;
	/**
	 * Null in 24-hour mode; every AM/PM step tests for null instead of reading isMilitary.
	 */
	UDComboBox<String> ampm = null;
	boolean isMilitary = false;
    Dimension minDimension;
    /**
     * Receives only the events that propertyChange relays from the date chooser.
     */
    ArrayList<PropertyChangeListener> pListeners = null;
    
	/**
	 * constructor 
	 * 
	 * @param isMilitary
	 */
	public DateTimePickerPanel(boolean isMilitary) {
    	this.setOpaque(false);
    	this.isMilitary = isMilitary;
		UDFixedLayout layout = new UDFixedLayout(this);
		pListeners = new ArrayList<PropertyChangeListener>();
		
		jdc = new JDateChooser(new Date());
		jdc.setForeground(DbUI.DEFAULT_FOREGROUND);
		jdc.setFont(DbUI.UD_FONT);
		jdc.setBackground(DbUI.DEFAULT_BACKGROUND);
		jdc.getJCalendar().setWeekOfYearVisible(false);
		jdc.setDateFormatString("yyyy/MM/dd");
		// The panel listens to its own chooser so that date changes can be relayed through
		// propertyChange.
		jdc.addPropertyChangeListener(this);
		layout.add(jdc,100);
		addTime(layout);
        // Read after addTime so the minimum size covers the date chooser and the time combos.
        minDimension = layout.getMinimumDimension();
          this.setMinimumSize(minDimension); 
	}
	
	/**
	 * get a suggested dimension for the component
	 * 
	 * @return dimension
	 */
	public Dimension getMinDimension() {
		return minDimension;
	}
	
	/**
	 * set minimum selectable date
	 * 
	 * @param datetime
	 */
	public void setMinSelectableDate(DateTime datetime) {
		Date d = datetime.getDateTime().getTime();
		jdc.setMinSelectableDate(d);
	}
	
	/**
	 * set maximum selectable date
	 * 
	 * @param datetime
	 */
	public void setMaxSelectableDate(DateTime datetime) {
		Date d = datetime.getDateTime().getTime();
		jdc.setMaxSelectableDate(d);
	}

	/**
	 * set the valid date range for this component
	 * 
	 * @param mindate
	 * @param maxdate
	 */
	public void setSelectableDataRange(DateTime mindate, DateTime maxdate) {
		Date min = mindate.getDateTime().getTime();
		Date max = maxdate.getDateTime().getTime();
		jdc.setSelectableDateRange(min, max);
	}
	
	/**
	 * add an action listener for combos
	 * (does not apply to JDateChooser)
	 * 
	 * @param l
	 */
	public void addActionListener(ActionListener l) {
		// The combos exist once the constructor has run addTime, so only ampm needs a null check.
		hour.addActionListener(l);
		minute.addActionListener(l);
		second.addActionListener(l);
		if (ampm != null)
			ampm.addActionListener(l);
	}
	
	/**
	 * add property change listener for calendar
	 * 
	 * @param l
	 */
	public void addPropertyChangeListener(PropertyChangeListener l) {
		// Stores listeners in pListeners without calling super, so they hear only the relayed
		// chooser events.
		pListeners .add(l);
	}
	
	/**
	 * removePropertyChangeListener
	 * @param l
	 */
	public void removePropertyChangeListener(PropertyChangeListener l) {
		pListeners .remove(l);
	}

	
	/**
	 * remove an action listener from combos
	 * (does not apply to JDateChooser)
	 * 
	 * @param l
	 */
	public void removeActionListener(ActionListener l) {
		hour.removeActionListener(l);
		minute.removeActionListener(l);
		second.removeActionListener(l);
		if (ampm != null)
			ampm.removeActionListener(l);
	}
	
	/**
	 * set date-time display
	 * 
	 * @param utcString
	 */
	public void setDateTime(String utcString) {
		// On a ParseException the stack trace is printed and the display stays unchanged.
		String format  = DateTime.getISYDefaultTimeString();
		try {
			setDateTime(new DateTime(utcString, format));
		} catch (ParseException e) {
    		e.printStackTrace();
		}
	}
	
	/**
	 * set date-time display
	 * 
	 * @param dt
	 */
	public void setDateTime(DateTime dt) {
		Calendar c = dt.getDateTime();
		jdc.setDate(c.getTime());
		// The local hour shadows the field, so the combo is reached as this.hour.
		int hour = dt.hour;
		// the am/pm combo only exists in 12-hour mode
		if (ampm != null) {
			// 12..23 select PM and 13..23 drop by 12, so 15 becomes 3 PM; 0 is shown as 12 AM.
			if ( hour >= 12) {
				// Index 1 of the AM/PM list means PM, as isPM also assumes.
				ampm.setSelectedIndex(1);
				if (hour > 12) hour -= 12;
			} else {
				ampm.setSelectedIndex(0);
				if (hour == 0) hour = 12;
			}
		}
		
		// Time.equals accepts an Integer, so a plain int can be compared against Time entries by
		// value.
		this.hour.findSetSelectedItem(hour);
		minute.findSetSelectedItem(dt.min);
		second.findSetSelectedItem(dt.sec);
	}
	
	public String toString() {
		return getDateTimeString();
	}
	
	/**
	 * get string representation for date-time
	 * @return string represenation
	 */
	public String getDateTimeString() {
		// Uses the military form so the string holds a 24-hour value.
		return getMilitaryDateTime().toISYDefaultDateTimeString();
	}

	/**
	 * get date-time based on the current value
	 * 
	 * @return date-time
	 */
	public DateTime getDateTime() {
		Date d = jdc.getDate();
		DateTime datetime = new DateTime(d);
		// Passes the hour combo's value as is, so in 12-hour mode 3 PM gives hour 3.
		datetime.setTime(((Time) hour.getSelectedItem()).getTime(), ((Time) minute.getSelectedItem()).getTime(), 
				((Time) second.getSelectedItem()).getTime());
		return datetime;
	}

	/**
	 * get military date-time based on the current value
	 * 
	 * @return date-time
	 */
	public DateTime getMilitaryDateTime() {
		Date d = jdc.getDate();
		DateTime datetime = new DateTime(d);
		datetime.setTime(((Time) hour.getSelectedItem()).getTime(), ((Time) minute.getSelectedItem()).getTime(), 
				((Time) second.getSelectedItem()).getTime());
		// Hands the 12-hour value and a PM flag (1 or 0) to setMilitaryHour; in 24-hour mode the
		// flag is always 0.
		datetime.setMilitaryHour(datetime.hour, isPM()?(short)1:0);
		return datetime;
	}	
	
	public boolean isPM() {
		// False whenever the AM/PM combo is absent.
		if (ampm != null && ampm.getSelectedIndex()==1) return true;
		return false;
	}
	/**
	 * add time portion for date-time picker
	 * 
	 */
	private void addTime(UDFixedLayout layout) {
		layout.add(Box.createHorizontalStrut(10), 10);
		Time[] t  = isMilitary?HOURS_24:HOURS_12;
		hour = new UDComboBox<Time>(t);
		minute = new UDComboBox<Time>(SIXTY );
		second = new UDComboBox<Time>(SIXTY );
		JLabel l = new JLabel(" : ");
		layout.add(hour, 50);
		layout.add(l, 10);
		layout.add(minute, 50);
		l = new JLabel(" : ");
		layout.add(l, 10);
		layout.add(second, 50);
		if (!isMilitary) {
			// The list's index 0 is AM and index 1 is PM, as setDateTime and isPM use them.
			ampm = new UDComboBox<String>(DbNLSLists.TIME_CONFIGURATION);
			layout.add(ampm, 50);
		}
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt ) {
	    // Rewraps the event with this panel as source, keeping the property name and the old and
	    // new values, so listeners can filter on names such as "date".
	    PropertyChangeEvent evtToSend = new PropertyChangeEvent(this,evt.getPropertyName(),evt.getOldValue(),evt.getNewValue());

		for (PropertyChangeListener pc:pListeners) {
			pc.propertyChange(evtToSend);
		}
	}
	
	/**
	 * enable/disable subcomponents
	 * @param t
	 */
	public void setEnabled(boolean t) {
		// Each sub-control is switched, and the AM/PM combo only when present.
		jdc.setEnabled(t);
		hour.setEnabled(t);
		minute.setEnabled(t);
		second.setEnabled(t);
		if (ampm != null)
			ampm.setEnabled(t);
	}
	
	/**
	 * Pairs an int with a format; toString renders the combo text and equals compares only the
	 * int.
	 */
	static class Time {
		private int time;
		String format;
		
		public Time(String format, int t) {
			time = t;
			this.format = format;
		}
		public String toString() {
			if (format.equals("00") )
				return "00";
			return String.format(format, time);
		}
		public boolean equals(Object o) {
			if (o instanceof String)  {
				// Trimming lets space-padded text like " 5" match 5; text that is not numeric
				// throws NumberFormatException.
				int t = Integer.parseInt(((String)o).trim());
				if (t == time ) return true;
				return false;
			}
			if (o instanceof Integer) {
				int t = ((Integer)o).intValue();
				if (t == time) return true;
				return false;
			}
			if (o instanceof Time) {
				int t = ((Time)o).getTime();
				if (t == time)
					return true;
				return false;
			}
			return false;
		}
		/**
		 * The hash is the int itself, consistent with equals between Time objects.
		 */
		public int hashCode() { return time;}
		public int getTime() {return time;}
	}
}
