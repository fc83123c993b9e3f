/*
 * Shows one portal account as a row of name, status, an action button and an info button, and acts
 * on clicks. refresh stores the account and sets the status and the action button from the
 * isRequest flag and the account's state. Clicks then either open the account info link through
 * GUISystem's exec command, or send an approve or revoke call for the account id to
 * PortalRestProcessor on a worker thread.
 */
package com.telrenix.ui.sysconfig.portals;

import com.telrenix.common.ui.GUISystem;
import com.telrenix.device.model.portals.PortalAccount;
import com.telrenix.device.model.portals.PortalRestProcessor;
import com.telrenix.resources.nls.UDPortalsNLS;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class PortalAccountPanel extends JPanel implements ActionListener
{
	

	
	JLabel		status = null;
	JLabel		name = null;
	JButton		action = null;
	JButton		info = null;
	PortalAccount account;
	
	boolean isRequest;

	public PortalAccountPanel(boolean isRequest) {
		
		status = new JLabel();
		name = new JLabel();
		
		GUISystem.initComponent(this);
		GUISystem.initComponent(status);
		GUISystem.initComponent(name);
		// With one row fixed, GridLayout derives the column count from the component count, so the
		// four components sit in four equal columns.
		setLayout(new GridLayout(1,3));
		add(name);
		add(status);
		// Created with no text; refresh supplies its text, icon and action command.
		action = GUISystem.createButton("");
		info = GUISystem.createButton(UDPortalsNLS.getString("PORTAL_ACCOUNT_INFO"));
		info.setIcon(GUISystem.aboutIcon);
		add(action);
		add(info);
		action.addActionListener(this);
		info.addActionListener(this);
		this.isRequest = isRequest;
	}
	
	public void refresh(PortalAccount account) {
		this.account = account;
		name.setText(account.getName());
		if (isRequest) {
			status.setText(UDPortalsNLS.getString("PORTAL_ACCOUNT_PENDING"));
			status.setIcon(GUISystem.armUpYellowIcon);
			action.setText(UDPortalsNLS.getString("PORTAL_APPROVE_ACCOUNT"));
			action.setActionCommand("approve");
			action.setIcon(GUISystem.deviceAddSecureIcon);
			
		} else {
			if (account.isRegistered()) {
				status.setText(UDPortalsNLS.getString("PORTAL_REGISTERED"));
				status.setIcon(GUISystem.nodeConfigIcon);
				action.setText(UDPortalsNLS.getString("PORTAL_REVOKE_ACCOUNT"));
				action.setActionCommand("revoke");

				action.setIcon(GUISystem.deviceRemoveIcon);
			} else if (account.isPending()) {
				status.setText(UDPortalsNLS.getString("PORTAL_ACCOUNT_PENDING"));
				status.setIcon(GUISystem.armUpYellowIcon);
				action.setText(UDPortalsNLS.getString("PORTAL_REVOKE_ACCOUNT"));
				action.setActionCommand("revoke");
				action.setIcon(GUISystem.deviceRemoveIcon);
			}
		}
		
	}

	@Override
	public void actionPerformed(final ActionEvent event) {
		
		// Clicks before the first refresh are ignored.
		if (account == null) return;
		if (event.getSource() == info) {
			if (account.getAccountInfo() == null) return;
			if (!isWebUrl(account.getAccountInfo())) return;
			// open the account info with the system's handler
			try {
				Runtime.getRuntime().exec(GUISystem.getExecCommand(account.getAccountInfo()));
			} catch (IOException e) {
				e.printStackTrace();
			}
			return;
		}
		
		// The REST call runs on its own thread so the event thread is not held while it waits;
		// nothing in this panel changes after the call.
		new Thread() {
			@Override
			public void run() {
				// The command comes from refresh: "approve" for request rows and "revoke" for
				// active rows.
				if (event.getActionCommand().equals("revoke")) {
					PortalRestProcessor.revoke(account.getId());
				} else if (event.getActionCommand().equals("approve")) {
					PortalRestProcessor.approve(account.getId());
				}
				
			}
		}.start();
        
		
	}

	/**
	 * True only for a trimmed value that parses with an http or https scheme, in any case, and a
	 * host; a bare path, an ftp scheme or a parse error gives false.
	 */
	private static boolean isWebUrl(String value) {
		try {
			URI uri = new URI(value.trim());
			String scheme = uri.getScheme();
			return scheme != null && uri.getHost() != null
					&& (scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https"));
		} catch (URISyntaxException e) {
			return false;
		}
	}
	
	
}
