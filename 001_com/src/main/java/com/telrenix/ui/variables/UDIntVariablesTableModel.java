/*
 * Shows a device's integer variables in a Swing table and turns cell edits into device writes or
 * edits of each row's content-list entry. Each row pairs a UDContentListEntry (ID, name, "prec"
 * value) with the init value, current value and timestamp reported through varInitUpdate and
 * varStatusUpdate. rows keeps the model order, and rowMap finds a row by variable ID, so every
 * insert or removal must keep the two in step. Value cells are wrapped in PrecVal and padded
 * against maxPrec so that decimal points line up, with popup toggles controlling alignment and
 * shading. init must run before the table is used, because it installs the renderers and stores
 * the fields that later edits read.
 */
package com.telrenix.ui.variables;

import com.telrenix.common.UDUtil;
import com.telrenix.common.datetime.DateTime;
import com.telrenix.common.grid.UDGridCellRenderer;
import com.telrenix.common.ui.GUISystem;
import com.telrenix.common.ui.UDGuiUtil;
import com.telrenix.common.ui.widgets.UD2SpinnerDoubleEditor;
import com.telrenix.common.ui.widgets.UD2SpinnerWidget;
import com.telrenix.device.model.lists.UDContentList;
import com.telrenix.device.model.lists.UDContentListEntry;
import com.telrenix.device.model.lists.UDContentListValue;
import com.telrenix.ui.u7.U7PopupMenu;
import com.telrenix.upnp.UDControlPoint;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;

/**
 * Model class for the UDIntVariablesPanel table.
 *
 */
@SuppressWarnings("rawtypes")
public class UDIntVariablesTableModel extends AbstractTableModel 
{
	//Col Definitions
	@SuppressWarnings("unused")
	final int IX_COL_ID			= 0;
	@SuppressWarnings("unused")
	final int IX_COL_NAME		= 1;
	@SuppressWarnings("unused")
	final int IX_COL_INIT_VALUE	= 2;
	@SuppressWarnings("unused")
	final int IX_COL_VALUE		= 3;
	@SuppressWarnings("unused")
	final int IX_COL_PREC		= 4;
	@SuppressWarnings("unused")
	final int IX_COL_DATE		= 5;
	@SuppressWarnings("unused")
	final int IX_COL_MAX		= 6;

	/**
	 * Header order matches getValueAt and getColumnClass: 0 is the ID, 2 and 3 are PrecVal cells,
	 * 4 is the precision and 5 is the timestamp.
	 */
	String[] columnNames =
	{
		"ID", "Name", "Init", "Value", "Prec", "Last Changed"
	};

	/**
	 * A negative entry also caps the column: -50 gives a maximum and preferred width of 50, while
	 * 150 only sets the preferred width.
	 */
	int[] columnWidths =
	{
		-50,150, 50, 50, -50, 150	
	};

	
	private ArrayList<MyRow> rows = new ArrayList<MyRow>();
	/**
	 * Maps a variable ID to its index in rows. Any change that shifts rows must rebuild it, as
	 * fixRowNumbers does, or getRow returns the wrong row.
	 */
	private Map<Integer,Integer> rowMap = new TreeMap<Integer, Integer>(); 

	//UI elements
	private JButton saveButton;
	private int varType;
	private String varPrefix;
	private JTable varTable;

	/**
	 * Largest precision across rows, used to pad every value cell. refresh and getContentList
	 * reset it to zero and rebuild it, and addEntry only raises it.
	 */
	private int maxPrec=0;
	/**
	 * Both flags are flipped from the popup menu and read by MyValueRenderer on each repaint.
	 */
	private boolean alignOnDecimalPoint = true;
	private boolean shadeDecimalPortion = true;

	private final UDIntVariablesPanel varPanel;

