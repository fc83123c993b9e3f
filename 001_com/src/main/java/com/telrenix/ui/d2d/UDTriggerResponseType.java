/*
 * Base for the kinds of trigger response: each subclass has an index and a display name, builds
 * its editing widgets, copies values between those widgets and a UDTriggerResponse, and formats
 * the response as text or XML. The default widget, panel, reference-update and parse hooks do
 * nothing and return null or false. The combo-box helpers give subclasses null-tolerant selection
 * on possibly empty lists.
 */
package com.telrenix.ui.d2d;

import com.nanoxml.XMLElement;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

public abstract class UDTriggerResponseType  {
	private String responseTypeName;
	private int ixResponse;

	UDTriggerResponseType(int _ixResponse, String _name) {
		ixResponse = _ixResponse;
		setName(_name);
	}

	/**
	 * An empty box yields null instead of whatever getSelectedItem would report.
	 */
	public Object getSelected(JComboBox box) {
		if (box.getItemCount() <= 0) {
			return null;
		}
		return box.getSelectedItem();
	}

	/*
	 *  select obj, falling back to the first item if anything is in there
	 */
	public void setSelected(JComboBox box, Object obj) {
		if (box.getItemCount() <= 0) {
			return;
		}
		if (obj != null && box.getSelectedItem() != obj) {
			box.setSelectedItem(obj);
		}
		// When nothing is selected after that step, the first item is picked so a non-empty box
		// always shows a choice.
		if (box.getSelectedIndex() < 0) {
			box.setSelectedIndex(0);
		}
	}

	public void setName(String _name) {
		// Null becomes an empty string, so getName never returns null.
		responseTypeName = (_name == null) ? "" : _name;
	}
	public String getName() {
		return responseTypeName;
	}

	public int getResponseIx() {
		return ixResponse;
	}

	/**
	 * The index is used as the card key, so index 4 gives "4".
	 */
	public String getCardName() {
		return Integer.toString(ixResponse);
	}

	public boolean updateReference(UDTriggerResponse resp, AbstractReferenceUpdater u) {
		return false;
	}

	public JComponent getWidget() {		// top level widget to be added to display area
		return null;
	}

	public void populatePanel(JPanel panel) {
	}

	public abstract void populateWidgets();

	public abstract void setWidgets(UDTriggerResponse resp);

	public abstract void readValues(UDTriggerResponse resp);

	public abstract StringBuffer appendXml(StringBuffer _buf, UDTriggerResponse resp);

	public abstract String toString(UDTriggerResponse resp);

	public boolean parseResponse(XMLElement xml, UDTriggerResponse resp) {
		return false;
	}
}
