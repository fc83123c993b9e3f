package com.telrenix.ui.datetime;

/**
 * Notify listeners that the selected date has changed.
 * 
 * 
 */
public interface DayChooserListener {
    /**
     * Callback when date changes on calendar.
     * 
     * @param month
     *            numeric representation of month (Jan=1, Feb=2 and so on).
     * @param year
     *            4 digit representation of year, e.g. 2005.
     * @param day
     *            numeric representation of day of month
     */
    public void dateChanged(int month, int year, int day);
}
