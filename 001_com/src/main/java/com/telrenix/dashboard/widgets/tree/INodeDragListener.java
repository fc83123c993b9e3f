/*
 * Combines drop-target and mouse listening with a hook that maps a hovered tree node to the node
 * to use.
 */
package com.telrenix.dashboard.widgets.tree;

import com.telrenix.ui.tree.UDTreeNodeBase;

import java.awt.dnd.DropTargetListener;
import java.awt.event.MouseListener;

public interface INodeDragListener extends DropTargetListener, MouseListener
{
	public UDTreeNodeBase validateHoveredNode(UDTreeNodeBase node);
}
