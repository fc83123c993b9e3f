package com.telrenix.ui.elk.tables;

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

public abstract class UDElkTableModel extends AbstractTableModel {
	private JTable table;
	private String [] columnNames;
	private int [] columnWidths;
	private int numColumns;
	private SummaryRenderer renderer;

	JScrollPane sp;

	/**
	 * Uses default GIS summary renderer
	 * @param names - the names of the columns
	 */
	public UDElkTableModel(String [] names, int [] widths) {
		this(names, widths, null);
	}

	/**
	 * Use this contructor if you want to use your own renderers
	 */
	public UDElkTableModel() {
	}

	/**
	 * A null renderer is replaced with the default SummaryRenderer.
	 */
	public UDElkTableModel(String [] names, int [] widths, SummaryRenderer r) {
		init(names, widths, r);
	}

	/*
	 * Use this if for some reason default constructor is called
	 */
	public void init(String [] columnNames, int[] columnWidths, SummaryRenderer r) {
		if (r == null) {
			r = new SummaryRenderer();
		}

		this.columnNames = columnNames;
		this.columnWidths = columnWidths;
		this.renderer = r;
		// The column count comes from the widths array, so names must have at least as many
		// entries as widths.
		numColumns = columnWidths.length;

		// The table is created here, so getTable returns null until init has run, and subclasses
		// built with the no-argument constructor must call init.
		this.table = new JTable(this);
		GUISystem.setTableFormattingDefaults(table);
		// The one renderer is registered for each listed cell class, so those columns all share
		// its formatting.
		table.setDefaultRenderer(Object.class, r);
		table.setDefaultRenderer(String.class, r);
		table.setDefaultRenderer(Date.class, r);
		table.setDefaultRenderer(Integer.class, r);
		table.setDefaultRenderer(Double.class, r);
		table.setDefaultRenderer(Boolean.class, r);

		// A negative width also fixes the column's maximum width
		for( int i = 0; i < getColumnCount(); i++) {
			TableColumn column = table.getColumnModel().getColumn(i);
			int width = columnWidths[i];
			if ( width < 0 ) {
				// Example: a width of -50 gives a preferred width of 50 and a maximum width of 50.
				width = -width;
				column.setMaxWidth( width );
			}
			column.setPreferredWidth(width);
		}
	}

	public void setUseRowSorter(boolean b) {
		// Row sorting is turned on only when the platform check says Java 6 or later; otherwise
		// the call does nothing.
		if ( GUISystem.isJava6OrHigher() )
			table.setAutoCreateRowSorter(b);
	}

	/**
	 * A class to present a popup menu.
	 */
	public abstract class PopupMenu extends MouseAdapter {

		private JPopupMenu pMenu = new JPopupMenu();
		private int currentRowNum;

		/**
		 * Abstract function to be implemented by the enclosing class to add items to the popup menu
		 * @param menu
		 */
		abstract public void buildMenu(JPopupMenu menu);

		/**
		 * Builds the menu.
		 */
		public final void buildMenu() {
			pMenu.removeAll();
			buildMenu(pMenu);
		}

		/**
		 * Set selection to the row at which the event is fired up
		 * @param evt
		 */
		public void selectSelectionAt(MouseEvent evt) {
			JTable table = (JTable)evt.getComponent();
			// rowAtPoint returns -1 when the click is below the last row.
			int rowNum = table.rowAtPoint(evt.getPoint());
			// If we need to select the row
			if (!table.isRowSelected(rowNum)) {
				// Right-clicking an unselected row makes it the only selection; right-clicking
				// inside an existing selection keeps that selection as it is.
				table.clearSelection();
				table.addRowSelectionInterval(rowNum, rowNum);
			}
			currentRowNum = rowNum;
			pMenu.show(evt.getComponent(), evt.getX(), evt.getY());
		}

		/**
		 * Gets he current row number
		 */
		public int getCurrentRowNumber() {
			return currentRowNum;
		}

		/**
		 * Shows the menu on a popup trigger when not on Mac/Linux
		 */
		public void mouseReleased(MouseEvent evt) {
			// Mac/Linux are handled in mousePressed
			if (GUISystem.IS_MAC || GUISystem.IS_LINUX) return;

			if (!evt.isPopupTrigger()) return;
			selectSelectionAt(evt);
		}

