/*
 * Lists one PortalAccountPanel per account in a vertical box under a titled border. refresh
 * removes the rows recorded in the table, builds a fresh row for each account, keyed by account
 * id, and revalidates so the layout shows the new rows.
 */
package com.telrenix.ui.sysconfig.portals;

import com.telrenix.common.ui.GUISystem;
import com.telrenix.device.model.portals.PortalAccount;
import com.telrenix.device.model.portals.PortalAccounts;
import com.telrenix.resources.nls.UDPortalsNLS;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JPanel;

public class PortalAccountsPanel extends JPanel {
	
	Hashtable<String, PortalAccountPanel> accounts = null;
	
	public PortalAccountsPanel() {
		accounts = new Hashtable<String, PortalAccountPanel>();
		GUISystem.initComponent(this);
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
	}

	public void refresh(PortalAccounts portalAccounts, boolean isRequest) {
		// A null list leaves the current rows and title unchanged.
		if (portalAccounts == null) return;
		setBorder(BorderFactory.createTitledBorder(UDPortalsNLS.getString(isRequest? "PORTAL_ACCOUNTS_REQUESTED_TITLE": "PORTAL_ACCOUNTS_ACTIVE_TITLE")));
		
		if (accounts.size() > 0) {
			Enumeration<PortalAccountPanel> pps = accounts.elements();
			while (pps.hasMoreElements()){
				PortalAccountPanel pp = pps.nextElement();
				remove(pp);
			}	
		}
		
		Enumeration<PortalAccount> p = portalAccounts.elements();
		while (p.hasMoreElements()) {
			PortalAccountPanel pp = new PortalAccountPanel(isRequest);
			PortalAccount account = p.nextElement();
			pp.refresh(account);
			accounts.put(account.getId(), pp);
			add(pp);
			pp.refresh(account);
		}
		// Adding and removing children does not relayout on its own; revalidate and repaint make
		// the new rows appear.
		revalidate();
		repaint();
	}
}
