/*
 * Wraps a Swing combo box as a widget whose items are title/name pairs: the list shows each item's
 * title, while values going in and out of the widget are matched against and reported as names.
 * Each item is built from a string array whose first element is the title and second the name. A
 * user selection reaches actionPerformed and so calls changed(). Programmatic selection in
 * setWidgetValue and clearWidget detaches the listener around setSelectedIndex, so loading or
 * clearing a value does not call changed().
 */
package com.telrenix.dashboard.widgets;

import com.telrenix.device.model.UDNode;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;

public class UDComboBoxWidget extends UDWidget implements ActionListener {
	JComboBox comboBox = null;
	NV items[] = null;
	
	public UDComboBoxWidget(String name, String title, String helpId, boolean visible, String[][] items) {
		super (name,title,helpId, visible);
		// Each row of items must hold at least two strings; a shorter row makes NV's constructor
		// throw ArrayIndexOutOfBoundsException.
		this.items = new NV[items.length];
		for (int i=0; i < items.length; i++) {
			this.items[i] = new NV(items[i]);
		}
		
		// The combo box holds NV objects directly, so findItem, getValue, getItem and the renderer
		// all cast items back to NV.
		comboBox = new JComboBox(this.items);
		comboBox.setVisible(true);
		comboBox.setEnabled(true);
		comboBox.addActionListener(this);
		comboBox.setRenderer(new UDCombBoxRenderer());
		isReadOnly = false;
	}
	/**
	 * Pairs a display title with the name used as the widget's value; new NV({"Off","0"}) is shown
	 * as "Off" and reported as "0".
	 */
	public class NV {
		private String title = null;
		private String name = null;
		
		public NV(String[] nv) {
			this.title = nv[0];
			this.name = nv[1];
		}
		public String getTitle() {
			return title;
		}
		public void setTitle(String title) {
			this.title = title;
		}
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
	}
	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent arg0) {
		changed();		
	}

	/* (non-Javadoc)
	 * @see com.telrenix.dashboard.widgets.UDWidget#setWidgetValue(java.lang.Object, com.telrenix.device.model.UDNode)
	 */
	public void setWidgetValue(Object value, UDNode node) {
		int index = findItem(value);
		// A value matching no item's name leaves the current selection as it was.
		if (index < 0) return;
		
		// Removing the listener first keeps setSelectedIndex from firing actionPerformed, so
		// loading a value is not treated as a user change.
		comboBox.removeActionListener(this);
		comboBox.setSelectedIndex(index);
		comboBox.addActionListener(this);
	}

	/* (non-Javadoc)
	 * @see com.telrenix.dashboard.widgets.UDWidget#clearWidget()
	 */
	public void clearWidget() {
		comboBox.removeActionListener(this);
		// Resets to the first item, again with the listener detached so no change is reported.
		comboBox.setSelectedIndex(0);
		comboBox.addActionListener(this);
	}

	/* (non-Javadoc)
	 * @see com.telrenix.dashboard.widgets.UDWidget#getValue()
	 */
	public Object getValue() {
		// Reports the selected item's name, not the title the user sees.
		return ((NV)comboBox.getSelectedItem()).getName();
	}

	/* (non-Javadoc)
	 * @see com.telrenix.dashboard.widgets.UDWidget#getLabelForValue(java.lang.Object, com.telrenix.device.model.UDNode, short)
	 */
	public String getLabelForValue(Object value, UDNode node, short rep) {
		int index = findItem(value);
		if (index < 0) return null;
		// Maps a name to its display title; for item {"Off","0"}, value "0" gives "Off", and a
		// value matching no name gives null.
		return ((NV)comboBox.getItemAt(index)).getTitle();
	}

	/* (non-Javadoc)
	 * @see com.telrenix.dashboard.widgets.UDWidget#getWidgetComponent()
	 */
	public JComponent getWidgetComponent() {
		return comboBox;
	}
	/**
	 * Linear search comparing each item's name with value through equals, so the match is exact
	 * and case-sensitive; returns the first matching index, or -1 when none matches.
	 */
	private int findItem(Object value) {
		int size = comboBox.getItemCount();
		boolean found = false;
		int i = 0; 
		
		for (i = 0; i<size; i++) {
			if (((NV)comboBox.getItemAt(i)).getName().equals(value)) {
				found = true;
				break;
			}
		}
		
		if (!found) return -1;
		return i; 
	}
	
	public NV getItem(Object value) {
		int index = findItem(value);
		if (index < 0) return null;
		return (NV)comboBox.getItemAt(index);
	}
	public class UDCombBoxRenderer extends DefaultListCellRenderer {
	
		/* (non-Javadoc)
		 * @see javax.swing.DefaultListCellRenderer#getListCellRendererComponent(javax.swing.JList, java.lang.Object, int, boolean, boolean)
		 */
		public Component getListCellRendererComponent(JList list,
				Object value, int index, boolean isSelected,
				boolean cellHasFocus) {
			JLabel renderer = (JLabel)super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			// Shows the item's title instead of the text DefaultListCellRenderer would take from
			// the object's toString.
			renderer.setText(((NV)value).getTitle());
			return renderer;
		}
	
	}
}