	public final MyPopupMenu popupMenu;
	/**
	 * A version string starting with "1.4" or "1.5" counts as older. Any other value, including
	 * "1.6" or "11", counts as Java 6 or later, where JTable row sorting and view-to-model
	 * conversion exist.
	 */
	public boolean isJava6OrHigher()
	{
		String str = System.getProperty("java.version");
		
		return !(str.startsWith("1.5") || str.startsWith("1.4"));
	}

	/**
	 * Gets any selected rows, as model indexes.
	 * @return a Vector with the selected indexes
	 */
	public Vector<Integer> getSelectedIndexes() 
	{
		// These are view indexes from the panel's table. They differ from model indexes once the
		// user sorts.
		int idx[] = this.varPanel.getTable().getSelectedRows();
		
		Vector<Integer> selectedIndexes = new Vector<Integer>();
		
		if ((idx == null) || (idx.length<=0))
		{
			return selectedIndexes;
		}
		
		boolean selectionResortableButtons = isJava6OrHigher();
		for (int curIndex : idx)
		{
			
	    	if (selectionResortableButtons)
	    	{
	    		// Without this conversion a sorted table would act on the wrong rows.
	    		curIndex = this.varPanel.getTable().convertRowIndexToModel(curIndex);
	    	}
			
			selectedIndexes.add(Integer.valueOf(curIndex));
		}
		return selectedIndexes;
		
	}

	
	public MyPopupMenu getPopupMenu()
	{
		return this.popupMenu;
	}

	/**
	 * Constructor.
	 * @param varPanel
	 */
	public UDIntVariablesTableModel(UDIntVariablesPanel varPanel)
	{
		this.varPanel = varPanel;
		// The panel's table must already exist when the model is built, since the popup menu is
		// attached to it here.
		this.popupMenu = new MyPopupMenu(varPanel.getTable());
	}

	/**
	 * Init.
	 * @param varTable The table to use.
	 * @param varType
	 * @param varPrefix
	 * @param saveButton Button used to save the variable list.
	 */
	public void init(JTable varTable, int varType, String varPrefix, JButton saveButton)
	{
		//Setup the table formatting (col widths, etc.)
		for (int i=0; i<this.getColumnCount(); i++)
		{
			TableColumn col = varTable.getColumnModel().getColumn(i);

			//If width has neg value, set a hard max
			int width = columnWidths[i];
			if (width < 0)
			{
				width = -width;
				col.setMaxWidth(width);
			}
			//set the preferred
			col.setPreferredWidth(width);
		}

		DefaultCellEditor cellEditor = new DefaultCellEditor(new JTextField());
		// Column 1 (Name) is edited as plain text, and the text passes through renameVariable.
		varTable.getColumnModel().getColumn(1).setCellEditor(cellEditor);

		//Misc table settings
		GUISystem.setTableFormattingDefaults(varTable);

		//Renderers
		varTable.setDefaultRenderer(Object.class, new MyRenderer());
		varTable.setDefaultRenderer(String.class, new MyRenderer());
		varTable.setDefaultRenderer(Integer.class, new MyRenderer());
		// Short (precision) and PrecVal (init/value) columns use the right-aligned, fixed-font
		// value renderer. The other column classes use MyRenderer.
		varTable.setDefaultRenderer(Short.class, new MyValueRenderer());
		varTable.setDefaultRenderer(PrecVal.class, new MyValueRenderer());
		varTable.setDefaultRenderer(Date.class, new MyRenderer());
		
		this.varType = varType;
		this.varTable = varTable;
		this.varPrefix = varPrefix;
		this.saveButton = saveButton;
	}



	/**
	 * Refreshes the list of variables in the table.
	 * @param  contentList
	 */
	public void refresh(UDContentList contentList)
	{
		// Empties the table even for a null list, so a null simply clears the display.
		clearTable();
		if (contentList!=null)
		{
			
			maxPrec=0;
			for (UDContentListEntry entry : contentList.getEntriesSortedById())
			{
				// Each entry is copied before it is added, so later edits in the table change the
				// copy and not the caller's list.
				addEntry(new UDContentListEntry(entry));
			}

			
		}
	}


