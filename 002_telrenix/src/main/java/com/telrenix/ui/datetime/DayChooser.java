package com.telrenix.ui.datetime;

import com.telrenix.common.datetime.DateTime;
import com.telrenix.common.ui.GUISystem;
import com.telrenix.resources.nls.NLS;
import com.telrenix.ui.widgets.UDLabel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;

/**
 * A Calendar Picker Panel.
 * 
 */
public class DayChooser extends JPanel implements ActionListener {

	private static final long serialVersionUID = -5679816786909409950L;

	// set of listeners
	private Vector<DayChooserListener> listeners;

	// group of buttons
	private ButtonGroup bg = null;
	
	//days
	private JPanel daysPanel = null;
	
	// month and year
	private UDLabel monthYearLabel = null;

    // date value represents the selected calendar date
    private DateTime dateTime = null;

    /**
     * Default constructor.
     */
    public DayChooser() {
        super();
        super.setLayout(new BorderLayout());
        listeners = new Vector<DayChooserListener>();

        daysPanel = new JPanel();
        GUISystem.initComponent(daysPanel);

        // 7 x 7 = 49 cells: seven weekday labels followed by 42 day buttons. refresh relies on the
        // buttons starting at component index 7.
        this.daysPanel.setLayout(new GridLayout(7, 7));
        
        this.setBorder(GUISystem.UD_THIN_BORDER);        
        setBackground(GUISystem.BACKGROUND_COLOR);
        
        // create the first row of labels
        UDLabel label;
        // The column math in refresh puts Sunday in the first column, so dowNames must list seven
        // names starting with Sunday.
        for (int i = 0; i < NLS.dowNames.length; i++) {
            label = new UDLabel(NLS.dowNames[i], SwingConstants.CENTER);
            label.setForeground(Color.RED);
            this.daysPanel.add(label);
        }

        // create the group of buttons
        this.bg = new ButtonGroup();

        // create the day buttons and put into a button group
        ToggleButton button;
        // 42 = 6 weeks x 7 days, enough for the worst case: a 31-day month starting Saturday uses
        // indexes 13..43.
        for (int i = 0; i < 42; i++) {
            button = new ToggleButton();
            this.daysPanel.add(button);
            button.setVisible(false);
            button.addActionListener(this);
            // The ButtonGroup keeps at most one day selected.
            this.bg.add(button);
        }

        this.dateTime = new DateTime();

        add(this.daysPanel, BorderLayout.CENTER);

        JPanel northPanel = new JPanel();
        GUISystem.initComponent(northPanel);
        northPanel.setLayout(new BorderLayout());
        JPanel p = new JPanel();

        JButton leftYearButton = GUISystem.createButton("<<");
        JButton leftButton = GUISystem.createButton("<");
        p.add(leftYearButton);
        p.add(leftButton);
        
        northPanel.add(p, BorderLayout.WEST);

        p = new JPanel();

        JButton rightYearButton = GUISystem.createButton(">>");
        JButton rightButton = GUISystem.createButton(">");
        p.add(rightButton);
        p.add(rightYearButton);

        northPanel.add(p, BorderLayout.EAST);

        // One listener serves all four buttons and tells them apart by action command, which must
        // equal these labels.
        YearActionListener a = new YearActionListener();
        leftButton.addActionListener(a);
        leftYearButton.addActionListener(a);
        rightYearButton.addActionListener(a);
        rightButton.addActionListener(a);

        this.monthYearLabel = new UDLabel("n/a", SwingConstants.CENTER);
        this.monthYearLabel.setForeground(Color.RED);

        northPanel.add(monthYearLabel, BorderLayout.CENTER);
        add(northPanel, BorderLayout.SOUTH);
    }

    /**
     * refresh the calendar to show the month of @p dtValue.
     * 
     * @param dtValue
     *            date/time value representing the calendar month and day to
     *            select. If the day is not in the month, the first day is selected.
     * @param fireListener
     *            true to notify the listeners of the selected date
     */
    public void refresh(DateTime dtValue, boolean fireListener) {

        // Stores the caller's object, not a copy, so later day clicks write into it.
        this.dateTime = dtValue;

        this.dateTime.refresh();
        // GregorianCalendar months are 0-based, hence month - 1. Because it is non-lenient, a
        // month outside 1..12 makes get throw instead of rolling into another year.
        GregorianCalendar greg = new GregorianCalendar(dtValue.year, dtValue.month - 1, 1);
        greg.setLenient(false);
        // index of the button for the first day of the month
        int addDaysTo = 0;
        // The start index is 7 + (DAY_OF_WEEK - 1). Sunday (1) gives 7, the first button; a month
        // starting Wednesday (4) gives 10.
        switch (greg.get(GregorianCalendar.DAY_OF_WEEK)) {
        case GregorianCalendar.SUNDAY:
            addDaysTo = 7;
            break;
        case GregorianCalendar.MONDAY:
            addDaysTo = 8;
            break;
        case GregorianCalendar.TUESDAY:
            addDaysTo = 9;
            break;
        case GregorianCalendar.WEDNESDAY:
            addDaysTo = 10;
            break;
        case GregorianCalendar.THURSDAY:
            addDaysTo = 11;
            break;
        case GregorianCalendar.FRIDAY:
            addDaysTo = 12;
            break;
        case GregorianCalendar.SATURDAY:
            addDaysTo = 13;
            break;
        default:
            break;
        }

        Component[] components = this.daysPanel.getComponents();

        // clear out the days to avoid artifacts
        int i;
        // Hides cells before the first of the month that a previous month left visible.
        for (i = 7; i < addDaysTo; i++) {
            components[i].setVisible(false);
        }
        int epochOffset = 0;
        int itemIndex = -1;
        ToggleButton c = null;
        // Runs lastDay + 1 times, so one button past the last day is labeled too; the hide loop
        // after the selection starts at that button. For example, 30 days from index 10 labels
        // indexes 10..40 as 1..31, then hides 40..48.
        for (i = addDaysTo; i <= getLastDay() + addDaysTo; i++) {
            epochOffset++;
            c = (ToggleButton) components[i];
            c.setText(Integer.toString(epochOffset));
            c.setVisible(true);
            // The first of the month sits at addDaysTo, so day d is at addDaysTo + d - 1.
            if (i == this.dateTime.day + addDaysTo - 1 && this.dateTime.day <= getLastDay()) {
                itemIndex = i;
            }

        }
        // now select the proper value
        if (itemIndex < 0) {
            // If no button matched, for example because the day is below 1, the first of the month
            // is selected.
            itemIndex = addDaysTo;
        }
        c = (ToggleButton) components[itemIndex];
        c.setForeground(Color.RED);
        c.setSelected(true);
        // Routing through actionPerformed sets dateTime.day from the button text. An id of 0
        // notifies listeners; -1 keeps the update silent.
        actionPerformed(new ActionEvent(c, fireListener ? 0 : -1, c.getActionCommand()));
        // now hide the buttons after the last day of the month
        for (int j = i - 1; j < 42 + 7; j++) {
            ((ToggleButton) components[j]).setVisible(false);
        }

        this.monthYearLabel.setText(NLS.monthNames[this.dateTime.month - 1] + " " + this.dateTime.year);
    }

