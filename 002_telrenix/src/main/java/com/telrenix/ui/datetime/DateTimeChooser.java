package com.telrenix.ui.datetime;

import com.telrenix.common.datetime.DateTime;
import com.telrenix.common.ui.GUISystem;
import com.telrenix.resources.nls.NLS;
import com.telrenix.ui.widgets.UDLabel;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;

/**
 * A Calendar Picker Panel containing From and To date pickers.
 * 
 */
public class DateTimeChooser extends JPanel
        implements DayChooserListener {

    private static final long serialVersionUID = 8106464940808120581L;

    /**
     * The From spinner shows seconds only in time-configurator mode, while the To spinner always
     * shows hours and minutes. Both hold a full Date, and the editor shows only its time part.
     */
    public JSpinner ftimeUI = null;
    public JSpinner ttimeUI = null;

    public UDLabel year = null;
    public UDLabel tyear = null;

    public JSpinner interval = null;

    public UDLabel month = null;
    public UDLabel tmonth = null;

    public UDLabel day = null;
    public UDLabel tday = null;

    private JPanel toPanel = null;
    private JPanel fromPanel = null;
    private JPanel repeatPanel = null;

    private DateTimeChooserOps dtcOps = null;

    /**
     * dc.refresh(fromDateTime, ...) keeps a reference to fromDateTime, so day clicks write
     * fromDateTime.day directly. Month and year navigation swaps in a new DateTime, which reaches
     * fromDateTime only through dateChanged.
     */
    public DayChooser dc = null;
    private boolean timeConfigurator = false;

    /**
     * A day below zero marks an unset date, which validateDateTimes replaces with today.
     */
    public DateTime fromDateTime = null;
    public DateTime toDateTime = null;

    private JPanel tTimeOffsetPanel = null;
    private JPanel fTimeOffsetPanel = null;

    private static final Dimension FROM_TO_DIMENSION = new Dimension(75, 30);

    private static final Dimension TIME_OFFSET_DIMENSION = new Dimension(80, 30);
    private static final Dimension TIME_OFFSET_COMP_DIMENSION = new Dimension(75, 25);

    /**
     * Constructor
     * 
     * @param timeConfigurator
     *            true to show a single date with a time picker including seconds
     */
    public DateTimeChooser(boolean timeConfigurator) {
        this.timeConfigurator = timeConfigurator;
        dc = new DayChooser();
        // Register before the final dc.refresh in this constructor. That refresh notifies
        // listeners, and dateChanged is what first fills the date labels and spinners.
        dc.addDayChooserListener(this);
        setBackground(GUISystem.BACKGROUND_COLOR);
        this.dtcOps = new DateTimeChooserOps();
        this.fromDateTime = new DateTime();
        this.toDateTime = new DateTime();

        this.month = new UDLabel();
        this.month.setHorizontalAlignment(SwingConstants.CENTER);
        this.tmonth = new UDLabel();
        this.tmonth.setHorizontalAlignment(SwingConstants.CENTER);

        this.day = new UDLabel();
        this.day.setHorizontalAlignment(SwingConstants.CENTER);
        this.tday = new UDLabel();
        this.tday.setHorizontalAlignment(SwingConstants.CENTER);

        this.year = new UDLabel();
        this.year.setHorizontalAlignment(SwingConstants.CENTER);
        this.tyear = new UDLabel();
        this.tyear.setHorizontalAlignment(SwingConstants.CENTER);

        // from
        this.ftimeUI = new JSpinner(new SpinnerDateModel());
        JSpinner.DateEditor editor;
        if (timeConfigurator) {
            editor = new JSpinner.DateEditor(ftimeUI, "hh:mm:ss a");
        } else
            editor = new JSpinner.DateEditor(ftimeUI, "hh:mm a");

        ftimeUI.setEditor(editor);
        GUISystem.initComponent(ftimeUI);

        // to
        this.ttimeUI = new JSpinner(new SpinnerDateModel());
        editor = new JSpinner.DateEditor(ttimeUI, "hh:mm a");
        ttimeUI.setEditor(editor);
        GUISystem.initComponent(ttimeUI);

        // repeat interval
        SpinnerModel intervalModel = new SpinnerNumberModel(0, -240, 240, 1);
        // Range 5 to 1440 (24 * 60), step 1, starting at 15.
        intervalModel = new SpinnerNumberModel(15, 5, 24 * 60, 1);
        this.interval = new JSpinner(intervalModel);

        setLayout(new BorderLayout());

        this.repeatPanel = new JPanel();
        GUISystem.initComponent(repeatPanel);

        GUISystem.initComponent(interval);

        repeatPanel.add(new UDLabel(" "));
        repeatPanel.add(interval);
        repeatPanel.add(new UDLabel(" "));

        this.fromPanel = new JPanel();
        this.fromPanel.setBackground(GUISystem.BACKGROUND_COLOR);
        this.fromPanel.setLayout(new BorderLayout());

        JPanel datePanelFields = new JPanel();
        GUISystem.initComponent(datePanelFields);
        // In time-configurator mode the fields sit in a plain row, and fTimeOffsetPanel stays
        // null.
        if (!timeConfigurator) {

            datePanelFields.setLayout(new GridBagLayout());
            GridBagConstraints gbc = new GridBagConstraints();
            gbc.gridx = 0;
            gbc.gridy = 0;
            gbc.weightx = 0.001;
            gbc.weighty = 0.001;
            gbc.gridx = 1;
            datePanelFields.add(this.month, gbc);
            gbc.gridx = 2;
            datePanelFields.add(this.day, gbc);
            gbc.gridx = 3;
            datePanelFields.add(this.year, gbc);

            this.fromPanel.add(datePanelFields, BorderLayout.WEST);

            JPanel timePanelFields = new JPanel();
            timePanelFields.setLayout(new GridLayout(1, 4));
            GUISystem.initComponent(timePanelFields);

            this.fTimeOffsetPanel = new JPanel();
            fTimeOffsetPanel.setPreferredSize(TIME_OFFSET_DIMENSION);
            ftimeUI.setPreferredSize(TIME_OFFSET_COMP_DIMENSION);

            GUISystem.initComponent(fTimeOffsetPanel);

            // CardLayout shows the first card added, "time", until another card is chosen. The
            // "offset" card is an empty panel.
            fTimeOffsetPanel.setLayout(new CardLayout());
            JPanel timeChooserPanel;
            timeChooserPanel = new JPanel();
            GUISystem.initComponent(timeChooserPanel);
            timeChooserPanel.add(ftimeUI);

            fTimeOffsetPanel.add("time", timeChooserPanel);

            JPanel fOffsetPanel = new JPanel();
            GUISystem.initComponent(fOffsetPanel);

            fTimeOffsetPanel.add("offset", fOffsetPanel);

            timePanelFields.add(fTimeOffsetPanel);

            gbc.gridx = 4;
            datePanelFields.add(timePanelFields, gbc);
        } else {
            datePanelFields.add(month);
            datePanelFields.add(day);
            datePanelFields.add(year);
            datePanelFields.add(ftimeUI);
        }
        this.fromPanel.add(datePanelFields, BorderLayout.CENTER);

        // The To panel is built in both modes; doDateTime hides it for single-date use.
        this.toPanel = new JPanel();
        this.toPanel.setBackground(GUISystem.BACKGROUND_COLOR);

        this.toPanel.setLayout(new BorderLayout());

        datePanelFields = new JPanel();
        GUISystem.initComponent(datePanelFields);
        datePanelFields.setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 0.001;
        gbc.weighty = 0.001;
        gbc.gridx = 1;
        datePanelFields.add(this.tmonth, gbc);
        gbc.gridx = 2;
        datePanelFields.add(this.tday, gbc);
        gbc.gridx = 3;
        datePanelFields.add(this.tyear, gbc);

        this.toPanel.add(datePanelFields, BorderLayout.WEST);

        JPanel timePanelFields = new JPanel();
        timePanelFields.setLayout(new GridLayout(1, 4));
        GUISystem.initComponent(timePanelFields);

        this.tTimeOffsetPanel = new JPanel();
        tTimeOffsetPanel.setPreferredSize(TIME_OFFSET_DIMENSION);
        ttimeUI.setPreferredSize(TIME_OFFSET_COMP_DIMENSION);

        GUISystem.initComponent(tTimeOffsetPanel);

        tTimeOffsetPanel.setLayout(new CardLayout());
        JPanel timeChooserPanel;
        timeChooserPanel = new JPanel();
        GUISystem.initComponent(timeChooserPanel);
        timeChooserPanel.add(ttimeUI);

        tTimeOffsetPanel.add("time", timeChooserPanel);

        JPanel tOffsetPanel = new JPanel();
        GUISystem.initComponent(tOffsetPanel);

        tTimeOffsetPanel.add("offset", tOffsetPanel);

        timePanelFields.add(tTimeOffsetPanel);

        gbc.gridx = 4;
        datePanelFields.add(timePanelFields, gbc);

        this.toPanel.add(datePanelFields, BorderLayout.CENTER);

        JPanel datePanel = new JPanel();
        GUISystem.initComponent(datePanel);
        // Two equal rows, with From above To.
        datePanel.setLayout(new GridLayout(2, 1, 1, 1));
        datePanel.add(fromPanel);
        datePanel.add(this.toPanel);

        add(datePanel, BorderLayout.NORTH);
        add(this.repeatPanel, BorderLayout.SOUTH);
        add(dc, BorderLayout.CENTER);

        // Fires listeners, so dateChanged runs refresh and fills the From and To labels and
        // spinners.
        dc.refresh(this.fromDateTime, true);
    }

    /**
     * refresh the date time chooser to the current time
     */
    public void refresh(boolean dontResetCalendar) {
        // month is 1-based (Jan=1), so a value outside 1..12 throws
        // ArrayIndexOutOfBoundsException.
        this.month.setText(NLS.monthNames[this.fromDateTime.month - 1]);
        this.tmonth.setText(NLS.monthNames[this.toDateTime.month - 1]);

        String day = Integer.toString(this.fromDateTime.day);
        // Day text passes through the getDay(String) hook. getDay(boolean) and
        // ScheduleConfiguratorPanel later read this label text back.
        this.day.setText(getDay(day));

        day = Integer.toString(this.toDateTime.day);
        this.tday.setText(getDay(day));

        this.year.setText(Integer.toString(this.fromDateTime.year));
        this.tyear.setText(Integer.toString(this.toDateTime.year));
        this.ftimeUI.setValue(this.fromDateTime.getDateTime().getTime());
        this.ttimeUI.setValue(this.toDateTime.getDateTime().getTime());
        // Redraws the calendar with fireListener false, so dateChanged does not call back into
        // refresh. When timeConfigurator is false and false is passed, the calendar is left as is.
        if (timeConfigurator || dontResetCalendar) {
            dc.refresh(this.fromDateTime, false);
        }
    }

    /**
     * Return string to display day of the month.
     * 
     * @param day
     *            Day of month
     * @return String of day of month to use for display purposes.
     */
    public String getDay(String day) {
        // Returns the text unchanged. An override must still yield text Integer.parseInt accepts,
        // because ScheduleConfiguratorPanel parses the label.
        return day;
    }

    /**
     * Returns the current date.
     * 
     * @param fromDate
     *            get date and time from this date chooser panel
     * @return String of the current date
     */
    public String getDay(boolean fromDate) {
        // Reads the label, so it reflects the last refresh or setDay rather than fromDateTime.
        return fromDate ? this.day.getText() : this.tday.getText();
    }

    /**
     * Sets the current date.
     * 
     * @param date
     *            new date
     */
    public void setDay(String date) {
        // Changes only the From label; fromDateTime keeps its day.
        this.day.setText(date);
    }

    /**
     * Enables or disables all components on the panel. Calls back into this
     * method recursively if a nested panel is found.
     * 
     * @param componentPanel
     *            the component panel
     * @param b
     *            true to enable, false to disable
     */
    private void setEnabledComponents(JPanel componentPanel, boolean b) {
        // Recurses into nested JPanels, DayChooser included, and enables only leaf components. The
        // panels' own enabled state is left unchanged.
        Component[] components = componentPanel.getComponents();

        for (int i = 0; i < components.length; i++) {
            if (components[i] instanceof JPanel) {
                setEnabledComponents((JPanel) components[i], b);
            } else {
                components[i].setEnabled(b);
            }
        }
    }

    public void validateDateTimes() {
        DateTime now = new DateTime();

        // Each date is checked on its own. Only year, month and day are replaced; the time fields
        // keep their values.
        if (this.toDateTime.day < 0) {
            this.toDateTime.month = now.month;
            this.toDateTime.year = now.year;
            this.toDateTime.day = now.day;
        }

        if (this.fromDateTime.day < 0) {
            this.fromDateTime.month = now.month;
            this.fromDateTime.year = now.year;
            this.fromDateTime.day = now.day;
        }

    }

    /**
     * Enable or disable the date display for either the "From" or "To" date.
     * 
     * @param cl
     *            When true set the enabled state of the "From" date, otherwise
     *            set the state of "To" date
     * @param b
     *            Pass true to enable, false to disable the date display
     */
    private void setEnabledDateDisplay(boolean cl, boolean b) {
        if (cl) {
            this.month.setEnabled(b);
            this.year.setEnabled(b);
            this.day.setEnabled(b);
        } else {
            this.tmonth.setEnabled(b);
            this.tyear.setEnabled(b);
            this.tday.setEnabled(b);
        }
    }

    /**
     * Reset the panel to show only a single date calendar.
     * 
     * 
     */
    public void doDateTime() {
        // Day buttons are re-enabled through the nested panels. The To row and the interval row
        // are hidden, not removed, so they can be shown again.
        setEnabledComponents(this.dc, true);
        this.toPanel.setVisible(false);
        ftimeUI.setEnabled(true);
        this.repeatPanel.setVisible(false);
    }

    /**
     * Return month selected on date picker.
     * 
     * @param cl
     *            Clicked on "From" date if true, False to retrieve the "To"
     *            date.
     * @return numeric representation of the month.
     */
    public int getMonth(boolean cl) {
        return cl ? this.fromDateTime.month : this.toDateTime.month;
    }

    /**
     * Return the year selected on the date picker.
     * 
     * @param cl
     *            Clicked on "From" date if true, False to retrieve the "To"
     *            date.
     * @return year (4 digits) of date.
     */
    public int getYear(boolean cl) {
        return cl ? this.fromDateTime.year : this.toDateTime.year;
    }

    /**
     * Callback method when day is changed on calendar.
     * 
     */
    @Override
    public void dateChanged(int month, int year, int day) {
        // Only the From date follows the calendar; toDateTime is never changed here.
        // refresh(false) then updates the labels without redrawing the calendar unless in
        // time-configurator mode.
        this.fromDateTime.month = month;
        this.fromDateTime.year = year;
        this.fromDateTime.day = day;
        // refresh the label
        refresh(false);
    }

    /**
     * Redraws the calendar from fromDateTime silently (fireListener false), so dateChanged is not
     * triggered.
     */
    public class DateTimeChooserOps implements ActionListener {
        @Override
        public void actionPerformed(ActionEvent event) {
            // refresh the day picker
            dc.refresh(DateTimeChooser.this.fromDateTime, false);
        }
    }

}
