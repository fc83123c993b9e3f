/*
 * Edits and serializes an irrigation response made of a command and an optional parameter. The
 * constructor registers two commands, and each one maps to a LayoutEntry that holds its parameter
 * choice arrays. Choosing a command fires populateWidgets, which looks up that layout and then
 * fills or hides the parameter box. readValues stores the visible selections in resp.obj1 as an
 * NCAEntry array. setWidgets, toString and appendXml read that array back.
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

public class UDTriggerResponseTypeIrrigation extends UDTriggerResponseType {

	JComboBox cmdComboBox = new JComboBox();
	JComboBox p1ComboBox = new JComboBox();
	/**
	 * Holds the same NCAEntry instances that are added to cmdComboBox, so a lookup with the
	 * combo's selected item finds its layout.
	 */
	Map<NCAEntry, LayoutEntry> layouts = new HashMap<NCAEntry, LayoutEntry>();
	
	
	/**
	 * The entry value is the command number in decimal text: 0x0f gives "15" and 0x10 gives "16".
	 * appendXml writes that text inside the cmd element.
	 */
	private NCAEntry getNcaCmd(String cmdName, int cmd){
		return NCAEntry.create(cmdName, "SYSCMD", new StringBuilder().append(cmd).toString());
	}
	
	/**
	 * A null choice array means that parameter box is hidden while this command is selected.
	 * Registration order sets the combo order, and the first command becomes the default.
	 */
	private void addCmd(String name, int cmd, final NCAEntry[] p1Choices, final NCAEntry[] p2Choices, final NCAEntry[] p3Choices){
		final NCAEntry cmdEntry = getNcaCmd(name, cmd);
		layouts.put(cmdEntry, new LayoutEntry(cmdEntry, p1Choices, p2Choices, p3Choices) );
		cmdComboBox.addItem(cmdEntry);
	}
	

	
	UDTriggerResponseTypeIrrigation(int type, String name) {
		super(type, name);
		// Neither command takes parameters, so p1ComboBox is hidden for both and readValues stores
		// null in slot 1.
		addCmd("Reset Variables", UDTriggerResponseTypeIrrigation.D2D_SYSACT_IRRIGATION_RESET, null, null, null);
		addCmd("Cycle Complete", UDTriggerResponseTypeIrrigation.D2D_SYSACT_IRRIGATION_CYCLE_COMPLETE, null, null, null);
		
	}

	/**
	 * Builds the label from every non-null entry. For example, {Reset Variables, null, null, null}
	 * gives "Irrigation - Reset Variables", and an all-null array gives "Irrigation - <unknown>".
	 */
	public String toString(UDTriggerResponse resp) {
		final StringBuffer ret = new StringBuffer();
		ret.append("Irrigation -");
		int numEntries = 0;
		final NCAEntry []entries = getEntries(resp.obj1);
		
		for(final NCAEntry entry :entries){
			if(entry==null) continue;
			numEntries++;
			ret.append(" ").append(entry.getName()); 
		}
		
		if(numEntries==0) ret.append(" <unknown>");
		
		return ret.toString();
	}
	
	/**
	 * Returns null when o is absent or is not an NCAEntry array, for example a response that
	 * readValues has never filled.
	 */
	private NCAEntry []getEntries(Object o) {
		if(o==null) return null;
		if(! (o instanceof NCAEntry []))return null;
		return (NCAEntry [])o;
	}

	/**
	 * Writes the parameter only inside a present command. Cycle Complete with no parameter gives
	 * <irr><cmd>16</cmd></irr>.
	 */
	public StringBuffer appendXml(StringBuffer sb, UDTriggerResponse resp) {
		
		final NCAEntry []entry = getEntries(resp.obj1);
		sb.append("<irr>");
		if(entry[0]!=null) {
			sb.append("<cmd>").append(entry[0].getValue()).append("</cmd>");
			if(entry[1]!=null){
				sb.append("<parm>").append(entry[1].getValue()).append("</parm>");
			}
		} 
		sb.append("</irr>");
		
		return sb;
	}

	/**
	 * With null choices the box is hidden and its old items are left in place. Otherwise the box
	 * is refilled and the earlier selection is passed to setSelected.
	 */
	private void populateAndShow(final NCAEntry []choices, final JComboBox cb) {
		if(choices==null) {
			cb.setVisible(false);
			return;
		}
		
		cb.setVisible(true);

		Object saveText = cb.getSelectedItem();
		cb.removeAllItems();
		for(final NCAEntry entry : choices){
			cb.addItem(entry);
		}
		setSelected(cb, saveText);
	}

	static final int D2D_SYSACT_IRRIGATION_RESET=0x0f;
	static final int D2D_SYSACT_IRRIGATION_CYCLE_COMPLETE=0x10;
	
	@Override
	public void populateWidgets(){
		// Falls back to the first command when nothing is selected, so the cast and the layout
		// lookup have an entry to work with.
		if(cmdComboBox.getSelectedIndex()<0) {
			cmdComboBox.setSelectedIndex(0);
		}
		
		final NCAEntry cmdEntry = (NCAEntry) cmdComboBox.getSelectedItem();

		final LayoutEntry layout = layouts.get(cmdEntry);
		
		populateAndShow(layout.p1, p1ComboBox);
		
	}
	
	public void setWidgets(UDTriggerResponse resp) {
		
		final NCAEntry []entries = getEntries(resp.obj1);
		if(entries==null) return;
		
		// The command must be selected and populateWidgets run before slot 1 is selected, so
		// p1ComboBox already holds that command's choices.
		setSelected(cmdComboBox, entries[0]);
		populateWidgets();
		setSelected(p1ComboBox, entries[1]);
		
	}

	/**
	 * A hidden box yields null, so a parameter the command does not use is stored as null rather
	 * than as a stale selection.
	 */
	private NCAEntry getIfSet(JComboBox cb) {
		if(cb==null) return null;
		if(!cb.isVisible()) return null;
		NCAEntry entry = (NCAEntry) cb.getSelectedItem();
		return entry;
	}
	public void readValues(UDTriggerResponse resp) {
		// Only slots 0 and 1 are filled; slots 2 and 3 stay null.
		final NCAEntry []entries = new NCAEntry [4];
		
		entries [0] = getIfSet(cmdComboBox);
		entries [1] = getIfSet(p1ComboBox);
		
		resp.obj1 = entries;
	}

	/**
	 * Only the command box gets a listener, so changing the command repopulates the parameter box.
	 * The list shows up to 20 rows and the width is capped at 250 px.
	 */
	private void initComboBox(JComboBox cb, boolean cmd) {
		cb.setMaximumRowCount(20);
		cb.setMaximumSize(new Dimension(250, 22));
		if(cmd) {
	        cb.addActionListener (new ActionListener () {
	        	public void actionPerformed(ActionEvent e) {
	        		populateWidgets();
	        	}
	        });
		}
	}
	
	@Override
	public void populatePanel(JPanel panel) {
		final JComboBox cmdComboBox = this.cmdComboBox;
		final JComboBox p1ComboBox = this.p1ComboBox;

		initComboBox(cmdComboBox, true);
		initComboBox(p1ComboBox, false);
		
		
		// Both boxes sit on one baseline row, with a stretchable trailing gap of at least 324 and
		// a gap of 61 below.
		GroupLayout layout = new GroupLayout(panel);
		panel.setLayout(layout);
		layout.setHorizontalGroup(
			layout.createParallelGroup(GroupLayout.LEADING)
			.add(layout.createSequentialGroup()
				.add(cmdComboBox, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(LayoutStyle.RELATED)
				.add(p1ComboBox, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(LayoutStyle.RELATED)
				.addContainerGap(324, Short.MAX_VALUE))
		);
		layout.setVerticalGroup(
			layout.createParallelGroup(GroupLayout.LEADING)
			.add(layout.createSequentialGroup()
				.add(layout.createParallelGroup(GroupLayout.BASELINE)
					.add(cmdComboBox, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
					.add(p1ComboBox, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
				)
				.addContainerGap(61, Short.MAX_VALUE))
		);
		
	}
	
	/**
	 * Holds the parameter choice arrays for one command; here only p1 is read.
	 */
	static class LayoutEntry
	{
		NCAEntry cmd;
		NCAEntry[] p1;
		NCAEntry[] p2;
		NCAEntry[] p3;
		
		LayoutEntry(NCAEntry cmd, NCAEntry []p1, NCAEntry []p2, NCAEntry []p3) {
			this.cmd = cmd;
			this.p1 = p1;
			this.p2 = p2;
			this.p3 = p3;
		}
		
	}
	
}
