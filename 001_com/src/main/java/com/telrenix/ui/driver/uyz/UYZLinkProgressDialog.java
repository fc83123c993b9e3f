/*
 * Base for progress dialogs that show or hide themselves from S2 and discovery events and render
 * progress codes as styled lines. The constructor registers the event listener; subclasses hand
 * out the progress listener through getProgressListener.
 */
package com.telrenix.ui.driver.uyz;

import com.nanoxml.XMLElement;
import com.telrenix.common.ui.GUISystem;
import com.telrenix.ui.UDProgressListener;
import com.telrenix.ui.dialogs.UDProgressDialog;
import com.telrenix.upnp.UDProxyDevice;

import javax.swing.JButton;

@SuppressWarnings("serial")
public abstract class UYZLinkProgressDialog extends UDProgressDialog {
	String myActiveDiscoveryStatus;
	/**
	 * Each event stores its latest status and recomputes visibility, so whichever status changed
	 * last decides.
	 */
	final UYZEventListener eventListener = new UYZEventListener() {
		
		@Override
		public void onS2Process(UDProxyDevice udProxyDevice, String status, XMLElement data) {
			curS2Status = status;
			showDialog(isActiveStatus());
		}
		
		@Override
		public void onDiscoveryStatus(UDProxyDevice udProxyDevice, String status) {
			curDiscoveryStatus = status;
			showDialog(isActiveStatus());			
		}
	};
	
	/**
	 * S2 status "3" or "4" forces false; otherwise true only when the latest discovery status
	 * equals the constructor's value, false before any discovery event.
	 */
	private boolean isActiveStatus() {
		if (curS2Status != null && (curS2Status.equals("3") || 
				curS2Status.equals("4")))
			return false;
		if (curDiscoveryStatus != null && (curDiscoveryStatus.equals(myActiveDiscoveryStatus)) )
			return true;
		return false;
	}
	
	String myActiveS2Status="2";
	String curS2Status;
	String curDiscoveryStatus;
	
	final UDProgressListener progressListener = new UDProgressListener() {

		@Override
		public void onProgress(UDProxyDevice udProxyDevice, String code, XMLElement data) {		
			// "12.2" and "12.3" get a yellow warning or red error prefix; codes other than the
			// three listed pass true as the second argument.
			if (code.equals("12.1"))
				updateProgress(data.getContents(), false);
			else if (code.equals("12.2"))
				updateProgress(String.format("<html><font color='YELLOW'>Warning:</font>%s", data.getContents()), false);
			else if (code.equals("12.3"))
				updateProgress(String.format("<html><font color='RED'>Error: %s", data.getContents()), false);
			else updateProgress(data.getContents(), true);
		}
	
	};
	
	public void setPending(JButton actionButton, boolean pending) {
		if (pending)		
			actionButton.setIcon(GUISystem.pendingIcon);
		else actionButton.setIcon(null);
		repaint();
	}

	@Override
	public UDProgressListener getProgressListener() {
		return progressListener;
	}
	
	public UYZLinkProgressDialog(String activeStatus) {
		myActiveDiscoveryStatus = activeStatus;
		// Registration only happens if the processor instance already exists at construction.
		if (UYZEventProcessor.instance != null)
			UYZEventProcessor.instance.addEventListener(eventListener);
	}
	
}
