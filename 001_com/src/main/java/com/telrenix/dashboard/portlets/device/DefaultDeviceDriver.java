/*
 * Implements IDeviceDriver for the dashboard against UDControlPoint.firstDevice, which is looked
 * up again on every call. Every operation that needs the device returns false when there is none;
 * the && stops before any request is sent. Insteon helpers decide which nodes are dimmable and
 * which are thermostats. Remove and rename first ask the user, then send scenes through the group
 * calls and other nodes through the node calls. The remaining hooks do nothing or return false or
 * null.
 */
package com.telrenix.dashboard.portlets.device;

import com.telrenix.dashboard.resources.DbNLS;
import com.telrenix.dashboard.ui.DbUI;
import com.telrenix.dashboard.widgets.InputPopup;
import com.telrenix.dashboard.widgets.MessagePopup;
import com.telrenix.dashboard.widgets.tree.DbDeviceNode;
import com.telrenix.dashboard.widgets.tree.DbSceneNode;
import com.telrenix.device.model.UDGroup;
import com.telrenix.device.model.UDNode;
import com.torriren.insteon.client.InsteonOps;
import com.telrenix.ui.tree.UDTreeNodeBase;
import com.telrenix.upnp.UDControlPoint;
import com.telrenix.upnp.UDProxyDevice;

/**
 * The device driver of the dashboard's device portlets: which nodes they show, the panel of each,
 * and the node operations of the panel menus, sent to the controller. Adding and linking devices,
 * scenes and folders and moving nodes are done in the main window: those return false here.
 */
public class DefaultDeviceDriver implements IDeviceDriver {

	/**
	 * Looked up on every call rather than cached, so a device that appears after startup is used.
	 */
	private UDProxyDevice device() {
		return UDControlPoint.firstDevice;
	}

	public boolean isDisplayable(UDNode node) {
		// A node needs a name. A root node is shown only when it is a group; for example, a root
		// node that is not a group is hidden.
		return node != null && node.name != null && (node instanceof UDGroup || !node.isRootNode());
	}

	public boolean isThermostat(UDNode node) {
		return InsteonOps.isClimateControlDevice(node);
	}

	public boolean isEnergyMonitor(UDNode node) {
		return false;
	}

	public DevicePanel getDevicePanel(UDNode node) {
		// A new panel is built on each call, owned by the dashboard window and with its settings
		// shown.
		return new DefaultDevicePanel(DbUI.getWindow(), node, true);
	}

	public DevicePanel getEnergyMonitorPanel(UDNode node) {
		return null;
	}

	public boolean isDimmable(UDNode node) {
		return InsteonOps.isDimmable(node);
	}

	public void initializeSubUI() {
	}

	public String getDriverErrorString(String driverErrorString) {
		return driverErrorString;
	}

	public String getHelpId(int type) {
		return null;
	}

	public void setPrimaryNodes(UDProxyDevice proxyDevice) {
	}

	public void setPrimaryNode(UDProxyDevice proxyDevice, UDNode node) {
	}

	public void addDevice() {
	}

	public void linkDevices() {
	}

	public boolean addScene() {
		return false;
	}

	public boolean renameScene(String selectedSceneName, String newSceneName) {
		return device() != null && device().renameGroup(selectedSceneName, newSceneName);
	}

	public boolean removeScene(String selectedSceneName) {
		return device() != null && device().removeGroup(selectedSceneName);
	}

	public boolean removeFromScene(String selectedSceneName, String address) {
		return false;
	}

	public boolean addFolder() {
		return false;
	}

	public boolean renameFolder(String currentName, String newFolderName) {
		return device() != null && device().renameFolder(currentName, newFolderName);
	}

	public boolean removeFolder(String currentName) {
		return device() != null && device().removeFolder(currentName);
	}

	public boolean setParent(String address, int prevParentType, String prevParentAddr, int parentType) {
		return false;
	}

	public boolean queryAll() {
		return device() != null && device().queryAll();
	}

	public boolean queryNode(UDNode node) {
		// Only this node's address is queried; the false flag is passed on unchanged.
		return device() != null && device().queryAll(node.address, false);
	}

	/**
	 * Enables a disabled node and disables an enabled one.
	 */
	public boolean setNodeEnabled(UDNode udNode) {
		// The current flag is inverted before it is sent; for example, an enabled node (isEnabled
		// true) is sent false.
		return device() != null && device().setNodeEnabled(udNode.address, !udNode.isEnabled);
	}

	public boolean removeNode(UDNode udNode) {
		// If the user declines the confirmation, false is returned and nothing is sent; a group is
		// removed as a scene by its address.
		if (!MessagePopup.showRemoveConfirm(DbUI.getWindow(), udNode.name)) return false;
		if (udNode instanceof UDGroup) return removeScene(udNode.address);
		return removeNode(udNode.address);
	}

	public boolean removeNode(String address) {
		return device() != null && device().removeNode(address);
	}

	public boolean renameNode(UDNode udNode) {
		InputPopup dialog = new InputPopup(DbUI.getWindow(), DbNLS.getString("TITLE"), 101, 1);
		dialog.setInputValue(udNode.name);
		dialog.setModal(true);
		dialog.showAtCenter(0, 0);
		// Cancelling, or entering a null or empty name, returns false and sends nothing. A group
		// is renamed as a scene, with its address as the current name.
		if (!dialog.isOk() || dialog.getInputValue() == null || dialog.getInputValue().equals("")) return false;
		if (udNode instanceof UDGroup) return renameScene(udNode.address, dialog.getInputValue());
		return renameNode(udNode.address, dialog.getInputValue());
	}

	/**
	 * renameNode(UDNode) calls this with the node's address first and the new name second.
	 */
	public boolean renameNode(String currentName, String newAddress) {
		return device() != null && device().renameNode(currentName, newAddress);
	}

	public boolean validateMove(DbDeviceNode deviceNode, DbSceneNode sceneNode) {
		return false;
	}

	public NodeMovePopup getMoveDialog(DbDropNodesInfo draggedNodes) {
		return null;
	}

	public String getMoveNodeMessage(UDTreeNodeBase folderNode, char state, char status) {
		return null;
	}
}
