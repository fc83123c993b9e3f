/*
 * Lets the user choose which nodes and groups get an ELK ID, save that choice to the managed ELK
 * export content list, and write an XML export file. ExportList holds one Row per node or group
 * address. A Row with a non-zero id appears in the Export List table, and a Row with id 0 appears
 * in the Available table. refreshRows rebuilds the rows from the device model; on its first run it
 * also registers the model and content-list listeners and applies the saved IDs. Adding, removing
 * or editing an ID changes ids in memory only, and Export stays disabled until Save is pressed;
 * fixRows then repartitions the two lists that the tables share.
 */
package com.telrenix.ui.elk;

import com.nanoxml.XMLElement;
import com.telrenix.common.Constants;
import com.telrenix.common.UDUtil;
import com.telrenix.common.ui.FileUtils;
import com.telrenix.common.ui.GUISystem;
import com.telrenix.device.model.UDControl;
import com.telrenix.device.model.UDFolder;
import com.telrenix.device.model.UDGroup;
import com.telrenix.device.model.IModelChangeListener;
import com.telrenix.device.model.UDNode;
import com.telrenix.device.model.UDNodes;
import com.telrenix.device.model.lists.IManagedContentListChangeListener;
import com.telrenix.device.model.lists.UDContentList;
import com.telrenix.device.model.lists.UDContentListEntry;
import com.telrenix.device.model.lists.UDManagedContentList;
import com.telrenix.ui.elk.tables.UDElkTableModel;
import com.telrenix.upnp.UDControlPoint;
import com.telrenix.upnp.UDProxyDevice;

import java.awt.Container;
import java.awt.FileDialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileWriter;
import java.io.StringReader;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

@SuppressWarnings("serial")
public class UDElkExportPanel extends JPanel {

	/**
	 * Caps how many node and group elements go into one export file; generateExportFile stops
	 * reading children once this many have been kept.
	 */
	private static int MAX_EXPORTS = 256; 
	/**
	 * Computed once when the class loads, so every export in one run proposes the same dated name.
	 */
	private static String ELK_EXPORT_FILE_NAME = GUISystem.getFileNameWithSystemDate("ELK-Export", "xml");
	/**
	 * Used directly, with no file dialog, on the IS_VISTA branch of generateExportFile.
	 */
	private static String ELK_EXPORT_FILE_PATH = Constants.getTempDir()+ELK_EXPORT_FILE_NAME;
	
	private ExportList expList = new ExportList();
	private UDElkExportAvailableTableModel availableTable = new UDElkExportAvailableTableModel();
	private UDElkExportTableModel exportTable = new UDElkExportTableModel();

	JButton refreshButton;
	JButton saveButton;
	JButton exportButton;
	JButton includeButton;
	JButton excludeButton;
	
	JScrollPane scrollPane;
	
	boolean listenerAdded = false;
	DefaultListModel emptyListModel = new DefaultListModel ();
	
	
	/**
	 * True means the ID assignments differ from the saved content list: Save is enabled and Export
	 * is disabled until the changes are saved.
	 */
	void setRowsChanged(boolean val) {
		saveButton.setEnabled(val);
		exportButton.setEnabled(!val);
	}
	
	private void fixColors(Container c){
		
		c.setBackground(GUISystem.BACKGROUND_COLOR);
		c.setForeground(GUISystem.FOREGROUND_COLOR);
	}

