/*
 * Driver for node family "9" that gives load-control relay nodes the shared relay view, icons,
 * descriptions, value labels and a trigger catalog, and handles the discovery menu items. The
 * constructor fills the device info map. addAllViews creates the relay view once, and
 * loadTriggerCatalog creates the catalog; both must run before getLocationView or the catalog
 * getters are used.
 */
package com.telrenix.ui.driver.ncd;

import com.telrenix.common.UDUtil;
import com.telrenix.common.properties.UDPropertyFactory;
import com.telrenix.device.model.UDControl;
import com.telrenix.device.model.UDGroup;
import com.telrenix.device.model.UDNode;
import com.telrenix.resources.nls.UDDriversNLS;
import com.telrenix.ui.UDMenuSystem;
import com.telrenix.ui.d2d.UDTriggerCatalog;
import com.telrenix.ui.d2d.UDTriggerCatalogEntry;
import com.telrenix.ui.driver.UDProductDriver;
import com.telrenix.ui.views.AbstractView;
import com.telrenix.upnp.UDControlPoint;
import com.telrenix.upnp.UDProxyDevice;

import java.awt.Component;
import java.util.Hashtable;

import javax.swing.ImageIcon;
import javax.swing.JMenu;

public class NCDProductDriver extends UDProductDriver {
	
	final static String myFamilyId = "9"; 
	
	final static String relayViewName ="NCD Load Controller";
	
	NCDLocationView relayView;
	
	NCDTriggerCatalog triggerCat;
	
	public NCDProductDriver() { 
		super(myFamilyId);
		NCDDeviceInfo.initialize();
		
	}

	/**
	 * Support depends on the first device's product info, not on the node.
	 */
	public boolean isModuleSupported() {			
		return  UDControlPoint.firstDevice.getProductInfo().isZigbeeRCSEnabled(); 
	}

	public void loadTriggerCatalog() {
		triggerCat = new NCDTriggerCatalog();		
	}

	
	public String getFormattedDeviceAddress(UDNode node) {
		return (node ==null) ? "" : node.address;
	}
	
	/** get an appropriate location view */
	public synchronized AbstractView getLocationView(UDNode node) {
		
		if (node instanceof UDGroup) {
			return null;
		}
 
		// getEntry returns null for unknown node types, which get no view;
		// getEntryDef returns defEntry instead.
		NCDDeviceInfo.Entry entry = NCDDeviceInfo.getEntry(node);
		if (entry != null && entry.isLoadControl()) {
			return relayView;				
		}
		else {
			return null;
		}

	}

	
	public String getProductType (UDNode node) {
		return null;
	}
	
	public String getReadableProductType (UDNode node) {
		return null;
	}

	public String getStatus (UDNode node) {		
		return null;
	}

	public boolean isController(UDNode node)  {
		return false;
	}

	public boolean isResponder(UDNode node)  {
		return false;
	}
	
	/**
	 * Unknown node types fall back to the default entry, whose icon is null.
	 */
	public ImageIcon getNodeIcon(UDNode node, Component component)  {
		return NCDDeviceInfo.getEntryDef(node).icon;				
	}
		
	
	
	public void addAllViews(Hashtable<String, AbstractView> views, UDProxyDevice device) {
		// The view is built once, with the first device passed in; later calls only register that
		// same view again.
		if (relayView == null) {
			relayView= new NCDLocationViewRelay(relayViewName, device);			
		}
		views.put (relayView.getName(), relayView);
		
	}
	


	public UDTriggerCatalogEntry getCatalogEntry(UDNode node) {	
		return triggerCat.getCatalogEntry(node);
	}


	public UDTriggerCatalog getTriggerCatalog(UDNode node) {
		return triggerCat;
	}
	
	public String getDeviceDescription(UDNode node) {
		return NCDDeviceInfo.getEntryDef(node).name;
	}

	/**
	 * Null or empty values give an empty string. For load-control nodes the value is read as a
	 * percentage: "0" gives Off, "100" or more gives On, and "50" gives "50%". A value parsing
	 * below zero, including the -1 fallback, is returned as is. Other node types always get the
	 * raw value.
	 */
	public String getLabel(UDNode node, UDControl control,  Object value) {
		String val = value==null ? null : value.toString();
		if (val == null || val.length() == 0) {
			return "";
		}


		/** load control relay devices */	
		NCDDeviceInfo.Entry entryDef = NCDDeviceInfo.getEntryDef(node);
		if (entryDef.isLoadControl()) {
			int intVal = UDUtil.parseInteger(val, -1);
			if (intVal < 0) {
				return val;
			}
			if (intVal == 0) {
				return UDDriversNLS.getString("OFF");
			}
			if (intVal >= 100) {
				return UDDriversNLS.getString("ON");
			}			
			return val + '%';			
		}
		
			
		return val;
	}
	
	public JMenu getDeviceMenu() {
		return null;
	}

	public void refreshDeviceMenuItems(UDMenuSystem menuSys)  {
	}

	public boolean onDeviceMenuAction(String menuItemId, UDMenuSystem menuSys)  {
		// Each link item starts the discovery of its own kind of device, "TSTAT" or "LC".
		if (menuItemId.equals("RCS:LINK:TSTAT")) {
			UDControlPoint.firstDevice.discoverNodes("TSTAT", UDProxyDevice.DISCOVER_NODE_FAMILY_RCS_ZIGBEE);
		}
		else if (menuItemId.equals("RCS:LINK:LC")) {
			UDControlPoint.firstDevice.discoverNodes("LC", UDProxyDevice.DISCOVER_NODE_FAMILY_RCS_ZIGBEE);
		}
		else if (menuItemId.equals("RCS:LINK:STOP")) {
			UDControlPoint.firstDevice.cancelNodesDiscovery(UDProxyDevice.DISCOVER_NODE_FAMILY_RCS_ZIGBEE);
		}
		else {
			return false;
		}
		// True tells the caller that the item was handled here.
		return true;
	}
	
	public UDPropertyFactory getPropertyFactory(UDNode node) {
		return null;
	}

}