    /**
     * Returns the last day of the month of the current date value.
     */
    private int getLastDay() {
        // Reads dateTime, so it must run after refresh stores the new value. February has 29 days
        // when DateTime.IsLeap is true.
        if (dateTime.month == 4 || dateTime.month == 6 || dateTime.month == 9
                || dateTime.month == 11) {
            return 30;
        }

        if (this.dateTime.month == 2) {
            if (DateTime.IsLeap(dateTime.year)) {
                return 29;
            } else {
                return 28;
            }
        }
        return 31;
    }

    /**
     * Get callback when button clicked
     * 
     * Action listener method called when the day has changed. Listeners are
     * notified only if the event id is not negative.
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        // Recolors every button: the source red, the rest the default color.
        Enumeration<AbstractButton> en = this.bg.getElements();
        while (en.hasMoreElements()) {
            ToggleButton b = (ToggleButton) en.nextElement();
            if (b == e.getSource()) {
                this.dateTime.day = Integer.parseInt(b.getText());
                b.setForeground(Color.RED);
            } else {
                b.setForeground(GUISystem.GRID_CELL_FOREGROUND);
            }
        }
        // A negative id marks a silent refresh. Real clicks arrive as ACTION_PERFORMED (1001) and
        // always notify.
        if (e.getID() < 0)
			return;
        // now notify the listeners
        Enumeration<DayChooserListener> listenerEnum = this.listeners.elements();
        while (listenerEnum.hasMoreElements()) {
			listenerEnum.nextElement().dateChanged(this.dateTime.month, this.dateTime.year,
                    this.dateTime.day);
		}
    }

    /**
     * Adds a listener.
     * 
     * @param listener
     *            The listener to add
     */
    public void addDayChooserListener(DayChooserListener listener) {
        this.listeners.addElement(listener);
    }

    /**
     * Removes a listener.
     * 
     * @param listener
     *            The listener to remove
     */
    public void removeDayChooserListener(DayChooserListener listener) {
        this.listeners.removeElement(listener);
    }

    /**
     * Display day of month to select.
     * 
     * Day picker buttons to select day of month. Derived use Toggle Button to
     * allow for only one day to be selected at a time.
     * 
     * 
     */
    private class ToggleButton extends JToggleButton {

		private static final long serialVersionUID = 1160457155767472173L;

		/**
         * Construct and object so ToggleButton can be used in the DayChooser.
         * 
         * @param s
         *            Text to display on the button
         */
        public ToggleButton(String s) {
            super(s);
            setForeground(GUISystem.GRID_CELL_FOREGROUND);
            setFont(GUISystem.UD_FONT);
        }

        public ToggleButton() {
            super();
            setForeground(GUISystem.GRID_CELL_FOREGROUND);
            setFont(GUISystem.UD_FONT);
        }
    }

    /**
     * Calendar configure previous month, next month, previous year, next year.
     * 
     * 
     * 
     * 
     */
    private class YearActionListener implements ActionListener {
        @Override
        public void actionPerformed(ActionEvent ae) {
            // Builds a new DateTime from the current ntp and passes it to refresh with listeners
            // on. The new month and year reach DateTimeChooser through dateChanged.
            DateTime dt = new DateTime(DayChooser.this.dateTime.ntp);
            if (ae.getActionCommand().equals("<")) {
                // Going back from January wraps to December of the previous year.
                if (dt.month == 1) {
                    dt.month = 12;
                    dt.year--;
                } else {
                    dt.month--;
                }
                refresh(dt, true);
            } else if (ae.getActionCommand().equals(">")) {
                if (dt.month == 12) {
                    dt.month = 1;
                    dt.year++;
                } else {
                    dt.month++;
                }
                refresh(dt, true);
            }
            // This is a separate if, but the commands differ, so only one branch runs per event.
            if (ae.getActionCommand().equals("<<")) {
                dt.year--;
                refresh(dt, true);
            } else if (ae.getActionCommand().equals(">>")) {
                dt.year++;
                refresh(dt, true);
            }

        }

    }

}
