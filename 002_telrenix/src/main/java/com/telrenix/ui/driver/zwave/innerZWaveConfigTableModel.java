/*
 * Swing table model listing a Z-Wave node's configuration parameters, one row per parameter with
 * its number, size, value and title. Config.parse fills the rows from <p> elements of an XML
 * document. Queries and edits run on new threads that call uzw.webServiceProcessor, and each query
 * reply returns through Config.processUpdate, which updates the matching row and fires a row
 * event. config and curNodeAddr must be assigned before rows are shown, queried or edited, because
 * they are read without checks. Only the Value column is editable, and a Long written there is
 * stored and sent as SetConfigParam.
 */
package com.telrenix.ui.driver.zwave;

import com.nanoxml.XMLElement;
import com.telrenix.common.UDUtil;
import com.telrenix.common.ui.widgets.UD2SpinnerWidget;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextField;

class innerZWaveConfigTableModel extends ZWaveTableModel {
	
	
	private final UZW uzw;

	/**
	 * These indexes follow the order of columnNames and the cases in getValueAt and
	 * getColumnClass.
	 */
	final int IX_COL_PARAM = 0;
	final int IX_COL_SIZE = 1;
    final int IX_COL_VALUE = 2;
    final int IX_COL_TITLE = 3;
    final int IX_COL_MAX = 4;	//not used
    
    
	static final String[] columnNames= {
		 "Param", "Size", "Value", ""
    };
	
	static final int[] columnWidths= {
		-50, -50, -100, 200
	};
	
	Config config;

	String curNodeAddr;
	
	/**
	 * The call runs on a new thread so the web request does not block the Swing thread that
	 * delivered the edit.
	 */
	private void configSetValue(String curNodeAddr, final MyRow row) {	
		new Thread() { public void run() {
			uzw.webServiceProcessor.setConfigParam(curNodeAddr, row.paramNum, row.size, row.value);
		}}.start();
		
	}
	
	private void configQuerySelectedRows(String curNodeAddr) {
		ArrayList<MyRow> rows = getSelectedRows();
		configQueryRows(curNodeAddr, rows);
	}
	
	private void configQueryAllRows(String curNodeAddr) {
		configQueryRows(curNodeAddr, config.rows);
	}

	/**
	 * One thread queries the given rows one after another in list order. A null reply sets that
	 * row's value to null, shown as unknown. Any other reply goes to processUpdate, which finds
	 * the row by the paramNum inside the reply rather than by this loop's row.
	 */
	private void configQueryRows(String curNodeAddr, final ArrayList<MyRow> rows) {
		
		new Thread() { public void run() {
			for(MyRow row : rows ) {
				String val = uzw.webServiceProcessor.queryConfigParam(curNodeAddr, row.paramNum);
				if (val != null) {
					config.processUpdate(val);
				}
				else {
					config.setValueUnknown(row.rowNum);
				}
			}
		}}.start();
		
	}
	
	
	/**
	 * Indexes that getRowByRowNumber cannot resolve (out of range) are dropped rather than failing
	 * the query.
	 */
	private ArrayList<MyRow> getSelectedRows() {
		ArrayList<MyRow> rows = new ArrayList<MyRow>();
		
		List<Integer> selectedRows = getSelectedIndexes();
		for(Integer selectedRow : selectedRows) {
			MyRow row = config.getRowByRowNumber(selectedRow);
			if (row != null) {
				rows.add(row);
			}
		}
		return rows;
	}
	
	public innerZWaveConfigTableModel(final UZW uzw) {
		super(columnNames, columnWidths);

		this.uzw = uzw;
		new MyPopupMenu(getTable());
		setUseRowSorter(true);
		addCellEditors();
	}
	
	class MyPopupMenu extends PopupMenu {

		public MyPopupMenu(JTable table) {
			super(table);
		}

		@Override
		public void buildMenu(JPopupMenu menu) {
			menu.removeAll();
			
			menu.add (new AbstractAction ("Query", null) {
				@Override
				public void actionPerformed(ActionEvent e) {
					configQuerySelectedRows(curNodeAddr);
				}
			});
		}
	}
	
	void addCellEditors() {
	}
	
