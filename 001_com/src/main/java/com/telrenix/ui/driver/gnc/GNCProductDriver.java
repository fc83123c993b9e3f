/*
 * Product driver for family "6" that gives minimal answers: a node's stored address, a "Generic"
 * description, and null or false for product type, status, menus and properties. Its one active
 * task is loading this family's static profiles.
 */
package com.telrenix.ui.driver.gnc;

import com.telrenix.common.properties.UDPropertyFactory;
import com.telrenix.device.model.UDNode;
import com.telrenix.u7.U7Global;
import com.telrenix.u7.U7ProfileDownloader;
import com.telrenix.ui.UDMenuSystem;
import com.telrenix.ui.driver.UDProductDriver;

import javax.swing.JMenu;

public class GNCProductDriver extends UDProductDriver {
	static final String myFamilyId = "6";
	
	public GNCProductDriver() {
		super(myFamilyId);
	}

	@Override
	public boolean isModuleSupported() {
		return true; // always supports GNC module 
	}

	@Override
	public String getFormattedDeviceAddress(UDNode node) {
		// The stored address is returned as is, with no formatting.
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
		return "Generic";
	}

	@Override
	public JMenu getDeviceMenu() {
		return null;
	}

	@Override
	public void refreshDeviceMenuItems(UDMenuSystem menuSystem) {	}

	@Override
	public boolean onDeviceMenuAction(String command,UDMenuSystem menuSystem) {
		return false;
	}

	@Override
	public UDPropertyFactory getPropertyFactory(UDNode node) {
		return null;
	}
	
	@Override
	public boolean loadStaticU7Profiles(U7Global upnpManager) {
		U7ProfileDownloader classLoader = new U7ProfileDownloader(upnpManager);		

		
		// Loading succeeds only if the mandatory profile load returns non-null; a null result
		// makes the whole step report false.
		if (classLoader.loadAllProfilesMandatory("G", myFamilyId, null, true) == null)
		{
			return false;
		}

		return true;
	}


}
