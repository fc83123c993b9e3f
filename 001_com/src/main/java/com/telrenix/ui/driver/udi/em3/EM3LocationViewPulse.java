/*
 * Pulse-input view that fills its three header labels from the selected node's status, total-power
 * and power actions, shown as pulse count, kWh and current kW usage. It relies on the base class
 * creating majorStatusLab[2] for VIEW_TYPE_PULSE.
 */
package com.telrenix.ui.driver.udi.em3;

import com.telrenix.device.model.UDNode;
import com.telrenix.device.model.elec.EMonConstants;
import com.telrenix.resources.nls.UDDriversNLS;
import com.telrenix.upnp.UDProxyDevice;

public class EM3LocationViewPulse extends  EM3LocationView {

	@Override
	public boolean addDefaultButtons() {
		return false;
	}
	
	public EM3LocationViewPulse(String name, UDProxyDevice device) {
		super(name, device, VIEW_TYPE_PULSE);
	}
	
	@Override
	public void updateMainStatus(boolean forceUpdate) {
		UDNode node = getSelectedNode();
		// With no selected node the labels keep their previous text.
		if (node==null) return;
		
		String statVal = node.getAction(EMonConstants.STATUS);
		String totPwerVal = node.getAction(EMonConstants.TOTAL_POWER);
		String pwerVal = node.getAction(EMonConstants.POWER);
		
		
		// The pulse count passes an explicit tolerance of 0, while the two power labels use the
		// formatter overload without one.
		setMajorStatusLabel(forceUpdate, this.majorStatusLab[0], statVal, UDDriversNLS.getString("PULSE_COUNT"), UDDriversNLS.getString("PULSES"), 0.); 	//$NON-NLS-1$	//$NON-NLS-2$
		setMajorStatusLabel(forceUpdate, this.majorStatusLab[1], totPwerVal, UDDriversNLS.getString("TOTAL_POWER"), UDDriversNLS.getString("KWH"));	//$NON-NLS-1$	//$NON-NLS-2$
		setMajorStatusLabel(forceUpdate, this.majorStatusLab[2], pwerVal, UDDriversNLS.getString("CURR_USAGE"), UDDriversNLS.getString("KW"));		//$NON-NLS-1$	//$NON-NLS-2$
		
		center.repaint();
	}
}
