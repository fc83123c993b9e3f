/*
 * Collects the nodes dropped onto one tree target, with one DropNodeInfo per node holding a drop
 * flag, a user drop flag and a status. isCompleted is true once every entry's status has left
 * '\0'. requiresUserIntervention reports whether any entry's drop flag still equals
 * GUISystem.PROMPT_FOR_DROP_FLAG. Scene-profile requests pass through to an optional
 * ISceneProfileHandler.
 */
package com.telrenix.ui.tree;

import com.telrenix.common.ui.GUISystem;
import com.telrenix.ui.UPnPClientApplet;

import java.util.ArrayList;

public class UDDropNodesInfo{
	
	public class DropNodeInfo {
		private UDTreeNode selectedNode = null;
		private char dropFlag = GUISystem.PROMPT_FOR_DROP_FLAG;
		private char userDropFlag = '\uffef';
		// '\0' marks a drop that is still in progress
		private char status = '\0';
		
		
		public DropNodeInfo(UDTreeNode selectedNode) {
			this.selectedNode = selectedNode;
		}
		public char getDropFlag() {
			return dropFlag;
		}
		public void setDropFlag(char dropFlag) {
			this.dropFlag = dropFlag;
			// Setting the drop flag also overwrites the user drop flag, while setUserDropFlag
			// changes only the user flag. As a result, toString reflects whichever of the two
			// setters ran last.
			userDropFlag = dropFlag;
		}
		public UDTreeNode getSelectedNode() {
			return selectedNode;
		}
		public void setSelectedNode(UDTreeNode selectedNode) {
			this.selectedNode = selectedNode;
		}
		public char getUserDropFlag() {
			return userDropFlag;
		}
		public void setUserDropFlag(char userDropFlag) {
			this.userDropFlag = userDropFlag;
		}
		
		public String toString() {
			// The text comes from the applet client's getMoveNodeMessage, which is given the user
			// drop flag rather than dropFlag.
			return UPnPClientApplet.client.getMoveNodeMessage(selectedNode, userDropFlag, status);
		}
		public char getStatus() {
			return status;
		}
		public void setStatus(char status) {
			this.status = status;
		}
	}
	
	private ISceneProfileHandler sceneProfileHandler = null;
	private ArrayList<DropNodeInfo> dropNodes = null;
	private UDTreeNode dropTarget = null;
	public UDDropNodesInfo(UDTreeNode dropTarget) {
		dropNodes = new ArrayList<DropNodeInfo>();
		this.dropTarget = dropTarget;
	}
	
	public UDTreeNode getDropTarget() {
		return dropTarget;
	}
	public void setDropTarget(UDTreeNode dropTarget) {
		this.dropTarget = dropTarget;
	}
	/**
	 * The list accepts duplicates, so adding the same node twice gives two separate entries.
	 */
	public void addDropNode(UDTreeNode selectedNode) {
		dropNodes.add(new DropNodeInfo(selectedNode));
	}
	public void addDropNode(DropNodeInfo dropNodeInfo) {
		dropNodes.add(dropNodeInfo);
	}
	/**
	 * Removes the first matching entry. DropNodeInfo does not override equals, so only that exact
	 * object matches.
	 */
	public void removeDropNode(DropNodeInfo dropNodeInfo) {
		dropNodes.remove(dropNodeInfo);
	}
	public DropNodeInfo getDropNode(int i) {
		return dropNodes.get(i);
	}
	/**
	 * Later entries shift down by one. An index outside 0 to size()-1 throws
	 * IndexOutOfBoundsException.
	 */
	public void removeDropNode(int i) {
		dropNodes.remove(i);
	}
	public int size() {
		return dropNodes.size();		
	}
	/**
	 * Stops at the first entry still at '\0', so statuses 'x' then '\0' give false. An empty list
	 * gives true.
	 */
	public boolean isCompleted() {
		for(DropNodeInfo dni: dropNodes) {
			if (dni.getStatus()=='\0')
				return false;
		}
		return true;
	}
	/**
	 * An empty list gives false, and a single entry left at the default prompt flag gives true.
	 */
	public boolean requiresUserIntervention() {
		for(DropNodeInfo dni: dropNodes) {
			if (dni.getDropFlag()==GUISystem.PROMPT_FOR_DROP_FLAG)
				return true;
		}
		return false;
	}
	
	public void setSceneProfileHandler(ISceneProfileHandler handler) {
		sceneProfileHandler = handler;
	}	
	
	/**
	 * With no handler set, this call does nothing.
	 */
	public void setSceneProfile(UDTreeNodeBase dnode, UDTreeNodeBase snode, char type) {				
		if(sceneProfileHandler!=null) sceneProfileHandler.setSceneProfile(dnode, snode, type);
	}
}
