/*
 * Keeps one Row per Elk output in rowMap, keyed by output id, plus a list rows sorted by id that
 * the table reads by index. Listener callbacks from UDElkValues update rows in place or rebuild
 * the sorted list through fixRowNumbers. Popup menu actions read the selected ids, then send
 * web-service calls on new threads. rowMap is the lock for both collections.
 */
package com.telrenix.ui.elk.tables;

import com.telrenix.device.model.elk.UDElkValues;
import com.telrenix.device.model.elk.UDElkValues.Output;
import com.telrenix.device.model.elk.UDElkValuesListener;
import com.telrenix.device.model.elk.UDElkWebServiceProcessor;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JPopupMenu;
import javax.swing.JTable;

/**
 * The TableModel for Elk outputs.
 *
 */
public class UDElkOutputTableModel extends UDElkTableModel {

	final int IX_COL_OUTPUT_NUM = 0;
	final int IX_COL_NAME = 1;
	final int IX_COL_STATUS = 2;
	final int IX_COL_MAX = 3;

	static final String columnNames[] = {
		"ID",
		"Name",
		"Status"
	};
	/**
	 * The base class caps a column at the absolute value of a negative width, so ID and Status
	 * stop at 50 and 100 pixels while Name only prefers 100.
	 */
	static final int[] columnWidths = {
		-50,
		100,
		-100
	};

	UDElkValuesListener listener = new UDElkValuesListener() {

		@Override
		public void onOutputChanged( Output newValue, Output oldValue )
		{
			synchronized( rowMap ) {
				// A known id only repaints its row; an unseen id needs a full rebuild because it
				// can shift later rows: ids 1 and 3 sit at rows 0 and 1, and adding id 2 moves id
				// 3 to row 2.
				Row row = rowMap.get( newValue.id );
				if ( row != null ) {
					row.output = newValue;
					fireTableRowsUpdated(row.rowNum, row.rowNum);
				} else {
					row = new Row( newValue );
					rowMap.put( newValue.id, row);
					fixRowNumbers();
				}
			}
		}

		@Override
		public void onTopologyChanged()
		{
			synchronized( rowMap ) {
				rowMap.clear();
				for ( Output output: UDElkValues.getInstance().getOutputs() ) {
					rowMap.put( output.id, new Row( output ) );
				}
				fixRowNumbers();
			}
		}
	};

	/**
	 * Rows order by ascending output id; rowNum is the row's index in rows, assigned by
	 * fixRowNumbers.
	 */
	public static class Row implements Comparable<Row>{
		Output output;
		int rowNum;

		public Row(Output output) {
			this.output = output;
		}

		@Override
		public int compareTo(Row r) {
			// Explicit comparisons rather than subtraction, so extreme ids cannot overflow the
			// result.
			return ( output.id > r.output.id
				? 1 : (output.id < r.output.id ? -1 : 0) );
		}
	}
	private Map<Integer, Row> rowMap = new HashMap<Integer, UDElkOutputTableModel.Row>();
	private ArrayList<Row> rows = new ArrayList<UDElkOutputTableModel.Row>();


	private void setOutputOff() {
		// Ids are read from the table selection here, before the thread starts, so the background
		// thread never touches the table.
		final Integer[] ids = getSelectedIds();
		new Thread() { @Override public void run() {
			for ( int id: ids ) UDElkWebServiceProcessor.getInstance().setOutputOff( id );
		}}.start();
	}

	private void setOutputOn(final int offSecs) {
		final Integer[] ids = getSelectedIds();
		new Thread() { @Override public void run() {
			// offSecs is passed straight through; the menu uses 0, 5 and 30.
			for ( int id: ids ) UDElkWebServiceProcessor.getInstance().setOutputOn( id, offSecs );
		}}.start();
	}

	private void outputsRefresh() {
		new Thread() { @Override public void run() {
			UDElkValues.getInstance().refreshOutputStatus();
		}}.start();
	}

	private void outputsQuery() {
		new Thread() { @Override public void run() {
			UDElkWebServiceProcessor.getInstance().queryOutputs();
			// Runs after queryOutputs returns, since both calls share this thread.
			UDElkValues.getInstance().refreshOutputStatus();
		}}.start();
	}

