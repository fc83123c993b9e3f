/*
 * Holds the rows of the variables table: a list in model order plus rowMap, which maps each
 * variable id to its index in that list. Rows come from content list entries through refresh,
 * addEntry or addNewEntry, while the value, init value and timestamp columns are filled by id from
 * status updates. After rows are removed, fixRowNumbers rebuilds both ixRow and rowMap so that id
 * lookups stay correct. init must be called with the JTable before selection, deletion or renaming
 * is used, and getContentList turns the rows back into a list for saving.
 */
package com.telrenix.ui.variables.v45;

import com.telrenix.common.datetime.DateTime;
import com.telrenix.common.grid.UDGridCellRenderer;
import com.telrenix.common.ui.GUISystem;
import com.telrenix.common.ui.UDGuiUtil;
import com.telrenix.device.model.lists.UDContentList;
import com.telrenix.device.model.lists.UDContentListEntry;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;

public class UDIntVariablesTableModel extends AbstractTableModel
{
	/**
	 * Column indices into columnNames and columnWidths; IX_COL_MAX is the column count.
	 */
	final int IX_COL_GROUP = 0;
	final int IX_COL_ID = 1;
	final int IX_COL_NAME = 2;
	final int IX_COL_INIT_VALUE = 3;
	final int IX_COL_VALUE = 4;
	final int IX_COL_PASSIVE = 5;
	final int IX_COL_PREC = 6;
	final int IX_COL_DATE = 7;
	final int IX_COL_MAX = 8;
	String [] columnNames = {"Group", "ID", "Name",  "Init", "Value", "Passive", "Precision", "Last Changed"};

	/**
	 * A negative entry fixes the maximum width as well: -50 gives preferred and maximum width 50,
	 * while 150 sets only the preferred width.
	 */
	int [] columnWidths = {
			-50,
			-50,
			150, 
			50,
			50,
			-50,
			-50,
			150
	};


	/**
	 * Row i must have ixRow == i, and rowMap must map its varId to i; every add or remove keeps
	 * both in step.
	 */
	private ArrayList<MyRow> rows = new ArrayList<MyRow> ();
	private Map<Integer, Integer> rowMap = new TreeMap<Integer, Integer>();
	
	private JButton saveButton;
	private int varType;
	private String varPrefix;

	private JTable varTable;

	/**
	 * Needs a table whose column model already has getColumnCount() columns; cname becomes the
	 * prefix for names given to new variables.
	 */
	public void init(JTable table, int ctype, String cname, JButton saveButton) {

		int width;

		for(int i = 0; i < getColumnCount(); i++)
		{
			TableColumn column = table.getColumnModel().getColumn(i);
	
			// a negative width also fixes the column's maximum width
			width = columnWidths[i];
			if ( width < 0 ) {
				width = -width;
				column.setMaxWidth(width);
				
			}
			column.setPreferredWidth(width);
		
		}
		table.getColumnModel().getColumn(this.IX_COL_NAME).setCellEditor(new DefaultCellEditor(new JTextField()));
		
		GUISystem.setTableFormattingDefaults(table);
		
		table.setDefaultRenderer(Object.class, new MyRenderer());
		table.setDefaultRenderer(String.class, new MyRenderer());
		table.setDefaultRenderer(Integer.class, new MyRenderer());
		table.setDefaultRenderer(Date.class, new MyRenderer());
		varType = ctype;
		varTable = table;
		varPrefix = cname;
		this.saveButton = saveButton;
	}

	/**
	 * Clears all rows, including live values, then adds one new entry built from each source entry
	 * in id order; a null list leaves the table empty.
	 */
	public void refresh(UDContentList sysConfiguration) 
	{
		clearTable();
		
		if ( sysConfiguration != null ) {
			for (UDContentListEntry entry : sysConfiguration.getEntriesSortedById()) {
				addEntry(new UDContentListEntry(entry));
			}
		}
	}

	private MyRow getRow(int id) {
		Integer i = rowMap.get(id);
		return (i == null) ? null : rows.get(i);
	}
 
