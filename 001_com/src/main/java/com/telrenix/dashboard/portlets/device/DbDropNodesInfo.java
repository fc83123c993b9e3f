/*
 * Holds one drag-and-drop move of tree nodes: a single drop target plus an ordered list of
 * DropNodeInfo entries, one for each dragged node. Each entry keeps a drop flag, a separate
 * user-chosen flag and a move status built from the char constants below. Callers check
 * requiresUserIntervention to see whether any entry still needs a prompt, and isCompleted to see
 * whether every entry has left the initial status. An entry's text comes from the installed device
 * driver, so it depends on DeviceManager having a driver set.
 */
package com.telrenix.dashboard.portlets.device;

import com.telrenix.ui.tree.UDTreeNodeBase;

import java.util.ArrayList;
import java.util.Iterator;

public class DbDropNodesInfo {

	public static final char MOVE_NODE_INIT = (char)0x0;
	public static final char MOVE_NODE_IN_PROGRESS = (char)0x1;
	public static final char MOVE_NODE_REMOVED = (char)0x2;
	public static final char MOVE_NODE_COMPLETED = (char)0x3;
	public static final char MOVE_NODE_FAILED = (char)0x4;
	public static final char DROP_CANCEL = (char)0xff;
	/**
	 * Default drop flag for new entries; requiresUserIntervention compares against this value.
	 */
	public static char PROMPT_FOR_DROP_FLAG = (char)0x99;

	public class DropNodeInfo {
		private UDTreeNodeBase selectedNode = null;
		/**
		 * New entries start in the prompt state, so requiresUserIntervention stays true until
		 * setDropFlag changes every entry.
		 */
		private char dropFlag = PROMPT_FOR_DROP_FLAG;
		private char userDropFlag = (char)0xffef;
		private char status = MOVE_NODE_INIT;

		public DropNodeInfo (UDTreeNodeBase selectedNode) {
			this.selectedNode = selectedNode;
		}

		public char getDropFlag () {
			return this.dropFlag;
		}
		/**
		 * Also overwrites userDropFlag, so a later setUserDropFlag is needed if the two must
		 * differ.
		 */
		public void setDropFlag (char dropFlag) {
			this.dropFlag = dropFlag;
			this.userDropFlag = dropFlag;
		}
		public UDTreeNodeBase getSelectedNode () {
			return this.selectedNode;
		}
		public void setSelectedNode (UDTreeNodeBase selectedNode) {
			this.selectedNode = selectedNode;
		}
		public char getUserDropFlag () {
			return this.userDropFlag;
		}
		public void setUserDropFlag (char userDropFlag) {
			this.userDropFlag = userDropFlag;
		}
		/**
		 * Returns null when DeviceManager has no driver; otherwise the driver builds the message
		 * from the node, the user flag and the status.
		 */
		public String toString () {
			if (DeviceManager.getDeviceDriver() == null)
				return null;
			return DeviceManager.getDeviceDriver().getMoveNodeMessage(this.selectedNode, this.userDropFlag, this.status);
		}
		public char getStatus() {
			return status;
		}
		public void setStatus(char status) {
			this.status = status;
		}
	}

	private ArrayList<DropNodeInfo> dropNodes = null;
	private UDTreeNodeBase dropTarget = null;

	public DbDropNodesInfo (UDTreeNodeBase dropTarget) {
		this.dropNodes = new ArrayList<DropNodeInfo> ();
		this.dropTarget = dropTarget;
	}
	public UDTreeNodeBase getDropTarget () {
		return this.dropTarget;
	}
	public void setDropTarget (UDTreeNodeBase dropTarget) {
		this.dropTarget = dropTarget;
	}
	public void addDropNode (UDTreeNodeBase selectedNode) {
		this.dropNodes.add(new DropNodeInfo(selectedNode));
	}
	public void addDropNode (DropNodeInfo dropNodeInfo) {
		this.dropNodes.add(dropNodeInfo);
	}
	/**
	 * Removes by equality; DropNodeInfo does not override equals, so only the same instance
	 * matches.
	 */
	public void removeDropNode (DropNodeInfo dropNodeInfo) {
		this.dropNodes.remove(dropNodeInfo);
	}
	public DropNodeInfo getDropNode (int index) {
		return this.dropNodes.get(index);
	}
	public void removeDropNode (int index) {
		this.dropNodes.remove(index);
	}
	public int size () {
		return this.dropNodes.size();
	}
	/**
	 * True once no entry still has MOVE_NODE_INIT status. An empty list gives true.
	 */
	public boolean isCompleted () {
		for (DropNodeInfo dropNodeInfo : this.dropNodes) {
			if (dropNodeInfo.getStatus() == MOVE_NODE_INIT) {
				return false;
			}
		}
		return true;
	}
	/**
	 * True if any entry still carries PROMPT_FOR_DROP_FLAG; an empty list gives false.
	 */
	public boolean requiresUserIntervention () {
		for (DropNodeInfo dropNodeInfo : this.dropNodes) {
			if (dropNodeInfo.getDropFlag() == PROMPT_FOR_DROP_FLAG) {
				return true;
			}
		}
		return false;
	}
}
