/*
 * Draws each tree row for devices, folders and groups. It looks up the model object behind the
 * tree node, then picks a font, a foreground colour and an icon. The choice depends on whether the
 * row is a group, a folder or a device, and for a device on whether it is a controller, or a scene
 * controller or responder within its parent group. Default-family device rows are handed to the
 * supplied default renderer, and rows whose model object cannot be resolved get a plain responder
 * style. Fonts and colours are read from the skin once per renderer instance, with the second
 * argument of each call as the default.
 */
package com.telrenix.ui.driver;

import com.telrenix.common.ui.GUISystem;
import com.telrenix.common.ui.UD2Skin;
import com.telrenix.device.model.UDDebugLevel;
import com.telrenix.device.model.UDGroup;
import com.telrenix.device.model.UDNode;
import com.telrenix.ui.UPnPClientApplet;
import com.telrenix.ui.tree.DeviceLocationNode;
import com.telrenix.ui.tree.FolderNode;
import com.telrenix.ui.tree.GroupNode;
import com.telrenix.ui.tree.LocationConfigurationNode;
import com.telrenix.ui.tree.UDTreeNode;
import com.telrenix.upnp.UDControlPoint;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellRenderer;

/**
 * This class is just for adding some convenience to the UDProductDriver to
 * renderer across Nodes/Folder/Groups
 */
public class UDProductDriverCellRenderer extends DefaultTreeCellRenderer
{
	private Font rootNodeFont = UD2Skin.getFont("tree.font.rootnode", Font.decode("Sans Serif-BOLD-" + GUISystem.FONT_SIZE));
	private Font controllerFont = UD2Skin.getFont("tree.font.controller", Font.decode("Sans Serif-BOLD-" + GUISystem.FONT_SIZE));
	private Font responderFont = UD2Skin.getFont("tree.font.responder", Font.decode("Sans Serif-BOLD-" + GUISystem.FONT_SIZE));
	private Font groupControllerFont = UD2Skin.getFont("tree.font.groupcontroller", Font.decode("Sans Serif-BOLDITALIC-" + GUISystem.FONT_SIZE));
	private Font groupResponderFont = UD2Skin.getFont("tree.font.groupresponder", Font.decode("Sans Serif-BOLD-" + GUISystem.FONT_SIZE));
	private Font groupFont = UD2Skin.getFont("tree.font.group", Font.decode("Sans Serif-BOLD-" + GUISystem.FONT_SIZE));
	private Font folderFont = UD2Skin.getFont("tree.font.folder", Font.decode("Sans Serif-BOLD-" + GUISystem.FONT_SIZE));
	
	private Color rootNodeColor = UD2Skin.getColor("tree.color.rootnode", GUISystem.ROOT_NODE_COLOR);
	private Color folderControllerColor = UD2Skin.getColor("tree.color.foldercontroller", CONTROLLER_COLOR);
	private Color controllerColor = UD2Skin.getColor("tree.color.controller", CONTROLLER_COLOR);
	private Color responderColor = UD2Skin.getColor("tree.color.responder", GUISystem.FOREGROUND_COLOR);
	private Color groupControllerColor = UD2Skin.getColor("tree.color.groupcontroller", CONTROLLER_IN_SCENE_COLOR);
	private Color groupResponderColor = UD2Skin.getColor("tree.color.groupresponder", GUISystem.FOREGROUND_COLOR);
	private Color groupColor = UD2Skin.getColor("tree.color.group", GUISystem.FOREGROUND_COLOR);
	private Color folderColor = UD2Skin.getColor("tree.color.folder", GUISystem.FOREGROUND_COLOR);

	
	private Color selectedColor = UD2Skin.getColor("tree.color.selected", GUISystem.CELL_SELECTED_COLOR);

	
	public static final Color CONTROLLER_COLOR = new Color(250, 50, 200);
	public static final Color CONTROLLER_IN_SCENE_COLOR = Color.RED;

	private TreeCellRenderer defaultRenderer;
	private UDProductDrivers productDrivers;
	