	/**
	 * Status for an id with no row is ignored; only the affected row is repainted.
	 */
	public void varStatusUpdate(int id, int val, Date ts) {
		MyRow row = getRow(id);
		if ( row == null ) return;
		row.timestamp = ts;
		row.value = val;
		fireTableRowsUpdated(row.ixRow, row.ixRow);
		return;
	}
	
	
	public void varInitUpdate(int id, int initVal) {
		MyRow row = getRow(id);
		if ( row == null ) return;
		row.initValue = initVal;
		fireTableRowsUpdated(row.ixRow, row.ixRow);
		return;
	}

	
	/**
	 * Returns the smallest positive id not in use; e.g. ids 1, 2 and 4 give 3.
	 */
	private synchronized int getNewId() {

		int id = 1;
		while ( rowMap.containsKey(id) ) {
			id++;
		}
		return id;
	}
	/**
	 * New names are the prefix plus the id, e.g. "Int_3".
	 */
	public int addNewEntry() {
		int id = getNewId();
		return addEntry(new UDContentListEntry(id, varPrefix + id));
	}

	/**
	 * An existing id keeps its row and live values and only has its entry replaced; a new id is
	 * appended at index getRowCount(). Returns the model row index.
	 */
	public synchronized int addEntry(UDContentListEntry contentListEntry)
	{
		MyRow row  = getRow(contentListEntry.getId());
		if ( row == null ) {
			row = new MyRow();
			row.contentListEntry = contentListEntry;
			row.ixRow = this.getRowCount();
			row.varId = (int)contentListEntry.getId();
			rows.add(row.ixRow, row);
			rowMap.put(row.varId, row.ixRow);
			fireTableRowsInserted(row.ixRow, row.ixRow);
		} else {
			row.contentListEntry = contentListEntry;
			fireTableRowsUpdated(row.ixRow, row.ixRow);
		}
		return row.ixRow;
	}

	/**
	 * The list type is always "VAR_INT", whichever panel owns this model.
	 */
	public synchronized UDContentList getContentList()
	{
		UDContentList sysConfiguration = new UDContentList();
		sysConfiguration.setType("VAR_INT");
		for(int i = 0; i < getRowCount(); i++) {

			MyRow row = rows.get(i);
			if ( row == null || row.contentListEntry == null ) continue;
			sysConfiguration.addEntry(row.contentListEntry);
		}

		return sysConfiguration;
	}

	public synchronized void clearTable() {
		rowMap.clear();
		rows.clear();
		fireTableDataChanged();
	}
	
	public int getColumnCount()
	{
		return IX_COL_MAX;
	}
	public int getRowCount()
	{
		return rows==null?0:rows.size();
	}
	public String getColumnName(int column)
	{
		return columnNames[column];
	}
	
	private String formatCell(int col, String val)
	{
		switch(col) {
		case IX_COL_INIT_VALUE:
			return val;
		case IX_COL_VALUE:
			return val;
		default:
			break;

		}
		return val;
	}
	/**
	 * Returns null when nothing is selected; when sorting may be active, each view index is
	 * converted to a model index before the lookup.
	 */
	public synchronized ArrayList<MyRow> getSelectedRows()
	{
		int rowIndices[] = varTable.getSelectedRows();

		if (rowIndices.length == 0) return null;

		ArrayList<MyRow> selectedRows = new ArrayList<MyRow>();
		
		boolean j6OrHigher = GUISystem.isJava6OrHigher();

		for (int rowIx : rowIndices) {
			if ( j6OrHigher ) {
				rowIx = varTable.convertRowIndexToModel(rowIx);
			}
			selectedRows.add(rows.get(rowIx));
		}
		return selectedRows;
		
	}

	/**
	 * Returns true on every path, including when nothing is selected.
	 */
	public synchronized boolean removeSelectedRows() 
	{
		ArrayList<MyRow> selectedRows = getSelectedRows();
		if ( selectedRows == null ) {
			return true;
		}

		
		for (MyRow row :selectedRows) {
			// MyRow does not override equals, so this removes by identity.
			rows.remove(row);
		}
		fixRowNumbers();
		return true;
	}

	/**
	 * E.g. after removing id 2 from ids 1, 2, 3, id 3 moves from index 2 to 1 and rowMap is
	 * rebuilt to match.
	 */
	private synchronized void fixRowNumbers() {
		rowMap.clear();
		for ( int i = 0; i < rows.size(); i++) {	
			MyRow row = rows.get(i);
			row.ixRow = i;
			rowMap.put(row.varId, row.ixRow);
		}
		fireTableDataChanged();
	}
	/**
	 * Picks the renderer class; init registers MyRenderer for all four classes returned here.
	 */
	public Class<?> getColumnClass(int column)
	{
		switch ( column ) {
		case IX_COL_ID:
		case IX_COL_INIT_VALUE:
		case IX_COL_VALUE:
			return Integer.class;
		case IX_COL_DATE: 
			return Date.class;
		default: return String.class;
		}
	}

