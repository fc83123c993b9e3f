package com.telrenix.dashboard.widgets.grid;

import java.util.Hashtable;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
 * Overview Grid Model 
 */

public abstract class GridModel extends AbstractTableModel {
	protected Vector<String> columnNames = null;
	protected Vector<String> columnFieldNames = null;
	/**
	 * Maps field name to column index. getIndexForFieldName reads it.
	 */
	protected Hashtable<String, Integer> columnMap = null;
	
	/**
	 * Each inner Vector is one row, indexed by model column. It may be null only through setData
	 * or the two-argument constructor.
	 */
	protected Vector<Vector<Object>> data = null;
	
	public abstract void makeColumns(String[][] headers);
	
	@Override
	public abstract boolean isCellEditable(int rowIndex, int columnIndex);
	
	public GridModel(String[][] headers) {
		makeColumns(headers);
		data = new Vector<Vector<Object>>();
	}
	
	public GridModel(String[][] headers, Vector<Vector<Object>> data) {
		makeColumns(headers);
		// The caller's vector is stored by reference, so later changes to it show in the model.
		this.data = data;
	}
	
	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#getColumnCount()
	 */
	@Override
	public int getColumnCount() {
		return columnNames.size();
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#getRowCount()
	 */
	@Override
	public int getRowCount() {
		if ( data == null ) return 0;
		return data.size();
	}

	/**
	 * @param data
	 */
	public void setData(Vector<Vector<Object>> data) {
		// Fires no table event, so callers must notify listeners themselves.
		this.data = data;
	}

	public Vector<Vector<Object>> getData(){
		return data;
	}
	
	/* (non-Javadoc)
	 * @see javax.swing.table.AbstractTableModel#getColumnName(int)
	 */
	@Override
	public String getColumnName(int columnIndex) {
		return columnNames.elementAt(columnIndex);
	}

	public String getColumnFieldName(int columnIndex) {
		return columnFieldNames.elementAt(columnIndex);
	}

	
	public int getIndexForFieldName(String name){
		Object map =  columnMap.get(name);
		// Unknown field names give -1.
		if ( map == null ) return -1;
		return (Integer)map;
	}

	public Vector<String> getColumnNames() {
		return columnNames;
	}

	/**
	 * @param columnNames
	 */
	public void setColumnNames(Vector<String> columnNames) {
		this.columnNames = columnNames;
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#getValueAt(int, int)
	 */
	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		try
		{
			return data.elementAt(rowIndex).elementAt(columnIndex);
		} catch(ArrayIndexOutOfBoundsException exc) {
			// A row or column past the end, or a negative one, gives null instead of throwing.
			return null;
		}
	}
	
	@Override
	public Class<?> getColumnClass(int c) {
		// The class is taken from row 0, so an empty model reports Object for every column.
		Object valueAt = getValueAt(0, c);
		if ( valueAt == null ) return Object.class;
		return valueAt.getClass();
	}
	
	/* (non-Javadoc)
	 * @see javax.swing.table.AbstractTableModel#setValueAt(java.lang.Object, int, int)
	 */
	@Override
	synchronized public void setValueAt(Object aValue, int rowIndex,
			int columnIndex) {
		// If the row exists, only the cell is overwritten. With 3 rows, setValueAt(x, 3, 0)
		// inserts row 3 filled with " " for each column, fires rows-inserted for 3, then sets
		// column 0 to x. An index above the row count makes insertElementAt throw.
		Vector<Object> inner = null;
		try {
			inner = data.elementAt(rowIndex);
		} catch(ArrayIndexOutOfBoundsException exc) {
			inner = new Vector<Object>();
			for ( int k = 0; k < getColumnCount(); k++) 
				inner.insertElementAt(" ", k);			
			data.insertElementAt(inner, rowIndex);
			super.fireTableRowsInserted(rowIndex, rowIndex);
		}
		
		inner.setElementAt(aValue, columnIndex);
		
		super.fireTableCellUpdated(rowIndex, columnIndex);
	}
	
	public void removeRow(int rowIndex) {
		// Indices at or past the count are ignored. A negative index throws from remove, and the
		// exception is caught silently.
		if ( rowIndex >= getRowCount() ) return;
		try {
			data.remove(rowIndex);			
			super.fireTableRowsDeleted(rowIndex, rowIndex);
		} catch(ArrayIndexOutOfBoundsException exc) {}
	
	}

	public void removeAll() {
		// The last index is taken before clearing so the deleted range covers the old rows. An
		// empty model fires nothing.
		int last = getRowCount() - 1;
		if ( last < 0 ) return;
		data.removeAllElements();
		super.fireTableRowsDeleted(0, last);
	}
	
}