	public UDProductDriverCellRenderer(TreeCellRenderer defaultRenderer, UDProductDrivers productDrivers)
	{
		this.defaultRenderer = defaultRenderer;
		this.productDrivers = productDrivers;
	}
	
	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value,
			boolean selected,
			boolean expanded,
			boolean leaf, int row,
			boolean hasFocus) {

		// The non-selection background is set before the superclass call so that the label it
		// prepares uses the application background; the background is then set again on the
		// component itself.
		super.setBackgroundNonSelectionColor(GUISystem.BACKGROUND_COLOR);
		super.getTreeCellRendererComponent(
				tree, value, selected,
				expanded, leaf, row,
				hasFocus);
 
		super.setBackground(GUISystem.BACKGROUND_COLOR);
		
		// The cast expects every tree value to be a UDTreeNode. A null value, a missing id or an
		// unresolved model object falls through to the plain styling at the end.
		UDTreeNode node = (UDTreeNode)value;
		UDNode device = null;
	
		// Groups and folders are resolved from the control point's shared maps, each locked on the
		// map itself while it is read; device rows are resolved by id from their own device.
		if (node!=null &&  node.id!=null)
		{
			if (node instanceof GroupNode)
			{
				if (UDControlPoint.groups!=null)
				{
					synchronized (UDControlPoint.groups) 
					{
						device = UDControlPoint.groups.get(node.id);
					}
				}
					
			}
			else if (node instanceof FolderNode)
			{
				if (UDControlPoint.folders!=null)
				{
					synchronized (UDControlPoint.folders) 
					{
						device = UDControlPoint.folders.get(node.id);
					}
				}
			}
			else  if (node.device!=null)
			{
				device = node.device.getNode(node.id);
			}
		}
	
		if (node!=null && device!=null)
		{
			// Default-family device rows are drawn entirely by the default renderer and skip all
			// of the styling below.
			if (defaultRenderer!=null && node instanceof DeviceLocationNode && device.isDefaultFamilyId())
			{
				return defaultRenderer.getTreeCellRendererComponent(
						tree, value, selected,
						expanded, leaf, row,
						hasFocus);

			}
			
			boolean isGroup = node instanceof GroupNode;
			boolean upnpNode = node instanceof DeviceLocationNode ;
			boolean isController = false;
			boolean isSceneController = false;
			boolean isSceneResponder = false;

			if (upnpNode)
			{
				// Controller status is cached on the tree node. A true value is reused, otherwise
				// the client is asked and the answer is stored, so a non-controller is queried
				// again on every paint.
				if (node.isController())
				{
					isController = true;
				}
				else
				{
					isController = UPnPClientApplet.client.isControllerNode(device);
					node.setController(isController);
				}
			
				UDTreeNode parent = (UDTreeNode)node.getParent();
				// Inside a non-root group, the group decides whether this device is its master:
				// the master is a scene controller and any other member is a scene responder. If
				// the group is not found, both flags stay false.
				if (parent instanceof GroupNode && !parent.isRoot)
				{
					UDGroup g = UDControlPoint.groups.get(parent.id);
					if (g!=null)
					{
						isSceneController = g.isNodeMaster(node.id, node.device);
						isSceneResponder = !isSceneController;
					}
					
					if (isSceneController)
						node.setView(UPnPClientApplet.client.getScenesView(null));
				}
			}


			// Font priority for device rows is scene controller, then scene responder, then
			// controller, otherwise responder. Group rows use the root or group font, and every
			// other row uses the folder font.
			if (isGroup)
			{
				setFont(node.isRoot?rootNodeFont:groupFont);
			}
			else if (upnpNode) 
			{
				if (isSceneController)
				{
					setFont(groupControllerFont);
				}
				else if (isSceneResponder)
				{
					setFont(groupResponderFont);
				}
				else if (isController)
				{
					setFont(controllerFont);
				}
				else
				{
					setFont(responderFont);
				} 
			}
			else setFont(folderFont);
			
			setText(node.toString());
			Color c = GUISystem.FOREGROUND_COLOR;

			// Colour priority is selection, root, scene controller, scene responder, focus, and
			// finally the controller colour, which applies only to controllers directly under the
			// root or a folder. For example, a selected scene controller is drawn in the selected
			// colour rather than the group controller colour.
			if (selected)
			{
				c = selectedColor;
			}
			else if (node.isRoot)
			{
				c = rootNodeColor;
			}
			else if (isSceneController)
			{
				c = groupControllerColor;
			}
			else if (isSceneResponder)
			{
				c = groupResponderColor;
			}
			else if (hasFocus)
			{
				c = selectedColor;
			}
			else if (node instanceof DeviceLocationNode && isController)
			{
				UDTreeNode p = (UDTreeNode) node.getParent();

				if (p!=null)
				{
					if (p.isRoot)
					{
						c= controllerColor;
					}
					else if (p instanceof FolderNode)
					{
						c = folderControllerColor;
					}
				}
			}
			
			setForeground(c);

			Icon icon = null;
	
			// Folders get open or closed icons, with the platform open icon on Mac and the
			// application's folder-open icon elsewhere. Configuration rows get the config icon,
			// and other rows start with none.
			if (node instanceof FolderNode)
			{
				if (GUISystem.isMac())
					icon = expanded?getOpenIcon():getClosedIcon();
				else
					icon = expanded?GUISystem.triggerFolderOpenIcon:getClosedIcon();
			}
			else if (node instanceof LocationConfigurationNode)
			{
				icon = GUISystem.nodeConfigIcon;
			}
	
			if (UDDebugLevel.debug_CellRenderer)
				System.out.println("UDProductDriverCellRenderer.getNodeIcon("+node.id+")");
	
			// The icon chosen above reaches the row only through what the client returns. A
			// non-null result is also stored on the tree node, while a null result leaves the icon
			// that the superclass call set.
			Icon driverIcon = UPnPClientApplet.client.getNodeIcon(icon, node);
	
			if (driverIcon!=null)
			{
				node.setIcon(driverIcon);
				setIcon(driverIcon);
			}
			
			return this;
		}

		// Fallback styling uses the responder font, the plain foreground colour unless the row is
		// focused or selected, and an empty label for a null node.
		setFont(responderFont);
		setForeground((!hasFocus&&!selected)?GUISystem.FOREGROUND_COLOR:selectedColor);

		setText((node==null)?"":node.toString());
		return this;
	}
}
