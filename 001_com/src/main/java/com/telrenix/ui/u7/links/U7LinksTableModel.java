/*
 * Swing table model and table for the responder links in the manager's current link set, with one
 * U7Cmd per row. Every cell holds the whole row command. getColumnVal turns it into per-column
 * text, and both LinkRenderer (for drawing) and MyComparator (for sorting) use that text, so what
 * is shown and how it sorts stay tied together. User selection goes back to the manager through
 * linkSelectionChanged, and setSelectedNode moves the manager's rspNode into the table selection.
 * The constructor runs init, which builds the table, renderer, sorter and listeners before
 * getTable or getScrollPane are used.
 */
package com.telrenix.ui.u7.links;

import com.telrenix.common.UDUtil;
import com.telrenix.common.ui.GUISystem;
import com.telrenix.device.model.UDNode;
import com.telrenix.device.model.lists.IManagedContentListChangeListener;
import com.telrenix.device.model.lists.UDContentList;
import com.telrenix.device.model.lists.UDManagedContentList;
import com.telrenix.u7.U7Cmd;
import com.telrenix.u7.U7Global;
import com.telrenix.u7.U7Value;
import com.telrenix.ui.tree.UDTreeNode;
import com.telrenix.ui.views.ViewUtil;
import com.telrenix.upnp.UDControlPoint;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableRowSorter;

@SuppressWarnings("serial")
public class U7LinksTableModel extends DefaultTableModel {

	/**
	 * Placeholder text used when a row has no command or its device node is missing, and by the
	 * renderer after a formatting exception.
	 */
	private final String INVALID_COLUMN_VALUE_STRING = " ??? ";
	
	private JTable table;
	/**
	 * Set from columnWidths in init, so columnNames, columnWidths and columnWidthsMax must all
	 * have the same length and follow the order of the COL_ constants.
	 */
	private int numColumns;
	private LinkRenderer renderer;
	private final U7LinkPanelMgr lpi;
	
	/**
	 * Model column indices; they index columnNames and both width arrays directly.
	 */
	public static final int COL_DEVICE = 0;
	public static final int COL_ACTION	= 1;
	public static final int COL_STATUS = 2;
	public static final int COL_FOLDER = 3;
	public static final int COL_TYPE = 4;
	
	static String[] columnNames = new String[]{
	// column names
	"Device", "Action", "Status", "Folder", "Link Type",
	};

	
	static int[] columnWidths = new int[]{
		//preferred widths
		200,			400,			100,			100,				150,	

	};
	
	/**
	 * A 0 entry makes init skip setMaxWidth, so only the Action column has no cap.
	 */
	static int[] columnWidthsMax = new int[]{
		//max widths (0 = no limit)
		400,			0,				250,			600,				250	

	};
	
		
	/**
	 * Builds the text for one column of a row command. A leading "<i>" tells the renderer to
	 * italicize, and the renderer strips it. For example, a default link in the Action column
	 * gives "<i>" plus the formatted link. A column outside 0 to 4 leaves the result null.
	 */
	private String getColumnVal(U7Cmd sb, int column) {
		
		if (sb == null) {
			return INVALID_COLUMN_VALUE_STRING;
		}
		
		// The node can be null. Device and Folder test for that, while Status and Type rely on
		// their catch blocks.
		UDNode node = (UDNode)UDControlPoint.firstDevice.getNode(sb.getNodeId());
		String ss = null;
		switch (column) {
		
		case COL_DEVICE : // name
			ss = node == null? INVALID_COLUMN_VALUE_STRING: node.name;
			break;
	
		case COL_ACTION: //action
			ss = lpi.formatLink(sb);
			if (sb.getLink().isDefault() || sb.getLink().isIgnore())
				ss = "<i>" + ss;
			break;
		case COL_STATUS: //status
			try {
				// Any failure, including a null node, gives an empty status rather than the
				// placeholder.
				U7Value v = U7Global.inst().getInstance(node).util.toMappedValue(node, "ST");
				ss = v == null? "" : v.getFormattedValUom();
			} catch (Exception e) {
				ss = "";
			}
			break;
		case COL_FOLDER: // folder path
			ss = node == null? "": ViewUtil.getNodePathOnly(node);
			break;	
		case COL_TYPE: // link type
			if (sb.getLink().isNative()) {
				try {
					// A native link shows the driver control name of its link definition, and
					// falls back to "Native Link" if any step of the lookup throws.
					ss = U7Global.inst().getInstance(node).instance.getLinkDef(sb.getLink().getLinkDefId())
							.getDriverControl().getName();
				} catch (Exception e) {
					ss = "Native Link";
				}
			} else if (sb.getLink().isCommand()) {
				ss = "<i>Command";
			} else {
				ss = "<i>" + sb.getLink().getLinkTypeId();
			}
			break;

		}
		return ss;
	}


