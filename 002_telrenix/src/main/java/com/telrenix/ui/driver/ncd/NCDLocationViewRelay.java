/*
 * Relay view with On, Off and Query buttons whose commands go to the device, and whose first
 * status label shows the relay's "ST" value.
 */
package com.telrenix.ui.driver.ncd;

import com.telrenix.device.model.UDNode;
import com.telrenix.resources.nls.UDDriversNLS;
import com.telrenix.upnp.UDProxyDevice;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class NCDLocationViewRelay extends NCDLocationView {
	
	public boolean addDefaultButtons() {
		return false;
	}

	public NCDLocationViewRelay(String name, UDProxyDevice device) {
		super(name, device);
	} 
	
	public void buildViewPane() {
		Actions actions = new Actions();		
		createButton(UDDriversNLS.getString("ON"), "DON", actions, this.ops);
		createButton(UDDriversNLS.getString("OFF"), "DOF", actions, this.ops);
		createButton(UDDriversNLS.getString("QUERY"), "ST", actions, this.ops);

	}

	/**
	 * A status of "0" shows Off, any other value shows On, and no value shows "--"; the second and
	 * third labels are cleared.
	 */
	public void updateMainStatus(boolean refresh) {
		UDNode selNode = getSelectedNode();
		if (selNode== null) return;
		String status  = selNode.getAction(NCDConstants.RELAY_STATUS);
		String statusLabel;
		if (status == null) {
			statusLabel ="--";
		}
		else {
			statusLabel = status.equals("0") ? UDDriversNLS.getString("OFF") : UDDriversNLS.getString("ON");
		}
		setMajorStatusLabel(refresh, majorStatusLab[0], statusLabel, "");				
		setMajorStatusLabel(refresh, majorStatusLab[1], "", "");
		setMajorStatusLabel(refresh, majorStatusLab[2], "", "");		
		center.repaint();
	}

	public class Actions implements ActionListener {

		/**
		 * Sends the button's command with no value for the selected node, on a new thread so the
		 * UI is not held up.
		 */
		public void actionPerformed(final ActionEvent event) {
			new Thread() {
				@Override
				public void run() {
					device.submitRequest(event.getActionCommand(), null, selectedTreeNode.id);
				}
			}.start();
		}

	}

	
	

}
