/*
 * Shows a right-click popup menu for a JTable after first moving the selection to the row under
 * the pointer. The constructor registers the object as the table's mouse listener, and the mouse
 * handlers pick the popup gesture differently per platform. On Mac and Linux a press must report
 * isPopupTrigger; elsewhere a press with any button but the first opens the menu, and so does a
 * release that reports the trigger.
 */
package com.telrenix.ui.elk;

import com.telrenix.common.ui.GUISystem;

import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.JPopupMenu;
import javax.swing.JTable;

class UDTriggerSummaryPopupMenu extends MouseAdapter {
    private JPopupMenu pMenu;
    private boolean isFolderMenu=false;
    private int currentRowNum;
    private JTable ts;

	public void selectSelectionAt(MouseEvent me)
	{
		// determine the destination row
		JTable mainTV = (JTable) me.getComponent();
		int row = mainTV.rowAtPoint(me.getPoint());

		// rowAtPoint gives -1 below the last row, so the selection is then left alone; a click on
		// an already selected row also keeps a multi-row selection intact.
		if(row >= 0 && !mainTV.isRowSelected(row))
		{
			mainTV.clearSelection();			
			mainTV.addRowSelectionInterval(row, row);			
		}	
		// Can be -1 when the click falls outside every row.
		currentRowNum=row;
		
		pMenu.show(me.getComponent(), me.getX(), me.getY());
	}
	
    public void mouseReleased(MouseEvent me)
    {
    	if (!GUISystem.IS_MAC && !GUISystem.IS_LINUX)
    	{
    	    if(me.isPopupTrigger()) 
    	    	selectSelectionAt(me);
    	}
    }

    public void mousePressed(MouseEvent me)
    {
    	if (!GUISystem.IS_MAC && !GUISystem.IS_LINUX)
    	{
	    	if(me.getButton()!=MouseEvent.BUTTON1)
	    		selectSelectionAt(me);
    	}
    	else
	   		if(me.isPopupTrigger()) 
	   			selectSelectionAt(me);
    }

    public UDTriggerSummaryPopupMenu (JTable ts)
    {
    	this.ts = ts;
        pMenu = new JPopupMenu();
		buildMenu();
		isFolderMenu=!isFolderMenu;
        buildMenu();
	    ts.add(pMenu);
	    ts.addMouseListener(this);
	}

	private void buildMenu()
	{
		pMenu.removeAll();
		
		AbstractAction toggleBypassAction=new AbstractAction("Toggle Bypass/Unbypass", GUISystem.editIcon)
		{
			public void actionPerformed(ActionEvent e) 
			{
			}
		};
		
		pMenu.add(toggleBypassAction);
		
		AbstractAction queryZonesAction=new AbstractAction("Query All Zones", GUISystem.editIcon)
		{
			public void actionPerformed(ActionEvent e) 
			{
			}
		};
		
		pMenu.add(queryZonesAction);
	}
	
    public static class Row { 
    }
}
