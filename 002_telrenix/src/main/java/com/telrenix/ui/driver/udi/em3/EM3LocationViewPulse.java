/*
 * Shows the selected pulse node's status value as a pulse count in the first major label.
 */
package com.telrenix.ui.driver.udi.em3;

import com.telrenix.device.model.UDNode;
import com.telrenix.device.model.elec.EMonConstants;
import com.telrenix.resources.nls.UDDriversNLS;
import com.telrenix.upnp.UDProxyDevice;

@SuppressWarnings("serial")
public class EM3LocationViewPulse extends EM3LocationView {


	@Override
	public boolean addDefaultButtons() {
		return false;
	}
	

	public EM3LocationViewPulse (String name, UDProxyDevice device){
		super (name, device, VIEW_TYPE_PULSE);
	}
	

	@Override
	public void updateMainStatus(boolean forceLayout) {
		
		UDNode node = getSelectedNode();
		if (node == null) return;
		
		String cnt = node.getAction(EMonConstants.STATUS);
		
		// Uses the threshold overload with a threshold of 0.
		setMajorStatusLabel(forceLayout, majorStatusLab[0], cnt, UDDriversNLS.getString("PULSE_COUNT") , UDDriversNLS.getString("PULSES"), 0);
		
        center.repaint();
	}
}
