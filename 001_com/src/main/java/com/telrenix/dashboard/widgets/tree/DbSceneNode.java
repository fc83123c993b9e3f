/*
 * Scene tree node that opens the shared dashboard node menu and orders by name, returning -1 when
 * either name is null.
 */
package com.telrenix.dashboard.widgets.tree;

import com.telrenix.ui.tree.GroupNode;
import com.telrenix.ui.tree.UDTreeNodeBase;

import javax.swing.JPopupMenu;

public class DbSceneNode extends GroupNode {
	public DbSceneNode(String name, String udn) {
		super (name, udn, null);
	}
	
	public JPopupMenu getMenu(int index) {
		return new DbNodeMenu(this);
	}
	
	public int compareTo(UDTreeNodeBase anotherNode) {
		if (name == null || anotherNode.name == null )
			return -1;
		
		return name.compareTo(anotherNode.name);
	}

}
