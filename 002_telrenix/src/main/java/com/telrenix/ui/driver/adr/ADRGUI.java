/*
 * Defines the ADR overview grid's columns and applies its cell renderer and minimum widths. The
 * index constants must match the row order of overviewColumns, since ADRGroupView and
 * ADROverviewCellRenderer use them to find the name, status, address and type cells.
 */
package com.telrenix.ui.driver.adr;

import com.telrenix.dashboard.widgets.grid.OverviewGrid;
import com.telrenix.resources.nls.UDDriversNLS;

public class ADRGUI {
	/**
	 * Each row pairs a localized header with a key string, and the row's position is the column
	 * index.
	 */
	final public static String[][] overviewColumns = {
		{ UDDriversNLS.getString("OVERVIEW_COL_NAME"), 				"Name" }, 
		{ UDDriversNLS.getString("OVERVIEW_COL_STATUS"), 			"ST" }, 
		{ UDDriversNLS.getString("OVERVIEW_COL_ADDRESS"), 			"Address" }, 
		{ UDDriversNLS.getString("OVERVIEW_COL_TYPE"), 				"Type" }, 
	};		

	public static short OVERVIEW_NODE_NAME_COLUMN = 0;
	public static short OVERVIEW_STATUS_COLUMN = 1;	
	public static short OVERVIEW_NODE_ADDRESS_COLUMN = 2;	
	public static short OVERVIEW_DEVICE_TYPE_COLUMN = 3;
	
	
	/**
	 * Widths are set by literal index 0 to 3, so reordering overviewColumns means changing these
	 * lines too.
	 */
	static public void setupOverviewGrid(OverviewGrid grid) {
		grid.setDefaultRenderer(Object.class, new ADROverviewCellRenderer());
		grid.getColumnModel().getColumn(0).setMinWidth(175);
		grid.getColumnModel().getColumn(1).setMinWidth(50);
		grid.getColumnModel().getColumn(2).setMinWidth(50);
		grid.getColumnModel().getColumn(3).setMinWidth(190);
	}
}
