/*
 * Keeps the latest dongle status and backup-option flags for one UYZ connection, filled in through
 * UYZEventListener callbacks, and tells registered IUYZValuesListener objects when they change.
 * onDongleUpdated copies the incoming Dongle into the held instance and always notifies, while
 * onBackupOptionsUpdated copies and notifies only when some flag differs. Both getters return the
 * held instances themselves, so a caller's reference sees later updates in place. Discovery,
 * connection and enabled events are ignored here.
 */
package com.telrenix.ui.driver.uyz;

import com.telrenix.upnp.UDProxyDevice;

import java.util.ArrayList;

public class UYZValues extends UYZEventListener {
	UYZ uyz;

	/**
	 * Created once and never replaced; updates copy fields into it, so references handed out by
	 * getDongle stay current.
	 */
	private Dongle dongle = new Dongle();

	private BackupOptions backupOptions = new BackupOptions();

	/**
	 * An ArrayList allows duplicates, so a listener added twice is called twice per event, and
	 * removeListener drops only one occurrence.
	 */
	private ArrayList<IUYZValuesListener> listeners = new ArrayList<IUYZValuesListener>();

	public static class Dongle {
		String homeId;
		int nodeId;
		int interviewTimeout;
		int relaxDelay;
		int relaxDelayDefault;
		boolean bIsConnected;
		boolean bIsCbpDetect;
		int secureInclusionLevel;

		public String getHomeId() {
			return homeId;
		}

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

		public int secureInclusionLevel() {
			return this.secureInclusionLevel;
		}

		public void set(String hm, int id, int itrvT, int rd, int rdd, boolean bConnected, boolean bCbpDetect,
				int secureInclusionLevel) {
			// A null home id is stored as an empty string, so after set getHomeId does not return
			// null.
			this.homeId = hm != null ? hm : "";
			this.nodeId = id;
			this.interviewTimeout = itrvT;
			this.relaxDelay = rd;
			this.relaxDelayDefault = rdd;
			this.bIsConnected = bConnected;
			this.bIsCbpDetect = bCbpDetect;
			this.secureInclusionLevel = secureInclusionLevel;
		}

		/**
		 * Goes through the public set so copies get the same null-to-empty rule for homeId.
		 */
		void set(Dongle d) {
			this.set(d.homeId, d.nodeId, d.interviewTimeout, d.relaxDelay, d.relaxDelayDefault, d.bIsConnected,
					d.bIsCbpDetect, d.secureInclusionLevel);
		}
	}

	public static class BackupOptions {
		boolean bHaveIsy500SeriesBackupFile;
		boolean bHaveZMatterBackupFile;
		boolean bIsZMatterConnected;
		boolean bIsOtherConnected;

		/**
		 * Compares all four flags; onBackupOptionsUpdated uses it to skip notifying when nothing
		 * changed.
		 */
		public boolean isEqual(BackupOptions b) {
			if (b.bHaveIsy500SeriesBackupFile != this.bHaveIsy500SeriesBackupFile
					|| b.bHaveZMatterBackupFile != this.bHaveZMatterBackupFile
					|| b.bIsOtherConnected != this.bIsOtherConnected
					|| b.bIsZMatterConnected != this.bIsZMatterConnected) {
				return false;
			}
			return true;
		}

		public boolean haveIsy500SeriesBackupFile() {
			return bHaveIsy500SeriesBackupFile;
		}

		public boolean haveZMatterBackupFile() {
			return bHaveZMatterBackupFile;
		}

		public boolean isZMatterConnected() {
			return bIsZMatterConnected;
		}

		public boolean isOtherConnected() {
			return bIsOtherConnected;
		}

		/**
		 * The parameter order (ZMatter file first, then 500-series file) differs from the field
		 * order, so callers must match the parameters, not the fields.
		 */
		public void set(boolean zmatterBackupFile, boolean _500SeriesBackupFile, boolean zmatterDongleConnected,
				boolean otherDongleConnected) {
			bHaveZMatterBackupFile = zmatterBackupFile;
			bHaveIsy500SeriesBackupFile = _500SeriesBackupFile;
			bIsZMatterConnected = zmatterDongleConnected;
			bIsOtherConnected = otherDongleConnected;
		}

		void set(BackupOptions b) {
			this.set(b.bHaveZMatterBackupFile, b.bHaveIsy500SeriesBackupFile, b.bIsZMatterConnected,
					b.bIsOtherConnected);
		}

		void dump() {
			StringBuilder sbRet = new StringBuilder("Z-Wave Backup Options:\n");
			sbRet.append(" - zmatterFile=  ").append(bHaveZMatterBackupFile).append("\n");
			sbRet.append(" - 500SeriesFile=").append(bHaveIsy500SeriesBackupFile).append("\n");
			sbRet.append(" - zmatter connected=").append(bIsZMatterConnected).append("\n");
			sbRet.append(" - other connected=").append(bIsOtherConnected);
			System.out.println(sbRet.toString());
		}
	}

	public UYZValues(UYZ uyz) {
		this.uyz = uyz;
	}

	public Dongle getDongle() {
		return this.dongle;
	}

	/**
	 * Copies the flags without comparing and without notifying listeners, unlike
	 * onBackupOptionsUpdated.
	 */
	public void setBackupOptions(BackupOptions b) {
		this.backupOptions.set(b);
	}

	public BackupOptions getBackupOptions() {
		return this.backupOptions;
	}

	public boolean addListener(IUYZValuesListener l) {
		return this.listeners.add(l);
	}

	public boolean removeListener(IUYZValuesListener l) {
		return this.listeners.remove(l);
	}

	@Override
	public void onDiscoveryStatus(UDProxyDevice device, String declarerUuiD) {
		return;
	}

	@Override
	public void onConnectionEvent(UDProxyDevice device, boolean bIsConnected) {
		return;
	}

	@Override
	public void onEnabledEvent(UDProxyDevice device, boolean bEnabled) {
		return;
	}

	@Override
	public void onDongleUpdated(UDProxyDevice device, Dongle d) {
		// The device argument is ignored; every listener is called even when the new values equal
		// the old ones.
		this.dongle.set(d);
		for (IUYZValuesListener l : listeners) {
			l.onDongleStatus();
		}
	}

	@Override
	public void onBackupOptionsUpdated(UDProxyDevice device, BackupOptions b) {
		// If all four flags match the held ones, for example both sides all false, it returns
		// before copying, so listeners only hear real changes.
		if (this.backupOptions.isEqual(b))
			return;

		this.backupOptions.set(b);
		for (IUYZValuesListener l : listeners) {
			l.onBackupOptionsUpdated();
		}
	}
}
