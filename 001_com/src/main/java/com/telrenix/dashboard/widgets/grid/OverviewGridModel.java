/*
 * Builds columns from {display name, field name} pairs, where each pair's position is its column
 * index. Every cell is reported as not editable.
 */
package com.telrenix.dashboard.widgets.grid;

import java.util.Hashtable;
import java.util.Vector;

/**
 * 
 * Model for OverviewGrid
 */

public class OverviewGridModel extends GridModel {

	private static final long serialVersionUID = -6409491069928932581L;	
	
	@Override
	public void makeColumns(String[][] headers) {
		
		columnNames = new Vector<String>();
		columnFieldNames = new Vector<String>();
		columnMap =new Hashtable<String, Integer>();

		for (short i =0; i<headers.length; i++)
		{

			columnNames.add(headers[i][0]);
			columnFieldNames.add(headers[i][1]);
			// If two headers share a field name, the later index replaces the earlier one in the
			// map.
			columnMap.put(headers[i][1],  new Integer(i));
		}		
		
	}
	
	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		return false;
	}

	public OverviewGridModel(String[][] headers) {
		super(headers);
	}
	
	public OverviewGridModel(String[][] headers, Vector<Vector<Object>> data) {
		super(headers, data);
	}
	
}
