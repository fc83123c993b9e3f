/*
 * A combo box that offers the control's actions in their sorted order, capped at four. A control
 * with fewer actions offers all of them.
 */
package com.telrenix.ui.driver.zwave;

import com.telrenix.device.model.UDAction;
import com.telrenix.device.model.UDControl;
import com.telrenix.ui.widgets.UDComboBoxWidget;

import java.util.Iterator;
import java.util.Vector;

public class ZWaveModeWidget extends UDComboBoxWidget
{
	public ZWaveModeWidget(UDControl control, boolean editable)
	{
		// Take the first four actions and create a widget box with them
		super(control, editable, null);
		
		Iterator<UDAction> actionIter = control.getSortedActionsIterator();
		Vector<UDAction> actions = new Vector<UDAction>();
		// The count bound stops the loop after four actions even when the iterator holds more.
		for(int count = 0; actionIter.hasNext() && count < 4; count++)
			actions.add(actionIter.next());
		
		this.addActions(actions);
	}
}