	public UDElkExportPanel() {
		super();
		
		refreshButton = GUISystem.createButton("Refresh");
		saveButton = GUISystem.createButton("Save");
		exportButton = GUISystem.createButton("Export");
		
		
		excludeButton = GUISystem.createButton("Remove From Export List >>");
		
		includeButton = GUISystem.createButton("<< Add To Export List");
		
		excludeButton.addActionListener(buttonListener);
		includeButton.addActionListener(buttonListener);
		saveButton.addActionListener(buttonListener);
		refreshButton.addActionListener(buttonListener);
		exportButton.addActionListener(buttonListener);
		
		//Layout all components
		JPanel panel = this;
		// Row 0 holds the Export List and Available tables side by side, row 1 holds the remove
		// and add buttons under them, and row 2 holds a button strip spanning both columns.
		panel.setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.LINE_START;
		gbc.insets = new Insets(0, 0, 0, 5);
		gbc.gridx = 0;
		gbc.weighty = 1;
		
		JScrollPane sp = exportTable.getScrollPane();
		GUISystem.initComponent(sp);
		sp.setBorder(BorderFactory.createTitledBorder("Export List"));
		gbc.fill = GridBagConstraints.BOTH;
		panel.add(sp, gbc);
		gbc.gridx++;
		
		sp = availableTable.getScrollPane();
		GUISystem.initComponent(sp);
		sp.setBorder(BorderFactory.createTitledBorder("Available"));
		gbc.fill = GridBagConstraints.BOTH;
		panel.add(sp, gbc);
		
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridx = 0;
		gbc.gridy++;
		gbc.weighty = 0;
		panel.add(excludeButton, gbc);
		gbc.gridx++;
		panel.add(includeButton, gbc);

		//lower panel
		gbc.gridx = 0;
		gbc.gridy++;
		gbc.gridwidth = 2;
		
		JPanel p = new JPanel();
		p.add(exportButton);
		p.add(saveButton);
		p.add(refreshButton);
		
		JPanel p2 = new JPanel();
		p2.add(p);
		panel.add(p2, gbc);

		// Reset after the full-width strip so any later addition occupies a single column.
		gbc.gridwidth = 1;
		
		fixColors(availableTable.getTable().getParent());
		fixColors(exportTable.getTable().getParent());
		
		scrollPane = new JScrollPane(panel);
		
	}


	
	/**
	 * Repartitions the rows by id before both tables re-read their lists, so an id change moves a
	 * row from one table to the other.
	 */
	private void updateExportLists() {
		expList.fixRows();
		availableTable.refresh();
		exportTable.refresh();
	}
	
	
	public synchronized void initLists() {
		refreshRows();
	}
	

	/**
	 * Keeps an existing Row and only swaps its node, so an address keeps its assigned id across
	 * model refreshes; a new address gets a Row with id 0, which places it under Available.
	 */
	private void updateNodeInMap (UDNode node) {
		ExportList.Row row = expList.rowMap.get(node.address);
		if (row == null)
			expList.rowMap.put(node.address,expList.create(node));
		else {
			row.node = node;
		}
	}

	
	/**
	 * Synchronizes rowMap with the current groups and nodes, which share one map keyed by address.
	 * Seen addresses are updated or added, and any key still left in staleMap belongs to something
	 * no longer reported, so its row is dropped along with its place in the tables.
	 */
	public void refreshRows() { 
			
		synchronized (expList.synchObj ) {
			Set<String> staleMap = new TreeSet<String> (expList.rowMap.keySet());
			
			List<UDGroup> groups = UDNodes.getSortedGroups(false);
			for (UDGroup group : groups) {			
				staleMap.remove(group.address);
				updateNodeInMap(group);
			}

			List<UDNode> nodes = UDNodes.getSortedNodes();
	
			for (UDNode node : nodes) {
				staleMap.remove(node.address);
				updateNodeInMap(node);
			}

			for (String str : staleMap) {
				expList.rowMap.remove(str);
			}

			
			// Runs before the first content-list replay because resetIds zeroes only the rows
			// already in the sorted set.
			expList.fixRows();
			// Listeners are registered once. The immediate replay of the current saved list gives
			// the stored IDs to the rows just built.
			if (!initialized) {
				initialized = true;
				UDManagedContentList.elkExportContent.addManagedContentChangeListener(contentListener);
				contentListener.onManagedContentChanged(UDManagedContentList.elkExportContent.getFullContentList());
				UDControlPoint.getInstance().addUDModelChangeListener(listener);
			}

			updateExportLists();

		}
		
	}


	boolean initialized = false;
	/**
	 * Every structural model change triggers a full refreshRows; onModelChanged is ignored because
	 * a value change does not alter the set of rows.
	 */
	IModelChangeListener listener = new IModelChangeListener(){
		
		@Override
		public void onNewDevice(UDProxyDevice device) {

			refreshRows();
		}
		@Override
		public void onNodeRevised(UDProxyDevice device, UDNode existingNode) {
			refreshRows();
		}
		@Override
		public void onModelChanged(UDProxyDevice device, UDControl control, Object value, UDNode node) {  } //nop
		@Override
		public void onNodeParentChanged(UDProxyDevice device, UDNode node, UDNode oldParent) {
			refreshRows();
		}

		@Override
		public void onNodeRemoved(UDProxyDevice device, String nodeAddress) {
			refreshRows();
		}
		@Override
		public void onNewNode(UDProxyDevice device, UDNode node) {
			refreshRows();
		}
		@Override
		public void onNewGroup(UDProxyDevice device, UDGroup group) {
			refreshRows();
		}
		@Override
		public void onGroupRemoved(UDProxyDevice device, String groupAddress) {
			refreshRows();
		}
		@Override
		public void onGroupRenamed(UDProxyDevice device, UDGroup group) {
			refreshRows();
		}
		@Override
		public void onNewFolder(UDProxyDevice device, UDFolder folder) {
			refreshRows();
		}
	};