	//Gets the row for a provided index, or null if nonexistant
	private MyRow getRow(int varId)
	{
		// Returns null for an ID that has no row.
		Integer ix = this.rowMap.get(Integer.valueOf(varId));
		if (ix==null)
		{
			return null;
		}
		return this.rows.get(ix.intValue());
	}


	/**
	 * Updates a variable's value and timestamp.
	 * @param varId
	 * @param value
	 * @param prec
	 * @param timestamp
	 */
	public void varStatusUpdate(int varId, int value, int prec, Date timestamp)
	{

		// Updates for IDs that have no row are dropped. Only the display fields change; the
		// content-list entry is untouched.
		MyRow row = getRow(varId);
		if (row!=null)
		{
			row.timestamp = timestamp;
			row.value = Integer.valueOf(value);
			row.valPrec = prec;
			this.fireTableRowsUpdated(row.ixRow, row.ixRow);
		}
	}

	/**
	 * Updates a variables init value.
	 * @param varId
	 * @param initValue
	 */
	public void varInitUpdate(int varId, int initValue, int initPrec)
	{

		MyRow row = getRow(varId);
		if (row!=null)
		{
			// Stores the init value and its precision for the Init column without touching the
			// entry.
			row.initValue = Integer.valueOf(initValue);
			row.initPrec = initPrec;
			this.fireTableRowsUpdated(row.ixRow, row.ixRow);
		}
	}
	
	//Gets a new unique variable ID.
	private synchronized int getNewId()
	{
		// Returns the smallest positive ID not yet used. With IDs 1, 2 and 4 present it returns 3.
		int idVal=1;
		while (this.rowMap.containsKey(Integer.valueOf(idVal)))
		{
			idVal++;
		}
		return idVal;
	}

	/**
	 * Adds a new entry to the table.
	 * @return the index of the new entry.
	 */
	public int addNewEntry()
	{
		int idVal = getNewId();
		// For example, with prefix "v" and ID 3 the new variable is named "v3".
		String nameStr = this.varPrefix + idVal;

		UDContentListEntry entry = new UDContentListEntry(idVal,nameStr);

		return addEntry(entry);
	}

	/**
	 * Adds a new entry for a UDContentListEntry.  If one already
	 * exists, replace it
	 * @param contentListEntry
	 * @return the new row index
	 */
	public synchronized int addEntry(UDContentListEntry contentListEntry)
	{
		// An ID that is already present replaces that row's entry in place and keeps its row
		// index. A new ID is appended at the end.
		MyRow row = getRow(contentListEntry.getId());
		if (row == null)
		{
			row = new MyRow();
			row.contentListEntry = contentListEntry;
			row.ixRow = this.getRowCount();
			row.varId = contentListEntry.getId();
			this.rows.add(row.ixRow, row);
			this.rowMap.put(Integer.valueOf(row.varId), Integer.valueOf(row.ixRow));
			this.fireTableRowsInserted(row.ixRow, row.ixRow);
		}
		else
		{
			row.contentListEntry = contentListEntry;
			this.fireTableRowsUpdated(row.ixRow, row.ixRow);
		}
		
		// getPrec may write a default "prec" of "0" into the entry as a side effect.
		if (row.getPrec().intValue() > this.maxPrec)
		{
			this.maxPrec = row.getPrec().intValue();
		}
		return row.ixRow;
	}

	/**
	 * Builds the content list from the table rows and updates the max precision
	 * in the process.
	 */
	public synchronized UDContentList getContentList()
	{
		UDContentList cl = new UDContentList();
		cl.setType("VAR_INT");
		// Recomputed from scratch, so a precision lowered by setPrec is reflected here.
		this.maxPrec=0;
		
		for (int i=0; i<this.getRowCount(); i++)
		{
			MyRow row = this.rows.get(i);

			if(row != null)
			{
				// Rows without an entry are left out of the list.
				if (row.contentListEntry != null)
				{
					cl.addEntry(row.contentListEntry);

					//Update the max prec
					if (row.getPrec().intValue() > this.maxPrec)
					{
						this.maxPrec = row.getPrec().intValue();
					}
				}
			}
		}
		// Fired so value cells re-pad against the recomputed maxPrec.
		fireTableDataChanged();
		
		return cl;
	}

