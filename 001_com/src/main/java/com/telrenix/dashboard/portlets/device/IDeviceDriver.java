/*
 * Declares what a device driver provides to the dashboard. One group of methods serves the UI:
 * they classify a node (displayable, thermostat, energy monitor, dimmable) and supply its panels,
 * help ids and error text. The other group acts on the device: adding, renaming and removing
 * nodes, scenes and folders, moving nodes between parents, and querying nodes. Many of these
 * operations report their outcome as a boolean.
 */
package com.telrenix.dashboard.portlets.device;

import com.telrenix.dashboard.widgets.tree.DbDeviceNode;
import com.telrenix.dashboard.widgets.tree.DbSceneNode;
import com.telrenix.device.model.UDNode;
import com.telrenix.ui.tree.UDTreeNodeBase;
import com.telrenix.upnp.UDProxyDevice;

public interface IDeviceDriver {

	/*	
		UI Related Interfaces
	 */
	public abstract boolean isDisplayable(UDNode node);
	public abstract boolean isThermostat(UDNode node);
	public abstract boolean isEnergyMonitor(UDNode node);
	public abstract DevicePanel getDevicePanel(UDNode node);
	public abstract DevicePanel getEnergyMonitorPanel(UDNode node);
	public abstract boolean isDimmable(UDNode node);
	public abstract void initializeSubUI();
	public abstract String getDriverErrorString(String driverErrorString);
	public abstract String getHelpId(int type);
	
	/*	
		UD Related Interfaces
	 */

	public abstract void setPrimaryNodes(UDProxyDevice proxyDevice);

	public abstract void setPrimaryNode(UDProxyDevice proxyDevice, UDNode node);

	public abstract void addDevice();

	public abstract void linkDevices();

	public abstract boolean addScene();

	public abstract boolean renameScene(String selectedSceneName,String newSceneName);

	public abstract boolean removeScene(String selectedSceneName);

	public abstract boolean removeFromScene(String selectedSceneName, String address);

	public abstract boolean addFolder();

	public abstract boolean renameFolder(String currentName,String newFolderName);

	public abstract boolean removeFolder(String currentName);

	public abstract boolean setParent(String address, int prevParentType, String prevParentAddr, int parentType);

	public abstract boolean queryAll();

	public abstract boolean queryNode(UDNode node);

	public abstract boolean setNodeEnabled(UDNode udNode);

	public abstract boolean removeNode(UDNode udNode);

	/**
	 * Overload of removeNode that identifies the node by its address string instead of by a
	 * UDNode.
	 */
	public abstract boolean removeNode(String address);

	public abstract boolean renameNode(UDNode udNode);

	public abstract boolean renameNode(String currentName,String newAddress);

	public abstract boolean validateMove(DbDeviceNode deviceNode,DbSceneNode sceneNode);

	/**
	 * Returns the dialog for a drag of nodes. NodeMovePopup subclasses implement isControllerOnly
	 * and isResponderOnly, which refresh uses to preset each dropped node's flag.
	 */
	public abstract NodeMovePopup getMoveDialog(DbDropNodesInfo draggedNodes);

	public abstract String getMoveNodeMessage(UDTreeNodeBase folderNode,char state,char status);

}
