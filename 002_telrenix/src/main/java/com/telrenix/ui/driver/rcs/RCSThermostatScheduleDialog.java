/*
 * Edits a thermostat's weekly schedule in a modal dialog. The schedule has seven days of four
 * entries, each with a start time, a heat setpoint and a cool setpoint, plus one away heat/cool
 * pair. openDialogBox lays out the panel, then getSchedule fetches the schedule on a worker
 * thread, and refresh loads that XML into the widgets held in wdef and shows the dialog. Done
 * writes every widget back out as schedule XML and sends it on another thread, and Query repeats
 * the fetch with QRYPROPS. The widgets are created once per instance and reused whenever the panel
 * is rebuilt.
 */
package com.telrenix.ui.driver.rcs;

import com.nanoxml.XMLElement;
import com.telrenix.common.UDUtil;
import com.telrenix.common.ui.GUISystem;
import com.telrenix.common.ui.UDGuiUtil;
import com.telrenix.common.ui.widgets.UD2ComboBoxWidget;
import com.telrenix.common.ui.widgets.UD2SpinnerIntEditor;
import com.telrenix.common.ui.widgets.UD2SpinnerWidget;
import com.telrenix.common.ui.widgets.UD2Widget;
import com.telrenix.ui.tree.UDTreeNode;
import com.telrenix.ui.widgets.UDLabel;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class RCSThermostatScheduleDialog extends JDialog implements ActionListener {
	
	// Time Entries
	private static class TimeEntry { 
		String name; 
		String value; 
		public String toString() { return name; }
	}
	
	/**
	 * Holds a key for each minute of the day in "HH:MM" 24-hour form, 1440 keys in all. The map is
	 * static, so every dialog shares it, and refresh uses it to turn a device TIME string into a
	 * selectable entry.
	 */
	static Map <String, TimeEntry> timeValueMap = new TreeMap<String, TimeEntry>();
	
	private static final TimeEntry[] timeEntries;
	static {
		// one selectable entry every 5 minutes; every minute maps to the preceding entry
		timeEntries = new TimeEntry[60/5 * 24]; 
		// The array holds 288 entries: 12 per hour for 24 hours. The outer loop picks AM or PM and
		// adds 12 to the hour for PM.
		int index = 0;
		for(int i=0; i< 2; i++)
		{
			for(int ihr = 0; ihr < 12; ihr++)
			{
				for(int imin = 0; imin < 60; imin++)
				{
					// The stored value is in 24-hour form. For example, i=1 and ihr=3 gives
					// "15:xx".
					String value = String.format("%02d:%02d", ihr + (i==0? 0: 12), imin);
					if(imin % 5 == 0)
					{
						// The label uses a 12-hour clock, so hour 0 is shown as 12. For example,
						// ihr=0 with i=1 gives value "12:00" and label "12:00 PM".
						int ihr1 = (ihr == 0)? 12: ihr;
						timeEntries[index] = new TimeEntry();
						timeEntries[index].name = String.format("%02d:%02d %s", ihr1, imin, i==0? "AM": "PM");
						timeEntries[index].value = value;
						index++;
					}
					
					// Minute 0 of each hour always creates an entry first, so index-1 is never
					// negative here. For example, "13:07" maps to the entry labelled "01:05 PM".
					timeValueMap.put(value, timeEntries[index-1]);
				}
			}
		}
		timeEntries[0].name = String.format("12:00 AM");
		timeEntries[0].value = String.format("00:00");
	}
	
	private static class SchedEntry {
		public UD2Widget<TimeEntry> time;
		public UD2Widget<Integer> heatSetpoint;
		public UD2Widget<Integer> coolSetpoint;
	}
	
	private static class WidgetDef {
		// home
		public ArrayList<SchedEntry> entries = new ArrayList<SchedEntry>(7*4);
		// away
		public UD2Widget<Integer> awayHeatSetpoint;
		public UD2Widget<Integer> awayCoolSetpoint;
	}	
	
	WidgetDef wdef = new WidgetDef();
	
	/**
	 * This is the spinner minimum of 39. In the N/A editors it displays as "N/A", and onDone sends
	 * anything at or below it as 0.
	 */
	private final int NA_TEMP_VALUE = 39;
	
	@SuppressWarnings("unchecked")
	public UD2Widget<TimeEntry> getNewTimeWidget()
	{
		// The combo offers all 288 five-minute entries. A device time between two entries can only
		// be shown as the earlier one.
		UD2Widget<TimeEntry> returnVal = new UD2ComboBoxWidget<TimeEntry>(timeEntries);
		UDGuiUtil.setMinPreferredWidth(returnVal, returnVal.getPreferredSize().width + 10, true);
		return returnVal;
	}
	
	/**
	 * Both variants clamp to 39–99 and start at 70. With allowNA, the minimum 39 is shown as
	 * "N/A", and typing "N/A" maps back to 39.
	 */
	public UD2Widget<Integer> getNewDegreeWidget(boolean allowNA)
	{
		UD2SpinnerWidget<Integer> returnVal = new UD2SpinnerWidget<Integer>();
		UD2SpinnerIntEditor newEditor;
		if(!allowNA) {
			newEditor = 
				new UD2SpinnerIntEditor(returnVal.getJSpinner(), 39, 99, 0);
		}
		else {
			newEditor = 
				new UD2SpinnerIntEditor(returnVal.getJSpinner(), 39, 99, 0)
				{
					public String myValueToString(Integer value)
			    	{
						if(value <= getMinValue()) return "N/A";
			    		return super.myValueToString(value);
					}
					public Integer myStringToValue(String string)
					{
						if(string.equals("N/A")) return getMinValue();
						return super.myStringToValue(string);
					}
				};
		}
		returnVal.setEditor(newEditor);
		returnVal.setValue(70);
		UDGuiUtil.setMinPreferredWidth(returnVal, returnVal.getPreferredSize().width + 15, true);
		return returnVal;		
	}
	
	public JCheckBox getNewDegreeCheckBox(final UD2Widget <?> widget)
	{
		final JCheckBox returnVal = new JCheckBox();
		GUISystem.initComponent(returnVal);
		returnVal.setSelected(true);
		returnVal.addActionListener(new ActionListener() {
			// Enables/disables the widget with the check box
			@Override
			public void actionPerformed(ActionEvent arg0) {
				widget.setEnabled(returnVal.isSelected());
			}
		});
		return returnVal;
	}

	public WidgetDef getWidgets()
	{
		// This caches the widgets after the first call, so repeated getPropertiesPanel calls place
		// the same widgets and keep their values.
		if(!wdef.entries.isEmpty()) 
			return wdef;
		
		wdef.awayHeatSetpoint = getNewDegreeWidget(false);
		wdef.awayCoolSetpoint = getNewDegreeWidget(false);
		
		// Day Schedule
		ArrayList<SchedEntry> entries = wdef.entries;
		// Entries are stored day-major, with day 0 being Sunday. The entry for day d and slot t
		// sits at index d*4+t, which refresh and getPropertiesPanel both rely on.
		for(int iday = 0; iday < 7; iday++)
		{
			for(int t = 0; t<4; t++)
			{
				SchedEntry entry = new SchedEntry();
				entry.time = getNewTimeWidget();
				entry.heatSetpoint = getNewDegreeWidget(true);
				entry.coolSetpoint = getNewDegreeWidget(true);
				entries.add(entry);
			}
		}
		return wdef;
	}
	
	JPanel myLabel(String text)
	{
		final JPanel returnVal = new JPanel();
		returnVal.setLayout(new FlowLayout());
		returnVal.add(new JLabel(text));
		return returnVal;
	}
	
	public JPanel getPropertiesPanel() {
		String[] daysOfWeek = { "Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday" };

		wdef = getWidgets();
		
		final JPanel returnVal = new JPanel();
		// The grid's nine cells take seven day panels, then the Misc panel, then the N/A note
		// label.
		GridLayout layout = new GridLayout(3, 3);
		layout.setHgap(10);

		returnVal.setLayout(layout);
		
		for(int iday = 0; iday < 8; iday++) {
			// Day Panel: Monday first, Sunday last, then the misc panel
			int idx = (iday == 6)? 0: iday + 1;
			final JPanel dayPanel = new JPanel();
			dayPanel.setLayout(new GridBagLayout());
			GridBagConstraints gbc = new GridBagConstraints();
			gbc.gridy = 0;
			gbc.insets = new Insets(0, 0, 5, 5);
			gbc.gridx = 0;
			gbc.weighty = 0;
			gbc.fill = GridBagConstraints.BOTH;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.gridwidth = 5;			
			final JPanel titlePanel = new JPanel();
			titlePanel.setLayout(new FlowLayout());
			
			// For iday 7 the computed idx is 8, but the Misc branch below never uses it as an
			// index.
			String title = iday < 7? daysOfWeek[idx]: "Misc";
			
			title = String.format("<html><h2>%s</h2>", title);
			titlePanel.add(new JLabel(title));
			dayPanel.add(titlePanel, gbc);
			
			gbc.gridwidth = 1;			
			gbc.anchor = GridBagConstraints.NORTH;			
			gbc.gridy++;
			// Columns 2–4 hold the start, heat and cool columns. gridx is reset to 1 on each row
			// and then incremented before each add.
			gbc.gridx = 2;
			if(iday < 7) dayPanel.add(myLabel("Start"), gbc);
			gbc.gridx++;
			dayPanel.add(myLabel("Heat \u00b0"), gbc);
			gbc.gridx++;
			dayPanel.add(myLabel("Cool \u00b0"), gbc);
			
			int nentries = 4;
			for(int ient=0; ient < nentries; ient++)
			{
				gbc.gridx = 1;
				gbc.gridy++;
				if(iday < 7) {
					// Monday, for example, has idx 1 and so uses entries 4–7.
					SchedEntry entry = wdef.entries.get(idx * nentries + ient);
					gbc.gridx++;
					dayPanel.add(entry.time, gbc);
					gbc.gridx++;
					dayPanel.add(entry.heatSetpoint, gbc);
					gbc.gridx++;
					dayPanel.add(entry.coolSetpoint, gbc);
				} else {
					// The Misc panel puts the away pair on its first row and fills the other three
					// rows with blank labels, so it has the same row count as a day panel.
					if(ient == 0) {
						gbc.gridx++;
						dayPanel.add(myLabel("Away"), gbc);
						gbc.gridx++;
						dayPanel.add(wdef.awayHeatSetpoint, gbc);
						gbc.gridx++;
						dayPanel.add(wdef.awayCoolSetpoint, gbc);					
					} else {
						gbc.gridx++;
						dayPanel.add(myLabel(" "), gbc);
					}
				}
			}
			returnVal.add(dayPanel);
		}
		returnVal.add(new UDLabel("<html><center>" +
				"<br><br>Use a temperature of 'N/A' to not" +
				"<br>change the current setpoint"
				));
		return returnVal;		
	}
	
	 public  RCSThermostatScheduleDialog() {
		super(GUISystem.udFrame);
	}

	/** Opens the schedule dialog for the given node and loads its schedule
	  * @param context the node
	  */
	 public void openDialogBox(UDTreeNode context) {
		super.setTitle("Schedule for " + context.name);		
		this.setModal(true);
		// The panel must be built before getSchedule runs, because refresh writes into the wdef
		// widgets that buildPanel creates.
		this.buildPanel(null);
		GUISystem.centerComponent(this, 0, 0);
		getSchedule(context, false);
		
	}

	JPanel cardPanel;

	JButton cancelButton;
	JButton doneButton;
	JButton queryButton;
	
	void closeDialog() {
		this.setVisible(false);
	}
	
	void buildPanel(String statusText) {
		JPanel panel = getPropertiesPanel();
		
		final JPanel usePanel = panel;
		usePanel.getPreferredSize();
		
		// Buttons
		final JPanel topPanel = new JPanel();
		topPanel.setOpaque(false);
		topPanel.setLayout(new FlowLayout());
		queryButton = new JButton("Query");
		queryButton.setOpaque(false);
		queryButton.addActionListener(this);
		
		doneButton = new JButton("Done");
		doneButton.setOpaque(false);
		doneButton.addActionListener(this);
	
		cancelButton = new JButton("Cancel");
		cancelButton.setOpaque(false);
		cancelButton.addActionListener(this);
		topPanel.add(queryButton);
		topPanel.add(doneButton);
		topPanel.add(cancelButton);
		
		
		Container contentPane = this.getContentPane();
		// Clearing the content pane lets buildPanel run again without stacking a second copy of
		// the panel and buttons.
		contentPane.removeAll();
		contentPane.setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weighty = 0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		if(statusText != null) {
			final JPanel statusPanel = new JPanel();
			statusPanel.setLayout(new FlowLayout());
			statusPanel.add(new JLabel(statusText));
			contentPane.add(statusPanel, gbc);
		}
		gbc.gridy++;
		gbc.weighty = 1;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.BOTH;
		contentPane.add(usePanel, gbc);
		gbc.gridy++;
		gbc.weighty = 0;
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.SOUTH;
		contentPane.add(topPanel, gbc);

		Dimension propSize = usePanel.getPreferredSize();
		Dimension contentSize = contentPane.getPreferredSize();
		// The width is the larger of the two preferred widths, at least 300, plus 32. For example,
		// a preferred width of 250 becomes 300 and then 332.
		int width = propSize.width > contentSize.width? propSize.width: contentSize.width;
		if(width < 300) width = 300;
		Dimension size = new Dimension(width + 32, contentSize.height+40);
		
		super.setMinimumSize(new Dimension(size.width, 132));
		super.setSize(size);
	}

	UDTreeNode curNode;
	
	@SuppressWarnings("rawtypes")
	public boolean refresh(UDTreeNode context, String schedule) {
		this.curNode = context;

		XMLElement tree = new XMLElement();
		tree.parseString(schedule);
		
		if(!tree.getTagName().equalsIgnoreCase("schedule")) return false;		
		String []days = {"sun", "mon", "tue", "wed", "thu", "fri", "sat"};
		
		Vector children = tree.getChildren();
		for(Iterator itr = children.iterator(); itr.hasNext(); )
		{
			XMLElement e = (XMLElement)itr.next();
			String day = e.getProperty("id");
			if(day == null) continue;

			if(day.equalsIgnoreCase("away")) {
				// A missing HEAT or COOL attribute defaults to "-1", and negative or unparsable
				// values are ignored, so the widget keeps its previous value.
				Integer val = UDUtil.parseInteger(e.getProperty("HEAT", "-1"), null);
				if(val!=null && val>=0) wdef.awayHeatSetpoint.setValue(val);
				val = UDUtil.parseInteger(e.getProperty("COOL", "-1"), null);
				if(val!=null && val>=0) wdef.awayCoolSetpoint.setValue(val);
				continue;
			}

			int iday = -1;
			for(int j=0; iday<0 && j<days.length; j++)
				if(day.equalsIgnoreCase(days[j])) iday= j;
			if(iday < 0) {
				continue;
			}

			Vector children1 = e.getChildren();
			int ient = 0;
			// ient counts the child elements of one day. For example, the third element of "tue"
			// fills entry 2*4+2=10.
			for(Iterator itr1 = children1.iterator(); itr1.hasNext(); ient++)
			{
				XMLElement e1 = (XMLElement)itr1.next();
				SchedEntry entry = wdef.entries.get(iday * 4 + ient);
				String time = e1.getProperty("TIME");
				// A TIME value that isn't an exact "HH:MM" key from timeValueMap leaves the time
				// widget unchanged.
				TimeEntry t = timeValueMap.get(time);
				if(t!=null) entry.time.setValue(t);

				Integer val = UDUtil.parseInteger(e1.getProperty("HEAT", "-1"), null);
				if(val!=null && val>=0) entry.heatSetpoint.setValue(val);
				val = UDUtil.parseInteger(e1.getProperty("COOL", "-1"), null);
				if(val!=null && val>=0) entry.coolSetpoint.setValue(val);
			}
		}

		
		// On a modal dialog this call blocks the calling worker thread until the dialog is hidden.
		setVisible(true);
		return true;
	}

	public void actionPerformed(ActionEvent e) {

		if(e.getSource() == queryButton) {
			onQuery();
		} else if(e.getSource()==doneButton) {
			onDone();
		} else if(e.getSource()==cancelButton) {
			onCancel();
		}
	}
	
	public boolean onCancel() {
		closeDialog();
		return true;
	}
	
	public boolean onDone() {			
		final UDTreeNode treeNode = curNode;
		// If the device no longer has the node, this returns false and the dialog stays open.
		if(treeNode.device.getNode(treeNode.id) == null)  {
			return false;
		}
		
		final StringBuffer propVal = new StringBuffer();
		int ient = 0;
		propVal.append("<schedule>");
		String []days = {"sun", "mon", "tue", "wed", "thu", "fri", "sat"};
		// The away values are written exactly as the spinners hold them, with no N/A mapping,
		// because their editors have no N/A state.
		propVal.append("<mode id=\"away\" ");
		propVal.append(" heat=\"").append(wdef.awayHeatSetpoint.getValue()).append("\"");
		propVal.append(" cool=\"").append(wdef.awayCoolSetpoint.getValue()).append("\"");
		propVal.append("/>");
		for(int iday=0; iday < 7; iday++) {
			propVal.append("<day id=\"").append(days[iday]).append("\">");
			for(int i=0; i< 4; i++)
			{
				// ient walks the list in the same day-major order that it was filled in, from
				// Sunday slot 0 through Saturday slot 3.
				SchedEntry entry = wdef.entries.get(ient++);
				TimeEntry kv = entry.time.getValue();
				int heat = entry.heatSetpoint.getValue().intValue();
				int cool = entry.coolSetpoint.getValue().intValue();

				// 'N/A' setpoints are sent as 0
				if(heat <= NA_TEMP_VALUE) heat = 0;
				// For example, a spinner showing N/A holds 39 and is sent as 0, while 40 is sent
				// unchanged.
				if(cool <= NA_TEMP_VALUE) cool = 0;
				propVal.append("<e");
				propVal.append(" time=\"").append(kv.value).append("\"");
				propVal.append(" heat=\"").append(heat).append("\"");
				propVal.append(" cool=\"").append(cool).append("\"");
				propVal.append("/>");
			}
			propVal.append("</day>");
		}
		propVal.append("</schedule>");
		
		// The send runs off the calling thread, and the dialog closes at once without waiting for
		// the device's reply.
		new Thread() {
			public void run() {
				 treeNode.device.sendDeviceSpecific("SETPROP", treeNode.id, "SCHED", null, "SCHED", propVal);
			} 
		}.start();
		
		return onCancel();
	}
	
	public boolean onQuery() {
		getSchedule(curNode, true);
		return true;
	}
	
	/**
	 * The initial load uses GETPROPS with "SCHED", and Query uses QRYPROPS with a null action
	 * argument.
	 */
	private void getSchedule(UDTreeNode context, boolean fromDevice) {
		final UDTreeNode treeNode = context;
		final String cmd = fromDevice? "QRYPROPS": "GETPROPS";
		final String act = fromDevice? null: "SCHED";
		
		new Thread() {
			public void run() {
				// The dialog is hidden before the request. Only a non-null response reaches
				// refresh, which shows it again, so a null response leaves the dialog hidden.
				setVisible(false);

			    String response = (String)treeNode.device.sendDeviceSpecific(cmd, treeNode.id, act, null, "SCHED", null);
		    	if(response != null) refresh(treeNode, response);
		    }
		}.start();
	}
}
