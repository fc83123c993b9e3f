/*
 * Shows a license prompt on a background thread, only for application versions 2.8.10 or later,
 * and records agreement on the device.
 */
package com.telrenix.ui;

import com.telrenix.autoupdate.UDAutoUpdate;
import com.telrenix.common.UDClientStatus;
import com.telrenix.common.ui.GUISystem;
import com.telrenix.common.ui.UD2Skin;
import com.telrenix.resources.nls.NLS;
import com.telrenix.upnp.UDProxyDevice;

import javax.swing.JOptionPane;

public class Disclaimer {
	public static void showDisclaimer(final UDProxyDevice device) {
		String v = device.getAppVersion();
		if (v == null) {
			return;
		}
		
		//the disclaimer is only asked for from 2.8.10 on
		boolean disclaimAgreed = false;
		
		// Versions that compare below 2.8.10 return without a prompt.
		if (UDAutoUpdate.compareVersionNums(v, "2.8.10") >= 0) {
			disclaimAgreed = true;
		}
		
		if (disclaimAgreed == false) {
			return;
		} 

		new Thread() {
			public void run() {
				try {
					// Waits three seconds, then waits until the client is no longer busy; an
					// interrupt abandons the prompt.
					Thread.sleep(3000);
					while (UDClientStatus.isBusy()) {
						Thread.sleep(100);
					}
				} catch (InterruptedException ie) {
					return;
				}
				
				//if agreed to before, don't bother
				if (device.isDisclaimerAgreedTo()) {
					return;
				}

				int ret = 0;
				String oemCaption = UD2Skin.getString("oem.disclaimer.title", "License Agreement");
				String oemUrl = UD2Skin.getString("oem.disclaimer.url", "http://www.vendor.example/prod-disclaimer.pdf");
				String oemDesc = UD2Skin.getString("oem.disclaimer.desc", NLS.getProductDisclaimerBody(oemUrl));
				String options[] = {"Read", "Agree"};
				// Index 0 is Read, which opens the document and shows the dialog again, and index
				// 1 is Agree; closing the dialog returns -1, which ends the loop without recording
				// agreement.
				while (ret == 0) {
					ret = JOptionPane.showOptionDialog(GUISystem.getActiveFrame(), oemDesc,
							oemCaption, 
							JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, null, options, "Read");

					if (ret == 0) {
						try {
							Runtime.getRuntime().exec(GUISystem.getExecCommand(oemUrl));
						} catch (Exception e) {
							// If launching the viewer fails, the address is shown as text instead.
							JOptionPane.showMessageDialog(GUISystem.getActiveFrame(), oemUrl);
						}
					} else if (ret == 1) {
						//Agree
						device.setDisclaimerAgreedTo();
					}
				}
			}
		}.start();
	}
}
