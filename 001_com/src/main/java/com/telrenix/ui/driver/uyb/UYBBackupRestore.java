/*
 * Runs Zigbee dongle backups and restores in two ways. The dialog methods start the operation and
 * return at once. backupAndWait and restoreAndWait instead register a temporary listener on the
 * UYB event processor, send the REST request, and then poll a result field that the listener fills
 * in when a matching success or failure event arrives.
 */
package com.telrenix.ui.driver.uyb;

import com.telrenix.common.ui.UDGuiUtil;
import com.telrenix.upnp.UDProxyDevice;

public class UYBBackupRestore {
	
	/**
	 * Bundles one operation with its listener; returnCode stays null until the listener sees a
	 * final outcome, which runAndWait polls.
	 */
	abstract private class MyRunnable {
		public Boolean returnCode = null;
		public abstract boolean run();
		public abstract void addListeners();
		public abstract void removeListeners();
		
	}
	
	
	UYB uyb;
	
	String restoreWarning = "This will overwrite the Zigbee Network on the ZMatter Dongle<br><br>" +
			"If you have added or removed devices since your last backup, you<br>" +
			"may have to add or remove them again after the restore completes.<br>" +
			"In general, you never want to restore a backup that does not match<br>" +
			"your actual Zigbee network configuration.<br>";


	private Boolean backupWaitObj = false;
	private Boolean backupWaitRC = null;
	

	
	public boolean backupAndWait(boolean wait) {
		
		MyRunnable runnable = new MyRunnable() {
			
			UYBEventListener listener = new UYBEventListener() {
				@Override
				public  void onBackupRestoreStatus(UDProxyDevice device, String type, String value) {
					// Only backup events count, and the started code is ignored, so returnCode is
					// set only by success (true) or failure (false).
					if(!type.equals(UYBEventListener.UYB_BACKUP)) return;
					if (value.equals(UYBEventListener.UYB_BACKUP_RESTORE_SUCCESS)) {
						returnCode = true;
					} else if (value.equals(UYBEventListener.UYB_BACKUP_RESTORE_FAILED)) {
						returnCode = false;
					} else
						return;
					synchronized(this) {
						notify();
					}
				}
			};
			@Override
			public  boolean run() {
				return uyb.restProcessor.backupDongle();
			}
			@Override
			public void addListeners() {
				uyb.eventProcessor.addEventListener(listener);
			}
			@Override
			public void removeListeners() {
				uyb.eventProcessor.removeEventListener(listener);
			}
		};
		
	
		return runAndWait(runnable);
	}

	
	public boolean restoreAndWait(boolean wait) {
		MyRunnable runnable = new MyRunnable() {
			
			UYBEventListener listener = new UYBEventListener() {
				@Override
				public  void onBackupRestoreStatus(UDProxyDevice device, String type, String value) {
					if(!type.equals(UYBEventListener.UYB_RESTORE)) return;
					if (value.equals(UYBEventListener.UYB_BACKUP_RESTORE_SUCCESS)) {
						returnCode = true;
					} else if (value.equals(UYBEventListener.UYB_BACKUP_RESTORE_FAILED)) {
						returnCode = false;
					} else
						return;
					synchronized(this) {
						notify();
					}
				}
			};
			@Override
			public  boolean run() {
				return uyb.restProcessor.restoreDongle();
			}
			@Override
			public void addListeners() {
				uyb.eventProcessor.addEventListener(listener);
			}
			@Override
			public void removeListeners() {
				uyb.eventProcessor.removeEventListener(listener);
			}
		};
		
	
		return runAndWait(runnable);
	}
	
	
	private boolean runAndWait(MyRunnable runnable){
		// The listener is registered before the request is sent so that an outcome arriving
		// quickly is not missed; if the request itself fails, nothing is waited for.
		runnable.addListeners();
		if(!runnable.run()){ 
			runnable.removeListeners();
			return false;
		}
		synchronized(runnable){
			long endWait = System.currentTimeMillis() + 60 * 1000; // 1 minute timeout
			long waitTime = 1000 * 2; // 2 second poll interval
			// Waits up to one minute and rechecks returnCode at least every 2 seconds, so a result
			// set 5 s in is seen by about 6 s; an interrupt is only logged and the loop continues.
			while(runnable.returnCode == null && endWait>System.currentTimeMillis()){
				try {
					runnable.wait(waitTime);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		runnable.removeListeners();
		// A timeout leaves returnCode null, which is reported as failure just like an explicit
		// failure event.
		return (runnable.returnCode!=null)?runnable.returnCode:false;
	}

	public UYBBackupRestore(UYB uyb) {
		this.uyb = uyb;
	}
	

	public void showRestoreDialog(boolean showInfo) {
		
		// Refresh backup options directly to ensure show status is up-to-date
		if(showInfo) {uyb.restProcessor.refreshBackupOptions();}
		
		// The connected and backup-file checks read the shared options; with showInfo false these
		// are whatever was last stored.
		UYBValues.BackupOptions backupOptions =  uyb.values.getBackupOptions();
		
		if (!backupOptions.isZMatterConnected()) {
			UDGuiUtil.okDialog("<html><br>No ZMatter Zigbee dongle plugged in or IoX hasn't connecteded to it<br><br>",
					"Restore Zigbee Network");
			return;
		}

		if (!backupOptions.haveZMatterBackupFile()) {
			UDGuiUtil.okDialog("<html><br>No Zigbee backup file found in IoX<br><br>",
					"Restore Zigbee Network");
			return;
		}

		if (!UDGuiUtil.verifyAction("<html>Restore the ZMatter Zigbee dongle using the backup<br>"
				+ "currently stored in IoX.<br><br>"
				+ restoreWarning
				+ "<br>"
				+ "Would you like to proceed?<br><br>",
				"Restore Zigbee Network"))
			return;

		// Starts the restore without waiting; the outcome arrives later as a restore event.
		uyb.restProcessor.restoreDongle();
	}
	
	public void showBackupDialog(boolean showInfo) {
		if (!UDGuiUtil.verifyAction("<html>Create a backup of the ZMatter Zigbee dongle<br><br>"
				+ "If a Zigbee backup file exists in IoX then it is replaced.<br><br>"
				+ "Would you like to proceed?<br><br>",
				"Backup Zigbee Network"))
			return;

		uyb.restProcessor.backupDongle();
	}

}
