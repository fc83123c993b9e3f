/*
 * Background thread that polls a device's status while the GUI is busy and animates a non-modal
 * progress dialog up to the number of remaining operations. Each poll hands the animation to a
 * short-lived thread that steps the bar once per reported delay, then resets the dialog and the
 * online status. The dialog appears only after a one-second delay, and it hides when the main
 * frame is minimized or, on Mac, deactivated.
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
	/**
	 * Delay before the dialog actually appears; hiding it within this time cancels the popup.
	 */
	private static int BUSY_POPUP_WINDOW_DELAY_IN_MILLIS=1000;
	private UDProxyDevice device = null;
	private final StatusProgressBar sp = new StatusProgressBar(" ",
			UPnPClientApplet.client.getSysMonitorMessage());
	private SystemStatus status = null;
	private static short MINIMUM_PENDING = 1;
	/**
	 * When the bar's maximum exceeds this and this many steps or fewer remain, each step waits
	 * twice as long; for example, maximum 20 at value 12 leaves 8 steps, so the delay doubles.
	 */
	private static short SLOWDOWN_THRESHOLD = 8;
	private Boolean synch = new Boolean(true);

	/**
	 * Sleep used when a poll is skipped; set to 2000 ms after an online or near-idle status, and
	 * back to 200 ms once progress is shown.
	 */
	private int wait_time = 200;
	/**
	 * Milliseconds between bar steps, taken from the status and multiplied by ten by slowThePace.
	 */
	private int st = 0;

	public SystemStatusMonitor(UDProxyDevice device) {
		this.device = device;
		sp.setMinimum(0);
	}

	public void setProgressMessage(String msg) {
		if (sp != null) {
			sp.setMessage(msg);
		}
	}

	public void run() {
		while (!interrupted()) {
			try {
				UDClientStatus.waitNotBusy();
				// Skips polling while the GUI is idle, monitoring is off, the main frame is
				// minimized or deactivated, the dialog is already up, or the device cannot be
				// reached.
				if (!GUISystem.isBusy() || !UDClientStatus.isStatusMonitorEnabled() || sp.deactivated
						|| sp.isVisible() || !device.isCommunicatable()) {
					Thread.sleep(wait_time);
					continue;
				}

				status = device.getSystemStatus();
				// Status 10 is the one shown with the online icon; seeing it while busy resets the
				// client status instead of showing progress.
				if (fixedStaleGUI()) {
					wait_time = 2000;
					continue;
				}

				if (status.getNumRemainingOps() <= MINIMUM_PENDING) {
					wait_time = 2000;
					continue;
				}

				wait_time = 200;
				GUISystem.setStatus(NLS.getSystemStatus(status.getStatus()),
						(status.getStatus() == 10) ? GUISystem.onlineIcon : GUISystem.busyIcon);

				sp.setTitle(GUISystem.getStatus());
				sp.setValue(0);
				sp.setMaximum(status.getNumRemainingOps());
				st = status.getDelayBetweenOps();
				synch = true;
				// Steps the bar only while the GUI stays busy; an interrupt hides the dialog and
				// skips reset.
				Thread t = new Thread() {
					public void run() {
						synchronized (synch) {
							while (GUISystem.isBusy() && sp.getValue() < sp.getMaximum()) {
								try {
									if (sp.getMaximum() > SLOWDOWN_THRESHOLD
											&& sp.getMaximum() - sp.getValue() <= SLOWDOWN_THRESHOLD) {
										Thread.sleep(st * 2);
									} else {
										Thread.sleep(st);
									}
								} catch (InterruptedException ie) {
									sp.setVisible(false);
									return;
								}

								if (GUISystem.isBusy()) {
									sp.increment();
								}
							}
							reset();
						}
					}
				};
				sp.setVisible(true);
				t.start();
				synchronized (synch) {
				}
			} catch (Exception e) {
				if (e instanceof InterruptedException) {
					break;
				}
			}
		}
	}

	public boolean fixedStaleGUI() {
		if (status.getStatus() == 10) {
			UDClientStatus.reset();
			return true;
		}

		return false;
	}

	/**
	 * Fills the bar briefly before zeroing it, then hides the dialog and sets the online status.
	 */
	public void reset() {
		sp.setValue(sp.getMaximum());
		sp.repaint();
		sp.setValue(0);
		sp.setMaximum(0);
		sp.setVisible(false);

		GUISystem.setStatus(NLS.getSystemStatus(10),
				GUISystem.onlineIcon);
	}

	public void slowThePace() {
		st *= 10;
	}

	public void setModal(boolean modal) {
		sp.setModal(modal);
	}

	private class StatusProgressBar extends ProgressBarDialog implements
	WindowListener {
		private static final long serialVersionUID = -9090628590561864461L;
		private boolean shouldShow = false;
		private boolean deactivated = false;
		Boolean visibleSynch = false;
		boolean makingVisible = false;

		public StatusProgressBar(String title, String msg) {
			super(title, msg);
			super.setAlwaysOnTop(false);
			ok.setVisible(false);
			GUISystem.udFrame.addWindowListener(this);
			GUISystem.centerComponent(this, -50, -150);
			setModal(false);
			this.pack();
			setFocusableWindowState(false);
			setFocusable(false);
		}

		public void increment() {
			progressBar.setValue(progressBar.getValue() + 1);
		}

		public boolean ok() {
			return false;
		}

		public void setVisible(boolean visible) {
			shouldShow = visible;
			if (!visible) {
				makeInvisible();
				return;
			}
			if (deactivated) {
				return;
			}

			makeVisible();
		}

		private void superSetVisible(boolean visible) {
			super.setVisible(visible);
		}
		/**
		 * makingVisible stops a second delayed show from being scheduled, and makeInvisible clears
		 * it so that a pending show is abandoned.
		 */
		private void makeVisible() {
			synchronized (visibleSynch) {
				if (makingVisible) {
					return;
				}
				makingVisible = true;
			}
			new Thread () {
				public void run () {
					try {
						Thread.sleep(BUSY_POPUP_WINDOW_DELAY_IN_MILLIS); 
					} catch (Exception e) {};
					synchronized (visibleSynch) {
						if (!makingVisible) {
							return;
						}
						setModal(false);
						setFocusableWindowState(false);
						setFocusable(false);					
						superSetVisible(true);
					}
				}
			}.start();
		}

		private void makeInvisible() {
			synchronized (visibleSynch) {
				makingVisible = false;
				setModal(false);
				setFocusableWindowState(false);
				setFocusable(false);
				super.setVisible(false);	
			}
		}
		/**
		 * On Mac, moving focus to a dialog owned by the active frame is ignored; any other
		 * activation clears the deactivated state and shows the dialog again if it was requested.
		 */
		public void windowActivated(WindowEvent e) {
			if (GUISystem.isMac()) {
				if (e.getOppositeWindow() instanceof JDialog) {
					if (((JDialog)e.getOppositeWindow()).getParent() == GUISystem.getActiveFrame()) {
						return;
					}
				}
				deactivated = false;
				if (shouldShow) {
					makeVisible();
				}
			}
		}

		public void windowClosed(WindowEvent e) {
		}

		public void windowClosing(WindowEvent e) {
		}

		public void windowDeactivated(WindowEvent e) {
			if (GUISystem.isMac()) {
				if (e.getOppositeWindow() instanceof JDialog) {
					if (((JDialog)e.getOppositeWindow()).getParent() == GUISystem.getActiveFrame()) {
						return;
					}
				}
				deactivated = true;
				makeInvisible();
			}
		}

		public void windowDeiconified(WindowEvent e) {
			deactivated = false;
			if (shouldShow) {
				makeVisible();
			}
		}

		public void windowIconified(WindowEvent e) {
			deactivated = true;
			makeInvisible();
		}

		public void windowOpened(WindowEvent e) {
		}
	}
}
