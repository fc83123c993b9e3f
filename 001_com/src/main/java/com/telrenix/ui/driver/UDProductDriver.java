package com.telrenix.ui.driver;

import com.telrenix.common.properties.UDPropertyFactory;
import com.telrenix.device.model.UDControl;
import com.telrenix.device.model.UDNode;
import com.telrenix.resources.errormessages.LastError;
import com.telrenix.u7.U7Global;
import com.telrenix.ui.UDMenuSystem;
import com.telrenix.ui.UDNodeMenuOptions;
import com.telrenix.ui.tree.UDTreeNode;
import com.telrenix.ui.tree.UDTreeNodeBase;
import com.telrenix.upnp.UDProxyDevice;

import java.awt.Component;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;

/**
 * Base for product drivers; defaults below return null or false so the caller falls back to its
 * own behaviour unless a subclass overrides.
 */
public abstract class UDProductDriver
{
	/**
	 * Final, so a driver's id cannot change after construction.
	 */
	private final String id;

	UDProductDriverPropertiesDialogManager propertiesDialogManager;

	public UDProductDriver(String id)
	{
		this.id = id;
	}

	public String getId()
	{
		return this.id;
	}
	
	/**
	 * @param node
	 * @return true if node X-RAY can be supported for device
	 */
	public boolean supportsNodeXRay(UDNode node)
	{
		// By default every node may be shown in X-RAY, but none is forced to be (see
		// showNodeXRay).
		return true;
	}
	
	/**
	 * @param node
	 * @return true if node X-RAY must be shown for device
	 */
	public boolean showNodeXRay(UDNode node)
	{
		return false;
	}


	/**
	 * System initialization
	 */
	public void onInit(boolean isMobile)
	{

	}

	/**
	 * Empty by default; called after onInit for work that needs other drivers initialised.
	 */
	public void onFinalInit()
	{

	}
	
	/**
	 * Loads the static u7 profiles.
	 * @param u7
	 * @return true by default
	 */
	public boolean loadStaticU7Profiles(U7Global u7)
	{
		return true;
	}

	/**
	 * @return whether or not this driver supports module installation
	 */
	public abstract boolean isModuleSupported();

	/**
	 * @return: The driver can add menu to add absolutely anything 
	 */
	public abstract JMenu getDeviceMenu();

	/**
	 * The driver must refresh the items in the menu
	 */
	public abstract void refreshDeviceMenuItems(UDMenuSystem menuSystem);

	/**
	 * @param actionCommand
	 * A menu action command passed to the driver
	 * The driver must match the passed command to the productdriverid and then
	 * perform the action requested by the menu item.
	 * @return: The action was successfully handled.
	 * false, otherwise
	 */
	public abstract boolean onDeviceMenuAction(String actionCommand, UDMenuSystem menuSystem);
	
	/**
	 * Must return non null if the driver supports node properties
	 * @param node
	 */
	public abstract UDPropertyFactory getPropertyFactory(UDNode node);
	
	/**
	 * Must return the readable product type
	 * @param node
	 */
	public abstract String getReadableProductType(UDNode node);
	
	/**
	 * must return the product type
	 * @param node
	 */
	public abstract String getProductType(UDNode node);
	
	/**
	 * Return the formatted device address for this node
	 * @param node
	 */
	public abstract String getFormattedDeviceAddress(UDNode node);
	
	/**
	 * Return the description of this device
	 * @param node
	 */
	public abstract String getDeviceDescription(UDNode node);
	
	/**
	 * Driver can override this function to return an alternate ImageIcon
	 * for the passed in node
	 * if null is returned, the default node icon is used
	 * @param node
	 */
	public ImageIcon getNodeIcon(UDNode node, Component parent)
	{
		return null;
	}
	
	/**
	 * The driver can override this function to return the
	 * node controller status. Return null to use the default
	 * @param node
	 */
	public Boolean isController(UDNode node)
	{
		// Boxed Boolean so null can mean no opinion, distinct from false.
		return null;
	}
	
	/**
	 * The driver can override this function to return enabled/disabled states for the options
	 * if it returns null, the default menu is used.
	 * @param treeNode
	 */
	public UDNodeMenuOptions getNodeMenuOptions(UDTreeNodeBase treeNode)
	{
		return null;
	}
	
	/**
	 * Driver can add Menu Items to the node popup menu
	 * @param node
	 * @param popup
	 * @param listener
	 */
	public void addNodeMenuItems(UDTreeNodeBase node, JPopupMenu popup, ActionListener listener)
	{
		return;
	}
	
	/**
	 * Driver can add Menu Items to "Other" sub menu
	 * @param node
	 * @param popup
	 * @param listener
	 */
	public void addNodeOtherMenuItems(UDTreeNodeBase node, JPopupMenu popup, ActionListener listener)
	{
		return;
	}
	
	/**
	 * Driver can perform an action with this node.
	 * @param actionCommand
	 * @param treeNode
	 * @return: false if there is no match between passed actionCommand and driver id
	 */
	public boolean onNodeMenuAction(String actionCommand, UDTreeNode treeNode)
	{
		// Returning false tells the caller the command was not this driver's, so it can try
		// elsewhere.
		return false;
	}

	/**
	 * @param propertiesDialogManager
	 * This method gives the handle to the properties dialog managed
	 * by this driver.
	 */
	public void registerPropertiesDialogManager (UDProductDriverPropertiesDialogManager propertiesDialogManager)
	{
		// Only one manager is held; registering again replaces the previous one.
		this.propertiesDialogManager = propertiesDialogManager;
	}

	public UDProductDriverPropertiesDialogManager getPropertiesDialogManager()
	{
		return propertiesDialogManager;
	}
	
	public void onTriggersLoaded()
	{
		
	}
	
	public void onStopProductDriver()
	{
		
	}

	public void onDiscoveringNodes(UDProxyDevice device, String model, Integer totalNodesToDiscover)
	{
		
	}
	
	public void onNodeDiscoveryStopped(UDProxyDevice device, String model, Integer totalNodesToDiscover)
	{
		
	}
	
	/**
	 * Driver can override the handling of the passed error.
	 * false must be returned to allow default handling of the error.
	 * 
	 * @param errObj
	 * @return: true if driver handled the error message. Otherwise, false
	 */
	public boolean overrideErrorMessage(LastError.Error errObj)
	{
		// Returning true suppresses the default error handling, so only do it when the driver has
		// shown the error itself.
		return false;
	}
	
	/**
	 * If the control/action has h/m/s or h/ms/days_of_week etc the method must be overriden to return
	 * human readable value
	 * @param device
	 * @param control
	 * @param value
	 */
	public String getLabel(UDNode device, UDControl control, Object value)
	{
		// Null means no custom label, so the caller formats the value itself.
		return null;
	}
	
	/**
	 * @param device
	 * @return device status in a human readable form
	 */
	public abstract String getStatus(UDNode device);
	
	public void onNodeSupportedTypeInfoChanged( UDProxyDevice proxyDevice, String nodeId)
	{
		
	}
	/**
	 * Driver can get the list associated devices like secondary controller etc.
	 * @param node
	 */
	public ArrayList<UDNode> getAssociatedDevices(UDNode node)
	{
		// Null, not an empty list, is returned when the driver has no associated devices.
		return null;
	}

}