	/**
	 * Clears the table.
	 */
	public synchronized void clearTable()
	{
		this.rowMap.clear();
		this.rows.clear();
		this.fireTableDataChanged();
	}

	@Override
	public int getColumnCount()
	{
		// IX_COL_MAX is 6, matching the six names and widths.
		return IX_COL_MAX;
	}



	@Override
	public int getRowCount()
	{
		return (this.rows==null)?0:(this.rows.size());
	}


	@Override
	public String getColumnName(int col)
	{
		return columnNames[col];
	}

	private String formatCell(int colIx, String cellValue)
	{
		return cellValue;
	}


	/**
	 * Returns null, not an empty list, when nothing is selected, so callers must check for null.
	 */
	public synchronized  ArrayList<MyRow> getSelectedRows()
	{
		//Get the selected rows
		//NOTE: This returns the row numbers as seen in the rendered table.  We need to convert
		//these to model index values.

		int[] selectedRows = varTable.getSelectedRows();
		if (selectedRows.length == 0)
		{
			return null;
		}

		boolean  selectionResortableButtons = GUISystem.isJava6OrHigher();
		ArrayList<MyRow> foundRows = new ArrayList<MyRow>();

		for (int curIndex : selectedRows)
		{
			// View indexes are converted to model indexes only when sorting is supported.
			int modelIndex = (selectionResortableButtons)?varTable.convertRowIndexToModel(curIndex):curIndex;
			MyRow curRule = this.rows.get(modelIndex);
			foundRows.add(curRule);
		}
		
		return foundRows;
	}




	/**
	 * Removes any selected rows in the table, if there are selected rows.
	 */
	public synchronized boolean removeSelectedRows()
	{
		ArrayList<MyRow> selectedRows = getSelectedRows();
		if (selectedRows == null)
		{
			// Reports true whether or not anything was removed.
			return true;
		}

		// Removal is by object, so the order in which the selection lists the rows does not
		// matter.
		for (MyRow myRow : selectedRows)
		{
			//Remove the row
			this.rows.remove(myRow);
		}
		
		//Fix the rows map
		fixRowNumbers();

		return true;
	}


	/**
	 * Renumbers the rows and rebuilds the row map.
	 */
	private synchronized void fixRowNumbers()
	{
		this.rowMap.clear();
		//Fix rows map
		for (int i=0; i<this.rows.size(); i++)
		{
			MyRow row = this.rows.get(i);
			// Keeps each row's stored index equal to its list position, which getRow and the fire
			// calls in the update methods rely on.
			row.ixRow = i;
			this.rowMap.put(Integer.valueOf(row.varId), Integer.valueOf(row.ixRow));
		}
		
		
		this.fireTableDataChanged();
	}


	@Override
	public Class<?> getColumnClass(int col)
	{
		// These classes select the renderers installed in init and the value types that the
		// editors must return.
		switch(col)
		{
		case 0:
			return Integer.class;
		case 2:
		case 3:
			return PrecVal.class;
		case 4:
			return Short.class;
		case 5:
			return Date.class;
		default:
			return String.class;
		}
	}

	/**
	 * ixRow and varId must match rowMap. initValue, value and their precisions come only from
	 * device updates and may be null until one arrives.
	 */
	class MyRow
	{
		int ixRow;
		int varId;
		Integer initValue;
		Integer initPrec;
		Integer value;
		Integer valPrec;
		Date timestamp;
		UDContentListEntry contentListEntry;
		
