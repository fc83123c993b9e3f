/*
 * Abstract progress dialog for link operations that shows itself or not based on discovery status
 * events and writes progress lines into its output. Construction registers the discovery listener
 * with the event processor singleton when one exists; without it the dialog never reacts to
 * discovery status. The progress listener reaches callers through getProgressListener and formats
 * each line by its status code.
 */
package com.telrenix.ui.driver.uyb;

import com.nanoxml.XMLElement;
import com.telrenix.common.ui.GUISystem;
import com.telrenix.ui.UDProgressListener;
import com.telrenix.ui.dialogs.UDProgressDialog;
import com.telrenix.upnp.UDProxyDevice;

import javax.swing.JButton;

public abstract class UYBLinkProgressDialog extends UDProgressDialog {

	final UYBEventListener eventListener = new UYBEventListener() {

		@Override
		public void onDiscoveryStatus(UDProxyDevice device, String progress) {
			// Keeps the latest status, then passes true to showDialog only when it equals the
			// status given to this dialog's constructor; any other status, including null, passes
			// false.
			curDiscoveryStatus = progress;
			showDialog(isActiveStatus());
		}
		
	};

	final UDProgressListener progressListener = new  UDProgressListener() {

		@Override
		public void onProgress(UDProxyDevice device, String status,
				XMLElement xml) {		
			// "14.1" is appended as a plain line, "14.2" gets a warning prefix and "14.3" an error
			// prefix; every other status goes to the final branch with true.
			if (status.equals("14.1")) {
				updateProgress(xml.getContents(), false);
			} else if (status.equals("14.2")) {
				updateProgress(String.format("<html><font color='YELLOW'>Warning:</font>%s", xml.getContents()), false);
			} else if (status.equals("14.3")) {
				updateProgress(String.format("<html><font color='RED'>Error: %s", xml.getContents()), false);
			} else updateProgress(xml.getContents(), true);

		}

	};

	String curDiscoveryStatus, curS2Status;
	String myActiveDiscoveryStatus;
	
	private boolean isActiveStatus() {
		if (curDiscoveryStatus != null && curDiscoveryStatus.equals(myActiveDiscoveryStatus)) {
			return true;
		} 
		return false;
	}
		

	/**
	 * Sets the button icon to the pending icon or clears it, then repaints the dialog.
	 */
	public void setPending(JButton b, boolean pending) {
		if (pending) {
			b.setIcon(GUISystem.pendingIcon);
		} else b.setIcon(null); 
		repaint();
	}

	@Override
	public UDProgressListener getProgressListener() {
		return progressListener;
	}
	
	public UYBLinkProgressDialog(String myActiveDiscoveryStatus) {
		this.myActiveDiscoveryStatus = myActiveDiscoveryStatus;
		if (UYBEventProcessor.instance != null) {
			UYBEventProcessor.instance.addEventListener(eventListener);
		}
	}
	
}
