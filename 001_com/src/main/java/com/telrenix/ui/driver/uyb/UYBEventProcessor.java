/*
 * Receives device events, keeps only those whose control is UYB_EVENT, and turns each one into
 * calls on the registered listeners. The action is split on dots into a type, a value and an
 * optional extra that defaults to "0", and the type selects a branch. Several branches read
 * attributes from the single child element of the event's XML. Backup option updates are written
 * into the shared BackupOptions in uyb.values instead of being passed to listeners.
 */
package com.telrenix.ui.driver.uyb;

import com.nanoxml.XMLElement;
import com.telrenix.common.UDUtil;
import com.telrenix.upnp.UDIEventListener;
import com.telrenix.upnp.UDIEventProcessor;
import com.telrenix.upnp.UDProxyDevice;

import java.util.ArrayList;

public class UYBEventProcessor  extends UDIEventProcessor {
	
	UYB uyb;
	
	public static UYBEventProcessor instance;
	
    
    
    /**
     * Kept in registration order; a listener added twice is called twice, and each remove call
     * drops only one copy.
     */
    private ArrayList<IUYBEventListener> listeners = new ArrayList<IUYBEventListener>();


    public UYBEventProcessor(UYB uyb) {
		this.uyb = uyb;
		instance = this;
	}

    
	@Override
	public boolean isOurEvent(String control) {
		return control.equals(IUYBEventListener.UYB_EVENT);
	}
    
    
	@Override
	public void addEventListener(UDIEventListener listener) {
		// A listener that does not implement IUYBEventListener fails here with ClassCastException.
		listeners.add((IUYBEventListener)listener);
	}

	@Override
	public void removeEventListener(UDIEventListener listener) {
		listeners.remove((IUYBEventListener)listener);
	}

	public boolean refreshBackupOptions(XMLElement node) {
		if(node == null) return false;
		boolean zmatterBackupFiles = false;
		boolean zmatterDongle = false;
		boolean zigbeeDongle = false;
		// Later matching children overwrite earlier ones, and any attribute value other than
		// "false" (in any case) counts as true, so zmatter="yes" sets the flag while a missing
		// attribute clears it.
		for(int i=0; i<node.countChildren(); i++) {
			XMLElement child = (XMLElement)node.getChildren().get(i);
			if(child.getTagName().equalsIgnoreCase("files")) {
				String val = child.getProperty("zmatter", "false");
				zmatterBackupFiles = !val.equalsIgnoreCase("false");
			}
			if(child.getTagName().equalsIgnoreCase("dongle")) {
				String val = child.getProperty("zmatter", "false");
				zmatterDongle = !val.equalsIgnoreCase("false");
				val = child.getProperty("zigbeeOther", "false");
				zigbeeDongle = !val.equalsIgnoreCase("false");
			}
		}
		UYBValues.BackupOptions backupOptions = uyb.values.getBackupOptions();
		backupOptions.set(zmatterBackupFiles, zmatterDongle, zigbeeDongle);
		return true;
	}
	
