/*
 * Shows one variable content list as an editable table with Refresh Values, Add, Delete, Reload
 * and Save buttons. The table, its model and the buttons are built lazily by init on the first
 * refresh, so updateValEntry and updateInitEntry only work after refresh has run. The enabled
 * state of Save acts as the unsaved-changes flag read by isChanged. After saving or reloading,
 * each handler asks the owning UDVariables to re-fetch live values, passing the content list's id
 * as the variable type, and then fires a full data change.
 */
package com.telrenix.ui.variables.v45;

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

public class UDIntVariablesPanel extends JPanel implements MouseListener
{
	/**
	 * Set by init and cleared by stop, so a refresh after stop rebuilds the whole UI, including a
	 * new table model.
	 */
	private boolean isInit = false;
	private JTable varTable;
	private UDIntVariablesTableModel varTableModel = null;
	private JPanel ops = null;
	private JButton refreshValues;
	private JButton save = null, add = null, remove = null, reload = null;
	private UDManagedContentList contentList;

	private String varPrefix;
	private UDVariables udVariables;

	/**
	 * Only stores its arguments and sets the layout; no child components exist until refresh calls
	 * init.
	 */
	public UDIntVariablesPanel(UDManagedContentList contentList, String varPrefix, UDVariables udVariables)
	{
		this.contentList = contentList;
		this.udVariables = udVariables;
		this.varPrefix = varPrefix;
		

		GUISystem.initComponent(this);
		setLayout(new BorderLayout());
	}

	public UDManagedContentList getContentList() {
		return contentList;
	}

	/**
	 * Delegates by variable id to the table model; the model is null until init has run.
	 */
	public void updateValEntry(int id, int type, int val, Date ts) {
		varTableModel.varStatusUpdate(id, val, ts);
	}

	public void updateInitEntry(int id, int type, int val) {
		varTableModel.varInitUpdate(id, val);
	}

	/**
	 * Synchronized together with the isInit flag, so only the first call builds anything and later
	 * calls return at once.
	 */
	private synchronized void init()
	{
		if ( isInit ) return;
		isInit = true;
		
		refreshValues = GUISystem.createButton("Refresh Values");
			save = GUISystem.createButton("Save");
		add = GUISystem.createButton("Add");
		remove = GUISystem.createButton("Delete");
		reload = GUISystem.createButton("Reload");
		
		setOpaque(false);

		JScrollPane sv = new JScrollPane();
		sv.setBackground(GUISystem.BACKGROUND_COLOR);
		sv.setBorder(null);
		sv.setOpaque(false);

		varTable = new JTable();
		
		varTableModel = new UDIntVariablesTableModel();
		varTable.setModel(varTableModel);
		varTable.setBackground(GUISystem.BACKGROUND_COLOR);
		varTable.setForeground(GUISystem.FOREGROUND_COLOR);
		varTable.setOpaque(false);
		GUISystem.setTableFormattingDefaults(varTable);
		// With a row sorter, view row indices can differ from model indices, which is why the
		// model converts selected rows.
		if ( GUISystem.isJava6OrHigher() ) {
			varTable.setAutoCreateRowSorter(true);
		}
		final int defaultRowHeight = varTable.getRowHeight();
		// On Mac only, a row being edited is set to 24 pixels when the mouse leaves the table, and
		// the default height is restored on release when no edit is active.
		if ( GUISystem.isMac() ) {
			varTable.addMouseListener(new MouseListener() {
				
				
				@Override
				public void mouseReleased(MouseEvent arg0) {
					if (!varTable.isEditing() ) varTable.setRowHeight(defaultRowHeight );
				}
				
				@Override
				public void mousePressed(MouseEvent arg0) {
					
				}
				
				@Override
				public void mouseExited(MouseEvent arg0) {
					if ( varTable.isEditing() ) { varTable.setRowHeight(varTable.getSelectedRow(), 24); }
				}
				
				@Override
				public void mouseEntered(MouseEvent arg0) {
					
				}
				
				@Override
				public void mouseClicked(MouseEvent arg0) {
					
				}
			});
		}
			
			
		

		sv.setViewportView(varTable);

				// Must follow setModel above, because the model's init sizes the columns the table
				// created from it and keeps Save so that a rename can enable it.
				varTableModel.init(varTable, contentList.getListId(), varPrefix, save);

		sv.getViewport().setBackground(GUISystem.BACKGROUND_COLOR);
		add(sv, BorderLayout.CENTER);
		ops = new JPanel();
		ops.setBorder(GUISystem.UD_BORDER);
		GUISystem.initComponent(ops);

		ops.add(refreshValues);
		ops.add(add);
		ops.add(remove);
		ops.add(reload);
		ops.add(new JLabel("     "));
		ops.add(save);
		add(ops, BorderLayout.SOUTH);
		// Starts disabled; Add and a valid rename enable it.
		save.setEnabled(false);

		refreshValues.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				udVariables.refreshValues(contentList.getListId());		
				varTableModel.fireTableDataChanged();	
			}
		});
		add.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e)
			{
				varTableModel.addNewEntry();
				save.setEnabled(true);
			}
		});

		remove.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e)
			{
				// Unlike Add, a confirmed delete is saved straight away rather than waiting for
				// Save.
				if ( UDGuiUtil.verifyAction("Delete Selected Variables?", "Delete") == false ) return;

				boolean removed = varTableModel.removeSelectedRows();
				if ( removed ) {
					save();
					udVariables.refreshValues(contentList.getListId());		
					varTableModel.fireTableDataChanged();	
				}
				return;
			}
		});

		save.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e)
			{
				save();
				udVariables.refreshValues(contentList.getListId());		
				varTableModel.fireTableDataChanged();	
			}
		});

		reload.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e)
			{
				// Replacing the rows discards unsaved edits and clears live values, so they are
				// fetched again right after.
				varTableModel.refresh(contentList.getFullContentList());
				udVariables.refreshValues(contentList.getListId());		
				varTableModel.fireTableDataChanged();	
				save.setEnabled(false);
			}
		});

	}

	/**
	 * Always returns true.
	 */
	public boolean refresh()
	{
		init();
		
		varTableModel.refresh(contentList.getFullContentList());

		return true;
	}
	public void stop()
	{
		removeAll();
		isInit = false;
	}
	/**
	 * Save stays enabled when saveContentList reports failure, so isChanged keeps reporting
	 * pending changes.
	 */
	public void save()
	{
		GUISystem.setHourGlass(true);
		if ( contentList.saveContentList(varTableModel.getContentList()) ) {
			save.setEnabled(false);
		}

		GUISystem.setHourGlass(false);
		return;
	}

	public void mouseClicked(MouseEvent arg0)
	{
	}

	/**
	 * Reads the Save button's enabled state, which is only set once init has created the button.
	 */
	public boolean isChanged() 
	{
		return save.isEnabled();
	}
	public void mouseEntered(MouseEvent arg0)
	{

	}

	public void mouseExited(MouseEvent arg0)
	{

	}

	public void mousePressed(MouseEvent arg0)
	{

	}

	public void mouseReleased(MouseEvent arg0)
	{

	}
}
