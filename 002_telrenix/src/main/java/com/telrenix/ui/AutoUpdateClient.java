/*
 * Fetches the update list, waits for the GUI to be idle, then compares the device's application,
 * platform and version against that list and announces any upgrade.
 */
package com.telrenix.ui;

import com.telrenix.autoupdate.UDAutoUpdate;
import com.telrenix.common.ui.GUISystem;
import com.telrenix.upnp.UDProxyDevice;

import javax.swing.JOptionPane;

public class AutoUpdateClient {
	public static void checkForUpdates(final UDProxyDevice device, boolean showUpToDate) {
		UDAutoUpdate au = new UDAutoUpdate();

		if (!au.GetUpdates()) {
			return;
		}

		if (device == null) {
			return;
		}

		// Polls every half second; an interrupt is swallowed and the wait goes on.
		while (GUISystem.isBusy()) {
			try {
				Thread.sleep(500);
			} catch (InterruptedException ie) {
			}
		}

		device.setAutoUpdateCode(au.isUpgradeNecessary(device.getApplication(), device.getPlatform(), device.getAppVersion()));

		// A null code means no upgrade applies.
		if (device.getAutoUpdateCode() == null) {
			if (showUpToDate) {
				JOptionPane.showMessageDialog(GUISystem.getActiveFrame(), "<html><b>Your system is up to date!</b></html>");
			}
			return;
		}

		GUISystem.upgradeAvailable(device.getAutoUpdateCode().versionNumber.toString());
	}
}
