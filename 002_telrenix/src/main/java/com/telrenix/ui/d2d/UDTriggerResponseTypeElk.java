/*
 * Edits a trigger response that sends a command to an Elk security panel. Each command offered in
 * the command box maps to a LayoutEntry listing which parameter, zone and area choices it accepts.
 * Changing the command refills the other three boxes and hides those whose list is null. The
 * choices are stored as a four-slot NCAEntry array in obj1 that toString and appendXml turn into
 * text and XML.
 */
package com.telrenix.ui.d2d;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JPanel;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class UDTriggerResponseTypeElk extends UDTriggerResponseType {	
	JComboBox cmdComboBox=new JComboBox();
	JComboBox parmComboBox=new JComboBox();
	JComboBox zoneComboBox=new JComboBox();
	JComboBox areaComboBox=new JComboBox();
	/**
	 * Looked up with the entry currently selected in the command box; filled only by addCmd.
	 */
	Map <NCAEntry, LayoutEntry> layouts = new HashMap<NCAEntry, LayoutEntry>();
	private NCAEntry getNcaCmd(String caption, int cmd) {
		// Command entries carry the code as a decimal string, so CMD_ZONE_BYPASS (0x0F) is stored
		// as "15".
		return NCAEntry.create(caption, "ELKC", Integer.toString(cmd));
	}
	private void addCmd(String caption, int cmd, NCAEntry []parm, NCAEntry[]zone, NCAEntry[] area) {	
		NCAEntry e = getNcaCmd(caption, cmd);
		// Adds the entry to the map and the command box together, so every command offered has a
		// layout to look up.
		layouts.put(e, new LayoutEntry(e, parm, zone, area));
		cmdComboBox.addItem(e);
	}
	
	final static int CMD_DISARM		= 0x01;
	final static int CMD_ARM_AWAY		= 0x02;
	final static int CMD_ARM_STAY		= 0x03;
	final static int CMD_ARM_STAY_INSTANT	= 0x04;
	final static int CMD_ARM_NIGHT		= 0x05;
	final static int CMD_ARM_NIGHT_INSTANT	= 0x06;
	final static int CMD_ARM_VACATION	= 0x07;
	final static int CMD_ARM_NEXT_AWAY	= 0x08;
	final static int CMD_ARM_NEXT_STAY	= 0x09;
	final static int CMD_REQ_ARM_STATUS	= 0x0B;
    final static int CMD_REQ_ALARM_BY_ZONE	= 0x0D;
    final static int CMD_REQ_ZONE_STATUS	= 0x0E;
    final static int CMD_ZONE_BYPASS		= 0x0F;
	
	
	UDTriggerResponseTypeElk(int responseType, String name) {
		super(responseType, name);
		Vector<NCAEntry> v = new Vector<NCAEntry>();
		// Eight area entries, valued "1" to "8".
		for (int i=1; i<=8; i++) {
			v.add(NCAEntry.create("Area " + Integer.toString(i), "ELKA", Integer.toString(i)));
		} 
		NCAEntry [] area = v.toArray(new NCAEntry[v.size()]);
		
		v = new Vector<NCAEntry>();
		for (int i=1; i<=208; i++) {
			v.add(NCAEntry.create("Zone " + Integer.toString(i), "ELKZ", Integer.toString(i)));
		} 
		NCAEntry [] zone = v.toArray(new NCAEntry[v.size()]);
		
		v = new Vector<NCAEntry>();
		// The bypass list has two extra choices, valued "0" and "999", ahead of the 208 zones, for
		// 210 entries in all.
		v.add(NCAEntry.create("unbypass all burglar zones", "ELKZ", "0"));
		v.add(NCAEntry.create("bypass violated burglar zones", "ELKZ", "999"));
		for (int i=1; i<=208; i++) {
			v.add(NCAEntry.create("Zone " + Integer.toString(i), "ELKZ", Integer.toString(i)));
		} 
		NCAEntry[] bypassZone = v.toArray(new NCAEntry[v.size()]);
		
		// None of these commands supplies parameter choices, so the parameter box stays hidden.
		// Arm and disarm commands take only an area, zone bypass takes a zone and an area, and the
		// queries take neither.
		addCmd("Disarm", CMD_DISARM, null, null, area);
		addCmd("Arm Away", CMD_ARM_AWAY, null, null, area);
		addCmd("Arm Stay", CMD_ARM_STAY, null, null, area);
		addCmd("Arm Stay Instantly", CMD_ARM_STAY_INSTANT, null, null, area);
		addCmd("Arm Night", CMD_ARM_NIGHT, null, null, area);
		addCmd("Arm Night Instantly", CMD_ARM_NIGHT_INSTANT, null, null, area);
		addCmd("Arm Vacation", CMD_ARM_VACATION, null, null, area);
		addCmd("Arm Next Away Mode", CMD_ARM_NEXT_AWAY, null, null, area);
		addCmd("Arm Next Stay Mode", CMD_ARM_NEXT_STAY, null, null, area);
		addCmd("Zone Bypass", CMD_ZONE_BYPASS, null, bypassZone, area);
		
		addCmd("Query Arm Status", CMD_REQ_ARM_STATUS, null, null, null);
		addCmd("Query Alarms", CMD_REQ_ALARM_BY_ZONE, null, null, null);
		addCmd("Query Zone Status", CMD_REQ_ZONE_STATUS, null, null, null);
	}

	@Override
	public String toString(UDTriggerResponse obj) {
		
		StringBuffer sb = new StringBuffer();
		sb.append("Elk");
		// If obj1 is not an NCAEntry array, getEntries returns null and only the prefix is shown.
		if (getEntries(obj.obj1) == null) {
			return sb.toString();
		}
		// For example, [Arm Away, null, null, Area 2] gives "Elk Arm Away Area 2".
		for (NCAEntry entry: getEntries(obj.obj1)) {
			if (entry != null) {
				sb.append(" ").append(entry.getName());
			}
		}
		return sb.toString();
	}
	
	private NCAEntry[] getEntries(Object obj) {
		if (obj != null && obj instanceof NCAEntry[]) {
			return (NCAEntry[]) obj;
		}
		return null;
	}
	
	@Override
	public StringBuffer appendXml(StringBuffer sb, UDTriggerResponse obj) {
		// A null result writes an empty element, since only arrays are handled.
		NCAEntry [] entries = getEntries(obj.obj1);
		
		// For example, Arm Away in area 2 yields "<elk><cmd>2</cmd><area>2</area></elk>"; entries
		// whose code matches none of the four prefixes are dropped.
		sb.append("<elk>");
		if (entries == null) {
			return sb.append("</elk>");
		}
		
		for (NCAEntry entry: entries) {
			if (entry != null) {
				if (entry.getCmd().equals("ELKZ")) {
					sb.append("<zone>").append(entry.getValue()).append("</zone>");
				} else if (entry.getCmd().equals("ELKC")) {
					sb.append("<cmd>").append(entry.getValue()).append("</cmd>");
				} else if (entry.getCmd().equals("ELKA")) {
					sb.append("<area>").append(entry.getValue()).append("</area>");
				} else if (entry.getCmd().equals("ELKP")) {
					sb.append("<parm>").append(entry.getValue()).append("</parm>");
				}
			}
		}
		sb.append("</elk>");
		return sb;
	}
	
	private void populateAndShow(NCAEntry[] entries, JComboBox cb ) {
		if (entries == null) {
			cb.setVisible(false);
			return;
		}
		cb.setVisible(true);
		// The previous selection is kept and restored after refilling, so switching between
		// commands that share a list keeps the chosen area or zone.
		Object selectedItem = cb.getSelectedItem();
		cb.removeAllItems();
		for (NCAEntry entry: entries) {
			cb.addItem(entry);
		}
		setSelected(cb, selectedItem);
	}

	@Override
	public void populateWidgets() {
		// With nothing selected, the first command is chosen, so a layout can always be found.
		if (cmdComboBox.getSelectedIndex()<0) {
			cmdComboBox.setSelectedIndex(0);
		}
		NCAEntry e = (NCAEntry)cmdComboBox.getSelectedItem();
		
		LayoutEntry le = layouts.get(e);
		populateAndShow(le.parm, parmComboBox);
		populateAndShow(le.zone, zoneComboBox);
		populateAndShow(le.area, areaComboBox);
	}
	
	@Override
	public void setWidgets(UDTriggerResponse obj) {		
		
		NCAEntry [] entries = getEntries(obj.obj1);
		if (entries == null) {
			return;
		}

		// The command is selected first so that populateWidgets shows the right boxes before the
		// dependent choices are set; this needs an array of at least four slots, as readValues
		// writes.
		setSelected(cmdComboBox, entries[0]);
		populateWidgets();
		setSelected(parmComboBox, entries[1]);
		setSelected(zoneComboBox, entries[2]);
		setSelected(areaComboBox, entries[3]);
	}
	
	private NCAEntry getIfSet(JComboBox cb) {
		if (cb==null||!cb.isVisible()) {
			return null;
		}
		return (NCAEntry)cb.getSelectedItem();
	}

	@Override
	public void readValues(UDTriggerResponse obj) {
		// Fixed slots: 0 command, 1 parameter, 2 zone, 3 area; a hidden box leaves its slot null.
		NCAEntry [] nca = new NCAEntry[4];
		nca[0] = getIfSet(cmdComboBox);
		nca[1] = getIfSet(parmComboBox);
		nca[2] = getIfSet(zoneComboBox);
		nca[3] = getIfSet(areaComboBox);
		obj.obj1 = nca;
	}
	
	private void initComboBox(JComboBox cb, boolean addListener) {
		cb.setMaximumRowCount(20);
		// Caps width at 250 and height at 22 pixels.
		cb.setMaximumSize(new Dimension(250, 22));
		if (addListener) {
			cb.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					populateWidgets();
				}
				
			});
		}
	}
	
	@Override
	public void populatePanel(JPanel panel) {
		JComboBox areaCB = areaComboBox;
		JComboBox zoneCB = zoneComboBox;
		JComboBox parmCB = parmComboBox;
		JComboBox cmdCB = cmdComboBox;
		initComboBox(areaCB, false);
		initComboBox(zoneCB, false);
		initComboBox(parmCB, false);
		// Only the command box listens, so changing the command refills the other three boxes.
		initComboBox(cmdCB, true);

		GroupLayout layout = new GroupLayout(panel);
		panel.setLayout(layout);
		// All four boxes sit in one row at their preferred sizes, with a flexible gap of at least
		// 324 pixels to the right.
		layout.setHorizontalGroup(
				layout.createParallelGroup(GroupLayout.LEADING)
				.add(layout.createSequentialGroup()
						.add(cmdCB, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(LayoutStyle.RELATED)
						.add(parmCB, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(LayoutStyle.RELATED)
						.add(zoneCB, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(LayoutStyle.RELATED)
						.add(areaCB, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addContainerGap(324, Short.MAX_VALUE))
				);
		layout.setVerticalGroup(
				layout.createParallelGroup(GroupLayout.LEADING)
				.add(layout.createSequentialGroup()
						.add(layout.createParallelGroup(GroupLayout.BASELINE)
								.add(cmdCB, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
								.add(parmCB, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
								.add(zoneCB, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
								.add(areaCB, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
								.addContainerGap(61, Short.MAX_VALUE))
				);
	}
	
	/**
	 * A null array means that part does not apply to the command, and its box is hidden.
	 */
	static class LayoutEntry {
		NCAEntry cmd;
		NCAEntry [] parm;
		NCAEntry [] zone;
		NCAEntry [] area;
		LayoutEntry(NCAEntry cmd, NCAEntry [] parm, NCAEntry[] zone, NCAEntry[] area) {
			this.cmd = cmd;
			this.parm = parm;
			this.zone = zone;
			this.area = area;
		}
	}
}
