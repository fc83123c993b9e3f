/*
 * Shows notification content entries in a three-column table of name, entry and ID, loads them
 * from the managed notification content list and turns the rows back into a list for saving.
 * Within this class rows are added only through addEntry, and getID picks the lowest unused ID for
 * new and duplicated rows. The entry object in the value column is the row's state: getEntry may
 * swap a summary entry for its full form, and getContentList writes the name and ID cells back
 * into those objects.
 */
package com.telrenix.ui.sysconfig.notifications;

import com.telrenix.dashboard.widgets.grid.EditableOverviewGrid;
import com.telrenix.dashboard.widgets.grid.OverviewCellRenderer;
import com.telrenix.dashboard.widgets.grid.OverviewGridModel;
import com.telrenix.common.ui.GUISystem;
import com.telrenix.device.model.lists.UDContentList;
import com.telrenix.device.model.lists.UDContentListEntry;
import com.telrenix.device.model.lists.UDContentListValue;
import com.telrenix.device.model.lists.UDManagedContentList;
import com.telrenix.resources.nls.NLS;

import java.awt.event.MouseListener;

public class NotificationContentGrid extends EditableOverviewGrid 
{
	private NotificationContentGridModel model = null;
    /**
     * Holds whatever the last subRefresh fetched, null included; it is replaced, not merged, on
     * each refresh.
     */
    UDContentList contentList;
    
    /**
     * Reads the value column and returns the cell only when it holds an entry, so callers can skip
     * rows that have none.
     */
    UDContentListEntry getContentListEntryForRow(int row)
    {
    	Object o = getValueAt(row, 1);
    	if(o instanceof UDContentListEntry)
    		return (UDContentListEntry)o;
    	else return null;
    }
    
	public NotificationContentGrid(MouseListener l) 
	{
		super(new NotificationContentGridModel(),l);
		this.model = (NotificationContentGridModel) this.getModel();
		
        MyRenderer renderer = new MyRenderer();

        // One renderer serves both generic cells and the Integer ID column, so IDs are drawn by
        // the Integer branch of MyRenderer.
        setDefaultRenderer(Object.class, renderer);       
        setDefaultRenderer(Integer.class, renderer);

        this.getColumnModel().getColumn(0).setPreferredWidth(100);
        this.getColumnModel().getColumn(1).setPreferredWidth(650);
        this.getColumnModel().getColumn(2).setPreferredWidth(15);
        
	}

	/**
	 * Writes the name, the entry itself and its ID at index getRowCount(), one past the current
	 * last row, then opens the name cell for editing. A null entry, or any exception from these
	 * calls, gives false with nothing reported.
	 */
	public boolean addEntry(UDContentListEntry entry) 
	{
		if(entry==null) return false;
		try
		{
			int rows = this.getRowCount();
			
			this.setValueAt(entry.getName(), rows, NotificationContentGridModel.NAME_COLUMN);
			this.setValueAt(entry, rows, NotificationContentGridModel.VALUE_COLUMN);
			this.setValueAt(entry.getId(), rows, NotificationContentGridModel.ID_COLUMN);			        
	        
            this.editCell(rows, NotificationContentGridModel.NAME_COLUMN);
              
            return true;
		}
		catch(Exception e)
		{}
		
		return false;
	}

	/**
	 * With IDs 1, 2 and 4 in use, both getID calls return 3, because no row is added between them,
	 * giving the name "Name.3".
	 */
	public boolean addNewEntry() 
	{
		int taken = this.getID();
		UDContentListEntry entry = new UDContentListEntry(taken, "Name." + this.getID());
            if (this.addEntry(entry)) 
            {
            	return true;
            }
		return false;
	}

    /**
     * Removing row 2 selects row 1, while removing row 0 selects the new row 0. Returns false when
     * nothing is selected.
     */
    public boolean removeSelectedRow() 
    {
        int rowSelected = this.getSelectedRow();
     
        if(rowSelected>=0 && rowSelected<this.getRowCount()) //if selected, then delete
        {
           this.removeRow(rowSelected);
           
           if(rowSelected==0) this.selectRow(rowSelected, 0);
           else this.selectRow(rowSelected-1, 0);
           
           return true;
        }
      
        return false;
     }
	    
	/**
	 * Adds a new entry built from each stored one in ID order. A null fetch leaves the grid empty,
	 * and the first row is selected only when the list has entries.
	 */
	@Override
	public void subRefresh() 
	{
		if(this.getRowCount()>0)
			this.removeAllRows();
		
		contentList  = UDManagedContentList.notificationContent.refreshFullContentList();
		if(contentList==null) 
			return;
		
        for(UDContentListEntry entry: contentList.getEntriesSortedById())
        	this.addEntry(new UDContentListEntry(entry));	
        
        if(contentList.size()>0)
        	this.getSelectionModel().setSelectionInterval(0, 0);      
	}

