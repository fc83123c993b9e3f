/*
 * Popup menu for one page with add, rename and remove items. Each item's listener asks the user
 * through a popup, then calls a static UDPageManager method, which updates UDPages and notifies
 * page listeners. A new page takes its title from input that must pass UDUtil.validateNodeName.
 * Rename skips null or empty titles, and remove goes ahead only after the user confirms.
 */
package com.telrenix.dashboard.pages;

import com.telrenix.common.UDUtil;
import com.telrenix.dashboard.resources.DbNLS;
import com.telrenix.dashboard.ui.DbUI;
import com.telrenix.dashboard.ui.UDPage;
import com.telrenix.dashboard.widgets.InputPopup;
import com.telrenix.dashboard.widgets.MessagePopup;
import com.telrenix.dashboard.widgets.UDPopupMenu;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JMenuItem;

public class PageConfigMenu extends UDPopupMenu {
	
	protected	JMenuItem add		= null;
	protected	JMenuItem rename	= null;
	protected	JMenuItem remove	= null;
	protected JComponent ref = null;
	
	protected UDPage page = null;
	
	public PageConfigMenu(final UDPage page, JComponent source) {
		
		this.page = page;
		this.ref = source;
		
		// The separator is added right after the add item, so it splits adding from the items that
		// act on this page.
		this.add = super.addItem(DbNLS.getString("NEW_PAGE"), DbNLS.getString("ADD_PAGE_TT"),"addPage");
		super.addSeparator();
		this.add.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e) {
				InputPopup inputDlg	= new InputPopup(DbUI.getWindow(), DbNLS.getString("NEW_PAGE"), 101, 1);
				inputDlg.setInputValue(DbNLS.getString("NEW_PAGE"));
				// Modal, so the isOk check below runs only after the popup is closed.
				inputDlg.setModal(true);					
				inputDlg.showAtCenter(0, 0);
				if(false==inputDlg.isOk()) return;
				
				// An invalid name returns silently, so no page is added and no listener is
				// notified.
				if(false==UDUtil.validateNodeName(inputDlg.getInputValue())) return;				
				UDPageManager.addPage(inputDlg.getInputValue());
			}
		});			
		
		this.rename = super.addItem(DbNLS.getString("RENAME"), DbNLS.getString("RENAME_PAGE_TT"),"edit");
		this.rename.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e) {
				InputPopup inputDlg	= new InputPopup(DbUI.getWindow(), DbNLS.getString("TITLE"), 101, 1);
				// Prefilled with the current title, so the user edits it rather than typing it
				// anew.
				inputDlg.setInputValue(PageConfigMenu.this.page.getTitle());
				inputDlg.setModal(true);
				
				inputDlg.showAt(PageConfigMenu.this.ref, 10, 25);				
				if(false==inputDlg.isOk()) return;
				String title = inputDlg.getInputValue();
				// Rename only rejects null or empty input and does not run the node name check
				// that adding uses.
				if(title==null || title.equals("")) return; 								
				
				UDPageManager.renamePage(PageConfigMenu.this.page,title);
			}
		});			
	
		this.remove = super.addItem(DbNLS.getString("REMOVE"), DbNLS.getString("REMOVE_PAGE_TT"),"removeAll");		
		this.remove.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e) {
				// Nothing is removed unless the user confirms in the popup.
				if(false==MessagePopup.showRemoveConfirm(DbUI.getWindow(), PageConfigMenu.this.page.getTitle())) return;
				UDPageManager.removePage(PageConfigMenu.this.page);
			}
		});
	}

}
