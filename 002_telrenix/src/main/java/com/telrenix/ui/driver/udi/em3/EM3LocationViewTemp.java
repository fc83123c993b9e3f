/*
 * Shows the selected temperature node's status value in the first major label with a degree sign
 * as its unit.
 */
package com.telrenix.ui.driver.udi.em3;

import com.telrenix.device.model.UDNode;
import com.telrenix.device.model.elec.EMonConstants;
import com.telrenix.resources.nls.UDDriversNLS;
import com.telrenix.upnp.UDProxyDevice;

@SuppressWarnings("serial")
public class EM3LocationViewTemp extends EM3LocationView {


	@Override
	public boolean addDefaultButtons() {
		return false;
	}
	

	public EM3LocationViewTemp (String name, UDProxyDevice device){
		super (name, device, VIEW_TYPE_TEMP);
	}
	

	@Override
	public void updateMainStatus(boolean forceLayout) {
		
		UDNode node = getSelectedNode();
		if (node == null) return;
		
		String tmp = node.getAction(EMonConstants.STATUS);
		
		setMajorStatusLabel(forceLayout, majorStatusLab[0], tmp, UDDriversNLS.getString("TEMP"), "\u00B0");
		
        center.repaint();
	}
}
