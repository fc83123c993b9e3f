package com.telrenix.ui.datetime;

import com.telrenix.common.datetime.DateTime;
import com.telrenix.common.ui.GUISystem;

import java.awt.BorderLayout;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JPanel;

/**
 * A Date and Time Chooser Panel containing From and To date pickers and optional time picker.
 *
 */
 public class ScheduleConfiguratorPanel extends JPanel {
	private static final long serialVersionUID = -8179140855724109116L;
	/**
	 * Package-visible so the dialog can reach the chooser.
	 */
	protected DateTimeChooser dtc = null;

	    /**
	     * 
	     * Create a calendar picker panel to select dates.
	     */
	    public ScheduleConfiguratorPanel(boolean timeConfigurator) {
	        super();
	        setLayout(new BorderLayout());
	        setBackground(GUISystem.BACKGROUND_COLOR);

	        this.dtc = new DateTimeChooser(timeConfigurator);

	        add(this.dtc, BorderLayout.CENTER);
	    }
	    /**
	     * Return the DateTime based on type and fromDate.
	     * 
	     * Parse the date and time out of the calendar and build a date time object
	     * based on fromDate flag and type.
	     * @param fromDate from which input
	     * @param type the DateTime type
	     * @return date/time parsed from dialog box or null if error occurred
	     */
	    public DateTime getDateTime(boolean fromDate, short type, boolean show) {
	        // Starts from the stored ntp of the chosen endpoint and then overwrites fields by
	        // type. Types other than 1, 2 or 3 keep only the ntp-based fields.
	        DateTime dt = new DateTime(fromDate ? this.dtc.fromDateTime.ntp : this.dtc.toDateTime.ntp);
	        dt.type=type;
	        Calendar c;
	        // types 3 and 2 carry a time of day
	        if (dt.type == 3 || dt.type == 2) {
	            try {
	                c = Calendar.getInstance();
	                // Any failure reading the spinner, such as a value that is not a Date, returns
	                // null.
	                if (fromDate)
	                    c.setTime((Date) this.dtc.ftimeUI.getValue());
	                else c.setTime((Date) this.dtc.ttimeUI.getValue());

	                // HOUR_OF_DAY runs 0..23.
	                dt.setMilitaryHour(c.get(Calendar.HOUR_OF_DAY), (short) 26);
	                dt.min = c.get(Calendar.MINUTE);
	                dt.sec = c.get(Calendar.SECOND);
	            } catch (Exception ebo) {
	                return null;
	            }
	        }
	        // types 1 and 3 carry a date
	        if (dt.type == 1 || dt.type == 3) {
	            dt.year = this.dtc.getYear(fromDate);
	            dt.month = this.dtc.getMonth(fromDate);
	            // The day comes from the label text, not the stored DateTime. A non-numeric label
	            // throws NumberFormatException, which is not caught here.
	            dt.day = Integer.parseInt(this.dtc.getDay(fromDate));
	        }
	        dt.refresh();
	        return dt;
	    }
	}
