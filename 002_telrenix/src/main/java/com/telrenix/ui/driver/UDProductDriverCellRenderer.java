/*
 * Renders device tree rows by asking the product driver that owns each row's node for icons and
 * controller status. It then picks fonts and colors loaded from skin keys, each with a built-in
 * fallback. A row with no resolvable node, no driver, or a default family id is handed to the
 * wrapped renderer unchanged. Icons chosen for a row are stored on the tree node, so later renders
 * reuse them unless replaced. Group membership is read from the shared UDControlPoint.groups map.
 */
package com.telrenix.ui.driver;

import com.telrenix.common.ui.GUISystem;
import com.telrenix.common.ui.UD2Skin;
import com.telrenix.device.model.UDGroup;
import com.telrenix.device.model.UDNode;
import com.telrenix.ui.tree.DeviceLocationNode;
import com.telrenix.ui.tree.FolderNode;
import com.telrenix.ui.tree.GroupNode;
import com.telrenix.ui.tree.LocationConfigurationNode;
import com.telrenix.ui.tree.RootNode;
import com.telrenix.ui.tree.UDTreeNode;
import com.telrenix.upnp.UDControlPoint;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.util.Enumeration;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellRenderer;

public class UDProductDriverCellRenderer extends DefaultTreeCellRenderer {

	private Font rootNodeFont = UD2Skin.getFont("tree.font.rootnode", Font.decode("Sans Serif-BOLD-12"));
	private Font controllerFont = UD2Skin.getFont("tree.font.controller", Font.decode("Sans Serif-BOLD-12"));
	private Font responderFont = UD2Skin.getFont("tree.font.responder", Font.decode("Sans Serif-BOLD-12"));

	private Font groupControllerFont = UD2Skin.getFont("tree.font.groupcontroller", Font.decode("Sans Serif-BOLDITALIC-12"));
	private Font groupResponderFont = UD2Skin.getFont("tree.font.groupresponder", Font.decode("Sans Serif-BOLD-12"));
	
	private Font groupFont = UD2Skin.getFont("tree.font.group", Font.decode("Sans Serif-BOLD-12"));
	private Font folderFont = UD2Skin.getFont("tree.font.folder", Font.decode("Sans Serif-PLAIN-12"));

	private Color rootNodeColor = UD2Skin.getColor("tree.color.rootnode", GUISystem.ROOT_NODE_COLOR);
	
	private Color folderControllerColor = UD2Skin.getColor("tree.color.foldercontroller", CONTROLLER_COLOR);
	private Color controllerColor = UD2Skin.getColor("tree.color.controller", CONTROLLER_COLOR);
	private Color responderColor = UD2Skin.getColor("tree.color.responder", GUISystem.FOREGROUND_COLOR);

	private Color groupControllerColor = UD2Skin.getColor("tree.color.groupcontroller", CONTROLLER_IN_SCENE_COLOR);
	private Color groupResponderColor = UD2Skin.getColor("tree.color.groupresponder", GUISystem.FOREGROUND_COLOR);
	
	private Color groupColor = UD2Skin.getColor("tree.color.group", GUISystem.FOREGROUND_COLOR);
	private Color folderColor = UD2Skin.getColor("tree.color.folder", GUISystem.FOREGROUND_COLOR);

	private Color selectedColor = UD2Skin.getColor("tree.color.selected", GUISystem.CELL_SELECTED_COLOR);

	
	/**
	 * Static, so it is initialized before the instance fields that use it as a fallback color.
	 */
	public final static Color CONTROLLER_COLOR = new Color(250, 50, 200);
	public final static Color CONTROLLER_IN_SCENE_COLOR = Color.RED;
	private javax.swing.tree.TreeCellRenderer defaultRenderer;
	private UDProductDrivers productDrivers;
	/**
	 * Shared by all instances; each render sets it as the preferred size, so changing it resizes
	 * every row.
	 */
	public static Dimension cellDimension = new Dimension(200, 25);

	public UDProductDriverCellRenderer(javax.swing.tree.TreeCellRenderer defaultRenderer, UDProductDrivers productDrivers){
		this.defaultRenderer = defaultRenderer;
		this.productDrivers = productDrivers;
	}

	/**
	 * Builds the row in three passes over the same label: font by role, foreground by selection
	 * and role, then icon by enabled state and node type.
	 */
	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
		// Reset on every call because this one renderer object is reused for all rows.
		super.setBackgroundNonSelectionColor(GUISystem.BACKGROUND_COLOR);
		super.setPreferredSize(cellDimension);

		// DefaultTreeCellRenderer returns itself, so c is this renderer and the setters below
		// configure the returned row.
		Component c = super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
		
		((UDProductDriverCellRenderer)c).setBackground(GUISystem.BACKGROUND_COLOR);

