package com.telrenix.ui.renderer;

import com.telrenix.device.model.UDNode;
import com.telrenix.device.model.lists.UDContentListEntry;
import com.telrenix.ui.UPnPClientApplet;
import com.telrenix.ui.views.ViewUtil;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * A renderer for a UD List
 * 
 */
public class UDBaseCellRenderer extends JLabel implements ListCellRenderer {

    /**
     * Default Constructor
     */
    public UDBaseCellRenderer() {
        // Must do this for Background to show up.
        setOpaque(true);
    }

    /*
     * This method finds the image and text corresponding to the selected value
     * and returns the label, set up to display the text and image.
     */
    public Component getListCellRendererComponent(
        JList list,
        Object value, 
        int index, 
        boolean isSelected, 
        boolean hasFocus) {
        // Text falls back to toString() when no path or name was found, and to empty text for a
        // null value.
        String sValue = null;
        if(value instanceof UDNode) {
            UDNode node =(UDNode)value;
            // The icon is set only for nodes and cleared for other values; a content list entry
            // keeps whatever icon the renderer last showed.
            setIcon(UPnPClientApplet.client.getNodeIcon(node));
            sValue = ViewUtil.getNodePath(node);
        } else if(value instanceof UDContentListEntry) {
            sValue = ((UDContentListEntry)value).getName();
        } else {            
            setIcon(null);
        }

        //Set the background and foreground
        setBackground(isSelected ? Color.blue : Color.white);
        setForeground(isSelected ? Color.white : Color.black);

        // The renderer is reused for every cell, so the text is always reset here to keep a
        // previous row's text from showing.
        setText(value == null ? "" : (sValue != null ? sValue : value.toString())); //Set the text       
        return this;
    }
}