	public U7LinksTableModel(U7LinkPanelMgr lpi) {
		this.lpi = lpi;
		init();
	}
	
	/**
	 * numColumns must be set before new JTable(this), because the table creates its columns from
	 * getColumnCount when it is built; the width loop below depends on those columns.
	 */
	public void init() {
		renderer = new LinkRenderer(lpi);
		numColumns = columnWidths.length;
		table =  new JTable(this);
		GUISystem.setTableFormattingDefaults(table);
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.setShowGrid(false);	
		table.setIntercellSpacing(new Dimension(0,0));
		table.getTableHeader().setBackground(GUISystem.BACKGROUND_COLOR);

		// This auto-created sorter is replaced by the TableRowSorter that initSorters installs.
		table.setAutoCreateRowSorter(true);
		
	
		//change the cell renderer
		table.setDefaultRenderer(Object.class, renderer);
		// getColumnClass is inherited and returns Object for every column, so the Object
		// registration is the one that takes effect.
		table.setDefaultRenderer(String.class, renderer);
		table.setDefaultRenderer(Date.class, renderer);
		table.setDefaultRenderer(Integer.class, renderer);
		table.setDefaultRenderer(Double.class, renderer);
		table.setDefaultRenderer(Boolean.class, renderer);
	
		for (int i=0; i<this.getColumnCount(); i++) {
			TableColumn c = table.getColumnModel().getColumn(i);
			int pWidth = columnWidths[i];
			int maxWidth = columnWidthsMax[i];
			//set column width
			if (maxWidth > 0)
				c.setMaxWidth(maxWidth);
			c.setPreferredWidth(pWidth);
		}

		//initialize all sorting methods
		initSorters();

		// Fires for programmatic selections too, such as the one made by setSelectedNode, so those
		// also reach linkSelectionChanged.
		table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			
			@Override
			public void valueChanged(ListSelectionEvent arg0) {
				linkSelectionChanged();
			}
		});
		
		initListeners();
		
	}

	
	/**
	 * Install our custom sorting methods
	 */
	void initSorters() {
		//create a sorter for the table and add our custom sorting methods
		TableRowSorter<AbstractTableModel> rs = new TableRowSorter<AbstractTableModel>(this);
		// Replaces the auto-created sorter, and each of the five columns then gets a MyComparator
		// that sorts by the displayed text plus tie-breaks.
		table.setRowSorter(rs);
		
		//init comparators
		rs.setComparator(U7LinksTableModel.COL_TYPE, new MyComparator(U7LinksTableModel.COL_TYPE));
		rs.setComparator(U7LinksTableModel.COL_STATUS, new MyComparator(U7LinksTableModel.COL_STATUS));
		rs.setComparator(U7LinksTableModel.COL_DEVICE, new MyComparator(U7LinksTableModel.COL_DEVICE));
		rs.setComparator(U7LinksTableModel.COL_ACTION, new MyComparator(U7LinksTableModel.COL_ACTION));
		rs.setComparator(U7LinksTableModel.COL_FOLDER, new MyComparator(U7LinksTableModel.COL_FOLDER));
	
	}

	/**
	 * Created on first call and cached, so every caller shares the same titled pane around the
	 * table.
	 */
	JScrollPane sp;
	public JScrollPane getScrollPane() {
		if (sp == null) {
			sp = new JScrollPane(table);
			sp.getViewport().setBackground(GUISystem.BACKGROUND_COLOR);
			GUISystem.initComponent(sp);
			//assign title to the scroll pane
			TitledBorder title = BorderFactory.createTitledBorder("Responders");
			sp.setBorder(title);
		}
		return sp;
	}

	public Integer[] toArray(Vector<Integer> linkedGroups) {
		return  linkedGroups.toArray(new Integer[linkedGroups.size()]);
	}


	/**
	 * Returns a model row index, or -1 with no selection; the conversion is needed because the
	 * view may be sorted.
	 */
	public int getSelectedIndex() {
		int index = getTable().getSelectedRow();
		if (index >= 0) {
			index = getTable().convertRowIndexToModel(index);
		}
		return index;
	}

	public JTable getTable() {
		return table;
	}

	public int getColumnCount() {
		return numColumns;
	}

	public String getColumnName(int column) {
		return columnNames[column];
	}
	
	/**
	 * Counts the responder links. It gives 0 when the manager or its link set is missing, or when
	 * reading the links throws (the error is logged).
	 */
	public int getRowCount() {
		if (lpi != null && lpi.curLinks != null) {

			try {
				return lpi.curLinks.getRspLinks().size();
			} catch (Exception e) {
				System.err.println(" * ERR * --- getRowCount() ==  0 "
						+ "node=[" + (lpi != null ? lpi.rspNode: "null")  + "]");
				e.printStackTrace();
			}
		}
		return 0;
	}


	/**
	 * The column is ignored: every cell of a row returns the same U7Cmd. It returns null when the
	 * row is out of range or the links are missing.
	 */
	public Object getValueAt(int row, int column) {

		try {
			return lpi.curLinks.getRspLinks().get(row);
		} catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * Finds the model row holding the same command object (compared by identity) that getRspLink
	 * returns for the node's address. It returns -1 when there is no match or anything throws.
	 */
	private int getRspNodeIndex(UDNode n) {
		try {
			U7Cmd rsp = lpi.curLinks.getRspLink(n.address);
			int n1 = 0;
			for (U7Cmd u:lpi.curLinks.getRspLinks()) {
				if (rsp ==  u) {
					return n1;
				}
				n1++;
			}					
			return -1;
		} catch (Exception e) {

			return -1;
		}
	}
	
	/**
	 * Runs later on the Swing event thread. If the node is not found it falls back to row 0, and
	 * with an empty table it selects nothing, since 0 < 0 fails.
	 */
	public void setSelectedNode() {
		try {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					int row = getRspNodeIndex(lpi.rspNode);
					//select the row corresponding to current device
					if (row < 0)
						row = 0;
					if (row < getRowCount()) {
						fireTableRowsUpdated(row, row);
						// The model row is converted to a view row so it matches while sorted.
						int viewRow = table.convertRowIndexToView(row);
						table.setRowSelectionInterval(viewRow, viewRow);
					}
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

	/**
	 * Repaints the manager's current responder row, using the model row index; it does nothing
	 * when that node has no row.
	 */
	public void repaintSelectedRow() {
		
		int rowIndex = getRspNodeIndex(lpi.rspNode);
		if (rowIndex >= 0)
			fireTableRowsUpdated(rowIndex, rowIndex);
	} 
	
	/**
	 * The argument is ignored; the whole table is reloaded.
	 */
	void refresh(UDTreeNode n) {
		fireTableDataChanged();
	}
	
	void linkSelectionChanged() {
		// Selection events are dropped while the manager is ignoring widget changes.
		if (lpi.ignoreWidgetChanges()) {
			return;
		}
		int ind = getSelectedIndex();
		U7Cmd sb = null; 
		if (ind >= 0) {
			 // Any column would return the same row command here.
			 sb = (U7Cmd) getValueAt(ind, COL_ACTION);
		}
		
		// With no selection, both the node and the command passed to the manager are null.
		UDNode newSelectedNode = sb == null?
				null: (UDNode)UDControlPoint.firstDevice.getNode(sb.getNodeId());
		
		lpi.refreshRspNodeChanged(newSelectedNode, sb);
		lpi.linkEditors.setCurrentLink();
	}



	/**
	 * Repaints only the Status cell of the first row whose node id equals n's address, through the
	 * manager's linkTable. Exceptions are swallowed.
	 */
	void statusChanged(UDNode n) {
		try {
			int row = 0;
			for (U7Cmd us : lpi.curLinks.getRspLinks()) {
					if (us != null && us.getNodeId().equals(n.address)) {
						lpi.linkTable.fireTableCellUpdated(row, COL_STATUS);
						return;
					}
					row++;
			}
		} catch (Exception e) {

		}
	}
	
	/**
	 * Every case falls through to default, so no cell is editable.
	 */
	public boolean isCellEditable(int row, int column) {
		switch (column) {
		case COL_ACTION: 
		case COL_DEVICE:
		case COL_TYPE:
		case COL_STATUS: 
		case COL_FOLDER:
			
		default:
			return false;
		}
	}

	class MyComparator implements Comparator<Object> {

		final int column;

		public MyComparator(int c) {
			column = c;
		}

		/**
		 * Non-U7Cmd values count as equal. The order is: link category (Type column only), then
		 * displayed text, then link definition id (two native links in the Type column), then
		 * device name.
		 */
		public int compare(Object o1, Object o2) {
			
			if (! (o1 instanceof U7Cmd)  || 
				! (o2 instanceof U7Cmd) ) {
				return 0;
			}
			
			U7Cmd v1 = (U7Cmd)o1;
			U7Cmd v2 = (U7Cmd)o2;

			
			U7Cmd.Link link1a = v1.getLink();
			U7Cmd.Link link2a = v2.getLink();
			
			// When two link types differ, the category decides: native, then command, then
			// default, then ignore. At each level the first link is checked before the second; for
			// example, native against command gives -1.
			if (column == COL_TYPE && 
				UDUtil.compare(link1a.getLinkTypeId(), link2a.getLinkTypeId()) != 0) {
				
				if (link1a.isNative()) {
					return -1; //order as you expect
				} else if (link2a.isNative()) {
					return 1; //order as you expect
				} else if (link1a.isCommand()) {
					return -1; //order as you expect
				} else if (link2a.isCommand()) {
					return 1; //order as you expect
				} else if (link1a.isDefault()) {
					return -1; //order as you expect
				} else if (link2a.isDefault()) {
					return 1; //order as you expect
				} else if (link1a.isIgnore()) {
					return -1; //order as you expect
				} else if (link2a.isIgnore()) {
					return 1; //order as you expect
				} //fall
			}

			//obtain as strings and get a uniform comparison.
			String value1 = getColumnVal((U7Cmd)o1, column);
			String value2 = getColumnVal((U7Cmd)o2, column);

			// These strings still carry any "<i>" marker, because only the renderer strips it.
			int rc = UDUtil.compare(value1, value2);
			if (rc != 0) 
				return rc;
			
			// Two native links with equal displayed text are ordered by link definition id.
			if (column == COL_TYPE && link1a.isNative() && link2a.isNative()) {
				rc = UDUtil.compare(link1a.getLinkDefId(), link2a.getLinkDefId());
				if (rc != 0)
					return rc;
			}
				
			//prepare for default comparison
			if (column != COL_DEVICE) {
				// For every column except Device, a tie is broken by device name.
				value1 = getColumnVal((U7Cmd)o1, COL_DEVICE);
				value2 = getColumnVal((U7Cmd)o2, COL_DEVICE);
				rc = UDUtil.compare(value1, value2);
				if (rc != 0) // sort by device name
					return rc;
			}
			
			return 0;
		}
	}
	
	/**
	 * a class to handle popup menus for UDLinksTable classes.
	 */
	public abstract class PopupMenu extends MouseAdapter {
		//implement me
		public abstract void buildMenu(JPopupMenu pMenu);
		
		/**
		 * One menu per instance, emptied and refilled by buildMenu.
		 */
		private JPopupMenu pMenu = new JPopupMenu();
		private int currentRowNum;
		
		/**
		 * The constructor calls this, so a subclass's buildMenu(JPopupMenu) runs before that
		 * subclass's own field initializers.
		 */
		public final void buildMenu() {
			pMenu.removeAll();
			buildMenu(pMenu);
		}
		
		/**
		 * Right-clicking an unselected row replaces the selection with that row, while a click on
		 * a selected row keeps the selection. The stored row is a view index, so callers must
		 * convert it when the table is sorted.
		 */
		public void selectSelectionAt(MouseEvent e)  {
			
			JTable table = (JTable)e.getComponent();
			int r = table.rowAtPoint(e.getPoint());
			if (!table.isRowSelected(r)) {
				table.clearSelection();
				table.addRowSelectionInterval(r, r);
			}


			currentRowNum = r;

			pMenu.show(e.getComponent(), e.getX(), e.getY());

			
		}
		
		public int getCurrentRowNumber() {
			return currentRowNum;
		}
		
		/**
		 * On platforms other than Mac and Linux, the popup trigger is checked on release.
		 */
		public void mouseReleased(MouseEvent e) {

			if (!(GUISystem.IS_MAC || GUISystem.IS_LINUX)) {
				// use platform independent check.
				if (e.isPopupTrigger()) {
					selectSelectionAt(e);
				}
			}
		}
				
		public void mousePressed(MouseEvent e) {
			// On those same platforms, any press of a button other than the primary one also opens
			// the menu. On Mac and Linux the trigger is checked on press.
			if (!(GUISystem.IS_MAC || GUISystem.IS_LINUX)) {
				// windows sends popup from here.
				if (e.getButton() != MouseEvent.BUTTON1)
					selectSelectionAt(e);
			} else {
				if (e.isPopupTrigger()) { //macLinux
					selectSelectionAt(e);
				}
			}
		}
		/**
		 * Builds the menu and attaches it and this listener to the given table.
		 */
		public PopupMenu(JTable table) {
			buildMenu();
			table.add(pMenu);
			table.addMouseListener(this);	
		}

	}

	/**
	 * The single renderer for every column. It draws each cell as HTML built from getColumnVal.
	 */
	class LinkRenderer extends DefaultTableCellRenderer {
		
		private final U7LinkPanelMgr lpi;
		public LinkRenderer(U7LinkPanelMgr lpi) {
			this.lpi = lpi;
		}
		private DateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
		
		public Icon getSystemIcon (String key) {
			return UIManager.getIcon(key);
		}
		
		/**
		 * Writes diagnostic details about the cell to standard error.
		 */
		private void dumpFormatValue(String reason, U7Cmd sb, boolean isSelected, 
				boolean hasFocus, int row, int column) {
			
			String r;
			try {
				r = sb.toString();
				
			} catch (Exception e) {
				r = "null link data";
			}
			if (reason != null) 
				System.err.println("== " + reason + " ==");
			
			System.err.println ("Selected=" + isSelected + ", focus=" + hasFocus + 
					", row=" + row +", col=" + column);
			System.err.println ("[" + r + "]");
		}
		
		/**
		 * On any exception it logs, clears the icon and shows the placeholder, so one bad row does
		 * not break painting.
		 */
		public void formatValue(JTable table, U7Cmd sb, boolean isSelected, boolean hasFocus, int row, int col) {
			try {
				formatValueEx(table, sb, isSelected, hasFocus,row, col);
			} catch (Exception e) {
				dumpFormatValue("Exception in formatValue()", sb, isSelected, hasFocus, row, col);
				e.printStackTrace();
				setIcon(null);
				setText(INVALID_COLUMN_VALUE_STRING);
			}
		}
		
		public void formatValueEx(JTable table, U7Cmd sb, boolean isSelected, boolean hasFocus, int row, int col) {
			setIcon(null);
			
			if (isSelected) {
				setBackground(Color.blue);
			} else {
				// row is a view index, so the odd and even stripes follow the displayed order.
				if ((row % 2) > 0)
					setBackground(GUISystem.ODD_ROW_COLOR);
				else
					setBackground(GUISystem.EVEN_ROW_COLOR);
			}
			
			boolean italic = false;
			boolean bold = false;

			//it is important that we get the string from model
			//rather than the widget itself.
			// this function is called by the widget renderer.
			
			int ccol = table.convertColumnIndexToModel(col);
			// col is a view index; converting it keeps the right text when the user drags columns
			// into a new order.
			String cellStringValue = getColumnVal(sb, ccol);
			// This happens for a column index getColumnVal does not handle.
			if (cellStringValue == null)  {
				dumpFormatValue("getColumnVal()=null", sb, isSelected, hasFocus, row, ccol);
				cellStringValue = ""; 
			}
			
			if (cellStringValue.startsWith("<i>")) {
				cellStringValue = cellStringValue.substring(3);
				italic = true;
			}

			if (isSelected) {
				bold = true;
			}

			String htmlString = "<html>";
			// Status is always red italic and ignores the italic and bold flags. For other
			// columns, a selected default link "<i>X" becomes "<html><i><b>X</i></b></html>".
			if (ccol == U7LinksTableModel.COL_STATUS) {
				htmlString += "<font color=\"RED\">" +"<i>";

			} else {
				if (italic) 

					htmlString += "<i>";
				if (bold)
					htmlString += "<b>";
			}

			// The cell text goes through UDUtil.toXmlText before it is wrapped in the tags.
			htmlString += UDUtil.toXmlText(cellStringValue);

			if (ccol == U7LinksTableModel.COL_STATUS) {
				htmlString += "</i></font>";
			} else {
				if (italic)
					htmlString += "</i>";
				if (bold)
					htmlString += "</b>";
			}
			htmlString += "</html>";
			
			setText(htmlString);
		}


		public Component getTableCellRendererComponent(JTable table, Object obj,

				boolean isSelected, boolean hasFocus, int row, int column) {

			// super applies the default settings first, and formatValue then replaces the text. A
			// null obj reaches getColumnVal as null and shows the placeholder.
			LinkRenderer c = (LinkRenderer)super.getTableCellRendererComponent(
					table, obj, isSelected, hasFocus, row, column); 

			U7Cmd sb = (U7Cmd)obj;
			
			c.formatValue(table, sb, isSelected, hasFocus, row, column);
			return c;
		}
	}

	public void setCurrentNode(UDNode curNode) {

	}
	
	/**
	 * A single listener is registered on both shared content lists, and any change reloads the
	 * whole table. It is also called once at once with null to load the initial data.
	 */
	private void initListeners() {
		IManagedContentListChangeListener changeListener = new IManagedContentListChangeListener() {
			
			@Override
			public void onManagedContentChanged(UDContentList content) {
				fireTableDataChanged();
			}
		};

		changeListener.onManagedContentChanged(null);
		UDManagedContentList.intVariableContent.addManagedContentChangeListener(changeListener);
		UDManagedContentList.stateVariableContent.addManagedContentChangeListener(changeListener);
		
	}
}
