/*
 * Tree root node that opens the shared dashboard node menu, where remove is hidden.
 */
package com.telrenix.dashboard.widgets.tree;

import com.telrenix.ui.tree.RootNode;

import javax.swing.JPopupMenu;

public class DbRootNode extends RootNode {
	public DbRootNode(String n) {
		super (n, null);
	}
	
	public JPopupMenu getMenu(int index) {
		return new DbNodeMenu(this);
	}
}
