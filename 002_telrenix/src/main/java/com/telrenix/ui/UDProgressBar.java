/*
 * Wraps a modal progress dialog that has no ok or cancel buttons and a default range of 0 to 100.
 * The applet's global status monitor is paused while the dialog is up. open shows the dialog from
 * a new thread, because a modal setVisible blocks until the dialog is hidden. close waits for the
 * dialog to appear, hides it and turns the monitor back on, so open must come before close.
 */
package com.telrenix.ui;

import com.telrenix.common.ui.GUISystem;
import com.telrenix.dialog.ProgressBarDialog;

import javax.swing.JProgressBar;

public class UDProgressBar {
	ProgressBar pbar;

	void setGlobalStatusMonitor(boolean status) {
		UPnPClientApplet.setEnableStatusMonitor(status);
	}
	
	public UDProgressBar(String title, String message) {
		pbar = new ProgressBar(title, message);
		pbar.setValue(0);
		pbar.setMinimum(0);
		pbar.setMaximum(100);
	}
	
	public void setMaximum(int n) {
		pbar.setMaximum(n);
	}
	
	public void setValue(int d) {
		pbar.setValue(d);
	}
	
	public void increment() {
		setValue(pbar.getValue()+1);
	}
	
	public void setIndeterminate(boolean flag) {
		pbar.getJProgressBar().setIndeterminate(flag);
		// The percentage text is painted only while the progress is determinate.
		pbar.getJProgressBar().setStringPainted(! flag);
	}
	
	public void setStatus(String status) {
		pbar.setTitle(status);
	}
	
	public void open() {
		setGlobalStatusMonitor(false);
        new Thread( new Runnable() {
            public void run()  {
            	pbar.setVisible(true);
            }
        }).start();
	}
	
	public void close() {
		// Waits up to 50 × 200 ms, or 10 seconds, for the dialog that open shows asynchronously to
		// become visible. This keeps a later show from undoing the hide below.
		for (int i=0;i<50; i++) {
			if ( pbar.isVisible()) {
				break;
			}
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
			}
		}
		pbar.setVisible(false);
		setGlobalStatusMonitor(true);
	}
	
	private static class ProgressBar extends ProgressBarDialog {
		public ProgressBar(String title, String message) {
			super(title, message);
			super.setAlwaysOnTop(false);
			GUISystem.centerComponent(this, 0, 0);
			setModal(true);
			ok.setVisible(false);
			cancel.setVisible(false);
		}
	
		@Override
		public boolean ok() {
			return false;
		}
		JProgressBar getJProgressBar() {
			return progressBar;
		}
	}
}
