/*
 * Links a floor-plan scene to the device model and the device tree, in both directions. Model
 * callbacks become widget changes: renames, removals and new value labels. Tree selections become
 * location or widget selections on the scene, and widget or location selections on the scene
 * select tree nodes. While it pushes a selection into the tree, the scene takes itself off the
 * tree listeners and adds itself back afterwards, so it does not get its own selection back
 * through nodeSelected. Value labels are pushed only after setControlFilters has supplied a table,
 * and many model callbacks do nothing.
 */
package com.telrenix.ui.floorplan;

import com.nanoxml.XMLElement;
import com.telrenix.common.properties.UDProperty;
import com.telrenix.device.model.IModelChangeListener;
import com.telrenix.device.model.UDControl;
import com.telrenix.device.model.UDFolder;
import com.telrenix.device.model.UDGroup;
import com.telrenix.device.model.UDNode;
import com.telrenix.floorplan.UDAbstractFloorPlanScene;
import com.telrenix.ui.ITreeListener;
import com.telrenix.ui.UPnPClientApplet;
import com.telrenix.ui.tree.DeviceLocationNode;
import com.telrenix.ui.tree.GroupNode;
import com.telrenix.ui.tree.UDTreeNode;
import com.telrenix.upnp.UDControlPoint;
import com.telrenix.upnp.UDProxyDevice;

import java.awt.Image;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.ImageIcon;

import org.netbeans.api.visual.action.WidgetAction;

