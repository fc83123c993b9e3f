/*
 * Hands editing, display, XML output and reference updates for a numeric variable response to one
 * UDTriggerWidgetNumVar. The data lives in resp.obj1 as a UDTriggerWidgetNumVar.Values. Only
 * readValues creates that object; every other method passes whatever obj1 already holds.
 */
package com.telrenix.ui.d2d;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class UDTriggerResponseTypeNumVar extends UDTriggerResponseType {
	private UDTriggerWidgetNumVar varWidget = new UDTriggerWidgetNumVar(true);
	
	/**
	 * With create set, obj1 is replaced when it is null or not a Values. Without it, obj1 is cast
	 * as it is, so null stays null.
	 */
	private UDTriggerWidgetNumVar.Values getValues(UDTriggerResponse resp, boolean create){
		if(create && !(resp.obj1 instanceof UDTriggerWidgetNumVar.Values)){
			resp.obj1 = new UDTriggerWidgetNumVar.Values();
		}
		return (UDTriggerWidgetNumVar.Values) resp.obj1;
		
	}
	
	private UDTriggerWidgetNumVar.Values getValues(UDTriggerResponse resp){
		return getValues(resp, false);
	}

	UDTriggerResponseTypeNumVar(int type, String desc) {
		super(type, desc);
	}

	@Override
	public StringBuffer appendXml(StringBuffer sb, UDTriggerResponse resp) {
		return this.varWidget.appendXml(sb, getValues(resp));
	}

	@Override
	public void populatePanel(JPanel p) {
		// The widget sits in column 0 with no stretch. A blank label in column 1 takes the extra
		// width, and a spanning label in row 1 takes the extra height, which keeps the widget at
		// the top left.
		p.setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 0;
		c.anchor = GridBagConstraints.PAGE_START;
		c.insets = new Insets(0, 0, 0, 0);
		c.gridx = 0;
		
		p.add(this.varWidget, c);

		c.gridx = 1;
		c.weightx = 1.0;
		p.add(new JLabel(" "), c);
		
		c.gridx = 0;
		c.gridy = 1;
		c.gridwidth = 2;
		c.weighty = 1;
		p.add(new JLabel(" "), c);
	}

	@Override
	public void populateWidgets() {

	}

	@Override
	public void readValues(UDTriggerResponse resp) {
		this.varWidget.setValuesFromWidget(getValues(resp, true));
	}

	@Override
	public void setWidgets(UDTriggerResponse resp) {
		this.varWidget.setWidgetFromValues(getValues(resp));

	}

	@Override
	public String toString(UDTriggerResponse resp) {
		return this.varWidget.toSourceString(getValues(resp));
	}

	@Override
	public boolean updateReference(UDTriggerResponse resp, AbstractReferenceUpdater updater){
		// Returns false without calling the widget when the response holds no Values.
		if(! (resp.obj1 instanceof UDTriggerWidgetNumVar.Values)) {
			return false;
		}
		return this.varWidget.updateVarReferences(getValues(resp), updater);
		
	}

}