	/**
	 * Applies a saved content list. All ids are cleared, then each entry's id goes to the row
	 * whose address equals the entry name. Entries for unknown addresses are skipped, and
	 * replaceId refuses an id already taken by an earlier entry.
	 */
	IManagedContentListChangeListener contentListener = new IManagedContentListChangeListener() {
		
		@Override
		public void onManagedContentChanged(UDContentList e) {
			saveButton.setEnabled(false);
			synchronized (expList.synchObj) {	
				expList.resetIds();
				for (UDContentListEntry x10Addr : e.getEntries()) {
					ExportList.Row row = expList.rowMap.get(x10Addr.getName());
					if (row != null) {
						row.replaceId(x10Addr.getId());
					}
				}

				setRowsChanged(false);
				updateExportLists();
			}
		}
	};
	
	/**
	 * Every button first returns to the saved state (Save off, Export on); add and remove then
	 * mark the rows changed again.
	 */
	ActionListener buttonListener = new ActionListener() {
		
		@Override
		public void actionPerformed(ActionEvent e) {
			
			saveButton.setEnabled(false);
			exportButton.setEnabled(true);
			
			if (e.getSource() == saveButton) {
				UDContentList l = UDManagedContentList.elkExportContent.getNewEmptyContentList();
				// Rows are visited in id order, so if two rows share an id, only the one whose
				// node sorts first is saved. Rows with id 0, an id above 256 or no node are
				// skipped. Example: A(id 3) and B(id 3), with A sorting first, give one entry, for
				// A.
				SortedSet<ExportList.Row> rows = new TreeSet<ExportList.Row>(expList.rowMap.values());
				SortedSet<Integer> usedIds = new TreeSet<Integer>();
				
				for (ExportList.Row row : rows) {
					if (!usedIds.contains(row.id) && row.id > 0 && row.id <= 256 && row.node != null) { 
						//TODO: user really needs to know that some won't be included since id is duplicated on two or more?!
						
						usedIds.add(row.id);
						
						l.addEntry(new UDContentListEntry(row.id, row.node.address));
					}
					
				}
				UDManagedContentList.elkExportContent.saveContentList(l);
			} else if (e.getSource() == refreshButton) {
				// Only requests a reload of the content list; no row is touched in this branch.
				UDManagedContentList.elkExportContent.refreshFullContentList();	
				
			}  else if (e.getSource() == exportButton) {
				generateExportFile();
			} else {
			
				boolean inclusion = (e.getSource() == includeButton);
				setRowsChanged(true);
				SortedSet<Integer> usedIds = new TreeSet<Integer>();
				
				for (ExportList.Row row : expList.rowMap.values()) {
					if (row.id != 0) {
						usedIds.add(row.id);
					}
	
				}
				// Add takes the selection from Available and reserves the lowest free id for each
				// row; Remove takes it from the Export List and frees the ids. A row that already
				// has an id keeps it on Add, and a row with no id is left as is on Remove.
				Vector<ExportList.Row> v = inclusion ? availableTable.getSelectedRows() : exportTable.getSelectedRows();
				
				synchronized (expList.synchObj) {	
	
					for (ExportList.Row row : v) {
						if (inclusion) {
							row.reserveId();
						} else {
							row.freeId();
						}
					}
					updateExportLists();
				}
			}
		}
	};

	
	/**
	 * Export List table: column 0 shows the row id as a letter-plus-unit address and is the only
	 * editable column, and column 1 shows the node name.
	 */
	class UDElkExportTableModel extends UDElkTableModel {
	
		final int IX_COL_X10_ADDR = 0;
		final int IX_COL_NAME = 1;
		final int IX_COL_MAX = 2;
		
		final String[] columnNames = {
				"ID",
				"Name"
				};

		final int[] columnWidths = { 
				-50,
				100
			};
		
		
		private Vector<ExportList.Row> rows;
	
		public UDElkExportTableModel() {
			
			super();
			init(columnNames, columnWidths, null);			
			setUseRowSorter(true);
			
		}
		
