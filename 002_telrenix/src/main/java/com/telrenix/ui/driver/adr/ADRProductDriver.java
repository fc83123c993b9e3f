/*
 * Registers the ADR family, id "5", with the driver framework and supplies its single grid view
 * and trigger catalog. Most per-node queries answer null, false or an empty string. addAllViews
 * creates the group view once and publishes it under its name, and getLocationView returns that
 * same view for every node. The trigger catalog is built only by loadTriggerCatalog, so that call
 * must come before getCatalogEntry or getTriggerCatalog.
 */
package com.telrenix.ui.driver.adr;

import com.telrenix.common.properties.UDPropertyFactory;
import com.telrenix.device.model.UDControl;
import com.telrenix.device.model.UDNode;
import com.telrenix.resources.nls.UDDriversNLS;
import com.telrenix.ui.UDMenuSystem;
import com.telrenix.ui.d2d.UDTriggerCatalog;
import com.telrenix.ui.d2d.UDTriggerCatalogEntry;
import com.telrenix.ui.driver.UDProductDriver;
import com.telrenix.ui.views.AbstractView;
import com.telrenix.upnp.UDProxyDevice;

import java.awt.Component;
import java.util.Hashtable;

import javax.swing.ImageIcon;
import javax.swing.JMenu;

public class ADRProductDriver extends UDProductDriver {
    final static String myFamilyId = "5";
    /**
     * Stays null until loadTriggerCatalog runs; before that, getCatalogEntry throws
     * NullPointerException.
     */
    ADRTriggerCatalog triggerCat;
   
	public ADRProductDriver() {
		super(myFamilyId);
	}		
	
	@Override 
	public void loadTriggerCatalog() {
		  triggerCat = new ADRTriggerCatalog();
	}
    
    @Override
    public boolean isModuleSupported() {
    	return true;
    }
	
	@Override
	public String getFormattedDeviceAddress(UDNode node) {
		return node.address;
	}
    
    private ADRGroupView groupView;
    
	@Override
	public synchronized AbstractView  getLocationView(UDNode node) {
		return groupView;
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
		return null;
	}
	
	@Override
	public void addAllViews(Hashtable<String, AbstractView> views, UDProxyDevice device) {
		// Reusing the view keeps repeated calls from replacing the instance that getLocationView
		// already hands out.
		if(groupView ==null) {
			groupView = new ADRGroupView(UDDriversNLS.getString("AUTO_DR_LABEL"));
		}
		views.put(groupView.getName(), groupView);
	}
	
	@Override
	public UDTriggerCatalogEntry getCatalogEntry(UDNode node) {
		return triggerCat.getCatalogEntry(node);
	}
	
	@Override
	public UDTriggerCatalog getTriggerCatalog(UDNode node) {
		return triggerCat;
	}
	
	@Override
	public String getDeviceDescription(UDNode node) {
		// Every node gets the same localized label, and ADRGroupView shows it in the type column.
		return UDDriversNLS.getString("AUTO_DR_LABEL");
	}
	
	@Override 
	public String getLabel(UDNode node, UDControl c, Object o) {
		return "";
	}
	
	@Override
	public JMenu getDeviceMenu() {
		return null;
	}
	
	@Override
	public void refreshDeviceMenuItems(UDMenuSystem menu) {
		
	}
	
	@Override
	public boolean onDeviceMenuAction(String menu, UDMenuSystem menuSystem) {

		return false;
	}
	
	@Override
	public UDPropertyFactory getPropertyFactory(UDNode node) {
		return null;
	}
	
}
