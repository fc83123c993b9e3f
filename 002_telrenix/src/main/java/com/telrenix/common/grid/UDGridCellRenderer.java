/*
 * Abstract base for grid cell renderers. format styles a rendered cell component with the shared
 * font and foreground, picks its background from selection and then from row parity, and makes it
 * opaque and enabled before returning the same component.
 */
package com.telrenix.common.grid;

import com.telrenix.common.ui.GUISystem;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JComponent;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Base cell renderer for grids; applies the common font and row colors
 *
 */
public abstract class UDGridCellRenderer extends DefaultTableCellRenderer {
	
	protected Font	displayFont	= GUISystem.UD_FONT_DELICATE;

	public void setFixedFont ( boolean isBoolean ) {
		displayFont = isBoolean?GUISystem.UD_FONT_FIXED:GUISystem.UD_FONT_DELICATE;
	}
	
	public Component format(Component component, int row, boolean isSelected) {
		component.setFont(GUISystem.UD_FONT_DELICATE);
		component.setForeground(GUISystem.GRID_CELL_FOREGROUND);
		// Selection wins over parity; an unselected row 4 gets the even color and row 5 the odd
		// one.
		if ( isSelected ) {
			component.setBackground ( GUISystem.ROW_SELECTED_COLOR );
		} else if(row % 2 == 0 )
			component.setBackground(GUISystem.EVEN_ROW_COLOR);
		else
			component.setBackground(GUISystem.ODD_ROW_COLOR);
		((JComponent)component).setOpaque(true);
		component.setEnabled(true);
		return component;
	}

}
