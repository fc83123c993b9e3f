/*
 * Shows a license-agreement prompt for a device on a background thread, only after the client goes
 * idle and only while the device has no recorded agreement. The dialog repeats until the user
 * picks Agree, which records agreement on the device. Read opens the document and then shows the
 * dialog again.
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
		String vers = device.getAppVersion();
		
		// Without a version there is nothing to compare, so no prompt is shown.
		if (vers == null) {
			return;
		}

		if(UDAutoUpdate.compareVersionNums(vers, "2.8.10")<0) {
			return;
		}
		
		new Thread() {
			@Override
			public void run() {
				
				//wait three seconds, then until the client is no longer busy
				try {
					Thread.sleep(3000);
					while(UDClientStatus.isBusy()) {
						Thread.sleep(100);						
					}
				} catch (InterruptedException e) {
					return;
				}
				
				// This is checked after the wait, so an agreement recorded in the meantime
				// suppresses the dialog.
				if(device.isDisclaimerAgreedTo()) {
					return;
				}
				
				String title = UD2Skin.getString("oem.disclaimer.title", "License Agreement");
				String url = UD2Skin.getString("oem.disclaimer.url", "https://www.vendor.example/prod-disclaimer.pdf");
				String desc = UD2Skin.getString("oem.disclaimer.desc", NLS.getProductDisclaimerBody(url));

				String options[] = {
						"Read",
						"Agree"
				};

				int val = 0;
				
				// Index 0 is Read and 1 is Agree. Closing the dialog returns -1, which ends the
				// loop without recording agreement.
				while(val == 0) {
					val = JOptionPane.showOptionDialog(
						GUISystem.getActiveFrame(), 
						desc, 
						title, 
						JOptionPane.YES_NO_OPTION,
						JOptionPane.WARNING_MESSAGE,
						null,
						options,
						options[0]);

					if(val == 0) {
						try {
							Runtime.getRuntime().exec(GUISystem.getExecCommand(url));
						} catch (Exception e) {
							// If no viewer can be launched, the document address is shown in a
							// message box instead.
							JOptionPane.showMessageDialog(GUISystem.getActiveFrame(), url);
						}
					} else if(val == 1)  {
						device.setDisclaimerAgreedTo();
					}
				}
			}
		}.start();
	}
}
