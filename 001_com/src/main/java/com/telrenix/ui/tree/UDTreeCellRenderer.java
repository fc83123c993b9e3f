/*
 * Draws each tree row. The default Swing renderer sets up the label first; then the font, icon,
 * colour and text are replaced from the node's type and state. The same renderer object is
 * returned for every row.
 */
package com.telrenix.ui.tree;

import com.telrenix.common.ui.GUISystem;
import com.telrenix.device.model.UDDebugLevel;
import com.telrenix.ui.UPnPClientApplet;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

public class UDTreeCellRenderer extends DefaultTreeCellRenderer {
	private static final long serialVersionUID = -1084858489256439812L;

	public UDTreeCellRenderer() {
		super();
	}

	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value, final boolean sel, boolean expanded,
			boolean leaf, int row, boolean hasFocus) {

        // The non-selection background is set again on every call, just before the superclass
        // applies its colours for this row.
        super.setBackgroundNonSelectionColor(GUISystem.BACKGROUND_COLOR);
		super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
				
		this.setOpaque(false);       
		// Every value reaching this renderer must be a UDTreeNode, or the cast throws
		// ClassCastException.
		UDTreeNode node = (UDTreeNode) value;
		
	    

		// Group and location nodes get the regular font; every other node type gets the delicate
		// font.
		if (!(node instanceof GroupNode) && !(node instanceof DeviceLocationNode)) {
		    this.setFont(GUISystem.UD_FONT_DELICATE);
	    } else {
		    this.setFont(GUISystem.UD_FONT);
        }

		if ( UDDebugLevel.debug_CellRenderer) {
		    System.out.println("UDTreeCellRenderer.getNodeIcon("+node.id+")");
		}
		
		// A non-null icon is also stored on the node, so getIcon there returns the last rendered
		// one. With null, the default icon chosen by the superclass stays.
		Icon icon = UPnPClientApplet.client.getNodeIcon(null, node);
		if (icon != null) {
			node.setIcon(icon);
			setIcon(icon);
		}

		// Selection colour wins over root colour. An unselected, non-root row uses one colour when
		// focused and another when not.
		if (sel) {
			this.setForeground(GUISystem.CELL_SELECTED_COLOR);
		} else {
			if (node.isRoot) {
			    this.setForeground(GUISystem.ROOT_NODE_COLOR);
            } else {
                this.setForeground(hasFocus ? GUISystem.EVEN_ROW_COLOR : GUISystem.FOREGROUND_COLOR);
            }
		}

		this.setText(node.toString());

		return this;
	}

}
