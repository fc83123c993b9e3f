/*
 * A tree node for a folder that carries a view but no device.
 */
package com.telrenix.ui.tree;

import com.telrenix.ui.views.AbstractView;

public class FolderNode extends UDTreeNode {
	public FolderNode(String name, String id, AbstractView view) {
		super(name, id, view, null);
	}
}
