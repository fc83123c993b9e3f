/*
 * Acts as the updater's client: shows a modal progress dialog during an update, feeds it the
 * length and file-name reports the updater sends, and handles network changes and the reboot.
 * Start must run first. It pauses the status monitor, stops the applet's active threads, records
 * whether this is a system load, and opens the dialog on its own thread. The update methods then
 * pass this object to the updater as its progress sink. A failure shows error 1600 and disposes
 * the dialog; restartClient fills the bar and closes the browser.
 */
package com.telrenix.ui.autoupdate;

import com.telrenix.autoupdate.IUpdateHandler;
import com.telrenix.autoupdate.IUpdaterClient;
import com.telrenix.autoupdate.UDUpdater;
import com.telrenix.common.ui.GUISystem;
import com.telrenix.dashboard.UDDashboard;
import com.telrenix.device.model.NetworkConfig;
import com.telrenix.dialog.ProgressBarDialog;
import com.telrenix.resources.errormessages.Errors;
import com.telrenix.resources.nls.NLS;
import com.telrenix.ui.UPnPClientApplet;
import com.telrenix.upnp.UDControlPoint;
import com.telrenix.upnp.UDProxyDevice;

import java.io.File;
import java.io.FileInputStream;
import java.util.zip.ZipFile;

import javax.swing.JOptionPane;

public class UDUpdaterUI implements IUpdaterClient {
	private  UpdateDialog dialog = null;
	/**
	 * When true, titles say Restoring instead of Installing, and the flag is passed on to the zip
	 * update.
	 */
	private boolean is_sysload = false;
	/**
	 * Cached after the first successful read, so later calls return the same config without asking
	 * the device again.
	 */
	private NetworkConfig currentNetworkConfig = null;

	private class UpdateDialog extends ProgressBarDialog {
		private static final long serialVersionUID = 5712671080636265185L;
		public UpdateDialog(String title) {
			// ok stays visible but disabled during the update; restartClient enables it.
			super(title, "<html>Please do <b>not</b> power off/unplug the system or make adjustments to linked/attached devices</html>");
			ok.setVisible(true);
			ok.setEnabled(false);
			pack();
		}
		public boolean ok() {
			UPnPClientApplet.closeBrowser(true);
			return true;
		}
	}
	
	public UDUpdaterUI() {
		dialog = new UpdateDialog(null);
		GUISystem.centerComponent(dialog, 0,100);
	}

	private void startDialog() {
		// The modal show blocks its thread, so it runs apart from the caller. The 100 ms sleep
		// gives the dialog a moment to appear before update work begins.
		new Thread () {
			public void run() {
				dialog.setModal(true);
				dialog.setVisible(true);
			}
		}.start();
		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
		}
	}
	public void Start(boolean is_sysload) {
		UPnPClientApplet.setEnableStatusMonitor(false);
		UPnPClientApplet.stopActiveThreads();
		this.is_sysload = is_sysload;
		startDialog();
	}
	public boolean update(IUpdateHandler handler, ZipFile zip) {
		return UDUpdater.update(handler, zip, is_sysload, this);
	}
	public boolean update(IUpdateHandler handler, String file, String filetype) {
		try {
			// A null path, a missing file or any exception from the updater gives false instead of
			// propagating.
			if (file == null) {
				return false;
			}
			File f = new File(file);
			return UDUpdater.updateProgram(new FileInputStream(f), (int)f.length(), filetype, handler, this);
		} catch (Exception e) {
			return false;
		}
	}

	public void dispose() {
		dialog.dispose();
	}

	public void operationFailed(String commandKey) {
		// A non-empty key gets a leading colon, so "reboot" becomes ":reboot"; an empty key is
		// passed unchanged.
		if (!commandKey.equals("" )) {
			StringBuffer sb = new StringBuffer(commandKey);
			sb.insert(0,":");
			commandKey = sb.toString();
		}
		Errors.showError(1600, commandKey);
		dialog.dispose();
		Errors.resetStatus();
		UPnPClientApplet.setEnableStatusMonitor(true);
	}

	@Override
	public void setCompletedLength(int x) {
		dialog.setValue(x);
	}

	@Override
	public void setMaximumLength(int x) {
		dialog.setMaximum(x);
	}

	@Override
	public void setMinimumLength(int x) {
		dialog.setMinimum(x);
	}

	@Override
	public int getCurrentLength() {
		return dialog.getValue();
	}

	@Override
	public void setFileName(String name) {
		if (name != null) {
			// For example, name "fw.zip" during a system load gives "Restoring: fw.zip"; a null
			// name leaves the title unchanged.
			dialog.setTitle((is_sysload?"Restoring: ":"Installing: ") + name);
		}
	}

	@Override
	public void initiateDeviceReboot(IUpdateHandler handler, String command) {
		dialog.setTitle("Installing:  Firmware & Rebooting" );
		// The maximum drops by one before the reboot is requested, for example from 100 to 99.
		dialog.setMaximum(dialog.getMaximum()-1);
		UDDashboard.save(); // while the device can still take it: the reboot marks it off line
		handler.reboot( command);
	}

	@Override
	public NetworkConfig getCurrentNetworkConfig() {
		if (currentNetworkConfig == null) {
			UDProxyDevice system = UDControlPoint.firstDevice;
			// With no first device, or one that cannot communicate, this returns null and caches
			// nothing, so the next call tries again.
			if (system == null || !system.isCommunicatable() ) {
				return null;
			}
			currentNetworkConfig = system.getNetworkConfig();
		}
		return currentNetworkConfig;
	}

	@Override
	public void configureNetwork(IUpdateHandler handler,
			NetworkConfig oldConfig, NetworkConfig newConfig) {
		// Only an explicit Yes saves the new configuration. No, or closing the prompt, writes the
		// old one back, so the network file is saved either way.
		int option = JOptionPane.showConfirmDialog(GUISystem.getActiveFrame(), 
				NLS.getNetworkConfigChange(newConfig.toString(),oldConfig.toString() ), "Confirm", 
				JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
		if ( option == JOptionPane.YES_OPTION) {
			handler.saveAndProcessSystemConfigurationFile("/CONF/NETWORK.CFG", newConfig.toUDML());
		} else {
			handler.saveAndProcessSystemConfigurationFile("/CONF/NETWORK.CFG", oldConfig.toUDML());
		}
	}

	@Override
	public void restartClient() {
		dialog.setTitle("Please reopen the browser" );
		dialog.setValue(dialog.getMaximum());
		dialog.ok.setVisible(true);
		dialog.ok.setEnabled(true);
		// The dialog is made non-modal and ok enabled so it can be clicked. After one second the
		// browser is closed anyway, whether or not the user clicked.
		dialog.setModal(false);
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
		}
		UPnPClientApplet.closeBrowser(true);
	}
}
