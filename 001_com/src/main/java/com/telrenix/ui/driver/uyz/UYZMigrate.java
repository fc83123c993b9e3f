/*
 * Walks the user through moving Z-Wave to ZMatter Z-Wave+ through chains of confirm dialogs, where
 * declining usually stops the chain. migrateToZMatter offers an optional backup, then three
 * choices: a migration backup file, restoring an ISY-994 backup, or switching without migration.
 * Each choice dispatches to its own private method. The migration-backup path calls
 * prepareInfoAndWait, which uses runAndWait to start a REST request and poll for the result event
 * before writing the backup. The REST and event processors come from the UYZ object passed to the
 * constructor.
 */
package com.telrenix.ui.driver.uyz;

import com.telrenix.common.ui.GUISystem;
import com.telrenix.common.ui.UDGuiUtil;
import com.telrenix.dashboard.UDDashboard;
import com.telrenix.ui.UPnPClientApplet;
import com.telrenix.ui.driver.zwave.ZWaveProductDriver;
import com.telrenix.ui.sysconfig.SystemConfiguration;
import com.telrenix.upnp.UDControlPoint;
import com.telrenix.upnp.UDProxyDevice;

import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class UYZMigrate {
	static final String zmatterZwavePlus = "ZMatter Z-Wave+ <i>Beta</i>";
	static final String nonzmzw = "700 series (not ZMatter Z-Wave+)";
	
	UYZ uyz;
	
	public UYZMigrate(UYZ uyz) {
		this.uyz = uyz;
	}
	
	private void addNext(JPanel panel, JRadioButton button, JLabel component) {
				
		JPanel p = new JPanel(new FlowLayout(FlowLayout.LEADING));
		GUISystem.initComponent(p);
		p.add(button);
		p.add(component);
		panel.add(p);
	}
	
	

	/**
	 * Returns false only when the user declines. After confirmation it returns true whether or not
	 * moveToZMatter succeeds; the browser closes only on success.
	 */
	public boolean moveToZMatterNoMigration() {
		boolean yes = true;
		
		String text = "<html><center><h2>Start using ZMatter Z-Wave+ <i>Beta</i></h2></center>" 
				+"<br>" 
				+ "This will restart IoX and begin to use the ZMatter Z-Wave+ <i>Beta</i><br>"
				+ "implementation of Z-Wave.  The interface is quite similar to the<br>"
				+ "existing Z-Wave implementation, but the core engine is vastly<br>"
				+ "different.<br><br>"
				+"Currently there is <b>no migration</b> possible from the existing Z-Wave<br>"
				+"implementation to the ZMatter Z-Wave+ <i>Beta</i> implementation.  All existing<br>"
				+"IoX Z-Wave nodes will be deleted.<br><br>"
				+"It is recommended that you make a backup of IoX prior to moving<br>"
				+"to ZMatter Z-Wave<br><br>"
				+"If there is an existing network on the ZMatter Z-Wave board, it will<br>"
				+"used but devices using S0/S2 security will not operate (they will have<br>"
				+"to be added again).<br><br>"
				+"Note that prior to deleting a node, it is <b>removed from all<br>"
				+"scenes</b> (you would have to manually add it back to all the<br>"
				+"scenes).<br><br>"
				+"Would you like to proceed?<br><br></b></center>"
				;
		

		yes = UDGuiUtil.verifyAction(text, "ZMatter Z-Wave");
		if (!yes) return false;
		if (uyz.restProcessor.moveToZMatter())
			UPnPClientApplet.closeBrowser(true);
		
		return true;
	}

	
	/**
	 * Declining the backup returns true so the caller carries on. Only an accepted backup whose
	 * save fails returns false.
	 */
	public boolean makeIoxBackup() {
		if (UDGuiUtil.verifyAction(
			      "<html><br>Would you like to create a backup of your system prior to migrating to ZMatter Z-Wave+ <i>Beta</i>?<br><br>",
			      "Create Backup File")) {
			    SystemConfiguration sysConf = new SystemConfiguration();
			    boolean success = sysConf.save();
			   return success;
			  }
		return true;
	}
	
	public boolean migrateToZMatter() {
		
		// The backup options must be refreshed before isZMatterConnected is read, and a failed
		// refresh aborts with false.
		if (!uyz.restProcessor.refreshBackupOptions())
			return false;
		
		if (!uyz.values.getBackupOptions().isZMatterConnected()) {
	    	// Declining here returns true rather than false, so it is not reported as a failure.
	    	if (!UDGuiUtil.verifyAction(
	    		      "<html><br>You must have a ZMatter Z-Wave+ <i>Beta</i> dongle to migrate to ZMatter Z-Wave+ <i>Beta</i><br>(it doesn't need to be plugged in yet)<br><br>Would you like to continue?<br><br>",
	    		      "Migrate to ZMatter Z-Wave")) 
	    		return true;
		}
	    	
		if (!makeIoxBackup()) {
			UDGuiUtil.errorDialog("<html>Failed to create a backup of your system<br><br>", "Backup Failed");
			return false;
		}
		    
		String       string_noneOf200 = "<html>Create a \"migration\" backup file that when restored on a<br>"
				+"Polisy or eisy migrates it to ZMatter Z-Wave+ <i>Beta</i><br>"
				;
		
		String       string_set200 = "<html>Migrate by restoring an ISY-994 Backup<br>"
				;
		String noMigrations = "<html>Start using the ZMatter Z-Wave+ <i>Beta</i> dongle without migration<br>"
				;
		
		final JLabel createBackup = new JLabel(string_noneOf200);
		final JLabel restoreIsyBackup = new JLabel(string_set200);
		final JLabel createOnly = new JLabel(noMigrations);
		
		final JRadioButton  min = new JRadioButton("");
		final JRadioButton  all = new JRadioButton("");
		final JRadioButton  disk = new JRadioButton("");			
		
		GUISystem.initComponent(min);
		GUISystem.initComponent(all);
		GUISystem.initComponent(disk);
					
		ButtonGroup group = new ButtonGroup();
		group.add(min);
		group.add(all);
		group.add(disk);
		
		min.setEnabled(true);
		all.setEnabled(true);
		disk.setEnabled(true);
		
		// "min" is preselected, so pressing OK without touching the buttons creates a migration
		// backup file.
		min.setSelected(true);			
		
		JPanel panel = new JPanel(new GridLayout(0,1) );
		GUISystem.initComponent(panel);
		addNext(panel, min, createBackup);
		addNext(panel, all, restoreIsyBackup);
		addNext(panel, disk, createOnly);
		
		int option = JOptionPane.showConfirmDialog(GUISystem.udFrame, panel, "Migrate to ZMatter Z-Wave", JOptionPane.OK_CANCEL_OPTION);
		
		// Cancel or closing the dialog counts as a normal exit and returns true.
		if (option != JOptionPane.OK_OPTION)
			return true;
		
		if (min.isSelected()) { //{createBackup}
			return migrate700Backup();
		} 
		else if (all.isSelected()) //{restoreIsyBackup}
			return migrate500();		
		else if (disk.isSelected()) //{createOnly}
			return noMigration();
		return true;			
	}
	
	
	/**
	 * With no first device known yet, this reports not eisy.
	 */
	private final boolean isEisy() {
		UDProxyDevice dev = UDControlPoint.firstDevice;
		if (dev == null)
			return false;
		return dev.getProductInfo().isEisy();		
	}
	
	
	/**
	 * runAndWait calls these in a fixed order: addListeners, run to start the request, a wait for
	 * returnCode, and finally removeListeners. returnCode stays null until an event sets it, and
	 * null means no answer.
	 */
	private abstract class MyRunnable {
		public abstract boolean run();
		public abstract void addListeners();
		public abstract void removeListeners();
		public Boolean returnCode = null;
	}
	
	
	/**
	 * Any exception while reaching the dongle, such as no Z-Wave instance, is read as not
	 * connected.
	 */
	private boolean isConnected() {		
	    try {
	   		return (ZWaveProductDriver.getUZWInstance().values.getDongle().isConnected());
	    	} catch (Exception ex) {
	    		return false;
	    	}
	}
	
	private void isyRestart() {
		UDGuiUtil.okDialog("<html>IoX will now restart and complete the migration to ZMatter Z-Wave+ <i>Beta</i>", "Restart IoX");
		// Saving must come before reboot because the device goes offline once it reboots.
		UDDashboard.save(); // while the device can still take it: the reboot marks it off line
		UDControlPoint.firstDevice.reboot(null);
		UPnPClientApplet.closeBrowser(true);	
	}
	
	/**
	 * Builds the shared HTML step list. restoreAction is the first bullet, and restoreSource
	 * finishes the sentence about how the dongle is restored.
	 */
	String steps(String restoreSource, String restoreAction) {
		String text =""
				+"<ul>"
				+"<li>" + restoreAction
				+"<li>The ZMatter Z-Wave+ dongle will be restored " + restoreSource
				+"<li>The neighbors for all the Z-Wave devices will be updated to improve<br>"
				+"the network"
				+"<li>Every Z-Wave device will be interviewed for its capabilities"
				+"<li>As interviews complete, IoX Nodes will be created, reusing as many<br>"
				+"existing IoX Z-Wave nodes as possible"
				+"</ul>"
				+"When complete, please review all your IoX Nodes, scenes and programs as they<br>"
				+"are likely to have changed due to the migration.<br>"
				+"<br>"
				+"It is recommended that you make a backup of the IoX prior to moving<br>"
				+"to ZMatter Z-Wave+<br>"
				;
		
		return text;
	}
	

	private boolean migrate700Backup() {
		String oneLine = "A <i>migration</i> backup file is a full IoX backup of your system<br>"
				+"that when restored will migrate your Z-Wave network to<br>"
				+"ZMatter Z-Wave+ <i>Beta</i>."
				;
		String backupFileName = "<i>migration</i> backup file";
		
		// The migration data is read from the existing dongle, so without a connected network the
		// method stops before asking anything.
		if (!isConnected()) {
			UDGuiUtil.okDialog("<html><h3>Z-Wave network not available</h3>"
					+"The Z-Wave dongle containing the Z-Wave network to be migrated<br>"
					+"must be plugged in and Z-Wave must be enabled<br>"
					+"<br>"
					, "Z-Wave network not available"
					);
			return false;
		}

		String text =""
				+"<html><br>"
				+"<h3>Make a " + backupFileName + "</h3>"
				+"<br>"
				+oneLine 				
				+"<br>"
				+"<br>"
				+"The " + backupFileName +" can be used to migrate your<br>"
				+"Z-Wave network to this or any other Polisy or Eisy<br>"
				+"<br>"
				+"<b>Would you like to proceed?</b>"
				+ "<br><br>"
				;
		if (!UDGuiUtil.verifyAction(text, "Make a \"migration\" backup file"))
			return false;
		
		text = ""
				+"<html><br>"
				+ "IoX will now prepare the information needed for migration<br>"
				+ "by reading Z-Wave network information from the connected<br>"
				+ "Z-Wave board / dongle<br>"
				+ "<br>"
				+ "This may take up to a minute to complete<br>"
				+ "<br>"
				;
	    if (!UDGuiUtil.okCancel(text,"Read Information from Z-Wave Dongle"))
	    	return false;
	    
		// Blocks for up to a minute while the dongle information is gathered, so no backup is
		// written unless preparation succeeded.
		if (!prepareInfoAndWait()) 
			
			{
			UDGuiUtil.errorDialog("<html>Failed to prepare information needed to migrate your<br>existing Z-Wave network to ZMatter Z-Wave+ <i>Beta</i><br><br>", "Prepare Information Failed");
			return false;
	    }	
	    text =""
	    		+"<html><h3>Migration information has been prepared</h3>"
	    		+"A " + backupFileName +" of your IoX will now be created.<br>"
				+"<br>"
	    		;
	    
	    	    
	    if (!UDGuiUtil.okCancel(text, "Create \"Migration\" Backup File") )
	    	return false;
		
		class MyAddFiles extends SystemConfiguration.AddFiles {
			public boolean success = false;
			
			@Override
			public String getBackupFileName() {
				return GUISystem.getStdFileName("-BackupWithZWaveMigration", "zip");
			}
			
			@Override
			public boolean addFilesToZip(ZipOutputStream zos) {
				try {
					ZipEntry zipEntry = new ZipEntry(
							"./FILES/CONF/MIGZWAVE.TXT");
					zos.putNextEntry(zipEntry);
					byte[] cmd = "prepare".getBytes();				
					zos.write(cmd);
					zos.closeEntry();
					success = true;
				} catch (Exception e) {
					success = false;
				}
				return true;
			}
		} 
		
		MyAddFiles myFile = new MyAddFiles();
	    
 
	    SystemConfiguration sysConf = new SystemConfiguration(myFile);	    		    
	    boolean saved = sysConf.save();
	    
	    // Cancellation is checked first, so a cancelled save shows the cancel message rather than
	    // the generic failure.
	    if (myFile.wasCancelled()) {	    	
	    	UDGuiUtil.errorDialog("<html><h3>" + backupFileName+ " not created</h3>"
	    			+"Creating a "+ backupFileName + " was cancelled<br>"
	    			+"<br>" 
	    			,"Cancelled"
	    			);
	    	return false;
	    }
	    
	    // Both checks are needed: saved covers the backup as a whole, and success covers the
	    // migration entry alone.
	    if (!saved || !myFile.success) {
	    	UDGuiUtil.errorDialog("<html><h3>Backup for migration failed</h3>"
	    			+"One or more of the files needed to migrate your Z-Wave Network could not<br>"
	    			+"be stored in the backup file<br><br>"
	    			+"The "+ backupFileName + " cannot be used to migrate your Z-Wave network<br>"
	    			+"<br>" 
	    			,"Backup failed"
	    			);
	    	return false;
	    }
	    
	   
		UDGuiUtil.okDialog("<html><h3>Using this backup</h3>"
	    		+"To migrate your Z-Wave Network to ZMatter Z-Wave+ <i>Beta</i>, simply restore<br>"
	    		+"the " +backupFileName + " on any Polisy or Eisy.<br>"
	    		+"<br>" 
	    		+"Before restoring this backup file, make sure the "+ zmatterZwavePlus +" board<br>"
	    		+"or dongle is installed<br>"
	    		+"<br>"
	    		,"How to Migrate"
	    		);
	    
		return true;		
	}
		
	/**
	 * Only shows instructions and always returns true; the migration itself happens later, when
	 * the ISY-994 backup is restored.
	 */
	private boolean migrate500() {
		
	    String text =""
	    		+"<html><h3>Migrate a 500 Series Z-Wave network to ZMatter Z-Wave+ <i>Beta</i></h3>" 
	    		+"These are the steps taken to migrate your Z-Wave network:<br>"
	    		+steps("using the 500 Series<br>Z-Wave network backup in the ISY-994 backup", "The ISY-994 Backup will be restored")
	    		+"<br>"
	    		+"<b>When you restore an ISY-994 backup it is automatically migrated<br>to "+ zmatterZwavePlus+"</b><br>"
	    		+"<br>"
	    		;
	    UDGuiUtil.okDialog(text, "Migrate ISY-994 Z-Wave network");
	    
	    text =""
	    		+"<html><h3>To start migration, please do the following:</h3><ul>"
	    		+"<li>Unplug the non-ZMatter Z-Wave+ dongle (if one is plugged in)"
	    		+"<li>Install / Plug in the ZMatter Z-Wave+ <i>Beta</i> board or dongle (if not already installed)"
	    		+"<li>Restore your ISY-994 backup containing the 500 Series Z-Wave Network<br>backup to be migrated"
	    		+"</ul>"
	    		+"<i><b>Note:</b> If you still have an ISY-994 running, make sure to power it off</i>"
	    		+ "<br><br>"
	    		;
	    UDGuiUtil.okDialog(text, "Migrate ISY-994 Z-Wave network");
		return true;
	}
	
	
	/**
	 * Changes nothing until both dialogs are accepted; then it asks the REST processor to switch
	 * without restore and restarts IoX.
	 */
	private boolean noMigration() {
    	
	    String text =""
	    		+"<html><h3>Start using ZMatter Z-Wave+ <i>Beta</i> without migration</h3>"
	    		+"Any existing network in the ZMatter Z-Wave+ board will be retained.<br>"
	    		+"You may either synchronize & interview the devices in that network<br>"
	    		+ "(thus creating new IoX nodes), or you can factory reset the board<br>"
	    		+ "and start fresh.<br>"
	    		+ "<br>"
	    		+"Note: Existing Devices using S0/S2 security will not operate (they<br>"
	    		+"will have to be added again).<br>"
	    		+"<br>"
	    		+"It is recommended that you make a backup of the IoX prior to moving<br>"
	    		+"to ZMatter Z-Wave+<br>"
	    		+"<br>"
	    		+"<b>Would you like to proceed?</b>"	
	    		+"<br><br>"
	    		;
	    
	    if (!UDGuiUtil.verifyAction(text, "Start using ZMatter Z-Wave+ <i>Beta</i>")) {
	    	return false;
	    }
	    
	    text =""
	    		+"<html><h3>To Start using ZMatter Z-Wave+ <i>Beta</i> without migration</h3><ul>"
	    		+"<li>Unplug the non-ZMatter Z-Wave+ dongle (if one is plugged in)"
	    		+"<li>Install / Plug in the ZMatter Z-Wave+ <i>Beta</i> board or dongle (if not already installed)"
	    		+ "</ul>"
	    		+"<br>"
	    		;

	    if (!UDGuiUtil.okCancel(text, "Start using ZMatter Z-Wave+ <i>Beta</i>")) {
	    	return false;
	    }
	    
	    uyz.restProcessor.migrateZMatterNoRestore();
	    isyRestart();
	    return true;
	}
	
	public boolean prepareInfoAndWait() {
		return runAndWait( new MyRunnable() {
			
			UYZEventListener listener = new UYZEventListener() {			
				@Override
				public void onPrepareMigrateInfo(UDProxyDevice udProxyDevice, String status) {
					// Status "2" means success and "3" failure. Any other status returns before
					// returnCode is set, so waiting continues.
					switch(status) {
					case "2": returnCode = true; break;
					case "3": returnCode = false; break;
					default: return;
					}
					synchronized(this) {
						this.notify();
					}
				}				
			};
			

			@Override
			public boolean run() {				
				return uyz.restProcessor.updateMigrateInfo();
			}

			@Override
			public void addListeners() {
				uyz.eventProcessor.addEventListener(listener);								
			}

			@Override
			public void removeListeners() {
				uyz.eventProcessor.removeEventListener(listener);
			}
		});
	}
	
	/**
	 * Listeners are added before run so an event that arrives right after the request is not
	 * missed. If run fails, the listeners are removed and false is returned without waiting.
	 */
	private boolean runAndWait(MyRunnable cl) {
		cl.addListeners();
		if (!cl.run()) {
			cl.removeListeners();
			return false;
		}
		
		synchronized(cl) {
			// The total wait is capped at 60 seconds. It is taken in 2-second waits, and
			// returnCode is rechecked after each one; an interrupt only prints a stack trace and
			// the loop goes on.
			long stop = System.currentTimeMillis() + 60 * 1000;
			long waitTime = 2000;
			while(cl.returnCode == null && stop > System.currentTimeMillis()) {
				try {
					cl.wait(waitTime);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		cl.removeListeners();
		// A timeout leaves returnCode null, which is reported as false.
		return cl.returnCode != null ? cl.returnCode.booleanValue() : false;
	}
	
}
