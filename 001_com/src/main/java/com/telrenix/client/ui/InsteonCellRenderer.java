/*
 * Draws each device-tree row, choosing font, text colour and icon from the node's type, its
 * parent, and the selection and focus state. Painting also changes the node: devices found to be
 * Insteon controllers are flagged, master controllers in a group get the scenes view attached, and
 * any icon returned by the client is stored on the node. The stored flags are read back later in
 * the same call, so the font block must run before the colour block.
 */
package com.telrenix.client.ui;

import com.torriren.insteon.client.InsteonOps;
import com.telrenix.common.ui.GUISystem;
import com.telrenix.device.model.UDDebugLevel;
import com.telrenix.device.model.UDGroup;
import com.telrenix.ui.UPnPClientApplet;
import com.telrenix.ui.tree.DeviceLocationNode;
import com.telrenix.ui.tree.FolderNode;
import com.telrenix.ui.tree.GroupNode;
import com.telrenix.ui.tree.LocationConfigurationNode;
import com.telrenix.ui.tree.UDTreeNode;
import com.telrenix.ui.views.AbstractView;
import com.telrenix.upnp.UDControlPoint;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

public class InsteonCellRenderer extends DefaultTreeCellRenderer {
	
	
	private static final long serialVersionUID = -1084858489256439812L;

	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
			boolean leaf, int row, boolean hasFocus)
	{
		// Set before delegating so the default rendering of this row uses the application
		// background when unselected.
		super.setBackgroundNonSelectionColor(GUISystem.BACKGROUND_COLOR);
		// Lets the default renderer set its text, icon and colours first; everything below
		// overrides them.
		super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);

		UDTreeNode node = (UDTreeNode)value;
		Icon icon = null;
		// Becomes true only for a device whose parent is a non-root group that the shared group
		// table marks it master of; it drives both font and colour.
		boolean isMsterController = false;

		if (node instanceof GroupNode) {
			this.setFont(GUISystem.UD_FONT);
		} 

		else if (node instanceof FolderNode) {
			this.setFont(GUISystem.UD_FONT);
		}
		
		else {
			if (node instanceof DeviceLocationNode) {
				UDTreeNode parent = (UDTreeNode) node.getParent();				
				if(parent instanceof GroupNode && !parent.isRoot) {
					UDGroup group = UDControlPoint.groups.get(parent.id);
					// With no group entry for the parent's id, the flag stays false and the device
					// gets the plain font.
					if (group != null) isMsterController = group.isNodeMaster(node.id, node.device);
					this.setFont(isMsterController ? InsteonGUI.INSTEON_MASTER_CONTROLLER_FONT : GUISystem.UD_FONT);					
				} else {
					this.setFont(GUISystem.UD_FONT);
				}
				// The controller flag is only ever set here, never cleared, and is read by the
				// colour branch below.
				if(InsteonOps.isInsteonController(node.device.getNode(node.id))) {
					node.setController(true);
				}
			} else {
				this.setFont(GUISystem.UD_FONT_DELICATE);
			}
		}
		this.setText(node.toString());

		
		// Precedence: selection wins, then root or group nodes, then master controllers, then
		// devices by controller placement.
		if(selected) {
			this.setForeground(GUISystem.CELL_SELECTED_COLOR);
		} else if (node.isRoot || node instanceof GroupNode) { 
			this.setForeground(GUISystem.ROOT_NODE_COLOR);
		} else 
		if(isMsterController) {
			this.setForeground(InsteonGUI.CONTROLLER_IN_SCENE_COLOR);
			node.setView(UPnPClientApplet.client.getScenesView(null));
		} else if(node instanceof DeviceLocationNode) {
			if(node.isController()) {
				// A controller directly under a folder or another device, or whose group parent is
				// root, gets the controller colour; focus swaps it to the even-row colour.
				if((node.getParent() instanceof FolderNode) || (node.getParent() instanceof DeviceLocationNode)) {
					this.setForeground(hasFocus ? GUISystem.EVEN_ROW_COLOR : InsteonGUI.CONTROLLER_COLOR);
				} else {
					UDTreeNode groupParent = node.getGroupParent();
					if(groupParent!=null && groupParent.isRoot) {
						this.setForeground(hasFocus ? GUISystem.EVEN_ROW_COLOR : InsteonGUI.CONTROLLER_COLOR);
					} else {
						this.setForeground(hasFocus ? GUISystem.EVEN_ROW_COLOR : GUISystem.FOREGROUND_COLOR);
					}
				}
			} else {
				this.setForeground(hasFocus ? GUISystem.EVEN_ROW_COLOR : GUISystem.FOREGROUND_COLOR);
			}
		} else {
			this.setForeground(hasFocus ? GUISystem.EVEN_ROW_COLOR : GUISystem.FOREGROUND_COLOR);		
		}
			

		if (node instanceof FolderNode) {
			if (GUISystem.isMac()) {
				icon = expanded ? this.getOpenIcon() : this.getClosedIcon();
			} else {
				icon = expanded ?
						GUISystem.triggerFolderOpenIcon :
							this.getClosedIcon();

			}
		} 

		
		else if (node instanceof LocationConfigurationNode) {
			icon = GUISystem.nodeConfigIcon;
		}

		
		if (node instanceof GroupNode && isMsterController) {
			AbstractView view = node.getView();
			if ((view != null) && (view instanceof InsteonGroupScenesView)) {
				icon = InsteonGUI.getSceneIcon(this);
			}
		}
		if (UDDebugLevel.debug_CellRenderer) System.out.println("InsteonCellRenderer.getNodeIcon("+node.id+")");
		Icon icon0 = null;	
		// The icon chosen above may be null; when the client also returns null, the icon left by
		// the default renderer stays.
		icon0 = UPnPClientApplet.client.getNodeIcon(icon, node);			
		if(icon0 != null) {
			node.setIcon(icon0);
			this.setIcon(node.getIcon());
		}
		return this;
	}

}
