/*
 * Hosts two notification sub-panels as tabs and refreshes only the one whose tab is showing, both
 * when the user switches tabs and when refresh() is called from outside. stop() is forwarded to
 * both panels.
 */
package com.telrenix.ui.sysconfig.notifications;

import com.telrenix.common.ui.GUISystem;

import java.awt.BorderLayout;

import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

@SuppressWarnings("serial")
public class NotificationsTab extends JPanel {

	JTabbedPane tabs;
	NotificationsPanel notPanel = null;
	NotificationsContentPanel notCPanel = null;


	public NotificationsTab( ) {
		super();
		this.setLayout(new BorderLayout());
		tabs = new JTabbedPane();
		GUISystem.initComponent(this);
		GUISystem.initComponent(tabs);
		tabs.setFont(GUISystem.UD_FONT_DELICATE);
		add(tabs, BorderLayout.CENTER);

		add(tabs);
		notPanel =  new NotificationsPanel();
		notCPanel =  new NotificationsContentPanel();
		addTab (notPanel, "Settings/Groups", GUISystem.groupsIcon);
		addTab(notCPanel, "Customizations", GUISystem.notifCustIcon);

		// Registered after both tabs exist, so selecting the first tab during construction does
		// not trigger a refresh.
		tabs.addChangeListener(new ChangeListener() {
			public void stateChanged(final ChangeEvent changeEvent) {
				refreshTab();
			}
		});
	}

	public String getCurrentTab ()
	{
		return tabs.getTitleAt(tabs.getSelectedIndex());
	}

	private void refreshTab() {


		final String focus = getCurrentTab();

		// Dispatch is by tab title, so these strings must match the titles passed to addTab.
		if (focus.equals("Settings/Groups") && notPanel != null) {
			notPanel.refresh();
		} else if (focus.equals("Customizations") && notCPanel != null) {
			notCPanel.refresh();
		}
	}

	public void refresh() {
		refreshTab();
	}

	public void stop() {
		notPanel.stop();
		notCPanel.stop();
	}
	private void addTab(JPanel c, String title, Icon i) {
		tabs.addTab(title, i, c);
	}

}
