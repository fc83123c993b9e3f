/*
 * Keeps a single Dongle object and a single BackupOptions object in final fields. Updates copy
 * values into them rather than replacing them, so the references returned by getDongle and
 * getBackupOptions see later changes. onDongleUpdated copies each event's dongle fields into the
 * held object.
 */
package com.telrenix.ui.driver.uyb;

import com.telrenix.upnp.UDProxyDevice;

/**
 * Holds the latest Zigbee dongle state from the "_27" events and the backup options last read, for
 * the top menu and the backup and restore dialogs.
 */
public class UYBValues extends UYBEventListener {
	UYB uyb;

	private final Dongle dongle = new Dongle();

	private final BackupOptions backupOptions = new BackupOptions();

	public static class Dongle {
		int nodeId;
		int interviewTimeout;
		int relaxDelay;
		int relaxDelayDefault;
		boolean bIsConnected;
		boolean bIsCbpDetect;

		public int getNodeId() {
			return nodeId;
		}

		public int getInterviewTimeout() {
			return interviewTimeout;
		}

		public int getRelaxDelay() {
			return relaxDelay;
		}

		public int getRelaxDelayDefault() {
			return relaxDelayDefault;
		}

		public boolean isConnected() {
			return bIsConnected;
		}

		public boolean isCbpDetect() {
			return bIsCbpDetect;
		}

		/**
		 * The argument order is node id, interview timeout, relax delay, default relax delay,
		 * connected flag and detection flag. The menu shows both times in seconds.
		 */
		public void set(int id, int itrvT, int rd, int rdd, boolean bConnected, boolean bCbpDetect) {
			this.nodeId = id;
			this.interviewTimeout = itrvT;
			this.relaxDelay = rd;
			this.relaxDelayDefault = rdd;
			this.bIsConnected = bConnected;
			this.bIsCbpDetect = bCbpDetect;
		}

		void set(Dongle d) {
			// Copies the fields rather than keeping d, so the caller's object is not shared.
			this.set(d.nodeId, d.interviewTimeout, d.relaxDelay, d.relaxDelayDefault, d.bIsConnected, d.bIsCbpDetect);
		}
	}

	public static class BackupOptions {
		boolean bHaveZMatterBackupFile;
		boolean bIsZMatterConnected;
		boolean bIsOtherConnected;

		public boolean haveZMatterBackupFile() {
			return bHaveZMatterBackupFile;
		}

		public boolean isZMatterConnected() {
			return bIsZMatterConnected;
		}

		public boolean isOtherConnected() {
			return bIsOtherConnected;
		}

		public void set(boolean zmatterBackupFile, boolean zmatterDongleConnected, boolean otherDongleConnected) {
			bHaveZMatterBackupFile = zmatterBackupFile;
			bIsZMatterConnected = zmatterDongleConnected;
			bIsOtherConnected = otherDongleConnected;
		}
	}

	public UYBValues(UYB uyb) {
		this.uyb = uyb;
	}

	/**
	 * Like getBackupOptions, returns the live object that each dongle update overwrites.
	 */
	public Dongle getDongle() {
		return this.dongle;
	}

	/**
	 * Returns the live instance, which the event processor overwrites in place.
	 */
	public BackupOptions getBackupOptions() {
		return this.backupOptions;
	}

	@Override
	public void onDongleUpdated(UDProxyDevice device, Dongle d) {
		// The device argument is unused, so every update overwrites the same dongle state.
		this.dongle.set(d);
	}
}
