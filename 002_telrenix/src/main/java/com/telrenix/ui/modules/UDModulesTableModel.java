/*
 * Serves a two-column table from a map of modules kept sorted by id, so row n is the module with
 * the n-th smallest id.
 */
package com.telrenix.ui.modules;

import java.util.Map;
import java.util.TreeMap;

import javax.swing.table.AbstractTableModel;

/**
 * The modules the device offers, by id (UDModules fills the map): one row each, name and id.
 */
public class UDModulesTableModel extends AbstractTableModel {

	private static final String[] COLUMNS = {"Module", "ID"};

	private final Map<Integer, UDModulesMapEntry> modules = new TreeMap<Integer, UDModulesMapEntry>();

	/**
	 * Returns the live map itself, so whatever is put into it changes the rows this model reports.
	 */
	public Map<Integer, UDModulesMapEntry> getInetPollMap() {
		return modules;
	}

	@Override
	public int getRowCount() {
		return modules.size();
	}

	@Override
	public int getColumnCount() {
		return COLUMNS.length;
	}

	@Override
	public String getColumnName(int column) {
		return COLUMNS[column];
	}

	@Override
	public Object getValueAt(int row, int column) {
		// The values are copied in ascending id order on each call; with ids 2, 5 and 7, id 7 is
		// row 2.
		UDModulesMapEntry e = modules.values().toArray(new UDModulesMapEntry[0])[row];
		return column == 0 ? e.getEntryName() : Integer.valueOf(e.getEntryId());
	}
}
