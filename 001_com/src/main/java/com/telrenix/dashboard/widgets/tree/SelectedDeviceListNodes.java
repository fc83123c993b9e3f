/*
 * Holds the set of tree entries the user selected, keyed by address. It is built either by walking
 * a live tree or by parsing saved node markup, and toUDML writes it back. When built from a tree,
 * a node is kept only if it is selected and its parent is not, so a selected subtree is usually
 * stored once, at its top. includeInView treats a node as shown when the node or any ancestor is
 * stored. equals compares selections by their address sets.
 */
package com.telrenix.dashboard.widgets.tree;

import com.nanoxml.XMLElement;
import com.telrenix.device.model.UDNode;
import com.telrenix.ui.tree.UDTreeNodeBase;

import java.util.Enumeration;
import java.util.Hashtable;

public class SelectedDeviceListNodes {
	/**
	 * Keyed by address, so for two entries with the same address only the last one put is kept.
	 */
	private Hashtable<String, SelectedDeviceListNode> selectedNodes;
	
	/**
	 * The root is checked before the walk because refresh visits only children.
	 */
	public SelectedDeviceListNodes(UDTreeNodeBase root) {
		init();
		addNode(root);
		refresh(root);
	}
	
	public SelectedDeviceListNodes(String sNodes) {
		init();
		refresh(sNodes);
	}
	
	public SelectedDeviceListNodes(XMLElement nodes) {
		init();
		refresh(nodes);
	}
	
	private void init() {
		this.selectedNodes = new Hashtable<String, SelectedDeviceListNode>();
	}
	
	/**
	 * If parsing fails, the set stays empty.
	 */
	private void refresh(String sNodes) {
		try {
			XMLElement nodes = new XMLElement();
			nodes.parseString(sNodes);
			refresh(nodes);
		} catch (Exception e){}
	}
	
	/**
	 * Only children tagged node are read. An error stops the reading but keeps the nodes already
	 * added.
	 */
	private void refresh(XMLElement nodes) {
		try {
			Enumeration e=nodes.getChildren().elements();
			while(e.hasMoreElements()) {
				XMLElement node = (XMLElement)e.nextElement();
				if(node.getTagName().equals("node")) {
					SelectedDeviceListNode dNode = new SelectedDeviceListNode(node);
					selectedNodes.put(dNode.getAddress(), dNode);
				}

			}
		} catch (Exception e) {}
		
	}
	
	/*
	 * In order to be selected all parents must not be selected
	 * if a node is selected then all children or group nodes of this
	 * node should by excluded
	 */
	private void addNode(UDTreeNodeBase n) {
		/*
		 * node is not selected or is already referenced by another selected
		 */
		if(!n.isSelected()) {
			return;
		}
		
		// Only the direct parent is checked. With root, A and B nested and A and B both selected,
		// B is skipped. If only the root and B are selected, B is still stored.
		UDTreeNodeBase parent = (UDTreeNodeBase)n.getParent();
		if(parent != null && parent.isSelected()) {
			return;
		}
		

		/*
		 * ok, so we have established, that a node is selected
		 * without relying on its parent or group
		 */
		SelectedDeviceListNode dNode = new SelectedDeviceListNode(n);
		selectedNodes.put(dNode.getAddress(), dNode);
	}
	
	/**
	 * Depth-first walk over every descendant; leaves are offered to addNode but not recursed into.
	 */
	private void refresh(UDTreeNodeBase n) {		
		for (int i =0; i< n.getChildCount(); i++) {			
			UDTreeNodeBase child  = (UDTreeNodeBase)n.getChildAt(i);
			addNode(child);
			
			if(child.isLeaf())
				continue;
			refresh(child);
		}
	}
	
	public SelectedDeviceListNode getSelectedNode(String address) {
		if (address == null)
			address = "root";
		return selectedNodes.get(address);
	}
	
	public SelectedDeviceListNode getSelectedNode(UDTreeNodeBase n) {
		return getSelectedNode(n.id);
	}
	
	public SelectedDeviceListNode getSelectedNode(UDNode n) {
		return getSelectedNode(n.address);
	}
	
	public SelectedDeviceListNode getSelectedNode(SelectedDeviceListNode n) {
		return getSelectedNode(n.getAddress());
	}
	
	/**
	 * Checks the node itself, then the root by its fixed key, then each ancestor up to the top;
	 * any match means the node is inside a selected subtree.
	 */
	public boolean includeInView(UDTreeNodeBase n) {
		if (getSelectedNode(n.id) != null)
			return true;

		if(n instanceof DbRootNode && 
				this.getSelectedNode("root") != null)
			return true;
		
		UDTreeNodeBase parent = (UDTreeNodeBase)n.getParent();
		while (parent != null) {
			if(getSelectedNode(parent)!=null) 
				return true;
			parent = (UDTreeNodeBase)parent.getParent();
		}
		
		return false;
	}
	

	public Hashtable<String, SelectedDeviceListNode> getSelectedNodes() {
		return selectedNodes;
	}
	
	/**
	 * Entries follow the hashtable's enumeration order, not the tree order.
	 */
	public String toUDML() {
		StringBuffer sb = new StringBuffer("<nodes>");
		Enumeration sNodes=selectedNodes.elements();
		while(sNodes.hasMoreElements()) {
			SelectedDeviceListNode sNode = (SelectedDeviceListNode)sNodes.nextElement();
			sb.append(sNode.toUDML());
		}
		
		sb.append("</nodes>");
		
		return sb.toString();		
	}

	/*
	 * for the purpose of this function
	 * two selection are identical if they
	 * select the same set of nodes
	 */
	public boolean equals(SelectedDeviceListNodes anotherNodes)
	{
		// Takes this selection type rather than Object, so it applies only when the argument is
		// statically of this type.
		if(anotherNodes == null)
			return false;
				
		if(this.selectedNodes == null && anotherNodes.getSelectedNodes() == null)
			return true;
		
		if(this.selectedNodes == null && anotherNodes.getSelectedNodes() != null)
			return false;
		
		if(this.selectedNodes != null && anotherNodes.getSelectedNodes() == null)
			return false;
		
		// Equal sizes, plus every key of this set being found in the other, means the address sets
		// are the same; types are not compared. For example, {root, A} against {root, B} fails at
		// A.
		if(this.selectedNodes.size() != anotherNodes.getSelectedNodes().size())
			return false;
		
		Enumeration nodes=this.selectedNodes.elements();
		while (nodes.hasMoreElements()) {
			SelectedDeviceListNode vnode = (SelectedDeviceListNode)nodes.nextElement();
			SelectedDeviceListNode v2node = anotherNodes.getSelectedNode(vnode);
			if(v2node == null)
				return false;
		}
		
		return true;
		
	}
}
