/*
 * Supplies the rows and cell values of a Swing table that summarizes triggers and folders, and
 * sets up that table's columns, renderers and popup menu. valuesUpdate copies the qualifying
 * entries of d2d.tt.triggerMap into a sorted list and stamps each entry with its row number, which
 * refreshTrigger and selectTriggerById rely on later. saveState needs init to have stored the
 * table first. Column widths and column order are read back from UD2Skin keys of the same form
 * that saveState writes.
 */
package com.telrenix.ui.d2d;

import com.telrenix.common.datetime.DateTime;
import com.telrenix.common.grid.UDGridCellRenderer;
import com.telrenix.common.ui.GUISystem;
import com.telrenix.common.ui.UD2Skin;

import java.awt.Component;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;

public class UDTriggerSummaryTableModel extends AbstractTableModel {
	private static final long serialVersionUID = -206959359L;

	/**
	 * Run-activity codes, held in the low four bits of getRunStatus().
	 */
	public static final int STS_RUN_IDLE=1;
	public static final int STS_RUN_THEN=2;
	public static final int STS_RUN_ELSE=3;
	
	/**
	 * Status codes, held in bits 4 to 7 of getRunStatus() and read by shifting right by 4.
	 */
	public static final int STS_ST_UNKNOWN=1;
	public static final int STS_ST_TRUE =2;
	public static final int STS_ST_FALSE=3;
	public static final int STS_ST_NOT_LOADED =15;
	
	
    /**
     * Model column indexes, used to index columnNames and columnWidths and as the case labels in
     * getValueAt; IX_COL_MAX is the column count.
     */
    final int IX_COL_TYPE 		= 0; 
	final int IX_COL_NAME  		= 1;
	final int IX_COL_ENABLED	= 2;
	final int IX_COL_REBOOT		= 3; 
	final int IX_COL_ACTIVITY	= 4;
	final int IX_COL_STATUS  	= 5;
	final int IX_COL_PATH		= 6;
	final int IX_COL_LASTRUN	= 7;
	final int IX_COL_LASTFINISH	= 8;
	final int IX_COL_NEXTRUN	= 9;
	final int IX_COL_ID			= 10;
	final int IX_COL_MAX		= 11;

	String[] columnNames = {
			"",
			"Name", 
			"Enabled",
			"Run At Startup", 
			"Activity", 
			"Status", 
			"Path",
			"Last Run Time",
			"Last Finish Time", 
			"Next Scheduled Run", 
			"ID"}; 


	/**
	 * A negative width marks a fixed column: init flips the sign for the preferred width and caps
	 * the maximum width at that value, so -25 gives 25 and 25.
	 */
	int[] 	columnWidths = {-25,125, 50, 50, 50, 50, 100, 100, 100,100, -50};

	/**
	 * Shows null as blank, a Date in the international long format and anything else by toString;
	 * a UDTrigger cell shows only an icon, the look-and-feel open-folder icon for folders and
	 * GUISystem.triggerIcon otherwise.
	 */
	static class SummaryRenderer extends UDGridCellRenderer {
		final Icon folderIcon = getSystemIcon("Tree.openIcon");
		final ImageIcon triggerIcon = GUISystem.triggerIcon;
		
		private Icon getSystemIcon(String id) {
			  // takes icons from OS
		   return javax.swing.UIManager.getIcon( id );
		}

		public SummaryRenderer() {
			super();
		}
		

		@Override
		public void setValue(Object value) {
			if(value == null)
				setText("");
			else if (value instanceof Date) 
				setText(DateTime.getInternationLongFormatter().format(value));
			else
				setText(value.toString());

			if(value instanceof UDTrigger) {
				setIcon(((UDTrigger)value).isFolder()?folderIcon:triggerIcon);
				setText("");
			} else
				setIcon(null);
		}
		
		/** overrides parent */
		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {

			// get the basic renderer
			Component component = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, col);
			
