/*
 * Popup menu for the dashboard's help button holding a single About item; choosing it forwards an
 * About command to the application's menu system.
 */
package com.telrenix.dashboard.config;

import com.telrenix.dashboard.resources.DbNLS;
import com.telrenix.dashboard.widgets.UDButton;
import com.telrenix.dashboard.widgets.UDPopupMenu;
import com.telrenix.ui.UDMenuSystem;
import com.telrenix.upnp.UDProxyDevice;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

public class HelpMenu extends UDPopupMenu implements ActionListener {
	UDButton helpButton = null;
	JMenuItem about = null;
	UDProxyDevice device = null;

	
	public HelpMenu(UDButton helpButton, UDProxyDevice d) {
		this.helpButton = helpButton;
		
		about = this.addItem(DbNLS.getString("SYS_ABOUT"), DbNLS.getString("SYS_ABOUT_TT"), "about");
		about.addActionListener(this);
	}

	/**
	 * About shows the console's About, as the main window's Help > About does.
	 */
	public void actionPerformed(ActionEvent e) {
		// The forwarded event carries the command string ABT; when no menu system is set up, the
		// click is ignored.
		if (e.getSource() == about && UDMenuSystem.menuSystem != null)
			UDMenuSystem.menuSystem.actionPerformed(new ActionEvent(about, ActionEvent.ACTION_PERFORMED, "ABT"));
	}

}
