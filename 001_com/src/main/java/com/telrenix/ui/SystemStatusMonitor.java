/*
 * Background thread that polls a device's status while the GUI is busy and shows a non-focusable
 * progress dialog counting through the pending operations. Each loop waits until the client is not
 * busy. It sleeps instead of polling when the GUI is idle, monitoring is off, the dialog is
 * deactivated or already showing, or the device cannot be reached. Otherwise it reads the status
 * and, if more than one operation remains, starts a helper thread that advances the bar once per
 * delay between operations, then joins that thread. The inner dialog delays its own appearance and
 * hides itself on minimize, or on Mac when the main frame loses focus.
 */
package com.telrenix.ui;

import com.telrenix.common.UDClientStatus;
import com.telrenix.common.ui.GUISystem;
import com.telrenix.device.model.SystemStatus;
import com.telrenix.dialog.ProgressBarDialog;
import com.telrenix.resources.nls.NLS;
import com.telrenix.upnp.UDProxyDevice;

import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JDialog;

public class SystemStatusMonitor extends Thread {
	
	private static int BUSY_POPUP_WINDOW_DELAY_IN_MILLIS = 1000;

	private UDProxyDevice device = null;
	/**
	 * Built by the field initializer, so UPnPClientApplet.client must already exist when a monitor
	 * is constructed.
	 */
	private final StatusProgressBar sp = new StatusProgressBar(" ", UPnPClientApplet.client.getSysMonitorMessage());
	private SystemStatus status = null;
	private static short MINIMUM_PENDING = 1;
	/**
	 * For runs longer than this many operations, the final operations of that count are paced at
	 * double the delay.
	 */
	private static short SLOWDOWN_THRESHOLD = 8;
	/**
	 * The helper thread locks on this Boolean object while it runs.
	 */
	private Boolean synch = true;
	/**
	 * This is the sleep used by the idle branch. It is set to 2000 ms after a poll that showed
	 * nothing and to 200 ms after one that showed progress.
	 */
	private int wait_time = 200;
	/**
	 * Per-step delay in milliseconds, taken from the last status and multiplied by slowThePace.
	 */
	private int st = 0;
	
	public SystemStatusMonitor(UDProxyDevice device) {
		this.device = device;
		this.sp.setMinimum(0);
		
	}
	
	public void setProgressMessage(String message) {
		if(this.sp!=null) {
			sp.setMessage(message);
		}
	}
	
	@Override
	public void run() {

		
		// interrupted() is the static Thread method, which clears the interrupt flag on this
		// thread as it reads it.
		while(!interrupted()) {
			try {
				UDClientStatus.waitNotBusy();								
				if(!GUISystem.isBusy() || !UDClientStatus.isStatusMonitorEnabled() 
						|| sp.deactivated 
						|| sp.isVisible() 
						|| !this.device.isCommunicatable() 
					) {
					if(!sleepMillis("WB ", wait_time)) {
						break;
					}
					continue;
				}
				
				this.status = device.getSystemStatus();
				
				// fixedStaleGUI is evaluated first, so the client-status reset for code 10 (the
				// code shown with the online icon) always happens before the remaining-operations
				// check. One or fewer remaining operations also skips showing the bar.
				if(fixedStaleGUI() || status.getNumRemainingOps() <= MINIMUM_PENDING) {					
					wait_time = 2000;
					continue;
				} 
				wait_time = 200;
				GUISystem.setStatus(NLS.getSystemStatus(status.getStatus()), (status.getStatus()==10) ? GUISystem.onlineIcon : GUISystem.busyIcon);
				sp.setTitle(GUISystem.getStatus());
				sp.setValue(0);
				sp.setMaximum(status.getNumRemainingOps());
				//calculate sleep time
				st = status.getDelayBetweenOps();
				
				
				synch = true;
				Thread t = new Thread() {
					public void run() {
						
						synchronized (synch) {
							while(GUISystem.isBusy() && sp.getValue()<sp.getMaximum()) {
								
								boolean cont;
								
								// With 20 remaining operations the maximum exceeds 8, and 20 -
								// value <= 8 holds from value 12 on. Steps 12 to 19 therefore
								// sleep 2*st and earlier steps sleep st.
								if(sp.getMaximum()>SLOWDOWN_THRESHOLD && (sp.getMaximum() - sp.getValue() <=SLOWDOWN_THRESHOLD)) {
									cont = sleepMillis("Cx2", st*2);
								} else {
									cont = sleepMillis("Cx1", st);
								}
								
								// An interrupted sleep hides the dialog and returns without
								// calling reset, leaving the status text as it was.
								if(!cont) {
									sp.setVisible(false);
									return;
								}
								// The bar advances only while the GUI is still busy. The loop ends
								// once the GUI is idle or the bar is full.
								if(GUISystem.isBusy()) {
									sp.increment();
								}
							}
							
							reset();
							
						}
					}
				};
				
				sp.setVisible(true);
				t.start();
				//blocks until the progress thread finishes
				t.join();
				continue;
			} catch (Exception e) {
				// An interrupt during waitNotBusy or join ends the monitor. Any other exception is
				// dropped and polling continues.
				if(e instanceof InterruptedException) {
					break;
				}
			}
		}
	}
	
	/**
	 * Returns false when interrupted so callers can stop. The label argument is ignored.
	 */
	private boolean sleepMillis(@SuppressWarnings("unused") String comment, int millis) {
		try {
			Thread.sleep(millis);
			return true;
		} catch (InterruptedException e) {
			return false;
		}		
	}
	
