/*
 * A read-only label that reports a control's value. With no actions defined, the value is shown as
 * its own text. Otherwise it is looked up as an action and shown with that action's label and
 * description.
 */
package com.telrenix.ui.widgets;

import com.telrenix.device.model.UDAction;
import com.telrenix.device.model.UDControl;
import com.telrenix.device.model.UDNode;

import javax.swing.JComponent;

public class UDReportWidget extends UDWidget {
    protected UDLabel			l;


	public UDReportWidget(UDControl control,  boolean hasLabel) {
		super(control, hasLabel);
		
		this.l = new UDLabel();

		isReadOnly = true;
	}
	
	@Override
	public void clearWidget() {
		l.setText("");
	}

	@Override
	public Object getValue() {
		return l.getText();
	}

	@Override
	public void setWidgetValue(Object value, UDNode node) {
		UDAction a = null;

		if (control.actions.size() == 0) {
			// With no actions, the value is cast to String, so it must be a String or null.
			l.setText((String)value);
			
			return;
		}
		a = control.actions.get(value);
		if (a == null) {
			// An unknown value leaves the previous text showing.
			return;
		}
		l.setup(a.name, a.label, a.desc);
	}

	@Override
	public String getLabelForValue(Object value, UDNode node, short fmt) {
		UDAction a = null;
		
		if (control.actions.size() == 0) {
			return (String)value;
		}
		a = control.actions.get(value);
		if (a == null) return null;
		return a.label;
	}

	@Override
	public JComponent getWidgetComponent() {
		return l;
	}

}
