/*
 * Keeps the list of IR codes shown in the summary table, plus a map from code number to the same
 * IRCode objects, which the panel hands to the client. Codes enter through add or irButtonAction,
 * and each row counts how often its code was seen; that count drives the status column and its
 * highlight. toXml serializes the rows for saving, and only the name column can be edited.
 */
package com.telrenix.ui.ir;

import com.telrenix.common.grid.UDGridCellRenderer;
import com.telrenix.common.ui.GUISystem;

import java.awt.Component;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.AbstractTableModel;

public class IRSummaryTableModel extends AbstractTableModel {
	/**
	 * Column indices; IX_COL_MAX also serves as the column count.
	 */
	final int IX_COL_NAME       = 0;
	final int IX_COL_CODE       = IX_COL_NAME+1;
	final int IX_COL_STATUS     = IX_COL_CODE+1;
	final int IX_COL_MAX        = IX_COL_STATUS+1;

	String[] columnNames = {"Name",
			"IR Code",
			"Status"};

	private ArrayList<IRSummaryRow> rows = new ArrayList<IRSummaryRow>();

	/**
	 * Values are the same objects the rows hold, so renaming a row also renames its map entry.
	 */
	private Map<Integer, IRCode> irMap = new HashMap<Integer, IRCode>();
	
	/**
	 * The row highlighted last, repainted on the next press so its highlight clears; it starts at
	 * 0.
	 */
	private int prevRowIx=0;
    private int curRowIx=0;
	public void init(JTable irTable)
	{
		// Names in column 0 are edited through a plain text field.
		irTable.getColumnModel().getColumn(0).setCellEditor( new DefaultCellEditor(new JTextField()) );

		GUISystem.setTableFormattingDefaults (irTable);
		irTable.getParent().setBackground(GUISystem.BACKGROUND_COLOR);
		irTable.setDefaultRenderer(Object.class, new IRSummaryRenderer());	

	}
	
	public Map<Integer, IRCode> getIrMap() {
	    return this.irMap;
	}

	private int getRowIx(IRCode irCode) {
		int rowIx=0;
		for( IRSummaryRow row : rows ){
			// Rows match by code number only, so two codes with equal numbers share one row.
			if ( row.irCode.getCode() == irCode.getCode() ) {
				return rowIx;
			}
			rowIx++;
		}	
		return -1;
	}

	public void irButtonAction (IRCode irCode, boolean inLearningMode) {
		
		// Learning mode adds the code if it is new; otherwise an unknown code gives -1 and the
		// update is skipped.
		curRowIx = (inLearningMode ? add(irCode) : getRowIx(irCode));
		  if ( curRowIx >= 0 ) {
			  IRSummaryRow row = rows.get(curRowIx);
			  row.irCode.buttonAction(irCode);
			  row.status++;
			  // Both rows are repainted: a press on row 5 after one on row 3 redraws row 5 with
			  // the highlight and row 3 without it, then prevRowIx becomes 5.
			  fireTableRowsUpdated(curRowIx,curRowIx);	
			  fireTableRowsUpdated(prevRowIx,prevRowIx);	
			  prevRowIx = curRowIx;
		  }		
		
	}
	
	
	public int add (IRCode definition) {
		int ix = getRowIx(definition);
		if ( ix < 0 ) {
			// A clone is stored, so later changes to the caller's object do not reach the table; a
			// code with no name is named after its code number.
			IRCode irCode = definition.clone();
			if ( irCode.getName() == null ) irCode.setName(irCode.code);
			// add to map if we are keeping one
			if ( irMap != null ) irMap.put(irCode.code, irCode);
			rows.add(new IRSummaryRow(irCode));
			this.fireTableRowsInserted(this.getRowCount()-1,this.getRowCount()-1);	
			// Found again by lookup; after the append this is the new last index.
			ix = getRowIx(irCode);
			
		}
		return ix;
	}

