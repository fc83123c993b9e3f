/*
 * Table model for a five-column zone summary: Zone, Type, Status, Physical Status and Volts.
 * valuesUpdate clears the private row list and fires a data change, and getValueAt returns a blank
 * or null value for every cell. init binds column widths, a trigger summary popup, formatting
 * defaults and a shared renderer style to a JTable. The renderer prints dates with the long
 * international formatter, prints other values through toString, and clears any icon.
 */
package com.telrenix.ui.elk;

import com.telrenix.common.datetime.DateTime;
import com.telrenix.common.grid.UDGridCellRenderer;
import com.telrenix.common.ui.GUISystem;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;

@SuppressWarnings("serial")
public class UDElkSummaryTableModel extends AbstractTableModel {
	final int IX_COL_NAME =0;
	
	final int iX_COL_ZONE_TYPE =IX_COL_NAME+1;
	final int IX_COL_LOGICAL_STATUS =IX_COL_NAME+2;
	final int IX_COL_PHYSICAL_STATUS =IX_COL_NAME+3;
	final int IX_COL_VOLTAGE =IX_COL_NAME+4;
	/**
	 * Equals 5, the column count returned by getColumnCount.
	 */
	final int IX_COL_MAX =IX_COL_NAME+5;

	String columnNames [] = {"Zone", "Type", "Status","Physical Status", "Volts" };
	/**
	 * A negative width would also be used, as its absolute value, as the column's maximum width.
	 */
	int columnWidths [] =   {100,100, 100,100,50};
	
	private JTable ts = null;
	private ArrayList<Row> rows = new ArrayList<Row>();
	

	public UDElkSummaryTableModel() {
		super();		
		valuesUpdate();
	}
	
	/**
	 * The table must already have a parent, typically a scroll-pane viewport, because its
	 * background is set here.
	 */
	public void init(JTable t) {
		ts =t;
		for(int i=0; i<getColumnCount(); i++) {
			TableColumn tc = t.getColumnModel().getColumn(i);
			
			//set preferred width
			int w = columnWidths[i];
			if(w<0) {
				//negative width: also use it as max width
				w= -w;
				tc.setMaxWidth(w);
			}
			tc.setPreferredWidth(w);	
		}
		// The popup menu is built for this table and no reference to it is kept here.
		new UDTriggerSummaryPopupMenu(t);
		GUISystem.setTableFormattingDefaults(t);
		t.getParent().setBackground(GUISystem.BACKGROUND_COLOR);
		t.setDefaultRenderer(Object.class, new SummaryRenderer());
		t.setDefaultRenderer(String.class, new SummaryRenderer());
		t.setDefaultRenderer(Date.class, new SummaryRenderer());
	}
	
	static class SummaryRenderer extends UDGridCellRenderer {
		private Icon getSystemIcon(String key){
			return UIManager.getIcon(key);
		}
		
		public SummaryRenderer() {
			super();
			
		}
		public void setValue(Object value) {
			// Null shows as empty text.
			if(value==null) {
				setText("");

			} else if(value instanceof java.util.Date) {
				setText(DateTime.getInternationLongFormatter().format(value));
			}
			else {
				setText(value.toString());
			}
			
			setIcon(null);
		}
		 public Component getTableCellRendererComponent(
                 JTable table, Object value, boolean isSelected, 
                 boolean hasFocus, int rowIndex, int colIndex) {
			Component name = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, rowIndex, colIndex);
        	return super.format(name, rowIndex, isSelected);
		}
	}

	/**
	 * Empties the rows and tells listeners the whole table changed.
	 */
	public void valuesUpdate() {
		rows.clear();
		fireTableDataChanged();
	}
	
	public int getColumnCount() {
		return IX_COL_MAX;
	}

	public int getRowCount() {
		return rows==null?0:rows.size();
	}

	public String getColumnName(int columnIndex) {
		return columnNames[columnIndex];
	}

	/**
	 * true gives "On" and false gives " -".
	 */
	private String OnOff(boolean v) {
		if(!v)
			return " -";
		return "On";
	}
	
	public Object getValueAt(int rowIndex, int columnIndex) {
		// Rows past the end return null.
		if(rows==null || rowIndex>=rows.size())
			return null;

		// AbstractTableModel reports Object.class for every column, so the default value here is
		// null.
		Object value=getColumnClass(columnIndex)==String.class?"":null;		
		
		Row p = rows.get(rowIndex);
		
		if(p==null)
			return value;
		
		boolean render=false;

		// The switch has only a default case, so render stays false and the value is returned
		// unwrapped. With render set, a value x would become "<html><body>x</body></html>".
		switch(columnIndex) {
			default:
				break;
	
		}
		
		if(!render)
			return value;
		return "<html><body>"+value+"</body></html>";
	}


	public boolean isCellEditable(int row, int col) {
		return false;
	}

	/**
	 * Stores nothing and only notifies listeners that the cell changed.
	 */
	public void setValueAt(Object value, int row, int col) {
		fireTableCellUpdated(row, col);
	}

	/**
	 * Holds the text for one summary row, one field per column.
	 */
	public static class Row {
		String zone;
		String type;
		String logicalStatus;
		String physicalStatus;
		String volts;		
	}

	
}
