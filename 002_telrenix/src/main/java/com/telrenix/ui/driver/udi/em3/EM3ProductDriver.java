/*
 * A product driver for device family "7" that, through each node's EM3DeviceInfo entry, picks a
 * location view, icon, description and value label, and collects the nodes that share a primary
 * node. addAllViews creates the five views once, and until it runs, getLocationView returns the
 * null view fields. loadTriggerCatalog must run before getCatalogEntry, which dereferences the
 * catalog. Several queries return fixed null or false.
 */
package com.telrenix.ui.driver.udi.em3;

import com.telrenix.common.properties.UDPropertyFactory;
import com.telrenix.common.ui.GUISystem;
import com.telrenix.device.model.UDControl;
import com.telrenix.device.model.UDGroup;
import com.telrenix.device.model.UDNode;
import com.telrenix.device.model.em3.EM3DeviceInfo;
import com.telrenix.resources.nls.UDDriversNLS;
import com.telrenix.ui.UDMenuSystem;
import com.telrenix.ui.d2d.UDTriggerCatalog;
import com.telrenix.ui.d2d.UDTriggerCatalogEntry;
import com.telrenix.ui.driver.UDProductDriver;
import com.telrenix.ui.driver.gemon.EMonValueFormatter;
import com.telrenix.ui.views.AbstractView;
import com.telrenix.upnp.UDControlPoint;
import com.telrenix.upnp.UDProxyDevice;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.ImageIcon;
import javax.swing.JMenu;

public class EM3ProductDriver extends UDProductDriver {
	static final String myFamilyId = "7";

	/**
	 * These views are null until addAllViews runs, and after that they are reused for every later
	 * call.
	 */
	EM3LocationViewMain    mainView;
    EM3LocationViewChannel channelView;
    EM3LocationViewTemp	   tempView;
    EM3LocationViewPulse   pulseView;
    EM3LocationViewRelay   relayView;
    
    EM3TriggerCatalog       triggerCat;
   
	public EM3ProductDriver() { 
		super(myFamilyId);
		// The device-info table is initialized here, before any getEntry lookup made by the
		// methods below.
		EM3DeviceInfo.initialize();
	
	}
	
	@Override
	public void loadTriggerCatalog() {
		triggerCat = new EM3TriggerCatalog();
	}

	@Override
	public boolean isModuleSupported() {
		return true;
	}

	@Override
	public String getFormattedDeviceAddress(UDNode node) {
		if ( node == null ) {
			return "";
		}
		return node.address;
	}

