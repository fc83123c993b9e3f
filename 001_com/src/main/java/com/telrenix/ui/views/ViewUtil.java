/*
 * Builds display paths for device nodes by walking up their parents. getNodePath and
 * getNodePathOnly follow the tree's location and folder nodes and join names with " / ", while
 * getFolderPath follows the node model's folder, node and group parents and names only folders.
 * All walks go through UDControlPoint.firstDevice, and when its product info reports ISY26, paths
 * shrink to the node name or to nothing.
 */
package com.telrenix.ui.views;

import com.telrenix.device.model.UDFolder;
import com.telrenix.device.model.UDNode;
import com.telrenix.ui.UPnPClientApplet;
import com.telrenix.ui.tree.DeviceLocationNode;
import com.telrenix.ui.tree.FolderNode;
import com.telrenix.ui.tree.UDTreeNode;
import com.telrenix.upnp.UDControlPoint;
import com.telrenix.upnp.UDProxyDevice;

import java.util.ArrayList;

public class ViewUtil {
	
	
	/**
	 * Includes the node's own name last; if the walk adds folder A after node B, the result is "A
	 * / B".
	 */
	public static String getNodePath (UDNode node) {
		
		if (UDControlPoint.firstDevice.getProductInfo().isISY26()) return node.name;
 		ArrayList <String> paths = new ArrayList <String>();
		
		paths.add(node.name);
		return getNodePathCommon (node, paths);
	}	
	
	
	/**
	 * Same walk without the node's own name, so a node with no parents found gives the empty
	 * string.
	 */
	public static String getNodePathOnly (UDNode node) {
		
		if (UDControlPoint.firstDevice.getProductInfo().isISY26()) return "";
 		ArrayList <String> paths = new ArrayList <String>();
		return getNodePathCommon (node, paths);
	}	
	
	
	/**
	 * Names are collected from the node upward, then read backwards so the outermost comes first.
	 * Each pass can add a location node name and then a folder name, and the loop ends when no
	 * folder is found or a tree node has no parent.
	 */
	private static String getNodePathCommon (UDNode node, ArrayList <String> paths) {
		String parentId = node.parent;
		UDTreeNode parentTreeNode = null;

		while (parentId != null) {
			DeviceLocationNode parentLocationNode = UPnPClientApplet.tree.getDeviceLocationNode(UDControlPoint.firstDevice.uuid, parentId);
			if (parentLocationNode != null) {
				paths.add(parentLocationNode.name);
				parentTreeNode = (UDTreeNode)  parentLocationNode.getParent();
				if (parentTreeNode == null) break;
				parentId = parentTreeNode.id;
			} 
			
			FolderNode parentFolderNode = UPnPClientApplet.tree.getFolderNode(UDControlPoint.firstDevice.uuid, parentId);
			if (parentFolderNode == null) break;
			paths.add(parentFolderNode.name);
			parentTreeNode = (UDTreeNode) parentFolderNode.getParent();
			if (parentTreeNode == null) break;
			parentId = parentTreeNode.id;
		}
		
		StringBuffer s = new StringBuffer();
		for (int i = paths.size()-1; i>=0; i--) {
			s.append(paths.get(i));
			if (i>0) s.append(" / ");
		}
		
		return s.toString();
	}	
	
	
	/**
	 * Falls back to the device root node's name when the path is empty, and returns defaultPath if
	 * any step throws.
	 */
	public static String getNodePathOnlyOrRoot (UDProxyDevice device, UDNode node, String defaultPath) {
		String nodepath = defaultPath;
		try {
			nodepath = ViewUtil.getNodePathOnly(node);
			if (nodepath == null || nodepath.length() ==0) nodepath = device.getRootNode().name;
		} catch (Exception e) {	}
		return nodepath;
	}
	
	public static String getFolderPath (UDNode node, boolean includeSelf) {
    	// A node without a parent yields only its own name, or null when includeSelf is false.
    	if (node.parent == null) return includeSelf?node.name:null;
    	
    	if (UDControlPoint.firstDevice.getProductInfo().isISY26()) return includeSelf?node.name:null;
  
    	UDNode current = node;
    	ArrayList <UDNode> nodes = new ArrayList <UDNode>();
    	if (includeSelf) nodes.add(current);
    	
    	// parent type 3: folder, 1: node, 2: group
    	while (current.parent != null) {
    		// Only folders are added to the result; node and group parents are stepped through
    		// without being named.
    		if (current.parentType == 3) {
    			UDFolder folder = (UDFolder) UDControlPoint.folders.get(current.parent);
    			// Also stops on a folder that is its own parent, which would otherwise loop
    			// forever.
    			if (folder == null || current == folder) break;
    			nodes.add(folder);
    			current = folder;
    			continue;
    		}
    		
    		if (current.parentType == 1) {
    			current = UDControlPoint.firstDevice.nodes.get(current.parent);
    			continue;
    			
    		}
    		if (current.parentType == 2) {
    			current = UDControlPoint.groups.get(current.parent);
    			continue;    
    		}	
    		
    	}
    	StringBuffer buffer = new StringBuffer();
    	
        for (int i=nodes.size()-1; i>=0; i--){
            buffer.append(nodes.get(i).name);
            // The separator is padded with spaces, giving " / " where file.separator is "/".
            if (i!=0) buffer.append(String.format(" %s ", System.getProperty("file.separator")));	
        }
    	return  buffer.toString();   	
    }
	
}
