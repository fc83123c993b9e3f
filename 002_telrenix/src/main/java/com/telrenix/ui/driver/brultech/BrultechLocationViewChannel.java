/*
 * Channel variant of the Brultech view. It fills two major labels from the selected node: current
 * usage in watts and total power in kilowatt-hours.
 */
package com.telrenix.ui.driver.brultech;

import com.telrenix.device.model.UDNode;
import com.telrenix.device.model.elec.EMonConstants;
import com.telrenix.resources.nls.UDDriversNLS;
import com.telrenix.upnp.UDProxyDevice;

public class BrultechLocationViewChannel extends BrultechLocationView {
	@Override
	public boolean  addDefaultButtons() {
		return false;
	}
	public BrultechLocationViewChannel(String title, UDProxyDevice device) {
		super(title, device, true);
	}
	

	@Override
	public void updateMainStatus(boolean force) {
		
		UDNode node = getSelectedNode();
		// With no device, selection or node, both labels keep their previous text.
		if(node==null) {
			return;
		}

		String statusVal	=  node.getAction(EMonConstants.STATUS);
		String lifeVal  	=  node.getAction(EMonConstants.TOTAL_POWER);

		setMajorStatusLabel(force, majorStatusLab[0], statusVal,UDDriversNLS.getString("CURR_USAGE"), UDDriversNLS.getString("WATTS")); 
		
		setMajorStatusLabel(force, majorStatusLab[1], lifeVal,UDDriversNLS.getString("TOTAL_POWER"), UDDriversNLS.getString("KWH"));  		
		
		// Repaints once, after both labels are set.
		center.repaint();
	}	
	
}
