/*
 * Control action whose text pairs a control label with an action label; the UDControl constructor
 * copies name and label, while the string constructor sets control and action, leaving
 * controlLabel null.
 */
package com.telrenix.client.ui;

import com.telrenix.device.model.ControlAction;
import com.telrenix.device.model.UDControl;

public class ClimateControlAction extends ControlAction {
	public String controlLabel = null;
	public String actionLabel = " ";
	public ClimateControlAction(UDControl control)
	{
		this.control = control.name;
		this.controlLabel = control.label;
	}
	
	public ClimateControlAction(String control, String action)
	{
		this.control = control;
		this.action = action;
	}
	
	public String toString() {
		return controlLabel + " : " + actionLabel;
	}
}
