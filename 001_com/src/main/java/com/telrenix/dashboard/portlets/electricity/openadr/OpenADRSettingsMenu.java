/*
 * Builds the settings menu of the OpenADR portlet by adding two items to the inherited electricity
 * settings menu. Each item opens its own modal dialog over the dashboard window, placed at the
 * settings button the menu was built for.
 */
package com.telrenix.dashboard.portlets.electricity.openadr;

import com.telrenix.dashboard.config.NetworkConfigPanel;
import com.telrenix.dashboard.portlets.electricity.MyElectricitySettingsMenu;
import com.telrenix.dashboard.resources.DbNLS;
import com.telrenix.dashboard.ui.DbUI;
import com.telrenix.dashboard.widgets.UDButton;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

/**
 * The settings menu of the OpenADR portlet: rename, billing settings, the OpenADR (VEN) settings
 * and the security (HTTPS and certificates) of the OpenADR connection.
 */
@SuppressWarnings("serial")
public class OpenADRSettingsMenu extends MyElectricitySettingsMenu {
	JMenuItem openADRSettings = null;
	JMenuItem security = null;

	/**
	 * The button is final because both listeners below use it to place their dialogs.
	 */
	public OpenADRSettingsMenu(MyOpenADR portlet, final UDButton settingsButton) {
		super(portlet, settingsButton);

		openADRSettings = super.addItem(DbNLS.getString("OPEN_ADR_SETTINGS"),
				DbNLS.getString("OPEN_ADR_SETTINGS_TT"), "openADR");
		openADRSettings.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				// A new dialog is made on each click, and refresh runs before it is shown, so its
				// contents are set when it opens.
				OpenADRSettings f = new OpenADRSettings(DbUI.getWindow());
				f.refresh();
				// Modality is set before showAt, because a dialog's modality takes effect when it
				// is made visible.
				f.setModal(true);
				f.showAt(settingsButton);
			}
		});

		security = super.addItem(DbNLS.getString("OPEN_ADR_SECURITY"),
				DbNLS.getString("OPEN_ADR_SECURITY_TT"), "netConfig");
		security.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				// Each click builds a new network configuration dialog, shown the same modal way
				// as the OpenADR settings dialog.
				NetworkConfigPanel p = new NetworkConfigPanel(DbUI.getWindow(), true);
				p.setModal(true);
				p.showAt(settingsButton);
			}
		});
	}
}
