/*
 * Shows whether the portal is connected and whether it is registered, as two labels with icons in
 * one row under a border titled with the portal name. The constructor lays out the labels, and
 * refresh sets each label's text and icon from a PortalStatus, treating the two flags separately
 * so all four combinations can show.
 */
package com.telrenix.ui.sysconfig.portals;

import com.telrenix.common.ui.GUISystem;
import com.telrenix.device.model.portals.PortalStatus;
import com.telrenix.resources.nls.UDPortalsNLS;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class PortalStatusPanel  extends JPanel {

	private JLabel isConnected = null;
	private JLabel isRegistered = null;
	
	public PortalStatusPanel(String name) {
		this.isConnected = new JLabel();
		this.isRegistered = new JLabel();
		GUISystem.initComponent(this);
		GUISystem.initComponent(this.isConnected);
		GUISystem.initComponent(this.isRegistered);
		this.setLayout(new GridBagLayout());
		// One constraints object serves both labels; GridBagLayout copies it on each add, so
		// raising gridx afterwards moves only the next label.
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		// Both cells weigh 1.0, so extra width is split evenly between the two labels.
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		add(this.isConnected, gridBagConstraints);
		gridBagConstraints.gridx++;
		gridBagConstraints.gridy = 0;
		add(this.isRegistered, gridBagConstraints);
		this.setBorder(BorderFactory.createTitledBorder(name));

	}
	/**
	 * status is dereferenced directly, so it must be non-null.
	 */
	public void refresh(PortalStatus status) {
		if (status.isConnected()) {
			this.isConnected.setText(UDPortalsNLS.getString("PORTAL_CONNECTED"));
			this.isConnected.setIcon(GUISystem.onlineIcon);
		} else {
			this.isConnected.setText(UDPortalsNLS.getString("PORTAL_NOT_CONNECTED"));
			this.isConnected.setIcon(GUISystem.offlineIcon);
		}
		
		if (status.isRegistered()) {
			this.isRegistered.setText(UDPortalsNLS.getString("PORTAL_REGISTERED"));
			this.isRegistered.setIcon(GUISystem.nodeConfigIcon);
		} else {
			this.isRegistered.setText(UDPortalsNLS.getString("PORTAL_NOT_REGISTERED"));
			this.isRegistered.setIcon(GUISystem.errorIcon);
		}
		

	}
}