		public void refresh() {
			
			// Holds the same Vector that fixRows clears and refills in place, which is why row
			// reads lock synchObj.
			rows = expList.getExportedRows();
			fireTableDataChanged();
		}

		public int getRowCount() {
			if (expList == null)
				return 0;
			synchronized (expList.synchObj) {		
				return rows == null ? 0 : rows.size();
			}
			}
		
		public Object getValueAt(int rowIndex, int columnIndex) {
			
			if (expList == null)
				return "";	
			
			String emptyVal = (getColumnClass(columnIndex) == String.class) ? "" : null;
		
			ExportList.Row row;
			synchronized (expList.synchObj) {			
				if (rows == null || rowIndex >= rows.size())
					return null;
				
				row = rows.get(rowIndex);

				if (row == null)
					return emptyVal;
			}
			
			
			switch(columnIndex) {
			
				case IX_COL_X10_ADDR:
					return row.toX10Addr();
				case IX_COL_NAME:
					emptyVal = row.node.name;
					break;
			}
			// The name column yields the node name, or "--" when the name is null.
			return emptyVal==null ? "--" : emptyVal.toString();
				
		}
		
		public Vector<ExportList.Row> getSelectedRows() {
			Vector<ExportList.Row> r = new Vector<ExportList.Row>();
			
			for (int i : getSelectedIndexes()) {
				ExportList.Row row = rows.get(i);
				if (row != null) {
					r.add(row);
				}
			}
	
			return r;
		}
		
		/**
		 * Can be selected for editing
		 */
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			return columnIndex == IX_COL_X10_ADDR;
		}
		

		/**
		 * The typed text goes through fromX10Addr. An invalid address, or one already used by
		 * another row, leaves the id unchanged, but the panel is still marked as changed.
		 */
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			ExportList.Row row = rows.get(rowIndex);
			
			if (row == null || aValue == null) return;
			
