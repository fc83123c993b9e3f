package com.telrenix.common.ui.tree;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetListener;

import javax.swing.JScrollPane;
import javax.swing.JTree;

/**
 * The drop target of a tree in a scroll pane: a drag near the top or bottom edge of the visible
 * part scrolls the tree.
 */
public class UDTreeScrollingDropTarget extends DropTarget {

	/**
	 * How near the edge, in pixels, a drag scrolls.
	 */
	private static final int MARGIN = 20;

	protected final JTree tree;

	public UDTreeScrollingDropTarget(JScrollPane scrollPane, JTree tree, DropTargetListener dtl) {
		// Registers itself as the tree's drop target, with dtl receiving the drag events.
		super(tree, dtl);
		this.tree = tree;
	}

	@Override
	public synchronized void dragOver(DropTargetDragEvent dtde) {
		updateAutoscroll(dtde.getLocation());
		super.dragOver(dtde);
	}

	/**
	 * Brings the tree area within MARGIN pixels above and below the drag point into view; so a
	 * drag at the edge scrolls by up to MARGIN pixels, and calling it twice for one point scrolls
	 * once.
	 * @param dragPoint the drag location in tree coordinates
	 */
	protected void updateAutoscroll(Point dragPoint) {
		// Example: a drag at y=195 while 0..200 is visible asks for 175..215, so the view scrolls
		// by 15.
		tree.scrollRectToVisible(new Rectangle(dragPoint.x, dragPoint.y - MARGIN, 1, 2 * MARGIN));
	}
}