	/**
	 * Returns null for groups and for nodes whose entry matches no known kind. A node without an
	 * entry also gives null, as in getNodeIcon.
	 */
	@Override
	public synchronized AbstractView getLocationView(UDNode node) {
		if ( node instanceof UDGroup ) {
			return null;
		}
		
		EM3DeviceInfo.Entry entry = EM3DeviceInfo.getEntry(node);
		if ( entry == null ) {
			return null;
		}
		
		// The order of cases matters. A main node, or a channel that is not the main channel, gets
		// mainView, and only the main channel reaches channelView. For example, an entry with
		// isChannel true and isMainChannel false returns mainView.
		if ( entry.isMain() ||
				(!entry.isMainChannel() && entry.isChannel()) ) 
		{
			return mainView;
		} else if ( entry.isChannel() ) {
			return channelView;
		} else if ( entry.isTempSensor() ) {
			return tempView;
		} else if ( entry.isPulseCounter() ) {
			return pulseView;
		} else if ( entry.isRelay() ) {
			return relayView;
		}

		return null;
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
	public boolean isController(UDNode node) {
		return false;
	}

	@Override
	public boolean isResponder(UDNode node) {
		return false;
	}

	@Override
	public ImageIcon getNodeIcon(UDNode node, Component c) {
		if ( node == null ) {
			return null;
		}
		
		EM3DeviceInfo.Entry entry = EM3DeviceInfo.getEntry(node);
		if ( entry == null ) {
			return null;
		}
		
		// The checks run in order, so an entry that reports more than one kind gets the first
		// match. Unlike getLocationView, an unrecognized kind falls back to the monitor icon
		// instead of null.
		if ( entry.isMain() ) {
			return GUISystem.eMonitorIcon;
		}
		
		if ( entry.isTempSensor() ) {
			return GUISystem.tempSensor;
		}
		
		if ( entry.isPulseCounter() ) {
			return GUISystem.pulseCounterIcon;
		}
		
		if ( entry.isChannel() ) {
			return GUISystem.eMonitorIcon;
		}
		
		if ( entry.isRelay() ) {
			return GUISystem.bulbOffOnIcon;
		}
		
		return GUISystem.eMonitorIcon;
		
	}

	@Override
	public void addAllViews(Hashtable<String, AbstractView> views, UDProxyDevice device) {

		// Each view is built only on the first call and uses that call's device. Later calls put
		// the same instances into the map again.
		if ( mainView == null ) {
			mainView= new EM3LocationViewMain("EM3_MAIN", device);
		}
		
		if ( channelView == null ) {
			channelView = new EM3LocationViewChannel("EM3_CHANNEL", device);
		}
		
		if ( tempView == null ) {
			tempView = new EM3LocationViewTemp("EM3_TEMP", device);
		}
		
		if ( pulseView == null ) {
			pulseView = new EM3LocationViewPulse("EM3_PULSE", device);
		}
		
		if ( relayView == null ) {
			relayView = new EM3LocationViewRelay("EM3_RELAY", device);
		}

		views.put(mainView.getName(), mainView);
		views.put(channelView.getName(), channelView);
		views.put(tempView.getName(), tempView);
		views.put(pulseView.getName(), pulseView);
		views.put(relayView.getName(), relayView);
	}

	@Override
	public UDTriggerCatalogEntry getCatalogEntry(UDNode node) {
		// triggerCat is null until loadTriggerCatalog runs.
		return triggerCat.getCatalogEntry(node);
	}

	@Override
	public UDTriggerCatalog getTriggerCatalog(UDNode node) {
		return triggerCat;
	}

	@Override
	public String getDeviceDescription(UDNode node) {
		// "?" is returned for a node with no device-info entry.
		EM3DeviceInfo.Entry entry = EM3DeviceInfo.getEntry(node);
		if ( entry == null ) {
			return "?";
		}
		return entry.name;
	}


	@Override
	public String getLabel(UDNode node, UDControl control, Object value) {
		String sValue = value == null ? null : value.toString();
		if ( sValue == null || sValue.length() == 0 ) {
			return "";
		}
		
		EM3DeviceInfo.Entry entry = EM3DeviceInfo.getEntry(node);
		if ( entry == null ) {
			return EMonValueFormatter.getLabel(node, control, value);
		}

		if ( entry.isTempSensor() ) {
			// temperature is reported in hundredths of a degree
			int v = Integer.parseInt(sValue);
			double dv = v/100.0;
			return String.format("%8.2f%s", dv, "\u00b0").trim();
		} else if ( entry.isPulseCounter() ) {
			// For example, "37" becomes "37" followed by a space and the localized PULSES text.
			return String.format("%s %s", sValue, UDDriversNLS.getString("PULSES")).trim();
		} else if ( entry.isRelay() ) {
			// For a relay, value must be a String. Exactly "0" reads as OFF, and any other string
			// reads as ON.
			if ( ((String)value).equals("0")) {
				return UDDriversNLS.getString("OFF");
			} else {
				return UDDriversNLS.getString("ON");
			}
		}
		
		// Main and channel nodes fall through to the shared formatter.
		return EMonValueFormatter.getLabel(node, control, value);
	}

	@Override
	public JMenu getDeviceMenu() {
		return null;
	}
	
	@Override
	public void refreshDeviceMenuItems(UDMenuSystem state) {
	}

	/**
	 * The primary node comes first in the list, followed by every other node whose primary address
	 * matches, in enumeration order, and this can include the sibling itself. The method returns
	 * null when the sibling has no primary or the primary is not among firstDevice's nodes.
	 */
	@Override
	public ArrayList<UDNode> getAssociatedDevices(UDNode sibling) {
	    ArrayList<UDNode> results = new ArrayList<UDNode>();
		
		String primary = sibling.getPrimaryNode();
		if ( primary == null ) {
			return null;
		}
		UDNode primaryNode = (UDNode) UDControlPoint.firstDevice.nodes.get(primary);
		if ( primaryNode == null ) {
			return null;
		}
		results.add(primaryNode);
		Enumeration<UDNode> nodes = UDControlPoint.firstDevice.nodes.elements();
	    while (nodes.hasMoreElements()) {
	      UDNode node = (UDNode) nodes.nextElement();
	      // The primary node is skipped here so it is not added a second time.
	      if ( node.address.equals(primary) ) {
	    	  continue;
	      }
	      
	      String prim = node.getPrimaryNode();
	      if ( prim == null ) {
	    	  continue;
	      }
	      if ( prim.equals(primary) ) {
	    	  results.add(node);
	      }
	    }
	    return results;
	}

	@Override
	public boolean onDeviceMenuAction(String s, UDMenuSystem state) {
		return false;
	}

	@Override
	public UDPropertyFactory getPropertyFactory(UDNode node) {
		return null;
	}

   
}