	public void clearTable() {
		irMap.clear();
		rows.clear();
		this.fireTableDataChanged();
	}

	public int getColumnCount() {
		return IX_COL_MAX;
	}

	public int getRowCount() {
		return rows==null ? 0 : rows.size();
	}

	public String getColumnName(int col) {
		return columnNames[col];
	}

	private String formatCell (int row, String text) {
		return text;
	}


	public Object getValueAt(int row, int col) {
		if ( rows == null ) return null;
		IRSummaryRow myRow = rows.get(row);

		switch( col ) {
			case IX_COL_NAME:
				return formatCell(row,myRow.irCode.name);
	
			case IX_COL_CODE:
				return formatCell(row,""+myRow.irCode.code);
	
			case IX_COL_STATUS:
				// A code not received since it was added shows a blank status.
				if ( myRow.status == 0 ) return "";
				String status = 
					myRow.irCode.isHold()    ? "Hold" :
					myRow.irCode.isDouble()  ? "Double Press" :
					myRow.irCode.isPress()   ? "Press" :
					myRow.irCode.isRelease() ? "Release" :
												"-Unknown-" ;
				// highlight the most recently received code, alternating on each press
				if( row == curRowIx ) {
					// Status 1 shows the text in red and status 2 shows it on a red background, so
					// repeated presses of one code visibly alternate.
					status =
						String.format ("<html><body><b><font %scolor=RED>%s</font></b></body></html>", ((myRow.status & 1) == 0) ? "bg" : "", status) ;
				}
				return status;
	
		} // end switch
		return "Unknown";
	} // getValueAt

	public String toXml() {
		StringBuffer buf = new StringBuffer ();
		buf.append("<ir>");
		for(IRSummaryRow row : rows ) {
			buf.append("<row>");
			row.irCode.appendXml(buf);
			buf.append("</row>");
		} // for each row
		buf.append("</ir>");
		try {
			// The UTF-8 bytes are decoded back with the platform default charset; if UTF-8 is
			// unsupported, the text is returned as built.
			return new String(buf.toString().getBytes("UTF-8"));
		}
		catch (UnsupportedEncodingException ex) {
			return buf.toString();
		}
	}

	/*
	 * Only the name column is editable.
	 */
	public boolean isCellEditable(int row, int col) {
		switch(col){
			case IX_COL_NAME: return true;
			case IX_COL_CODE:
			case IX_COL_STATUS:
			default: return false;
		}
	}

	/*
	 * Renames a code; names containing XML-unsafe characters are ignored.
	 */
	public void setValueAt(Object value, int row, int col) {
		IRSummaryRow myOrph = rows.get(row);

		if ( myOrph==null || myOrph.irCode == null ) return;
		switch(col) {
			case IX_COL_NAME :
				String[] test = {"\\", "<", ">", "&"};
				String s = value.toString();
				for(int i=0; i<test.length; i++) if ( s.contains(test[i])) return;
				myOrph.irCode.setName(s);
				break;
	
			case IX_COL_CODE:
			case IX_COL_STATUS:
			default: return;
		}

	}
	static class IRSummaryRenderer extends UDGridCellRenderer {
		SimpleDateFormat dateFmt = new SimpleDateFormat ("yyyy/MM/dd hh:mm:ss a");
		public IRSummaryRenderer() {
		}
		/**
		 * Dates use the pattern above, and null shows as empty text.
		 */
		public void setValue(Object value) {
			if (value == null) { setText ("");  }
			else if (value instanceof java.util.Date ) {
				setText( dateFmt.format(value));
			}
			else setText(value.toString());
		}
		public Component getTableCellRendererComponent(JTable table, Object value, 
				boolean isSelected, boolean hasFocus, int row, int column) {
			Component ret =  super.getTableCellRendererComponent(table,
					value, isSelected, hasFocus, row,
					column);
			// The base renderer's format step is applied to the component before it is returned.
			return format(ret, row,isSelected);
		}
	}
}