	static class MyRenderer extends UDGridCellRenderer
	{
		public MyRenderer()
		{
		}
		/**
		 * null shows as blank, and dates use the international long format.
		 */
		public void setValue(Object value)
		{
			if ( value == null ) {
				setText("");
			} else if ( value instanceof Date ) {
				setText(DateTime.getInternationLongFormatter().format(value));
			} else {
				setText(value.toString());
			}
		}

		public java.awt.Component getTableCellRendererComponent(
				JTable table, Object value, boolean isSelected, boolean hasFocus,
				int row, int column)
		{

			Component c = super.getTableCellRendererComponent(table, value,
					isSelected, hasFocus, row, column);

			return super.format(c, row, isSelected);

		}
	}


	/**
	 * Group, Passive and Precision have no case here and show "Unknown".
	 */
	public Object getValueAt(int rowIndex, int columnIndex)
	{

		if (rows == null )
			return null;

		MyRow row = rows.get(rowIndex);

		switch (columnIndex) {
		case IX_COL_ID:
			return row.varId;
		case IX_COL_NAME:
			return row.contentListEntry.getName();
		case IX_COL_INIT_VALUE:
			return row.initValue;
		case IX_COL_VALUE:
			return row.value;
		case IX_COL_DATE:
			return row.timestamp;
		default:
			break;
		}

		return "Unknown";
	}
	
	public boolean isCellEditable(int row, int col){
		switch (col) {
		case IX_COL_NAME:
		case IX_COL_INIT_VALUE:
		case IX_COL_VALUE:
			return true;
		default: 
			return false;
		}
	}  
	
	/**
	 * Dispatches the edit by column; Name goes through name validation.
	 */
	public void setValueAt(Object value, int row, int col) 
	{
		MyRow r = rows.get(row);
		if ( r == null || r.contentListEntry == null) return;

		if ( col == IX_COL_NAME ) 
			renameVariable(r, value);
		else if ( col == IX_COL_INIT_VALUE )
			setInitValue(r, value);

		else if ( col == IX_COL_VALUE )
			setValue(r, value);

	}
	
	public void setInitValue(MyRow row, Object value) {
		if ( (value instanceof Integer) == false ) return;
		int iv  = ((Integer) value).intValue();

	}

	public void setValue(MyRow row, Object value) {
		if ( (value instanceof Integer) == false ) return;
		int iv  = ((Integer) value).intValue();
	}

	/**
	 * Replaces spaces with underscores in place.
	 *
	 * @param chars
	 * @return true if the name is valid
	 *
	 */
	private boolean fixName(char [] chars) 
	{
		// Rejects an empty name or a leading digit; e.g. "my var" becomes "my_var" and returns
		// true, while "a-b" returns false.
		String digits = "0123456789";
		String alphanum = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ" + digits + "_.";
		if ( chars.length < 1 || digits.indexOf(chars[0]) >= 0 ) return false;
		
		for (int i=0; i < chars.length; i++) {
			if ( chars[i] == ' ' ) {
				chars[i] = '_';
			} else if ( alphanum.indexOf(chars[i]) < 0 ) 
				return false;
		}
		return true;
			
	}
	/**
	 * An invalid name shows an error dialog and keeps the old name; a valid one changes only the
	 * row's entry and enables Save, so nothing is stored until Save.
	 */
	public void renameVariable(MyRow row, Object value) 
	{
		char [] nchars = value.toString().toCharArray();
		if (  !fixName(nchars) ) {
			String msg = "<html><b>Invalid characters in variable name</b><br><br> " +
					"- The name must not start with a number<br> " +
					"- Only letters, numbers, underscores, and periods are allowed<br><br>";
			UDGuiUtil.errorDialog(msg, "Invalid Variable Name");  
			return;
		}

		row.contentListEntry.setName(new String(nchars));
		saveButton.setEnabled(true);

	}


	/**
	 * initValue, value and timestamp stay null until a status update arrives for varId.
	 */
	class MyRow
	{
		int ixRow;
		int varId;
		Integer initValue;
		Integer value;
		Date timestamp;
		UDContentListEntry contentListEntry;
	}
}
