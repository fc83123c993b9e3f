/*
 * Shows a channel node's power, total energy and power factor in the three major labels and its
 * voltage and current in the two minor labels created for the channel view type.
 */
package com.telrenix.ui.driver.udi.em3;

import com.telrenix.device.model.UDNode;
import com.telrenix.device.model.elec.EMonConstants;
import com.telrenix.resources.nls.UDDriversNLS;
import com.telrenix.upnp.UDProxyDevice;

@SuppressWarnings("serial")
public class EM3LocationViewChannel extends EM3LocationView {


	@Override
	public boolean addDefaultButtons() {
		return false;
	}
	

	public EM3LocationViewChannel (String name, UDProxyDevice device){
		super (name, device, VIEW_TYPE_CHANNEL);
	}
	

	@Override
	public void updateMainStatus(boolean forceLayout) {
		
		// Nothing is shown until the selected node can be found on the device.
		UDNode node = getSelectedNode();
		if (node == null) return;
		
		String pwr = node.getAction(EMonConstants.STATUS);
		String kWh = node.getAction(EMonConstants.TOTAL_POWER);
		String pf = node.getAction(EMonConstants.POWER_FACTOR);
		String vc = node.getAction(EMonConstants.CURR_VOLTAGE);
		String ca = node.getAction(EMonConstants.CURR_CURRENT);
		
		setMajorStatusLabel(forceLayout, majorStatusLab[0], pwr, UDDriversNLS.getString("CURR_USAGE"), UDDriversNLS.getString("WATTS") );
		setMajorStatusLabel(forceLayout, majorStatusLab[1], kWh, UDDriversNLS.getString("TOTAL_POWER"), UDDriversNLS.getString("KWH") );
		// A blank unit is passed because power factor has none.
		setMajorStatusLabel(forceLayout, majorStatusLab[2], pf, UDDriversNLS.getString("POWER_FACTOR") , " ");
		
		setMajorStatusLabel(forceLayout, minorStatusLab[0], vc, UDDriversNLS.getString("CURR_VOLTAGE"), UDDriversNLS.getString("VOLTS") );
		setMajorStatusLabel(forceLayout, minorStatusLab[1], ca, UDDriversNLS.getString("CURR_CURRENT"), UDDriversNLS.getString("AMPS") );
		
        center.repaint();
	}	
	

}
