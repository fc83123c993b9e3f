/*
 * Driver for family "9". The constructor passes the family id to the base class and initializes
 * NCDDeviceInfo. loadStaticU7Profiles loads the profiles, then requires that a registry instance
 * for the family exists. Three menu commands start or cancel Zigbee RCS node discovery on the
 * first device. Several node queries return null, and the description comes from the node's
 * NCDDeviceInfo entry definition.
 */
package com.telrenix.ui.driver.ncd;

import com.telrenix.common.properties.UDPropertyFactory;
import com.telrenix.device.model.UDControl;
import com.telrenix.device.model.UDNode;
import com.telrenix.u7.U7;
import com.telrenix.u7.U7Global;
import com.telrenix.u7.U7ProfileDownloader;
import com.telrenix.ui.UDMenuSystem;
import com.telrenix.ui.driver.UDProductDriver;
import com.telrenix.upnp.UDControlPoint;
import com.telrenix.upnp.UDProxyDevice;

import javax.swing.JMenu;

public class NCDProductDriver extends UDProductDriver {

	final static String myFamilyId="9";
	final static String relayViewName = "NCD Load Controller";
	
	public NCDProductDriver() {
		super(myFamilyId);
		NCDDeviceInfo.initialize();
	}

	@Override
	public boolean loadStaticU7Profiles(U7Global globalStatic) {
		U7ProfileDownloader predownloader = new U7ProfileDownloader(globalStatic);
		// Profiles are loaded with the "E" argument for this family; a null result means loading
		// failed, so false is returned without consulting the registry.
		if ( predownloader.loadAllProfiles("E", myFamilyId,true) == null ) {
				return false;
		}
		
		// Instance 1 of this family must be registered once loading has finished; if it is not,
		// the method returns false.
		U7 myInstance=globalStatic.registry.getInstance(myFamilyId, 1);
		if ( myInstance == null ) {
			return false;
		}
		
		return true;
	}			
	
	@Override
	public boolean isModuleSupported() {
		// Support follows the first device's product info, so UDControlPoint.firstDevice must
		// already be set when this is called.
		return UDControlPoint.firstDevice.getProductInfo().isZigbeeRCSEnabled();
	}

	@Override
	public String getFormattedDeviceAddress(UDNode node) {
		// A null node yields an empty string rather than null; otherwise the raw address is
		// returned without formatting.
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
		// The entry definition is dereferenced directly, so getEntryDef must return one for every
		// node passed in.
		return NCDDeviceInfo.getEntryDef(node).name;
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
		
		// Commands are compared exactly, so actionCommand must not be null: TSTAT and LC start
		// discovery of that node type in the RCS Zigbee family, STOP cancels it, and any other
		// string returns false to mark it unhandled.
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
