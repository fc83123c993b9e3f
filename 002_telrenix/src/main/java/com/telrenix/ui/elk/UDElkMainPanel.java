/*
 * Lays out the ELK status views: Outputs and Thermostats tabs, plus an Areas tab split between an
 * area table on top and, below it, one zone-and-keypad tab pane per area. Nine ByArea entries back
 * the lower tabs. The values listener rebuilds the area tabs when the topology changes, keeping
 * only areas the values singleton returns, and moves the divider to fit the area table. refresh
 * asks the singleton for topology and requests status until a request reports success, after which
 * it stops asking for status.
 */
package com.telrenix.ui.elk;

import com.telrenix.common.ui.GUISystem;
import com.telrenix.device.model.elk.UDElkValues;
import com.telrenix.device.model.elk.UDElkValuesListener;
import com.telrenix.ui.elk.tables.UDElkAreaTableModel;
import com.telrenix.ui.elk.tables.UDElkKeypadTableModel;
import com.telrenix.ui.elk.tables.UDElkOutputTableModel;
import com.telrenix.ui.elk.tables.UDElkThermostatTableModel;
import com.telrenix.ui.elk.tables.UDElkZoneTableModel;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.GridLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

@SuppressWarnings("serial")
public class UDElkMainPanel extends JPanel {

	JTabbedPane areasTabPanel;
	/**
	 * Index 0 is the "All Areas" view and indexes 1 to 8 are area numbers, matching the loop in
	 * onTopologyChanged that calls getArea(i) from i = 1.
	 */
	ByArea [] byArea = new ByArea[9];	
	UDElkAreaTableModel areaTable;
	JSplitPane splitPanel;
	JScrollPane areaTableScrollPane;
	UDElkExportPanel exportPanel;
	UDElkOutputTableModel outputTable;
	UDElkThermostatTableModel tstatTable;
	JTabbedPane mainTabs;
	UDElkConfigPanel elkConfigPanel;
	
	/**
	 * Once refreshStatus returns true, later refresh calls skip the status request. Because the
	 * field is volatile, a write made on one thread is seen on another.
	 */
	volatile boolean refreshComplete=false;

	private void fixColors(Container c) {
		c.setBackground(GUISystem.BACKGROUND_COLOR);
		c.setForeground(GUISystem.FOREGROUND_COLOR);
	}


	final UDElkValuesListener listener = new UDElkValuesListener() {
		@Override
		public void onTopologyChanged() {
			// Uses the same lock as the fill loop in the constructor, so a rebuild cannot
			// interleave with the initial tab creation.
			synchronized(areasTabPanel) {
				areasTabPanel.removeAll();
				// The all-areas tab is re-added first so it always stays at index 0.
				areasTabPanel.addTab("All Areas", byArea[0].tabPane);
				for(int i=1; i<byArea.length;i++) {
					UDElkValues.Area a = UDElkValues.getInstance().getArea(i);

					if(a!=null) {
						// A null or empty name falls back to the number, e.g. "Area 3". Areas for
						// which getArea returns null get no tab.
						String s = (a.name!=null&&a.name.length()!=0)?a.name:("Area "+i);
						areasTabPanel.addTab(s, byArea[i].tabPane);
					}
				}
				//set size
				int h = areaTable.getTable().getPreferredSize().height+areaTable.getTable().getTableHeader().getPreferredSize().height;
				// Puts the divider just below the area table: table height plus header height plus
				// 4 pixels, e.g. 96 + 20 + 4 = 120.
				splitPanel.setDividerLocation(h+4);
			}
		}
	};

	public void refresh() {
		UDElkValues.getInstance().ensureTopology();
		if(refreshComplete==false)
			refreshComplete=UDElkValues.getInstance().refreshStatus();
	}

	final ChangeListener tabListener = new ChangeListener() {
		@Override
		public void stateChanged(ChangeEvent e) {
			if(UDElkMainPanel.this.mainTabs.getSelectedComponent()==UDElkMainPanel.this.exportPanel) {
				UDElkMainPanel.this.exportPanel.initLists();
			}
		}
	};

	public UDElkMainPanel() {
		super();
		GUISystem.initComponent(this, true);

		areaTable = new UDElkAreaTableModel();
		areaTableScrollPane = new JScrollPane(areaTable.getTable());
		// After wrapping, the table's parent is the scroll pane's viewport, so this themes the
		// background behind short tables.
		fixColors(areaTable.getTable().getParent());
		areasTabPanel = GUISystem.createTabbedPane();

		synchronized(areasTabPanel) {
			for(int i=0; i < byArea.length;i++) {
				byArea[i] = new ByArea(i);
				JTabbedPane t = byArea[i].tabPane;
				t.addTab("Zones", byArea[i].zoneTable.getScrollPane());
				t.addTab("Keypads", byArea[i].keypadTable.getScrollPane());
				fixColors(byArea[i].zoneTable.getTable().getParent());
				fixColors(byArea[i].keypadTable.getTable().getParent());
				String s = (i==0)?"All Areas":String.format("Area %d", i);
				areasTabPanel.addTab(s,t);
			}
		}

		// The area table goes on top and the per-area tab panes below.
		splitPanel = new JSplitPane(JSplitPane.VERTICAL_SPLIT, areaTableScrollPane, areasTabPanel);
		
		mainTabs = GUISystem.createTabbedPane();
		mainTabs.addTab("Areas", splitPanel);
		outputTable = new UDElkOutputTableModel();
		mainTabs.addTab("Outputs", outputTable.getScrollPane());
		fixColors(outputTable.getTable().getParent());
		tstatTable = new UDElkThermostatTableModel();
		mainTabs.addTab("Thermostats", tstatTable.getScrollPane());
		fixColors(tstatTable.getTable().getParent());
		mainTabs.addChangeListener(tabListener);
		add(mainTabs, BorderLayout.CENTER);
		
		
		setLayout(new GridLayout(1,1));
		GUISystem.initComponent(splitPanel, true);
		// The initial divider sits at two sevenths of the preferred height, e.g. 700 gives 200. A
		// resize weight of 0.25 gives the top pane a quarter of any extra space.
		splitPanel.setDividerLocation(getPreferredSize().height*2/7);
		splitPanel.setResizeWeight(0.25);
		// The listener is registered last, so topology callbacks only arrive once byArea,
		// areaTable and splitPanel exist.
		UDElkValues.getInstance().addEventListener(listener);
	}

	/**
	 * Holds the zone and keypad tables for one area number, or for all areas at number 0, and the
	 * tab pane that shows them.
	 */
	class ByArea {
		public final int areaNum;
		public final UDElkZoneTableModel zoneTable;
		public final UDElkKeypadTableModel keypadTable;
		public final JTabbedPane tabPane;
		
		public ByArea(int area) {
			tabPane  = GUISystem.createTabbedPane();
			this.areaNum = area;
			zoneTable = new UDElkZoneTableModel(area);
			keypadTable = new UDElkKeypadTableModel(area);
		}
	}
}