		Integer getPrec()
		{
			// A missing "prec" value is added as "0", and an unparseable one is overwritten with
			// "0", so the result is never null.
			UDContentListValue prec = this.contentListEntry.getValue("prec");
			if (prec==null)
			{
				contentListEntry.addValue(new UDContentListValue("prec","0"));
				return Integer.valueOf(0);
			}
			else
			{
				Integer iVal = UDUtil.parseInteger(prec.getValue(), null);
				if (iVal==null)
				{
					prec.setValue("0");
					return Integer.valueOf(0);
				}
				else
				{
					return iVal;
				}
			}
		}
	}

	@Override
	public Object getValueAt(int row, int col)
	{
		if (this.rows==null)
		{
			return null;
		}

		MyRow myRow = this.rows.get(row);

		switch(col)
		{
		case 0:
			return Integer.valueOf(myRow.varId);
		case 1:
			return myRow.contentListEntry.getName();
		case 2:
		{
			// maxPrec is captured when the cell is read, so a change to it needs a table data
			// change to reach the display.
			return new PrecVal(myRow.initValue, myRow.initPrec, this.maxPrec);
		}
		case 3:
		{
			return new PrecVal(myRow.value, myRow.valPrec, this.maxPrec);
		}
		case 4:
			// Boxed to Short so that it matches getColumnClass(4).
			return myRow.getPrec().shortValue();
		case 5:
			return myRow.timestamp;
		}
		// Only reached for a column outside 0–5.
		return "Unknown";
	}

	@Override
	public boolean isCellEditable(int row, int col)
	{
		switch(col)
		{
		case 1:
		case 2:
		case 3:
			return true;
		default:
			return false;
		}
	}



	@Override
	public void setValueAt(Object fieldValue, int row, int col)
	{
		// Init and value edits are not stored in the row. They go to the device, and the cells
		// change only when varInitUpdate or varStatusUpdate reports back.
		MyRow myRow = this.rows.get(row);

		if ((myRow==null) || (myRow.contentListEntry == null))
		{
			return;
		}

		
		if(col == 1)
		{
			this.renameVariable(myRow,fieldValue);
		}
		else if(col == 2)
		{
			this.setInitValue(myRow,fieldValue);
		}
		else if(col == 3)
		{
			this.setValue(myRow,fieldValue);
		}
		else if(col == 4)
		{
			this.setPrec(myRow,fieldValue);
		}
	}

	/**
	 * Only Double (from the spinner editor) or Integer values are sent. Any other type is ignored.
	 * The final true flag marks this as the init-value write, and setValue passes false.
	 */
	public void setInitValue(MyRow row, Object object) 
	{
		String val;
		if(object instanceof Double)
		{
			val = UDUtil.formatDouble((Double)object);
		}
		else if(object instanceof Integer)
		{
			val = "" + object;
		}
		else
		{
			return;
		}
		
		UDControlPoint.firstDevice.setVariable(row.varId, this.varType, val, true);

	}
	
	public void setValue(MyRow row, Object object) 
	{
		String val;
		if(object instanceof Double)
		{
			val = UDUtil.formatDouble((Double)object);
		}
		else if(object instanceof Integer)
		{
			val = "" + object;
		}	
		else
		{
			return;
		}
		
		UDControlPoint.firstDevice.setVariable(row.varId, this.varType, val, false);
	}
	
	/**
	 * Replaces spaces with underscores in the given array itself and accepts only letters, digits,
	 * underscores and periods. "my var" becomes "my_var"; "2x", an empty name and "a-b" are
	 * rejected.
	 */
	private boolean fixName(final char[] t)
	{
		String validPrefix="0123456789";
		String validSuffix="abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ"+validPrefix+"_.";
		
		int len = t.length;
		if(len < 1 || validPrefix.indexOf(t[0]) >= 0)
			return false;
		
		for(int i = 0; i < len; i++)
		{
			if(t[i] == ' ')
				t[i] = '_';
			else if(validSuffix.indexOf(t[i]) < 0)
				return false;
		}
		
		return true;
	}