			row.replaceX10Addr((String)aValue);
			setRowsChanged(true);
		}

	}

	
	/**
	 * Available table: a single name column listing the rows whose id is 0.
	 */
	class UDElkExportAvailableTableModel extends UDElkTableModel {
		
		final int IX_COL_NAME = 0;
		final int IX_COL_MAX = 1;
		
		final String[] columnNames = {
				"Name"
				};

		final int[] columnWidths = { 
				100
			};
		
		
		private Vector<ExportList.Row> rows = new Vector<ExportList.Row>();
	
		public UDElkExportAvailableTableModel() {
			
			super();
			init(columnNames, columnWidths, null);			
			setUseRowSorter(true);
			
		}
		
		public void refresh() {
			
			rows = expList.getAvailableRows();
			fireTableDataChanged();
		}

		public int getRowCount() {
			if (expList == null)
				return 0;
			synchronized (expList.synchObj) {		
				return rows == null ? 0 : rows.size();
			}
			}
		
		public Object getValueAt(int rowIndex, int columnIndex) {
			
			if (expList == null)
				return "";		
			synchronized (expList.synchObj) {			
				if (rows == null || rowIndex >= rows.size())
					return null;
				
				ExportList.Row row = rows.get(rowIndex);
				if (row == null)
					return "";
				return (row.node == null || row.node.name == null) ? "--" : row.node.name;
			}
		}
		
		public Vector<ExportList.Row> getSelectedRows() {
			Vector<ExportList.Row> r = new Vector<ExportList.Row>();

			for (int i : getSelectedIndexes()) {
				ExportList.Row row = rows.get(i);
				if (row != null) {
					r.add(row);
				}
			}
	
			return r;
		}
		
	}


	
	/**
	 * Child tags copied into the export alongside the ELK ID; matched in lower case.
	 */
	static private String[] nodeTagNames = { "name", "address", "type" };
	static private SortedSet<String> nodeTags = new TreeSet<String>(Arrays.asList(nodeTagNames));
	
	/**
	 * Reads the nodes configuration from the first device, keeps the node and group elements that
	 * carry a non-empty ELK ID, and writes them under a new nodes root to the chosen file. It then
	 * runs the command GUISystem builds for that file's path. It returns without writing when the
	 * config is null or its root is not nodes; any exception is printed and ends the export.
	 */
	private void generateExportFile() {
		XMLElement nodesXML = null;
		File fd = null;
		
		if ( GUISystem.IS_VISTA  ) {
			fd = new File(ELK_EXPORT_FILE_PATH);
		} else {
			// A null file means the dialog was cancelled; the busy state is cleared before
			// returning.
			fd = FileUtils.getFile(ELK_EXPORT_FILE_NAME, "Save ELK Export File As (.xml)", FileDialog.SAVE, "xml");
			if (fd == null) {
				GUISystem.setBusy(false);
				return;
			}
		}
		
		try {
			String in = UDControlPoint.firstDevice.getNodesConfig();
			if (in == null)
				return;
			StringReader r = new StringReader( in );
			
			
			XMLElement e = new XMLElement();
			e.parseFromReader( r );
			r.close();
			
			
			// A SOAP reply is unwrapped by taking the first child twice, so the nodes element must
			// be the first child of the envelope's first child.
			if (e.getTagName().equals("s:Envelope"))
			{
				e = (XMLElement)e.getChildren().elementAt(0);
				if (e != null)
				{
					e = (XMLElement)e.getChildren().elementAt(0);
				}
			}
			String tagName = e.getTagName();
			if (tagName.equals( "nodes" ) == false )
				return;
			
			nodesXML = new XMLElement();
			String tag = "nodes";
			nodesXML.setTagName(tag);
			
			int count = 0;
			
			Enumeration  iter = e.getChildren().elements();
			
			// Stops after MAX_EXPORTS kept elements; elements with no ELK ID do not count toward
			// the limit.
			while ( count < MAX_EXPORTS  && iter.hasMoreElements() ) {
				e = (XMLElement)iter.nextElement();
				if (e.getTagName().equalsIgnoreCase("node") || e.getTagName().equalsIgnoreCase("group") ) {
					
					if ((e = extractElkNodeXml(e)) != null) {
						
						nodesXML.addChild(e);
						
						count++;
					}
				}
			}
			
			FileWriter fw = new FileWriter (fd);
			
			String nodeStr = nodesXML.toString();
			
			fw.write(nodeStr);
			fw.close();
			Runtime.getRuntime().exec( GUISystem.getExecCommand(fd.getAbsolutePath()));
			
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		
	}
	
	/**
	 * Builds an element holding only the name, address, type and ELK ID children, renaming an
	 * ELK_ID tag to ELK-ID first. Returns null unless some ELK ID child has non-blank content,
	 * which leaves nodes without an ID out of the export.
	 */
	XMLElement extractElkNodeXml (XMLElement nodeTagXML) {
		XMLElement nodeXmlCopy = new XMLElement();
		
		nodeXmlCopy.setTagName(nodeTagXML.getTagName());
		
		
		Enumeration  iter = nodeTagXML.getChildren().elements();
		boolean elkNode = false;
		
		while (iter.hasMoreElements()) {
			XMLElement e = (XMLElement)iter.nextElement();
			
			if ( e.getTagName().equals( "ELK_ID" ) )
				e.setTagName("ELK-ID");
			
			// An ELK ID whose content is blank is neither copied nor counted.
			boolean validElkId = e.getTagName().equalsIgnoreCase("ELK-ID") && e.getContents().trim().length() > 0 ;


			if (validElkId) {	
				elkNode = true;
			}
			if ( validElkId || nodeTags.contains(e.getTagName().toLowerCase())) {
				nodeXmlCopy.addChild(e);
			}
		}
		

		return elkNode ? nodeXmlCopy : null; //only return nodes with a non-empty ELK id
	}

	
	/**
	 * Holds the row for every address plus ids, the set of ids in use, which Row methods keep in
	 * step with the non-zero row ids.
	 */
	class ExportList {

		public final Object synchObj = new Object();
		
		SortedSet<Integer> ids = new TreeSet<Integer> ();
		
		Map<String,Row> rowMap = new HashMap<String,Row> (); 
		/**
		 * Ordered by id and then node; rebuilt by fixRows, because a row whose id changes is not
		 * reordered in place.
		 */
		SortedSet<Row> rows = new TreeSet<Row>();

		
		
		public class Row implements Comparable<Row>{
			
			UDNode node;
			int id;
			/**
			 * Position within whichever list fixRows last placed the row in.
			 */
			int rowNum;
		
			public void freeId() {
				if ( id != 0 ) {
					ExportList.this.ids.remove(id);
					id = 0;
				}
			}
			/**
			 * Keeps an existing id; otherwise takes the lowest free one, or 0 (still available)
			 * when 1 to 255 are all taken.
			 */
			public int reserveId() {
				if (id == 0) {
					id = ExportList.this.reserveId();
				} 
				return id;
			}
			
			public boolean replaceX10Addr(String x10Addr) {
				int id = ExportList.this.fromX10Addr(x10Addr);
				return id == 0 ? false : replaceId(id);
			}
			
			/**
			 * Succeeds when the id is free or is already this row's; the old id is released first.
			 * Example: a row with id 5 given 17 while 17 is free drops 5 from ids, records 17 and
			 * returns true. No range check is made here.
			 */
			public boolean replaceId(int id) {
			
				if (id == this.id || !ExportList.this.isUsed(id) ) {
					freeId();
					
					ExportList.this.ids.add(id);
					this.id = id;
					
					return true;
				} else {
					return false;
				}
			}
			
			public Row (UDNode node) {
				this.node = node;
				
				this.rowNum = 0;
				this.id = 0;
			}
			
			boolean isExported() {
				return (id != 0);
			}
			
			@Override
			public int compareTo(Row x) {
				
				// Sorting on id first puts all available rows (id 0) ahead in node order, followed
				// by exported rows in id order.
				int ret = id < x.id ? -1 : (id > x.id ? 1 : 0);
				if (ret == 0) {
					ret = UDUtil.compare(node, x.node);
				}
				return ret;
			}

			
			public String toX10Addr() {
				return ExportList.this.toX10Addr(id);
			}
		}
		
		public Row create(UDNode node) {
			return new Row(node);
		}

		public boolean isUsed(int id) {
			return ids.contains(id);
		}

		/**
		 * Scans 1 to 255 only, so 256 is never handed out here, although address parsing and
		 * saving accept it.
		 */
		public int reserveId() {
			for (int i=1; i < 256; i++) {
				if (!ids.contains(i)) {
					ids.add(i);
					return i;
				}
			}
			return 0;
		}
		
		/**
		 * Only rows present in the sorted set from the last fixRows are zeroed.
		 */
		public void resetIds() {
			ids.clear();
			for (Row r : rows) {
				r.id =0;
			}

		}

	
		/**
		 * Maps a house letter A-P and a unit 1-16 to 1..256 as letter index * 16 + unit; for
		 * example, C05 gives 2*16+5 = 37. The letter is case-insensitive. Any other input,
		 * including a unit that does not parse, gives 0.
		 */
		public int fromX10Addr(String X10Addr) {

			int id = 0;
			
			//house code letter A-P followed by unit number 1-16
			if (X10Addr == null || X10Addr.length() < 2 || X10Addr.length() > 3) {
				return 0;
			} else {
				
				char c = X10Addr.toUpperCase().charAt(0);
				int unit = UDUtil.parseInteger(X10Addr.substring(1), 0);
				
				int first = c-'A';
				
				if ( first < 0 || first > 15 || unit < 1 || unit > 16) {
					return 0;
				}
				
				id = first * 16 + unit;
				
			}
			
			return id;	
		}
		
		/**
		 * Inverse of fromX10Addr with a two-digit unit: 37 gives 36/16 = 2, which is C, and
		 * 36%16+1 = 5, so the result is C05. Returns null outside 1..256, which includes the 0 of
		 * an available row.
		 */
		public String toX10Addr(int x10Unit) {			
			
			if (x10Unit < 1 || x10Unit > 256)
				return null;		
			int gate1 = ((x10Unit - 1)) / 16; 
			int gate2 = ((x10Unit - 1)) % 16;
			
			return String.format("%c%02d", (char)(gate1+65), gate2+1);
		}

		
		/**
		 * Exported rows come out in id order and available rows in node order, because both are
		 * drawn from the sorted set.
		 */
		void fixRows() {
			synchronized (synchObj ) {
				rows.clear();
				rows.addAll(rowMap.values());
				exportedRows.clear();
				availableRows.clear();
				
				int exportedIx = 0;
				int availIx = 0;
				for (Row row : rows) {
					if (row.id == 0) {
						availableRows.add(row);
						row.rowNum = availIx++;
					} else {
						exportedRows.add(row);
						row.rowNum = exportedIx++;
					}
				}		
			}
		}
		

		
		/**
		 * The same Vector objects are returned on every call and refilled in place by fixRows.
		 */
		private Vector<Row> exportedRows = new Vector<Row>();
		private Vector<Row> availableRows = new Vector<Row>();
		Vector<Row> getExportedRows() {
			return exportedRows;
		}
		Vector<Row> getAvailableRows() {
			return availableRows;
		}
	
	}
	

	
}
