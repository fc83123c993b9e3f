/*
 * Base renderer that chooses a display font and provides a static format step. format sets the
 * font, foreground and a background by selection or even/odd row, then makes the component opaque.
 */
package com.telrenix.dashboard.widgets.grid;

import com.telrenix.dashboard.ui.DbUI;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JComponent;
import javax.swing.table.DefaultTableCellRenderer;

public abstract class UDGridCellRenderer extends DefaultTableCellRenderer
{
	
	protected Font displayFont = DbUI.UD_FONT_DELICATE;

	public void setFixedFont(boolean flag) {
		// True selects UD_FONT_FIXED, false selects UD_FONT_DELICATE.
		displayFont = (flag) ? DbUI.UD_FONT_FIXED : DbUI.UD_FONT_DELICATE;
	}
	
	public static Component format(Component c, int row, boolean isSelected)
	{
		 c.setFont(DbUI.UD_FONT_DELICATE);
		
		 c.setForeground(DbUI.GRID_CELL_FOREGROUND);
		 
		 if ( isSelected ) 
         {
           	c.setBackground(DbUI.ROW_SELECTED_COLOR);
         } else {
        	// When not selected, rows 0, 2, 4 use EVEN_ROW_COLOR and rows 1, 3 use ODD_ROW_COLOR.
        	if ( row % 2 == 0 ) {
              	c.setBackground(DbUI.EVEN_ROW_COLOR);
        	} else {    
        		c.setBackground(DbUI.ODD_ROW_COLOR);
        	}
         }	
		 
		 ((JComponent)c).setOpaque(true);		 
		 
		 c.setEnabled(true);
		 
		 return c;	
	}	

}
