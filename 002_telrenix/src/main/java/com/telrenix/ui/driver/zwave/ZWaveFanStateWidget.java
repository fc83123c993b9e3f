/*
 * A combo-box widget that offers exactly two fan-state choices, auto and on. The actions are built
 * here rather than passed to the superclass, and their labels come from localized strings.
 */
package com.telrenix.ui.driver.zwave;

import com.telrenix.device.model.UDAction;
import com.telrenix.device.model.UDControl;
import com.telrenix.resources.nls.UDDriversNLS;
import com.telrenix.ui.widgets.UDComboBoxWidget;

import java.util.Vector;

public class ZWaveFanStateWidget extends UDComboBoxWidget
{
	public ZWaveFanStateWidget(UDControl control, boolean display)
	{
		super(control, display, null);
		Vector<UDAction> actions = new Vector<UDAction>();
		UDAction action = new UDAction(ZWaveConstants.TSTAT_ACTION_FAN_STATE_AUTO, UDDriversNLS.getString("MODE_AUTO"), null);
		actions.add(action);
		action = new UDAction(ZWaveConstants.TSTAT_ACTION_FAN_STATE_ON, UDDriversNLS.getString("ON"), null);
		actions.add(action);
		addActions(actions);
	}
}