	/**
	 * Before each entry is added, its name and ID are set from the row's cells, so name edits
	 * reach the saved list. Rows without an entry in the value column are skipped.
	 */
	public UDContentList getContentList() 
	{
		UDContentList result = new UDContentList();
		result.setType("NOTIFICATION");
        
		for (int i = 0; i < getRowCount(); i++) 
		{
			UDContentListEntry entry = getContentListEntryForRow(i);
			if(entry==null) continue;
            entry.setName((String) getValueAt(i, NotificationContentGridModel.NAME_COLUMN));
            entry.setId((Integer)getValueAt(i, NotificationContentGridModel.ID_COLUMN));                
            
            result.addEntry(entry);
         }
         return result;
	}
	
	public String getResourceID() {
		 Object id = getValueAt(this.getSelectedRow(), NotificationContentGridModel.ID_COLUMN);
		 return id == null ? null : id.toString();
	}

     /**
      * Tries 1, 2, 3 and so on, scanning every row for each candidate. With IDs 1, 2 and 4 it
      * returns 3, and with no rows it returns 1.
      */
     private int getID() 
     {
        int taken = 1;
        boolean found = false;

        do 
        {
            for (int i = 0; i < getRowCount(); i++) 
            {
                if (taken == (Integer)getValueAt(i, NotificationContentGridModel.ID_COLUMN)) 
                {
                	found = true; break;
                }
            }
            if (!found)
            {
            	return taken;
            }
            found = false;
            ++taken;
        } while (true);
    }


     /**
      * A summary entry is replaced by one built from the full entry fetched by its ID. That new
      * object is also stored in the value cell, so later calls and getContentList see the full
      * form. If the fetch gives null, the summary entry is returned.
      */
     public UDContentListEntry getEntry() 
     {
    	 int row = this.getSelectedRow();
    	 UDContentListEntry entry = getContentListEntryForRow(row);
    	 if(entry!=null && entry.isSummaryEntry()) {
    		 UDContentListEntry fullEntry = (UDContentListEntry) UDManagedContentList.notificationContent.getContentListEntry(entry.getId());
    		 if(fullEntry!=null) {
    			 entry = new UDContentListEntry(fullEntry);
    			this.setValueAt(entry, row, NotificationContentGridModel.VALUE_COLUMN); 
    		 }
    	 }
    	 
         return entry;
     }
     
     public void setEntry(UDContentListEntry entry)
     {    	 
    	 this.setValueAt(entry, this.getSelectedRow(), NotificationContentGridModel.VALUE_COLUMN);    

     }

     /**
      * The copy takes the lowest free ID and the name cell's current text. Nothing happens when no
      * row is selected or the row has no entry.
      */
     public void duplicateEntry() 
     {
         int row = this.getSelectedRow();
         if (row < 0)
         {
        	 return;
         }

         String oldName = (String) this.getValueAt(row, NotificationContentGridModel.NAME_COLUMN);
         UDContentListEntry oldEntry = getContentListEntryForRow(row);
         if(oldEntry!=null) {
        	 UDContentListEntry newEntry = oldEntry.copy(this.getID(), oldName);  
        	 this.addEntry(newEntry);
        	 return;
         }
     }
     
	/**
	 * Clears the icon first because one renderer instance draws every cell. Summary entries show a
	 * grey prompt, and other entries show their readable subject.
	 */
	static class MyRenderer extends OverviewCellRenderer 
	{
		@Override
		public void setValue(Object val) 
		{
			setIcon(null);
			if (val instanceof UDContentListEntry) 
			{
				UDContentListEntry contentListEntry = (UDContentListEntry) val;
				if (contentListEntry.isSummaryEntry()) {
					setText("<html><font size=-1 color=\"#B0B0B0\">- Select to Edit Content -</font>");
				}
				else {
					setText(contentListEntry.toReadableContent(UDContentListValue.Notification.SUBJECT));
				}
				setIcon(GUISystem.editIcon);				
			} else if (val instanceof Integer) 
			{
				setText(val.toString());
			}
			else 
				super.setValue(val);
		}

	}
	
	/**
	 * Only the name column accepts in-cell edits; the entry and ID columns are set by the grid's
	 * methods.
	 */
	static class NotificationContentGridModel extends OverviewGridModel 
	{
		private static final long serialVersionUID = 5454163861815417124L;

		public static final int NAME_COLUMN = 0;
		public static final int VALUE_COLUMN = 1;
		public static final int ID_COLUMN = 2;

		public NotificationContentGridModel() {
			super(NLS.NOTIFICATION_CUSTOMIZATION_COLUMNS);
		}

		public boolean isCellEditable(int row, int column) 
		{
			if (column == NAME_COLUMN)
				return true;
			return false;
		}

	}

	
}
