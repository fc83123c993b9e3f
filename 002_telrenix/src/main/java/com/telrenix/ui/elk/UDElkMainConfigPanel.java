/*
 * Builds a two-tab panel, Export and Configuration, and reloads only the tab that is currently
 * shown, both when refresh is called and on every tab switch.
 */
package com.telrenix.ui.elk;

import com.telrenix.common.ui.GUISystem;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

@SuppressWarnings("serial")
public class UDElkMainConfigPanel extends JPanel {
	
	JTabbedPane mainTabs;
	UDElkConfigPanel elkConfigPanel;
	UDElkExportPanel exportPanel;
	
	private JTabbedPane createTabbedPane() {
		JTabbedPane tabPane = new JTabbedPane();
		tabPane.setBackground(GUISystem.BACKGROUND_COLOR);
		tabPane.setForeground(GUISystem.FOREGROUND_COLOR);
		tabPane.setFont(GUISystem.UD_FONT_DELICATE);
		tabPane.setBorder(BorderFactory.createEmptyBorder());
		return tabPane;
	}

	private void fixColors(Container c) {
		c.setBackground(GUISystem.BACKGROUND_COLOR);
		c.setForeground(GUISystem.FOREGROUND_COLOR);
	}
	
	/**
	 * Compares the selected component by identity. The config tab gets a full refresh and the
	 * export tab only rebuilds its lists. When neither tab is selected, nothing happens.
	 */
	public void refresh() {
		if(elkConfigPanel==mainTabs.getSelectedComponent())
			elkConfigPanel.refresh();
		else if(exportPanel==mainTabs.getSelectedComponent()) {
			exportPanel.initLists();
		}		
	}
	
	public UDElkMainConfigPanel() {
		super();
		GUISystem.initComponent(this, true);
		mainTabs = createTabbedPane();
		exportPanel = new UDElkExportPanel();
		mainTabs.addTab("Export", exportPanel);
		elkConfigPanel = new UDElkConfigPanel();
		mainTabs.addTab("Configuration", elkConfigPanel);
		add(mainTabs, BorderLayout.CENTER);
		// GridLayout(1,1) makes the single child, the tab pane, fill the whole panel, so the
		// BorderLayout constraint passed to add has no layout effect.
		setLayout(new GridLayout(1,1));
		
		// Every tab switch calls refresh, so the newly shown tab loads fresh data.
		mainTabs.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				refresh();
			}
		});
	}	
}
