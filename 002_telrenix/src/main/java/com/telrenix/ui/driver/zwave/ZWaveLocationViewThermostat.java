/*
 * Thermostat view: listed names are shown first, and the hidden set is chosen per update. When the
 * node's CLIFSO value is present and not "0", CLIFS is hidden and CLIFSO shown; otherwise CLIFSO
 * is hidden. Unlike the parent, the update runs on the caller's thread.
 */
package com.telrenix.ui.driver.zwave;

import com.telrenix.device.model.UDNode;
import com.telrenix.upnp.UDProxyDevice;

public class ZWaveLocationViewThermostat extends ZWaveLocationViewGeneric{

	String[] firstNames = {"ST", "CLISPH", "CLISPC", "CLIHUM", "CLIHCS", "CLIFRS", "CLIFSO", "CLIFS"};
	
	String[] hideNames = {"UAC", "UOM", "USRNUM", "CLIFSO"};
	String[] hideNamesOverride = {"UAC", "UOM", "USRNUM", "CLIFS"};
	
	public ZWaveLocationViewThermostat(UZW uzw, UDProxyDevice device) {
		super(uzw, device);
	}

    @Override
    public void updateMainStatus(boolean forceRepaint) {
    	
    	String[] locHideNames = hideNames;
    	UDNode node = getSelectedNode();
    	if (node != null) {
    		String ac = node.getAction("CLIFSO");
    		if (ac != null && !ac.equalsIgnoreCase("0")) {
    			locHideNames = hideNamesOverride;    		
    		}   		
    	}
 		updateAllMainStatus(ZWaveType.controlDisplayOrder, firstNames, locHideNames, false, forceRepaint);
		this.showCurrentBodyPanel();
    }
}
