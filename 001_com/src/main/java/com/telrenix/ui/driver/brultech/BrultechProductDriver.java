/*
 * Product driver for family id "8". It reports itself as always supported, loads this family's
 * static profiles and attaches U7CustomBrultech to the first type instance. It names devices from
 * BrultechDeviceInfo, formats labels through EMonValueFormatter and groups nodes that share a
 * primary node. It offers no device menu, property factory, product type or status.
 */
package com.telrenix.ui.driver.brultech;

import com.telrenix.common.properties.UDPropertyFactory;
import com.telrenix.device.model.UDControl;
import com.telrenix.device.model.UDNode;
import com.telrenix.u7.U7;
import com.telrenix.u7.U7Global;
import com.telrenix.u7.U7ProfileDownloader;
import com.telrenix.ui.UDMenuSystem;
import com.telrenix.ui.driver.UDProductDriver;
import com.telrenix.ui.driver.gemon.EMonValueFormatter;
import com.telrenix.upnp.UDControlPoint;

import java.util.ArrayList;
import java.util.Enumeration;

import javax.swing.JMenu;

public class BrultechProductDriver extends UDProductDriver {

    /**
     * Registry key in UDProductDrivers, and the id matched against the enabled families.
     */
    static final String myFamilyId = "8";
	
	@Override
	public boolean loadStaticU7Profiles(U7Global global) {
		U7ProfileDownloader profileDownloader = new U7ProfileDownloader(global);
    	if(profileDownloader.loadAllProfiles("B", BrultechProductDriver.myFamilyId, true)==null) return false;
    	U7 type = global.registry.getInstance(myFamilyId, 1);
        if(type==null) return false;    	
        type.setCustomInstance(new U7CustomBrultech());
    	    	    	
    	return true;
    }
    
	public BrultechProductDriver() {
		super(BrultechProductDriver.myFamilyId);
		// Device info is initialised when the driver is built, so getDeviceDescription can look up
		// entries.
		BrultechDeviceInfo.initialize();
	}

	@Override
	public boolean isModuleSupported() {
		return true;
	}

	@Override
	public String getFormattedDeviceAddress(UDNode node) {
		return node==null?"":node.address;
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
		BrultechDeviceInfo.Entry entry = BrultechDeviceInfo.getEntry(node);
		// A node with no matching entry is described as "?".
		return entry==null?"?":entry.name;
	}

	@Override
	public String getLabel(UDNode node, UDControl control, Object extra) {
		return EMonValueFormatter.getLabel(node, control, extra);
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
		ArrayList<UDNode> ret = new ArrayList<UDNode>();
		String primary = node.getPrimaryNode();
		if(primary == null) return null;

		UDNode pNode = UDControlPoint.firstDevice.nodes.get(primary);
		if(pNode == null) return null;

		ret.add(pNode);

		Enumeration enumer = UDControlPoint.firstDevice.nodes.elements();

		for (; enumer.hasMoreElements();) {
			UDNode n = (UDNode) enumer.nextElement();
			if(n.address.equals(primary)) continue;

			String p = n.getPrimaryNode();
			if(p==null || !p.equals(primary)) continue;
			ret.add(n);
		}

		return ret;
	}

	@Override
	public boolean onDeviceMenuAction(String actionCmd, UDMenuSystem udMenuSystem) {
		return false;
	}

	@Override
	public UDPropertyFactory getPropertyFactory(UDNode node) {
		return null;
	}

}