		public void mousePressed(MouseEvent evt) {
			// On Mac and Linux the popup trigger comes on the press. Elsewhere any press with a
			// button other than the left one opens the menu, and a trigger on release opens it as
			// well.
			if(GUISystem.IS_MAC || GUISystem.IS_LINUX) {
				if ( evt.isPopupTrigger()) {
					selectSelectionAt(evt);
				}
			} else if ( evt.getButton() != java.awt.event.MouseEvent.BUTTON1) {
				selectSelectionAt(evt);
			}
		}

		public PopupMenu(JTable table) {
			// The menu is built once, when the popup is constructed, and is not rebuilt for each
			// click.
			buildMenu();
			table.add(pMenu);
			table.addMouseListener(this);
		}
	}

	/**
	 * @return true for Java Version 6 or higher
	 */
	public boolean isJava6OrHigher() {
		// Only the first three characters are checked, so "1.4" and "1.5" count as old and every
		// other version counts as Java 6 or later.
		String strVersion = System.getProperty("java.version");
		if (strVersion.startsWith("1.5") || strVersion.startsWith("1.4")) return false;
		return true;
	}

	public Integer[] toArray(Vector<Integer> indexes) {
		Integer[] ret = new Integer[indexes.size()];
		indexes.toArray(ret);
		return ret;
	}

	/**
	 * Gets the selected rows as model indexes
	 */
	public Vector<Integer> getSelectedIndexes() {
		int [] tableSelection = getTable().getSelectedRows();
		Vector<Integer> selection = new Vector<Integer>();
		if (tableSelection.length > 0) {
			boolean java6OrHigher = isJava6OrHigher();
			for (int modelViewIndex : tableSelection) {
				// Converts view indexes to model indexes, because sorting can reorder the rows on
				// screen.
				int index = (java6OrHigher?getTable().convertRowIndexToModel(modelViewIndex):modelViewIndex);
				selection.add(index);
			}
		}
		return selection;
	}

	/**
	 * Gets the scrollpane containing the table
	 */
	public JScrollPane getScrollPane() {
		if (sp == null) {
			sp = new JScrollPane(table);
			GUISystem.initComponent(sp);
		}
		return sp;
	}

	/**
	 * Gets the table
	 */
	public JTable getTable() {
		return table;
	}

	/**
	 * Gets the number of columns
	 */
	public int getColumnCount() {
		return numColumns;
	}

	/**
	 * Gets the column name
	 */
	public String getColumnName(int column) {
		return columnNames[column];
	}


	public static class SummaryRenderer extends UDGridCellRenderer {
		SummaryRenderer() {
			super();
		}

		public Icon getSystemIcon(String name) {return UIManager.getIcon(name);}

		public void setValue(Object value) {
			if (value == null) {
				setText("");
			} else if (value instanceof Date) {
				setText(DateTime.getInternationLongFormatter().format(value));
			} else {
				setText(value.toString());
			}
			setIcon(null);
		}

		/**
		 * Decides on how to format cells with background color, etc., depending on the data
		 */
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			Component superComponent = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			// Format superComponent as required
			return format(superComponent, row, isSelected);
		}
	}

	/**
	 * Generic comboboxeditor
	 */
	public class ComboBoxEditor extends DefaultCellEditor {
		public ComboBoxEditor(JComboBox comboBox) {
			super(comboBox);
		}
	}

	/**
	 * Generic spinner
	 */
	public class SpinnerEditor extends DefaultCellEditor {

		final private UD2SpinnerWidget<Integer> spinner;

		public SpinnerEditor(UD2SpinnerWidget<Integer> spinner) {
			super(new JTextField());
			this.spinner = spinner;
		}

		@Override
		public Component getTableCellEditorComponent(JTable table,
				Object value, boolean isSelected, int row, int column) {
			int val = 0;
			if ( value instanceof Integer) {
				// Any value that is not an Integer, including null, starts the spinner at 0.
				val = (int) value;
			}
			spinner.setValue( val );
			return spinner;
		}

		@Override
		public Object getCellEditorValue() {
			return spinner.getValue();
		}
	}

	public String OnOff(boolean isOn) {
		// Off is shown as " -" and not as "Off".
		if ( isOn == false ) return " -";
		return "On";
	}


}
