/*
 * The tree root: a GroupNode with a null id, built from just a name and a view.
 */
package com.telrenix.ui.tree;

import com.telrenix.ui.views.AbstractView;

public class RootNode extends GroupNode {
	private static final long serialVersionUID = 2401324518489013535L;

	public RootNode(String name, AbstractView view) {
		super(name, null, view);
	}
}