public class UDFloorPlanScene extends UDAbstractFloorPlanScene
implements IModelChangeListener, ITreeListener {

	/*
	 * controls whose value changes are shown on the widgets
	 */
	private Hashtable<String, UDControl> controlFilters = null;

	/**
	 * Each device in the control point's table appends its own floor plan to the one shared
	 * buffer, in the table's enumeration order.
	 */
	public void saveToDevice(StringBuffer xmlBuf) {
		Enumeration<UDProxyDevice> en = UDControlPoint.devices.elements();
		while (en.hasMoreElements()) {
			UDProxyDevice device = en.nextElement();
			device.saveFloorPlan(xmlBuf);
		}
	}
	
	public UDFloorPlanScene() {
		super();
	}
	
	/* Selects the tree node for a widget. isMaster true searches under the group where the node is master, otherwise under the given group or the device root.*/
	public synchronized void widgetSelected(String uuid, String id, String groupAddress, boolean isMaster) {
		UDTreeNode searchNode = null;
		UDTreeNode rootNode = null;
		
		// For a master node, the search covers the tree node of the group the node masters on that
		// device. It falls back to the device root when the node masters no group, or when that
		// group has no tree node.
		if (isMaster) {
			UDGroup g = UDControlPoint.getGroupWhereNodeIsMaster(id, UDControlPoint.devices.get(uuid));
			if (g == null ) {
				rootNode = UPnPClientApplet.tree.getRootDeviceNode(UDControlPoint.devices.get(uuid));
			} else {
				rootNode = (UDTreeNode) UPnPClientApplet.tree.getGroupNodes().get(g.address);
				if (rootNode == null) {
					rootNode = UPnPClientApplet.tree.getRootDeviceNode(UDControlPoint.devices.get(uuid));
				} 
			}
		} else {
			// A group address that has no tree node leaves rootNode null, and the method returns
			// just below without selecting anything.
			if (groupAddress == null) {
				rootNode = UPnPClientApplet.tree.getRootDeviceNode(UDControlPoint.devices.get(uuid));
			} else {
				rootNode = (UDTreeNode) UPnPClientApplet.tree.getGroupNodes().get(groupAddress);
			}
		}
		
		if (rootNode == null) return;
		
		// Only the direct children of rootNode are searched. A match needs both the node id and
		// the device uuid, because the same id can occur on different devices.
		Enumeration<?> en = rootNode.children();
		while (en.hasMoreElements()) {
			UDTreeNode node = (UDTreeNode) en.nextElement();
			if (node.id.equals(id) && node.device.uuid.equals(uuid)) {
				searchNode = node;
				break;
			}
		}
	
		if (searchNode == null) return;
		// Detached so that the tree selection below does not come back into nodeSelected and
		// select widgets a second time.
		UPnPClientApplet.client.removeUDTreeListener(this);
		
		UPnPClientApplet.tree.selectNode(searchNode);
		
		// Selecting a controller inside a group also selects the widgets of every other child of
		// that group. For example, a group with controller A and members B and C: clicking A
		// selects A in the tree and the widgets of B and C. At the device root, no extra widgets
		// are selected.
		if (searchNode.isController() && !rootNode.isRoot) {
			en = rootNode.children();
			while (en.hasMoreElements()) {
				UDTreeNode node = (UDTreeNode) en.nextElement();
				if (node == searchNode)  continue;
				selectWidget(node.id, node.device.uuid, true);
			}
		}
		
		UPnPClientApplet.client.addUDTreeListener(this);

	}
	
	/**
	 * An id with no group node in the tree is ignored. Otherwise the group node is selected with
	 * this scene detached, as in widgetSelected.
	 */
	public synchronized void locationSelected(String id) {
		UDTreeNode selected = null;
		selected = (UDTreeNode) UPnPClientApplet.tree.getGroupNodes().get(id);
		if (selected != null) {
			UPnPClientApplet.client.removeUDTreeListener(this);
			UPnPClientApplet.tree.selectNode(selected);
			UPnPClientApplet.client.addUDTreeListener(this);
		}
	}
	

	
	@Override
	public void libraryClosed() {
		// Detaches from both the model and the tree, so a closed scene gets no further callbacks.
		UDControlPoint.getInstance().removeUDModelChangeListener(this);
		UPnPClientApplet.client.removeUDTreeListener(this);
	}

	/*
	 * UD Model Listener
	 */
	

	/* ignore these */
	public void onDiscoveringNodes(UDProxyDevice device) {}
	public void onInternetAccessUpdated(UDProxyDevice device, String url, String path) {}
	public void onNewDevice(UDProxyDevice device) {}
	public void onNewGroup(UDProxyDevice device, UDGroup location) {}
	public void onNewNode(UDProxyDevice device, UDNode node) {}
	public void onNodeDiscoveryStopped(UDProxyDevice device) {}
	public void onNodeDeviceIdChanged(UDProxyDevice device, UDNode node) {}
	public void onNodeError(UDProxyDevice device, UDNode node) {}
	public void onNodeErrorCleared(UDProxyDevice device, UDNode node) {}
	public void onNodeMoved(UDProxyDevice device, UDNode node, UDGroup location, char toOrFrom) {}
	public void onNodeToGroupRoleChanged(UDProxyDevice device, UDNode node, UDGroup group, char role) {}
	public void onDeviceOffLine(UDProxyDevice device) {}
	public void onDeviceOnLine(UDProxyDevice device) {}


	/**
	 * A removed group is handled as a removed location with the same id.
	 */
	public void onGroupRemoved(UDProxyDevice device, String id) {
		locationRemoved (id);
	}
	public void onNetworkRenamed(UDProxyDevice device, String newName) {	
		sceneRenamed(newName);
	}

	/**
	 * @param controlFilters the controlFilters to set
	 */
	public void setControlFilters(Hashtable<String, UDControl> controlFilters) {
		this.controlFilters = controlFilters;
	}

	/**
	 * @return the controlFilters
	 */
	public Hashtable<String, UDControl> getControlFilters() {
		return controlFilters;
	}

	/**
	 * Returns null when the tree has no node for this device and address, or when the node has no
	 * icon. The icon is cast to ImageIcon to get its image.
	 */
	public Image getImageForNode(String uuid, String nodeAddress) {
		UDTreeNode node = UPnPClientApplet.tree.getDeviceLocationNode(uuid, nodeAddress);
		if (node != null && node.getIcon() != null) {
			return ((ImageIcon) node.getIcon()).getImage();
		}
		return null;
	}
	
	@Override
	public void onModelChanged(UDProxyDevice device, UDControl control, Object value, UDNode  node) {
		// Without a filter table, no value change reaches any widget.
		if (null == controlFilters) return;
		// Only controls named in the filters, with a non-null value, update a widget. The label
		// comes from the control's first widget; before any view made one, it is the value itself.
		if (control != null && (controlFilters.get(control.name) != null) && value != null) {
			String label = control.getFirstWidget() == null ? value.toString()
					: control.getFirstWidget().getLabelForValue(value, node, (short) 0);
			// The widget is found by device uuid and node address.
			valuesChanged(device.uuid, node.address, label);
		}
	}
	
	@Override
	public void nodeSelected(UDTreeNode node) {
		// Without floor-plan support in the client, tree selections leave the scene untouched.
		if (UPnPClientApplet.client.supportsFloorPlan() == false) return;
		// Group nodes select a location and device-location nodes select a widget. Any other kind
		// of tree node is ignored.
		if (node instanceof GroupNode) {
			selectLocation(node.id);
		} else if (node instanceof DeviceLocationNode) {
			selectWidget (node.id, node.device.uuid, false);
		}
	}	

	@Override
	public void onSystemStatus(UDProxyDevice device, String reason) {}

	@Override
	public void onNewFolder(UDProxyDevice device, UDFolder folder) {}
	
	@Override
	public void onNodeRemoved(UDProxyDevice device, String id) {
		nodeWidgetRemoved (device.uuid, id);
	}
	
	@Override
	public void onNodeRemovedFromGroup(UDProxyDevice device, UDNode node, UDGroup group) {
		// Removes the node's widget only from the location with the group's address, not from the
		// whole scene.
		nodeWidgetRemovedFromLocation (device.uuid, node.address, group.address);
	}
	
	@Override
	public void onGroupRenamed(UDProxyDevice device, UDGroup group) {
		locationRenamed(group.address, group.name);
	}
	
	@Override
	public void onNodeRenamed(UDProxyDevice device, UDNode node) {
		nodeWidgetRenamed(device.uuid, node.address, node.name);

	}
	public WidgetAction getDnDAction(UDAbstractFloorPlanScene scene) {
		// The action is bound to this scene, whatever scene is passed in.
		return new UDDnDAction(this);
	}
	

	@Override
	public void onNodeEnabled(UDProxyDevice device, UDNode node, boolean enabled) {
	}
	
	@Override
	public void onNodeParentChanged(UDProxyDevice device, UDNode node,
			UDNode parent) {}
	
	@Override
	public void onNodeHasPendingDeviceWrites(UDProxyDevice device, UDNode node,
			boolean pending) {}
	@Override
	public void onNodeIsWritingToDevice(UDProxyDevice device, UDNode node,
			boolean pending) {
		
	}
	
	@Override
	public void onNodePowerInfoChanged(UDProxyDevice device, UDNode node) {}
	
	@Override
	public void onNodeRevised(UDProxyDevice device, UDNode node) {}
	
	@Override
	public void onNodeDevicePropertiesRefreshed(UDProxyDevice device,
			UDNode node) {}
	
	@Override
	public void onNodeDevicePropertiesRefreshedComplete(UDProxyDevice device) {}

	@Override
	public void onNodeDevicePropertyChanged(UDProxyDevice device, UDNode node,
			UDProperty<?> property) {}

	@Override
	public void onNodeSupportedTypeInfoChanged(UDProxyDevice device, String typeId) {
		
	}
	
	/* statuses */
	
	@Override
	public void onTriggerStatus(UDProxyDevice device, String status, XMLElement trigger) {}

	@Override
	public void onProgress(UDProxyDevice device, String source, XMLElement progress) {}

	@Override
	public void onDeviceSpecific(UDProxyDevice device, String status, String txt,
			XMLElement deviceSpecific) {}

	@Override
	public void onSystemConfigChanged(UDProxyDevice device, String reason,
			XMLElement config) {}
	
	public void onSchedulesUpdated(UDProxyDevice dev) {}
	
	@Override
	public void onFolderRemoved(UDProxyDevice device, String address) {}

	@Override
	public void onFolderRenamed(UDProxyDevice device, UDFolder log) {}
	
	@Override
	public void onLinkerEvent(UDProxyDevice device, String event, XMLElement linkerInfo) {}
}
