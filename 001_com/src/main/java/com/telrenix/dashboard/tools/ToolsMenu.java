/*
 * Popup menu with a single event-viewer item; choosing it shows the shared event viewer while an
 * hourglass cursor is set.
 */
package com.telrenix.dashboard.tools;

import com.telrenix.dashboard.resources.DbNLS;
import com.telrenix.dashboard.ui.DbUI;
import com.telrenix.dashboard.widgets.UDButton;
import com.telrenix.dashboard.widgets.UDPopupMenu;
import com.telrenix.upnp.UDProxyDevice;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

@SuppressWarnings("serial")
public class ToolsMenu extends UDPopupMenu implements ActionListener{
	UDButton toolsButton = null;
	JMenuItem eventViewer = null;
	UDProxyDevice device = null;

	private static UDEventViewer viewer = null;

	public ToolsMenu(UDButton toolsButton, UDProxyDevice device) {
		this.toolsButton = toolsButton;
		eventViewer = super.addItem(DbNLS.getString("TOOLS_EVENT_VIEWER"), DbNLS.getString("TOOLS_EVENT_VIEWER_TT"), "list");
		eventViewer.addActionListener(this);
	}

	public void actionPerformed(ActionEvent e) {
		if(e.getSource() == eventViewer ) {
			DbUI.setHourGlass(true);
			// The viewer reference is static, so every ToolsMenu shares it: the first choice
			// fetches the singleton and positions it at this menu's tools button, and later
			// choices only make it visible again.
			if (viewer == null) {
				viewer = UDEventViewer.getInstance();
				viewer.showAt(toolsButton);
			} else {
				viewer.setVisible(true);
			}
			DbUI.setHourGlass(false);
		} 
	}
}
