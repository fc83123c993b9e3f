/*
 * A combo box whose items are UDLabels built from a control's actions. Each item's component name
 * holds the action name, which is the value read and written. Action lists can be stored under a
 * name and swapped in with setActionList, which keeps the current selection when the new list has
 * the same value. Changes made in code detach the widget's action listener, so only user
 * selections reach changed().
 */
package com.telrenix.ui.widgets;

import com.telrenix.common.ui.UDGuiUtil;
import com.telrenix.device.model.UDAction;
import com.telrenix.device.model.UDControl;
import com.telrenix.device.model.UDNode;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JComponent;

public class UDComboBoxWidget extends UDWidget  implements ActionListener {
	JComboBox		jc=null;
	UDLabel [] lbls=null;
	/**
	 * Name of the stored list now shown. It is null when an unnamed list was loaded.
	 */
	String			curEntryName = null;
	
	private static class Entry {
		String name;
		UDLabel [] lbls;
	}
	
	/**
	 * Created on the first named addActions call. Lists are keyed by name, and adding a list under
	 * an existing name replaces the earlier one.
	 */
	Map<String, Entry> lists;

	public UDComboBoxWidget(UDControl control, boolean hasLabel) {
		super(control, hasLabel);
		
		this.jc = new JComboBox();
		this.jc.setVisible(true);
		this.jc.setEnabled(true);
		
		this.jc.addActionListener(this);	

		Vector<UDAction>v = new Vector<UDAction>();
		Iterator<UDAction> i = control.getSortedActionsIterator();
		while (i.hasNext()) {
			v.add(i.next());
		}
		
		addActions(v);
	}
	public UDComboBoxWidget(UDControl control, boolean hasLabel, Vector<UDAction>v) {
		super(control, hasLabel);
		
		this.jc = new JComboBox();
		this.jc.setVisible(true);
		this.jc.setEnabled(true);
		
		jc.addActionListener(this);	

		if (v != null) addActions(v);
	}
	
	public void addActions(Vector<UDAction>actions) {
		addActions(actions, null);
	}

	public void addActions(Vector<UDAction>actions, String nameOfActionsList) {
		// Labels keep the vector's order. The single-argument constructor passes them in the
		// control's sorted order.
		this.lbls = new UDLabel[actions.size()];
		
		int	counter = 0;
		
		UDAction				action;
		UDLabel					lbl;

		Enumeration<UDAction>	enumerator= actions.elements();
		while (enumerator.hasMoreElements()) {
			action = enumerator.nextElement();
			lbl = new UDLabel(action.name, action.label, action.desc);
			lbls[counter++]=lbl;
		}
		
		// An unnamed list is shown at once. A named list is only stored and appears when
		// setActionList is called with its name.
		if (nameOfActionsList == null) {
			setActionList(null);
		} else {
			if (this.lists == null) {
				this.lists = new TreeMap<String, Entry>();
			}
			
			Entry e = new Entry();
			e.lbls = this.lbls;
			e.name = nameOfActionsList;
			
			this.lists.put(nameOfActionsList, e);
		}

		isReadOnly = false;
	}
	
	public void setActionList(String nameOfActionsList) {
		// Asking for the named list already shown does nothing, but null always reloads the
		// current labels.
		if (this.curEntryName != null && nameOfActionsList != null && 
			nameOfActionsList.equals(this.curEntryName)) {
			return;
		}
		
		this.curEntryName = nameOfActionsList;
		
		// Detached so that refilling the items and restoring the selection do not call changed().
		jc.removeActionListener(this);
		
		Object value = null;

		// For a named list the selected value is saved before the items are replaced and then
		// reselected by name. For example, with "ON" selected, switching to another list that has
		// "ON" keeps it selected.
		if (nameOfActionsList != null) {
			Entry e = lists.get(nameOfActionsList);
			lbls = e.lbls;
			if (jc.getSelectedItem() != null )
				value = getValue();
		}
		
		UDGuiUtil.replaceAll(jc, lbls);

		if (value != null) {
			setWidgetValue(value, null);
		}

		jc.addActionListener(this);		
	}

	@Override
	public void actionPerformed(ActionEvent arg0) {
		changed();
	}

	@Override
	public void setWidgetValue(Object value, UDNode node) {
		UDLabel				lbl = null;
		int					count = jc.getItemCount();
		boolean				found = false;
		
		int	i=0;

		// Matches the value against each item's component name, not its shown text. A value that
		// matches nothing leaves the selection as it was.
		for (i=0; i< count; i++) {
			lbl = (UDLabel)jc.getItemAt(i);
			
			if(lbl.getName().equals(value)) {
				found = true;
				break;
			}
		}
		
		if (!found || jc == null) return;
		
		jc.setSelectedIndex(i);
	}

	@Override
	public void clearWidget() {
		jc.removeActionListener(this);
		
		UDGuiUtil.setSelectedIndex(jc, 0);
		
		jc.addActionListener(this);		
	}

	public Object getValue() {
		UDLabel lbl = (UDLabel) UDGuiUtil.getSelected(jc);
		return (lbl == null) ? null : lbl.getName();
	}

	@Override
	public String getLabelForValue(Object value, UDNode node, short fmt) {
		// The label comes from the control's full action table, so it does not depend on which
		// list is shown.
		UDAction action = control.actions.get(value);
		if (action == null)
			return null;
		
		return action.label;
	}

	@Override
	public JComponent getWidgetComponent() {
		return this.jc;
	}

}
