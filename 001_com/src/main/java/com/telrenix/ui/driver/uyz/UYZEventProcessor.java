/*
 * Receives events for control "_25" and splits each event name into a number, a code and optional
 * data. It then calls the matching callback on every registered IUYZEventListener, in registration
 * order. Several event kinds read attributes from the single child element of the extended-info
 * XML. Backup option updates are turned into a BackupOptions value by `refreshBackupOptions` and
 * broadcast with `UDControlPoint.firstDevice`. The constructor stores the new processor in the
 * static `instance`.
 */
package com.telrenix.ui.driver.uyz;

import com.nanoxml.XMLElement;
import com.telrenix.common.UDUtil;
import com.telrenix.upnp.UDControlPoint;
import com.telrenix.upnp.UDIEventListener;
import com.telrenix.upnp.UDIEventProcessor;
import com.telrenix.upnp.UDProxyDevice;

import java.util.ArrayList;

public class UYZEventProcessor extends UDIEventProcessor {
	UYZ uyz;

	/**
	 * Holds the most recently constructed processor.
	 */
	public static UYZEventProcessor instance;

	private ArrayList<IUYZEventListener> listeners = new ArrayList<IUYZEventListener>();

	public UYZEventProcessor(UYZ uyz) {		
		this.uyz = uyz;
		instance = this;
	}

	@Override
	public boolean isOurEvent(String act) {
		return (act.equals("_25"));
	}

	@Override
	public void addEventListener(UDIEventListener l) {	
		// Only IUYZEventListener instances may be added. Any other UDIEventListener fails this
		// cast with a ClassCastException.
		listeners.add((IUYZEventListener)l);
	}

	@Override
	public void removeEventListener(UDIEventListener l) {
		listeners.remove((IUYZEventListener)l);
	}
	
	/**
	 * Returns false only for a null root; otherwise it broadcasts and returns true. An attribute
	 * counts as true unless it is absent or equals "false" in any case, so zmatter="yes" gives
	 * true. If several "files" or "dongle" children are present, the last one wins.
	 */
	public boolean refreshBackupOptions(XMLElement root) {
		if (root == null) {	
			return false;			
		}

		boolean bBackupZMatter = false;
		boolean bBackupZ500 = false;
		
		boolean bRestoreZMatter = false;
		boolean bRestoreZ500 = false;
		
		
		for (int i = 0; i < root.countChildren(); i++) {
			XMLElement tunnel = (XMLElement) root.getChildren().get(i);
			if (tunnel.getTagName().equalsIgnoreCase("files")) {				
				bBackupZMatter = !tunnel.getProperty("zmatter", "false").equalsIgnoreCase("false");
				bBackupZ500		= !tunnel.getProperty("zwave500Series", "false").equalsIgnoreCase("false");				
			}
			if (tunnel.getTagName().equalsIgnoreCase("dongle")) {
				bRestoreZMatter = !tunnel.getProperty("zmatter", "false").equalsIgnoreCase("false");
				// The restore flag for the second dongle type is read from `zwaveOther`, while the
				// backup flag above is read from `zwave500Series`.
				bRestoreZ500		= !tunnel.getProperty("zwaveOther", "false").equalsIgnoreCase("false");				
			}

		}

		// Z-Wave migration options only when migration is supported
		if (!UYZ.SUPPORT_ZMATTER_ZWAVE_MIGRATION) {
			bBackupZ500 = false;
			bRestoreZ500 = false;
		}
		
		UYZValues.BackupOptions backupOptions = new UYZValues.BackupOptions();
		backupOptions.set(bBackupZMatter, bBackupZ500, bRestoreZMatter, bRestoreZ500);		
		backupOptions.dump();

		for (IUYZEventListener uyzl : listeners)
			uyzl.onBackupOptionsUpdated(UDControlPoint.firstDevice, backupOptions);

		return true;
	
	}
	
