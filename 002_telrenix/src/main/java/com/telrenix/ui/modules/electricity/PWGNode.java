/*
 * Wraps a device node as the grid's name-cell value: toString shows the node's path, and the
 * changed flag marks the rows that saveAll must send.
 */
package com.telrenix.ui.modules.electricity;

import com.telrenix.device.model.UDNode;
import com.telrenix.ui.views.ViewUtil;

class PWGNode {
	private UDNode node;
	private boolean isChanged;
	/**
	 * Constructor
	 * @param node
	 */
	public PWGNode(UDNode node) {
		this.node = node;
		this.isChanged = false;
	}
	public String toString() {
		return ViewUtil.getNodePath(node);
	}
	
	public UDNode getNode(){
		return node;
	}
	public boolean isChanged() { return isChanged; }
	public void setChanged(boolean changed) { isChanged = changed; }
	/**
	 * Compare equality to a node
	 */
	public boolean equals(UDNode node) {
		if(node == null) return false;
		if(this.node==node) return true;
		return false;
	}
}
