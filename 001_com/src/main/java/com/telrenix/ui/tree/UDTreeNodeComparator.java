package com.telrenix.ui.tree;

/**
 * Orders two tree nodes that sit under the same scene or folder; a client that has one returns it
 * from getTreeNodeComparator, and without one the nodes sort by name.
 */
public interface UDTreeNodeComparator {
	/**
	 * group is the scene or folder that both node1 and node2 sit under.
	 */
	public int compare(UDTreeNode group, UDTreeNode node1, UDTreeNode node2);
}