	@Override
	public int getRowCount() {
		synchronized (config.rows) {
			// A list with no rows yields zero rows.
			return (config.rows == null) ? 0 : config.rows.size();
		}
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		// rowIndex is taken as a position in config.rows; rows keep rowNum equal to that position.
		MyRow row = config.getRowByRowNumber(rowIndex);
		if (row == null) {
			return null;
		}
		
		 Object o = null;
		 if (getColumnClass(columnIndex) == String.class) {
			o = "";
		 }
		 
		switch(columnIndex) {
		case IX_COL_PARAM:
			o = row.paramNum;
			break;
		case IX_COL_VALUE:
			o = row.value;
			break;
		case IX_COL_SIZE:
			o = row.size;
			break;
		case IX_COL_TITLE:
			o = row.title;
			break;
		}		
		return o;
	}
	
	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		switch(columnIndex) {
		case IX_COL_VALUE:
			return true;
		}
		return false;
	}
	
	@Override
	public Class<?> getColumnClass(int columnIndex) {
		switch (columnIndex) {
		case IX_COL_PARAM:
		case IX_COL_SIZE:
			return Integer.class;
		case IX_COL_VALUE:
			return Long.class;
		default:
			return String.class;
		}
	}
	
	public class ComboBoxEditor extends DefaultCellEditor {
		public ComboBoxEditor(final JComboBox cb) {
		    super(cb);
		}
	}
		
	@Override
	public void setValueAt(Object value, int rowIndex, int columnIndex) {
		switch(columnIndex) {
		case IX_COL_VALUE:
			// Only Long values, the Value column's class, are stored; any other value is ignored
			// and nothing is sent.
			if (value instanceof Long) {
				MyRow row = config.rows.get(rowIndex);
				if (row == null) {
					return;
				}
				row.value = (Long) value;
				configSetValue(curNodeAddr, row);
			}
			break;
		}
	}
	
	public class SpinnerEditor extends DefaultCellEditor {

		private final UD2SpinnerWidget<Long> spinner;
		
	    public SpinnerEditor(UD2SpinnerWidget<Long> sw) {
	        super(new JTextField());
	        this.spinner = sw;
	    }
	    
	    public Component getTableCellEditorComponent(JTable table,
	    		Object value, boolean isSelected, long row, long column) {
	    	// A null value, the unknown state, or any non-Long value starts the spinner at 0.
	    	long newValue = (value instanceof Long) ? (Long)value : 0;
        	spinner.setValue(newValue);
	        return spinner;
	    }

	    @Override
	    public Object getCellEditorValue() {
	    	return spinner.getValue();
	    }
	    
	}	
	
	class Config {
		String id;
		String title;
		String desc;
		
		ArrayList<MyRow> rows = new ArrayList<MyRow>();
		/**
		 * Maps paramNum to the same MyRow objects held in rows; parse clears both and parseParam
		 * adds to both, keeping them in step.
		 */
		Map<Integer, MyRow> rowParamMap = new TreeMap<Integer, MyRow>();
		
		private String toHtml(String rawXml) {
			return UDUtil.toXmlText(rawXml);
		}
		
		public MyRow getRowByRowNumber(int rowNumber) {
			if (rowNumber >= rows.size() || rowNumber < 0 ) {
				return null;
			}
			return rows.get(rowNumber);
		}
		
		public MyRow getRowByParamNumber(int pnum) {
			return rowParamMap.get(pnum);
		}
		
		public void setValueUnknown(int rowNum) {
			MyRow row = getRowByRowNumber(rowNum);
			if (row != null) {
				row.value = null;
				fireTableRowsUpdated(row.rowNum, row.rowNum);
			}
		}
		
		/**
		 * Expects a single <config> element with paramNum, size and value attributes. For example
		 * paramNum="3" size="1" value="255" sets the row with param 3 to value 255 and size 1. A
		 * missing, negative or unparsable value leaves both fields as they were but still fires
		 * the row update. Other root tags are ignored, and a parse exception refreshes the whole
		 * table.
		 */
		public void processUpdate(String xml) {
			try {
				XMLElement xmlConfig = new XMLElement();
				xmlConfig.parseString(xml);
				if (xmlConfig.getTagName().equalsIgnoreCase("config")) {
					int pNum = xmlConfig.getProperty("paramNum", -1);
					int size = xmlConfig.getProperty("size", -1);
					String sVal = xmlConfig.getProperty("value", null);
					MyRow row = config.getRowByParamNumber(pNum);
					if (row != null) {
						Long val = UDUtil.parseLong(sVal, (Long)(-1L));
						if (val >= 0) {
							row.value = val;
							if (size >= 0) {
								row.size = size;
							}
						}
						fireTableRowsUpdated(row.rowNum, row.rowNum);
					}
				}
				
			}
			catch(Exception e) {
				fireTableDataChanged();
			}
		}
		
		public boolean parse(String xml) {
			try {
				XMLElement xmlConfig = new XMLElement();
				xmlConfig.parseString(xml);
				return parse(xmlConfig);
			}
			catch(Exception e) {
				fireTableDataChanged();
				return false;
			}
		}

		/**
		 * Rows and the param map are cleared first, so each parse replaces the earlier rows. In
		 * the starting state only <p> children are handled, each through parseParam, and a single
		 * data-changed event follows the loop.
		 */
		public boolean parse(XMLElement xml) {
			final int TOP = 0;
			final int PS = 1;
			int state = TOP;
			
			rows.clear();
			rowParamMap.clear();
			
			Vector<XMLElement> xmlv = xml.getChildren();
			
			for(int index = 0 ; index < xmlv.size(); index++)	 { 
				XMLElement xmlK = (XMLElement) xmlv.elementAt(index); 
				switch(state) {
				case TOP:
					 if (xmlK.getTagName().equalsIgnoreCase("p")) {
						 parseParam(xmlK);						  
					 }
					 break;
				 case PS:
					 if (xmlK.getTagName().equalsIgnoreCase("title")) {
						 title = toHtml(xmlK.getContents());
					 }
					 else if (xmlK.getTagName().equalsIgnoreCase("desc")) {
						 desc = toHtml(xmlK.getContents());
					 }
					 else if (xmlK.getTagName().equalsIgnoreCase("ps")) {
						 state = PS;
					 }
					 break;
				 }
			}
			fireTableDataChanged();
			return true;
		}
		

		/**
		 * A <p> without a parseable paramNum, or one repeating a paramNum already stored, is
		 * skipped, so the first occurrence wins. For example params 5, 2, 5 give row 0 with param
		 * 5 and row 1 with param 2.
		 */
		private boolean parseParam(XMLElement xmlI) {
			Vector<XMLElement> xmlv = xmlI.getChildren();
			MyRow row = new MyRow();
			
			for(int index = 0 ; index < xmlv.size(); index++)	 { 
				XMLElement xmlK = (XMLElement) xmlv.elementAt(index); 
				String c = xmlK.getContents();
				 if (xmlK.getTagName().equalsIgnoreCase("paramNum")) {
					 // Unparsable content yields the null default, which makes the row skipped
					 // below.
					 row.paramNum = UDUtil.parseInteger(c, null);
				 }
				 else if (xmlK.getTagName().equalsIgnoreCase("size")) {
					 row.size = UDUtil.parseInteger(c, null);
				 }
				 else if (xmlK.getTagName().equalsIgnoreCase("value")) {
					 row.value = UDUtil.parseLong(c, null);
				 }
				 else if (xmlK.getTagName().equalsIgnoreCase("title")) {
					 row.title = toHtml(xmlK.getContents());
				 }
				 else if (xmlK.getTagName().equalsIgnoreCase("desc")) {
					 row.desc = toHtml(xmlK.getContents());
				 }				 
			}	
			
			if (row.paramNum != null && !rowParamMap.containsKey(row.paramNum)) {
				row.rowNum = rows.size();	
				rowParamMap.put(row.paramNum, row);
				rows.add(row.rowNum, row);
			}
			return true;
		}

			
	}
	
	/**
	 * Compares by paramNum through unboxing, so both rows need a paramNum; rows added by
	 * parseParam always have one.
	 */
	class MyRow implements Comparable<MyRow>{
		Integer paramNum = null;
		Integer size = null;
		Long value = null;
		Long defaultValue;
		String title = null;
		String desc = null;
		
		/**
		 * Index of this row in config.rows, used as the table row index in update events.
		 */
		int rowNum;
		
		public MyRow() {
		}
		
		@Override
		public int compareTo(MyRow obj) {
			return this.paramNum > obj.paramNum ? 1 : this.paramNum < obj.paramNum ? -1 : 0;
		}
		
	}
}
