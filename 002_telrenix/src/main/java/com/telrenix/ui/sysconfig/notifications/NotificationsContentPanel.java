/*
 * Panel for editing notification content: a NotificationContentGrid with Add, Copy, Delete, Reload
 * and Save buttons. Controls are built on the first refresh, and stop makes the next refresh build
 * them again. The enabled state of Save is the unsaved-changes flag read by isChanged; edits
 * enable it, and Reload or a successful save disable it. Clicking the entry column opens
 * NotificationContentDialog on the selected entry and puts the entry it creates back into the
 * grid.
 */
package com.telrenix.ui.sysconfig.notifications;

import com.telrenix.common.ui.GUISystem;
import com.telrenix.device.model.lists.UDContentListEntry;
import com.telrenix.device.model.lists.UDManagedContentList;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class NotificationsContentPanel extends JPanel implements MouseListener 
{
	private static final long serialVersionUID = 3212609514359926459L;
	
	private boolean isInit = false;

	private NotificationContentGrid grid = null;
	
	private JPanel ops = null;
	private JButton save = null;
	private JButton add = null;
	private JButton remove = null;
	private JButton reload = null;
	private JButton duplicate = null;
    NotificationContentDialog contentDialog;

    /**
     * Creates the dialog once and reuses it. Returns null, showing nothing, when the selected row
     * has no entry. Otherwise it fills the dialog from grid.getEntry(), which first swaps a
     * summary entry for its full form.
     */
    private synchronized NotificationContentDialog getNotificationContentDialog() 
    {
       if(contentDialog==null)
       {
       	contentDialog = new NotificationContentDialog();
       }
       UDContentListEntry entry  = grid.getEntry();
       if( entry==null) return null;
     
       contentDialog.populate(entry);
       contentDialog.showDialog(true);
       		
       return contentDialog;
    }

    private void init() {
		if (isInit)
			return;
		isInit = true;
			
		grid = new NotificationContentGrid(this);
		
		JScrollPane gridScroll = new JScrollPane(grid);
		gridScroll.getViewport().setBackground(GUISystem.BACKGROUND_COLOR);
		this.add(gridScroll, BorderLayout.CENTER);

		ops = new JPanel();
		ops.setBorder(GUISystem.UD_BORDER);
		GUISystem.initComponent(ops);

		save = GUISystem.createButton("Save");
		add = GUISystem.createButton("Add");
		remove = GUISystem.createButton("Delete");
		reload = GUISystem.createButton("Reload");
		duplicate = GUISystem.createButton("Copy");
	

		ops.add(add);
		ops.add(duplicate);
		ops.add(remove);
		ops.add(reload);
		ops.add(new JLabel("     "));
		ops.add(save);

		this.add(ops, BorderLayout.SOUTH);
		// Save starts disabled, so a freshly loaded grid counts as unchanged.
		save.setEnabled(false);

		add.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				grid.addNewEntry();
				save.setEnabled(true);
				// Copy needs a row to copy from, so its state follows the row count after each add
				// or delete.
				duplicate.setEnabled(grid.getRowCount() != 0);
			}
		});

		remove.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				grid.removeSelectedRow();
				save.setEnabled(true);
				duplicate.setEnabled(grid.getRowCount() != 0);
			}
		});

		save.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				save();
			}
		});

		reload.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				grid.refresh();
				save.setEnabled(false);
			}
		});

		duplicate.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				grid.duplicateEntry();
				save.setEnabled(true);
			}
		});
	}

	public NotificationsContentPanel() {
		GUISystem.initComponent(this);
		setLayout(new BorderLayout());
	}

	/**
	 * Leaves Save as it was; only the Reload button clears it here.
	 */
	public boolean refresh() {
		init();
		grid.refresh();
		duplicate.setEnabled(grid.getRowCount() != 0);
		grid.requestFocus();
		return true;
	}

	public void stop() {
		isInit = false;		
	}

	/**
	 * Save is disabled only when the content list store reports success, so a failed save leaves
	 * the panel marked as changed.
	 */
	public void save() {
		GUISystem.setHourGlass(true);
		if(UDManagedContentList.notificationContent.saveContentList(grid.getContentList()))
		        save.setEnabled(false);
		GUISystem.setHourGlass(false);
	}

	/**
	 * The first getEntry call loads a summary entry in full even when the click is outside the
	 * entry column. After a confirmed dialog the entry is read again so the new one keeps its
	 * row's ID and name. Any click that gets past the dialog checks enables Save and Copy.
	 */
	public void mouseClicked(MouseEvent evt) 
	{
		int column = -1;
		UDContentListEntry entry;
		
		if (evt != null) 
		{
			entry = grid.getEntry();
		}
		
		column = grid.getSelectedColumn();
	
		if(column == NotificationContentGrid.NotificationContentGridModel.VALUE_COLUMN && evt != null) 
		
		{
		    NotificationContentDialog nc = getNotificationContentDialog();
		    if(nc==null)
		    {
		    	return;
		    }
		    nc.setVisible(true);
			
			if (nc.wasCancelled()) {
				return;
			}
			entry = grid.getEntry();
		    UDContentListEntry entryNew = nc.createEntry(entry.getId(),entry.getName());
		    grid.setEntry(entryNew);
		}
		save.setEnabled(true);
		duplicate.setEnabled(true);
	}
	
	public boolean isChanged()
	{
		 return save.isEnabled();
	}
	
	public void mouseEntered(MouseEvent evt) {
	}

	public void mouseExited(MouseEvent evt) {
	}

	public void mousePressed(MouseEvent evt) {
	}

	public void mouseReleased(MouseEvent evt) {
	}

}
