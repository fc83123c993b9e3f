/*
 * Builds the portal settings screen and refreshes it from the portal REST calls. The constructor
 * registers the panel for portal state changes and picks a layout from the first device's product
 * info: a NorthWriteConfigPanel alone, or a status panel with a refresh button plus active-account
 * and request lists when portal security is enabled. refresh, run by the button or on a state
 * change, fetches on worker threads and hands results to the event thread, skipping fields the
 * chosen layout left null.
 */
package com.telrenix.ui.sysconfig.portals;

import com.telrenix.common.ui.GUISystem;
import com.telrenix.device.model.portals.IPortalStateListener;
import com.telrenix.device.model.portals.PortalAccount;
import com.telrenix.device.model.portals.PortalAccounts;
import com.telrenix.device.model.portals.PortalRestProcessor;
import com.telrenix.device.model.portals.PortalStatus;
import com.telrenix.resources.nls.UDPortalsNLS;
import com.telrenix.upnp.UDControlPoint;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class PortalConfigPanel extends JPanel implements IPortalStateListener {
	/**
	 * Set only when NorthWrite is enabled; the other panel fields then stay null.
	 */
	NorthWriteConfigPanel nwConfig = null;
	
	PortalStatusPanel portalStatus = null;
	PortalAccountsPanel portalAccounts = null;
	PortalAccountsPanel portalRequests = null;
	JButton refreshButton = null;
	
	public PortalConfigPanel () {
		
		GUISystem.initComponent(this);
		UDControlPoint.getInstance().addPortalStateListener(this);

		if (UDControlPoint.firstDevice.getProductInfo().isNorthWriteEnabled()) {
			nwConfig = new NorthWriteConfigPanel();
			add(nwConfig);
		} else {
			JPanel basePanelX = new JPanel();
			GUISystem.initComponent(basePanelX);
			basePanelX.setLayout(new BorderLayout());
			
			
			portalStatus = new PortalStatusPanel(UDControlPoint.firstDevice.getProductInfo().getPortalName());
			basePanelX.add(portalStatus, BorderLayout.NORTH);
			refreshButton = GUISystem.createButton(UDPortalsNLS.getString("PORTAL_CONFIG_REFRESH_TITLE"));
			refreshButton.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent event) {
					refresh();
				}
				
			});
			JPanel aPanel = new JPanel();
			GUISystem.initComponent(aPanel);
			aPanel.add(refreshButton);
			basePanelX.add(aPanel, BorderLayout.SOUTH);


			if (UDControlPoint.firstDevice.getProductInfo().isPortalSecurityEnabled()) {					
				JPanel accountsPanel = new JPanel();
				GUISystem.initComponent(accountsPanel);
				// Two rows: active accounts above pending requests.
				accountsPanel.setLayout(new GridLayout(2,1));

				portalAccounts = new PortalAccountsPanel();
				accountsPanel.add(portalAccounts);

				portalRequests = new PortalAccountsPanel();
				accountsPanel.add(portalRequests);

				basePanelX.add(accountsPanel, BorderLayout.CENTER);
			}
			add(basePanelX);

		}
		
		
	}
	public void refresh () {
		if (nwConfig != null) nwConfig.refresh(); 
		// A hidden panel skips the portal fetch, though the NorthWrite panel is refreshed first
		// either way.
		if (!this.isVisible() ) return;
		// Null in the NorthWrite layout, so that layout starts no threads.
		if (portalStatus != null) {
			// Status with active accounts and pending requests are fetched on two separate threads
			// so one slow call does not hold up the other; the panels are updated on the event
			// thread.
			new Thread() {
				
				@Override
				public void run() {
					final PortalStatus status = PortalRestProcessor.getStatus();
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							portalStatus.refresh(status);
						}
					});
					
					// account panels exist only when portal security is enabled
					if (portalAccounts == null) return;
					final PortalAccounts accounts = PortalRestProcessor.getActive();
					Enumeration<PortalAccount> p = accounts.elements();
					while (p.hasMoreElements()) {
						PortalAccount acc = p.nextElement();
						// Marked registered before display because PortalAccountPanel.refresh
						// picks a non-request row's status and revoke button from the account's
						// own state, not from which list it came from.
						acc.setStatus("registered");
					}
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							// false makes each row an active row with a revoke action.
							portalAccounts.refresh(accounts, false);
						}
					});
				}
				
			}.start();
			
			new Thread() {
				
				@Override
				public void run() {
					if (portalRequests == null) return;
					final PortalAccounts requests = PortalRestProcessor.getRequests();
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							// true makes each row a pending request with an approve action.
							portalRequests.refresh(requests, true);
						}
					});
				}
				
			}.start();
		}
		
	}
	public void stop() {
		
	}
	@Override
	public void onPortalStateChanged(PortalStatus status) {
		// The status argument is not used; refresh fetches the status again.
		this.refresh();
		
	}
}
