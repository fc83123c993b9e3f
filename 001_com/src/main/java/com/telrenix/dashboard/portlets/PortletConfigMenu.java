/*
 * Popup menu for a single portlet. The Rename item is always added; the Properties item is added
 * only when addPropertiesMenuItem is called. Rename opens an input dialog at the portlet's config
 * button. If the user confirms a non-empty value, it retitles the portlet, notifies the page
 * manager and invalidates the portlet. Properties hands off to the portlet's own
 * showPortletProperties.
 */
package com.telrenix.dashboard.portlets;

import com.telrenix.dashboard.pages.UDPageManager;
import com.telrenix.dashboard.resources.DbNLS;
import com.telrenix.dashboard.ui.DbUI;
import com.telrenix.dashboard.widgets.InputPopup;
import com.telrenix.dashboard.widgets.UDPopupMenu;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

public  class PortletConfigMenu 
	extends UDPopupMenu {
	
	protected JMenuItem properties = null;
	protected JMenuItem rename = null;	
	protected UDPortlet portlet = null;
	
	public PortletConfigMenu(UDPortlet _portlet ) {
		portlet = _portlet;
	    rename = super.addItem(
	        		DbNLS.getString("RENAME"), 
	        		DbNLS.getString("PORTLET_RENAME_TT"), 
	        		"edit");
	    rename.addActionListener(new ActionListener() {
			
			public void actionPerformed(ActionEvent event) {
				InputPopup 	dialog = new InputPopup(DbUI.getWindow(), DbNLS.getString("TITLE"), 
						101,
						1);
				dialog.setInputValue(portlet.getTitle());
				// The dialog is made modal so that the result checks below read its state only
				// after the user has closed it.
				dialog.setModal(true);
				dialog.showAt(portlet.getPortletConfigButton(), 0, 0);
				if (dialog.isOk() == false)
						return;
				String ttl = dialog.getInputValue();
				// Cancelling or leaving the input blank keeps the current title, and the page
				// manager is not notified.
				if (ttl == null || ttl.equals(""))
					return;
				portlet.setTitle(ttl);
				// The page manager is told about the renamed portlet before the portlet is
				// invalidated for relayout.
				UDPageManager.getInstance().processPortletEvent(portlet, true);
				portlet.invalidate();
			}
		});
	}
	
	public void addPropertiesMenuItem() {
	    properties = super.addItem(
	        		DbNLS.getString("PORTLET_PROP"), 
	        		DbNLS.getString("PORTLET_PROP_TT"), 
	        		"settingsSmall");
	    properties.addActionListener(new ActionListener() {
			
			public void actionPerformed(ActionEvent e) {
				portlet.showPortletProperties();
			
			}
		});
	}
	
	/**
	 * Returns null until addPropertiesMenuItem has been called.
	 */
	public JMenuItem	getPropertiesMenu() {
		return properties;
	}
	
	/**
	 * Requires addPropertiesMenuItem to have run first, because properties is assigned only there;
	 * the tooltip setter below has the same precondition.
	 */
	public void			setPropertiesMenuTitle(String title) {
		properties.setText(title);
	}
	
	public void setPropertiesMenuTooltip(String title) {
		properties.setToolTipText(title);
	}
			    
}
