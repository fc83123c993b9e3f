/*
 * Lets the user pick a system command from a combo box, with up to three parameter boxes next to
 * it, and converts the choice between those widgets, a UDTriggerResponse and XML. addCmd keys a
 * LayoutEntry by each command entry and adds the command to the first box. A change of command
 * runs populateWidgets, which fills the parameter boxes from that entry or hides them. readValues
 * saves the visible selections into r.obj1 as a four-slot NCAEntry array, and setWidgets restores
 * them from that array; toString and appendXml only read it.
 */
package com.telrenix.ui.d2d;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JPanel;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * System command response type
 * 
 *
 */
public class UDTriggerResponseTypeSys extends UDTriggerResponseType {
	/**
	 * Slots 0 to 3 of the array in r.obj1 map, in this order, to the command box and the three
	 * parameter boxes.
	 */
	JComboBox cmdComboBox = new JComboBox(),
	p1ComboBox = new JComboBox(),
	p2ComboBox = new JComboBox(),
	p3ComboBox = new JComboBox();

	/**
	 * populateWidgets uses the layout found for the selected command without a fallback, so every
	 * command in cmdComboBox must be added through addCmd.
	 */
	Map<NCAEntry, LayoutEntry> layouts = new HashMap<NCAEntry, LayoutEntry>();

	// PEAK_DEMAND_ALERT
	static final int CMD_PEAK_DEMAND_ALERT = 1; // Electricity Demand/Price Alert

	// MAX_ELECTRICITY_ALERT
	static final int CMD_MAX_ELECTRICITY_ALERT = 2;

	// MAX_GAS_ALERT
	static final int CMD_MAX_GAS_ALERT = 3;

	// MAX_WATER_ALERT
	static final int CMD_MAX_WATER_ALERT = 4;

	// BATCH_MODE_START
	static final int CMD_BATCH_MODE_START = 11;

	// BATCH_MODE_LEAVE
	static final int CMD_BATCH_MODE_LEAVE = 12;


	// BATTERY_BATCH_MODE_START
	static final int CMD_BATTERY_BATCH_MODE_START = 12;

	// BATTERY_BATCH_MODE_LEAVE
	static final int CMD_BATTERY_BATCH_MODE_LEAVE = 14;


	private NCAEntry getNcaCmd(String name, int cmd) {
		// The code is turned into a decimal string for the entry's value; for example,
		// CMD_PEAK_DEMAND_ALERT gives "1".
		return NCAEntry.create(name, "SYSCMD", ""+cmd);
	}

	/**
	 * Passing null for a parameter array hides that parameter box whenever this command is
	 * selected.
	 */
	private void addCmd(String name, int cmdVal, NCAEntry[] p1,  NCAEntry[] p2, NCAEntry[] p3) {


		NCAEntry cmd = getNcaCmd(name, cmdVal);

		layouts.put(cmd, new LayoutEntry(cmd, p1, p2, p3));
		cmdComboBox.addItem(cmd);
	}

	UDTriggerResponseTypeSys(int returnValueIx, String name)
	{
		super(returnValueIx, name);

		// Only CMD_PEAK_DEMAND_ALERT is registered, and it has no parameter lists, so it is the
		// only choice and all three parameter boxes stay hidden.
		addCmd("Electricity Demand/Price Alert", CMD_PEAK_DEMAND_ALERT, null ,null,null);
	}

	@Override 
	public String toString(UDTriggerResponse r)
	{
		StringBuffer sb = new StringBuffer();

		sb.append("System:");


		NCAEntry[] values = getEntries(r.obj1);
		int count = 0;
		// A null array is treated as empty; [cmd, null, null, null] gives "System:" and then the
		// command's name, and no non-null entry gives "System: <unknown>".
		for (NCAEntry e : values != null ? values : new NCAEntry[0]) {
			if (e != null)  {
				count++;
				sb.append(" ").append(e.getName());
			}
		}
		if (count == 0) {
			sb.append(" <unknown>");
		}

		return sb.toString();
	}


	private NCAEntry[] getEntries(Object obj1)
	{
		// Anything other than an NCAEntry array, including null, gives null.
		if (obj1 == null || !(obj1 instanceof NCAEntry[])) {
			return null;
		}
		return (NCAEntry[]) obj1;
	}

	@Override
	public StringBuffer appendXml(StringBuffer xml, UDTriggerResponse r) 
	{
		NCAEntry[] values = getEntries(r.obj1);

		xml.append("<sys>");

		// Every non-null slot, parameters included, is written as its own cmd element, so [cmd,
		// null, null, null] gives one cmd inside sys and null values give an empty sys.
		for(NCAEntry p : values != null ? values : new NCAEntry[0]) {
			if(null!=p) {
				xml.append("<cmd>").append(p.getValue()).append("</cmd>");
			}
		}

		xml.append("</sys>");
		return xml;
	}