	public void renameVariable(MyRow row, Object object) 
	{
		// On rejection the entry's name is left as it was.
		char[] t = object.toString().toCharArray();
		if(!fixName(t))
		{
			UDGuiUtil.errorDialog("<html><b>Invalid characters in variable name</b><br><br>"
					+ " - The name must not start with a number<br>"
					+ " - Only letters, numbers, underscores, and periods are allowed<br><br>",
					"Invalid Variable Name");
			return;
		}
		
		row.contentListEntry.setName(new String(t));
		// A rename changes only the local entry, so saving is enabled to let it be written out.
		this.saveButton.setEnabled(true);
	}
	
	public void setPrec(MyRow row, Object object) 
	{
		// Editors and the popup pass a Short. Other types are ignored.
		if(!(object instanceof Short))
			return;
		
		Short s = (Short)object;
		// Clamps to 0–8, matching the choices offered in the editors, so 12 becomes 8.
		if(s < 0)
			s = 0;
		else if(s > 8)
			s = 8;
		
		String val = s.toString();
		
		// Does not notify the table; the popup action fires a data change after its loop.
		UDContentListValue v = row.contentListEntry.getValue("prec");
		if(v != null)
		{
			v.setValue(val);
		}
		else
		{
			v = new UDContentListValue("prec",val);
			row.contentListEntry.addValue(v);
		}
		
		this.saveButton.setEnabled(true);
	}

	/**
	 * Shows null as blank and formats dates with the long date formatter. Anything else is shown
	 * through toString.
	 */
	static class MyRenderer extends UDGridCellRenderer
	{
		public MyRenderer()
		{
			super();
		}

		@Override
		public void setValue(Object str)
		{
			if(str == null)
			{
				this.setText("");
			}
			else if(str instanceof Date)
			{
				this.setText(DateTime.getInternationLongFormatter().format(str));
			}
			else
			{
				this.setText(str.toString());
			}
		}

