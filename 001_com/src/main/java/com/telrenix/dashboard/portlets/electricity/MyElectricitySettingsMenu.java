/*
 * Adds a separator and a billing settings item to a portlet's configuration menu. Choosing the
 * item opens the billing dialog as a modal popup anchored at the settings button passed to the
 * constructor.
 */
package com.telrenix.dashboard.portlets.electricity;

import com.telrenix.dashboard.portlets.PortletConfigMenu;
import com.telrenix.dashboard.portlets.UDPortlet;
import com.telrenix.dashboard.resources.DbNLS;
import com.telrenix.dashboard.ui.DbUI;
import com.telrenix.dashboard.widgets.UDButton;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

public abstract class MyElectricitySettingsMenu extends PortletConfigMenu {
	JMenuItem billingSettings = null;
	UDButton settingsButton = null;


	public MyElectricitySettingsMenu(UDPortlet portlet, UDButton settingsButton) {
		super(portlet);
		this.settingsButton = settingsButton;

		super.addSeparator();
		billingSettings = super
				.addItem(DbNLS.getString("ELECT_BILLING_SETTINGS"),
						DbNLS.getString("ELECT_BILLING_SETTINGS_TT"),
						"billingSettings");
		billingSettings.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				// Builds a new dialog on each click and calls refresh before showing it, so the
				// stored settings start loading first.
				BillingInfo f = new BillingInfo(DbUI.getWindow());
				f.refresh();
				f.setModal(true);
				f.showAt(MyElectricitySettingsMenu.this.settingsButton);
			}
		});
	}
}
