/*
 * A tree drop target that adds no behaviour of its own: the constructor and updateAutoscroll both
 * pass straight through to UDTreeScrollingDropTarget.
 */
package com.telrenix.ui.tree;

import com.telrenix.common.ui.tree.UDTreeScrollingDropTarget;

import java.awt.Point;
import java.awt.dnd.DropTargetListener;

import javax.swing.JScrollPane;
import javax.swing.JTree;

public class AutoScrollingDropTarget extends UDTreeScrollingDropTarget {

	public AutoScrollingDropTarget(JScrollPane scrollPane, JTree tree,
			DropTargetListener dtl) {
		super(scrollPane, tree, dtl);	
	}

	protected void updateAutoscroll(Point dragPoint) {
		super.updateAutoscroll(dragPoint);
	}
}
