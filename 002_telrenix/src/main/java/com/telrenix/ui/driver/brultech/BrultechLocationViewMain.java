/*
 * Mains variant of the Brultech view, filling labels from the selected node's action values. Three
 * major labels show current usage, total power and polarized power, and two minor labels show
 * voltage and current. The label indexes must match those that startSpecific creates for a
 * non-channel view.
 */
package com.telrenix.ui.driver.brultech;

import com.telrenix.device.model.UDNode;
import com.telrenix.device.model.elec.EMonConstants;
import com.telrenix.resources.nls.UDDriversNLS;
import com.telrenix.upnp.UDProxyDevice;

public class BrultechLocationViewMain extends BrultechLocationView{
	@Override
	public boolean  addDefaultButtons() {
		return false;
	}
	public BrultechLocationViewMain(String title, UDProxyDevice device) {
		super(title, device, false);
	}

	@Override
	public void updateMainStatus(boolean force) {
		
		UDNode node = getSelectedNode();
		// With no selected node, all five labels stay unchanged.
		if(node==null) {
			return;
		}
		
		String statusVal	=  node.getAction(EMonConstants.STATUS);
		String lifeVal  	=  node.getAction(EMonConstants.TOTAL_POWER);
		String polVaVal  	=  node.getAction(EMonConstants.POLARIZED_POWER);
		String voltageVal	=  node.getAction(EMonConstants.CURR_VOLTAGE);
		String currentVal	=  node.getAction(EMonConstants.CURR_CURRENT);

		setMajorStatusLabel(force, majorStatusLab[0], statusVal, UDDriversNLS.getString("CURR_USAGE"), UDDriversNLS.getString("WATTS")); 
		setMajorStatusLabel(force, majorStatusLab[1], lifeVal, UDDriversNLS.getString("TOTAL_POWER"),  UDDriversNLS.getString("KWH"));
		setMajorStatusLabel(force, majorStatusLab[2], polVaVal, UDDriversNLS.getString("POL_POWER"),  UDDriversNLS.getString("WATTS"));
		// The minor labels use the same major-label formatter, only with their own titles and
		// units.
		setMajorStatusLabel(force, minorStatusLab[0], voltageVal, UDDriversNLS.getString("CURR_VOLTAGE"), UDDriversNLS.getString("VOLTS"));
		setMajorStatusLabel(force, minorStatusLab[1], currentVal, UDDriversNLS.getString("CURR_CURRENT"), UDDriversNLS.getString("AMPS"));
		
		center.repaint();
	}	
}
