/*
 * Defines the base for product modules, each identified by a fixed id given at construction.
 * Subclasses supply node descriptions, icons, labels, menus, views, property factories and trigger
 * catalog entries through the abstract methods. The remaining hooks do nothing or return false or
 * null unless overridden. A properties dialog manager may be attached after construction and read
 * back by callers.
 */
package com.telrenix.ui.driver;

import com.telrenix.common.properties.UDPropertyFactory;
import com.telrenix.device.model.UDControl;
import com.telrenix.device.model.UDNode;
import com.telrenix.resources.errormessages.LastError;
import com.telrenix.ui.UDMenuSystem;
import com.telrenix.ui.d2d.UDTriggerCatalog;
import com.telrenix.ui.d2d.UDTriggerCatalogEntry;
import com.telrenix.ui.tree.UDTreeNode;
import com.telrenix.ui.tree.UDTreeNodeBase;
import com.telrenix.ui.views.AbstractView;
import com.telrenix.upnp.UDProxyDevice;

import java.awt.Component;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.swing.ImageIcon;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;

/**
 * An interface to be extended/implemented by product module 
 *
 */
public abstract class UDProductDriver {
	/**
	 * Set once by the constructor and returned by getId.
	 */
	private final String id;
	/**
	 * Null until registerPropertiesDialogManager is called; a later registration replaces the
	 * earlier one.
	 */
	UDProductDriverPropertiesDialogManager propertiesDialogManager;
	
	public UDProductDriver(String id) {
		super();
		this.id = id;
	}
	public String getId() {
		return id;
	}
	public void registerPropertiesDialogManager(UDProductDriverPropertiesDialogManager propertiesDialogManager) {
		this.propertiesDialogManager = propertiesDialogManager;
	}
	public UDProductDriverPropertiesDialogManager getPropertiesDialogManager() {
		return propertiesDialogManager;
	}	
	
	public void onTriggersLoaded() {}
	
	public void onStopProductDriver() {}
	public void onNodeSupportedTypeInfoChanged(UDProxyDevice device, String info) {
		
	}
	/**
	 * Returning false leaves the error message as it is; an override returns true when it takes
	 * the error over.
	 */
	public boolean overrideErrorMessage(LastError.Error error) {
		return false;
	}	
	
	/**
	 * Return true if the current node type is supported by the product driver
	 */
	public abstract boolean isModuleSupported();
	public abstract void loadTriggerCatalog();
	
	public abstract JMenu getDeviceMenu();
	public abstract void refreshDeviceMenuItems(UDMenuSystem menuSystem);
	public abstract boolean onDeviceMenuAction(String command, UDMenuSystem menuSystem);
	
	public abstract void addAllViews(Hashtable<String, AbstractView> views, UDProxyDevice device);
	public abstract UDPropertyFactory getPropertyFactory(UDNode node);
	public abstract AbstractView getLocationView(UDNode node);
	public abstract String getReadableProductType(UDNode node);
	public abstract String getProductType(UDNode node);
	public abstract String getFormattedDeviceAddress(UDNode node);
	public abstract boolean isController(UDNode node);
	public abstract boolean isResponder(UDNode node);
	public abstract String getDeviceDescription(UDNode node);
	public abstract ImageIcon getNodeIcon(UDNode node, Component c);
	
	public void addNodeMenuItems(UDTreeNodeBase source, JPopupMenu popup, ActionListener al) {}
	public void addNodeOtherMenuItems(UDTreeNodeBase source, JPopupMenu popup, ActionListener al) {}
	/**
	 * The default false means this driver did not handle the command.
	 */
	public boolean onNodeMenuAction(String command, UDTreeNode source) { 
		return false; 
	}
	public void onDiscoveringNodes(UDProxyDevice device, String insteonAddr, Integer nodeCount) {} 
	public void onNodeDiscoveryStopped(UDProxyDevice proxyDevice, String string, Integer deviceCount) {}
	
	public abstract String getLabel(UDNode node, UDControl control, Object value);
	/**
	 * The default returns value.toString() whatever the property, so a null value throws
	 * NullPointerException unless a subclass overrides it.
	 */
	public String getLabel(UDNode node, String propertyName, Object value) {
		return value.toString();
	}
	public abstract String getStatus(UDNode node);

	public abstract UDTriggerCatalogEntry getCatalogEntry(UDNode controller);
	
	/**
	 * Callers get null from both defaults unless the driver overrides them.
	 */
	public UDTriggerCatalog getTriggerCatalog(UDNode controller) {
		return null;
	}
	
	public ArrayList<UDNode> getAssociatedDevices(UDNode node) {
		return null;
	}
	
}
