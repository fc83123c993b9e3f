/*
 * Renders list entries with the default label look, then applies the dashboard font and colours:
 * the focused cell gets the selected-row colour, and other cells alternate even-row and odd-row
 * colours by index.
 */
package com.telrenix.dashboard.widgets.list;

import com.telrenix.dashboard.ui.DbUI;

import java.awt.Component;
import java.awt.Font;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

public class UDListCellRenderer extends DefaultListCellRenderer {
	
	
	private Font displayFont = DbUI.UD_FONT_DELICATE; 
	private static final long serialVersionUID = -542236632554538752L;

    /**
     * The font is read for each cell, so the change shows on the next repaint.
     */
    public void setFixedFont(boolean fixed) {
    	this.displayFont = fixed ? DbUI.UD_FONT_FIXED : DbUI .UD_FONT_DELICATE;
    }
    
	@Override
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
		Component c = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

		c.setFont(displayFont);
		c.setForeground(DbUI.GRID_CELL_FOREGROUND);		
		// Only focus picks the highlight, not selection; for example, a selected but unfocused row
		// at index 2 gets the even-row colour.
		if(cellHasFocus) 
			c.setBackground(DbUI.ROW_SELECTED_COLOR);	
    	
		else if (index % 2 == 0)
    		c.setBackground(DbUI.EVEN_ROW_COLOR);
    	else
    		c.setBackground(DbUI.ODD_ROW_COLOR);
		c.setEnabled(true);
		
		return c;
	}

}
