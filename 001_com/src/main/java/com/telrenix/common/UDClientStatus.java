package com.telrenix.common;

/**
 * The client's view of the device's busy state (set from the device's system status events), and
 * whether the busy progress monitor may show. Threads can wait for the state to change.
 */
public class UDClientStatus {

	private static final Object lock = new Object();
	private static boolean busy = false;
	private static boolean statusMonitorEnabled = true;
	private static boolean stopped = false;

	private UDClientStatus() {
	}

	public static boolean isBusy() {
		synchronized (lock) {
			return busy;
		}
	}

	public static void setBusy(boolean isBusy) {
		synchronized (lock) {
			busy = isBusy;
			// Any new status ends a stop, so the waits block again after Stop.
			stopped = false;
			lock.notifyAll();
		}
	}

	/**
	 * Waits while the device is busy; returns at once when it is not, or when the client stops.
	 */
	public static void waitBusy() {
		synchronized (lock) {
			// The loop also rechecks the state after a wakeup that changed nothing.
			while (busy && !stopped) {
				try {
					lock.wait();
				} catch (InterruptedException e) {
					// The interrupt flag is kept, and the method returns even though the device
					// may still be busy.
					Thread.currentThread().interrupt();
					return;
				}
			}
		}
	}

	/**
	 * Waits while the device is not busy, that is until it becomes busy (the status monitor sleeps
	 * here), or until the client stops.
	 */
	public static void waitNotBusy() throws InterruptedException {
		synchronized (lock) {
			// Here an interrupt ends the wait by throwing to the caller.
			while (!busy && !stopped)
				lock.wait();
		}
	}

	/**
	 * Clears a busy state the device no longer reports (its status says it is idle).
	 */
	public static void reset() {
		setBusy(false);
	}

	public static boolean isStatusMonitorEnabled() {
		synchronized (lock) {
			return statusMonitorEnabled;
		}
	}

	public static void setStatusMonitorEnabled(boolean enabled) {
		synchronized (lock) {
			statusMonitorEnabled = enabled;
		}
	}

	/**
	 * The client is closing: releases every waiting thread.
	 */
	public static void Stop() {
		synchronized (lock) {
			// Busy is also cleared, so a later isBusy reports idle.
			busy = false;
			stopped = true;
			lock.notifyAll();
		}
	}
}
