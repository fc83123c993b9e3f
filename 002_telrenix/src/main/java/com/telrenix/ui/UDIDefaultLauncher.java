/*
 * Starts a client applet class for a device on its own background thread, so the caller returns at
 * once. Both overloads take the same steps in the same order: create an instance by reflection,
 * call init with false and the type, build a URL from the description address, then call start
 * with the LAN device and that URL.
 */
package com.telrenix.ui;

import com.telrenix.dev.UDDevice;

import java.net.MalformedURLException;
import java.net.URL;

public class UDIDefaultLauncher extends IAppLauncher {

	@Override
	public void launch(final Class appClass, final String type, final UDDevice device) {
		// Any null argument makes the call a silent no-op, and no thread is started.
		if ( appClass == null || type==null || device==null) {
			return;
		}

		Thread thread = new Thread () {
			public void run() {
				try {
					UPnPClientApplet app = null;
					try {
						app = (UPnPClientApplet) appClass.newInstance();
					} catch (InstantiationException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					}
					app.init(false, type);
					URL descriptor;

					// A malformed description address is caught below and only printed, so start
					// is not reached even though init has already run.
					descriptor = new URL(device.getDescriptionURL());
					app.start(device.getLANDevice(), descriptor);
				} catch (MalformedURLException e) {
					e.printStackTrace();
				}
			}
		};
		thread.start();

	}

	@Override
	public void launch(final Class appClass, final String type, final String uuid, final String descriptionURL) {
		if ( appClass == null || type==null || uuid==null || descriptionURL==null) {
			return;
		}

		Thread thread = new Thread () {
			public void run() {
				try {
					UPnPClientApplet app = null;
					try {
						app = (UPnPClientApplet) appClass.newInstance();
					} catch (InstantiationException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					}
					app.init(false, type);
					URL descriptor;

					descriptor = new URL(descriptionURL);
					// The LAN device is looked up from the uuid and description address here,
					// rather than taken from a device object.
					app.start(UDDevice.getLANDevice(uuid, descriptionURL), descriptor);
				} catch (MalformedURLException e) {
					e.printStackTrace();
				}
			}
		};
		thread.start();

	}


}
