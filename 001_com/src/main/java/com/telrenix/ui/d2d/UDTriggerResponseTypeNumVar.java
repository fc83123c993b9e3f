/*
 * Edits a response whose payload is a UDTriggerVarOpExpr.Values held in resp.obj1, using a single
 * UDTriggerWidgetNumVar. readValues creates that payload if it is missing before filling it from
 * the widget. setWidgets, appendXml and toString pass the existing payload, which is null if
 * readValues never ran for that response. populatePanel places the widget at the top left of the
 * given panel.
 */
package com.telrenix.ui.d2d;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class UDTriggerResponseTypeNumVar extends UDTriggerResponseType {

	private UDTriggerWidgetNumVar varWidget;


	/**
	 * With forceCreate, any obj1 that is not a Values, null included, is replaced by a new one;
	 * without it, obj1 must be null or a Values, or the cast throws ClassCastException.
	 */
	private UDTriggerVarOpExpr.Values getValues(UDTriggerResponse resp, boolean forceCreate) {
		if (forceCreate && !(resp.obj1 instanceof UDTriggerVarOpExpr.Values)) {
			resp.obj1 = new UDTriggerVarOpExpr.Values();
		}
		return (UDTriggerVarOpExpr.Values)resp.obj1;
	}

	private UDTriggerVarOpExpr.Values getValues(UDTriggerResponse resp) {
		return getValues(resp, false);
	}

	UDTriggerResponseTypeNumVar(int _ixResponse, String _name) {
		super(_ixResponse, _name);
		varWidget = new UDTriggerWidgetNumVar(true);
	}

	@Override
	public StringBuffer appendXml(StringBuffer _buf, UDTriggerResponse resp) {
		return varWidget.appendXml(_buf, getValues(resp));
	}

	@Override
	public void populatePanel(JPanel panel) {
		// Row 0 puts the widget in column 0 with no extra width, and a blank label in column 1
		// takes all horizontal weight, pushing the widget left. Row 1 is a blank label spanning
		// both columns with weighty 1, which takes the spare height and keeps row 0 at the top.
		panel.setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 0.0;
		c.anchor = GridBagConstraints.PAGE_START;
		c.insets = new Insets(0,0,0,0);

	    c.gridx = 0; panel.add(varWidget, c);
	    c.gridx = 1; c.weightx = 1.0; panel.add(new JLabel(" "), c);

	    c.gridx = 0; c.gridy = 1; c.gridwidth = 2; c.weighty = 1.0; panel.add(new JLabel(" "), c);
	}

	@Override
	public void populateWidgets() {
		varWidget.populateWidgets();
	}


	@Override
	public void readValues(UDTriggerResponse resp) {
		// Forces creation so the widget always has an object to write into.
		varWidget.setValuesFromWidget(getValues(resp, true));
	}

	@Override
	public void setWidgets(UDTriggerResponse resp) {
		varWidget.setWidgetFromValues(getValues(resp));
	}

	@Override
	public String toString(UDTriggerResponse resp) {
		return varWidget.toSourceString(getValues(resp));
	}

	@Override
	public boolean updateReference(UDTriggerResponse resp, AbstractReferenceUpdater u) {
		// This check keeps a null or foreign obj1 away from the cast in getValues.
		if (!(resp.obj1 instanceof UDTriggerVarOpExpr.Values)) {
			return false;
		}
		return varWidget.updateVarReferences(getValues(resp), u);
	}
}
