/*
 * Shows a device on-level as a percent slider. Incoming on-level strings are turned into percent
 * for display, and the slider's percent is turned back into an on-level whenever the value is
 * read.
 */
package com.telrenix.client.ui;

import com.torriren.insteon.client.InsteonOps;
import com.telrenix.device.model.UDControl;
import com.telrenix.device.model.UDNode;
import com.telrenix.ui.widgets.UDSliderWidget;

public class InsteonOnLevelWidget extends UDSliderWidget {
	
	public InsteonOnLevelWidget(UDControl control, boolean inGroup) {
		super(control, inGroup);
	}	
	
	@Override
	public void clearWidget() {
			// Listeners are paused around each programmatic setValue so that resetting or loading
			// a value is not reported as a user change.
			disableListeners();	
			slider.setValue(0);		
			enableListeners();
	}	

	@Override
	public void setWidgetValue (Object value, UDNode n) {
		int v = InsteonOps.convertOnLevelToPercent((String)value);	
		disableListeners();
		slider.setValue(v);
		// Stores the percent, so getOldValue below has to convert it back to the on-level scale.
		setOldValue (v);
		enableListeners();
	}	

	@Override
	public String getToolTipText () {
		return Integer.toString(slider.getValue()) + "%";
	}		

	@Override
	public Object getValue () {
		return InsteonOps.convertPercentToOnLevelString(slider.getValue());
	}
	
	public int getIntValue() {
		return InsteonOps.convertPercentToOnLevel(slider.getValue());
	}

	@Override
	public String getLabelForValue (Object object, UDNode n, short flags)  {
		if (object == null) {
			return "N/A";
		}
		String s = ((String)object).trim();
		int i =InsteonOps.convertOnLevelToPercent(s);
		return Integer.toString(i) + "%";
	}
	
	@Override
	public int getOldValue() {
		return InsteonOps.convertPercentToOnLevel(old_value);
	}
}
