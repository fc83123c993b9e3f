/*
 * A tree node for a group, built from a name, id and view, with a null device.
 */
package com.telrenix.ui.tree;

import com.telrenix.ui.views.AbstractView;

public class GroupNode extends UDTreeNode {
	private static final long serialVersionUID = 2401324518489013535L;

	public GroupNode(String name, String id, AbstractView view) {
		super(name, id, view, null);
	}
}
