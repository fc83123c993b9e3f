/*
 * A JTable with a striped renderer, a styled header and both row and column selection. It keeps a
 * typed reference to its OverviewGridModel for removing and sorting rows. The edit helpers start
 * an editor and select its text. The stop helpers end editing before rows are removed, cleared or
 * reordered, so pending edits are committed while the row layout is unchanged.
 */
package com.telrenix.dashboard.widgets.grid;

import com.telrenix.common.ui.GUISystem;
import com.telrenix.dashboard.ui.DbUI;

import java.awt.event.MouseListener;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;

public class OverviewGrid extends JTable {

	private static final long serialVersionUID = 4899818807618933059L;

	private OverviewGridModel model;
	
	public OverviewGrid(AbstractTableModel model, MouseListener mouseListener) {
		super(model);
        setDefaultRenderer(Object.class, new OverviewCellRenderer());		
        // The model must be an OverviewGridModel, or this cast throws ClassCastException.
        this.model = (OverviewGridModel)model;
        if ( mouseListener != null ) addMouseListener(mouseListener);
        init();
	}

	private void init() {
		setRowHeight(20);
		setRowSelectionAllowed(true);
		setColumnSelectionAllowed(true);
		setSurrendersFocusOnKeystroke(true);
		
		setAutoCreateColumnsFromModel(false);		
		getTableHeader().setUpdateTableInRealTime(true);
		setFillsViewportHeight(true);
		setShowGrid(true);
		setGridColor(DbUI.FIELD_BACKGROUND);
		setOpaque(false);
		setBorder(null);
		
		JTableHeader th = getTableHeader();
        if (th != null) 
        {
        	th.setFont(DbUI.UD_FONT_DELICATE);
        	th.setForeground(GUISystem.GRID_CELL_FOREGROUND);
        	
        }	
	}

	
	@Override
	synchronized public void setValueAt(Object aValue, int rowIndex,
			int columnIndex) {
		// The argument is a model column. It is converted to a view column because
		// JTable.setValueAt converts back to the model. -1 means the column is not in view, and
		// the write is skipped.
		int realColumnIndex = super.convertColumnIndexToView(columnIndex);
		if ( realColumnIndex == -1 ) return;
		super.setValueAt(aValue, rowIndex, realColumnIndex);
	}
	
	public void selectRow(int row, int col) {  
        // select only existing rows
        if (row >= 0 && row < getRowCount()) {
            changeSelection(row, col, false, false);
            scrollRectToVisible(super.getCellRect(row, col, false));
            requestFocusInWindow(); // return focus to table
        }        
    } 
	
	public void editCell(int row, int column) {
		editCellAt(row, column);
		// Requires editCellAt to have started an editor whose component is a JTextField, such as
		// UDTextCellEditor. Otherwise these calls fail.
		getEditorComponent().requestFocus();
		JTextField comp = (JTextField)getEditorComponent();
        comp.selectAll();  
	}
	
	public void stopEditingCell(int row, int column) {
		if ( !model.isCellEditable(row, column) ) return;
		
		// Returns the editor for the cell's class whether or not it is active. Any exception from
		// stopCellEditing is dropped.
		TableCellEditor celled = getCellEditor(row, column);
		if  ( celled != null ) {			
			try {
				celled.stopCellEditing();
			} catch (Exception e) {}					
		}	
	}
	
	public void stopEditingAll() {		
		for ( int i = 0; i < getRowCount(); i++ ) {
			for ( int j = 0; j < getColumnCount(); j++ ) {
				stopEditingCell(i,j);
			}
		}
	}
	
	public boolean removeRow( int row ) {
		// A row at or past the count returns false. Each cell of the row is stopped first, then
		// the model deletes the row.
		if ( row >= getRowCount() ) return false;
		
		for ( int column = 0; column < getColumnCount(); column ++ ) {
			stopEditingCell(row,column);
		}
		
		model.removeRow(row);
		
		return true;
	}
	
	public void removeAllRows() {
		stopEditingAll();	
		model.removeAll();
	}

	/**
	 * Sorts the rows by the text of their first column, ignoring case.
	 */
	public void sort() {
		stopEditingAll();
		// Sorts the model's own vector in place by String.valueOf of column 0, ignoring case. For
		// example "b","A","c" becomes "A","b","c", and a null cell compares as "null".
		Collections.sort(model.getData(), new Comparator<Vector<Object>>() {
			public int compare(Vector<Object> a, Vector<Object> b) {
				return String.valueOf(a.get(0)).compareToIgnoreCase(String.valueOf(b.get(0)));
			}
		});
		// Every row may have moved, so the whole table is told its data changed.
		model.fireTableDataChanged();
	}
	
	
}
