/*
 * An abstract base for table models that create and own their JTable, with subclasses supplying
 * the row data. init stores the column names and widths, builds the table on this model, installs
 * one SummaryRenderer for several value classes and applies each column's width, where a negative
 * width also caps the column. The column count comes from the length of the widths array. The
 * inner classes provide a combo and a spinner cell editor, a base for a right-click popup that
 * selects the row under the mouse, and a renderer that formats nulls and dates. The no-argument
 * constructor leaves everything unset until init is called.
 */
package com.telrenix.ui.driver.zwave;

import com.telrenix.common.datetime.DateTime;
import com.telrenix.common.grid.UDGridCellRenderer;
import com.telrenix.common.ui.GUISystem;
import com.telrenix.common.ui.widgets.UD2SpinnerWidget;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Date;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;

public abstract class ZWaveTableModel extends AbstractTableModel {
	private JTable table;
	private String [] columnNames;
	private int [] columnWidths;
	private int numColumns;
	private SummaryRenderer renderer;
	JScrollPane sp;

	public ZWaveTableModel (String[] columnNames, int[] columnWidths) {
		this(columnNames, columnWidths, null);
	}
	
	public ZWaveTableModel () {		
	}
	
	public ZWaveTableModel (String[] columnNames, int[] columnWidths, SummaryRenderer renderer) {	
		init(columnNames, columnWidths, renderer);		
	}

	public void init (String[] columnNames, int[] columnWidths, SummaryRenderer renderer) {
		// Without a renderer from the caller, a fresh SummaryRenderer is used.
		if (renderer==null) {
			renderer=new SummaryRenderer();
		}
		this.columnNames = columnNames;
		this.columnWidths= columnWidths;
		this.renderer=renderer;
		// The width array sets the column count, and getColumnName indexes columnNames directly,
		// so the names must have at least as many entries as the widths.
		this.numColumns = columnWidths.length;		
		table = new JTable(this);
		GUISystem.setTableFormattingDefaults (table);
		table.setDefaultRenderer(Object.class, this.renderer);
		table.setDefaultRenderer(String.class, this.renderer);
		table.setDefaultRenderer(Date.class, this.renderer);
		table.setDefaultRenderer(Integer.class, this.renderer);
		table.setDefaultRenderer(Double.class, this.renderer);
		table.setDefaultRenderer(Boolean.class, this.renderer);
				
		for (int i=0; i<getColumnCount(); i++) {
			TableColumn col = table.getColumnModel().getColumn(i);
			int width = columnWidths[i];
			// A negative width fixes both the maximum and the preferred width; for example, -40
			// gives a column at most 40 pixels wide that prefers 40.
			if (width <0) {
				width = -width;
				col.setMaxWidth(width);
			}
			col.setPreferredWidth(width);	
		}
	}
	
	public void setUseRowSorter (boolean enable) {
		if (GUISystem.isJava6OrHigher()) {
			table.setAutoCreateRowSorter(enable);
		}
	}
	
	public JScrollPane getScrollPane () {
		// The scroll pane is created on the first call and the same one is returned after that.
		if (sp==null) {
			sp= new JScrollPane(table);
			GUISystem.initComponent(sp);
		}
		return sp;
	}
	
	public boolean isJava6OrHigher() {
		String javaVersion = System.getProperty("java.version");
	    // Any java.version that does not start with "1.5" or "1.4" counts as Java 6 or higher, for
	    // example "1.8.0" or "17".
	    return !javaVersion.startsWith("1.5") && !javaVersion.startsWith("1.4");
	}
	
	public Integer[] toArray(Vector<Integer> v) {
		return v.toArray(new Integer[v.size()]);
	}
	
	public Vector<Integer> getSelectedIndexes() {
		int rows[] = getTable().getSelectedRows();
		final Vector<Integer> indexes = new Vector<Integer>();
		if (rows.length == 0) {
			return indexes;
		}		
		boolean Java6OrHigher = isJava6OrHigher();				
		for (int i : rows) {
			int convertedRow;
			// Once a row sorter is active, view rows differ from model rows, so each selected row
			// is converted; after sorting, view row 0 may be model row 3.
			if (Java6OrHigher) {
				convertedRow = getTable().convertRowIndexToModel(i);
			} else {
				convertedRow = i;
			}
			indexes.add(convertedRow);
		}
		return indexes;		
	}

	public JTable getTable() {
		return table;
	}

	public int getColumnCount() {
		return this.numColumns;
	}

	public String getColumnName(int c) {
		return columnNames[c];
	}
	
