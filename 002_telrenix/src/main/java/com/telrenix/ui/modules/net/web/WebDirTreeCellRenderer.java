/*
 * Draws web tree rows with a yellow background and blue text for selection, and chooses icons by
 * expansion, folder flag and leaf state. The icons are fetched once in the constructor, from the
 * default renderer's folder icons and from GUISystem.
 */
package com.telrenix.ui.modules.net.web;

import com.telrenix.common.ui.GUISystem;

import java.awt.Color;
import java.awt.Component;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

class WebDirTreeCellRenderer extends DefaultTreeCellRenderer {
	private static final long serialVersionUID = -206958847L;
	Icon expandedIcon;
    Icon closedIcon;
    ImageIcon triggerLeafIcon;
    ImageIcon triggerChangedIcon;
    Icon folderLeafIcon;
    
    public WebDirTreeCellRenderer() {
        super();
        setOpaque(true);
        expandedIcon = getOpenIcon();
        closedIcon = getClosedIcon();
        // Empty folders use the open-folder icon, the same as expanded ones.
        folderLeafIcon = getOpenIcon();
        triggerLeafIcon = GUISystem.triggerIcon;
        triggerChangedIcon = GUISystem.triggerChangedIcon;
    }

    public Component getTreeCellRendererComponent(
            JTree tree,
            Object value,
            boolean sel,
            boolean expanded,
            boolean leaf,
            int row,
            boolean hasFocus) {

        super.getTreeCellRendererComponent(
                tree, value, sel,
                expanded, leaf, row,
                hasFocus);

        WebDirNode dmt = (WebDirNode)value;
        
        // Unselected rows keep the foreground colour the superclass set.
        if ( sel ) {                     
            setForeground(Color.BLUE);
            setBackground(Color.YELLOW);
        } else {                
            setBackground(tree.getBackground());
        }
                
        // Expansion is checked first, so every expanded node gets the open icon. A collapsed
        // folder gets the closed icon only when it has children, and a file gets the trigger icon
        // only as a leaf; otherwise the superclass icon stays.
        if ( expanded ) {                
            setIcon (expandedIcon);
            setToolTipText("Expanded Folder");
            
        } else if ( dmt.isFolder() ) {
            if ( leaf == false ){    
                setIcon(closedIcon);
                setToolTipText("Closed Folder");
            } else {                    
                setIcon(folderLeafIcon);   
            }
        } else if ( leaf ) {                
            setIcon(triggerLeafIcon);
        }
        return this;

    }
}
