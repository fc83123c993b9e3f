/*
 * Folder tree node that opens the shared dashboard node menu and orders by name, returning -1 when
 * either name is null.
 */
package com.telrenix.dashboard.widgets.tree;

import com.telrenix.ui.tree.FolderNode;
import com.telrenix.ui.tree.UDTreeNodeBase;

import javax.swing.JPopupMenu;

public class DbFolderNode extends FolderNode {
	public DbFolderNode(String name, String loc) {
		super (name, loc, null);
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
