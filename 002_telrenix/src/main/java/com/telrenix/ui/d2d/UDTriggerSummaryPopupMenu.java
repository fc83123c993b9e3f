/*
 * Shows a right-click menu of trigger actions over a JTable and forwards each chosen item to
 * methods on d2d.tm. The mouse handlers decide, per platform, when a press or release counts as a
 * popup request. selectSelectionAt then picks the row and shows the menu at the pointer. The row
 * it stores in currentRow is later used by the Edit item.
 */
package com.telrenix.ui.d2d;

import com.telrenix.common.ui.GUISystem;

import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.JTable;

class UDTriggerSummaryPopupMenu extends MouseAdapter {
 	
    
	private JPopupMenu pMenu;

	private boolean isFolderMenu=false;
	private int currentRow;
	private JTable ts;

	/** Selects the row under the event if it isn't already selected,
	* then shows the popup menu.
	*/
	public void selectSelectionAt( MouseEvent e ) {
		JTable ts = (JTable)e.getComponent();
		int currentRowAtEvent = ts.rowAtPoint(e.getPoint());			
		if (!ts.isRowSelected(currentRowAtEvent))   {
			ts.clearSelection();
			ts.addRowSelectionInterval(currentRowAtEvent, currentRowAtEvent);
		}
		currentRow = currentRowAtEvent;
		pMenu.show(e.getComponent(), e.getX(), e.getY());
	}

	
	public void mouseReleased( MouseEvent e )	{
		if (!GUISystem.IS_MAC && !GUISystem.IS_LINUX && e.isPopupTrigger())  selectSelectionAt( e );
	}

	public void mousePressed( MouseEvent e )	{
		// Outside Mac and Linux, any press other than the left button opens the menu; on Mac and
		// Linux, only presses the platform reports as popup triggers do.
		if (!GUISystem.IS_MAC && !GUISystem.IS_LINUX) {
			if (e.getButton()!=MouseEvent.BUTTON1) {
				selectSelectionAt( e );
			}
		}
		else {
			if (e.isPopupTrigger()) {
				selectSelectionAt( e );
			}
		}
	}

	/**
	* Builds the popup menu and attaches it to the table.
	*/
	public UDTriggerSummaryPopupMenu(JTable ts) {
		this.ts = ts;
		pMenu = new JPopupMenu();
		buildMenu();
		// buildMenu only fills the menu when the folder state it computes differs from
		// isFolderMenu. Flipping the flag between the two calls makes the second call see a
		// change, so the menu gets built whether or not d2d.tm.tc is a non-empty folder. Example:
		// not a folder, so the first call computes false, finds no change and returns; the flag
		// flips to true, and the second call computes false again and builds.
		isFolderMenu = !isFolderMenu;
		buildMenu();
		ts.add( pMenu );
		ts.addMouseListener( this );
		
	}

	private void buildMenu() {
		boolean wasFolderMenu= isFolderMenu;
		isFolderMenu = (d2d.tm.tc != null && d2d.tm.tc.isFolder() && d2d.tm.tc.getChildCount()>0);
		
		// Returning here leaves existing items in place; removeAll below makes a rebuild replace
		// items rather than duplicate them.
		if (isFolderMenu==wasFolderMenu) return;
		
		pMenu.removeAll();
	
		
		AbstractAction action = new AbstractAction("Edit", GUISystem.editIcon) {						
			public void actionPerformed(ActionEvent e)
			{
				// Narrows the selection to the row last right-clicked before editing, so a
				// multi-row selection becomes that one row.
				ts.clearSelection();
				ts.addRowSelectionInterval(currentRow, currentRow);
				d2d.tm.summaryActionEdit();
			}
		};
		
		pMenu.add(action);
		pMenu.add(new JSeparator());
		
		AbstractAction enableAction = new AbstractAction("Enable", GUISystem.enableIcon) {						
			public void actionPerformed(ActionEvent e)				{
				// Each command item passes summaryActionCommand the same text as its own label.
				d2d.tm.summaryActionCommand("Enable"); 
			}
		};
		pMenu.add(enableAction);
		
		AbstractAction disableAction = new AbstractAction("Disable", GUISystem.disableIcon) {						
			public void actionPerformed(ActionEvent e)				{
				d2d.tm.summaryActionCommand("Disable"); 
			}
		};
		pMenu.add(disableAction);
		
		pMenu.add(new JSeparator());
		
		AbstractAction runIfAction = new AbstractAction("Run (If)", GUISystem.triggerRunIfIcon) {						
			public void actionPerformed(ActionEvent e)				{
				d2d.tm.summaryActionCommand("Run (If)"); 
			}
		};
		pMenu.add(runIfAction);
	
		AbstractAction runThenAction = new AbstractAction("Run Then", GUISystem.triggerRunThenIcon) {						
			public void actionPerformed(ActionEvent e)				{
				d2d.tm.summaryActionCommand("Run Then"); 
			}
		};
		pMenu.add(runThenAction);
	
		AbstractAction runElseAction = new AbstractAction("Run Else", GUISystem.triggerRunElseIcon) {						
			public void actionPerformed(ActionEvent e)				{
				d2d.tm.summaryActionCommand("Run Else"); 
			}
		};
		pMenu.add(runElseAction);
		
		AbstractAction stopAction = new AbstractAction("Stop", GUISystem.stopProgramIcon) {						
			public void actionPerformed(ActionEvent e)				{
				d2d.tm.summaryActionCommand("Stop"); 
			}
		};
		pMenu.add(stopAction);
		
		pMenu.add(new JSeparator());
	
		AbstractAction enableRunAtStartupAction = new AbstractAction("Enable Run At Startup") {						
			public void actionPerformed(ActionEvent e)				{
				d2d.tm.summaryActionCommand("Enable Run At Startup"); 
			}
		};
		pMenu.add(enableRunAtStartupAction);
		
		AbstractAction disableRunAtStartupAction = new AbstractAction("Disable Run At Startup") {						
			public void actionPerformed(ActionEvent e)				{
				d2d.tm.summaryActionCommand("Disable Run At Startup"); 
			}
		};
		pMenu.add(disableRunAtStartupAction);
	
		pMenu.add(new JSeparator());
		
		AbstractAction findReplaceAction = new AbstractAction("Find/Replace", GUISystem.searchIcon) {						
			public void actionPerformed(ActionEvent e)				{
				d2d.tm.searchReplace(true);
			}
		};
		pMenu.add(findReplaceAction);
			
		pMenu.add(new JSeparator());
			
		AbstractAction refreshAction = new AbstractAction("Refresh", GUISystem.refreshIcon) {						
			public void actionPerformed(ActionEvent e)				{
				d2d.tm.summaryActionRefresh();
			}
		};
		pMenu.add(refreshAction);
		
		
	}//end buildMenu()


	
}
