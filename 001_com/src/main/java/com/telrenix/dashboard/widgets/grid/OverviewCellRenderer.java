/*
 * Renders a cell with the default text renderer, then applies the shared colours from
 * UDGridCellRenderer.format and sets the font.
 */
package com.telrenix.dashboard.widgets.grid;

import com.telrenix.dashboard.ui.DbUI;

import java.awt.Component;

import javax.swing.JTable;

/**
 * CellRenderer for OverviewGrid 
 */

public class OverviewCellRenderer extends UDGridCellRenderer {

	private static final long serialVersionUID = -2738125149440782550L;
	
		
	/* (non-Javadoc)
	 * @see javax.swing.table.DefaultTableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
	 */
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
	
		Component c = super.getTableCellRendererComponent(table, 
		                        value, 
		                        isSelected, 
		                        hasFocus, 
		                        row, 
		                        column);
		
		 // hasFocus is passed as format's selection flag. Only the focused cell gets
		 // ROW_SELECTED_COLOR; other selected cells keep the row stripe colour.
		 Component comp = format(c, row, hasFocus);
		 // Replaces the font that format has just set.
		 comp.setFont(DbUI.UD_FONT);
		 return comp;
	}
	
	
}
