/*
 * Driver for family "3", whose node data comes from RCSDeviceInfo, which the constructor
 * initializes. loadStaticU7Profiles loads the "R" profiles and requires registry instance 1. It
 * then attaches U7CustomRCS, which decides which node buttons appear. Menu commands start or
 * cancel Zigbee RCS node discovery on the first device. Icon and description come from the node's
 * RCSDeviceInfo entry definition, and module support follows the first device's Zigbee RCS flag.
 */
package com.telrenix.ui.driver.rcs;

import com.telrenix.common.properties.UDPropertyFactory;
import com.telrenix.device.model.UDControl;
import com.telrenix.device.model.UDNode;
import com.telrenix.u7.U7;
import com.telrenix.u7.U7Custom;
import com.telrenix.u7.U7Global;
import com.telrenix.u7.U7ProfileDownloader;
import com.telrenix.ui.UDMenuSystem;
import com.telrenix.ui.driver.UDProductDriver;
import com.telrenix.upnp.UDControlPoint;
import com.telrenix.upnp.UDProxyDevice;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JMenu;

public class RCSProductDriver extends UDProductDriver {

	final static String myFamilyId="3";
	final static String thermostatViewName = "RCS Thermostat";
	final static String relayViewName = "RCS Load Controller";



	public RCSProductDriver() {
		super(myFamilyId);
		RCSDeviceInfo.initialize();

	}	

	@Override
	public boolean isModuleSupported() {
		return UDControlPoint.firstDevice.getProductInfo().isZigbeeRCSEnabled();
	}

	@Override

	public boolean loadStaticU7Profiles(U7Global globalStatic) {



		U7ProfileDownloader predownloader = new U7ProfileDownloader(globalStatic);
		// A failed profile load returns false before the registry is consulted, so no custom
		// handler is attached.
		if ( predownloader.loadAllProfiles("R", myFamilyId,true) == null ) {
				return false;
		}
		
		U7 myInstance=globalStatic.registry.getInstance(myFamilyId, 1);
		if ( myInstance == null ) {
			return false;
		}

		// The custom handler is set on instance 1 only after both checks have passed; it controls
		// which buttons this family's nodes show.
		U7Custom custom = new U7CustomRCS();
		myInstance.setCustomInstance(custom);

		return true;
	}			

	@Override
	public String getFormattedDeviceAddress(UDNode node) {
		// A null node gives an empty string, not null; any other node returns its address
		// unchanged.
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
	public ImageIcon getNodeIcon(UDNode node, Component component) {
		// Both the icon and the description dereference the node's entry definition without a null
		// check, so every node given here must map to one.
		return RCSDeviceInfo.getEntryDef(node).icon;
	}

	@Override
	public String getDeviceDescription(UDNode node) {
		return RCSDeviceInfo.getEntryDef(node).name;
	}

	@Override
	public String getLabel(UDNode node, UDControl rcontrol, Object value) {
		return null;
	}


	@Override
	public JMenu getDeviceMenu() {
		return null;
	}




	@Override

	public void refreshDeviceMenuItems(UDMenuSystem menuSystem) {
	}



	@Override

	public boolean onDeviceMenuAction(String actionCommand, UDMenuSystem rcsMenuSystem) {
		
		// These are the same three commands as in the NCD driver; any other string returns false,
		// and a null command would throw.
		if ( actionCommand.equals("RCS:LINK:TSTAT")) {
			UDControlPoint.firstDevice.discoverNodes("TSTAT", UDProxyDevice.DISCOVER_NODE_FAMILY_RCS_ZIGBEE);
		} else if ( actionCommand.equals("RCS:LINK:LC")) {
			UDControlPoint.firstDevice.discoverNodes("LC", UDProxyDevice.DISCOVER_NODE_FAMILY_RCS_ZIGBEE);
		} else if ( actionCommand.equals("RCS:LINK:STOP")) {
			UDControlPoint.firstDevice.cancelNodesDiscovery(UDProxyDevice.DISCOVER_NODE_FAMILY_RCS_ZIGBEE);
		} else {
			return false;
		}
		
		return true;
	}

	@Override
	public UDPropertyFactory getPropertyFactory(UDNode node) {
		return null;
	}


}