		// Every tree value must be a UDTreeNode; other values throw ClassCastException.
		UDTreeNode guiNode = (UDTreeNode)value;
		UDNode node = null;
		// Resolves the model node: group rows are looked up in the shared groups map under its
		// lock, and other rows through their device. node stays null if the row has no device or
		// id.
		if (guiNode != null && guiNode.device != null && guiNode.id != null) {
			if (!(guiNode instanceof GroupNode)) {
				node = guiNode.device.getNode(guiNode.id);
			} else if (UDControlPoint.groups != null) {
				
				synchronized (UDControlPoint.groups) {
					node = UDControlPoint.groups.get(guiNode.id);
				}
			}
		}
		UDProductDriver module = productDrivers.getDriver(node); 
		// The wrapped renderer is used only when it was supplied; otherwise rows without a driver
		// continue below.
		if (defaultRenderer != null && ((module == null || node == null || node.isDefaultFamilyId()))) {
			return defaultRenderer.getTreeCellRendererComponent(tree, value, selected,
					expanded, leaf, row, hasFocus);
		}
		String text = null;
		// This local shadows the field; from here on it names the returned label c.
		JLabel defaultRenderer = (JLabel)c;
		boolean isGroupMaster = false;
		int groupControllerId = 0;
		// For a device row inside a non-root group, groupControllerId is 0 for the group master
		// and 1 for any other member. Outside a group it stays 0, so a non-zero value means a
		// non-master member.
		if (guiNode instanceof DeviceLocationNode) {
			UDTreeNode parentNode = (UDTreeNode) guiNode.getParent();
			if (parentNode instanceof GroupNode && !parentNode.isRoot) {
				UDGroup group = UDControlPoint.groups.get(parentNode.id);    		
				if (group != null) {
					isGroupMaster = group.isNodeMaster(guiNode.id, guiNode.device);
					groupControllerId = isGroupMaster ?  0: 1;
				}
			}
		}		
		// Group rows mark each child device that the driver reports as a controller; this code
		// only sets the flag to true and never clears it.
		if (guiNode instanceof GroupNode) {
		    defaultRenderer.setFont(guiNode.isRoot? rootNodeFont : groupFont);
			Enumeration en = guiNode.children();
			while (en.hasMoreElements()) { 
				UDTreeNode child = (UDTreeNode) en.nextElement();
				if (child instanceof DeviceLocationNode &&
						module.isController(child.device.getNode(child.id))) {
					((UDTreeNode)child).setController(true);
				}
			}
		} else if (guiNode instanceof DeviceLocationNode) {
			
			// Font precedence: group master, then non-master group member, then controller flag,
			// then plain responder.
			if (isGroupMaster) {
				defaultRenderer.setFont(this.groupControllerFont);
			} else if (groupControllerId != 0) {	
				defaultRenderer.setFont(this.groupResponderFont);
			} else if (guiNode.isController()) {
				defaultRenderer.setFont(this.controllerFont);
			} else {
				
				defaultRenderer.setFont(this.responderFont);
			}
		} else {
			defaultRenderer.setFont(this.folderFont);	
		}
		
		text = guiNode.toString();
		defaultRenderer.setText(text);

		// Color precedence: selection, root row, group master, then role. A controller device is
		// colored by its group parent: controllerColor under the root, folderControllerColor under
		// a folder, otherwise responderColor. Non-controllers use the foreground color.
		if (selected) {
			defaultRenderer.setForeground(this.selectedColor);
		} else if (guiNode.isRoot) {
			defaultRenderer.setForeground(this.rootNodeColor);
		} else if (isGroupMaster) {
			defaultRenderer.setForeground(this.groupControllerColor);
		} else {
			Color col = GUISystem.FOREGROUND_COLOR;
			if (guiNode instanceof DeviceLocationNode && module.isController(guiNode.device.getNode(guiNode.id))) {
				UDTreeNode parentGroup = guiNode.getGroupParent();
				col = this.responderColor;
				if (parentGroup != null) {
					if (parentGroup.isRoot) {
						col = this.controllerColor;
					} else if (parentGroup instanceof FolderNode) {
						col = this.folderControllerColor;
					}
				}
			}
			defaultRenderer.setForeground(hasFocus? this.selectedColor : col);
		}
		// The error and disable icons are shown without being stored on the node, so the node's
		// own icon comes back when it is enabled again.
		if (!guiNode.isEnabled()) {
			defaultRenderer.setIcon(GUISystem.errorIcon);
		} else if (!guiNode.isNodeEnabled()) {
			defaultRenderer.setIcon(GUISystem.disableIcon);
		} else {

			// A root row keeps any icon it already has.
			if (guiNode instanceof RootNode) {
				if (guiNode.getIcon() == null) guiNode.setIcon(GUISystem.rootIcon);
			} else if (guiNode instanceof DeviceLocationNode) { 
				// The driver's icon takes precedence. Without one, a controller gets the
				// controller icon, and any other node keeps its existing icon or falls back to the
				// plain node icon.
				ImageIcon icon = module.getNodeIcon(node, this);
				if (icon != null) {
					guiNode.setIcon(icon);
				} else {
					if (node != null && module.isController(node)) {
						guiNode.setIcon(GUISystem.controllerIcon);
					} 
					if (guiNode.getIcon() == null) guiNode.setIcon(GUISystem.nodeIcon);
				}
			} else if (guiNode instanceof LocationConfigurationNode) {
				guiNode.setIcon(GUISystem.nodeConfigIcon);
			} else if (guiNode instanceof GroupNode) {					
				if(guiNode.isRoot){
					guiNode.setIcon(GUISystem.isyIcon);
				}
				else{
					ImageIcon icon = module.getNodeIcon(node, this);
					if (icon != null) {
						guiNode.setIcon(icon);
					} else {
						guiNode.setIcon(GUISystem.groupIcon);
					}					
				}
			} 
			// With no stored icon, the label keeps the icon set by the default rendering pass.
			if(guiNode.getIcon() != null){
				defaultRenderer.setIcon(guiNode.getIcon());
			}

		}
		return c;
	}
}