			return super.format(component, row, isSelected);
		}
	}
	
	/**
	 * Layout of one model column, where ixNew is the view position the column should be moved to.
	 */
	class MyColDef { 
		public int ixNew;
		public int width;
		public int maxWidth;
		public boolean isFixed;
		public MyColDef(int ixNewTmp, int widthTmp, int maxWidthTmp, boolean isFixedTmp) { 
			ixNew=ixNewTmp;width=widthTmp;maxWidth=maxWidthTmp;isFixed=isFixedTmp;
		}
	}
	MyColDef myColDefs[];
	
	private JTable ts=null;
	
	private ArrayList<UDTrigger> rows = new ArrayList<UDTrigger>();

	public void init(JTable t) {
		ts = t;

		// The definitions must exist before restoreState, which writes saved values into them.
		myColDefs = new MyColDef[getColumnCount()];
		
		for(int i=0;i<getColumnCount();i++) {
			int width=-1;
			boolean isFixed=false;
			width = columnWidths[i];
			if (width < 0) {
				isFixed=true; width=0-width;
			}
			int maxWidth = width;
			int ixNew=i;
			// The ID column is fixed, yet it may grow to twice its width: 50 preferred, 100
			// maximum.
			if(i ==IX_COL_ID) maxWidth = 2*width;
			myColDefs[i] = new MyColDef(ixNew, width,maxWidth, isFixed);
		}
		
		restoreState();

		// Widths are applied before any moves, so that position i still matches model column i.
		for(int i=0;i<getColumnCount();i++) {
			TableColumn tc = ts.getColumnModel().getColumn(i);
			MyColDef colRec = myColDefs[i];
			if(colRec.isFixed)
				tc.setMaxWidth(colRec.maxWidth);
			tc.setPreferredWidth(colRec.width);
		}	

		// All this column moving stuff must go at the end
		for (int colId=0;colId<getColumnCount();colId++){
			for(int i=0;i<getColumnCount();i++) {
				MyColDef colRec = myColDefs[i];
				if (colRec.ixNew == colId){
					int oldpos = ts.getColumnModel().getColumnIndex(columnNames[i]);
					ts.getColumnModel().moveColumn(oldpos, colRec.ixNew);
					break;
				}
			}
		}

		// The menu is built against the table, and no reference to it is kept here.
		UDTriggerSummaryPopupMenu tablePopupMenu = new UDTriggerSummaryPopupMenu(t);

		GUISystem.setTableFormattingDefaults(t);
    	
		// set our own renderer
		t.setDefaultRenderer(String.class, new SummaryRenderer());
		t.setDefaultRenderer(Date.class, new SummaryRenderer());
		t.setDefaultRenderer(UDTrigger.class, new SummaryRenderer());
	}
	
	/**
	 * Loads rows at once if d2d.tt is already set.
	 */
	public UDTriggerSummaryTableModel() {
		super();
		valuesUpdate();
	}
	
	/**
	 * Walks the view positions and, for each, writes the preferred width and the current position,
	 * keyed by model index; for example, Path dragged to position 2 at width 140 writes
	 * d2d.summary.6.width=140 and d2d.summary.6.col=2.
	 */
	public void saveState(StringBuilder strB) {
		for(int i=0;i< getColumnCount();i++) {
			TableColumn tc = ts.getColumnModel().getColumn(i); 
			String widthTag=String.format("d2d.summary.%d.width", tc.getModelIndex());
			String colTag=String.format("d2d.summary.%d.col", tc.getModelIndex());

			strB.append(String.format("<int id=\""+widthTag+"\" value=\"%d\" />",  tc.getPreferredWidth()));
			strB.append(String.format("<int id=\""+colTag+"\" value=\"%d\" />",  i));
		}
	}
	
	/**
	 * A missing or negative width keeps the default, and a position outside 0..10 keeps the
	 * identity order; an exception leaves the remaining columns at their defaults.
	 */
	public void restoreState() {
		try{
			for(int i=0;i< getColumnCount();i++) {
				MyColDef colRec = myColDefs[i];
				int width = UD2Skin.getInt(String.format("d2d.summary.%d.width", i), -1);
				int newIx = UD2Skin.getInt(String.format("d2d.summary.%d.col", i), -1);
				if(width >= 0) colRec.width = width;
				if (newIx < 0 || newIx >= getColumnCount()) continue;
				colRec.ixNew = newIx;
			}
		}catch(Exception e) {};
	}
	
	public void selectTriggerById(int id){
		selectTriggerById(id, false);
	}
	
	/**
	 * Maps the trigger's model row to a view row on Java 6 or higher, selects it, then scrolls to
	 * the name cell of getSelectedRow(), which is the lowest selected row when the selection is
	 * extended.
	 */
	public void selectTriggerById(int id, boolean extendSelection) {
		for (UDTrigger x: rows) {
			if (ts != null && x.id == id) {
				// We need to map the model index to a view index
				int ixViewToSelect = d2d.isJava6OrHigher() ? ts.convertRowIndexToView(x.rowNumber) : x.rowNumber;
				if (extendSelection)
					ts.addRowSelectionInterval(ixViewToSelect, ixViewToSelect);
				else 
					ts.setRowSelectionInterval(ixViewToSelect, ixViewToSelect);
				int jj=ts.getSelectedRow();
				Rectangle r = ts.getCellRect(jj, IX_COL_NAME, true);
				ts.scrollRectToVisible(r);
				return ;
			}
		}
	}
	
	/** Called to update all values. */
	public void valuesUpdate() {
		// Until d2d.tt exists, the rows are left as they are.
		if (d2d.tt == null) return;
		Object[] allTriggers = d2d.tt.triggerMap.values().toArray();
		
		rows.clear();
		int ix = 0;
		for (Object o: allTriggers) {
			UDTrigger x = (UDTrigger)o;
			// Folders without conditions are left out of the table.
			if (x.isTrigger() || x.hasConditions()) {	
				rows.add(ix++, x); 
			} 
		}
		// Sorts by UDTrigger's natural order; rowNumber then equals the list index, which is the
		// model row index.
		Collections.sort(rows);
		int rowNum=0;
		for (UDTrigger x: rows) {
			x.rowNumber = rowNum++;
		}
		fireTableDataChanged();
	}
	
	
	/** Refreshes the table row of the given trigger. */
	public void refreshTrigger(UDTrigger x) {
		try {
			// A rowNumber from an earlier, longer list is skipped rather than signalled.
			if (x.rowNumber < getRowCount()) {
				fireTableRowsUpdated(x.rowNumber, x.rowNumber);
			}	
		} catch (Exception e) {};
	}
	
	/**
	 * Reads the selection from d2d.ts, returns null rather than an empty list when nothing is
	 * selected, and converts view rows to model rows on Java 6 or higher.
	 */
	public ArrayList<UDTrigger> getSelectedTriggerList() {
		int selectedRows[] = d2d.ts.getSelectedRows();
		if (selectedRows.length == 0) return null;
		boolean isJava6orHigher = d2d.isJava6OrHigher();
		ArrayList<UDTrigger> arrayList = new ArrayList<UDTrigger>();
		
		for (int ix: selectedRows) {
			int m=ix;
			if (isJava6orHigher) 
				m = d2d.ts.convertRowIndexToModel(ix);
			arrayList.add(getTriggerByIndex(m));
		}
		return arrayList;
	}
	
	// THESE OVERIDDEN METHODS EXTEND THE BASIC TABLE BEHAVIOR
	// See JAVA documents on AbstractTableModel operations
	public int getColumnCount() {
		return IX_COL_MAX;
	}

	public int getRowCount() {
		return rows==null? 0 : rows.size();
	}

	public String getColumnName(int col) {
		return columnNames[col];
	}

	public UDTrigger getTriggerByIndex(int rowIx) {
		return rows != null? rows.get(rowIx) : null;
    }

	/** On or Off */ 
	private String OnOff(boolean f) {
		// false gives " -", true gives "On".
		return f == false? " -": "On";
	}

	public Object getValueAt(int rowIx, int colIx) {
		if(rows == null || rowIx>= rows.size())
			return null;
		UDTrigger x = rows.get(rowIx);
		Class<?> cls = getColumnClass(colIx);
		
		// String columns fall back to "", so the cell shows blank; Date and UDTrigger columns get
		// null.
		Object errorVal = cls == String.class ?  "":null; 
		
		if(x== null) return errorVal;

		// An unsaved new trigger shows only its type icon, name and path, plus a Not Saved marker.
		if(x.isNewTrigger()) {
			switch(colIx) {
				case IX_COL_TYPE:
					return x;
				case IX_COL_ACTIVITY:
					return "<html><font color=RED>- Not Saved -</font></html>";
				case IX_COL_NAME:
					return x.getName();
				case IX_COL_PATH:
					return x.getPathName();
				default:
					return errorVal;
			}
		} 
		switch(colIx) {
			case IX_COL_TYPE:
				return x;
			case IX_COL_NAME:
				return x.getName();
			case IX_COL_PATH:
				return x.getPathName();
			case IX_COL_ENABLED:
				return x.isFolder()? "" : OnOff(x.isEnabled());
			case IX_COL_REBOOT:
				return x.isFolder()? "" : OnOff(x.getRunOnReboot());
			case IX_COL_ACTIVITY: {
				String str;
				boolean useStyle=false;
				// A changed trigger is forced to the 0xFFF sentinel so that it shows Not Saved;
				// for raw 0xF1 the low bits give 1, but 0xF1>>4 is 15, so the cell shows Not
				// Loaded rather than Idle.
				int runStatus = (x.getRunStatus() & 0x0F);
				if(x.changed)
					runStatus=0x000FFF;
				else if( (x.getRunStatus()>>4) == STS_ST_NOT_LOADED)
					runStatus=STS_ST_NOT_LOADED;
				switch(runStatus) {
				case STS_RUN_IDLE:
					str = x.isFolder()? "" : "Idle";
					break;
				case STS_RUN_THEN:
					str = "<font color=RED>Running 'Then'</font>";
					useStyle=true;
					break;
				case STS_RUN_ELSE:
					str = "<font color=RED>Running 'Else'</font>";
					useStyle=true;
					break;
				case STS_ST_NOT_LOADED:
					str = "<b><font color=YELLOW>- Not Loaded -</font></b>";
					useStyle=true;
					break;
				case 0xFFF:
					str = "<font color=RED>- Not Saved -</font>";
					useStyle=true;
					break;
				// Changed rows always take the 0xFFF case, so here changed is false: the text is "
				// -" with no styling.
				default:
					useStyle=x.changed;
					str = x.changed? "<font color=RED>- Not Saved -</font>" : " -";
				}
				// The html/body wrapper is added only when the text holds markup; a debug level of
				// 1 prefixes the hex id (for id 26, "001A : Idle"), and any level other than 0 or
				// 1 also adds the parent id.
				StringBuilder sb = new StringBuilder();
				if (useStyle) sb.append("<html><body>");
					
				if (d2d.debugLevel() == 0) {
					sb.append(str);
				} else if (d2d.debugLevel() == 1) {
					sb.append(String.format("%04X : %s",x.id, str));
				} else {
					sb.append(String.format("%04X p(%04X) : %s",x.id, x.parentId, str));
				}
				if (useStyle) sb.append("</body></html>");
					return sb.toString();
				}
			case IX_COL_STATUS: {
				// Bit 2 of the debug level prints the status and the raw value to standard output.
				int runStatus = (x.getRunStatus()>>4)  & 0x0F;
				if( (d2d.debugLevel() & 0x04) != 0) {
					System.out.printf("PGM: status=%X raw=%X\n",  runStatus, x.getRunStatus());
				}
				String str="";
				switch(runStatus) {
				case STS_ST_TRUE:
					str = "True";
					break;
				case STS_ST_FALSE:
					str = "False";
					break;	
				case STS_ST_NOT_LOADED:
					str=x.changed? "" : "<html><body><font color=YELLOW>Out of Memory</font></body></html>";
					break;
				default:
					str = "";
					break;
				}

				return str;						
			}
			case IX_COL_LASTRUN:
				// Time columns are null for folders, and the next run is null when the trigger is
				// disabled; the renderer shows null as blank.
				return x.isTrigger() ? x.getLastRunTime() : null; 
			case IX_COL_NEXTRUN:
				return x.isEnabled() ? x.getNextScheduledRunTime() : null;
			case IX_COL_LASTFINISH:
				return x.isTrigger() ? x.getLastFinishTime() : null;
			case IX_COL_ID:
				// Four uppercase hex digits, so id 26 gives "001A".
				return String.format("%04X",x.id);
			default:
				return errorVal;	
		}
	}

	/**
	 * The class chosen here picks which renderer registered in init draws the cell.
	 */
	public Class<?> getColumnClass(int colIx) {
		if(colIx == IX_COL_TYPE) 
			return UDTrigger.class;
		
		if(colIx == IX_COL_LASTFINISH 
				|| colIx == IX_COL_LASTRUN
				|| colIx == IX_COL_NEXTRUN)
			return Date.class;
		return String.class;
	}

	public boolean isCellEditable(int rowIx, int colIx) {
		return false;
	}

	public void setValueAt(Object value, int rowIx, int colIx) {
		// not used
		fireTableCellUpdated(rowIx, colIx);
	}
}