	public String OnOff (boolean value) {
		// Returns " -", with a leading space, for false and "On" for true.
		return value==false ? " -" : "On";
	}

	public class ComboBoxEditor extends DefaultCellEditor {
		public ComboBoxEditor(JComboBox comboBox) {
	          super(comboBox);
		}
	}
	
	public class SpinnerEditor extends DefaultCellEditor {
		private final UD2SpinnerWidget<Integer> spinner;  
		
		public SpinnerEditor (UD2SpinnerWidget<Integer> spin) { 
	         // The superclass only gets a placeholder text field; the editing is done by the
	         // spinner returned below.
	         super(new JTextField());  
	        spinner = spin;  
	    }	
		
	     @Override public Component getTableCellEditorComponent(
	             JTable table, Object value, boolean isSelected, int row, int column) {  
	    	 // Any value that is not an Integer, including null, starts the spinner at 0.
	    	 int spinValue = 0;
	    	 if (value instanceof Integer) {
	    		 spinValue = ((Integer)value).intValue();
	    	 }
	         spinner.setValue(spinValue);  
	         return spinner;  
	     }
	     
	     @Override public Object getCellEditorValue() {  
	         return (Object)spinner.getValue();  
	     }
	}
	
	/**
	 * Subclasses fill the menu in buildMenu(JPopupMenu); the constructor builds the menu once and
	 * registers itself as a mouse listener on the table.
	 */
	public abstract class PopupMenu  extends MouseAdapter {
		private JPopupMenu pMenu = new JPopupMenu();;
		private int currentRowNum;
		
		public abstract void buildMenu(JPopupMenu pMenu);
		
		public final void buildMenu() {
			// Clears the old items first, so calling this again rebuilds the menu without
			// duplicates.
			pMenu.removeAll();
			buildMenu(pMenu);
		}
		
		public void selectSelectionAt (MouseEvent e) {
			JTable table = (JTable) e.getComponent();
			final int rowNum = table.rowAtPoint(e.getPoint());
			// Right-clicking a row that is already selected keeps a multi-row selection, while
			// clicking any other row selects just that row.
			if (!table.isRowSelected(rowNum)) {
				table.clearSelection();
				table.addRowSelectionInterval(rowNum, rowNum);
			}
			currentRowNum = rowNum;
			pMenu.show(e.getComponent(), e.getX(), e.getY());
		}
		
		public int getCurrentRowNumber() {
			return currentRowNum;
		}
		
		@Override public void mouseReleased(MouseEvent e) {
			// Mac and Linux open the menu on press instead, so the release check runs only on the
			// other systems.
			if (!GUISystem.IS_MAC && !GUISystem.IS_LINUX) {
				if (e.isPopupTrigger()) {
					selectSelectionAt (e);					
				}
			}
        }
		
		@Override public void mousePressed(MouseEvent e) {
			if (GUISystem.IS_MAC || GUISystem.IS_LINUX) {
				if (e.isPopupTrigger()) {
					selectSelectionAt (e);	
				}
			}
			else {
				// On the other systems, a press with any non-left button opens the menu, and the
				// release check above can open it again.
				if (e.getButton() != MouseEvent.BUTTON1) {
					selectSelectionAt (e);	
				}
			}
		}
		
		public PopupMenu (JTable table) {
			// This runs from the superclass constructor, so a subclass's buildMenu must not rely
			// on fields that the subclass's own constructor sets.
			buildMenu();
			table.add(pMenu);
			table.addMouseListener(this);
		}
	}
	
	static class SummaryRenderer extends UDGridCellRenderer { 	
		public SummaryRenderer() {	
			super();			
		}
		
		public Icon getSystemIcon (String iconName) {
			return UIManager.getIcon(iconName);
		}
		
		public void setValue(Object value) {           
	        // A null value shows as empty text, a Date uses the long international format, and
	        // anything else uses toString; the icon is always cleared.
	        if (value == null) {
	            setText("");
	        } else {
	        	if (value instanceof Date) {
	        		setText(DateTime.getInternationLongFormatter().format(value));
	        	}
	        	else {
	        	// Otherwise, just put the object's string representation in the cell:  
	        		setText(value.toString());  
	        	}
	        }  
	        
	        setIcon(null);
	    }  
		
		 public Component getTableCellRendererComponent(JTable table,  
	                 Object value, boolean isSelected, boolean hasFocus, int row, int column) {	  		     	
	        Component component = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
	        return super.format(component, row, isSelected);        
		 }
	}
}
