/*
 * Adds On, Off and Query buttons to the option bar and shows the selected relay node's state as a
 * localized on or off word. Button presses send the event's action command to the device with no
 * value, on a new thread.
 */
package com.telrenix.ui.driver.udi.em3;

import com.telrenix.device.model.UDNode;
import com.telrenix.device.model.elec.EMonConstants;
import com.telrenix.resources.nls.UDDriversNLS;
import com.telrenix.upnp.UDProxyDevice;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

@SuppressWarnings("serial")
public class EM3LocationViewRelay extends EM3LocationView {


	@Override
	public boolean addDefaultButtons() {
		return false;
	}
	

	public EM3LocationViewRelay (String name, UDProxyDevice device){
		super (name, device, EM3LocationView.VIEW_TYPE_RELAY);
	}
	
	@Override
	public void buildViewPane(){
		super.buildViewPane();
		
		// This Actions is the relay's own listener; the options button created by
		// super.buildViewPane keeps the base class listener.
		Actions a = new Actions();
		
		createButton(UDDriversNLS.getString("ON"), "DON", a, ops);
		createButton(UDDriversNLS.getString("OFF"), "DOF", a, ops);
		createButton(UDDriversNLS.getString("QUERY"), "ST",a, ops);
	}
	
	public class Actions implements ActionListener {
		
		public void actionPerformed(ActionEvent evt) {
			new Thread() {
				@Override
				public void run() {
					// The request goes to the selected tree node's id with a null value.
					device.submitRequest(evt.getActionCommand(), null, selectedTreeNode.id);
				}
			}.start();
		}
	}


	@Override
	public void updateMainStatus(boolean forceLayout) {
		
		UDNode node = getSelectedNode();
		if (node == null) return;
		
		String pwr = node.getAction(EMonConstants.STATUS);
		// Null status shows "--", "0" shows Off and any other value, such as "100", shows On.
		String s = pwr == null ? "--" : ( pwr.equals("0") ? UDDriversNLS.getString("OFF") : UDDriversNLS.getString("ON"));
		
		// No unit is passed, so only the word is shown.
		setMajorStatusLabel(forceLayout, majorStatusLab[0], s, UDDriversNLS.getString("STATUS") , null, 0);
		
        center.repaint();
	}	
	

}
