/*
 * Swing panel that shows one managed content list of variables as an editable table with Refresh
 * Values, Add, Delete, Reload and Save buttons. The table model does the row work, and the panel
 * wires the buttons to it. Edits are written back through the UDManagedContentList, and after each
 * change the shared UDVariables is asked to re-read current values. Whether the Save button is
 * enabled is the unsaved-changes state that isChanged reports. Components are built lazily by
 * refresh(), so the status update methods need refresh() to have run first, and stop() tears the
 * components down so the next refresh() rebuilds them.
 */
package com.telrenix.ui.variables;

import com.telrenix.common.ui.GUISystem;
import com.telrenix.common.ui.UDGuiUtil;
import com.telrenix.device.model.lists.UDManagedContentList;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

@SuppressWarnings("serial")
public class UDIntVariablesPanel 
extends JPanel
implements MouseListener
{
	/**
	 * Guards init so components are built once per refresh/stop cycle; stop() sets it back to
	 * false.
	 */
	private boolean	isInit					= false;
	private JTable	varTable;
	/**
	 * Null until init runs; updateValEntry and updateInitEntry call into it, so they need
	 * refresh() to have been called first.
	 */
	private UDIntVariablesTableModel	varTableModel 		= null;
	/**
	 * Shared owner that re-reads variable values; this panel calls back into it after delete,
	 * save, reload and Refresh Values.
	 */
	private UDVariables udVariables;
	private JPanel 		ops 				= null;
	private JButton 	refreshValues; 
	private JButton 	save 				= null;
	private JButton 	add 				= null;
	private JButton 	remove 				= null;
	private JButton 	reload 				= null;
	private UDManagedContentList contentList;
	/**
	 * Handed to the table model in init; UDVariables passes "Int_" or "State_".
	 */
	private String		varPrefix;

	public UDIntVariablesPanel (UDManagedContentList _contentList, String _prefix, UDVariables _udVariables) {
		super ();
		contentList = _contentList;
		udVariables = _udVariables;	
		varPrefix = _prefix;
		
		GUISystem.initComponent (this);

		setLayout(new BorderLayout());		
	}
	
	public UDManagedContentList getContentList() {
		return contentList;
	}

	/*
	 * called when we get status events
	 */
	public void updateValEntry (int id, int type, int val, int precision, Date timeStamp) {
		varTableModel.varStatusUpdate(id, val, precision, timeStamp);
	}

	/**
	 * Like updateValEntry, but for the variable's init value, which carries no time stamp.
	 */
	public void updateInitEntry (int id, int type, int init, int precision) {
		varTableModel.varInitUpdate(id, init, precision);
	}

	public JTable getTable() {
		return varTable;
	}

	/**
	 * Builds the components once, and later calls return early. stop() removes them and clears the
	 * flag, so the next refresh() builds them again.
	 */
	private synchronized void init() {
		if(isInit) return;

		isInit = true;

		// create our components
		refreshValues = GUISystem.createButton ("Refresh Values");
		save = GUISystem.createButton ("Save");
		add = GUISystem.createButton ("Add");
		remove = GUISystem.createButton ("Delete");
		reload = GUISystem.createButton ("Reload");
		setOpaque (false);

		JScrollPane gridScrollPane = new JScrollPane();
		gridScrollPane.setBackground(GUISystem.BACKGROUND_COLOR);
		gridScrollPane.setBorder (null);
		gridScrollPane.setOpaque (false);

		varTable = new JTable();
		varTableModel = new UDIntVariablesTableModel(this);
		varTable.setModel(varTableModel);

		varTableModel.addCellEditors();

		varTable.setBackground(GUISystem.BACKGROUND_COLOR);		
		varTable.setForeground(GUISystem.FOREGROUND_COLOR);
		varTable.setOpaque(false);

		varTable.setRowHeight(GUISystem.GRID_ROW_HEIGHT);
		GUISystem.setTableFormattingDefaults(varTable);

		// Row sorting is turned on only when GUISystem reports Java 6 or newer.
		if(GUISystem.isJava6OrHigher())
		{
			varTable.setAutoCreateRowSorter (true);
		}

		// Captured before the Mac listener is added so that mouseReleased can restore the height
		// GUISystem set.
		final int defaultRowHeight = varTable.getRowHeight();
		if(GUISystem.isMac())
		{
			// on the Mac, enlarge the edited row while editing and
			// restore the default row height once editing is done
			varTable.addMouseListener(new MouseListener()
			{

				@Override
				public void mouseClicked(MouseEvent arg0) {}

				@Override
				public void mouseEntered(MouseEvent arg0) {}

				@Override
				public void mouseExited(MouseEvent arg0) 
				{
					if (varTable.isEditing()) {
						varTable.setRowHeight(varTable.getSelectedRow(), 24);
					}

				}

				@Override
				public void mousePressed(MouseEvent arg0) {}

				@Override
				public void mouseReleased(MouseEvent arg0) 
				{
					if (!varTable.isEditing()) {
						varTable.setRowHeight(defaultRowHeight);
					} 
				}
			});        	
		}

		gridScrollPane.setViewportView(varTable);
		// The model is given the list id, the prefix and the Save button once the table sits in
		// the scroll pane.
		varTableModel.init(varTable, contentList.getListId(), varPrefix, save);

		gridScrollPane.getViewport().setBackground(GUISystem.BACKGROUND_COLOR);
		add(gridScrollPane,BorderLayout.CENTER);

		ops = new JPanel();
		ops.setBorder (GUISystem.UD_BORDER);
		GUISystem.initComponent (ops);

		ops.add (refreshValues);
		ops.add (add);
		ops.add (remove);
		ops.add (reload);
		ops.add (new JLabel("     "));
		ops.add (save);
		add(ops,BorderLayout.SOUTH);

		// The panel starts with no unsaved changes, which isChanged reads from this button.
		save.setEnabled(false);

		refreshValues.addActionListener(new ActionListener(){

			@Override
			public void actionPerformed(ActionEvent arg0) {
				refreshVariableValues();
			}});

		add.addActionListener(new ActionListener(){

			@Override
			public void actionPerformed(ActionEvent arg0) {
				addVariable();
			}});

		remove.addActionListener(new ActionListener(){

			@Override
			public void actionPerformed(ActionEvent arg0) {
				removeSelectedVariables();
			}});

		save.addActionListener(new ActionListener(){

			@Override
			public void actionPerformed(ActionEvent arg0) {
				saveVariables();
			}});

		reload.addActionListener(new ActionListener(){

			@Override
			public void actionPerformed(ActionEvent arg0) {
				reloadVariables();				
			}});
	}

	public void addVariable() {
		varTableModel.addNewEntry();
		// A newly added row is not yet saved, so Save becomes available.
		save.setEnabled(true);
	}

	public void removeSelectedVariables(){
		// Nothing happens unless the user confirms the dialog.
		if(UDGuiUtil.verifyAction("Delete Selected Variables?", "Delete")) {
			varTableModel.removeSelectedRows();	
			// The deletion is written to the list at once instead of waiting for Save, and then
			// values are re-read and the table redrawn.
			saveChanges();
			udVariables.refreshValues(contentList.getListId());
			varTableModel.fireTableDataChanged();
		}
	}

	public void saveVariables() {
		saveChanges();
		udVariables.refreshValues(contentList.getListId());
		varTableModel.fireTableDataChanged();
			
	}
	
	public void reloadVariables() {
		// Unlike refresh(), this goes through refreshFullContentList and replaces the model's
		// rows, so local edits are dropped and Save is disabled below.
		varTableModel.refresh(contentList.refreshFullContentList());
		udVariables.refreshValues(contentList.getListId());
		varTableModel.fireTableDataChanged();
		save.setEnabled(false);
	}
	
	public void refreshVariableValues() {
		udVariables.refreshValues(contentList.getListId());
		varTableModel.fireTableDataChanged();			
	}

	public boolean refresh()
	{
		// Builds the components on the first call, then reloads the rows from the content list; it
		// always returns true.
		init ();	
		varTableModel.refresh(contentList.getFullContentList());
		return true;
	}

	public void stop ()
	{
		// Only the children are removed; the fields keep the old components until the next init
		// replaces them.
		removeAll();
		isInit = false;
	}

	private void saveChanges() {
		GUISystem.setHourGlass(true);
		// Save is disabled only when saveContentList reports success, so after a failed save the
		// changes still count as unsaved.
		if (contentList.saveContentList(varTableModel.getContentList()))
			save.setEnabled(false);
		GUISystem.setHourGlass(false);
	}

	/**
	 * All of the panel's own MouseListener methods are empty.
	 */
	public void mouseClicked(MouseEvent m) {}

	public boolean isChanged() {
		// The Save button's enabled state doubles as the dirty flag, so this needs init to have
		// run first, because save is null before then.
		return save.isEnabled();
	}

	@Override
	public void mouseEntered(MouseEvent e) {
	}

	@Override
	public void mouseExited(MouseEvent e) {
	}

	@Override
	public void mousePressed(MouseEvent e) {
	}

	@Override
	public void mouseReleased(MouseEvent e) {
	}
}