	@Override
	public void processEvent(UDProxyDevice device, String control, String event, String desc, XMLElement root) {	
		if (!control.equals("_25")) return;

		System.out.println("Z-Wave event: control=[" + control + "] action=["+event+"]");

		if (root!=null) {
			System.out.println("\n -- Extended Info --\n");
			System.out.println(root.toString());
			System.out.println("\n --\n");
		}


		// Example: "7.2.1" gives number 7, code 2 and data "1", while "3.5" gives data "0". Names
		// with fewer than two dot-separated parts are dropped.
		String[] notesPart = event.split("\\.");
		if (notesPart.length < 2) return;		

		String notesNumber = notesPart[0]; 
		String notesCode = notesPart[1]; 
		String notesData = (notesPart.length > 2) ? notesPart[2] : "0"; 

		// A button detect event is forwarded only when the extended info has exactly one child,
		// which carries the node and numeric attributes. Unparsable numbers become 0.
		if (notesNumber.equalsIgnoreCase("9") && (root.countChildren() == 1)) {
			XMLElement receipient = (XMLElement) root.getChildren().get(0);

			String node = receipient.getProperty("node");
			int uid				= UDUtil.parseInteger(receipient.getProperty("uid", "0"),0);
			int channel			= UDUtil.parseInteger(receipient.getProperty("channel", "0"),0);
			int cc 				= UDUtil.parseInteger(receipient.getProperty("cc", "0"),0);
			int cmd 			= UDUtil.parseInteger(receipient.getProperty("cmd", "0"),0);


			for (IUYZEventListener uyzl : listeners)
				uyzl.onButtonDetect(device, node, uid, channel, cc, cmd);
		}

		if (notesNumber.equalsIgnoreCase("6")) {
			for (IUYZEventListener uyzl : listeners)
				uyzl.onFirmwareUpgradeStatus(device, notesCode, root);
		}


		if (notesNumber.equalsIgnoreCase("5")) {
			for (IUYZEventListener uyzl : listeners)
				uyzl.onS2Process(device, notesCode, root);
		}
		
		if (notesNumber.equalsIgnoreCase("2")) {
			// discovery status
			for (IUYZEventListener uyzl : listeners)
				uyzl.onDiscoveryStatus(device, notesCode);

		}


		if (notesNumber.equalsIgnoreCase("8")) {
			// device interview
			int uid = 0;
			if (root!=null) {
				if (root.countChildren() == 1) {
					XMLElement receipient = (XMLElement) root.getChildren().get(0);
					uid				= UDUtil.parseInteger(receipient.getProperty("uid", "0"),0);
				}		
			}

			for (IUYZEventListener uyzl : listeners)
				uyzl.onDeviceInterview(device, uid, notesCode);
		}

		if (notesNumber.equalsIgnoreCase("3")) {
			// general status
			for (IUYZEventListener  uyzl : listeners)
				uyzl.onGeneralStatus(device, notesCode, notesData);
		}

		if (notesNumber.equalsIgnoreCase("4")) {
			// general error
			for (IUYZEventListener  uyzl : listeners)
				uyzl.onGeneralError(device, notesCode, notesData);
		}

		if (notesNumber.equalsIgnoreCase("1")) {			
			// Only code 3 is handled under number 1. It builds a Dongle from the single child:
			// `connected` is true unless the value is "false", `cbp` is true only when it is
			// "true", and `secureinc` defaults to 2.
			if (notesCode.equalsIgnoreCase("3")) {

				if (root.countChildren() != 1) return;
				root = (XMLElement) root.getChildren().get(0);
				
				String homeid 							= root.getProperty("homeid", "");
				int nodeid 							= UDUtil.parseInteger(root.getProperty("nodeid", "0"),0);			
				int interviewtimeout 					= UDUtil.parseInteger(root.getProperty("interviewtimeout", "0"),0);
				int relaxdelay 							= UDUtil.parseInteger(root.getProperty("relaxdelay", "0"),0);
				int relaxdelaydefault 					= UDUtil.parseInteger(root.getProperty("relaxdelaydefault", "0"),0);
				boolean connected 					= !root.getProperty("connected", "true").equalsIgnoreCase("false");
				boolean isSUC 							= root.getProperty("cbp", "false").equalsIgnoreCase("true");
				
				
				root.getProperty("secureinc", "2");
				int secureInc								= UDUtil.parseInteger(root.getProperty("secureinc", "2"),2);
				
				UYZValues.Dongle dongle = new UYZValues.Dongle();
				dongle.set(homeid, nodeid, interviewtimeout, relaxdelay, relaxdelaydefault, connected, isSUC, secureInc);

				for (IUYZEventListener uyzl : listeners)
					uyzl.onDongleUpdated(device, dongle);
			}
		}

		if (notesNumber.equalsIgnoreCase("7")) {
			
			// Under number 7, code 1 refreshes backup options from an `options` child, codes 2 to
			// 5 report backup or restore status with their data, and code 6 passes the data on as
			// migration information.
			if (notesCode.equalsIgnoreCase("1")) {
				if (root.countChildren() != 1) return;
				root = (XMLElement) root.getChildren().get(0);
				if (root.getTagName().equalsIgnoreCase("options") == false) return;			
				refreshBackupOptions(root);
			}
			
			if (notesCode.equalsIgnoreCase("2")
				|| notesCode.equalsIgnoreCase("3")
				|| (notesCode.equalsIgnoreCase("4"))
				|| (notesCode.equalsIgnoreCase("5"))
				) {
			
				
				for (IUYZEventListener  uyzl : listeners)
					uyzl.onBackupRestoreStatus(device, notesCode, notesData);
			}
			if (notesCode.equalsIgnoreCase("6")) {				
				for (IUYZEventListener  uyzl : listeners)
					uyzl.onPrepareMigrateInfo(device, notesData);				
				return;
			}

		}
	}
}
