/*
 * Draws each device tree row with a font, colour and icon chosen from the node type, the node's
 * parent and its controller role. The renderer returned by the superclass is this same object, so
 * it is cast back and used as the JLabel. While drawing it also changes the tree nodes: it marks
 * Insteon controllers, gives a scene view to controllers in a group, and stores icons on nodes, so
 * later paints reuse them. All rows share the static 200x25 size.
 */
package com.telrenix.client.ui;

import com.torriren.insteon.client.InsteonOps;
import com.telrenix.common.ui.GUISystem;
import com.telrenix.device.model.UDGroup;
import com.telrenix.device.model.UDNode;
import com.telrenix.ui.UPnPClientApplet;
import com.telrenix.ui.tree.DeviceLocationNode;
import com.telrenix.ui.tree.FolderNode;
import com.telrenix.ui.tree.GroupNode;
import com.telrenix.ui.tree.LocationConfigurationNode;
import com.telrenix.ui.tree.RootNode;
import com.telrenix.ui.tree.UDTreeNode;
import com.telrenix.ui.views.AbstractView;
import com.telrenix.upnp.UDControlPoint;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

public class InsteonCellRenderer  extends DefaultTreeCellRenderer {
	private static final long serialVersionUID = -1084858489256439812L;
	public InsteonCellRenderer()  {
	}

	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel,
			boolean expanded, boolean leaf, int row, boolean hasFocus) {
		super.setBackgroundNonSelectionColor(GUISystem.BACKGROUND_COLOR);

		super.setPreferredSize(cellDimension);

		// The superclass returns this renderer itself, so the cast is always to this class.
		Component r=super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
		((InsteonCellRenderer) r).setBackground(GUISystem.BACKGROUND_COLOR);

		UDTreeNode  node = (UDTreeNode) value;
		JLabel l=(JLabel) r;
		boolean controller=false;

		if (node instanceof GroupNode || node instanceof FolderNode)  {
			l.setFont(GUISystem.UD_FONT);
		} else if (node instanceof DeviceLocationNode) {
			// Only a device under a non-root group can be a controller here, as the group decides
			// whether the device is its master; such a device gets the master font.
			UDTreeNode parentNode = (UDTreeNode) node.getParent();
			if (parentNode instanceof GroupNode) {
				if (!parentNode.isRoot) {
					UDGroup  group = UDControlPoint.groups.get(parentNode.id);
					if (group!=null) {
						controller = group.isNodeMaster(node.id, node.device);
					}
					l.setFont(controller ?
							InsteonGUI.INSTEON_MASTER_CONTROLLER_FONT:
								GUISystem.UD_FONT);
				}
			}

			// Flags any Insteon controller on the node, whatever its parent, which later picks the
			// controller colour.
			UDNode deviceNode = node.device.getNode(node.id);
			if (InsteonOps.isInsteonController(deviceNode)) {
				// we want to highlight the possible controllers
				node.setController(true);
			}
		} else 	{
			l.setFont(GUISystem.UD_FONT_DELICATE);
		}
		l.setText(node.toString());

		// Colour checks go in this order: selection first, then root or group rows, then a master
		// in a group, which also gets the scenes view, then device rows by controller flag and
		// parent.
		if (sel)
			l.setForeground(GUISystem.CELL_SELECTED_COLOR);
		else if (node.isRoot || node instanceof GroupNode)
			l.setForeground(GUISystem.ROOT_NODE_COLOR);
		else if (controller) {
			l.setForeground(InsteonGUI.CONTROLLER_IN_SCENE_COLOR);
			node.setView(UPnPClientApplet.client.getScenesView(null));
		} else if (node instanceof DeviceLocationNode) {
			if (!node.isController()) {
				l.setForeground(hasFocus ? GUISystem.EVEN_ROW_COLOR : GUISystem.FOREGROUND_COLOR);
			} else {
				if (node.getParent() instanceof FolderNode ||
						node.getParent() instanceof DeviceLocationNode) {
					l.setForeground(hasFocus ? GUISystem.EVEN_ROW_COLOR : InsteonGUI.CONTROLLER_COLOR);
				} else {
					// For a controller under a group, only a root group gives the controller
					// colour; a non-root group or no group parent gives the normal colour.
					UDTreeNode parent = node.getGroupParent();
					if (parent !=null) {
						if (parent.isRoot) {
							l.setForeground(hasFocus ? GUISystem.EVEN_ROW_COLOR : InsteonGUI.CONTROLLER_COLOR);
						} else {
							l.setForeground(hasFocus ? GUISystem.EVEN_ROW_COLOR : GUISystem.FOREGROUND_COLOR);
						}
					} else {
						l.setForeground(hasFocus ? GUISystem.EVEN_ROW_COLOR : GUISystem.FOREGROUND_COLOR);
					}
				}
			}
		} else {
			l.setForeground(hasFocus ? GUISystem.EVEN_ROW_COLOR : GUISystem.FOREGROUND_COLOR);
		}


		// A disabled node shows only the disable icon and skips the icon choice below.
		if (!node.isNodeEnabled()) {
			l.setIcon(GUISystem.disableIcon);
			return r;
		}

		if (node instanceof FolderNode) {
			setIcon(expanded ? getOpenIcon() : getClosedIcon());
		} else  if (node instanceof RootNode) {
			// Root and device icons are stored on the node once; a device takes the icon from the
			// client when it is an ImageIcon and otherwise the default node icon.
			if (node.getIcon()==null)
				node.setIcon(GUISystem.rootIcon);
		} else if (node instanceof DeviceLocationNode) {
			UDNode deviceNode = (UDNode) node.device.getNode(node.id);
			Icon icon = UPnPClientApplet.client.getNodeIcon(deviceNode, this);
			if (icon!=null && icon instanceof ImageIcon)
				node.setIcon((ImageIcon)icon);
			if (node.getIcon()==null)
				node.setIcon(GUISystem.nodeIcon);
		}    else if (node instanceof LocationConfigurationNode) {
			node.setIcon(GUISystem.nodeConfigIcon);
		} else if (node instanceof GroupNode) {
			if (node.isRoot)
				node.setIcon(GUISystem.isyIcon);
			else {
				AbstractView av = null;
				if ((av = node.getView())==null) {
					node.setIcon(GUISystem.groupIcon);
				} else if (av instanceof InsteonGroupScenesView) {
					if (controller)
						node.setIcon(InsteonGUI.getSceneIcon(this));
					else
						node.setIcon(GUISystem.groupIcon);
				} else
					node.setIcon(GUISystem.groupIcon);
			}
		}
		// Icons stored on the node are applied here; a folder's open or closed icon was already
		// set on the label itself.
		if (node.getIcon()!=null) {
			l.setIcon(node.getIcon());
		}


		return r;
	}
	public static Dimension cellDimension=new Dimension(200,25);

}
