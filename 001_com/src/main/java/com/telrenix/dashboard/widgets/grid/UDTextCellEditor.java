/*
 * A cell editor backed by a JTextField, which OverviewGrid.editCell relies on to select the text.
 */
package com.telrenix.dashboard.widgets.grid;

import javax.swing.DefaultCellEditor;
import javax.swing.JTextField;

/**
 * Text Editor for grid cell 
 */
public class UDTextCellEditor extends DefaultCellEditor
{
	    public UDTextCellEditor(   )
	    {
	    	super(new JTextField());
	    }
}
