/*
 * Callback that is given the tree node that became selected.
 */
package com.telrenix.ui;

import com.telrenix.ui.tree.UDTreeNode;

public interface ITreeListener {
	void nodeSelected(UDTreeNode node);
}