	@Override
	public void processEvent(UDProxyDevice device, String control, String action, String info, XMLElement node) {
		if(!control.equals(IUYBEventListener.UYB_EVENT)) return;
		
		System.out.println("Zigbee event: control=[" + control + "] action=[" + action + "]");
		if(node != null) {
			System.out.println("\n -- Extended Info --\n");
			System.out.println(node.toString());
			System.out.println("\n --\n");
		}
		
		// The dot is escaped because split takes a regex; action "4.3.1" gives type "4", value "3"
		// and extra "1", and tokens after the third are ignored.
		String[] tokens = action.split("\\.");
		
		if(tokens.length< 2) return;
		
		String type = tokens[0];
		String value = tokens[1];
		String extra = "0";
		
		if(tokens.length>2) extra = tokens[2];
		
		// The type codes tested below all differ, so at most one branch runs per event, and
		// reassigning node inside a branch does not affect the others.
		if(type.equalsIgnoreCase(IUYBEventListener.UYB_BUTTON_DETECT) && node != null && node.countChildren()==1) {
			
			node = (XMLElement)node.getChildren().get(0);
			String nodeId = node.getProperty("node");
			// Absent numeric attributes fall back to "0"; nodeId is passed on as read, and
			// UYBDetectButtonPress checks it for null.
			int uid = UDUtil.parseInteger(node.getProperty("uid", "0"), 0);
			int channel = UDUtil.parseInteger(node.getProperty("channel", "0"), 0);
			int cc = UDUtil.parseInteger(node.getProperty("cc", "0"), 0);
			int cmd = UDUtil.parseInteger(node.getProperty("cmd", "0"), 0);
			
			for(IUYBEventListener listener:listeners) {
				listener.onButtonDetect(device, nodeId, uid, channel, cc, cmd);
			}
			
		}
		
		if(type.equalsIgnoreCase(IUYBEventListener.UYB_DISCOVERY_STATUS)) {
			for(IUYBEventListener listener:listeners) {
				listener.onDiscoveryStatus(device, value);
			}
		}
		
		if(type.equalsIgnoreCase(IUYBEventListener.UYB_DEVICE_INTERVIEW)) {
			int uid = 0;
			if(node != null && node.countChildren()==1){
				node = (XMLElement)node.getChildren().get(0);
				uid = UDUtil.parseInteger(node.getProperty("uid", "0"), 0);
			}	
			for(IUYBEventListener listener:listeners) {
				listener.onDeviceInterview(device, uid, value);
			}			
		}
		
		if(type.equalsIgnoreCase(IUYBEventListener.UYB_GENERAL_STATUS)) {
			for(IUYBEventListener listener:listeners) {
				// Passes value and extra as the listener's type and value, so action "3.5" arrives
				// as ("5", "0").
				listener.onGeneralStatus(device, value, extra);
			}
		}
		
		if(type.equalsIgnoreCase(IUYBEventListener.UYB_GENERAL_ERROR)) {
			for(IUYBEventListener listener:listeners) {
				listener.onGeneralError(device, value, extra);
			}
		}
		
		if(type.equalsIgnoreCase(IUYBEventListener.UYB_SYSTEM_STATUS) &&
				value.equalsIgnoreCase(IUYBEventListener.UYB_SYSTEM_STATUS_DONGLE_UPDATED) &&
				node != null && node.countChildren()==1){
			node = (XMLElement)node.getChildren().get(0);
			int bid = UDUtil.parseInteger(node.getProperty("nodeid", "0"), 0);
			int interviewTimeout = UDUtil.parseInteger(node.getProperty("interviewtimeout", "0"), 0);
			int relax = UDUtil.parseInteger(node.getProperty("relaxdelay", "0"), 0);
			int relaxDefault = UDUtil.parseInteger(node.getProperty("relaxdelaydefault", "0"), 0);
			// The defaults differ: connected is true unless the attribute says false, while cbp is
			// true only when it says true.
			String con = node.getProperty("connected", "true");
			boolean connected = !con.equalsIgnoreCase("false");
			String c = node.getProperty("cbp", "false");
			boolean cbp = c.equalsIgnoreCase("true");
			UYBValues.Dongle dongle = new UYBValues.Dongle();
			dongle.set(bid, interviewTimeout, relax, relaxDefault, connected, cbp);
			for(IUYBEventListener listener:listeners) {
				listener.onDongleUpdated(device, dongle);
			}
		}
		if (type.equalsIgnoreCase(IUYBEventListener.UD_UYB_BACKUP_RESTORE)) {
			if (value.equalsIgnoreCase(IUYBEventListener.UYB_BACKUP_RESTORE_OPTIONS_UPDATED)) {
				// An options update without exactly one child named options is dropped before
				// listeners are reached; a valid one only refreshes the stored options, because
				// "1" is neither the backup nor the restore code.
				if (node == null || node.countChildren() != 1)
					return;
				node = (XMLElement) node.getChildren().get(0);
				if (!node.getTagName().equalsIgnoreCase("options"))
					return;
				if(!refreshBackupOptions(node)) return;
			}
			if (value.equalsIgnoreCase(IUYBEventListener.UYB_BACKUP)
					|| value.equalsIgnoreCase(IUYBEventListener.UYB_RESTORE)) {
				// Action 7.2.2 becomes onBackupRestoreStatus(device, "2", "2"), which
				// backupAndWait reads as success.
				for (IUYBEventListener listener : listeners)
					listener.onBackupRestoreStatus(device, value, extra);
			}
		}
	}
		
	
	
	
}
