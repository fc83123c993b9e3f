/*
 * Answers product-driver queries for nodes of family "6", mostly with fixed values or null, and
 * hands every trigger-catalog lookup to a GNCTriggerCatalog. The catalog field stays null until
 * loadTriggerCatalog runs, so that call must come before getCatalogEntry or getTriggerCatalog.
 */
package com.telrenix.ui.driver.gnc;

import com.telrenix.common.properties.UDPropertyFactory;
import com.telrenix.device.model.UDControl;
import com.telrenix.device.model.UDNode;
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

public class GNCProductDriver extends UDProductDriver  {
	/**
	 * Family id passed to the superclass constructor; it ties this driver to one device family.
	 */
	static final String myFamilyId = "6"; //$NON-NLS-1$
	GNCTriggerCatalog triggerCat;
	
	public GNCProductDriver() {
		super(myFamilyId);
	}

	@Override
	public void loadTriggerCatalog() {
		// Each call builds a fresh catalog, whose constructor registers its category mappings
		// through NCAEntry.addCategoryMap once more.
		triggerCat = new GNCTriggerCatalog();		
	}

	@Override
	public boolean isModuleSupported() {
		return true;
	}

	@Override
	public String getFormattedDeviceAddress(UDNode device) {
		// The stored address is returned as is, with no formatting.
		return device.address;
	}

	@Override
	public synchronized AbstractView  getLocationView(UDNode node) {		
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
	public String getStatus (UDNode node) {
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
	public void addAllViews(Hashtable<String, AbstractView> viewsIn, UDProxyDevice dev) {
		
	}

	@Override
	public UDTriggerCatalogEntry getCatalogEntry(UDNode node) {
		// Returns null for a null node; any other node gets the catalog's single generic entry.
		return triggerCat.getCatalogEntry(node);
	}

	@Override
	public UDTriggerCatalog getTriggerCatalog(UDNode node) {
		return triggerCat;
	}

	@Override
	public String getDeviceDescription(UDNode node) {
		return "Generic"; //$NON-NLS-1$
	}
	
	@Override
	public String getLabel (UDNode node, UDControl control, Object value) {
	    // Every control and value gets an empty label, so no formatted text is shown.
	    return ""; //$NON-NLS-1$
	}



	@Override
	public JMenu getDeviceMenu() {
		return null;
	}

	@Override
	public void refreshDeviceMenuItems(UDMenuSystem menuSystem) {
	}

	@Override
	public boolean onDeviceMenuAction(String menuCmd, UDMenuSystem menuSystem) {
		return false;
	}





	@Override
	public UDPropertyFactory getPropertyFactory(UDNode node) {
		return null;
	}
}
