/*
 * Wraps a modal progress dialog that has no OK or Cancel button, and turns the global status
 * monitor off between open and close. open shows the dialog on a new thread, because setVisible on
 * a modal dialog blocks. close waits for the dialog to appear before hiding it and re-enabling the
 * monitor.
 */
package com.telrenix.ui;

import com.telrenix.common.ui.GUISystem;
import com.telrenix.dialog.ProgressBarDialog;

import javax.swing.JProgressBar;

public class UDProgressBar {

	ProgressBar pbar;

	boolean titleIsStatus	= true;

	void setGlobalStatusMonitor(boolean enable) {
		UPnPClientApplet.setEnableStatusMonitor(enable);

	}

	public UDProgressBar(String title, String message) {
		pbar = new ProgressBar(title, message);
		pbar.setValue(0);
		pbar.setMinimum(0);
		pbar.setMaximum(100);
		pbar.setCloseable(false);
	}

	public void setTitleIsStatus(boolean tf) {
		titleIsStatus = tf;
	}

	public void setCloseable(boolean val) {
		pbar.setCloseable(val, null);
	}

	public void setCloseable(boolean val, ProgressBarDialog.Listener l) {
		pbar.setCloseable(val, l);
	}

	public void setMaximum(int max) {
		pbar.setMaximum(max);
	}

	public void setValue(int value) {
		pbar.setValue(value);
	}

	public void increment() {
		setValue(pbar.getValue()+1);
	}

	//indeterminate
	public void setIndeterminate(boolean val) {
		// Indeterminate mode also hides the percentage text, which comes back when the mode is
		// turned off.
		pbar.getJProgressBar().setIndeterminate(val);
		pbar.getJProgressBar().setStringPainted(!val);
	}

	public void setStatus(String status) {
		// Status goes to the title by default, or to the message after setTitleIsStatus(false).
		if(titleIsStatus) {
			pbar.setTitle(status);
		} else {
			pbar.setMessage(status);
		}
	}

	public void open() {
		setGlobalStatusMonitor(false);
		Runnable r = new Runnable() {

			@Override
			public void run() {
				pbar.setVisible(true);
			}
		};
		new Thread(r).start();
	}

	public void close() {
		// Up to 50 tries of 200 ms, about 10 seconds, so a close right after open does not run
		// before the show thread has made the dialog visible. Interrupts are ignored.
		for(int i=0;i<50 && !pbar.isVisible();i++) {
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {}
		}
		pbar.setVisible(false);
		setGlobalStatusMonitor(true);
	}

	public boolean isOpen()  {
		return pbar.isVisible();
	}

	private static class ProgressBar extends ProgressBarDialog  {

		public ProgressBar(String title, String message) {
			super(title, message);
			super.setAlwaysOnTop(false);
			GUISystem.centerComponent(this, 0, 0);
			this.setModal(true);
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