		@Override
		public Component getTableCellRendererComponent(JTable table, 
				Object value,
				boolean isSelected, 
				boolean hasFocus,
				int row, 
				int col) 
		{
			// The base class's format applies its styling for the row and the selection state.
			return super.format(super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, col), row, isSelected);
		}
	}


	/**
	 * Not static, because formatValue reads the model's alignment and shading flags.
	 */
	class MyValueRenderer extends UDGridCellRenderer
	{
		public MyValueRenderer()
		{
			super();
			this.setHorizontalAlignment(SwingConstants.RIGHT);
			this.setFixedFont(true);
		}

		/**
		 * Builds HTML when shading and plain text otherwise, then pads the right side so decimal
		 * points line up in the right-aligned fixed font. With prec 2 and maxPrec 3, padding is
		 * 3−2+2 = 3 spaces. With prec 0 and no point in the string it is 3−0+1+2 = 6, which also
		 * covers the missing point.
		 */
		private String formatValue(Integer value, Integer prec, int maxPrec)
		{
			if (value == null)
			{
				return "";
			}

			//Figure out prec and get string
			if (prec==null)
			{
				prec = 0;
			}
			
			StringBuilder sb =  new StringBuilder();
			if (shadeDecimalPortion)
			{
				String valueStr = UDUtil.toDecimalString(value,prec);
				// The digits after the point are drawn in gray.
				String[] valParts = valueStr.split("\\.");

				sb.append("<html>").append(valParts[0]);

				int extraSpaceCount = maxPrec - prec.intValue();

				if(valParts.length == 1)
				{
					extraSpaceCount++;
				}
				else
				{
					sb.append("<font color='gray'>.").append(valParts[1]);
				}
				
				if (alignOnDecimalPoint)
				{
					for(int i = 0;i < extraSpaceCount + 2; i++)
					{
						sb.append("&nbsp;");
					}
				}				
				else
				{
					sb.append("&nbsp;");
				}
			}
			else
			{
				sb.append(UDUtil.toDecimalString(value.intValue(),prec.intValue()));

				int extraSpaceCount = maxPrec - prec.intValue()+2;
				
				if(prec.intValue() == 0)
					extraSpaceCount++;
				
				if (alignOnDecimalPoint)
				{
					for(int i = 0;i < extraSpaceCount; i++)
					{
						sb.append(" ");
					}
				}				
				else
				{
					sb.append(" ");					
				}
			}

			return sb.toString();
		}

		@Override
		public void setValue(Object object)
		{
			if (object == null)
			{
				this.setText("");
			}
			else if (object instanceof PrecVal)
			{
				PrecVal pVal = (PrecVal)object;
				setText(formatValue(pVal.value, pVal.prec, pVal.maxPrec));
			}
			else
			{
				// Precision cells get two trailing spaces to keep them off the right edge.
				setText(object.toString()+"  ");
			}
		}

		@Override
		public Component getTableCellRendererComponent(JTable table, 
				Object value,
				boolean isSelected, 
				boolean hasFocus,
				int row, 
				int col) 
		{
			return super.format(super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, col), row, isSelected);
		}
	}

	
	//Holds values and precision
	class PrecVal implements Comparable
	{
		Integer value;
		Integer prec;
		int maxPrec;
		/**
		 * The value scaled by its precision, used for sorting and to seed the spinner. For value
		 * 1234 and prec 2 it is 12.34. A null value gives 0.0.
		 */
		double dVal;
		PrecVal(Integer value, Integer prec, int maxPrec)
		{
			this.value = value;
			this.prec = prec;
			this.maxPrec=  maxPrec;
			if (value != null)
			{
				dVal = value.doubleValue();
				if (prec!=null && prec.intValue()> 0)
				{
					dVal/=Math.pow(10, prec.intValue());
				}
			}
			else
			{
				dVal = 0.0;
			}
		}
		@Override
		public int compareTo(Object o)
		{
			PrecVal other = (PrecVal)o;
			// Orders by the scaled value, so 12.34 sorts after 9.5 whatever their raw integers
			// are.
			return (dVal > other.dVal)?1:(dVal<other.dVal)?-1:0;
		}
	}
	
    /**
     * A single instance serves both the Init and Value columns. It returns the spinner's Double,
     * which setValueAt then sends to the device.
     */
    private class SpinnerEditor extends DefaultCellEditor 
    {

        private final UD2SpinnerWidget<Double> spinner;

        @SuppressWarnings("unchecked")
		public SpinnerEditor(UD2SpinnerWidget<Double> spinner) {
            super(new JTextField());
            this.spinner = spinner;
            // Enter in the spinner's text field commits the typed text and ends the edit
            ((JSpinner.DefaultEditor)spinner.getJSpinner().getEditor()).getTextField().addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Enter commits the edit, so the value is sent without the user clicking
                    // elsewhere.
                    stopCellEditing();
                }
            });
        }

		@Override
        public Component getTableCellEditorComponent(JTable table, Object value, 
                boolean isSelected, int row, int column) 
        {
        	double dVal;
        	if (value instanceof PrecVal)
        	{
        		dVal = ((PrecVal)value).dVal;
        	}
        	else if (value instanceof Double)
        	{
        		dVal = ((PrecVal)value).dVal;
        	}
        	else
        	{
        		dVal=0;
        	}
            // The spinner starts from the cell's scaled value, or 0 when it has none.
            this.spinner.setValue(dVal);
            return this.spinner;
        }

        @Override
        public Object getCellEditorValue() 
        {
            return this.spinner.getValue();
        }
    }
    
	/**
	 * Installs the editors on the panel's table, so it needs the same column order as
	 * getColumnClass.
	 */
	void addCellEditors()
	{
		@SuppressWarnings("unchecked")
		UD2SpinnerWidget<Double> spinner = new UD2SpinnerWidget();
		spinner.setEditor(new UD2SpinnerDoubleEditor(spinner.getJSpinner()));
		spinner.setValue(0.0);
		SpinnerEditor spinnerEditor = new SpinnerEditor(spinner);
		this.varPanel.getTable().getColumnModel().getColumn(IX_COL_VALUE).setCellEditor(spinnerEditor);
		this.varPanel.getTable().getColumnModel().getColumn(IX_COL_INIT_VALUE).setCellEditor(spinnerEditor);
		
		String[] precVals = {"0", "1", "2", "3", "4", "5", "6", "7", "8"};
		// Offers the same 0–8 range that setPrec clamps to.
		JComboBox precBox = new JComboBox(precVals);
		
		//Precision is chosen from a combo box
		this.varPanel.getTable().getColumnModel().getColumn(IX_COL_PREC).setCellEditor(new ComboBoxEditor(precBox));
	}

    /**
     * Returns precision as a Short so that setPrec accepts it. No selection gives 0.
     */
    private class ComboBoxEditor extends DefaultCellEditor 
    {

        private final JComboBox jcb;

        public ComboBoxEditor(JComboBox jcb) 
        {
            super(jcb);
            this.jcb = jcb;
        }

		@Override
        public Component getTableCellEditorComponent(JTable table, Object value, 
                boolean isSelected, int row, int column) 
        {
            if (value!=null)
            {
            	UDGuiUtil.setSelected(this.jcb, value.toString());
            }
            return this.jcb;
        }

        @Override
        public Object getCellEditorValue() 
        {
            String sVal = (String)UDGuiUtil.getSelected(this.jcb);
            if (sVal==null)
            {
            	return Short.valueOf((short)0);
            }
            return Short.valueOf(Short.parseShort(sVal));
        }
    }

	//The popup menu to display
	class MyPopupMenu extends U7PopupMenu
	{
		public MyPopupMenu(JTable table)
		{
			super(table);
		}

		@Override
		public void buildMenu(final JPopupMenu pMenu)
		{
			// The menu is cleared before it is rebuilt, so rebuilding after a toggle does not
			// duplicate items and the check icon follows the new flag.
			pMenu.removeAll();

			pMenu.add(new AbstractAction("Align Values on Decimal Point",
					alignOnDecimalPoint?GUISystem.enabledIcon:null)
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					alignOnDecimalPoint = !alignOnDecimalPoint;
					buildMenu(pMenu);
					// Fired so every value cell re-renders with the new alignment.
					fireTableDataChanged();
				}
			});

			pMenu.add(new AbstractAction("Shade decimal value",
					shadeDecimalPortion?GUISystem.enabledIcon:null)
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					shadeDecimalPortion = !shadeDecimalPortion;
					buildMenu(pMenu);
					fireTableDataChanged();
				}
			});		

			pMenu.add(new JSeparator());

			pMenu.add(new AbstractAction("Change Precision",null)
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					String possibleValues[]={"0","1","2","3","4","5","6","7","8"};
					
					// Cancelling returns null and leaves the precisions unchanged.
					String val = (String)JOptionPane.showInputDialog(varPanel,
							"Change variable precision\n",
							"Change Variable Precision",
							JOptionPane.PLAIN_MESSAGE,
							null,
							possibleValues,
							possibleValues[0]);
					
					if (val != null)
					{
						// Model indexes, so the change hits the right rows after sorting.
						Vector<Integer> indexVect = getSelectedIndexes();
						for (Integer ix : indexVect)
						{
							MyRow row = rows.get(ix.intValue());
							setPrec(row,Short.parseShort(val));
						}
						
						fireTableDataChanged();
					}
					
				}
			});		
			
			pMenu.add(new AbstractAction("Add",null)
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					// The remaining actions pass straight to the panel.
					varPanel.addVariable();
				}
			});

			pMenu.add(new AbstractAction("Remove",null)
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					varPanel.removeSelectedVariables();
				}
			});

			pMenu.add(new AbstractAction("Save",null)
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					varPanel.saveVariables();
				}
			});

			pMenu.add(new AbstractAction("Refresh",null)
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					varPanel.refreshVariableValues();
				}
			});

			pMenu.add(new AbstractAction("Reload",null)
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					varPanel.reloadVariables();
				}
			});
		}


	}


}