	private Integer[] getSelectedIds() {
		Vector<Integer> ids = new Vector<Integer>();
		for ( Integer rowNum: getSelectedIndexes() ) {
			// getSelectedIndexes converts view rows to model rows, so a sorted view still maps
			// onto this id-ordered list.
			Row row = rows.get( rowNum );
			if ( row != null ) ids.add( row.output.id );
		}
		return toArray(ids);
	}

	/**
	 * Rebuilds the sorted row list from the map and renumbers the rows
	 */
	private void fixRowNumbers() {
		synchronized( rowMap ) {
			rows.clear();
			// The TreeSet sorts by compareTo; rowMap is keyed by id, so no two rows compare equal
			// and none are dropped.
			rows.addAll( new TreeSet<Row>( rowMap.values() ) );
			int i=0;
			for ( Row row: rows ) row.rowNum = i++;
		}
		// Fired outside the lock.
		fireTableDataChanged();
	}


	/**
	 * The Constructor
	 */
	public UDElkOutputTableModel() {
		super(columnNames, columnWidths);
		new MyPopupMenu( getTable() );
		UDElkValues.getInstance().addEventListener( listener );
		setUseRowSorter( true );
	}

	public void valuesUpdate() {
		synchronized( rowMap ) {
			rowMap.clear();
		}
		fireTableDataChanged();
	}

	@Override
	public int getRowCount() {
		synchronized( rowMap ) {
			// The count comes from rowMap while cells come from rows.
			return ( rowMap == null ? 0 : rowMap.size() );
		}
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.AbstractTableModel#getValueAt(int, int)
	 */
	@Override
	public Object getValueAt(int row, int col) {
		// Fallback when no Row is found: "" for String columns, null otherwise.
		Object ret = ( getColumnClass( col ) == String.class ? "" : null );

		Row tableRow = null;
		synchronized( rowMap ) {
			if ( rows == null || row >= rows.size() ) return null;
			tableRow = rows.get( row );
		}
		if ( tableRow == null ) return ret;

		switch ( col )
		{
		case IX_COL_OUTPUT_NUM:
			// Returned as an Integer to match getColumnClass, so the row sorter orders ids
			// numerically.
			return tableRow.output.id;
		case IX_COL_NAME: ret = tableRow.output.name; break;
		case IX_COL_STATUS:
			// isOn has three states: null gives "", true gives a bold red "On" in HTML, false
			// gives "Off".
			ret =( tableRow.output.isOn == null
			? ""
			: tableRow.output.isOn
				? "<html><b><font color=\"RED\">On</font>"
				: "Off" );
			break;
		}

		// A null name shows as "--".
		return ( ret == null ? "--" : ret.toString() );
	}

	@Override
	public Class<?> getColumnClass(int col) {

		switch ( col )
		{
		// Falling through to String makes Status, and any other column, a String column.
		default:
		case IX_COL_NAME:
			return String.class;
		case IX_COL_OUTPUT_NUM:
			return Integer.class;
		}
	}

	class MyPopupMenu extends PopupMenu {

		public MyPopupMenu( JTable table ) {
			super( table );
		}

		@Override
		public void buildMenu(JPopupMenu menu)
		{
			menu.removeAll();

			menu.add(new AbstractAction( "Refresh", null ) {
				@Override
				public void actionPerformed(ActionEvent anActionEvent)
				{
					outputsRefresh();
				}
			});

			menu.add(new AbstractAction( "Query All Outputs", null ) {
				@Override
				public void actionPerformed(ActionEvent anActionEvent)
				{
					outputsQuery();
				}
			});

			menu.add(new AbstractAction( "Off", null ) {
				@Override
				public void actionPerformed(ActionEvent anActionEvent)
				{
					setOutputOff();
				}
			});
			menu.add(new AbstractAction( "On", null ) {
				@Override
				public void actionPerformed(ActionEvent anActionEvent)
				{
					setOutputOn( 0 );
				}
			});
			menu.add(new AbstractAction( "On with 5 sec Off Timer", null ) {
				@Override
				public void actionPerformed(ActionEvent anActionEvent)
				{
					setOutputOn( 5 );
				}
			});
			menu.add(new AbstractAction( "On with 30 sec Off Timer", null ) {
				@Override
				public void actionPerformed(ActionEvent anActionEvent)
				{
					setOutputOn( 30 );
				}
			});
		}
	}
}
