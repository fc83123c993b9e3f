/*
 * Driver for family "7". The constructor initializes EM3DeviceInfo, and loadStaticU7Profiles loads
 * the "E" profiles, requires registry instance 1 and attaches U7CustomEM3. Labels are formatted by
 * node kind from the node's EM3DeviceInfo entry. getAssociatedDevices gathers a primary node
 * together with every node that names it as primary. The module is reported as supported
 * unconditionally, and no menu commands are handled.
 */
package com.telrenix.ui.driver.udi.em3;

import com.telrenix.common.properties.UDPropertyFactory;
import com.telrenix.device.model.UDControl;
import com.telrenix.device.model.UDNode;
import com.telrenix.device.model.em3.EM3DeviceInfo;
import com.telrenix.resources.nls.UDDriversNLS;
import com.telrenix.u7.U7;
import com.telrenix.u7.U7Custom;
import com.telrenix.u7.U7Global;
import com.telrenix.u7.U7ProfileDownloader;
import com.telrenix.ui.UDMenuSystem;
import com.telrenix.ui.driver.UDProductDriver;
import com.telrenix.ui.driver.gemon.EMonValueFormatter;
import com.telrenix.upnp.UDControlPoint;

import java.util.ArrayList;
import java.util.Enumeration;

import javax.swing.JMenu;

public class EM3ProductDriver extends UDProductDriver {

    final static String myFamilyId="7";

	public EM3ProductDriver() {
		super(myFamilyId);
		EM3DeviceInfo.initialize();
	}
	
	@Override
	public boolean loadStaticU7Profiles(U7Global globalStatic) {
		U7ProfileDownloader predownloader = new U7ProfileDownloader(globalStatic);
		if ( predownloader.loadAllProfiles("E", myFamilyId,true) == null ) {
				return false;
		}
		
		U7 myInstance=globalStatic.registry.getInstance(myFamilyId, 1);
		if ( myInstance == null ) {
			return false;
		}

		U7Custom custom = new U7CustomEM3();
		myInstance.setCustomInstance(custom);
		
		return true;
	}			
	
	@Override
	public boolean isModuleSupported() {
		return true;
	}

	

	@Override
	public String getFormattedDeviceAddress(UDNode node) {
		if ( node == null ) return "";
		return node.address;
	}

	@Override
	public String getProductType(UDNode node) {
		return null;
	}
	@Override
	public String getReadableProductType(UDNode node) {
		return null;
	}


	@Override
	public String getStatus(UDNode node) {
		return null;
	}

	@Override
	public String getDeviceDescription(UDNode node) {
		EM3DeviceInfo.Entry entry = EM3DeviceInfo.getEntry(node);
		// A missing entry is handled here and shown as "?", whereas getLabel dereferences the
		// entry without a check.
		if (entry == null) {
			return "?";
		}
		
		return entry.name;
	}

	@Override
	public String getLabel(UDNode node, UDControl rcontrol, Object value) {
		String val = (value==null?null: value.toString());
		// A null or empty value gives an empty label before any entry lookup is made.
		if (val==null||val.length()==0) {
			return "";
		}
		
		EM3DeviceInfo.Entry entry = EM3DeviceInfo.getEntry(node);
		
		if ( entry.isTempSensor()) {
			// Temperatures arrive in hundredths: "2150" becomes 21.5, "%8.2f" renders it as "
			// 21.50", the degree sign is appended, and trim removes the padding to give "21.50°".
			// A value that is not an integer string throws NumberFormatException.
			return String.format("%8.2f%s",Integer.parseInt(val)/100.0, "\u00b0").trim();
		} else if ( entry.isPulseCounter()) {
			return String.format("%s %s", val,  UDDriversNLS.getString("PULSES")).trim();
		} else if ( entry.isRelay()) {
			// Relays show OFF only for exactly "0" and ON for any other value; the cast requires
			// value to be a String.
			return (((String)value).equals("0")? UDDriversNLS.getString("OFF") : UDDriversNLS.getString("ON"));
		} else {
			// All other node kinds are passed to EMonValueFormatter with the original, unconverted
			// value.
			return EMonValueFormatter.getLabel(node, rcontrol, value );
		}
	}


		
	@Override
	public JMenu getDeviceMenu() {
		return null;
	}


	@Override
	public void refreshDeviceMenuItems(UDMenuSystem menuSystem) {
	
	}



	@Override
	
	public ArrayList<UDNode> getAssociatedDevices(UDNode node) {
		
		ArrayList<UDNode> associatedDevices = new ArrayList<UDNode>();
				
		// Null, not an empty list, is returned when the node has no primary or when that primary
		// is missing from the first device's node table.
		String primaryAddress = node.getPrimaryNode();
		
		if (primaryAddress == null) {
			return null; // no primary node
		}
		
		UDNode primaryNode = UDControlPoint.firstDevice.nodes.get(primaryAddress);
		
		if (primaryNode == null) {
			return null; // primary node not found
		}
		
		// The primary goes first and is skipped in the scan, so it appears only once. For primary
		// "A" with children "B" and "C", the result is A followed by B and C in the table's
		// enumeration order. A child passed in is included, because its own primary matches.
		associatedDevices.add(primaryNode);
		
		Enumeration<UDNode> enumCh = UDControlPoint.firstDevice.nodes.elements();
		
		while (enumCh.hasMoreElements()) {
			UDNode currNode = enumCh.nextElement();
			
			
			if (currNode.address.equals(primaryAddress)) {
				continue; //done already
			}
			
			String currPrimaryNode = currNode.getPrimaryNode();
			
			if (currPrimaryNode != null && currPrimaryNode.equals(primaryAddress)) {
				associatedDevices.add(currNode);
			}
		}
			
		return associatedDevices;


	}

 
	@Override

	public boolean onDeviceMenuAction(String actionCommand, UDMenuSystem rcsMenuSystem) {
		
		// This family handles no menu commands, so every command is reported as not handled.
		return false; //not handled
	}

	@Override
	public UDPropertyFactory getPropertyFactory(UDNode node) {
		return null;
	}

}
