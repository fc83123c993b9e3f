/*
 * Shows the selected main node's current power and total energy in the two major labels created
 * for the main view type, redrawing the centre panel after each update.
 */
package com.telrenix.ui.driver.udi.em3;

import com.telrenix.device.model.UDNode;
import com.telrenix.device.model.elec.EMonConstants;
import com.telrenix.resources.nls.UDDriversNLS;
import com.telrenix.upnp.UDProxyDevice;

@SuppressWarnings("serial")
public class EM3LocationViewMain extends EM3LocationView {


	@Override
	public boolean addDefaultButtons() {
		return false;
	}
	

	public EM3LocationViewMain (String name, UDProxyDevice device){
		super (name, device, EM3LocationView.VIEW_TYPE_MAIN);
	}
	

	@Override
	public void updateMainStatus(boolean forceLayout) {
		
		UDNode node = getSelectedNode();
		if (node == null) return;
		
		String pwr = node.getAction(EMonConstants.STATUS);
		String kWh = node.getAction(EMonConstants.TOTAL_POWER);
		
		// Only slots 0 and 1 are used, matching the labels created for this view type.
		setMajorStatusLabel(forceLayout, majorStatusLab[0], pwr, UDDriversNLS.getString("CURR_USAGE"), UDDriversNLS.getString("WATTS") );
		setMajorStatusLabel(forceLayout, majorStatusLab[1], kWh, UDDriversNLS.getString("TOTAL_POWER"), UDDriversNLS.getString("KWH") );
		
        center.repaint();
	}
}
