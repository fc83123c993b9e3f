/*
 * Turns device-model nodes into readable paths. getNodePath climbs the UI tree through location
 * and folder nodes by id, while getFolderPath climbs the model's own parent links through folders,
 * device nodes and groups. Both collect names from the leaf upward and join them from the root
 * down. On ISY26 products neither walks anything.
 */
package com.telrenix.ui.views;

import com.telrenix.device.model.UDFolder;
import com.telrenix.device.model.UDNode;
import com.telrenix.ui.UPnPClientApplet;
import com.telrenix.ui.tree.DeviceLocationNode;
import com.telrenix.ui.tree.FolderNode;
import com.telrenix.ui.tree.UDTreeNode;
import com.telrenix.upnp.UDControlPoint;

import java.util.ArrayList;

public class ViewUtil {

	
	public static String getNodePath(UDNode node)
	{
		if (UDControlPoint.firstDevice.getProductInfo().isISY26())
		{
			return node.name;
		}

		// Names are collected bottom-up and joined in reverse. For example, node "Lamp" in folder
		// "Kitchen" in folder "Home" gives "Home / Kitchen / Lamp".
		ArrayList<String> pathIds = new ArrayList<String>();
		
		pathIds.add(node.name);
		
		String 			 parentId   = node.parent;
		
		while(parentId != null)
		{
			// Each pass first tries the id as a device location node and, if one is found, moves
			// the id to that node's tree parent. It then looks up the current id as a folder. The
			// walk ends when no folder matches or a node has no tree parent.
			UDTreeNode treeNode = UPnPClientApplet.tree.getDeviceLocationNode(
							UDControlPoint.firstDevice.uuid,parentId);
			
			if (treeNode != null)
			{
				DeviceLocationNode locationNode = (DeviceLocationNode) treeNode;
				pathIds.add(locationNode.name);

				UDTreeNode parent = (UDTreeNode) locationNode.getParent();
				
				if (parent == null) break;
				parentId = parent.id;
			}			
			
			treeNode = UPnPClientApplet.tree.getFolderNode(UDControlPoint.firstDevice.uuid,parentId);
			
			if (treeNode == null) break;
			
			FolderNode folderNode = (FolderNode) treeNode;
			pathIds.add(folderNode.name);

			UDTreeNode parent = (UDTreeNode) folderNode.getParent();
			
			if (parent == null) break;
			parentId = parent.id;

		}
		
		StringBuffer buffer = new StringBuffer();
		
		for(int i=pathIds.size()-1; i>=0; i--)
		{
			buffer.append(pathIds.get(i));
			if (i > 0)
				buffer.append(" / ");
		}
		return buffer.toString();
		
	
	}
	
	public static 	String getFolderPath(UDNode node, boolean includeSelf) {		
		// A node with no parent yields its own name, or null when includeSelf is false.
		if (node.parent == null)
		{
			return (includeSelf) ? node.name : null;
		}
		
		if (UDControlPoint.firstDevice.getProductInfo().isISY26())
			return (includeSelf) ? node.name : null;
		
		UDNode 				 cNode = node;
		
		ArrayList<UDNode> 	 pathIds   = new ArrayList<UDNode>();
		
		// Only folder ancestors add names. Device-node and group parents are passed through
		// without contributing to the path.
		if (includeSelf) pathIds.add(cNode);
		
				
		// parentType: 3 = folder, 1 = device node, 2 = group
		while (cNode.parent != null)	{
			UDNode tempNode = cNode;
			
			if (cNode.parentType == 3) {
				UDFolder pNode = (UDFolder) UDControlPoint.folders.get(cNode.parent);
				
				if (pNode == null) { break; }
				
				// Stops when a folder names itself as its parent.
				if (cNode == pNode) break;
				
				tempNode = pNode;
				
				pathIds.add(pNode);
			}
			else if (cNode.parentType == 1) {
				tempNode = UDControlPoint.firstDevice.nodes.get(cNode.parent);
			}
			else if (cNode.parentType == 2) {
				tempNode = UDControlPoint.groups.get(cNode.parent);
			}
			
			cNode = tempNode;
		}
	
		
		StringBuffer buffer = new StringBuffer();
		
		for(int i=pathIds.size()-1; i>=0; i--)
		{
			buffer.append(pathIds.get(i)
					.name);
			// The separator is the platform file separator with a space on each side. For example,
			// folder "A" holding folder "B" holding node "N", with includeSelf set, gives "A / B /
			// N" on Unix.
			if (i != 0) buffer.append(String.format(" %s ", 
									System.getProperty("file.separator")));
		}
		return buffer.toString();
	}
	
}
