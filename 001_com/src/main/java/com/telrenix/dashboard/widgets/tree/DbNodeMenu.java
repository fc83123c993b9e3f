/*
 * Builds the right-click menu for a dashboard tree node, choosing items, tooltips and action
 * commands from the node's class and its parent's class. Every node gets rename and remove.
 * Devices and scenes also get query and properties. Devices additionally get enable or disable,
 * based on the device model's state for that node.
 */
package com.telrenix.dashboard.widgets.tree;

import com.telrenix.dashboard.resources.DbNLS;
import com.telrenix.dashboard.widgets.UDPopupMenu;
import com.telrenix.device.model.UDNode;
import com.telrenix.ui.tree.UDTreeNodeBase;
import com.telrenix.upnp.UDControlPoint;
import com.telrenix.upnp.UDProxyDevice;

import javax.swing.JMenuItem;

public class DbNodeMenu extends UDPopupMenu {
	private JMenuItem remove = null;
	private JMenuItem rename = null;
	private JMenuItem query = null;
	private JMenuItem disable = null;
	private JMenuItem properties = null;
	private UDTreeNodeBase node;

	public DbNodeMenu(UDTreeNodeBase node) {
		super();
		this.node = node;
		
		rename = super.addItem(DbNLS.getString("RENAME"), DbNLS.getString(""), "edit");
		rename.setActionCommand("RENAME");	
		setRenameTT();
		
		remove = super.addItem(DbNLS.getString("REMOVE"), DbNLS.getString(" "), "removeAll");
		// Parent checks come first, so a device or scene inside a folder or scene gets the
		// remove-from-container command rather than plain REMOVE. A node that matches no branch
		// gets no tooltip or command here.
		if (this.node.getParent() instanceof DbFolderNode) {
			remove.setToolTipText(DbNLS.getString("REMOVE_FROM_FOLDER_TT"));
			remove.setActionCommand("REMOVE_FROM_FOLDER");
		} else if (this.node.getParent() instanceof DbSceneNode) {
			remove.setToolTipText(DbNLS.getString("REMOVE_FROM_SCENE_TT"));
			remove.setActionCommand("REMOVE_FROM_SCENE");
		} else if (this.node instanceof DbFolderNode) {
			remove.setToolTipText(DbNLS.getString("REMOVE_FOLDER_TT"));
			remove.setActionCommand("REMOVE");
		} else if (this.node instanceof DbSceneNode) {
			remove.setToolTipText(DbNLS.getString("REMOVE_SCENE_TT"));
			remove.setActionCommand("REMOVE");
		} else if (this.node instanceof DbDeviceNode) {
			remove.setToolTipText(DbNLS.getString("REMOVE_DEVICE_TT"));
			remove.setActionCommand("REMOVE");
		}
		// The root still has the item built, only hidden, so remove is never null.
		if (this.node instanceof DbRootNode) {
			remove.setVisible(false);
		}
		
		if(this.node instanceof DbDeviceNode || this.node instanceof DbSceneNode) {
			super.addSeparator();
			query = super.addItem(DbNLS.getString("QUERY"), DbNLS.getString("PORTLET_QUERY"), "query");
			query.setActionCommand("QUERY");
			
			if(!(this.node instanceof DbSceneNode)) {
				// The enable or disable state is looked up by the node's id in the first device's
				// model. If either is missing, the constructor returns early, and the later
				// separator and properties item are not added.
				UDProxyDevice dev = UDControlPoint.firstDevice;
				if(dev == null)
					return;
				UDNode n = dev.getNode(this.node.id);
				if (n == null)
					return;
				
				if (n.isEnabled)
					disable = super.addItem(DbNLS.getString("DISABLE"), DbNLS.getString("DISABLE_TT"), "disable");
				else
					disable = super.addItem(DbNLS.getString("ENABLE"), DbNLS.getString("ENABLE_DEV_TT"), "enable");
				// Enable and disable share the DISABLE command, so the command alone does not tell
				// which one was shown.
				disable.setActionCommand("DISABLE");
			}
			
			super.addSeparator();
			// A device under a scene gets the scene properties entry and other devices get device
			// properties; scenes always get scene properties.
			if(this.node instanceof DbDeviceNode) {
				if(this.node.getParent() instanceof DbSceneNode) {
					properties = super.addItem(DbNLS.getString("SCENE_PROP_MENU"), DbNLS.getString("SCENE_PROP_MENU_TT"), "settingsSmall");
				} else
					properties = super.addItem(DbNLS.getString("DEV_PROP_MENU"), DbNLS.getString("DEV_PROP_MENU_TT"), "settingsSmall");
			} else
				properties = super.addItem(DbNLS.getString("SCENE_PROP_MENU"), DbNLS.getString("SCENE_PROP_MENU_TT"), "settingsSmall");
			properties.setActionCommand("PROPERTIES");
		}
	}

	/**
	 * The root and other node types get no rename tooltip.
	 */
	private void setRenameTT() {
		if(node instanceof DbFolderNode)
			rename.setToolTipText(DbNLS.getString("RENAME_FOLDER_TT"));
		else if(node instanceof DbSceneNode)
			rename.setToolTipText(DbNLS.getString("RENAME_SCENE_TT"));
		else if(node instanceof DbDeviceNode)
			rename.setToolTipText(DbNLS.getString("RENAME_DEVICE_TT"));
	}
	


}