	private void populateAndShow(NCAEntry[] entries, JComboBox cb)
	{
		if (entries != null) {
			cb.setVisible(true);
			// The selection is lost when the items are cleared, so it is saved beforehand and
			// given back to setSelected once the new list is loaded.
			Object old = cb.getSelectedItem();
			cb.removeAllItems();
			for (NCAEntry p : entries) {
				cb.addItem(p);
			}
			setSelected(cb, old);
		} else {
			cb.setVisible(false);
		}
	}

	@Override
	public void populateWidgets() {

		// first time in?
		if (cmdComboBox.getSelectedIndex() < 0) {
			// With nothing chosen yet, the first command is selected so that a layout exists for
			// the parameter boxes.
			cmdComboBox.setSelectedIndex(0);
		}


		NCAEntry cmd = (NCAEntry) cmdComboBox.getSelectedItem();
		LayoutEntry layout = layouts.get(cmd);

		populateAndShow(layout.p1, p1ComboBox);
		populateAndShow(layout.p2, p2ComboBox);
		populateAndShow(layout.p3, p3ComboBox);
	}

	@Override
	public void setWidgets(UDTriggerResponse r) {

		NCAEntry[] values = getEntries(r.obj1);
		if (values == null) {
			return;
		}

		// The command is set first so that populateWidgets loads its parameter lists before slots
		// 1 to 3 are selected; the array needs all four slots, as readValues produces.
		setSelected(cmdComboBox, values[0]);

		populateWidgets();

		setSelected(p1ComboBox, values[1]);
		setSelected(p2ComboBox, values[2]);
		setSelected(p3ComboBox, values[3]); 
	}

	private NCAEntry getIfSet(JComboBox cb) {
		// Hidden boxes give null, which keeps unused parameter slots empty in the stored array.
		if (cb == null || !cb.isVisible()) {
			return null;
		}
		return (NCAEntry) cb.getSelectedItem();
	}

	@Override
	public void readValues(UDTriggerResponse r) {
		NCAEntry[] x = new NCAEntry[4];
		x[0] = getIfSet(cmdComboBox);
		x[1] = getIfSet(p1ComboBox);
		x[2] = getIfSet(p2ComboBox);
		x[3] = getIfSet(p3ComboBox);
		r.obj1 = x;
	}


	private void initComboBox(JComboBox cb, boolean isFirst) {
		cb.setMaximumRowCount(20);

		cb.setMaximumSize(new Dimension(250,22));
		// Only the command box needs a listener, since the parameter boxes are rebuilt from
		// whichever command is selected.
		if (isFirst) {
			cb.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					populateWidgets();
				}
			});

		}

	}

	@Override
	public void populatePanel(JPanel panel) {
		JComboBox one = cmdComboBox,
				two = p1ComboBox,
				three = p2ComboBox,
				four = p3ComboBox;

		initComboBox(one,true);
		initComboBox(two,false);
		initComboBox(three,false);
		initComboBox(four,false);

		// The four boxes form one baseline-aligned row with related gaps, and the trailing gaps of
		// 324 and 61 stretch to fill the panel.
		GroupLayout layout = new GroupLayout(panel);
		panel.setLayout(layout);
		layout.setHorizontalGroup(
				layout.createParallelGroup(GroupLayout.LEADING)
				.add(layout.createSequentialGroup()
						.add(one, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(LayoutStyle.RELATED)
						.add(two, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(LayoutStyle.RELATED)
						.add(three, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(LayoutStyle.RELATED)
						.add(four, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addContainerGap(324, Short.MAX_VALUE)
						)
		);
		layout.setVerticalGroup(
				layout.createParallelGroup(GroupLayout.LEADING)
				.add(layout.createSequentialGroup()
						.add(layout.createParallelGroup(GroupLayout.BASELINE)
								.add(one, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
								.add(two, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
								.add(three, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
								.add(four, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
								)
								.addContainerGap(61, Short.MAX_VALUE)
								)
		);
	}

	/**
	 * Lists what each parameter box offers for one command; null leaves that box hidden.
	 */
	static class LayoutEntry {
		LayoutEntry(NCAEntry cmd, NCAEntry[] p1, NCAEntry[] p2, NCAEntry[] p3) {
			this.cmd = cmd;
			this.p1  = p1;
			this.p2  = p2 ;
			this.p3  = p3 ;
		}

		NCAEntry cmd;
		NCAEntry[] p1;
		NCAEntry[] p2;
		NCAEntry[] p3;
	}

}