	public boolean fixedStaleGUI() {
		if(status.getStatus()==10) {
			//StaleGUI fix
			UDClientStatus.reset();
			return true;
		}
		return false;
	}
	
	public void reset() {
		// The bar is filled and repainted first, then zeroed, so the next run starts from an empty
		// range.
		sp.setValue(sp.getMaximum());
		sp.repaint();
		sp.setValue(0);
		sp.setMaximum(0);
		sp.setVisible(false);
		GUISystem.setStatus(NLS.getSystemStatus(10), GUISystem.onlineIcon);

	}
	
	/**
	 * st is read on each helper iteration, so the tenfold delay applies from the next step until
	 * run() reloads st on the next poll.
	 */
	public void slowThePace() {
		st*=10;
	}

	public void setModal(boolean modal) {
		sp.setModal(modal);
	}

	/**
	 * shouldShow remembers the last requested visibility. deactivated blocks showing while the
	 * main frame is minimized or, on Mac, inactive, and sp.deactivated is also checked by run().
	 */
	private class StatusProgressBar extends ProgressBarDialog 
	implements WindowListener {
		private static final long serialVersionUID = -9090628590561864461L;
		private boolean shouldShow = false;
		private boolean deactivated = false;
		Boolean visibleSynch = false;
		boolean makingVisible = false;

		public StatusProgressBar(String title, String message) {
			super(title, message);
			super.setAlwaysOnTop(false);
			this.ok.setVisible(false);
			
			GUISystem.udFrame.addWindowListener(this);
			GUISystem.centerComponent(this, -50, -150);
			this.setModal(false);
			this.pack();
			
			this.setFocusableWindowState(false);
			this.setFocusable(false);
		}
		
		public void increment() {
			progressBar.setValue(progressBar.getValue()+1);
		}

		@Override
		public boolean ok() {
		
			return false;	
		}
		
		@Override
		public void setVisible(boolean visible) {
			// shouldShow is recorded even when showing is blocked, so windowActivated and
			// windowDeiconified can show the dialog later.
			this.shouldShow = visible;
			if(!visible) {
				makeInvisible();
				return;
			}
			
			if(deactivated) {
				return;
			}
			
			makeVisible();

		}
		
		private void superSetVisible(boolean visible) {
			super.setVisible(visible);
		}
		
		/**
		 * @wbp.parser.entryPoint
		 */
		private void makeVisible() {
			// makingVisible stops a second popup thread from starting. The thread waits the popup
			// delay and shows the dialog only if no hide cleared the flag meanwhile, so work
			// finishing within a second never flashes the dialog.
			synchronized(visibleSynch) {
				if(makingVisible) {
					return;
				}
				makingVisible = true;
			}
			
			new Thread() {
				public void run() {
					sleepMillis("POP", BUSY_POPUP_WINDOW_DELAY_IN_MILLIS);
					
					synchronized(visibleSynch) {
						if(makingVisible) {
							StatusProgressBar.this.setModal(false);
							StatusProgressBar.this.setFocusableWindowState(false);
							StatusProgressBar.this.setFocusable(false);
							superSetVisible(true);
						}
					}
					
					
				}
			}.start();
		}
		/**
		 * @wbp.parser.entryPoint
		 */
		private void makeInvisible() {
			synchronized(visibleSynch) {
				// Clearing the flag under the same lock cancels any pending delayed show.
				makingVisible = false;
				this.setModal(false);
				this.setFocusableWindowState(false);
				this.setFocusable(false);
				super.setVisible(false);
			}
		}

		@Override
		public void windowActivated(WindowEvent arg0) {
			if(!GUISystem.isMac()) {
				return;
			}
			
			// Activation coming from a dialog owned by the active frame is ignored. Any other
			// activation lifts the block and resumes a requested show.
			if(!(arg0.getOppositeWindow() instanceof JDialog)) {
				
			} else {
				if(((JDialog)arg0.getOppositeWindow()).getParent() == GUISystem.getActiveFrame()) {
					return;
				}
			}			
			
			deactivated = false;
			
			if(shouldShow) {
				makeVisible();
			}
		}

		@Override
		public void windowClosed(WindowEvent arg0) {
			
		}

		@Override
		public void windowClosing(WindowEvent arg0) {
			
		}

		@Override
		public void windowDeactivated(WindowEvent arg0) {
			if(!GUISystem.isMac()) {
				return;
			}
			
			// This mirrors windowActivated: losing focus to a dialog owned by the active frame
			// keeps the bar, while any other deactivation hides it and blocks reshowing.
			if(!(arg0.getOppositeWindow() instanceof JDialog)) {
				
			} else {
				if(((JDialog)arg0.getOppositeWindow()).getParent() == GUISystem.getActiveFrame()) {
					return;
				}
			}

			deactivated = true;
			makeInvisible();
			
		}

		@Override
		public void windowDeiconified(WindowEvent arg0) {
			deactivated = false;
			if(shouldShow) {
				makeVisible();
			}
		}

		@Override
		public void windowIconified(WindowEvent arg0) {
			// Unlike activation changes, minimizing hides the bar on every platform.
			deactivated = true;
			makeInvisible();
		}

		@Override
		public void windowOpened(WindowEvent arg0) {
			
		}
	}
}
