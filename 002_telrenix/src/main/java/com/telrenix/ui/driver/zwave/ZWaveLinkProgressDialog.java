/*
 * Abstract progress dialog for Z-Wave linking steps. It shows or hides itself as discovery status
 * events arrive, and it renders progress events as plain, warning or error lines. The constructor
 * registers the discovery listener with the shared event processor, and the field initializers
 * have already created that listener by then.
 */
package com.telrenix.ui.driver.zwave;

import com.nanoxml.XMLElement;
import com.telrenix.common.ui.GUISystem;
import com.telrenix.ui.UDProgressListener;
import com.telrenix.ui.dialogs.UDProgressDialog;
import com.telrenix.upnp.UDProxyDevice;

import javax.swing.JButton;

public abstract class ZWaveLinkProgressDialog extends UDProgressDialog  {
	
	
	final ZWaveEventListener eventListener = new ZWaveEventListener () {

		@Override
		public void onDiscoveryStatus(UDProxyDevice device, String keyId) {
			// The value is true only when the reported status equals the one this dialog was
			// created for.
			showDialog(keyId.equals(myActiveStatus) );
		}
		
	};
	
	final UDProgressListener progressListener = new UDProgressListener () {

		@Override
		public void onProgress(UDProxyDevice device, String key,
				XMLElement event) {
			// Keys 4.1 to 4.3 add plain, warning and error text with the flag false, and any other
			// key passes true.
			if ( key.equals("4.1") )
				updateProgress(event.getContents(), false);
			else if ( key.equals("4.2") )
				updateProgress("<html><font color='YELLOW'>Warning:</font>" + event.getContents(), false);			
			else if ( key.equals("4.3") )
				updateProgress("<html><font color='RED'>Error: " + event.getContents(), false);
			else
				updateProgress(event.getContents(), true);
		}
		
	};
	
	
	String myActiveStatus;
	
	public void setPending(JButton button, boolean activate) {
		if ( activate )
			button.setIcon(GUISystem.pendingIcon);
		else
			button.setIcon( null);
		this.repaint();
	}

	@Override
	public UDProgressListener getProgressListener() {
		return progressListener;
	}	
	
	
	public  ZWaveLinkProgressDialog(String myActiveStatus) {
		this.myActiveStatus = myActiveStatus;
		ZWaveEventProcessor.getInstance().addEventListener(this.eventListener);
	}	
	
}
