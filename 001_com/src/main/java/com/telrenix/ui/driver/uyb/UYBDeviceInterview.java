/*
 * Shows a progress dialog with no buttons while a Zigbee device interview runs. A listener
 * registered in the constructor opens the dialog when an interview-active event arrives and closes
 * it on an idle event. The dialog's progress listener replaces its text with the contents of each
 * progress message.
 */
package com.telrenix.ui.driver.uyb;

import com.nanoxml.XMLElement;
import com.telrenix.ui.UDProgressListener;
import com.telrenix.ui.dialogs.UDProgressDialog;
import com.telrenix.upnp.UDProxyDevice;

import java.awt.event.ActionEvent;

import javax.swing.JButton;

public class UYBDeviceInterview {
	

	UYB uyb;

	InterviewDialog myDialog;

	class InterviewDialog extends UDProgressDialog {
		
		
		final UDProgressListener progressListener = new UDProgressListener() {
			@Override
			public void onProgress(UDProxyDevice device, String action,
					XMLElement info) {
				updateProgress(info.getContents(), true);
			}
		};
		
		public InterviewDialog() {
			initDialog("Zigbee Device Interview", "<html><center><b>Performing Zigbee Device Interview</b></center></html>", new JButton[] {});

		}

		@Override
		public void onAction(String action, JButton button, ActionEvent e) {

		}

		@Override
		public UDProgressListener getProgressListener() {
			return progressListener;
		}

	}
	
	UYBEventListener listener = new UYBEventListener() {
		
		boolean hideDialog = false;
		boolean shouldShow = false;
		
		@Override 
		public void onDeviceInterview(UDProxyDevice device, int uid, String value) {
			// Both checks run on every event; a value other than "1" or "2" leaves the dialog as
			// it is.
			if(value.equalsIgnoreCase(UYBEventListener.UYB_DEVICE_INTERVIEW_STATUS_IDLE)){
				myDialog.showDialog(false);
				shouldShow = false;
			}
			if(value.equalsIgnoreCase(UYBEventListener.UYB_DEVICE_INTERVIEW_STATUS_ACTIVE)){
				// uid is 0 when the event did not carry exactly one child element.
				myDialog.updateProgress("<html><i> ... Interviewing Device "+uid+" ...</i>" , false);
				myDialog.showDialog(!hideDialog);
				shouldShow = true;
			}
		}
		
	};
	
	
	public UYBDeviceInterview(UYB uyb) {
		this.uyb = uyb;
		uyb.eventProcessor.addEventListener(listener);
		 myDialog = new InterviewDialog();
	}

	

}
