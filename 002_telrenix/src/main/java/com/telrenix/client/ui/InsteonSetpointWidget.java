/*
 * A combo box of whole degrees from 0 to 119, where the raw value is twice the degree shown.
 * Incoming values and labels are halved, and getValue doubles the selection. So "145" is shown as
 * 72° and read back as "144", losing the odd half.
 */
package com.telrenix.client.ui;

import com.telrenix.device.model.UDAction;
import com.telrenix.device.model.UDControl;
import com.telrenix.device.model.UDNode;
import com.telrenix.ui.widgets.UDComboBoxWidget;

import java.util.Vector;

public class InsteonSetpointWidget extends UDComboBoxWidget {
	/**
	 * Built once at class load and shared by every instance.
	 */
	private static Vector<UDAction> actions = makeLabels();


	private static Vector<UDAction> makeLabels() {
		if (actions==null) {
			actions = new Vector<UDAction>();
			for(int i=0;i<120;i++) {
				String id = Integer.toString(i);
				UDAction a = new UDAction(id, id+"\u00B0", null);
				actions.add(a);
			}

		}
		return actions;
	}

	public InsteonSetpointWidget(UDControl control, boolean editable) {
		super(control, editable, actions);
	}
	@Override
	public void setWidgetValue(Object value, UDNode node) {
		// Unparsable or non-string values are ignored, so the selection stays as it was.
		try {
			String s = Integer.toString(Integer.parseInt((String)value)/2);

			super.setWidgetValue(s, node);
		} catch (Exception ex) {
		}
	}
	@Override
	public String getLabelForValue(Object value, UDNode node, short mode) {
		int v;
		try {
			v = Integer.parseInt((String)value)/2;
			String s = Integer.toString(v);

			return s+"\u00B0";
		} catch (Exception e) {
		}
		return "N/A";
	}
	@Override
	public Object getValue() {
		int i =  Integer.parseInt((String)super.getValue());
		return Integer.toString(i*2);
	}
	/**
	 * Passes the doubled value back through getLabelForValue, which halves it again for display.
	 */
	public String getFormattedValue() {
		return this.getLabelForValue(getValue(), null, (short)0);
	}
}
